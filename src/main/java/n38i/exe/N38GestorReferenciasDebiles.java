/*
 * Singleton that wraps objects in WeakReference instances registered with one shared
 * ReferenceQueue, and clears them on request.
 */
package n38i.exe;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public class N38GestorReferenciasDebiles {

	private static N38GestorReferenciasDebiles gestorReferenciasDebiles;
	
	private ReferenceQueue referenceQueue;
	
	public static N38GestorReferenciasDebiles getInstancia(){

		try{			
			if (gestorReferenciasDebiles==null){		
				gestorReferenciasDebiles = new N38GestorReferenciasDebiles();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return gestorReferenciasDebiles;
	}
	
	private N38GestorReferenciasDebiles(){
		referenceQueue = new ReferenceQueue();
	}
	
	/**
	 * The new reference is enqueued at once, so it sits in the queue before its referent is
	 * collected. It stays null if construction fails.
	 */
	public WeakReference creaReferencia(Object objeto){
		WeakReference weakRef = null;
		try{			
			weakRef = new WeakReference(objeto, referenceQueue);
			weakRef.enqueue();
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return weakRef;
	}
	
	/**
	 * The referent is cleared first. The reference is enqueued only if it is not already queued,
	 * so repeated calls skip the enqueue.
	 */
	public void limpiarReferencia(WeakReference weakRef, String objetoBorrar){
		try{			
			weakRef.clear();
			if(!weakRef.isEnqueued()){
				weakRef.enqueue();
			weakRef.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
