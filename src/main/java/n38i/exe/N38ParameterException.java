/*
 * An N38Excepcion subtype for parameter errors, optionally holding an error code.
 */
package n38i.exe;


public class N38ParameterException extends N38Excepcion {
  public N38ParameterException() {
  }

  public N38ParameterException(String codigoError){
    super(codigoError);
  }
}
