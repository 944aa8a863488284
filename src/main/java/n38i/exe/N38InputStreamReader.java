/*
 * Reads one framed message from a character reader: a header of a 4-character signature and a
 * 10-digit length, then the body. readLine counts lines and adds the length of each line break,
 * while read counts raw characters. Both use leerCabecera, which reads the header and marks the
 * BufferedReader just after it; the caller then resets to that mark before reading the body. Every
 * failure becomes a printed XML error document returned instead of the body, and the
 * BufferedReader is dropped after each call, so an instance serves one message. The line-break
 * size comes from static flags that servidoresWindows sets once from a system property.
 */
package n38i.exe;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.w3c.dom.Document;

public class N38InputStreamReader{

	private static final int LONGITUD_CABECERA = 14;
	private static final int LONGITUD_FIRMA = 4;
	private static String n38TimeOut=null;
	private static String n38FIRMA=null;
	private long timeOut=0;
	private InputStreamReader in=null;
	private Log miLog=null;
	/**
	 * Length added in readLine for each line break: 1 by default, 2 when the system property
	 * N38ServidoresEnWindows is "true".
	 */
	private static long caracteresSaltoLineaUnix=1;
	private static long caracteresSaltoLineaWin=2;
	private BufferedReader bufferedReader=null;
	private static boolean servidoresEnWindows=false;
	/**
	 * Static, so only the first instance built reads the system property, and later changes to the
	 * property have no effect.
	 */
	private static boolean soChequeado=false;

	public N38InputStreamReader(InputStreamReader entrada) throws N38Excepcion{

		in = entrada;
		bufferedReader=new BufferedReader(in);		
		if (N38Constantes.n38Log.equals("true"))
			miLog = new Log(this.getClass().getName(), N38Constantes.n38FicheroLog);	
		if (!soChequeado){
			this.servidoresWindows();
		}
	}

	/**
	 * Same as the other constructor, but the BufferedReader uses the given buffer size.
	 */
	public N38InputStreamReader(InputStreamReader entrada, int longBuffer) throws N38Excepcion{

		in = entrada;
		bufferedReader=new BufferedReader(in,longBuffer);		
		if (N38Constantes.n38Log.equals("true"))
			miLog = new Log(this.getClass().getName(), N38Constantes.n38FicheroLog);	
		
		if (!soChequeado){
			this.servidoresWindows();
		}
	}

