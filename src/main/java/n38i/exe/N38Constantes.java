package n38i.exe;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

import n38i.exe.constantesdist.N38MapeosErrores;
import n38i.exe.constantesdist.N38PathsFileSystemConocidos;

import stec.net.Codecs;

/**
 * N38Constantes <br />
 */
public class N38Constantes implements N38MapeosErrores, N38PathsFileSystemConocidos {

	// PROPIEDADES
	public N38Propiedades propiedades;

	// PROPIEDADES DE JAVA
	private Properties propiedadesSistema;

	public static String[] n38CodigoErrores;
	public static String[] n38ListaServidoresCEDE;
	public static String[] n38ListaServidoresSesion;

	public static String n38NombreFicheroPropiedades = "";

	// VALORES ESTATICOS
	public static String n38PathXmlError = "";
	public static String n38ProveedorURL = "";
	public static String n38InitialContextFactory = "";

	public static String n38TimeOutGestorConexiones;
	public static String n38TimeOutConexion;
	public static String n38CookieFirma;
	public static String n38PathEntorno = "";
	public static String n38ProtocoloCabecera;
	public static String n38ProtocoloSeparador;
	public static String n38ParserXML;
	public static String n38ComponenteParser;
	public static String n38ComponenteProtocolo;
	public static String n38TimeOutInputStream;
	public static String n38KeyRC4;
	public static String n38LongitudPassword;
	// Clave usada para desencriptar en n38Decrypt
	public static final String n38Zona = "CLAVE_RC4_PLACEHOLDER";
	public static String n38Estado;
	public static String n38Cabecera;
	public static String n38FicheroLog;
	public static String n38Log;
	public static String n38ErrorLecturaCabecera;
	public static final String n38TipoServicioGS = "GS";
	public static final String n38TipoServicioCEDE = "CEDE";
	//Parametro de configuracion independiente de Posix/Unix
	public static String n38SeparadorFichero;
	//Parametro de configuracion que define el directorio de trabajo inicial -> Perfil.
	public static String n38Root;
	public static String n38FileEncoding;
	public static Hashtable n38HashServidores;

	/**
	 * Static and shared by every instance; each constructor builds a new table, which drops any
	 * default added earlier with addConstantePorDefecto.
	 */
	private static Hashtable n38HashConstantesPorDefecto;

	public static final String n38XMLError116 = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>"
			+ "<n38><error codigo=\"E116\">"
			+ "<descripcionCA>error numero 116</descripcionCA>"
			+ "<descripcionEU>116 zenbaki akatxa</descripcionEU><componente>n38i</componente>"
			+ "<motivo>Excepcion debida a fallo en Informacion de </motivo></error></n38>";

	public static String n38Componente;

	public static final String XML_ERROR_COMPONENTE = "componente";

	public static String n38tiempoRefrescoCacheDominios = null;
	public static String n38FuncionamientoDistribuido = null;
	public static String n38EJBInterpreteParser = null;

	public N38Constantes() {
	}

	/**
	 * A repeated name replaces the earlier array; callers mostly read element 0.
	 */
	public void addConstantePorDefecto(String constante, String[] valores) {
		n38HashConstantesPorDefecto.put(constante, valores);
	}

