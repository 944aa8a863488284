/*
 * Pairs a service with a quantum and an activation time; only the activation time can change after
 * construction, through setHoraActivacion.
 */
package n38i.exe;

public class N38ItemRoundRobin{
	private long quantum;	
	private N38Servicio servicio;	
	private long horaActivacion;	
	N38ItemRoundRobin(long hA, N38Servicio s, long q){
		horaActivacion=hA;
		quantum=q;
		servicio=s;
	}
	
	public long getQuantum(){
		return quantum;
	}
	public long gethoraActivacion(){
		return horaActivacion;
	}	
	public void setHoraActivacion(long ha){
		horaActivacion=ha;
	}	
	public N38Servicio getServicio(){
		return servicio;
	}
}
