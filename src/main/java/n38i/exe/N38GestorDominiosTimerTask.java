/*
 * A one-shot TimerTask that, when it fires, empties the domain document caches of the
 * N38GestorDominios singleton if they hold any entries, printing their contents before and after.
 * N38GestorDominios.iniciarTimeOut builds it with itself and schedules it once after the given
 * delay.
 */
package n38i.exe;

import java.util.TimerTask;

public class N38GestorDominiosTimerTask extends TimerTask {
	
	private N38GestorDominios n38GestorDominios = null;


	private N38LogManager log= null;

	public N38GestorDominiosTimerTask(N38GestorDominios gestor)  {
		
		log=N38LogManager.getInstancia();	
		log.addLog(this.getClass().getName());	
		log.getCat(this.getClass().getName(),Log.DEBUG,"\n\r\n\r-->>N38GestorDominiosTimerTask");
		
		n38GestorDominios = gestor;
	}
	
	public N38GestorDominiosTimerTask()  {
		
		log=N38LogManager.getInstancia();	
		log.addLog(this.getClass().getName());	
		log.getCat(this.getClass().getName(),Log.DEBUG,"\n\r\n\r-->>N38GestorDominiosTimerTask");
	}


	/**
	 * isEmptyCache returns true while the static map is still null, so this task never triggers
	 * getInstancia, and with it the gestor's construction, when no gestor has been built.
	 */
	public void run() {
		
		System.out.println("N38GestorDominiosTimerTask -- TIMEOUT FINALIZADO");

		log.getCat(this.getClass().getName(), Log.DEBUG, "-->>N38GestorDominiosTimerTask--run");

		log.getCat(this.getClass().getName(), Log.DEBUG, "\n\r\n\rN38GestorDominiosTimerTask -- TIMEOUT FINALIZADO");

		
		// si la cache de Dominios tiene elementos, se vacia
		
		if ( !N38GestorDominios.isEmptyCache()) {

			N38GestorDominios gd = N38GestorDominios.getInstancia();

			// muestra en sysout
			gd.muestraCache();

			gd.refrescaCache();

			gd.muestraCache();

		}

	}

	
	public static void main(String[] args) {
	}

}
