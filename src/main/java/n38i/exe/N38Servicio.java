package n38i.exe;

/**
 * Clase que implementa el objeto Servicio
 * 
 */
// Un servicio esta compuesto por una direccion y un puerto
public class N38Servicio 
{
	
	/**
	 * M&eacute;todo constructor de la clase n38Servicio
	 * @param hostn	Cadena con la direccion del servicio
	 * @param Puerto Cadena con el puerto del servicio
	 */
	public N38Servicio(String hostn, String Puerto)
	{
		hostName = hostn;
		port = Puerto;
	}
	
	/**
	 * M&eacute;todo que devuelve el puerto del servicio
	 * @return Cadena con el puerto
	 */
	public String getPort()
	{
		return port;
	}
	
	/**
	 * M&eacute;todo que devuelve la direccion del servicio
	 * @return Cadena con la direccion del servicio
	 */
	public String getHostName()
	{
		return hostName;
	}
	
	private String hostName;
	private String port;
}