	public String readLine() throws N38Excepcion{

		int lineas=0;
		StringBuffer lector = null;
		String linea=null;
		Document docErr=null;
		long longReal=0;
		try{
		 if (N38Constantes.n38Log.equals("true"))
			 miLog.getCat(Log.DEBUG, "Leemos del InpuStream  readLine  ");
			

			 n38TimeOut = N38Constantes.n38TimeOutInputStream;
			 n38FIRMA = N38Constantes.n38ProtocoloCabecera;			 		        					 
		
			 String strCabecera = leerCabecera();
			 
			 
			 String strFirma = strCabecera.substring(0, N38InputStreamReader.LONGITUD_FIRMA);
			 
			 String strLongitud = strCabecera.substring(N38InputStreamReader.LONGITUD_FIRMA);
		    		 
		    		//Control inicial: la firma debe coincidir con la cabecera del protocolo
			 if (strFirma.equals(n38FIRMA)){
				
					// A non-numeric length throws NumberFormatException, which the generic handler
					// below reports as E004.
					long longLongitud = new Long(strLongitud).longValue();
										    			
					lector = new StringBuffer();										
					lineas=0;
					longReal = 0;
					// Returns to the mark set right after the header; nothing has been read since,
					// so the position stays where the body starts.
					bufferedReader.reset();
					
					// Spins until the reader reports characters ready, printing on every pass,
					// with no deadline.
					while(!bufferedReader.ready()){
						System.out.println("NO PREPARADO");
					}
					// Reads until the declared length, waiting for lines that arrive later. A body
					// that ends with a terminator is completed by the empty line of the frame's own
					// line break.
					while(longReal < longLongitud){
						linea = bufferedReader.readLine();
						if (linea==null)
							break;
						lector.append(linea);
						// Unix example: body "ab\ncd" declared as 5. Line "ab" gives 2, then line
						// "cd" gives 2+2+1=5 and the loop ends, returning "abcd" without the
						// break.
						longReal += linea.length();
						lineas++;
						// The first line adds no break, because breaks are counted only between
						// lines.
						if (lineas>1){
							// readLine descarta el salto de linea: se suma su longitud segun el SO de los servidores
								if (servidoresEnWindows){
									longReal+=caracteresSaltoLineaWin;
            						}
								else{
									longReal+=caracteresSaltoLineaUnix;
								}
						}
						linea=null;
					}							
					// Also reached when the stream ends early, or when the added break lengths
					// push the count past the declared length.
					if (longReal != longLongitud){					
						if (N38Constantes.n38Log.equals("true")){					
							miLog.getCat(Log.DEBUG, "N38InputStreamReader.servidoresEnWindows ->> "+servidoresEnWindows);
							miLog.getCat(Log.DEBUG, "N38InputStreamReader.soChequeado ->> "+soChequeado);
						}
						throw new N38Excepcion("E000");
					}			
		
		
	    		
		 }
		 else{
			if (N38Constantes.n38Log.equals("true"))
				miLog.getCat(Log.DEBUG, "cabecera incorrecta en readLine");
			throw new N38Excepcion("E000");			
		   }		
		}
		catch(N38Excepcion n38ex){	 
			 // The exception's own code selects the XML error, and finally returns that document
			 // printed instead of throwing.
			 N38GeneradorXMLError generadorXMLError = new N38GeneradorXMLError("n38i.exe.N38Constantes", N38Constantes.n38NombreFicheroPropiedades, 0);
  		   	 docErr = generadorXMLError.n38getXMLError(n38ex.getCodigo());
		}
		catch(IOException e){
		 	N38GeneradorXMLError generadorXMLError = new N38GeneradorXMLError("n38i.exe.N38Constantes", N38Constantes.n38NombreFicheroPropiedades, 0);
   		   	docErr = generadorXMLError.n38getXMLError("E004");
		}
		catch(Exception e){
		 	N38GeneradorXMLError generadorXMLError = new N38GeneradorXMLError("n38i.exe.N38Constantes", N38Constantes.n38NombreFicheroPropiedades, 0);
   		   	docErr = generadorXMLError.n38getXMLError("E004",e);		
		}
		finally{			
			// The reader is cleared after every call, so a second read on the same instance fails
			// and returns E004; in stays for n38Close. A return from finally takes priority over
			// the one below.
			bufferedReader= null;
			if (docErr!=null){
				return (N38DocumentPrinter.print(docErr));
			}
		}


		return(lector.toString());

	}
	
