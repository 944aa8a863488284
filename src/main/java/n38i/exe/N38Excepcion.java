package n38i.exe;

/** Excepción con un código de error y una descripción, que se devuelve en toString()
 */

public class N38Excepcion extends Exception 
{

   private String codigoError ;
   private String descripcion ;
 
   public N38Excepcion() 
   {
   }
   
   public N38Excepcion (String codError) 
   {
      codigoError = codError;
   }

   public String getCodigo ()
   {
      return codigoError;
   }

   public void setInfo (String mensaje)
   {
      descripcion = mensaje;
   }

   /**
    * Returns only the description, which is null until setInfo is called.
    */
   public String toString() 
   {
      return descripcion;
   }

}
