package n38i.exe;

import java.util.Properties;

/**
 * Loads every constant through the one-argument parent constructor, then closes the files held by
 * propiedades.
 */
public class N38ConstantesEJBs extends N38Constantes {

	// Definición de Constantes
	public static final String n38FicheroPropiedades = "/config/n38a/n38a.properties";
	/**
	 * These hide the fields of the same name in N38Constantes; assigning them here leaves the
	 * parent's unchanged.
	 */
	public static String n38SeparadorFichero;
	public static String n38Root;

	/**
	 * Cargar Propiedades del Sistema
	 * 
	 * @return String
	 */
	private static String cargarPropiedadesSistema() {

		// LEE PROPIEDADES DE JAVA.LANG.SYSTEM
		Properties propiedadesSistema = System.getProperties();

		n38SeparadorFichero = propiedadesSistema.getProperty("n38SeparadorFichero");
		n38Root = propiedadesSistema.getProperty("n38Root");

		// Example: n38Root "/app/" and separator "/" give "/app/n38a/". Absent properties appear
		// as the text "null".
		return n38Root + "n38a" + n38SeparadorFichero;
	}// Fin del Metodo cargarPropiedadesSistema()

	public N38ConstantesEJBs(String nombreFicheroConfiguracion) throws N38Excepcion {

		super(nombreFicheroConfiguracion);

		propiedades.cerrarFicheros();
	}

}// Fin de la Clase N38ConstantesEJBs
