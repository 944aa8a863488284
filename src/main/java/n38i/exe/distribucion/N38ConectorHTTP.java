package n38i.exe.distribucion;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import n38i.exe.Log;
import n38i.exe.N38Excepcion;
import n38i.exe.N38HashMap;
import n38i.exe.N38LogManager;
import n38i.exe.N38PostHttpUrlConnection;

/**
 * Implementación de N38Conector, especializada en realizar las comunicaciones por HTTP/S.
 *
 */
public class N38ConectorHTTP implements N38Conector {

	private N38PostHttpUrlConnection conexion = null;
	private N38LogManager log = null;

	/**
	 * Constructor
	 */
	public N38ConectorHTTP() {
		this.log = log.getInstancia();
		log.addLog(getClass().getName());
		log.getCat(getClass().getName(),Log.DEBUG,"-->>N38ConectorHTTP");
	}

	/**
	 * Envía una petición HTTP al <CODE>urlProxyRemoto</CODE> con los datos que contiene el <CODE>HashMap</CODE> <CODE>datosPeticion</CODE>.
	 * Devolviendo la respuesta del método remoto.
	 * @param datosPeticion <CODE>HashMap</CODE> con clave (String) y un valor <CODE>Object</CODE>.
	 * @param urlProxyRemoto URL del Proxy Remoto.
	 * @return Objeto con la respuesta a la petición.
	 * @exception N38Excepcion Encapsula las excepciones producidas en el proceso de la comunicación.
	 */
	public Object enviarPeticion(HashMap datosPeticion, String urlProxyRemoto) throws N38Excepcion {
		log.getCat(getClass().getName(),Log.DEBUG,"N38ConectorHTTP-->>enviarPeticion");
		Object respuesta = null;
		try {
			respuesta = enviarPeticionURL(datosPeticion, urlProxyRemoto);
		}
		catch (Exception e) {
			log.getCat(getClass().getName(),Log.DEBUG,"EXCEPCION EN N38ConectorHTTP(enviarPeticion):" + e.toString());
	    	throw new N38Excepcion();
		}
		return respuesta;
	}

	/**
	 * Envía una petición HTTP al <CODE>urlProxyRemoto</CODE> con los datos que contiene el <CODE>N38HashMap</CODE> <CODE>datosPeticion</CODE>.<br/>
	 * Devolviendo la respuesta del método remoto.
	 * @param datosPeticion <CODE>N38HashMap</CODE> con clave (String) y un valor <CODE>Object</CODE>.
	 * @param urlProxyRemoto URL del Proxy Remoto.
	 * @return Objeto con la respuesta a la petición.
	 * @exception N38Excepcion Encapsula las excepciones producidas en el proceso de la comunicación.
	 */
	public Object enviarPeticion(N38HashMap datosPeticion, String urlProxyRemoto) throws N38Excepcion {
		log.getCat(getClass().getName(),Log.DEBUG,"N38ConectorHTTP-->>enviarPeticion");
		Object respuesta = null;
		try {
			respuesta = enviarPeticionURL(datosPeticion, urlProxyRemoto);
		}
		catch (Exception e) {
			log.getCat(getClass().getName(),Log.DEBUG,"EXCEPCION EN N38ConectorHTTP(enviarPeticion):" + e.toString());
		    throw new N38Excepcion();
		}
		return respuesta;
	}

	/**
	 * Recibe la petición HTTP encapsulada en un objeto plano, lo extrae y lo devuelve.
	 * @param httpRequest <CODE>HttpServletRequest</CODE> con los datos de la petición HTTP.
	 * @return Map con los datos de conexión y la petición al método remoto recibida.
	 * @exception Exception relanza las excepciones producidas en la recepción de datos.
	 * @see N38PostHttpUrlConnection
	 */
	public N38HashMap obtenerDatosConsulta(HttpServletRequest httpRequest) throws Exception  {
		log.getCat(getClass().getName(),Log.DEBUG,"-->>N38ConectorHTTP--obtenerDatosConsulta");
		N38PostHttpUrlConnection conexion = new N38PostHttpUrlConnection();
		conexion.setInputStream(httpRequest.getInputStream());
		return (N38HashMap)conexion.recibirObjeto();
	}

	/**
	 * Devuelve el resultado de la respuesta al cliente.
	 * @param respuesta objeto serializable con la respuesta a la petición solicitada.
	 * @param httpResponse el objeto <CODE>HttpServletResponse</CODE> con los datos de la respuesta.
	 * @exception IOException se produce cuando se produce algún error en la extracción y en el envío del objeto de respuesta de la petición realizada.
	 * @see N38PostHttpUrlConnection
	 */
	public void responderPeticion(Object respuesta, HttpServletResponse httpResponse)
			throws IOException   {
		log.getCat(getClass().getName(),Log.DEBUG,"-->>N38ConectorHTTP--responderPeticion");
		ObjectOutputStream oos = new ObjectOutputStream(httpResponse.getOutputStream());
		oos.writeObject(respuesta);
		oos.flush();
		oos.close();
	}


	//****************MÉTODOS PRIVADOS*********************//


	private Object enviarPeticionURL(HashMap datosPeticion, String urlProxyRemoto)
			throws Exception {
		Object respuesta = null;
		log.getCat(getClass().getName(),Log.DEBUG,"Conectando con el Proxy Remoto:" + urlProxyRemoto);
		conexion = new N38PostHttpUrlConnection(urlProxyRemoto);
		try {
			conexion.enviarObjeto(datosPeticion);
			log.getCat(getClass().getName(),Log.DEBUG,"Enviando peticion proxy:" + urlProxyRemoto);

			respuesta = conexion.recibirObjeto();

			log.getCat(getClass().getName(),Log.DEBUG,"Respuesta del proxy:" + respuesta);
		}
		finally {
			conexion.cerrarConexionHttp();
		}
		return respuesta;
	}

	public static void main(String args[])  {
	}
}
