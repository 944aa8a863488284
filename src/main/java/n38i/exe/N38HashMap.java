package n38i.exe;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * HashMap que recuerda el orden de insercion de las claves
 */

public class N38HashMap extends HashMap {

  /**
   * Keys in insertion order. put records a key only the first time, so each key appears once.
   */
  ArrayList interno = null;
  StringBuffer stringAux = null;


  public N38HashMap() {
    super();
    interno = new ArrayList();
    stringAux = new StringBuffer();
  }

  /**
   * Overriding the insert method that inserts elements into the HashMap
   * This method will make sure that every key added to the hashmap
   * is also saved in the arraylist
   */
  public Object put(Object key, Object value) {
    if (!super.containsKey(key)) interno.add(key);
    return super.put(key, value);
  }

  /**
   * Overriding the get method that received the key as parameter and
   * returns the object
   */
  public Object get(Object key){
    return super.get(key);
  }


  public ArrayList dameKeysEnOrdenInsercion(){
    return interno;
  }

  public void clear(){
    super.clear();
    interno.clear();
  }

  public Object remove(Object key ){
    int i = 0;
    boolean found = false;

    while ((i < interno.size())&&(!found)){

      // Each key is recorded once, so removing it drops it from the order list.
      if (interno.get(i).equals(key)){
        found = true;
      }else{
        i++;
      }
    }

    if (found)
      interno.remove(i);

    return super.remove(key);
  }

  public String toString(){

    datosHashMap2String(this);

    String string = stringAux.toString();
    // The buffer is replaced after each use so that repeated toString calls do not accumulate
    // earlier output.
    stringAux = new StringBuffer();
    return string;
  }

  private void datosHashMap2String(N38HashMap datosFuncion) {

    ArrayList keysArray = datosFuncion.dameKeysEnOrdenInsercion();

    int max = datosFuncion.size();
    Object[] keys = keysArray.toArray();

    stringAux.append("N38HashMap\n\r{");

    // Prints the first size() recorded keys in insertion order, each as "key: [value]".
    for(int i=0; i<max; i++){

      if (i!=0)stringAux.append("\n\r");

      stringAux.append(""+keys[i]+": ["+datosFuncion.get(keys[i])+"]");

      if (i==max) stringAux.append("\n\r");
    }
    stringAux.append("}");
  }

}
