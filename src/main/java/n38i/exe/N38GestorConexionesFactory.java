/*
 * Keeps one shared factory that caches a connection manager per server-list key, building it on
 * the first request for that key and handing back that same manager on later requests.
 */
package n38i.exe;

import java.util.Hashtable;

public class N38GestorConexionesFactory{

	private static N38GestorConexionesFactory instancia;
	private static Hashtable listaGestores;

	private N38GestorConexionesFactory(){
		listaGestores=new Hashtable();
	}
	
	public static synchronized N38GestorConexionesFactory newInstance(){
		if(instancia==null){
			instancia = new N38GestorConexionesFactory();
			return instancia;		
		}else{
			return instancia;	
		}
	}
	
	private synchronized void setEntradaHash(String key)throws N38Excepcion, Exception{
		try{
			// A key absent from the server table throws from the constructor before put, so
			// nothing is cached and the next call tries again.
			if (!listaGestores.containsKey(key))
			{
			    N38GestorConexiones n38GestorConexiones = new N38GestorConexiones(key);	
			    listaGestores.put(key,n38GestorConexiones.newInstance(key));	
			}					
		}catch(N38Excepcion n38ex){
			throw n38ex;
		
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}

	public N38GestorConexiones getInstanceGestorConexiones(String key)throws N38Excepcion,Exception{
	setEntradaHash(key);
	N38GestorConexiones miGestor;
	miGestor=(N38GestorConexiones) listaGestores.get(key);
	miGestor.imprimirCola();
	return miGestor;
	}
}