	/**
	 * Works like readLine but counts every character, line breaks included, so no line-break
	 * setting applies and the body comes back exactly as read.
	 */
	public String read() throws N38Excepcion{
	
		StringBuffer lector = null;
		Document docErr=null;
		try{
		 if (N38Constantes.n38Log.equals("true"))
			 miLog.getCat(Log.DEBUG, "Leemos del InpuStream  read  ");
			

			 n38TimeOut = N38Constantes.n38TimeOutInputStream;
			 n38FIRMA = N38Constantes.n38ProtocoloCabecera;			 		        					 
		
			 String strCabecera = leerCabecera();
			 
			 
			 String strFirma = strCabecera.substring(0, N38InputStreamReader.LONGITUD_FIRMA);
			 
			 String strLongitud = strCabecera.substring(N38InputStreamReader.LONGITUD_FIRMA);
		    		 
		    		//Control inicial: la firma debe coincidir con la cabecera del protocolo
			 if (strFirma.equals(n38FIRMA)){
				
					long longLongitud = new Long(strLongitud).longValue();
										    			
					lector = new StringBuffer();
					long longReal=0;
					bufferedReader.reset();
					
					while(!bufferedReader.ready()){
						System.out.println("NO PREPARADO");
					}

					int aux=0;
					
					while(longReal < longLongitud){
						// The end of the stream ends the body short of its declared length.
						if ((aux=bufferedReader.read())==-1){
							break;
						}
						longReal+=1;
						lector.append((char)aux);
					}							
					// E.g. declared 10 and the stream ends after 7 characters, which gives E000.
					if (longReal != longLongitud){
						if (N38Constantes.n38Log.equals("true"))
							miLog.getCat(Log.DEBUG, "E000 arrojado en read");
						throw new N38Excepcion("E000");
					}
		 }
		else{
			if (N38Constantes.n38Log.equals("true"))
				miLog.getCat(Log.DEBUG, "cabecera incorrecta en read");
			throw new N38Excepcion("E000");
		}		 	
		}
		catch(N38Excepcion n38ex){	 
			 N38GeneradorXMLError generadorXMLError = new N38GeneradorXMLError("n38i.exe.N38Constantes", N38Constantes.n38NombreFicheroPropiedades, 0);
  		   	 docErr = generadorXMLError.n38getXMLError(n38ex.getCodigo());
		}
		catch(IOException e){
		 	N38GeneradorXMLError generadorXMLError = new N38GeneradorXMLError("n38i.exe.N38Constantes", N38Constantes.n38NombreFicheroPropiedades, 0);
   		   	docErr = generadorXMLError.n38getXMLError("E004");
		}
		catch(Exception e){
		 	N38GeneradorXMLError generadorXMLError = new N38GeneradorXMLError("n38i.exe.N38Constantes", N38Constantes.n38NombreFicheroPropiedades, 0);
   		   	docErr = generadorXMLError.n38getXMLError("E004",e);		
		}
		finally{			
			bufferedReader= null;
			if (docErr!=null){
				return (N38DocumentPrinter.print(docErr));
			}
		}


		return(lector.toString());

	}

 	/**
 	 * Reads the 14 header characters one at a time; an early end of stream breaks out and raises
 	 * the header-read error. mark(i) then records the position after the header with a read-ahead
 	 * limit of 14, and the reset in readLine and read relies on that mark.
 	 */
 	private String leerCabecera() throws IOException, N38Excepcion
 	{
		StringBuffer cabeceraProtocolo = new StringBuffer();
		int i = 0;
		int aux;

		while (i < N38InputStreamReader.LONGITUD_CABECERA){

			if ((aux = bufferedReader.read()) != -1)				 	
			{	    				
				i++;
				cabeceraProtocolo.append((char)aux);   						 					
			}
			else{
				break;
			}
		}
		if (i != N38InputStreamReader.LONGITUD_CABECERA){
			throw new N38Excepcion(N38Constantes.n38ErrorLecturaCabecera);
		}

		bufferedReader.mark(i);

		return cabeceraProtocolo.toString();
 	}

	/**
	 * Closes the underlying reader, also after readLine or read.
	 */
	public void n38Close() throws IOException{		 	
		if (in!=null)
			in.close();		 	
	}
	
	/**
	 * Sets servidoresEnWindows only when the property exists, comparing it to "true" without
	 * regard to case. A missing property keeps the 1-character count. soChequeado is set either
	 * way, so later constructors skip this method. miLog is assigned by the constructor before it
	 * calls this method.
	 */
	public void servidoresWindows(){
    		/*
    		* Si estan en Unix el caracter de salto de linea cuenta, generalmente como 1,
    		* si lo estan en Windows como mucho como 2
    		*/   
    		
    		String n38ServidoresEnWindows=null;        		
    		
    		n38ServidoresEnWindows=System.getProperty("N38ServidoresEnWindows");		
    		if (n38ServidoresEnWindows!=null){
    			servidoresEnWindows=n38ServidoresEnWindows.equalsIgnoreCase("true");  
    			
	    			if (N38Constantes.n38Log.equals("true")){
					miLog.getCat(Log.DEBUG,"Se chequea el sistema operativo de los Servidores. Estan en Windows -> "+servidoresEnWindows);                		                            		                    
	    			}
		}
		soChequeado=true;
	}
}