	/**
	 * Element 0 of each array is the value used. Names with no entry here, such as n38FicheroLog,
	 * n38KeyRC4 or n38Estado, fall back to {"1"} in n38GetConstante.
	 */
	private void inicializarHashConstantesPorDefecto() {
		// Valores por defecto del archivo ficheros
		String[] codigoErrores = { "W009", "E115", "I001", "E000", "E004" };
		String[] n38Log = { "false", "" };
		String[] n38PathXmlError = { "", "" };
		String[] n38ErrorLecturaCabecera = { "E004", "" };
		String[] n38TimeOutGestorConexiones = { "50000", "" };
		String[] n38TimeOutConexion = { "50000" };
		String[] n38ProveedorURL = { "t3://localhost:7001", "" };
		String[] n38InitialContextFactory = { "com.beasys.com.jndi.WLEInitialContextFactory", "" };
		String[] n38ProtocoloCabecera = { "pn38", "" };
		String[] n38ProtocoloSeparador = { "@", "" };
		String[] n38ParserXML = { "javax.xml.parsers.SAXParser", "" };
		String[] n38ComponenteParser = { "cp", "" };

		String[] n38TimeOutInputStream = { "50000", "" };
		String[] n38LongitudPassword = { "8", "" };
		String[] n38FileEncoding = { "UTF8", "" };
		String[] n38Componente = { "Componente por defecto", "" };
		String[] n38Cabecera = { "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>", "" };
		String[] n38tiempoRefrescoCacheDominios = { "90000", "" };
		String[] n38FuncionamientoDistribuido = { "true", "" };
		String[] n38EJBInterpreteParser = { "false", "" };
		// Without a list in the file no server is registered for the service
		String[] n38ListaServidores = {};
		addConstantePorDefecto("n38CodigoErrores", codigoErrores);
		addConstantePorDefecto("n38Log", n38Log);
		addConstantePorDefecto("n38PathXmlError", n38PathXmlError);
		addConstantePorDefecto("n38ErrorLecturaCabecera", n38ErrorLecturaCabecera);
		addConstantePorDefecto("n38TimeOutGestorConexiones", n38TimeOutGestorConexiones);
		addConstantePorDefecto("n38TimeOutConexion", n38TimeOutConexion);
		addConstantePorDefecto("n38ProveedorURL", n38ProveedorURL);
		addConstantePorDefecto("n38InitialContextFactory", n38InitialContextFactory);
		addConstantePorDefecto("n38ProtocoloCabecera", n38ProtocoloCabecera);
		addConstantePorDefecto("n38ProtocoloSeparador", n38ProtocoloSeparador);
		addConstantePorDefecto("n38ParserXML", n38ParserXML);
		addConstantePorDefecto("n38ComponenteParser", n38ComponenteParser);

		addConstantePorDefecto("n38TimeOutInputStream", n38TimeOutInputStream);
		addConstantePorDefecto("n38LongitudPassword", n38LongitudPassword);
		addConstantePorDefecto("n38Cabecera", n38Cabecera);
		addConstantePorDefecto("n38FileEncoding", n38FileEncoding);

		addConstantePorDefecto("n38Componente", n38Componente);
		addConstantePorDefecto("n38tiempoRefrescoCacheDominios", n38tiempoRefrescoCacheDominios);

		addConstantePorDefecto("n38FuncionamientoDistribuido", n38FuncionamientoDistribuido);
		addConstantePorDefecto("n38EJBInterpreteParser", n38EJBInterpreteParser);
		addConstantePorDefecto("n38ListaServidoresSesion", n38ListaServidores);
		addConstantePorDefecto("n38ListaServidoresCEDE", n38ListaServidores);
	}
	
	/**
	 * False until the one-argument constructor has created n38HashServidores.
	 */
	public static boolean contieneKEY(String key){
		
		if(n38HashServidores!=null){
			return n38HashServidores.containsKey(key);
		}
		return false;
	}
	
	/**
	 * Constructor de la clase N38Constantes
	 * 
	 * @param nombreFicheroConfiguracion
	 *            Parametro indicado el nombre del fichero de configuracion donde estan las constantes
	 * @param intTipoCarga
	 *            El tipo de Carga.
	 */
	public N38Constantes(String nombreFicheroConfiguracion, int intTipoCarga) {

		// Cargamos el path del entorno
		n38DependeDelEntorno(nombreFicheroConfiguracion);

		// INICIALIZAMOS EL HASH CON CONSTANTES POR DEFECTO
		// Creamos el HashTable con nombreConstante como Key y un String[] como value
		n38HashConstantesPorDefecto = new Hashtable();
		inicializarHashConstantesPorDefecto();

		// LEE PROPIEDADES DEL FICHERO
		propiedades = new N38Propiedades(n38PathEntorno);

		// Here the stored name is the full prefixed path; the one-argument constructor stores the
		// name as passed.
		n38NombreFicheroPropiedades = n38PathEntorno;

		// Cargamos el path del entorno
		n38DependeDelEntorno(nombreFicheroConfiguracion);

		// INICIALIZAMOS EL HASH CON CONSTANTES POR DEFECTO
		// Creamos el HashTable con nombreConstante como Key y un String[] como value
		n38HashConstantesPorDefecto = new Hashtable();
		// Rebuilds the environment path and defaults; propiedades was already loaded above and is
		// what the next lookup reads.
		inicializarHashConstantesPorDefecto();

		try {

			// Only this constant is refreshed on this path; the other statics keep whatever values
			// they already had.
			n38FuncionamientoDistribuido = ((String[]) n38GetConstante("n38FuncionamientoDistribuido"))[0];

		} catch (N38Excepcion e) {
			e.printStackTrace();
		}
	}

