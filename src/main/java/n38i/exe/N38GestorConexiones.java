package n38i.exe;

import java.net.InetAddress;
import java.net.Socket;
import java.util.StringTokenizer;

/** CLASE: N38GestorConexiones
  *  DESCRIPCION: Obtiene una conexion con ua direccion valida de servicio de seguridad
  *               haciendo uso de alorimtmo RoundRobin:
  *					Para ello, se sirve de una lista de elementos con los servicios disponibles,
  * 				el tiempo de asignacion de CPU para cada servicio (quantum) y la hora de Entrada al Sistema.  
*/
public class N38GestorConexiones{
	

	
	private long horaLLamada=0;
	private N38GestorConexiones instancia;
	private Log miLog;
	private boolean servidorUnico=false;
	
	// CONSTRUCTORES Y METODOS ESTATICOS -----------------------------------------------------
	
	/** Crea el gestor con la cola de servicios de los servidores
	  * asociados a la clave key
	  * @param key: clave de la lista de servidores en N38Constantes.n38HashServidores
	*/
	public N38GestorConexiones(String key) throws N38Excepcion,Exception{
	   // Each entry has the form host:puerto:quantum. An unknown key fails with I000.
	   String[] lista= (String[]) N38Constantes.n38HashServidores.get(key);
	   /* Inicializa la cola de servicios x[Entrada en sistema, N38Servicio, Quantum]
	   x[0] <-- menos prioritario, ..., x[n-1] <-- mas prioritario*/
	   if(lista!=null){
	    colaServicios = crearColaElementos(lista);	
	   }else{
	   	N38Excepcion n38ex = new N38Excepcion("I000");
		n38ex.setInfo("No se ha podido conectar con el Servidor de Seguridad pedido");
		throw n38ex;					  	
	   }	
	}
	
	//Crea una nueva instancia del gestor para la clave indicada
	public N38GestorConexiones newInstance(String key) throws N38Excepcion,Exception{	
			// These fields are set on this object, not on the gestor that is returned.
			if(N38Constantes.n38Log.equals("true")) miLog = new Log("N38GestorConexiones",N38Constantes.n38FicheroLog);
			servidorUnico=false;
			return new N38GestorConexiones(key);			
		
	}
	

  /**	<BR>Compara dos horas (long)
	 * @return true si hora2 es mayor que hora1, false en caso contrario
	*/
    private static boolean tiempoEsMayor(long hora1,long hora2){
    	if(hora2>hora1)return true;
    	return false;
    }
    
    /** <BR>Diferencia entre dos horas (long)
	 * @return (hora1-hora2)
	*/
	private long getDiferenciaTiempo(long hora1,long hora2){
		return (hora1-hora2);	
	}
	
	 /** <BR>Obtiene el nombre/port de un servidor
 	  * @param direccion <-- direccion del servidor con formato host:puerto:quantum
	  * @return N38Servicio con el host y el puerto
	 */
	private N38Servicio getInstanceN38Servicio(String direccion){
		String[] dirSeparada = new String[3];
		int i=0;
		StringTokenizer st = new StringTokenizer(direccion,":",false);
		while(st.hasMoreTokens()){
			// Each entry must have at most three colon-separated parts, and hosts cannot contain
			// ':'. "host1:8080:5000" gives host "host1", port "8080" and quantum 5000 ms, since it
			// is compared with currentTimeMillis differences.
			dirSeparada[i]=st.nextToken();
			i++;
		}
		return new N38Servicio(dirSeparada[0],dirSeparada[1]);
	}
	
	/** Asigna una nueva hora de activacion al elemento  
	  * en la posicion pos de la cola  
	*/
	private void setHoraActivacionElemento(long nuevaHoraActivacion, N38ColaElementos cola,int pos){
		N38ItemRoundRobin cabeceraNueva = (N38ItemRoundRobin) cola.elementAt(pos);	
		cabeceraNueva.setHoraActivacion(nuevaHoraActivacion);
		cola.updateElementAt(pos,cabeceraNueva);		
	}
	
