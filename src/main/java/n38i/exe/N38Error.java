/*
 * Carries one typed error: its type, code, long and short descriptions in two languages, component
 * and reason. Values come only from the constructors and are read back through the getters.
 */
package n38i.exe;

/**
 * Objeto con la información relacionada con un error tipificado: tipo,
 * código, descripciones en castellano y euskera, componente y motivo
 */
public class N38Error 
{
    private String tipo         	  = "";
    private String codigo       	  = "";
    private String descripcionCA	  = "";
    private String descripcionEU	  = "";
    private String descripcionCortaCA = "";
    private String descripcionCortaEU = "";    
    private String componente   	  = "";
    private String motivo         	  = "";

    /**
     * Sets every field to an empty string, so none of the getters on an object built here returns
     * null.
     */
    public N38Error ()
    {
      tipo="";
      codigo="";
      descripcionCA="";
      descripcionEU="";
      descripcionCortaCA="";
      descripcionCortaEU="";
      componente="";
      motivo="";      
    }

    /**
     * Leaves component and reason at their empty-string initializers. The other six fields take
     * the arguments exactly as given, null included.
     */
    public N38Error (String tip, String codig, String descripcionC, String descripcionE, String descripcionCortaC, String descripcionCortaE)
    {
      this.tipo=tip;
      this.codigo=codig;
      this.descripcionCA=descripcionC;
      this.descripcionEU=descripcionE;
      this.descripcionCortaCA=descripcionCortaC;
      this.descripcionCortaEU=descripcionCortaE;
    }

    /**
     * Stores all eight arguments without checking or trimming them, so a null argument comes back
     * as null from its getter.
     */
    public N38Error (String tip, String codig, String descripcionC, String descripcionE, String descripcionCortaC, String descripcionCortaE,String component,String motiv)
    {
      this.tipo=tip;
      this.codigo=codig;
      this.descripcionCA=descripcionC;
      this.descripcionEU=descripcionE;
      this.descripcionCortaCA=descripcionCortaC;
      this.descripcionCortaEU=descripcionCortaE;
      this.componente=component;
      this.motivo=motiv;        
    }

    public String n38getTipo ()
    {
      return tipo;
    }

    public String n38getCodigo ()
    {
      return codigo;
    }

    public String n38getDescripcionEU ()
    {
      return descripcionEU;
    }

    public String n38getDescripcionCA ()
    {
      return descripcionCA;
    }

    public String n38getDescripcionCortaEU ()
    {
      return descripcionCortaEU;
    }

    public String n38getDescripcionCortaCA ()
    {
      return descripcionCortaCA;
    }
    
    public String n38getComponente()
    {
       return componente;
       
    }
    
    public String n38getMotivo()
    {
       return motivo;
       
    }    

}
