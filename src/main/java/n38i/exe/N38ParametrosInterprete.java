/*
 * Carries a function name and its parameters in a Vector. addParametro appends at the end and
 * remove takes from the end, so parameters come back last-in first-out, with null once the Vector
 * is empty. getParametros hands out the live Vector.
 */
package n38i.exe;

import java.io.Serializable;
import java.util.Vector;



public class N38ParametrosInterprete implements Serializable{


  private String strNombreFuncion;
  private Vector vecParametrosFuncion;


  public N38ParametrosInterprete(String strFuncion) {

     strNombreFuncion = strFuncion;
     vecParametrosFuncion = new Vector();

  }

  public void setNombreFuncion(String strFuncion){
     strNombreFuncion=strFuncion;
  }

  public N38ParametrosInterprete() {
     vecParametrosFuncion = new Vector();
  }



  public void addParametro(Object Parametro) {
     this.vecParametrosFuncion.addElement(Parametro);
  }




  public String getNombreFuncion() {
     return strNombreFuncion;
  }




  public Object remove() {
    int tamaño = vecParametrosFuncion.size();
    Object resul;
    if(tamaño>0){
      resul=vecParametrosFuncion.elementAt(tamaño-1);
      vecParametrosFuncion.removeElementAt(tamaño-1);
    }else{
      resul=null;
    }
    return resul;
  }







  public Vector getParametros(){
    return vecParametrosFuncion;
  }












  public N38HashMap toN38HashMap () {
     return null;
  }







  /**
   * Joins the name and each parameter with separador: name f, parameters a and b and separador ","
   * give "f,a,b". A parameter that is not a String throws ClassCastException.
   */
  public String toString (String separador) {
  	String pn38 = this.getNombreFuncion();
    for (int i =0;i<this.vecParametrosFuncion.size();i++){
   		pn38 += separador + (String)this.vecParametrosFuncion.get(i); 	
    }
	return pn38;
  
  }




}
