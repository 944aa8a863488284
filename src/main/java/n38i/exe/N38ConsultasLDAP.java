package n38i.exe;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;

/**
 * Both queries search the whole subtree under rama and read only the first entry returned; other
 * matches are ignored.
 */
public class N38ConsultasLDAP {
	
	/**
	 * 
	 * Realiza una consulta LDAP que devolvera un unico campo.
	 * 
	 * @param filtro
	 * filtro de busqueda
	 * @param rama
	 * Ambito de la consulta. Se hacen consultas de tipo SCOPE_SUB.
	 * @param campo
	 * Campo a devolver por la consulta.
	 * @param conLDAP
	 * Conexión con servidor LDAP.
	 * @return
	 * @throws LDAPException
	 * @throws N38Excepcion
	 */
	public String[] consultaSimple(String filtro, String rama, String campo, LDAPConnection conLDAP) 
	throws LDAPException, N38Excepcion{
	    
	    int scope = LDAPConnection.SCOPE_SUB;
	    String[] arrCampos = {"objectclass", campo};
	    boolean attrsOnly = false;    
	    String [] arrValores = null;
	    
	    LDAPSearchResults ldapCursor = conLDAP.search(rama, scope, filtro, arrCampos, attrsOnly);
	    
	    // Returns null, not an empty array, when nothing matches.
	    if (!ldapCursor.hasMoreElements())
	        return null;
	    
	    LDAPEntry entrada = null;
	    LDAPAttribute atributo = null;
	    
	    entrada = ldapCursor.next();    
	    // If the first entry lacks campo, there is no value either.
	    atributo = entrada.getAttribute(campo);
	    if (atributo == null)
	        return null;
	    arrValores = atributo.getStringValueArray();
	    
	    return arrValores;
	}
	
	
	/**
	 * 
	 * Realiza una consulta LDAP que devolvera varios campos.
	 * 
	 * @param filtro
	 * filtro de busqueda
	 * @param rama
	 * Ambito de la consulta. Se hacen consultas de tipo SCOPE_SUB.
	 * @param arrCampos
	 * Campos a recuperar por la consulta.
	 * @param conLDAP
	 * Conexión con el servidor LDAP.
	 * @return
	 * Objeto de tipo N38HashMap (lista indexada por IDs) con un
	 * String[] de valores por campo.
	 * @throws LDAPException
	 * @throws N38Excepcion
	 */
	public N38HashMap consultaMultiple(String filtro, String rama, String[] arrCampos, LDAPConnection conLDAP) 
	throws LDAPException, N38Excepcion{
	    
	    N38HashMap listaCampoValor = new N38HashMap();
	    int scope = LDAPConnection.SCOPE_SUB;
	    boolean attrsOnly = false;
	    
	    LDAPSearchResults ldapCursor = conLDAP.search(rama, scope, filtro, arrCampos, attrsOnly);
	    
	    // Returns null rather than an empty map when nothing matches.
	    if (!ldapCursor.hasMoreElements())
	        return null;
	    
	    LDAPEntry entrada = null;
	    LDAPAttribute atributo = null;
	    String[] arrValores = null;
	    
	    entrada = ldapCursor.next();

	    // A field absent from that first entry is left out of the map; keys are the names exactly
	    // as passed.
	    for (int i = 0; i < arrCampos.length; i++) {    	    	
	    	atributo = entrada.getAttribute(arrCampos[i]);
	    	if (atributo == null)
	    		continue;
	    	arrValores = atributo.getStringValueArray();
	    	listaCampoValor.put(arrCampos[i], arrValores);
		    
	    }
	    
	    return listaCampoValor;
	}
}