	/**
	 * Constructor de la clase N38Constantes
	 * 
	 * @param nombreFicheroConfiguracion
	 *            Parametro indicado el nombre del fichero de configuracion donde estan las constantes
	 */
	public N38Constantes(String nombreFicheroConfiguracion) throws N38Excepcion {

		// Cargamos el path del entorno
		n38DependeDelEntorno(nombreFicheroConfiguracion);

		// INICIALIZAMOS EL HASH CON CONSTANTES POR DEFECTO
		// Creamos el HashTable con nombreConstante como Key y un String[] como value
		n38HashConstantesPorDefecto = new Hashtable();
		// Must run before any n38GetConstante call, since every missing value falls back to this
		// table.
		inicializarHashConstantesPorDefecto();

		// LEE PROPIEDADES DEL FICHERO
		propiedades = new N38Propiedades(n38PathEntorno);

		// LEE PROPIEDADES DE JAVA.LANG.SYSTEM
		propiedadesSistema = System.getProperties();

		// CARGA DE LAS CONSTANTES
		// n38FileEncoding.
		n38FileEncoding = ((String[]) n38GetConstante("n38FileEncoding"))[0];
		// APLICO CODIFICACION DE FICHEROS
		propiedadesSistema.put("file.encoding", n38FileEncoding);

		// n38Log.
		n38Log = ((String[]) n38GetConstante("n38Log"))[0];
		// n38FicheroLog.
		n38FicheroLog = ((String[]) n38GetConstante("n38FicheroLog"))[0];
		// n38CodigoErrores.
		n38CodigoErrores = (String[]) n38GetConstante("n38CodigoErrores");
		// n38ListaServidoresCEDE
		n38ListaServidoresCEDE = (String[]) n38GetConstante("n38ListaServidoresCEDE");
		// A missing list comes back as its empty default, so the checks below add only the services
		// that the file lists.
		n38ListaServidoresSesion = (String[]) n38GetConstante("n38ListaServidoresSesion");
		// n38PathXmlError.
		n38PathXmlError = ((String[]) n38GetConstante("n38PathXmlError"))[0];
		// n38ErrorLecturaCabecera.
		n38ErrorLecturaCabecera = ((String[]) n38GetConstante("n38ErrorLecturaCabecera"))[0];
		// n38TimeOutGestorConexiones.
		n38TimeOutGestorConexiones = ((String[]) n38GetConstante("n38TimeOutGestorConexiones"))[0];
		// n38TimeOutConexion.
		n38TimeOutConexion = ((String[]) n38GetConstante("n38TimeOutConexion"))[0];
		// n38CookieFirma.
		n38CookieFirma = ((String[]) n38GetConstante("n38CookieFirma"))[0];

		n38ProveedorURL = ((String[]) n38GetConstante("n38ProveedorURL"))[0];
		n38InitialContextFactory = ((String[]) n38GetConstante("n38InitialContextFactory"))[0];
		n38ProtocoloCabecera = ((String[]) n38GetConstante("n38ProtocoloCabecera"))[0];
		n38ProtocoloSeparador = ((String[]) n38GetConstante("n38ProtocoloSeparador"))[0];
		n38ParserXML = ((String[]) n38GetConstante("n38ParserXML"))[0];
		n38ComponenteParser = ((String[]) n38GetConstante("n38ComponenteParser"))[0];
		n38ComponenteProtocolo = ((String[]) n38GetConstante("n38ComponenteProtocolo"))[0];

		n38TimeOutInputStream = ((String[]) n38GetConstante("n38TimeOutInputStream"))[0];
		// No default exists for this name, so an absent key reads as "1".
		n38KeyRC4 = ((String[]) n38GetConstante("n38KeyRC4"))[0];
		n38LongitudPassword = ((String[]) n38GetConstante("n38LongitudPassword"))[0];
		n38Cabecera = ((String[]) n38GetConstante("n38Cabecera"))[0];
		n38Componente = ((String[]) n38GetConstante("n38Componente"))[0];

		// Contiene el path del fichero de configuración, independiente del SO
		n38NombreFicheroPropiedades = nombreFicheroConfiguracion;
		// Contiene el perfil cargado
		n38Estado = ((String[]) n38GetConstante("n38Estado"))[0];

		// Creacion del HashTable de Servidores 
		n38HashServidores = new Hashtable();

		// Añadimos al HashTable el valor de las constantes a conectarse
		if ((n38ListaServidoresSesion != null) && (n38ListaServidoresSesion.length > 0))
			n38HashServidores.put(n38TipoServicioGS, n38ListaServidoresSesion);
		if ((n38ListaServidoresCEDE != null) && (n38ListaServidoresCEDE.length > 0))
			n38HashServidores.put(n38TipoServicioCEDE, n38ListaServidoresCEDE);
		
		n38tiempoRefrescoCacheDominios = ((String[]) n38GetConstante("n38tiempoRefrescoCacheDominios"))[0];
		n38FuncionamientoDistribuido = ((String[]) n38GetConstante("n38FuncionamientoDistribuido"))[0];
		n38EJBInterpreteParser = ((String[]) n38GetConstante("n38EJBInterpreteParser"))[0];

		// Logging happens only for "true" in any case; the default is "false". The RC4 key is
		// masked in the output.
		if (n38Log.equalsIgnoreCase("true")) {

			Log log = new Log(getClass().getName(), n38FicheroLog);

			log.getCat(Log.DEBUG, "------------------------------------------------------");
			log.getCat(Log.DEBUG, "---------------- Clase N38Constantes -----------------");
			log.getCat(Log.DEBUG, "-------   CONSTANTES CARGADAS   ----------------------");
			log.getCat(Log.DEBUG, "------------------------------------------------------");
			log.getCat(Log.DEBUG, "----   n38FileEncoding -> " + n38FileEncoding);
			log.getCat(Log.DEBUG, "----   n38Log -> " + n38Log);
			log.getCat(Log.DEBUG, "----   n38FicheroLog  -> " + n38FicheroLog);
			log.getCat(Log.DEBUG, "----   n38PathXmlError -> " + n38PathXmlError);
			log.getCat(Log.DEBUG, "----   n38ErrorLecturaCabecera -> " + n38ErrorLecturaCabecera);
			log.getCat(Log.DEBUG, "----   n38TimeOutGestorConexiones -> " + n38TimeOutGestorConexiones);
			log.getCat(Log.DEBUG, "----   n38TimeOutConexion -> " + n38TimeOutConexion);
			log.getCat(Log.DEBUG, "----   n38CookieFirma  -> " + n38CookieFirma);
			log.getCat(Log.DEBUG, "----   n38ProveedorURL -> " + n38ProveedorURL);
			log.getCat(Log.DEBUG, "----   n38InitialContextFactory -> " + n38InitialContextFactory);
			log.getCat(Log.DEBUG, "----   n38ProtocoloCabecera -> " + n38ProtocoloCabecera);
			log.getCat(Log.DEBUG, "----   n38ProtocoloSeparador -> " + n38ProtocoloSeparador);
			log.getCat(Log.DEBUG, "----   n38ParserXML -> " + n38ParserXML);
			log.getCat(Log.DEBUG, "----   n38ComponenteParser -> " + n38ComponenteParser);
			log.getCat(Log.DEBUG, "----   n38ComponenteProtocolo -> " + n38ComponenteProtocolo);
			log.getCat(Log.DEBUG, "----   n38TimeOutInputStream -> " + n38TimeOutInputStream);
			log.getCat(Log.DEBUG, "----   n38KeyRC4 -> " + "xxxxxxxx");
			log.getCat(Log.DEBUG, "----   n38LongitudPassword -> " + n38LongitudPassword);
			log.getCat(Log.DEBUG, "----   n38Cabecera  -> " + n38Cabecera);
			log.getCat(Log.DEBUG, "----   n38Componente  -> " + n38Componente);
			log.getCat(Log.DEBUG, "----   n38NombreFicheroPropiedades  -> " + n38NombreFicheroPropiedades);
			log.getCat(Log.DEBUG, "----   n38Estado  -> " + n38Estado);
			

		}

	}// Fin del Constructo de la Clase N38Constantes