	 /** Funcion que da el tiempo de rodaja de ejecucion de un servidor
  	  * @param direccion <-- direccion del servidor con formato host:puerto:quantum
	  * @return quantum del servidor
	 */
	public int getQuantumServidor(String direccion){
		String[] dirSeparada = new String[3];
		int i=0;
		StringTokenizer st = new StringTokenizer(direccion,":",false);
		//Tomamos solo el ultimo
		while(st.hasMoreTokens()){
			dirSeparada[i]=st.nextToken();
			i++;
		}
		return Integer.parseInt(dirSeparada[2]);
	}
	

/* Lista de elementos. Cada elemento es un ItemRoundRobin y se almacenarán en Lista
 en el mismo orden que el indicado aqui (leido en Constantes)*/

	
	private String[] nombreServidores;
	public N38ColaElementos colaServicios;
	
	
	/** Inicializa la cola de servicios  
	  * x[Entrada en sistema, N38Servicio, Quantum] <-- x[0],x[1]...x[n]
	 */
	private N38ColaElementos crearColaElementos(String[] nombreServidores){
		int tamañoCola=nombreServidores.length;
		N38ColaElementos colaElementos = new N38ColaElementos(tamañoCola);
		long horaActivacion;
		N38Servicio servicio;
		long quantum;		
		for(int i=0;i<tamañoCola;i++){
			// Each item starts its slice when the queue is built.
			horaActivacion=System.currentTimeMillis();
			servicio = getInstanceN38Servicio(nombreServidores[i]);
			quantum = getQuantumServidor(nombreServidores[i]);
			colaElementos.encolarElemento(new N38ItemRoundRobin(horaActivacion,servicio,quantum));		
		}
		return colaElementos;
	}	

/* -------------------------------ROUND ROBIN---------------------------------------- */  
	
 /** <BR> Obtiene una direccion valida de servicio de la cola. No miras si el servidor 
  * no contesta (Servicio aceptado/Eclipse)
  * @return  N38Servicio que  es valido segun tiempos de salida
 */	 
  private synchronized N38Servicio obtenerServicioValido(){
	N38ItemRoundRobin cabecera= (N38ItemRoundRobin) colaServicios.obtenerPrimero();
	N38Servicio servicio = cabecera.getServicio();
	long quantum = cabecera.getQuantum();
	long horaActivacion = cabecera.gethoraActivacion();	
	//Se compara el tiempo transcurrido desde la hora de activacion
	//con el quantum
	if(getDiferenciaTiempo(System.currentTimeMillis(),horaActivacion)> quantum){	
		//si se cumple se asigna la hora actual al siguiente y la cabecera
		//se pasa a la ultima posicion. Si solo hay uno, se le 
		//asigna siempre 	
		if(colaServicios.size==1){	
			setHoraActivacionElemento(System.currentTimeMillis(),colaServicios,0);
		}else{
		   	checkCola(colaServicios);
			// The next item gets the current time before the head moves to the tail, so it starts
			// a full slice. Example: quantum 5000, head activated at 1000, call at 7000; 6000 >
			// 5000, so the queue rotates.
			setHoraActivacionElemento(System.currentTimeMillis(),colaServicios,1);
			N38ItemRoundRobin elementoCabecera=(N38ItemRoundRobin) colaServicios.desencolarPrimero();
			colaServicios.encolarElemento(elementoCabecera);
			checkCola(colaServicios);
			}
		// The new head was just stamped with the current time, so this recursive call normally
		// returns it without rotating again.
		servicio=obtenerServicioValido();
		}
     return servicio;	
    }	
    
    /** <BR>Funcion que obtiene una direccion valida de servicio con el algoritmo RoundRobin
	  * @return  N38Servicio que  es valido segun tiempos de salida
	*/
	 private N38Servicio n38ObtenerDireccionServicio(){
		return obtenerServicioValido();	
	}	

