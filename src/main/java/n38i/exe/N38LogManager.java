package n38i.exe;

import java.util.HashMap;

/**
 * Registry of Log instances keyed by class name. The static map is created only by the
 * constructor, so getInstancia must run before any other method.
 */
public class N38LogManager{
	
	private static HashMap instanciasLog = null;
	private static N38LogManager instancia = null;
	
	private N38LogManager(){		
		instanciasLog = new HashMap();
	}
	
	/**
	*Devuelve la instancia unica, creandola si no existe.
	*/
	public static N38LogManager getInstancia(){
		if (instancia==null)
			instancia = new N38LogManager();
		return instancia;
	}
	
	/**
	*Crea una instancia utilizando n38Constantes.n38FicheroLog
	*como nombre del archivo para el volcado del Log
	*/
	public static void addLog(String nombreClase){
		// The first registration for a name wins; later calls with another file are ignored.
		if (!instanciasLog.containsKey(nombreClase)){			
			instanciasLog.put(nombreClase, new Log(nombreClase, N38Constantes.n38FicheroLog));			
		}
	}


	/**
	*Crea una instancia especificando el nombre
	*del archivo de salida
	*/
	public static void addLog(String nombreClase, String ficheroLog){		
		if (!instanciasLog.containsKey(nombreClase))
			instanciasLog.put(nombreClase, new Log(nombreClase, ficheroLog));
	}
	
	/**
	*Genera el volcado en la clase asociada a la clave nombreClase
	*
	*/

	public static void getCat(String nombreClase,int nivelLog, String datoLog){
		// Any exception is printed and swallowed, so logging never interrupts the caller.
		try{			
			if ("true".equalsIgnoreCase(N38Constantes.n38Log) && instanciasLog.containsKey(nombreClase)){			
				Log log = (Log)instanciasLog.get(nombreClase);
				log.getCat(nivelLog, datoLog);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	*Crea una instancia de Log asociada a una clase nombreClase
	*usando como fichero de volcado n38Constantes.n38FicheroLog
	*
	*/
	public static void creaLog(String nombreClase){
		if ("true".equalsIgnoreCase(N38Constantes.n38Log) && !instanciasLog.containsKey(nombreClase))
			instanciasLog.put(nombreClase, new Log(nombreClase, N38Constantes.n38FicheroLog));
	}

	/**
	*Crea una instancia N38InterfaceLog asociada a una clase nombreClase
	*usando como fichero de volcado ficheroLog
	*
	*/

	public static N38InterfaceLog creaLog(String nombreClase, String ficheroLog){		
		N38ListoLog log;			
				
		if ("true".equalsIgnoreCase(N38Constantes.n38Log)){
			// A new log is returned on every call, but the map keeps the first one registered for
			// the name.
			log = new N38ListoLog(nombreClase, ficheroLog);
			if (!instanciasLog.containsKey(nombreClase)){
				instanciasLog.put(nombreClase, log);
			}
			return log;
		}
		else{
			// When logging is off, nothing is registered.
			return new N38LeloLog();
		}
	}
}
