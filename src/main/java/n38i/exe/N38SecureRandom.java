package n38i.exe;

import java.security.SecureRandom;

/**
 * Clase implementada para a&ntilde;adir seguridad , se usa cifrado RC4.
 * Se implementa una clase heredada de la clase SecureRandom que viene con el
 * paquete java.security
 * 
 */
public class N38SecureRandom extends SecureRandom {
	
	byte TheBytes[] = null;
	
	/**
	 * M&eacute;todo constructor
	 */
	public N38SecureRandom(){

	}
	
	/**
	 * M&eacute;todo Constructor
	 * @param prmBytes Parametro
	 */
	public N38SecureRandom(byte[ ] prmBytes)
	{
		TheBytes = prmBytes;	
	}
	
	
	/**
	 * M&eacute;todo que genera una semilla <br>
	 * int argument unused
	 * @param i Parametro
	 * @return semilla
	 * @see SecureRandom#generateSeed(int)
	 */
	public byte[] generateSeed(int i)
	{
		// Se ignora completamente el parametro. Se devuelve la clave
		byte[] TheByteSeed = null;
		
		TheByteSeed = TheBytes;
		
		return TheByteSeed;
	}
	
	/**
	 * M&eacute;todo que genera una semilla <br>
	 * en los Bytes. Aqui se guarda la clave para luego devolverla
	 * con generateSeed(int i). <br>
	 * La clave inicial se guarda en variable de la clase
	 * @param rndBytes Parametro
	 * @see SecureRandom#nextBytes(byte[])
	 * @see SecureRandom#generateSeed(int)
	 */
	// rndBytes = resultado
	public void nextBytes(byte[ ] rndBytes){
		MyRc4 rc4 = new MyRc4();	
		
		char[] TheValues = new char[TheBytes.length];
		
		// Rellenar el vector de chars con TheBytes
		for(int i=0;i<TheBytes.length;i++)
		{
			TheValues[i] = (char)TheBytes[i];
		}

		// Generamos la nueva secuencia
		rc4.prepare_key(TheValues);
		rc4.rc4(TheValues);
		
		// Se recupera la nueva secuencia
		TheBytes = rc4.getTheBytes(TheBytes.length);
			
		// Se devuelve la cadena de Bytes en rndBytes, sin pasar de su longitud
		for(int i=0;i<TheBytes.length && i<rndBytes.length;i++)
		{
			rndBytes[i] = TheBytes[i];
		}
	}
}
