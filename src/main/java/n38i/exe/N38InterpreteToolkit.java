package n38i.exe;

import java.util.Vector;

public class N38InterpreteToolkit{
	private String mensaje;
	private Vector vecParametros;

	/**Genera una cadena que contiene el numero int con el padding a izquierdas
	 *necesario para su tama&ntilde;o (10 caracteres),
	 *por ejemplo:
	 *si numero3, devolvera 0000000003
	 *si numero40000, devolvera 0000040000
	 */

	public static String intToStr(int numeroint){
		// Values of 10 characters or more come back unpadded.
		String numero = numeroint + "";


		for (int i=numero.length();i<10;i++){
			numero = "0" + numero;
		}

		return numero;
	}

	/**Genera el mensaje para el interprete con el formato estandar de nuestras aplicaciones.
	 *
	 */
	public  String getMensaje(N38ParametrosInterprete objParametros){	
		Log log = null;	
		if (N38Constantes.n38Log.equalsIgnoreCase("true")){
			log = new Log(this.getClass().getName(), N38Constantes.n38FicheroLog);
		    log.getCat(Log.DEBUG, "---------------------------" );
		    log.getCat(Log.DEBUG, "Entra en Obtener el Mensaje" );
		    log.getCat(Log.DEBUG, "---------------------------" );

      }		
		vecParametros = objParametros.getParametros();
		mensaje = "";
		//primer parametro, nombre de la funcion
		mensaje += objParametros.getNombreFuncion() + N38Constantes.n38ProtocoloSeparador;		
		// Parameters are joined by the separator with none after the last one.
		for (int i=0; i<vecParametros.size(); i++){
			mensaje += vecParametros.elementAt(i);
		    if (N38Constantes.n38Log.equalsIgnoreCase("true")){
		       log.getCat(Log.DEBUG, "!!!!!!Paaaraaametrooo en getMensaje -> " + vecParametros.elementAt(i));
		    }
			if (i<vecParametros.size() -1 ){
				mensaje += N38Constantes.n38ProtocoloSeparador;		
			}

		}
		//primero calculamos el padding del mensaje sumando todos los de los campos
		int longitud = mensaje.length();
		// Counts only the body, not the header. With a 1-character separator, function F and
		// parameters a and b give a 5-character body and the length field 0000000005.
		String longitudStr = intToStr(longitud);		
		//ahora preparamos la cabecera
		mensaje = N38Constantes.n38ProtocoloCabecera + longitudStr + mensaje;
		return mensaje;
	}

}
