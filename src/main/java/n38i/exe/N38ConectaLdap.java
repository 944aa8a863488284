package n38i.exe;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;

/**
 * N38ConectaLdap
 */
public class N38ConectaLdap {

	private String maquinaLdap;
	private String puertoLdap;
	private String usuarioLdap;
	private String passwordLdap = null;
	private LDAPConnection conexionLDAP = null;

	private N38LogManager logManager = null;
	private N38InterfaceLog miLog = null;

	/**
	 * Constructor de la clase N38ConectaLdap.
	 * 
	 * @param maquina
	 *            Maquina LDAP donde esta ubicado el directorio.
	 * @param puerto
	 *            Puerto por el que se realiza la conexión.
	 * @param usuario
	 *            Usuario LDAP para la conexion.
	 * @param password
	 *            Password asociada al usuario LDAP.
	 */
	public N38ConectaLdap(String maquina, String puerto, String usuario,
			String password) {
		logManager = N38LogManager.getInstancia();
		miLog = N38LogManager.creaLog(getClass().getName(),
				N38Constantes.n38FicheroLog);

		miLog.getCat(Log.DEBUG, "N38ConectaLdap ()");

		maquinaLdap = maquina;
		puertoLdap = puerto;
		// Only the literal text "null", in any case, becomes a real null so the bind is anonymous;
		// any other value, including an empty string, is kept as given.
		if ("null".equalsIgnoreCase(usuario))
			usuarioLdap = null;
		else
			usuarioLdap = usuario;

		// Same rule as the user: "null" in any case means no password.
		if ("null".equalsIgnoreCase(password))
			this.passwordLdap = null;
		else
			this.passwordLdap = password;

		// La conexion no se realiza aqui, sino en getConexionLdap().
	}

	/**
	 * 
	 * Devuelve una conexión con el servidor LDAP.
	 * 
	 * Nota: Si ya existe una conexión activa se reutiliza
	 * 
	 * @return <b
	 *         >LDAPConnection</b> Conexión con servidor LDAP.
	 * @throws NumberFormatException
	 * @throws LDAPException
	 */
	public LDAPConnection getConexionLdap() throws NumberFormatException,
			LDAPException {

		// An existing connection is reused only while still connected; a dropped one is replaced
		// by a fresh LDAPConnection, not reconnected.
		if (this.conexionLDAP != null && this.conexionLDAP.isConnected()) {
			return this.conexionLDAP;
		}

		// Credentials are masked; only host and port reach the log. A non-numeric puerto fails in
		// parseInt after the new object is stored, and the next call replaces it.
		miLog
				.getCat(Log.DEBUG, "Intenta conectar a -> "
						+ this.maquinaLdap
						+ ":"
						+ this.puertoLdap
						+ " con -> "
						+ "xxxxxxxx"
						+ ","
						+ "xxxxxxxx");

		// Crear un objeto de conexión de LDAP
		this.conexionLDAP = new LDAPConnection();

		// Conectarse al servidor
		this.conexionLDAP.connect(this.maquinaLdap, Integer
				.parseInt(this.puertoLdap), this.usuarioLdap,
				this.passwordLdap);

		return this.conexionLDAP;
	}

	/**
	 * Destructor manual de la clase.
	 * 
	 * Desconecta la conexion con el servidor LDAP y libera las variables de
	 * clase.
	 */
	public void destruirN38ConectaLdap() {

		miLog.getCat(Log.DEBUG, "Libera Conexion LDAP");
		try {

			// Desconectarse del servidor
			if ((this.conexionLDAP != null) && (conexionLDAP.isConnected()))
				this.conexionLDAP.disconnect();

			if (this.conexionLDAP != null)
				this.conexionLDAP.finalize();

		} catch (LDAPException e) {
			miLog
					.getCat(Log.DEBUG,
							"EXCEPTION en N38ConectaLdap.destruirN38ConectaLdap () -> "
									+ e.getMessage());
			e.printStackTrace();
		} finally {
			// Runs even if disconnect fails, so the instance is spent: a later getConexionLdap
			// passes a null port to parseInt and gets NumberFormatException.
			maquinaLdap = null;
			puertoLdap = null;
			usuarioLdap = null;
			passwordLdap = null;
			conexionLDAP = null;
		}
	}

	/**
	 * Método usado para probar la clase.
	 * 
	 * @param args
	 *            args
	 */
	public static void main(String[] args) {

		// The "null" strings select an anonymous bind through the constructor rule.
		N38ConectaLdap n38ConectaLdap = new N38ConectaLdap("ldap-host.example", // MAQUINA
				"590", // PUERTO
				"null", // USUARIO
				"null"); // PASSWORD

		try {

			n38ConectaLdap.getConexionLdap();
			n38ConectaLdap.miLog.getCat(Log.DEBUG, "conecta");

			n38ConectaLdap.destruirN38ConectaLdap();
			n38ConectaLdap.miLog.getCat(Log.DEBUG, "desconecta");

		} catch (Exception ex) {

			n38ConectaLdap.miLog
					.getCat(Log.DEBUG,
							"N38Excepcion - N38ConectaLdap () - mensaje -> "
									+ ex.getMessage());
			ex.printStackTrace();

		}

	}
}