	/**
	 * Se setean las variables de las listas de servidores
	 * 
	 * @param key
	 * @param lista
	 */
	public static void setItemHashServidores(String key, String[] lista) {
		// Never overwrites an existing key and ignores null or empty lists. Needs
		// n38HashServidores from the one-argument constructor; before that it throws
		// NullPointerException.
		if ((lista != null) && (lista.length > 0) && (!n38HashServidores.containsKey(key)))
			n38HashServidores.put(key, lista);
	}

	// GETTERS DE LAS CONSTANTES
	/**
	 * Funcion que devuelve el valor de la constante buscada
	 * 
	 * @param id
	 *            Nombre de la constante a obtener el valor
	 * @return <b>Object </b> El valor de la constante encontrada
	 */
	public Object n38GetConstante(String id) throws N38Excepcion {
		// Any exception while reading, including the W014 thrown below for an empty value list, is
		// caught here and answered from the defaults, so no exception leaves this method.
		ArrayList vectorValores = null;
		String[] arrayValores = null;

		try {

			// COGEMOS EL PUNTERO A LA ENTRADA DEL FICHERO DE CONFIGURACION DE NIVEL SUPERIOR
			N38Entrada entradas = propiedades.n38GetRegistro("ficheroConfiguracion");
			// GET DEL PUNTERO AL PARAMETRO DE LA ENTRADA DE LA CONFIGURACION
			N38ParametroXML parametro = entradas.getParametro(id);
			vectorValores = parametro.n38getValores();

			// COMPROBAMOS QUE EL PUNTERO SEA NO NULO Y QUE NO ESTE LA LISTA VACIA
			if (vectorValores != null && !vectorValores.isEmpty()) {

				// PASAMOS TODOS LOS VALORES AL VECTOR
				arrayValores = new String[vectorValores.size()];
				for (int i = 0; i < vectorValores.size(); i++)
					arrayValores[i] = (String) vectorValores.get(i);
			} else {
				// NO TIENE NINGUN VALOR
				throw new N38Excepcion("W014");
			}

		} catch (Exception e) {

			// SI HAY UNA EXCEPCION BUSCAMOS EN EL HASH CONSTANTES POR DEFECTO
			String[] constantePorDefecto = (String[]) n38HashConstantesPorDefecto.get(id);
			// Returned for names with no default, so callers indexing [0] always get a value.
			String[] constantePorDefectoAux = { "1" };

			return constantePorDefecto == null ? constantePorDefectoAux : constantePorDefecto;

		}

		// DEVOLVEMOS EL STRING ENCONTRADO
		return arrayValores;
	}// Fin del Metodo n38GetConstante(String id)

