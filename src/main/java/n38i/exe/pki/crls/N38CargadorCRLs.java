package n38i.exe.pki.crls;

import java.util.HashMap;

import n38i.exe.Log;
import n38i.exe.N38ConectaLdap;
import n38i.exe.N38Constantes;
import n38i.exe.N38Excepcion;
import n38i.exe.N38InterfaceLog;
import n38i.exe.N38LogManager;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;

/**
 * Componente que se encarga de cargar las CRLs de cada CAs en memoria a partir
 * del Directorio Configurador, cargando las entradas existentes en un HashMap que
 * contendrá los objetos X509CRL para cada Autoridad de Certificación.
 *
 */

public class N38CargadorCRLs {

    /**
	* Almacena el valor de la ruta en la que se encuentran los OU con la información de cada
	* autoridad de certificación.
	**/
	String baseDNcrls = null;

	/**
	* Conexión con el Directorio Configurador.
	**/
	LDAPConnection conexionLdap = null;

	private N38LogManager logManager = null;

	private N38InterfaceLog log = null;

    /**
    *
	* Crea el cargador con la ruta base de búsqueda en el directorio.
	*
    *
    * @param baseDN ruta base de la info a buscar
    */
	public N38CargadorCRLs(String baseDN){

		logManager = N38LogManager.getInstancia();
		log = N38LogManager.creaLog( this.getClass().getName(),N38Constantes.n38FicheroLog);
		log.getCat(Log.DEBUG,"N38CargadorCRLs (baseDN)");
		baseDNcrls = baseDN;
		log.getCat(Log.DEBUG,"baseDNcrls -> " + baseDNcrls);
	}


    /**
     * Obtiene las CRLs del directorio y genera un HashMap con sus elementos.
     *
     * @param conexion al directorio
     * @return HashMap con los elementos indexados por el subject de cada CA
     * @exception Exception
     */
    public HashMap obtenerCRLs(LDAPConnection conexion) throws LDAPException, N38Excepcion, Exception {

    	HashMap hashCRLs = null;
    	LDAPEntry entrada = null;
    	N38ElementoCRLChain elementoHashCRLs = null;
    	LDAPSearchResults ldapCursor = null;

    	conexionLdap = conexion;

    	ldapCursor = conexionLdap.search(baseDNcrls,LDAPConnection.SCOPE_SUB,"(objectclass=certificationAuthority)",null,false);

    	hashCRLs = new HashMap(ldapCursor.getCount());

    	while (ldapCursor.hasMoreElements()){

    		entrada = ldapCursor.next();

    		elementoHashCRLs = new N38ElementoCRLChain(entrada);

    		log.getCat(Log.DEBUG,"Revocador en N38CargadorCRLs -> " + elementoHashCRLs.getRevocador());
    		log.getCat(Log.DEBUG,"Va a imprimir Revocador");
    		log.getCat(Log.DEBUG,"Revocador en N38CargadorCRLs -> " + elementoHashCRLs.getRevocador());

    		hashCRLs.put(elementoHashCRLs.getSubject(),elementoHashCRLs);

    		log.getCat(Log.DEBUG,"Ha cargado Elemento en la lista");

    		entrada = null;
    		elementoHashCRLs = null;
    	}
    	return hashCRLs;
    }

	public static void main(String[] args) {

		N38ConectaLdap n38ConectaLdap = null;

    	n38ConectaLdap = new N38ConectaLdap("ldap.directorio.example","590",null,null);

    	N38CargadorCRLs n38CargadorCRLs = new N38CargadorCRLs("");

    	try{
	    	n38CargadorCRLs.obtenerCRLs(n38ConectaLdap.getConexionLdap());
    	}catch(Exception e){
    		n38CargadorCRLs.log.getCat(Log.DEBUG,"EXCEPCION -> " + e.getMessage());
    		e.printStackTrace();
    	}
	}
}
