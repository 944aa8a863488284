/*
 * Builds and carries the state of a chain of redirections across several domains, pairing each
 * redirect URL with a cookie domain and the shared domain uid, session uid and optional signature.
 * Apart from the empty constructor, one of three sources fills it: an XML domain document, that
 * document plus posted parameters, or posted parameters alone. Document values come from lookups
 * of /n38/elementos/elemento/parametro[@id=...]/valor through one cached XPath helper. Callers
 * then walk the chain with obtenerPrimeraRedireccion or obtenerSiguienteRedireccion, and
 * obtenerHashMap2Redirect merges the stored request parameters with the current values to send to
 * the next hop.
 */
package n38i.exe;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import n38i.exe.constantesdist.N38NombresInformacionRedireccionesHashMap;
import n38i.exe.constantesdist.N38NombresParametrosDominioLDAP;
import n38i.exe.constantesdist.N38NombresParametrosSesionLDAP;

import org.apache.xpath.CachedXPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class N38InformacionRedirecciones implements Serializable,N38NombresInformacionRedireccionesHashMap,N38NombresParametrosSesionLDAP,N38NombresParametrosDominioLDAP {

      /* Para trazas */ private transient N38LogManager log = null;

      /**
       * Shared by every document lookup during construction and set to null once a document parse
       * succeeds; being transient, a deserialized object also has it null, so document lookups
       * work only while the object is being built.
       */
      private transient CachedXPathAPI xpathApiCacheado = null;
	/**
	 * Keyed by cookie domain, each value a N38InformacionRedireccion; built as a LinkedHashMap
	 * from a document so iteration follows document order, and as an empty HashMap when built from
	 * posted data alone.
	 */
	private HashMap hashInfoRedirecciones = null;
	private String urlFinal = null;
	/**
	 * Read from parameter n38urldispatcher; it becomes the return URL of every redirection except
	 * the last one.
	 */
	private String urlNucleoEstrella = null;
	private String n38DominioUid = null;
	private String n38UidSesion = null;
	private String n38Firma = null;
	private String urlOrigen = null;
	private String ip = null;
	private String urlAppLogin = null;
	// Dominios de las redirecciones en el orden en que se recorren
	private ArrayList listaDominiosDNS = null;
	private String UrlDominioWeb = null;
	private String dominioWeb = null;
	private String N38API = null;
	private String urlSGSD = null;
	private String n38uidsesionglobal = null;
        private String marcaExisteSesionGlobal =null;
	// Dominio común de las cookies
	private String n38dominiocomuncookie = null;

	/**
	 * Filled from the key "n38uidsistemaxlnets" in posted data, or from "n38sistemaxlnetsuid" in
	 * the document.
	 */
	private String n38uidsistemaxlents = null;

	/**
	 * Accumulates request parameters and posted data; obtenerHashMap2Redirect writes the current
	 * values into it and returns this same map.
	 */
	private HashMap hashParametrosRecibidos = null;

	/**
	 * Constructor en el caso de no tener información de redirecciones
	 *
	 */
	public N38InformacionRedirecciones () {
        /* Para trazas */ this.log = N38LogManager.getInstancia();
        /* Para trazas */     N38LogManager.addLog( this.getClass().getName() );
	      /* Para trazas */ N38LogManager.getCat (this.getClass().getName(),Log.DEBUG,"Constructor N38InformacionRedirecciones vacio");

            hashParametrosRecibidos = new HashMap();
            xpathApiCacheado = new CachedXPathAPI ();

        }

      /**
       * urlFinal is set before parsing so that the document's n38urlfinal is read only when the
       * given value is null. A document missing a required parameter makes this constructor throw
       * IllegalArgumentException.
       */
      public N38InformacionRedirecciones (Document documento,String urlFinal) {
        /* Para trazas */ this.log = N38LogManager.getInstancia();
        /* Para trazas */     N38LogManager.addLog( this.getClass().getName() );
	      /* Para trazas */ N38LogManager.getCat (this.getClass().getName(),Log.DEBUG,"Constructor N38InformacionRedirecciones con url final");

            hashParametrosRecibidos = new HashMap();
            xpathApiCacheado = new CachedXPathAPI ();

	      setUrlFinal(urlFinal);
	      obtenerInfRedirecciones(documento);
	      documento = null;
      }

		/**
		 * Guarda los parámetros recibidos en la petición para las
		 * posteriores redirecciones.
		 *
		 * */
		public void recuperarParametrosRequest(HttpServletRequest request) {

			// getParameter yields only the first value of a multi-valued parameter, and a name
			// already in the map has its value replaced.
			Enumeration nombres = request.getParameterNames();
			String aux = null;

			while(nombres.hasMoreElements()) {

				aux = (String)nombres.nextElement();
				hashParametrosRecibidos.put(aux,request.getParameter(aux));

			}

		}//fin recuperarParametrosRequest

      /**
       * datosPOST must not be null; its n38urlfinal is taken first and may later be replaced by a
       * non-empty N38API value during parsing.
       */
      public N38InformacionRedirecciones (Document documentoDominio,HashMap datosPOST) {
        /* Para trazas */ this.log = N38LogManager.getInstancia();
        /* Para trazas */     N38LogManager.addLog( this.getClass().getName() );
	      /* Para trazas */ N38LogManager.getCat (this.getClass().getName(),Log.DEBUG,"Constructor N38InformacionRedirecciones con hashmap y documento");

            hashParametrosRecibidos = new HashMap();
            xpathApiCacheado = new CachedXPathAPI ();

	      setUrlFinal((String)datosPOST.get("n38urlfinal"));
	      obtenerInfRedirecciones(documentoDominio,datosPOST);
	      documentoDominio = null;
      }

      /**
       * No redirections are built here, so the map and list stay empty and both walking methods
       * return null.
       */
      public N38InformacionRedirecciones (HashMap datosPOST) {
        /* Para trazas */ this.log = N38LogManager.getInstancia();
        /* Para trazas */     N38LogManager.addLog( this.getClass().getName() );
  	      /* Para trazas */ N38LogManager.getCat (this.getClass().getName(),Log.DEBUG,"Constructor N38InformacionRedirecciones con hashmap");

            hashParametrosRecibidos = new HashMap();
            xpathApiCacheado = new CachedXPathAPI ();

	      setUrlFinal((String)datosPOST.get("n38urlfinal"));
	      obtenerInfRedirecciones(datosPOST);
      }

	public String getUrlAppLogin () {
			            return urlAppLogin;
	}

	public void setUrlFinal(String urlFinal) {
		this.urlFinal = urlFinal;
	}

	public void setUrlOrigen(String urlOrigen) {
		this.urlOrigen = urlOrigen;
	}

	public String getN38DominioUid() {
		return this.n38DominioUid;
	}

	public String getUrlFinal () {
			            return urlFinal;
	}

	public String getUrlOrigen () {
			            return urlOrigen;
	}

	public String getN38UidSesion () {
			            return n38UidSesion;
	}

	private Object getN38Firma () {
			            return n38Firma;
	}

	private void setUrlNucleoEstrella(String urlNucleoEstrella) throws Exception {
			            this.urlNucleoEstrella = urlNucleoEstrella;
	}

	public String getUrlNucleoEstrella () {
			            return urlNucleoEstrella;
	}

	public HashMap getInformacionRedirecciones () {

		return hashInfoRedirecciones;
	}

	private String getN38API () {
		return N38API;
	}

	public String getDominioWeb() {
		return dominioWeb;
	}
	public void setDominioWeb( String dominioWeb ) {
		this.dominioWeb = dominioWeb;
	}

	public String getIp () {
			            return ip;
	}

	public String getUrlDominioWeb() {
			 return UrlDominioWeb;
	}

	public String getN38DominioComunCookie () {
			            return n38dominiocomuncookie;
	}
	public void setUrlDominioWeb( String url ) {
			 UrlDominioWeb = url;
	}
	public String getUrlSGSD() {
			 return this.urlSGSD;
	}
	public String getMarcaExisteSesionGlobal() {
      		return this.marcaExisteSesionGlobal;
 	}
	public String getUidSesionGlobal() {
      		return this.n38uidsesionglobal;
 	}
	private void setN38API(String n38API){
		N38API = n38API;
	}

	/**
	 * Obtiene la información de redirecciones a partir del documento
	 * del dominio y de los datos recibidos.
	 * @param documentoDominio
	 * @param datosPOST
	 */
	private void obtenerInfRedirecciones (Document documentoDominio,HashMap datosPOST) {

		String[] urlsRedireccion = null;
		String urlRetorno = null;
		String[] dominiosCookies = null;
		String cookieDominioUid = null;
		String cookieSesionUid = null;
		String cookieFirma = null;
		String comportamientoFirma = null;

		N38InformacionRedireccion infoRedireccion = null;

      /* Para trazas */ N38LogManager.getCat (this.getClass().getName(),Log.DEBUG," ");
      /* Para trazas */ N38LogManager.getCat (this.getClass().getName(),Log.DEBUG,"N38InformacionRedirecciones.obtenerInfRedirecciones datosPOST -> ");
      /* Para trazas */ N38LogManager.getCat (this.getClass().getName(),Log.DEBUG,datosPOST.toString());
      /* Para trazas */ N38LogManager.getCat (this.getClass().getName(),Log.DEBUG," ");
      /* Para trazas */ N38LogManager.getCat (this.getClass().getName(),Log.DEBUG,"N38InformacionRedirecciones.obtenerInfRedirecciones DOCUMENTO -> ");
      /* Para trazas */ N38LogManager.getCat (this.getClass().getName(),Log.DEBUG,N38DocumentPrinter.print(documentoDominio));
      /* Para trazas */ N38LogManager.getCat (this.getClass().getName(),Log.DEBUG," ");


		try {
			// Each single-valued lookup takes element [0]; a parameter absent from the document
			// gives an empty array and an ArrayIndexOutOfBoundsException, which the catch below
			// turns into IllegalArgumentException, while a present but empty valor gives null.
			this.urlNucleoEstrella = obtenerParametrosDocument(documentoDominio,"n38urldispatcher",xpathApiCacheado)[0];

			// urlsRedireccion and dominiosCookies are parallel arrays: entry i of one pairs with
			// entry i of the other, so the document needs at least as many cookie domains as URLs
			// or the loop throws.
			urlsRedireccion = obtenerParametrosDocument(documentoDominio,"n38urlsredireccion",xpathApiCacheado);

			urlRetorno = getUrlNucleoEstrella();
			dominiosCookies = obtenerParametrosDocument(documentoDominio,"n38dominioscookies",xpathApiCacheado);
			cookieDominioUid = obtenerParametrosDocument(documentoDominio,"n38uiddominio",xpathApiCacheado)[0];

			if ( cookieDominioUid == null ){
				cookieDominioUid = obtenerParametrosDocument(documentoDominio,"n38uiddominio",xpathApiCacheado)[0];
			}

			this.n38DominioUid = cookieDominioUid;
			// Unlike the document-only path, the session uid comes from the posted data, not from
			// the document.
			cookieSesionUid = (String) datosPOST.get("n38uidsesion");
			this.n38UidSesion = cookieSesionUid;

			comportamientoFirma = obtenerParametrosDocument(documentoDominio,"n38comportamientofirma",xpathApiCacheado)[0];
			// The signature is taken from posted n38valorhash only when n38comportamientofirma is
			// "true" in any letter case; otherwise cookieFirma stays null for every redirection.
			if (comportamientoFirma != null && "true".equalsIgnoreCase(comportamientoFirma)) {
				cookieFirma = (String) datosPOST.get("n38valorhash");
				this.n38Firma = cookieFirma;
			}

			if ( this.getUrlFinal() == null ) {
				this.setUrlFinal((String) datosPOST.get("n38urlfinal"));
			}
			// Si se recibe N38API, es la url final
			if ( datosPOST.get( "N38API" ) != null && !"".equals( datosPOST.get( "N38API" ) ) ) {
				this.setUrlFinal( (String) datosPOST.get( "N38API" ) );
			}

			this.urlAppLogin = obtenerParametrosDocument(documentoDominio,"n38loginasociado",xpathApiCacheado)[0];

			// Insertion order is kept so that obtenerPrimeraRedireccion returns the first domain
			// listed in the document.
			this.hashInfoRedirecciones = new LinkedHashMap(urlsRedireccion.length);
			this.listaDominiosDNS = new ArrayList(urlsRedireccion.length);
			this.UrlDominioWeb = (String) datosPOST.get("n38urldominioweb");
			this.N38API = (String) datosPOST.get("N38API");
			// Keeps the current value, null in a new object, when the posted data lacks the key.
			this.n38uidsesionglobal = (datosPOST.get("n38uidsesionglobal") != null ? (String) datosPOST.get("n38uidsesionglobal") : n38uidsesionglobal );

			this.marcaExisteSesionGlobal = (String) datosPOST.get("existeSesionGlobal");

			this.urlSGSD = obtenerParametrosDocument(documentoDominio,"n38urlsgsd",xpathApiCacheado)[0];

			this.n38dominiocomuncookie = obtenerParametrosDocument(documentoDominio,"n38dominiocomuncookie",xpathApiCacheado)[0];

			this.n38uidsistemaxlents = (String) datosPOST.get("n38uidsistemaxlnets");

			// All entries but the last return to the dispatcher URL; the last is marked final and
			// returns to the final URL. For URLs [a,b,c] with domains [d1,d2,d3], d1 and d2 return
			// to urlNucleoEstrella and d3 to getUrlFinal(); with one URL its only entry is final.
			if(urlsRedireccion.length > 0) {

				for(int i=0; i<urlsRedireccion.length; i++) {

					infoRedireccion =
								new N38InformacionRedireccion(
										urlsRedireccion[i],
										urlRetorno,
										dominiosCookies[i],
										cookieDominioUid,
										cookieSesionUid,
										cookieFirma);

					// Si solo hay un dominio, tambien es el último
					if ( i == (urlsRedireccion.length-1) ) {
						infoRedireccion.setEsUrlFinal(true);
						infoRedireccion.setUrlRetorno(getUrlFinal());
					}
					listaDominiosDNS.add(dominiosCookies[i]);
					// A repeated cookie domain replaces the earlier map value, while the list
					// holds that domain twice.
					this.hashInfoRedirecciones.put(dominiosCookies[i], infoRedireccion);

					infoRedireccion = null;

				}//fin for

			} else {
				System.out.println("########## No hay redirecciones ##########");
			}

			// The posted ip overrides the current value only when present.
			this.ip = (datosPOST.get("ip") != null ? (String) datosPOST.get("ip")  : this.ip);

			// Cleared only after a successful parse; on failure the exception leaves this method
			// before this line.
			xpathApiCacheado = null;

		} catch (Exception e) {
               System.out.println("········· EXCEPCION EN N38InformacionRedirecciones.obtenerInfRedirecciones () ·········");
		       e.printStackTrace();
		       // A document that lacks what the redirections need gives no object at all
		       throw new IllegalArgumentException("Documento sin la informacion de redirecciones: " + e, e);
		}

		urlsRedireccion = null;
		urlRetorno = null;
		dominiosCookies = null;
		cookieDominioUid = null;
		cookieSesionUid = null;
		cookieFirma = null;
		documentoDominio = null;

		// Reached only without an exception; the posted data joins the received parameters so the
		// next redirect carries them.
		hashParametrosRecibidos.putAll(datosPOST);

	}

	private void obtenerInfRedirecciones (Document documento) {

		String[] urlsRedireccion = null;
		String urlRetorno = null;
		String[] dominiosCookies = null;
		String cookieDominioUid = null;
		String cookieSesionUid = null;
		String cookieFirma = null;
		String comportamientoFirma = null;

		N38InformacionRedireccion infoRedireccion = null;


		try {

			this.urlNucleoEstrella = obtenerParametrosDocument(documento,"n38urldispatcher",xpathApiCacheado)[0];
			urlsRedireccion = obtenerParametrosDocument(documento,"n38urlsredireccion",xpathApiCacheado);
			urlRetorno = getUrlNucleoEstrella();
			dominiosCookies = obtenerParametrosDocument(documento,"n38dominioscookies",xpathApiCacheado);
			// This path reads the domain uid as n38dominiouid and the session uid from the
			// document, and never looks at N38API.
			cookieDominioUid = obtenerParametrosDocument(documento,"n38dominiouid",xpathApiCacheado)[0];
			this.n38DominioUid = cookieDominioUid;
			cookieSesionUid = obtenerParametrosDocument(documento,"n38uidsesion",xpathApiCacheado)[0];
			this.n38UidSesion = cookieSesionUid;
			comportamientoFirma = obtenerParametrosDocument(documento,"n38comportamientofirma",xpathApiCacheado)[0];
			if (comportamientoFirma != null && "true".equalsIgnoreCase(comportamientoFirma)) {
				cookieFirma = obtenerParametrosDocument(documento,"n38valorhash",xpathApiCacheado)[0];
				this.n38Firma = cookieFirma;
			}

			if ( this.getUrlFinal() == null ) {
				this.setUrlFinal(obtenerParametrosDocument(documento,"n38urlfinal",xpathApiCacheado)[0]);
			}

			this.urlAppLogin = obtenerParametrosDocument(documento,"n38loginasociado",xpathApiCacheado)[0];

			this.hashInfoRedirecciones = new LinkedHashMap(urlsRedireccion.length);
			this.listaDominiosDNS = new ArrayList(urlsRedireccion.length);

			this.urlSGSD = obtenerParametrosDocument(documento,"n38urlsgsd",xpathApiCacheado)[0];
			// The global session uid must be present in the document, since [0] on an empty result
			// throws.
			this.n38uidsesionglobal = obtenerParametrosDocument(documento,"n38uidsesionglobal",xpathApiCacheado)[0];

			this.n38dominiocomuncookie = obtenerParametrosDocument(documento,"n38dominiocomuncookie",xpathApiCacheado)[0];

			// Called before the helper is cleared at 410, as that method needs it.
			this.n38uidsistemaxlents = getN38UidSistemaXlNetS(documento);

			if(urlsRedireccion.length > 0) {

				for(int i=0; i<urlsRedireccion.length; i++) {

					infoRedireccion =
								new N38InformacionRedireccion(
										urlsRedireccion[i],
										urlRetorno,
										dominiosCookies[i],
										cookieDominioUid,
										cookieSesionUid,
										cookieFirma);

					// Si solo hay un dominio, tambien es el último
					if ( i == (urlsRedireccion.length-1) ) {
						infoRedireccion.setEsUrlFinal(true);
						infoRedireccion.setUrlRetorno(getUrlFinal());
					}
					listaDominiosDNS.add(dominiosCookies[i]);
					this.hashInfoRedirecciones.put(dominiosCookies[i], infoRedireccion);

					infoRedireccion = null;

				}//fin for

			}

			// iphostnumber is read last, so its absence fails construction even after the map has
			// been built.
			this.ip = obtenerParametrosDocument(documento,"iphostnumber",xpathApiCacheado)[0];

			xpathApiCacheado = null;

		} catch (Exception e) {
               System.out.println("········· EXCEPCION EN N38InformacionRedirecciones.obtenerInfRedirecciones () ·········");
		       e.printStackTrace();
		       // A document that lacks what the redirections need gives no object at all
		       throw new IllegalArgumentException("Documento sin la informacion de redirecciones: " + e, e);
		}

		urlsRedireccion = null;
		urlRetorno = null;
		dominiosCookies = null;
		cookieDominioUid = null;
		cookieSesionUid = null;
		cookieFirma = null;
		documento = null;

	}

	public String getN38UidSistemaXlNetS(Document documento) throws Exception {
		// Throws ArrayIndexOutOfBoundsException when the document has no n38sistemaxlnetsuid
		// parameter, and needs the XPath helper, which is null after construction.
		String[] aux = obtenerParametrosDocument(documento,"n38sistemaxlnetsuid" ,xpathApiCacheado);
		String uidSistema  = aux[0];

		return uidSistema;
	}

	private String[] obtenerParametrosDocument(Document documento,String idParametro, CachedXPathAPI xpathApiCacheado) throws Exception {

		String[] valoresParametros = null;
		int j = 0;
		NodeList nodeList = null;

		// For id "n38urlsgsd" this gives
		// /n38/elementos/elemento/parametro[@id="n38urlsgsd"]/valor; the id goes in unescaped, so
		// it must not contain a double quote.
		String filtro =
			new StringBuffer("/n38/elementos/elemento/parametro[@id=\"").
				append(idParametro).
					append("\"]/valor").toString();

		try {
			nodeList = xpathApiCacheado.selectNodeList(documento,filtro);
			// One slot per matching valor in document order; no match gives an empty array, not
			// null.
			valoresParametros = new String[nodeList.getLength()];
			Node n = null;
			while(j < nodeList.getLength()) {
				// A valor with children yields its first child's node value, such as its text; an
				// empty valor yields null in its slot.
				if (nodeList.item(j).hasChildNodes()) {
					n = nodeList.item(j).getFirstChild();
					valoresParametros[j++] = n.getNodeValue();
					n = null;
				} else {
					valoresParametros[j++] = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The new exception carries only the message and parameter id, with the original stack
			// trace printed just above.
			throw new Exception(new StringBuffer(String.valueOf(e.getMessage()))
				.append(" -> al tratar parámetro -> ").append(idParametro).toString());

		}

		nodeList = null;

		return valoresParametros;

	}

	public String obtenerBaseUrlOrigen(String urlOrigen) throws Exception {

		String baseUrlOrigen = null;
		// Keeps everything up to and including the last slash: "/app/login.jsp" gives "/app/".
		// With no slash, lastIndexOf returns -1 and the result is "". A null argument throws
		// NullPointerException.
		int posicion = urlOrigen.lastIndexOf("/");

		baseUrlOrigen = urlOrigen.substring(0,posicion+1);

		return baseUrlOrigen;
	}

	public N38InformacionRedireccion obtenerPrimeraRedireccion () {

		HashMap hashMap = null;
		hashMap = this.getInformacionRedirecciones();
		Iterator iterador = null;
		String key = null;
		N38InformacionRedireccion n38InformacionRedireccion = null;
		// Returns the first non-null value in the map's iteration order, or null when the map is
		// empty; a map must already have been built.
		Set keySet = hashMap.keySet();
		iterador = keySet.iterator();
		while ( iterador.hasNext() ) {
				key = (String) iterador.next();
				n38InformacionRedireccion = ((N38InformacionRedireccion) hashMap.get(key));
				if ( n38InformacionRedireccion != null ) {
					break;
				}
		}
		return n38InformacionRedireccion;

	}

	public N38InformacionRedireccion obtenerSiguienteRedireccion ( String anteriorDominioDNS ) {

		N38InformacionRedireccion n38InformacionRedireccion = null;
		HashMap hashMap = this.getInformacionRedirecciones();
		try {
			// With null, the first listed domain is returned; otherwise the one after the given
			// domain. For [d1,d2,d3], d1 gives d2 and d3 gives index 3, which throws and yields
			// null. A domain not in the list gives indexOf -1, so index 0, and d1 is returned.
			if ( anteriorDominioDNS == null ) {
				n38InformacionRedireccion = ((N38InformacionRedireccion) hashMap.get(this.listaDominiosDNS.get(0) ));
				return n38InformacionRedireccion;
			} else {
				String siguienteDominio = (String) this.listaDominiosDNS.get( this.listaDominiosDNS.indexOf( anteriorDominioDNS ) + 1);
				n38InformacionRedireccion = ((N38InformacionRedireccion) hashMap.get( siguienteDominio ));
				return n38InformacionRedireccion;
			}
		} catch ( IndexOutOfBoundsException iooe ) {
			// No hay más redirecciones
		}
		return n38InformacionRedireccion;

	}

	private void obtenerInfRedirecciones (HashMap datosPOST) {

		// Each field is copied straight from its posted key; a missing key leaves null, and
		// dominioWeb is not read here, only through its setter.
		setUrlFinal((String)datosPOST.get("n38urlfinal"));
		this.urlAppLogin = (String)datosPOST.get("n38loginasociado");
		this.hashInfoRedirecciones = new HashMap();
		listaDominiosDNS = new ArrayList();
		this.UrlDominioWeb = (String)datosPOST.get("n38urldominioweb");
		this.ip = (String)datosPOST.get("ip");
		this.N38API = (String)datosPOST.get("N38API");
		this.n38uidsesionglobal = (String) datosPOST.get("n38uidsesionglobal");
		this.marcaExisteSesionGlobal = (String) datosPOST.get("existeSesionGlobal");
		this.n38DominioUid = (String)datosPOST.get("n38dominiouid");
		this.urlSGSD = (String)datosPOST.get("n38urlsgsd");
		this.urlOrigen = (String)datosPOST.get("urlorigen");
		this.n38UidSesion = (String)datosPOST.get("n38uidsesion");
		this.n38Firma = (String)datosPOST.get("n38valorhash");
		this.urlNucleoEstrella = (String)datosPOST.get("n38urldispatcher");
		this.n38dominiocomuncookie = (String)datosPOST.get("n38dominiocomuncookie");
		this.n38uidsistemaxlents = (String)datosPOST.get("n38uidsistemaxlnets");

	}

	/**
	 * Devuelve los parámetros recibidos junto con los valores necesarios
	 * para continuar en la siguiente redirección.
	 */
	public HashMap obtenerHashMap2Redirect() {

		// Values are written over the same keys in hashParametrosRecibidos, null values included,
		// and that map itself is returned, so changes a caller makes to it change this object's
		// state.
		HashMap hmpDatosRedirect = new HashMap();

		hmpDatosRedirect.put("n38dominiouid",getN38DominioUid());
		hmpDatosRedirect.put("n38urlfinal",getUrlFinal());
		hmpDatosRedirect.put("urlorigen",getUrlOrigen());
		hmpDatosRedirect.put("n38uidsesion",getN38UidSesion());
		hmpDatosRedirect.put("n38valorhash",getN38Firma());
		hmpDatosRedirect.put("n38urldispatcher",getUrlNucleoEstrella());
		hmpDatosRedirect.put("ip",getIp());
		hmpDatosRedirect.put("n38urldominioweb",getUrlDominioWeb());
		hmpDatosRedirect.put("n38dominioweb",getDominioWeb());
		// N38API solo se pasa una vez
		if ( getN38API() != null) {
			hmpDatosRedirect.put("N38API",getN38API());
			setN38API(null);
		} else {
			hashParametrosRecibidos.remove("N38API");
		}
		hmpDatosRedirect.put("n38urlsgsd",getUrlSGSD());
		hmpDatosRedirect.put("existeSesionGlobal",getMarcaExisteSesionGlobal());
		hmpDatosRedirect.put("n38uidsesionglobal",getUidSesionGlobal());
		hmpDatosRedirect.put("n38loginasociado",getUrlAppLogin());
		hmpDatosRedirect.put("n38dominiocomuncookie",getN38DominioComunCookie());
		hmpDatosRedirect.put("n38uidsistemaxlnets",getN38uidsistemaxlents());

		hashParametrosRecibidos.putAll(hmpDatosRedirect);

		/* Para trazas */ N38LogManager.getCat (this.getClass().getName(),Log.DEBUG,new StringBuffer("obtenerHashMap2Redirect: ").append(hashParametrosRecibidos).toString());

		return hashParametrosRecibidos;

	}//fin obtenerHashMap2Redirect

	public String getN38uidsistemaxlents() {
		return this.n38uidsistemaxlents;
	}

	public static void main (String args[]) {

		try {

			// Loads the properties, fetches a domain document, builds the object with an empty
			// posted map, then writes it to "t.tmp" and reads it back. The second print shows
			// which values survive serialization, with the transient logger and XPath helper
			// restored as null.
			new N38Constantes("config/n38a/n38a.properties");

			FileOutputStream fobjectOut = new FileOutputStream("t.tmp");
			FileInputStream fobjectIn  = new FileInputStream("t.tmp");

			ObjectOutputStream objectOut = new ObjectOutputStream(fobjectOut);
			ObjectInputStream objectIn = new ObjectInputStream(fobjectIn);

			N38GestorDominios gestor = N38GestorDominios.getInstancia();

			Document dominio = gestor.getN38Dominio(null,"192.168.222.35");

			N38InformacionRedirecciones infRed = new N38InformacionRedirecciones(dominio,new HashMap());

			System.out.println(new StringBuffer("El objeto al crearlo vale: ").append(infRed.obtenerHashMap2Redirect()).toString());

			objectOut.writeObject(infRed);

			objectOut.close();
			infRed = null;

			infRed = (N38InformacionRedirecciones)objectIn.readObject();
			objectIn.close();

			System.out.println(new StringBuffer("El objeto recuperado vale: ").append(infRed.obtenerHashMap2Redirect()).toString());


		} catch (Exception e) {
			System.out.println(new StringBuffer("Excepcionnnnnnnnnnn").append(e).toString());
			e.printStackTrace();
		}
	}

}