	// FUNCION PARA DESENCRIPTAR
	/**
	 * Funcion que permite Desencriptar algun String
	 * 
	 * @param variableEncriptada
	 *            El String a desencriptar
	 * @return <b>String </b> El String ya desencriptado
	 */
	public String n38Decrypt(String variableEncriptada) {
		// PASAMOS DE BASE64
		byte variableEncript[] = Codecs.base64Decode(variableEncriptada.getBytes());
		// INICIALIZAMOS EL DESENCRIPTATOR
		Rc4Cipher descifrado = new Rc4Cipher(n38Zona);
		byte textoDesCifrado[] = new byte[variableEncriptada.length()];
		// DESENCRIPTAMOS
		descifrado.decrypt(variableEncript, 0, textoDesCifrado, 0, 0);
		// DEVOLVEMOS LA VARIABLE SIN ESPACIOS
		return new String(textoDesCifrado).trim();
	}// Fin del Metodo n38Decrypt(String variableEncriptada)

	/**
	 * Añade en la url del componente el path del entorno para que cargue las constantes independientemente de SO
	 * 
	 * @param nombreFicheroConfiguracion
	 *            path del componente a añadir el del entorno
	 */
	private void n38DependeDelEntorno(String nombreFicheroConfiguracion) {
		// Sets the static n38PathEntorno, which callers then hand to N38Propiedades.
		n38PathEntorno = n38AnteponeEntorno(nombreFicheroConfiguracion);

		System.out.println("FICHERO DE CONFIGURACION -> " + n38PathEntorno);
	}// Fin del Metodo n38DependeDelEntorno(String nombreFicheroConfiguracion)

	/**
	 * Añade en la url del componente el path del entorno para que cargue las constantes independientemente de SO
	 * 
	 * @param nombreFichero
	 *            path del componente a añadir el del entorno
	 * @return <b>String </b> Devuelve un String con el path del componente añadiendole el del entorno
	 */
	public static String n38AnteponeEntorno(String nombreFichero) {
		// The N38ENTORNO system property must be set; if it is absent, endsWith is called on null.
		// Example: "/env" + "f.xml" gives "/env/f.xml", "/env/" + "/f.xml" gives "/env/f.xml", and
		// with one slash on either side the two are joined as they are.
		String n38Entorno = "";
		n38Entorno = System.getProperty("N38ENTORNO");
		
		if (!n38Entorno.endsWith("/") && !nombreFichero.startsWith("/")) {
			return n38Entorno + "/" + nombreFichero;
		} else if (n38Entorno.endsWith("/") && nombreFichero.startsWith("/")) {
			return n38Entorno.substring(0, n38Entorno.length() - 1) + nombreFichero;
		}
		return n38Entorno + nombreFichero;

	}
}// Fin de la Clase N38Constantes
