/*
 * Reports whether a URL answers an HTTP request, sent with a ping=ping query added, with status
 * 200. Any other status, or any exception, gives false.
 */
package n38i.exe;

import java.net.HttpURLConnection;
import java.net.URL;

public final class N38PingURL {
    public static boolean isAlive(String urlDestino){
		URL url = null;
		HttpURLConnection connection = null;
		int responseCode = 0;
		boolean activo = false;
        try{
            // A null urlDestino becomes the text "null", which has no protocol, so the URL
            // constructor throws and the result is false.
            url = new URL(new StringBuffer(String.valueOf(urlDestino)).append("?ping=ping").toString());
            connection = (HttpURLConnection)url.openConnection();
            responseCode = connection.getResponseCode();
            if(responseCode != HttpURLConnection.HTTP_OK){
                activo = false;
            }else{
                activo = true;
            }
        } catch (Exception e) {
            activo = false;
        } finally{
		  if (connection != null) {
		    connection.disconnect();
		  }
          connection = null;
		  url = null;
		}
        return activo;
    }
}
