package n38i.exe;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public final class N38PostHttpUrlConnection {
	
	private String url = null;
	private HttpURLConnection conexion = null;
	
	private OutputStream output = null;
	private ObjectOutputStream objectOutputStream = null;

	private InputStream input = null;
	private ObjectInputStream objectInputStream = null;
	
	private boolean conexionCerrada = false;
	
	public N38PostHttpUrlConnection() {
		
	}
	
	/**
	 * Crea la conexion URL a partir de la direccion pasada
	 * @param url String con la direccion de la URL a la que establecer la conexion
	 * @throws Exception
	 */
	public N38PostHttpUrlConnection(String url) throws Exception{
		setUrl(url);
		crearConexionHttp();
	}
	
	/**
	 * Crea la conexion URL a partir de la direccion pasada, estableciendo la cookie de la sesion que se pasa
	 * @param url String con la direccion de la URL a la que establecer la conexion
	 * @param sesionHttp String con el identificador de la session http
	 * @throws Exception
	 */
	public N38PostHttpUrlConnection(String url, String sesionHttp) throws Exception{
		setUrl(url);
		crearConexionHttp(sesionHttp);
	}
	
	/**
	 * Establece la url
	 * @param url String con la url
	 */
	public void setUrl(String url){
		this.url = url;
	}
	
	/**
	 * Establece la conexion
	 * @param conexion HttpURLConnection establecida con la url
	 */
	public void setConexion(HttpURLConnection conexion){
		this.conexion = conexion;
	}

	/**
	 * Establece el outputStream con el que enviar datos
	 * @param output
	 */
	public void setOutputStream(OutputStream output){
		this.output = output; 
	}
	
	/**
	 * Establece el objecOutputStream con el que enviar objetos serializables
	 * @param objectOutput
	 */
	public void setObjectOutputStream(ObjectOutputStream objectOutput){
		this.objectOutputStream = objectOutput;
	}
	
	/**
	 * Establece el inputStream para recibir datos
	 * @param input
	 */
	public void setInputStream(InputStream input){
		this.input = input;
	}
	
	/**
	 * Establece el objectInputStream para recibir objetos serializables
	 * @param objectInput
	 */
	public void setObjectInputStream(ObjectInputStream objectInput){
		this.objectInputStream = objectInput;
	}
	
	/**
	 * Recoge el estado de la conexion para poder saber si la conexion ha sido cerrada o no
	 * @param estadoConexion
	 */
	private void setConexionCerrada(boolean estadoConexion){
		this.conexionCerrada = estadoConexion;
	}
	
	/**
	 * Devuelve la url de la conexion
	 * @return String con la direccion url
	 */
	public String getUrl(){
		return url;
	}
	
	
	/**
	 * Devuelve la conexion
	 * @return HttpURLConnection con la url que contiene
	 */
	public HttpURLConnection getConexion(){
		return conexion;
	}
	
	/**
	 * Devuelve el outputStream con el que enviar datos a la url
	 * @return OutputStream con los datos                                                                                            
	 */
	public OutputStream getOutputStream(){
		return output;
	}

	/**
	 * Devuelve el objectOutputStream con el que enviar objetos serializables a la url
	 * @return ObjectOutputStream con los datos
	 */
	public ObjectOutputStream getObjectOutputStream(){
		return objectOutputStream;
	}
	
	/**
	 * Devuelve el inputStream con el cual recibir datos de la url
	 * @return InputStream con los datos
	 */
	public InputStream getInputStream(){
		return input;
	}
	
	/**
	 * Devuelve el objectInputStream con el cual recibir objetos serializables de la url
	 * @return ObjectInputStream con los datos
	 */
	public ObjectInputStream getObjectInputStream(){
		return objectInputStream;
	}
	
	/**
	 * Devuelve el estado de la conexion
	 * @return boolean con valor true o false en funcion de si la conexion esta cerrada o no
	 */
	public boolean getConexionCerrada(){
		return conexionCerrada;
	}
	
	/**
	 * Crea la conexion http utilizando las variables privadas de la clase con nombres comunes establecidas
	 * @throws Exception
	 */
	private void crearConexionHttp() throws Exception{
		URL urlDestino = null;
		HttpURLConnection connection = null;
		
		urlDestino =new URL(getUrl());
		connection = (HttpURLConnection)urlDestino.openConnection();
		connection.setRequestMethod("POST");
		
		connection.setDoOutput (true);
		connection.setDoInput (true);
		connection.setUseCaches (false);
		connection.setAllowUserInteraction(true);
		connection.setInstanceFollowRedirects(false);
		
		setConexion(connection);
		urlDestino = null;
		connection = null;
	}
	
	/**
	 * Crea la conexion http y establece la cookie con el identificador de sesion que se pasa
	 * @param sesion
	 * @throws Exception
	 */
	private void crearConexionHttp(String sesion) throws Exception{
		URL urlDestino = null;
		HttpURLConnection connection = null;
		
		urlDestino =new URL(getUrl());
		connection = (HttpURLConnection)urlDestino.openConnection();
		connection.setRequestMethod("POST");
		
		connection.setDoOutput (true);
		connection.setDoInput (true);
		connection.setUseCaches (false);
		connection.setAllowUserInteraction(true);
		connection.setInstanceFollowRedirects(false);
		
		connection.setRequestProperty("Cookie","JSESSIONID="+sesion);
		
		setConexion(connection);
		urlDestino = null;
		connection = null;
	}
	
	/**
	 * Envia el objeto pasado por la conexion http
	 * @param objeto
	 * @return boolean con el resultado de la operacion
	 * @throws Exception
	 */
	public boolean enviarObjeto(Object objeto) throws Exception{
		if (getOutputStream() == null){
			setOutputStream(getConexion().getOutputStream());
		}
		if (getObjectOutputStream() == null){
			setObjectOutputStream(new ObjectOutputStream(getOutputStream()));
		}
		getObjectOutputStream().writeObject(objeto);
		if (getConexion().getResponseCode() == HttpURLConnection.HTTP_OK){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Envia el array de bytes pasado por la conexion http
	 * @param arrayBytes
	 * @return boolean con el resultado de la operacion
	 * @throws Exception
	 */
	private boolean enviarArrayBytes(byte[] arrayBytes) throws Exception{
		getConexion().setRequestProperty ("Content-type", "application/x-www-form-urlencoded" );
		getConexion().setRequestProperty("Content-length", Integer.toString(arrayBytes.length));
		if (getOutputStream() == null){
			setOutputStream(getConexion().getOutputStream());		
		}
		getOutputStream().write(arrayBytes);
		arrayBytes = null;
		if (getConexion().getResponseCode() == HttpURLConnection.HTTP_OK){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Envia los parametros contenidos en el hashmap pasado por la conexion http
	 * @param hashMapParametros
	 * @return boolean con el resultado de la operacion
	 * @throws Exception
	 */
	public boolean enviarHashMapParametros(HashMap hashMapParametros) throws Exception{
		N38CodificadorHashParametros codificadorParametros = new N38CodificadorHashParametros(hashMapParametros);
		hashMapParametros.clear();
		hashMapParametros = null;
		return enviarArrayBytes(codificadorParametros.obtenerParametrosCodificados());
	}
	
	/**
	 * Envia el string con la informacion contenida pasado por la conexion http
	 * @param envio
	 * @return boolean con el resultado de la operacion
	 * @throws Exception
	 */
	public boolean enviarString(String envio) throws Exception{
		return enviarArrayBytes(envio.getBytes());
	}		
	
	/**
	 * Recoge el objeto enviado a traves de la conexion http
	 * @return Object objeto enviado
	 * @throws Exception
	 */
	public Object recibirObjeto() throws Exception{
		if (getInputStream() == null){
			setInputStream(getConexion().getInputStream());
		}
		if (getObjectInputStream() == null){
			setObjectInputStream(new ObjectInputStream(getInputStream()) {
				// Solo se aceptan clases de java.lang, java.util y n38i, sus arrays y los de tipos primitivos
				protected Class resolveClass(ObjectStreamClass clase) throws IOException, ClassNotFoundException {
					String nombre = clase.getName().replaceFirst("^\\[+L?", "").replace(";", "");
					if (nombre.length() > 1 && !nombre.matches("java\\.(lang|util)\\.[^.]+|n38i\\..+")){
						throw new InvalidClassException(clase.getName(), "clase no permitida");
					}
					return super.resolveClass(clase);
				}
			});
		}
		Object recibido = getObjectInputStream().readObject();
		return recibido;
	}
	
	/**
	 * Recoge el string con la informacion enviado a traves de la conexion http
	 * @return String con la informacion
	 * @throws Exception
	 */
	public String recibirTexto() throws Exception{
		StringBuffer texto = null;
		BufferedReader bufferedReader = null;
		String linea = null;
		String separador = "";
		if (getInputStream() == null){
			setInputStream(getConexion().getInputStream());
		}
		bufferedReader = new BufferedReader(new InputStreamReader(getInputStream()));
		texto = new StringBuffer();
	    while ((linea = bufferedReader.readLine()) != null){
	    	// Las lineas se separan con un salto de linea, sin anadirlo tras la ultima
	    	texto.append(separador).append(linea);
	    	separador = "\n";
	    }
	    return texto.toString();
	}
	
	/**
	 * Cierra la conexion http
	 * @throws Exception
	 */
	public void cerrarConexionHttp() throws Exception{
		if (getObjectOutputStream() != null){
			getObjectOutputStream().close();
		}
		if (getOutputStream() != null){
			getOutputStream().close();
		}
		if (getObjectInputStream() != null){
			getObjectInputStream().close();
		}
		if (getInputStream() != null){
			getInputStream().close();
		}
		if (getConexion() != null){
			getConexion().disconnect();
		}
		setConexionCerrada(true);
	}

	
}
