package n38i.exe;

import java.util.Date;
import java.util.Properties;
import java.util.Timer;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Singleton that resolves domain documents by client IP and caches each valid result twice, once
 * by domain uid and once by IP. Both caches are static and are only emptied together.
 */
public class N38GestorDominios {

	private static N38GestorDominios instancia = null;

	// Hash que mantiene la cache con documentos de dominio
	// Como clave tendra la cookie UIDDOMINIO
	private static N38HashMap n38HashMapCacheDominiosUidDominio = null;

	// Hash que mantiene la cache de documentos de dominio pero esta vez por IP
	// Como clave tendra la IP del usuario
	private static N38HashMap n38HashMapCacheIPs = null;


	// Ultima respuesta sin elementos del resolver de dominios
	private Document estado;

	private N38LogManager log= null;

	private String n38key;

	private Context n38APISesionCtx;

	private N38ConstantesGestorDominios n38ConstantesGestorDominios = null;

	// Instancia que permite lanzar un timerTask que refresca
	// la cache de documentos de dominio
	private N38GestorDominiosTimerTask n38GestorDominiosTimerTask = null;

	// Tiempo de refresco de la cache de documentos de dominio
	private static long TIMEOUT_GESTOR_DOMINIOS = 9000;


	// Numero de IPs que resolver antes de destuir todas las referencias a documentos de dominio cacheados por IP
	private static long NUMERO_IPS_HASTA_REFRESCO_IPS_GESTOR_DOMINIOS = 500;

	/**
	 * Builds new static caches, so any entries held before this construction are dropped.
	 */
	private N38GestorDominios(){
		n38HashMapCacheDominiosUidDominio = new N38HashMap();
		n38HashMapCacheIPs = new N38HashMap();
		n38ConstantesGestorDominios = new N38ConstantesGestorDominios();
		

		log=N38LogManager.getInstancia();	
		log.addLog(this.getClass().getName());	
		log.getCat(this.getClass().getName(),Log.DEBUG,"\n\r\n\r-->>N38GestorDominios");

		// Replaces the 9000 default with the configured refresh period. This value is not passed
		// to iniciarTimeOut here.
		TIMEOUT_GESTOR_DOMINIOS = (new Long(N38Constantes.n38tiempoRefrescoCacheDominios)).longValue();
	}

	public static synchronized N38GestorDominios getInstancia(){

		if (instancia==null){
	
			instancia = new N38GestorDominios();//la creamos
			return instancia;
		}else{
	
			return instancia;
		}
	}

