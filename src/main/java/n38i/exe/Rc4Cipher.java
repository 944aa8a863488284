package n38i.exe;

import cryptix.provider.Cryptix;
import cryptix.provider.cipher.RC4;
import cryptix.provider.key.RC4KeyGenerator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.Security;

import xjava.security.CipherInputStream;
import xjava.security.CipherOutputStream;
import xjava.security.SecretKey;

// ---------------------------------//
// - Implementación de cifrado RC4 -//
// ---------------------------------//

public class Rc4Cipher
{
	private RC4 rc4Cipher = null;
	RC4KeyGenerator rc4KeyGenerator = null; 
	private SecretKey rc4Key;
	  
	public Rc4Cipher(){
	}

	/**
	 * Esta clase implementa el método constructor 
	 * para el algoritmo de cifrado RC4.<br>
	 * Se utiliza el proveedor Cryptix.
	 * @param semilla En esta variable desde el constructor de la clase
	 * se establece la clave de cifrado.
	 * @see N38SecureRandom#generateSeed(int)
	 */
	public Rc4Cipher(String semilla){
		try{
	    Cryptix variableCryptix = new Cryptix();
	 		Security.addProvider(variableCryptix);
			rc4Cipher = new RC4();
			rc4KeyGenerator = new RC4KeyGenerator();
			rc4KeyGenerator.initialize(new N38SecureRandom(semilla.getBytes()));
			rc4Key = rc4KeyGenerator.generateKey();
		}
		catch(Exception e){
			System.out.println(e);
			// Sin clave no se puede cifrar ni descifrar nada
			throw new IllegalStateException(e);
		}
	}
    
	/**
	 * Procedimiento para cifrar un array de bytes aplicando 
	 * el algoritmo RC4.
	 * @param textoEnClaro Este array de bytes se encripta.
	 * @param cero Desplazamiento en el array textoEnClaro.
	 * @param textoEncriptado El resultado de aplicar el algoritmo
	 * de encriptación.
	 * @param nada Desplazamiento en el array textoEncriptado.
	 * @param longitud Tamaño definitivo del array textoEncriptado
	 * si el cifrado se ha hecho bien.
	 */
	public void encrypt(byte[] textoEnClaro, int cero, byte[] textoEncriptado, int nada, int longitud){
		try{
	        rc4Cipher.initEncrypt(rc4Key);
	        ByteArrayOutputStream bout = new ByteArrayOutputStream();
		    CipherOutputStream cout = new CipherOutputStream(bout, rc4Cipher);
		    cout.write(textoEnClaro);
		    cout.close();
		    inicializarArrayBytes(bout.toByteArray(), textoEncriptado);		
		}
		catch(Exception e){
			System.out.println(e);
			// Quien cifra no debe seguir con un texto cifrado vacio o a medias
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Procedimiento para descifrar un array de bytes aplicando 
	 * el algoritmo RC4.
	 * @param textoEncriptado Este array de bytes se desencripta.
	 * @param cero Desplazamiento en el array textoEncriptado.
	 * @param textoEnClaro El resultado de aplicar el algoritmo
	 * de desencriptación.
	 * @param nada Desplazamiento en el array textoEnClaro.
	 * @param longitud Tamaño definitivo del array textoEnClaro
	 * si el descifrado se ha hecho bien.
	 */
	public void decrypt(byte[] textoEncriptado, int cero, byte[] textoEnClaro, int nada, int longitud){
		   try{
		       rc4Cipher.initDecrypt(rc4Key);
		       ByteArrayInputStream bin = new ByteArrayInputStream(textoEncriptado);
			   CipherInputStream cin = new CipherInputStream(bin,rc4Cipher);
			   cin.read(textoEnClaro);	
		   }
		   catch(Exception e){
			System.out.println(e);
		   }
	}

	private void inicializarArrayBytes(byte[] origen, byte[] destino){
		for(int i=0;i<origen.length;i++){
			destino[i] = origen[i];
		}
	}
}
