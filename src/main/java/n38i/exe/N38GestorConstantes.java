/*
 * Shares one N38Constantes through a lazily created instance; whichever getInstancia call runs
 * first decides how the constants are built, and every later call returns that first instance.
 */
package n38i.exe;

/** Clase que implementa el patron SINGLETON para la clase N38Constantes  */
public class N38GestorConstantes {

	private static N38GestorConstantes instancia=null;
	private static N38Constantes n38Constantes=null;
	private static String n38PathN38p="config/n38p/n38p.properties";
	
	protected N38GestorConstantes(N38Constantes n38Constante) {
		n38Constantes = n38Constante;		
	}

protected N38GestorConstantes(){
	try{
		// On N38Excepcion the trace is printed and construction still succeeds, leaving the
		// constants null if none were set before.
		n38Constantes = new N38Constantes(getNombreFicheroPropiedades());
                                  
	} catch(N38Excepcion e) {
		e.printStackTrace();
	}

} 

	
	public static N38GestorConstantes getInstancia(N38Constantes n38Constante) {	
		if (instancia == null) {
			return instancia = new N38GestorConstantes(n38Constante);			
		} else {
			return instancia;
		}
	}

	public static N38GestorConstantes getInstancia() {
		if (instancia == null) return instancia = new N38GestorConstantes();
		else return instancia;
	}

    public String getNombreFicheroPropiedades() {
	return null;
    }

    public static void main (String args[]){}
}
