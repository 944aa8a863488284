/*
 * Reads one framed message from the wrapped stream. readLine reloads the timeout and the signature
 * from N38Constantes and sets a single deadline. leerCabecera then collects the fixed-length
 * header, and readLine reads exactly the number of body characters that the header declares into
 * lector. Both read loops poll isAlive against that same deadline, so a slow header leaves less
 * time for the body. A short header or a wrong signature raises N38Excepcion, while an IOException
 * becomes a printed XML error document (code E115) returned in place of the body.
 */
package n38i.exe;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Document;

public class N38InputStream extends FilterInputStream
{
	private StringBuffer lector;
	private StringBuffer cabeceraProtocolo;
	/**
	 * The header is the 4 signature characters followed by a decimal body length, e.g. 0000000012
	 * for a 12-character body.
	 */
	private static final int LONGITUD_CABECERA = 14;
	private static final int LONGITUD_FIRMA = 4;
	private static String n38TimeOut;
	private static String n38FIRMA;
	private Long conversor;
	private long timeOut;
	private long tiempoInicioLectura;
	private long tiempoTimeOut;
	private Log miLog;
	public N38InputStream(InputStream entrada) throws N38Excepcion
	{
		super(entrada);	     		
		if (N38Constantes.n38Log.equalsIgnoreCase("true"))
	 	     	miLog = new Log(this.getClass().getName(), N38Constantes.n38FicheroLog);	
		
		lector = new StringBuffer();
		cabeceraProtocolo = new StringBuffer();
		        			
	}

	public String readLine() throws N38Excepcion
 	{
	 	if (N38Constantes.n38Log.equals("true"))
	 		miLog.getCat(Log.DEBUG, "Leemos del InpuStream    ");
	
 		n38TimeOut = N38Constantes.n38TimeOutInputStream;
 		n38FIRMA = N38Constantes.n38ProtocoloCabecera;
 		        			
		// The timeout is in milliseconds, since it is added to System.currentTimeMillis(); a
		// non-numeric setting throws NumberFormatException out of the method.
		conversor = new Long(n38TimeOut);
		timeOut = conversor.longValue();
		
		tiempoInicioLectura = System.currentTimeMillis();
		tiempoTimeOut = tiempoInicioLectura + timeOut;
		// Each call reads a new message, so nothing of the previous one is kept.
		lector.setLength(0);
		cabeceraProtocolo.setLength(0);
		try
		{
			long longReal = 0;
			long longitudLong = 0;
			boolean finalizadaLectura = false;
			if(leerCabecera() != -1){ // If we have not reached the end of the Stream				 				 
			    String strCabecera = cabeceraProtocolo.toString();
		    		String strFirma = strCabecera.substring(0, N38InputStream.LONGITUD_FIRMA);
		    		String strLongitud = strCabecera.substring(N38InputStream.LONGITUD_FIRMA);
		    		//Control inicial: la firma debe coincidir con la cabecera del protocolo
		    		if (strFirma.equals(n38FIRMA)) {
		    			
				// A non-numeric length part also throws NumberFormatException, which the
				// IOException handler below does not catch.
				longitudLong = new Long(strLongitud).longValue();		    			
	
				int intActual;
				
				
				while ((longReal < longitudLong) && (this.isAlive()))
				{				
	 				// A -1 from read() does not advance longReal, so the loop keeps polling until
	 				// data arrives or the deadline passes.
	 				if ((intActual = in.read()) != -1)
	 				{
	 					longReal++;
	 					lector.append((char)intActual);
	 				}
	
				}
				finalizadaLectura = true;			
	    		}
	    		else
	    			throw new N38Excepcion("E000");
	    			
			}			
			// Reached when the deadline cuts the body short, e.g. a declared length of 12 with
			// only 9 characters read gives E000.
			if ((longReal != longitudLong) || (!finalizadaLectura)) {
				throw new N38Excepcion("E000");
			}
			
		}
		catch (IOException e)
		{
		 	N38GeneradorXMLError generadorXMLError = new N38GeneradorXMLError("n38i.exe.N38Constantes", N38Constantes.n38NombreFicheroPropiedades, 0);
  		   	Document docErr = generadorXMLError.n38getXMLError("E115", e);
			return (N38DocumentPrinter.print(docErr));
		}

		
		return(lector.toString());

 	}

 	private int leerCabecera() throws IOException, N38Excepcion
 	{
		int aux;
 		int i = 0;
 		
		   while ((i < N38InputStream.LONGITUD_CABECERA) && (this.isAlive()))
			{	    				
				
				if ((aux = in.read()) != -1) {					
					i++;
				 	cabeceraProtocolo.append((char)aux);   						 	
				}			
			}
			// Fewer than 14 characters means the deadline passed first; otherwise this method
			// returns 14.
			if (i != N38InputStream.LONGITUD_CABECERA)
				throw new N38Excepcion(N38Constantes.n38ErrorLecturaCabecera);
		return(i);
 	}
 	
 	
 	private boolean isAlive()
 	{
 		if (System.currentTimeMillis() < tiempoTimeOut)
 			return(true);
 		else
 			return(false);
 	}
}
