/*
 * Holds one parameter name and its value list. The name-only and no-argument constructors start an
 * empty list. The two-argument constructor keeps the caller's list, so n38addValor and n38finalize
 * then change that same list.
 */
package n38i.exe;

import java.util.ArrayList;

public class N38ParametroXML {
  private String parametro;
  private ArrayList valores = null;

  public N38ParametroXML(String param, ArrayList val) {
    parametro = param;
    valores = val;
  }

  public N38ParametroXML(String param) {
    valores = new ArrayList();
    parametro = param;
  }

  public N38ParametroXML() {
    valores = new ArrayList();
  }

  public void n38setParametro(String param) {
    parametro = param;
  }

  public void n38addValor(Object val) {
    valores.add(val);
  }

  public String n38getName() {
    return parametro;
  }

  public ArrayList n38getValores() {
    return valores;
  }

  public String toString() {
    String rdo = "";
    rdo = parametro + ": " ;
    // Values are joined with no separator, so values a and b give "p: ab".
    for (int i = 0; (i + 1) <= valores.size(); i++) {
      rdo += valores.get(i);
    }
    return rdo;
  }

  public void n38finalize(){
    valores.clear();
  }

}
