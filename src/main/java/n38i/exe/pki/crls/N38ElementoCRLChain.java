package n38i.exe.pki.crls;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;

import n38i.exe.Log;
import n38i.exe.N38Constantes;
import n38i.exe.N38Excepcion;
import n38i.exe.N38InterfaceLog;
import n38i.exe.N38LogManager;
import n38i.exe.pki.N38GeneradorExcepcionCertificado;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPEntry;

/**
 *
 * Representa la información relativa a las CRLs y ARLs de cada PA: x509CRLs, x509ARLs y Certificado
 * de PA.
 *
 */
public final class N38ElementoCRLChain extends N38GeneradorExcepcionCertificado
										implements N38ElementoPKI {

	/**
     * Almacena al certificado raiz asociado a la Autoridad de Certificación.
     **/
    private X509Certificate certificado = null;

    /**
     * Almacena la CRL de la Autoridad de Certificación.
     **/
    private X509CRL crl = null;

    /**
     * Almacena la ARL de la Autoridad de Certificación.
     **/
    private X509CRL arl = null;

    /**
     * Almacena el subject de la Autoridad de Certificación.
     **/
    private String subject = null;

    /**
     * Almacena el nombre del emisor del certificado o de la última lista de revocación cargada.
     **/
    private String revocador = null;

    /**
     * Almacena la última vez que se modificó el objeto.
     **/
    private long n38UltimaModificacion = 0;

    /**
     * Almacena la entrada LDAP correspondiente al OU donde se codifica la CA.
     **/
    private LDAPEntry entradaLDAP = null;

	private N38LogManager logManager = null;

	private N38InterfaceLog miLog = null;

	//********** CONSTRUCTORES Y FUNCIONES PUBLICAS *******************//

	/**
	*
	* Constructor por defecto (carga el log).
	*
	*/
	public N38ElementoCRLChain(){
		logManager = N38LogManager.getInstancia();
		miLog = N38LogManager.creaLog( this.getClass().getName(),N38Constantes.n38FicheroLog);
		miLog.getCat(Log.DEBUG,"N38ElementoCRLChain ()");
	}

   /**
    *
	* Crea el elemento a partir de la entrada LDAP de la Autoridad de Certificación.
	*
    * @throws N38Excepcion Encapsula las excepciones propias.
    * @throws Exception Encapsula otras excepciones.
	*
    */
	public N38ElementoCRLChain (LDAPEntry p_entradaLDAP)
						throws N38Excepcion, Exception{

		logManager = N38LogManager.getInstancia();
		miLog = N38LogManager.creaLog( this.getClass().getName(),N38Constantes.n38FicheroLog);
		miLog.getCat(Log.DEBUG,"N38ElementoCRLChain (entradaLDAP)");

		//Carga el Elemento en memoria
		cargarElemento(p_entradaLDAP);

		//Modifica la entradaLDAP del elemento creado
		this.setEntradaLDAP(p_entradaLDAP);

	}


	//********** FUNCIONES PRIVADAS *******************//

	/**
	 * Recoge de la entrada LDAP la fecha de modificación, el certificado de la CA, su CRL y su ARL.
     *
	 * @param entradaLDAP entrada del directorio con la información de la CA.
	 * @throws N38Excepcion Encapsula las excepciones propias.
	 * @throws Exception Encapsula otras excepciones.
	 *
	 */
	private void cargarElemento(LDAPEntry entradaLDAP) throws N38Excepcion, Exception{

		try{

			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			LDAPAttribute atributo = null;
			ByteArrayInputStream bais = null;

			/**
	  		 * Nuevo valor: se recoge el modifytimestamp al cargar el objeto.
	  		 */
	  		miLog.getCat(Log.DEBUG,"Va a recoger el atributo modifytimestamp ; " + new Date(System.currentTimeMillis()));
	  		atributo = entradaLDAP.getAttribute("modifytimestamp");
	  		miLog.getCat(Log.DEBUG,"modifytimestamp -> " + atributo.getStringValueArray()[0]);
	  		String modifytimestamp = atributo.getStringValueArray()[0];
	  		miLog.getCat(Log.DEBUG,"modifytimestamp -> " + modifytimestamp);
	  		this.n38UltimaModificacion = Long.parseLong(modifytimestamp.substring(0,modifytimestamp.length()-1));

	  		/**
	  		 * Se recoge el certificado de la Autoridad.
	  		 */

	  		miLog.getCat(Log.DEBUG,"Va a recoger el atributo cacertificate;binary ; " + new Date(System.currentTimeMillis()));

	  		atributo = entradaLDAP.getAttribute("cacertificate;binary");
	  		//por si no esta codificado en binario
	  		if (atributo==null){
		  		miLog.getCat(Log.DEBUG,"cacertificate;binary No existe -> intenta cacertificate");
	  			atributo = entradaLDAP.getAttribute("cacertificate");
	  		}

	  		Enumeration e = null;
	  		e = atributo.getByteValues();
	  		bais = new ByteArrayInputStream ((byte[])e.nextElement());
	  		//cargando el certificado en memoria
			while (bais.available()>0){
				this.certificado = (X509Certificate)cf.generateCertificate(bais);
			}
	  		bais.close();

	  		//Se recibe el subjectDN del certificado de la CA.
			subject = this.certificado.getSubjectDN().toString();

			miLog.getCat(Log.DEBUG,"Ha recogido el Subject -> " + subject + " ; " + new Date(System.currentTimeMillis()));

			revocador = certificado.getIssuerDN().getName();

			/**
			 * 	Se recibe la CRL con los certificados revocados por la AC.
			 *	Es posible que no haya revocados!!!
			 */

			//el atributo lo recojo nulo por si no tiene CRL
			atributo = null;

			miLog.getCat(Log.DEBUG,"Va a recoger el atributo certificaterevocationlist;binary ; " + new Date(System.currentTimeMillis()));

	  		atributo = entradaLDAP.getAttribute("certificaterevocationlist;binary");

	  		//por si no esta codificado en binario
	  		if (atributo==null) {
		  			miLog.getCat(Log.DEBUG,"certificaterevocationlist;binary No existe -> intenta certificaterevocationlist");
			  		atributo = entradaLDAP.getAttribute("certificaterevocationlist");
	  		}

	  		if (atributo==null) {
		  			miLog.getCat(Log.DEBUG,"No tengo CRL para -> " + subject + " ; " + new Date(System.currentTimeMillis()));
	  		}
	  		else{
		  			e = null;
		  			bais = null;
		  			e = atributo.getByteValues();
		  			cf = CertificateFactory.getInstance("X.509");
		  			miLog.getCat(Log.DEBUG,"Va a recoger la CRL ; " + new Date(System.currentTimeMillis()));
		  			byte[] a = (byte [])e.nextElement();

		  			if (a.length>0){
			  			bais = new ByteArrayInputStream (a);
			  			//cargando la CRL en memoria
				  		this.crl = (X509CRL)cf.generateCRL(bais);
	        			miLog.getCat(Log.DEBUG,"CRL -> " + this.crl.toString() + " ; " + new Date(System.currentTimeMillis()));
			  			bais.close();
			  			revocador = this.crl.getIssuerDN().getName();
		  			} else {
			  			miLog.getCat(Log.DEBUG,"No Hay CRL ; " + new Date(System.currentTimeMillis()));
			  			miLog.getCat(Log.DEBUG,"No Hay CRL");
			  		}

	  		}

			/**
			 * 	Se recibe la ARL con las CRLs  revocadas por la AC.
			 *	Es posible que no haya ARL.
			 */

			//el atributo lo recojo nulo por si no tiene ARL
			atributo = null;

			miLog.getCat(Log.DEBUG,"Va a recoger el atributo authorityrevocationlist;binary ; " + new Date(System.currentTimeMillis()));
	  		atributo = entradaLDAP.getAttribute("authorityrevocationlist;binary");

	  		//por si tuviera puesto authorityrevocationlist en lugar de authorityrevocationlist;binary
	  		if (atributo == null){
		  		miLog.getCat(Log.DEBUG,"authorityrevocationlist;binary No existe -> intenta authorityrevocationlist");
		  		atributo = entradaLDAP.getAttribute("authorityrevocationlist");
	  		}

	  		//por si no existe atributo
	  		if (atributo == null){
		  		miLog.getCat(Log.DEBUG,"No tengo ARL para -> " + subject + " ; " + new Date(System.currentTimeMillis()));
	  		}
	  		else{
	  			e = null;
		  		bais = null;
		  		e = atributo.getByteValues();
		  		cf = CertificateFactory.getInstance("X.509");
		  		miLog.getCat(Log.DEBUG,"Va a recoger la ARL ; " + new Date(System.currentTimeMillis()));
		  		byte[] a = (byte [])e.nextElement();

		  		if (a.length>0){
			  		bais = new ByteArrayInputStream (a);
	       	  		miLog.getCat(Log.DEBUG,"va a generarlo -> " + (bais!=null));
			  		//cargando la ARL en memoria
				  	arl = (X509CRL)cf.generateCRL(bais);
	       	  		miLog.getCat(Log.DEBUG,"consigue generarlo");
	        		miLog.getCat(Log.DEBUG,"ARL -> " + this.arl.toString() + " ; " + new Date(System.currentTimeMillis()));
			  		bais.close();

			  		revocador = arl.getIssuerDN().getName();
	        	  	miLog.getCat(Log.DEBUG,"Revocador -> " + revocador);
		  		}
		  		else{
			 		miLog.getCat(Log.DEBUG,"No Hay ARL ; " + new Date(System.currentTimeMillis()));
			 		miLog.getCat(Log.DEBUG,"No Hay ARL");
			 	}
	  		}
		}
		catch(Throwable e){
			generarN38Excepcion(e);
		}
	}
	//********** METODOS GET Y SET *******************//
	public String getSubject(){return subject;}
	public String getRevocador(){return revocador;}
	public X509CRL getCrl(){return crl;}
	public X509CRL getArl(){return arl;}
	public X509Certificate getCertificado(){return certificado;}
	public long getN38UltimaModificacion(){return n38UltimaModificacion;}
	public LDAPEntry getEntradaLDAP() {	return entradaLDAP;	}
	public void setEntradaLDAP(LDAPEntry entrada) {	entradaLDAP = entrada; }

}
