package n38i.exe.pki;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.spec.InvalidKeySpecException;
import java.util.Date;

import n38i.exe.Log;
import n38i.exe.N38Constantes;
import n38i.exe.N38Excepcion;
import n38i.exe.pki.constantesPKI.N38CodigosErroresPKI;

/**
 * Permite la transformación de excepciones concretas de PKI en excepción
 * global EEJJ
 *
 */
public class N38GeneradorExcepcionCertificado implements N38CodigosErroresPKI {
	/**
	 * Log de la clase; solo se crea si el log está activado.
	 */
	protected Log miLog;

	/**
	 *
	 * Crea el log de la clase si está activado en la configuración.
	 *
	 */
	public N38GeneradorExcepcionCertificado()
	{
		if (N38Constantes.n38Log.equalsIgnoreCase("true"))  {
		        miLog=new Log(this.getClass().getName(),N38Constantes.n38FicheroLog);
		}
	}

	/**
	 * Se encarga de generar una N38Excepcion con el código de error correspondiente
	 * a partir de una excepcion de una clase de java.security.* o java.io.*.
	 * Cualquier otra excepción se relanza tal cual.
	 *
	 * @param excepcion Excepcion de cualquier clase
	 * @see n38i.exe.N38Excepcion
	 *
	 */
	public void generarN38Excepcion(Throwable excepcion) throws N38Excepcion, Exception {

		//comprobacion de excepciones de los ficheros generadores de certificados y CRLs

		if(excepcion instanceof KeyStoreException){
			throw new N38Excepcion("E032");
		}
		if(excepcion instanceof InvalidKeySpecException){
			throw new N38Excepcion("E025");
		}

		if(excepcion instanceof UnrecoverableKeyException){
			throw new N38Excepcion("E025");
		}

		//comprobacion de excepciones del fichero de firmado de ficheros

		if(excepcion instanceof NoSuchProviderException){
			throw new N38Excepcion("E026");
		}
		if(excepcion instanceof NoSuchAlgorithmException){
			throw new N38Excepcion("E027");
		}
		if(excepcion instanceof InvalidKeyException){
			throw new N38Excepcion("E028");
		}
		if(excepcion instanceof SignatureException){
			throw new N38Excepcion("E029");
		}


		//comprobacion de excepciones al validar un certificado y su CRL asociada

		if(excepcion instanceof CertificateNotYetValidException){
			throw new N38Excepcion("E021");
		}
		if(excepcion instanceof CertificateExpiredException){
			throw new N38Excepcion("E022");
		}

		if(excepcion instanceof CRLException){
			throw new N38Excepcion("E030");
		}
		if(excepcion instanceof CertificateException){
			throw new N38Excepcion("E025");
		}

		if(excepcion instanceof N38Excepcion){
			throw (N38Excepcion)excepcion;
		}

		if(excepcion instanceof IOException){
			throw new N38Excepcion("E025");
		}

		//se envia cualquier otro tipo de excepcion recibida
		if (N38Constantes.n38Log.equalsIgnoreCase("true")) {
		        miLog.getCat(Log.ERROR,"Excepción Genérica - Certificados -> " + excepcion.getMessage() + " ; " + new Date(System.currentTimeMillis()));
		}
		if (excepcion instanceof Error){
			throw (Error)excepcion;
		}
		throw (Exception)excepcion;
	}

}
