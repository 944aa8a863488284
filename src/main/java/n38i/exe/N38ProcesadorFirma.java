/*
 * Signs and verifies a set of named parameters with java.security.Signature, passing signatures as
 * Base64 text through Codecs. The signed data is the concatenation of the map's values in the
 * HashMap's iteration order, turned into bytes with the platform default charset, so signer and
 * verifier must produce the same order and charset. Keys and algorithm come from the constructor,
 * and a completed verification, true or false, clears them all.
 */
package n38i.exe;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.HashMap;
import java.util.Iterator;

import stec.net.Codecs;

public class N38ProcesadorFirma {

	PrivateKey n38ClavePrivada = null;
	PublicKey n38ClavePublica = null;
	String n38AlgoritmoFirma = null;
	String n38AlgoritmoHash = null;
	
	public N38ProcesadorFirma(){
		
	}
	
	public N38ProcesadorFirma(PublicKey clavePublica, String algoritmoFirma){
		this.n38ClavePublica = clavePublica;
		this.n38AlgoritmoFirma = algoritmoFirma;
	}
	
	public N38ProcesadorFirma(PrivateKey clavePrivada, String algoritmoFirma){
		this.n38ClavePrivada = clavePrivada;
		this.n38AlgoritmoFirma = algoritmoFirma;
	}
	
	public boolean n38ValidarFirma(HashMap hashParametros, String n38FirmaAsercion) throws N38Excepcion{
		try{
			String cadenaParametros = obtenerParametrosFirma(hashParametros);
			Signature sigFirma = Signature.getInstance(n38AlgoritmoFirma);
			sigFirma.initVerify(n38ClavePublica);
			sigFirma.update(cadenaParametros.getBytes());
			hashParametros = null;
			cadenaParametros = null;
			boolean bolVerificacion = sigFirma.verify(Codecs.base64Decode(n38FirmaAsercion.getBytes("UTF8")));
			n38FirmaAsercion = null;
			sigFirma = null;
			limpiarGeneradorFirma();
			return bolVerificacion;
		}catch (Exception e){
			e.printStackTrace();
			// Any failure, including an empty map whose null string makes getBytes fail, surfaces
			// as N38Excepcion with code E220 and the original message; a signature that does not
			// match returns false instead.
			N38Excepcion n38Excepcion = new N38Excepcion("E220");
			n38Excepcion.setInfo(e.getMessage());
			throw n38Excepcion;
		}
	}
	
	public String n38GenerarFirma(HashMap hashParametros) throws N38Excepcion{
		try{
			String cadenaParametros = obtenerParametrosFirma(hashParametros);
			Signature sigFirma = Signature.getInstance(n38AlgoritmoFirma);
			sigFirma.initSign(n38ClavePrivada);
			sigFirma.update(cadenaParametros.getBytes());
			cadenaParametros = null;
			return new String(Codecs.base64Encode(sigFirma.sign()),"UTF8");
		}catch (Exception e){
			e.printStackTrace();
			// Generation failures are wrapped without a code, and generation leaves the keys set.
			N38Excepcion n38Excepcion = new N38Excepcion();
			n38Excepcion.setInfo(e.getMessage());
			throw n38Excepcion;
		}
	}

	
	// Concatena los valores de los parametros; devuelve null si no hay ninguno
	private String obtenerParametrosFirma(HashMap hashParametros){
		String parametros = null;
		String nombreParametro = null;
		String valorParametro = null;
		if (hashParametros.size() > 0){
			parametros = "";
			valorParametro = "";
		}
		Iterator iterador = hashParametros.keySet().iterator();
        while(iterador.hasNext()){
        	nombreParametro = (String)iterador.next();
        	valorParametro = (String)hashParametros.get(nombreParametro);
        	// Keys are not part of the data and no separator is added, so values 1 and 23 give
        	// 123, the same as values 12 and 3.
        	parametros = new StringBuffer(parametros).append(valorParametro).toString();
        }
        iterador = null;
        nombreParametro = null;
        valorParametro = null;
		return parametros;
	}

	private void limpiarGeneradorFirma(){
		n38ClavePrivada = null;
		n38ClavePublica = null;
		n38AlgoritmoFirma = null;
		n38AlgoritmoHash = null;
	}
	
	public static void main(String[] args) {
	}
}
