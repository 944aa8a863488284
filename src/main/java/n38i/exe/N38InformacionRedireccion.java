package n38i.exe;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Esta clase contiene toda la informacion que necesitan
 * los modelos de gestion con redireccin para dirigir
 * al cliente hacia su proveedor y de vuelta a la aplicacion
 */

public final class N38InformacionRedireccion
	implements Serializable{

	/**
	 * All string fields start null and change only through the setters. Both constructors go
	 * through the setters.
	 */
	private String urlRedireccion = null;
	private String urlRetorno = null;
	private String dominioCookies = null;
	private String cookieDominioUid = null;
	private String cookieSesionUid = null;
	private String cookieFirma = null;

	/**
	 * Neither constructor sets this or esUrlFinal. They stay false until setGenerada and
	 * setEsUrlFinal are called.
	 */
	private boolean generada = false;
	
	/*
	 * Sirve para indicar si la redireccion es un retorno 
	 * final al portal desada al proveedor de seguridad
	 */
	private boolean esUrlFinal = false;



	/**
	 * Constructor por defecto
	 */

	N38InformacionRedireccion(){

	}


	/**
	 * Constructor usado para la generacin de la redireccion
	 *
	 * @param urlRedireccion URL de redireccion al proveedor de seguridad
	 * @param urlRetorno URL de retorno del proveedor de seguridad
	 * @param dominioCookies Dominio para las cookies
	 * @param cookieDominioUid Valor de la cookie cookieDominioUid
	 * @param cookieSesionUid Valor de la cookie cookieSesionUid
	 * @param cookieFirma Valor de la cookie cookieFirma
	 */

	N38InformacionRedireccion(String urlRedireccion,
							String urlRetorno,
							String dominioCookies,
							String cookieDominioUid,
							String cookieSesionUid,
							String cookieFirma){
		setUrlRedireccion(urlRedireccion);
		setUrlRetorno(urlRetorno);
		setDominioCookies(dominioCookies);
		setCookieDominioUid(cookieDominioUid);
		setCookieSesionUid(cookieSesionUid);
		setCookieFirma(cookieFirma);
	}


	/**
	 * Constructor sin el parametro firma
	 * En el se pasan todos los datos que necesitaria una redireccion
	 * (urlRedireccion, urlRetorno, dominio, cookies)
	 *
	 * @param urlRedireccion URL de redireccion al proveedor de seguridad
	 * @param urlRetorno URL de retorno del proveedor de seguridad
	 * @param dominioCookies Dominio para las cookies
	 * @param cookieDominioUid Valor de la cookie cookieDominioUid
	 * @param cookieSesionUid Valor de la cookie cookieSesionUid
	 */
	N38InformacionRedireccion(String urlRedireccion,
							String urlRetorno,
							String dominioCookies,
							String cookieDominioUid,
							String cookieSesionUid){
		// This constructor leaves cookieFirma null, so hashMapInformacionRedireccion omits the
		// cookieFirma key.
		setUrlRedireccion(urlRedireccion);
		setUrlRetorno(urlRetorno);
		setDominioCookies(dominioCookies);
		setCookieDominioUid(cookieDominioUid);
		setCookieSesionUid(cookieSesionUid);
	}

	/**
	 * Establece el valor de urlRedireccion
	 *
	 * @param urlRedireccion URL de redireccion al proveedor de seguridad
	 */

	public void setUrlRedireccion(String urlRedireccion){
		this.urlRedireccion = urlRedireccion;
	}

	/**
	 * Establece el valor de urlRetorno
	 *
	 * @param urlRetorno URL de retorno del proveedor de seguridad
	 */

	public void setUrlRetorno(String urlRetorno){
		this.urlRetorno = urlRetorno;
	}

	/**
	 * Establece el valor del dominio de las cookies
	 *
	 * @param dominioCookies Dominio para las cookies
	 */

	public void setDominioCookies(String dominioCookies){
		this.dominioCookies = dominioCookies;
	}

	/**
	 * Establece el valor de la cookie cookieDominioUid
	 *
	 * @param cookieDominioUid Valor de la cookie cookieDominioUid
	 */

	public void setCookieDominioUid(String cookieDominioUid){
		this.cookieDominioUid = cookieDominioUid;
	}

	/**
	 * Establece el valor de la cookie cookieSesionUid
	 *
	 * @param cookieSesionUid Valor de la cookie cookieSesionUid
	 */

	public void setCookieSesionUid(String cookieSesionUid){
		this.cookieSesionUid = cookieSesionUid;
	}

	/**
	 * Establece el valor de la cookie cookieFirma
	 *
	 * @param cookieFirma Valor de la cookie cookieFirma
	 */

	public void setCookieFirma(String cookieFirma){
		this.cookieFirma = cookieFirma;
	}

	/**
	 * Establece si la url es final o no
	 *
	 * @param esUrlFinal Valor de la caracteristica de url final o no
	 */

	public void setEsUrlFinal(boolean esUrlFinal){
		this.esUrlFinal = esUrlFinal;
	}

	/**
	 * Indica si esta redireccion ha sido generada por el framework
	 *
	 * @param generada Valor de generacion
	 */

	public void setGenerada(boolean generada){
		this.generada = generada;
	}

	/**
	 * Obtiene el valor de urlRedireccion
	 * @return URL de redireccion al proveedor de seguridad
	 */
	public String getUrlRedireccion(){
		return this.urlRedireccion;
	}

	/**
	 * Obtiene el valor de urlRetorno
	 * @return URL de retorno del proveedor de seguridad
	 */
	public String getUrlRetorno(){
		return this.urlRetorno;
	}

	/**
	 * Obtiene el dominio de las cookies
	 * @return Dominio para las cookies
	 */
	public String getDominioCookies(){
		return this.dominioCookies;
	}

	/**
	 * Obtiene el valor de la cookie cookieDominioUid
	 * @return Valor de la cookie cookieDominioUid
	 */

	public String getCookieDominioUid(){
		return this.cookieDominioUid;
	}

	/**
	 * Obtiene el valor de la cookie cookieSesionUid
	 * @return Valor de la cookie cookieSesionUid
	 */

	public String getCookieSesionUid(){
		return this.cookieSesionUid;
	}

	/**
	 * Obtiene el valor de la cookie cookieFirma
	 * @return Valor de la cookie cookieFirma
	 */

	public String getCookieFirma(){
		return this.cookieFirma;
	}

	/**
	 * Obtiene el valor de esUrlFinal
	 * @return esUrlFinal Booleano que indica si la url es final o no
	 */

	public boolean getEsUrlFinal(){
		return this.esUrlFinal;
	}

	/**
	 * Indica si el valor de la redireccion ha sido generado o no
	 * por el framework
	 *
	 * @return True si la redireccion ha sido generada, false en caso contario
	 */

	public boolean getGenerada(){
		return this.generada;
	}


	/**
	 * Devuelve esta clase como un hashmap
	 */

	public HashMap hashMapInformacionRedireccion(){

		// Every key except cookieFirma is always present, even when its value is null. For
		// example, with no firma and esUrlFinal false, the map holds six entries and esUrlFinal
		// maps to "false".
		HashMap hashMap = new HashMap();

		hashMap.put("urlRedireccion",getUrlRedireccion());
		hashMap.put("urlRetorno",getUrlRetorno());
		hashMap.put("dominioCookies", getDominioCookies());
		hashMap.put("cookieDominioUid", getCookieDominioUid());
		hashMap.put("cookieSesionUid", getCookieSesionUid());
		// The cookieFirma key appears only when a signature was set, so callers must check for it
		// rather than expect a null value.
		if(getCookieFirma() != null) hashMap.put("cookieFirma", getCookieFirma());
		// Stored as the strings "true" or "false", not as a Boolean, so readers must compare
		// strings.
		hashMap.put("esUrlFinal", getEsUrlFinal() ? "true" : "false");

		return hashMap;

	}


}