	/**
	 * Lookup order: with no uid, the IP cache first, then resolution by IP. With a uid, the uid
	 * cache, resolving by IP on a miss. A null IP is rejected first because resolution and the IP
	 * cache key both need it. Error documents are returned but never cached.
	 */
	public Document getN38Dominio(String n38uidDominio, String ip) throws N38ParameterException {
	
		Document doctemp=null;

		log.getCat(this.getClass().getName(), Log.DEBUG,
				"N38GestorDominios  getN38Dominio () ->");
		
		log.getCat(this.getClass().getName(), Log.DEBUG,
				"***N38GestorDominios n38uidDominio==" + n38uidDominio);
		log.getCat(this.getClass().getName(), Log.DEBUG,
				"***N38GestorDominios ip==" + ip);


		//Control de integridad de la solicitud:
		// Si no tenemos una IP, no podemos:
		//		- resolver el dominio 
		//		- ni cachear el documento
	
		if (ip == null){
			// ERROR			
			log.getCat(this.getClass().getName(), Log.DEBUG,
					"********N38GestorDominios ip==nulllllll -> ERROR - Arroja N38ParameterException");
			throw new N38ParameterException();
		}

		// The IP cache is consulted only when the caller has no uid. A caller with a uid always
		// goes to the uid cache, even if its IP is cached.
		if (n38uidDominio == null){

			// PROBAMOS a resolver por IP
			// MANTENEMOS CACHE POR IP
			if (n38HashMapCacheIPs.containsKey(ip)){

				Document aux = (Document) n38HashMapCacheIPs.get(ip);

				log.getCat(this.getClass().getName(), Log.DEBUG,
						"***+++++++++++++N38GestorDominios (n38uidDominio==null) pero cacheado por ip==" + ip);

				log.getCat(this.getClass().getName(), Log.DEBUG,
						"***+++++++++++++N38Dominio -> " + N38DocumentPrinter.print(aux));

				return aux;

			}
			
		}

		// Reached only when the IP cache missed.
		if (n38uidDominio == null){
			
			try {
				
				log.getCat(this.getClass().getName(), Log.DEBUG,
						"***---- No hay N38Dominio cacheado => se resuelve dominio");

				// Se entra en la funcion de la resolucion de un dominio
				doctemp = n38APIResolverDominio(ip);

				//control de resultados
				if (isDocumentoValido(doctemp)){
					
					// Recuperamos el n38uidDominio del documento de Dominio resuelto
					n38uidDominio =  getParametroDominio(doctemp,"n38uiddominio")[0]; 

					// CACHE
					synchronized (n38HashMapCacheDominiosUidDominio) {
						// Both maps are locked, the uid map outside and the IP map inside, so the
						// two entries for one document are written together. refrescaCache and the
						// put below use the same order, so these nested locks never wait on each
						// other in reverse.
						synchronized (n38HashMapCacheIPs) {
							// Se almacena el documento para el n38uidDominio
							n38HashMapCacheDominiosUidDominio.put(n38uidDominio, doctemp);
							// Se almacena el documento para la ip
							n38HashMapCacheIPs.put(ip, doctemp);
						}
					}
					// FIN CACHE

					log.getCat(this.getClass().getName(), Log.DEBUG,
							"***---- Tras resolver Dominio -> n38uidDominio==" + n38uidDominio +
							" -> " + N38DocumentPrinter.print(doctemp));			

				} else {

					// Error - no cacheamos el documento de dominio

					log.getCat(this.getClass().getName(), Log.DEBUG,
							"***---- Error al resolver Dominio -> ERRORRRRR " + N38DocumentPrinter.print(doctemp) );			

				}

				// Returned whether it is a valid domain document or an error document.
				return doctemp;

			} catch (Exception e1) {
				// An exception here is only printed, and execution continues to the uid cache
				// lookup below with the uid still null. doctemp may already hold a resolved
				// document.
				e1.printStackTrace();
			}			

		}

		// BUSQUEDA EN CACHE //
		if (  n38HashMapCacheDominiosUidDominio.get(n38uidDominio)  == null){
				
				log.getCat(this.getClass().getName(), Log.DEBUG,
						"***xxxxx Para n38uidDominio -> " + n38uidDominio + " -> No hay documento de dominio Cacheado => se resuelve Dominio");

				// doctemp is non-null here only when the IP branch above resolved a document and
				// then threw. In that case it is reused rather than resolved again.
				try {

					// Se entra en la API del Interprete para la resolucion de un dominio si no ha sido resuelto por ip
					if(doctemp == null) doctemp = n38APIResolverDominio(ip);
					
					// Si se ha resuelto bien almacenamos el documento en cache
					if (isDocumentoValido(doctemp)){

						// Recuperamos el n38uidDominio del documento de Dominio resuelto
						String uidDominioResuelto = getParametroDominio(doctemp,"n38uiddominio")[0];

						// CACHE
						synchronized (n38HashMapCacheDominiosUidDominio) {
							// Cached under the uid read from the resolved document, not the
							// requested one. A requested uid that differs from it will keep
							// missing the uid cache.
							synchronized (n38HashMapCacheIPs) {
								// Se almacena el documento para el n38uidDominio del documento resuelto
								n38HashMapCacheDominiosUidDominio.put(uidDominioResuelto, doctemp);
								// Se almacena el documento para la ip
								n38HashMapCacheIPs.put(ip, doctemp);
							}
						}
						// FIN CACHE

						log.getCat(this.getClass().getName(), Log.DEBUG,
								"***xxxxx n38uidDominio resuelto -> " + n38uidDominio + " -> " + N38DocumentPrinter.print(doctemp));			

					} else {
						// Resultado erroneo - no cacheamos el documento de dominio

						log.getCat(this.getClass().getName(), Log.DEBUG,
								"***xxxxx Documento ERRORRRRR n38uidDominio -> " + n38uidDominio + " -> " + N38DocumentPrinter.print(doctemp) );			

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Null only if an exception occurred before doctemp was assigned.
				return doctemp;

		} else {

			// Cache hit: every caller gets the same stored Document object.
			log.getCat(this.getClass().getName(), Log.DEBUG,
					"***$$$$$$ Estamos cacheando por uid de dominioooooooooooooo -> " + n38uidDominio);

			// HACEMOS GET POR UID DOMINIO
			return (Document) n38HashMapCacheDominiosUidDominio.get(n38uidDominio);

		}

	}
	
	
	private void refrescarCacheIPs(){
	}
	

	/**
	 * Valid means N38ManejadorDOM reports no error code for the document.
	 */
	private boolean isDocumentoValido(Document doctemp) {
		// LLAMADA A FUNCION DE COMPROBACION - SI DA ERROR EL PARSEO DEVUELVE FALSE
		String codigoError = null;
		
		codigoError = getCodigoError(doctemp);
		
		if (codigoError != null) {
			return false;
		} 
		// SI ES null ES que NO HAY ERROR

		return true;
	}


	/**
	 * Null means no error. An error object whose code is null also counts as valid.
	 */
	private String getCodigoError(Object respuesta) {
		String codigoError = null;
		
		N38Error n38Error = (new N38ManejadorDOM()).n38getError((Document) respuesta);
		if(n38Error != null){
			codigoError = n38Error.n38getCodigo();
			
		}
		
		return codigoError;

	}	


	/**
	 * n38Framework: Consultamos al ID y Nombre del Dominio
	 * @param peticionIP
	 * @return documento de dominio o documento de error
	 */
	private Document n38APIResolverDominio(String peticionIP){
		
		Document documento=null;

		log.getCat(this.getClass().getName(), Log.DEBUG, "-->>N38GestorDominios--Funcion n38APIResolverDominio");

		log.getCat(this.getClass().getName(), Log.DEBUG,
				"*****************" + "RESOLVEMOS DOMINIO CONTRA EL GS -> " + peticionIP);


		try{
			// A null or empty IP is turned into an error document by the handlers below, so
			// callers get a document instead of an exception.
			if ((peticionIP==null)||(peticionIP.equals(""))){
				throw new N38ParameterException();
			}	
			
			// Creates the naming context on first use. A NamingException falls into the generic
			// handler and yields an E115 error document.
			getSesionContext();
			
			N38FachadaInterpreteParser interpreteParser = new N38FachadaInterpreteParser();
			N38ParametrosInterprete objParametros = new N38ParametrosInterprete("n38APIResolverDominio");
				objParametros.addParametro(peticionIP);
				// The key "GS" is sent as the second interpreter parameter and is also kept in the
				// field.
				n38key = N38Constantes.n38TipoServicioGS;
				objParametros.addParametro(n38key);
			documento=interpreteParser.n38Peticion(objParametros);
		
			// Sin elementos: se guarda la respuesta como estado
			if (documento.getElementsByTagName("elementos").getLength()==0){
				
				this.estado=documento;
				
			}
			
			return documento;
			
		
		}catch (N38Excepcion e){
			
			System.out.println("n38APIResolverDominio (peticionIP) -> " + e.getCodigo());
			log.getCat(this.getClass().getName(), Log.DEBUG,
					"-->>N38GestorDominios--Excepcion en Funcion n38APIResolverDominio -> "+e.toString() + " -> " + e.getCodigo());

			N38GeneradorXMLError generadorXMLError=new N38GeneradorXMLError();
			return generadorXMLError.n38getXMLError(e.getCodigo());
		}catch (Exception e){
			log.getCat(this.getClass().getName(), Log.DEBUG,
					"-->>N38GestorDominios--Excepcion en Funcion n38SesionDestruir"+e);
			N38GeneradorXMLError generadorXMLError=new N38GeneradorXMLError();

			e.printStackTrace();

			// Any failure other than N38Excepcion yields an E115 error document built with the
			// exception.
			return generadorXMLError.n38getXMLError("E115", e);
		}
	}


	/**
	 * Builds the InitialContext once from the configured factory and provider URL, then reuses it
	 * on later calls.
	 */
	private Context getSesionContext() throws NamingException  {

		if (n38APISesionCtx == null){
			Properties p = new Properties();
			p.put(Context.INITIAL_CONTEXT_FACTORY, N38Constantes.n38InitialContextFactory );
			p.put(Context.PROVIDER_URL, N38Constantes.n38ProveedorURL);
			n38APISesionCtx = new InitialContext(p);	
		}
		return n38APISesionCtx;   

	}


	/**
	 * Devuelve los valores del parametro especificado en el documento de dominio
	 * 
	 * @param n38uidDominio
	 * @param ip
	 * @param parametroId
	 * @return array de String con los valores del parametro
	 */
	public Object getParametroDominio(String n38uidDominio, String ip, String parametroId) throws Exception { 


		// LLamada a obtener el documento de dominio
		Document xmlDominio =  getN38Dominio(n38uidDominio, ip);

		// May resolve and cache a domain through getN38Dominio. Throws N38ParameterException when
		// ip is null.
		return getParametroDominio(xmlDominio, parametroId);
	}
	
	
	/**
	 * Toma un doc con xml de dominio y un parametro y devuelve un array de String con todos los valores
	 * que tiene.
	 * 
	 * @param documento
	 * @param idParametro
	 * @return
	 * @throws Exception
	 */
	public String[] getParametroDominio(Document documento, String idParametro) throws Exception {
		
		String[] valoresParametros = null;
		int j=0;
		NodeList nodeList = null;

		// idParametro goes inside a double-quoted XPath literal, so it must not contain a double
		// quote. For example, "n38uiddominio" selects
		// /n38/elementos/elemento/parametro[@id="n38uiddominio"]/valor.
		String filtro = "/n38/elementos/elemento/parametro[@id=\"" + idParametro + "\"]/valor";
		
		
		try {
					
			nodeList = XPathAPI.selectNodeList(documento,filtro);
			
			// One slot per matching valor node, in document order. No match gives an empty array,
			// so indexing [0] on the result throws.
			valoresParametros = new String[nodeList.getLength()];
			
			Node n = null;
			
			while  (j < nodeList.getLength()){

				// A valor with no children yields null. Otherwise only the first child node's
				// value is kept.
				if (nodeList.item(j).hasChildNodes()) {

					n = nodeList.item(j).getFirstChild();

					valoresParametros[j++] = n.getNodeValue();
					
					n = null;

				}  else {
					
					valoresParametros[j++] = null; 
				
				}

			}


		} catch (Exception e) {

			// XPath failures are rethrown as a plain Exception naming the parameter. The original
			// stack trace is only printed.
			e.printStackTrace();

			// Lanzamos una excepcion a otro nivel superior
			throw new Exception(e.getMessage() + " -> al tratar parámetro -> " + idParametro);
			
		}
		
		nodeList = null;
		return valoresParametros;
	}

	
	/**
	 * Crea un TimerTask y lo ejecuta tras el timeOut. En cada refresco se destruyen todos los documentos de dominio
	 * cacheados.
	 * 
	 * @param timeOut
	 */
	public synchronized void iniciarTimeOut(long timeOut) {

		log.getCat(this.getClass().getName(), Log.DEBUG, "-->>N38GestorThreads--iniciarTimeOut");

		n38GestorDominiosTimerTask =
			new N38GestorDominiosTimerTask(this);

		// Each call starts a new non-daemon Timer thread and runs the task once, after timeOut
		// milliseconds. It does not repeat.
		Timer timer = new Timer();
		timer.schedule(n38GestorDominiosTimerTask, timeOut);
	}

	
	public synchronized StringBuffer refrescaCache(){

		System.out.println("Refrescando la Cache de Dominios");
		
		// Size is taken before clearing for the before/after report.
		int j = n38HashMapCacheDominiosUidDominio.size();

		System.out.println("Elementos en la cache de dominios (antes) : " + n38HashMapCacheDominiosUidDominio.size());
		
		// Same lock order as in getN38Dominio: the uid map first, then the IP map.
		synchronized (n38HashMapCacheDominiosUidDominio) {
			synchronized (n38HashMapCacheIPs) {
				n38HashMapCacheDominiosUidDominio.clear();
				n38HashMapCacheIPs.clear();	
			}
		}

		System.out.println("Elementos en la cache de dominios (despues) : " + n38HashMapCacheDominiosUidDominio.size());

		System.out.println("Momento -> " + new Date());
	
		return new StringBuffer( "RESULTADO DEL REFRESCO: Elementos cacheados ANTES (" + 
						j + ") AHORA (" + n38HashMapCacheDominiosUidDominio.size() + ")." );
	}
	
	
	public static boolean isEmptyCache(){
		
		// Null until the first getInstancia call. It counts as empty, so the timer task does not
		// create an instance just to clear it.
		if (n38HashMapCacheDominiosUidDominio == null) {
			
			System.out.println("N38GestorDominios.n38HashMapCacheDominiosUidDominio == null");
			
			return true;
		}
		
		System.out.println("N38GestorDominios.n38HashMapCacheDominiosUidDominio != null");

		synchronized (n38HashMapCacheDominiosUidDominio) {
			boolean vacio = n38HashMapCacheDominiosUidDominio.isEmpty();
			System.out.println("N38GestorDominios.n38HashMapCacheDominiosUidDominio.isEmpty () -> " +  vacio);
			return vacio;
		}		
	}

	
	public void muestraCache(){
		
		if (	(n38HashMapCacheDominiosUidDominio != null) && 
					(!n38HashMapCacheDominiosUidDominio.isEmpty())	) {
			
			System.out.println("Valores n38HashMapCacheDominiosUidDominio -> ");
			System.out.println(n38HashMapCacheDominiosUidDominio);
		} else {
			
			System.out.println("n38HashMapCacheDominiosUidDominio NO contiene valores o vacia");
		}
		
		if ( (n38HashMapCacheIPs != null) && 
					(!n38HashMapCacheIPs.isEmpty())	){
			
			System.out.println("Valores n38HashMapCacheIPs -> ");
			System.out.println(n38HashMapCacheIPs);
		} else {
			
			System.out.println("n38HashMapCacheIPs NO contiene valores o vacia");
		}
		
	}

}
