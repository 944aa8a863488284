package n38i.exe;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPDN;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;

public class N38OrganizacionUsuario{

  private String raiz = null;
  private LDAPConnection conLDAP;
  private N38LogManager log = null;


  public N38OrganizacionUsuario(String raiz,LDAPConnection ldapConexion) throws Exception {
    this.conLDAP=ldapConexion;
    this.raiz=raiz;
  }

  public String obtenerN38OrganizacionDNI(String dni)
    throws LDAPException, N38Excepcion, Exception {
    String dn=null;
    String[] arrCampos = {"objectclass","dn"};
    LDAPSearchResults ldapCursor= this.conLDAP.search(this.raiz,LDAPConnection.SCOPE_SUB,new StringBuffer("(&(objectclass=n38persona)(dni=").append(escaparValorFiltro(dni)).append("))").toString(),arrCampos,false);
    if(ldapCursor.hasMoreElements()){
      LDAPEntry entrada=null;
      entrada=ldapCursor.next();
      dn=entrada.getDN();
      return(this.obtenerN38Organizacion(dn));
    }else{
      N38Excepcion excepcion= new N38Excepcion("E115");
      excepcion.setInfo(new StringBuffer("No se encuentra la persona -> ").append(dni).toString());
      throw excepcion;
    }
  }













  public String obtenerN38Organizacion(String dnUsuario) throws LDAPException,N38Excepcion,Exception{
    String o=null;
    try {
      this.log=N38LogManager.getInstancia();
      N38LogManager.addLog(this.getClass().getName());
      N38LogManager.getCat(this.getClass().getName(),Log.DEBUG,"Entro en obtenerN38Organizacion;");
      N38LogManager.getCat(this.getClass().getName(),Log.DEBUG,new StringBuffer("DN recibido -> ").append(dnUsuario).toString());



      o=this.obtenerValorRdnOrganizacion(dnUsuario);

      N38LogManager.getCat(this.getClass().getName(),Log.DEBUG,new StringBuffer("El 'o' de la organización es -> ").append(o).toString());

      String[] arrCampos = {"objectclass","o","n38uidorg"};
      N38LogManager.getCat(this.getClass().getName(),Log.DEBUG,new StringBuffer("Filtro pasado -> (&(objectclass=n38organization)(o=").append(escaparValorFiltro(o)).append("))").toString());
      LDAPSearchResults ldapCursor= this.conLDAP.search(this.raiz,LDAPConnection.SCOPE_ONE,new StringBuffer("(&(objectclass=n38organization)(o=").append(escaparValorFiltro(o)).append("))").toString(),arrCampos,false);
      if(ldapCursor.hasMoreElements()){
        LDAPEntry entrada=null;
        entrada=ldapCursor.next();
        String n38uidorg=entrada.getAttribute("n38uidorg").getStringValueArray()[0];
        N38LogManager.getCat(this.getClass().getName(),Log.DEBUG,new StringBuffer("Encuentra y devuelve n38uidorg -> ").append(n38uidorg).append(" como uid de la organización -> ").append(o).toString());
        return(n38uidorg);
      }else{
        N38Excepcion excepcion= new N38Excepcion("E115");
        excepcion.setInfo(new StringBuffer("No se encuentra la Organizacion -> ").append(o).toString());
        throw excepcion;
      }
    }
    catch(LDAPException e) {
      N38LogManager.getCat(this.getClass().getName(),Log.ERROR,new StringBuffer("En obtenerN38Organizacion se ha producido la LDAPException : ").append(e.toString()).toString());
      throw e;
    }
    catch(Exception ex){
      N38LogManager.getCat(this.getClass().getName(),Log.ERROR,new StringBuffer("En obtenerN38Organizacion se ha producido la Exception : ").append(ex.toString()).toString());
      throw ex;
    }
  }

  private static String escaparValorFiltro(String valor){
    if (valor == null){
      return null;
    }
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < valor.length(); i++){
      char c = valor.charAt(i);
      switch (c){
        case '\\': sb.append("\\5c"); break;
        case '*': sb.append("\\2a"); break;
        case '(': sb.append("\\28"); break;
        case ')': sb.append("\\29"); break;
        case '\u0000': sb.append("\\00"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  private String obtenerValorRdnOrganizacion(String dn){
    N38LogManager.getCat(this.getClass().getName(),Log.INFO,new StringBuffer("Entro en obtenerValorRdnOrganizacion para DN -> ").append(dn).toString());
    String[] rdns={};
    rdns=LDAPDN.explodeDN( dn, true);
    if (rdns!=null){
      N38LogManager.getCat(this.getClass().getName(),Log.INFO,new StringBuffer("Longitud del array de Rdn's -> ").append(rdns.length).toString());
      N38LogManager.getCat(this.getClass().getName(),Log.INFO,new StringBuffer("Organizacion -> ").append(rdns[rdns.length-2]).toString());
      return(rdns[rdns.length-2]);
    }else{
      return null;
    }
  }

}
