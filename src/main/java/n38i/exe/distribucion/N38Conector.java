package n38i.exe.distribucion;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import n38i.exe.N38Excepcion;
import n38i.exe.N38HashMap;

/**
 * Comunicacion con un proxy remoto: el cliente envia la peticion y el proxy la recibe y responde.
 */
public interface N38Conector {

	public Object enviarPeticion(HashMap datosPeticion, String urlProxyRemoto) throws N38Excepcion;

	public Object enviarPeticion(N38HashMap datosPeticion, String urlProxyRemoto) throws N38Excepcion;

	public N38HashMap obtenerDatosConsulta(HttpServletRequest httpRequest) throws Exception;

	public void responderPeticion(Object respuesta, HttpServletResponse httpResponse) throws IOException;

}