	/** <BR>Trata las excepciones de conexion, pasando el servicio que ha fallado al final de la cola
	  * y reintentando la conexion
	  * @return  Socket obtenido en el reintento
	*/	
	private Socket tratarSocketException()throws N38Excepcion{
		Socket nuevoSocket = null;
		// Waits one second before retrying; an interruption ends the attempt with E115 and
		// resets the window, as I000 does.
		try{Thread.currentThread().sleep(1000);
		}catch(Exception e){
			horaLLamada=0;
			throw new N38Excepcion("E115");		
		}
		N38ItemRoundRobin elementoCabecera;	
		// With one server the same server is retried after resetting its activation time.
		if(colaServicios.size==1){
			servidorUnico=true;
			setHoraActivacionElemento(System.currentTimeMillis(),colaServicios,0);
		}else{
			setHoraActivacionElemento(System.currentTimeMillis(),colaServicios,1);
			elementoCabecera=(N38ItemRoundRobin) colaServicios.desencolarPrimero();
			colaServicios.encolarElemento(elementoCabecera);
		}	
		// Retrying goes back through the timeout check. horaLLamada keeps the first attempt's
		// time, so with a timeout of "10000" about ten one-second retries run before I000 is
		// thrown.
		nuevoSocket=n38ObtenerConexion();
		return nuevoSocket;
	}
    
    /** <BR>Obtiene una conexion de servicio. No miras si el servidor 
      * no contesta (Servicio aceptado/Eclipse)
      * x[0] <-- menos prioritario, ..., x[n-1] <-- mas prioritario
	  * Devuelve un socket si la conexion al servidor se establecio con exito,
	  * si no salta una exception.
	  * @return  Socket, si ha podido conectar con dicho servidor o Exception
	*/	
	public synchronized Socket n38ObtenerConexion() throws N38Excepcion{
	   	checkCola(colaServicios);
		Socket socket = null;
		N38Servicio servicio;
		// Zero means no attempt is in progress, so the timeout window starts at the first call.
		if(horaLLamada==0)horaLLamada=System.currentTimeMillis();
		boolean  condicionMuerte = getDiferenciaTiempo(System.currentTimeMillis(),horaLLamada)	>
							   Long.parseLong(N38Constantes.n38TimeOutGestorConexiones);	
	    if(condicionMuerte){
			// Resets the window so the next call starts a fresh timeout.
			horaLLamada=0;
			throw new N38Excepcion("I000");
		}
	    try{			
		   	checkCola(colaServicios);
			servicio = n38ObtenerDireccionServicio();
		   	checkCola(colaServicios);
			String host = servicio.getHostName();
			int puerto = Integer.parseInt(servicio.getPort());  
			socket = new Socket(InetAddress.getByName(host),puerto) ;
			// The read timeout is in milliseconds and is taken from the constants.
			socket.setSoTimeout(Integer.parseInt(N38Constantes.n38TimeOutInputStream));				
		}catch(Exception se){
  			//El servidor esta caido. O el servicio de seguridad eclipsa su peticion			
			socket = tratarSocketException();							
		}
		horaLLamada=0;		 	
	return socket;	

	}//n38ObtenerConexion	
	
	/** Recorre la cola para ver si existe algun error al almacenar 
	  *  los elementos
	  * x[Entrada en sistema, N38Servicio, Quantum] <-- x[0],x[1]...x[n]
	 */	
	private void checkCola(N38ColaElementos cola){
	 N38ItemRoundRobin itemActual;
	 for(int i=0;i<(cola.size);i++){
		// Only reads each item; any item that is not an N38ItemRoundRobin throws
		// ClassCastException.
		itemActual= (N38ItemRoundRobin) cola.elementAt(i);
		itemActual.getServicio();
	 }
	}
		
	public void imprimirCola(){
		checkCola(colaServicios);
	}

}//Class
