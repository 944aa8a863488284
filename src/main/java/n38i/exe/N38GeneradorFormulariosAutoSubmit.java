package n38i.exe;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

// Esta clase genera formularios HTML que el navegador del cliente envía automáticamente al cargarse
public class N38GeneradorFormulariosAutoSubmit {

	/**
	 * Builds a page that POSTs the map entries as hidden fields to urlRedireccion on load. It
	 * returns the HTML and writes nothing.
	 */
	public static String generarFormularioAutosubmitEstrella(HashMap datosRedireccion, String urlRedireccion) 
		throws ServletException, IOException
		{

		String redireccion=urlRedireccion;
		StringBuffer htmlAutosubmit= new StringBuffer();
		
	
		// Script que envía el formulario por POST al cargar la página
		htmlAutosubmit.append ("<html>\r\n")
					   .append (" <script language=\"javascript\">\r\n")
		               .append ("  function autosubmit (){")  
		               .append ("    //alert(\"autosubmit"+escaparScript(redireccion)+"\");\r\n")
		               .append ("    document.datosCookies.submit();  \r\n")
		               .append ("  } \r\n")
		               .append (" </script> \r\n")  
		               .append (" <body onLoad=\"autosubmit();\">  \r\n") 				           
		               .append ("   <form name=\"datosCookies\" method=\"POST\" action=\""+escaparAtributo(redireccion)+"\"> \r\n");    
		               
    	
		for (int i=0;i<datosRedireccion.size();i++)
		{
			String key=null;
			String value=null;
			
			// Order follows HashMap iteration, which is not insertion order. Keys and values must
			// be Strings or a ClassCastException is thrown.
			key=(String)datosRedireccion.keySet().toArray()[i];
			value=(String)datosRedireccion.get (key);


			// Skips null, blank and literal "null" values in any case.
			if (value!=null && !"".equals (value.trim()) && !"null".equalsIgnoreCase(value.trim()) )
				htmlAutosubmit.append (" <input type=\"hidden\" name=\""+escaparAtributo(key)+"\" value=\""+escaparAtributo(value)+"\"/> \r\n");	
		}
			
		               
		htmlAutosubmit.append ("     </form> \r\n")
		              .append ("     </body> \r\n")
		              .append ("  </html>  \r\n");    
            
	
		N38LogManager     logManager      = null;
		N38InterfaceLog   log             = null;
		
	
		// Opciones LOG que ofrece el sistema 
		logManager=N38LogManager.getInstancia ();
		log=logManager.creaLog ("N38GeneradorFormulariosAutoSubmit", N38Constantes.n38FicheroLog);

		log.getCat (Log.DEBUG,"N38GeneradorFormulariosAutoSubmit.generarFormularioAutosubmitEstrella (HashMap datosRedireccion, urlRedireccion)");
		log.getCat (Log.DEBUG,"Redireccion: -> "+urlRedireccion);		
		// The full form is logged, hidden values included.
		log.getCat (Log.DEBUG,"Formulario AutosubmitParametros -> "+htmlAutosubmit.toString());
		
		return htmlAutosubmit.toString();
	}

	
	/**
	 * The request must carry "redireccion" and a "N38InformacionRedirecciones" attribute. Without
	 * the latter, the cast-and-call throws.
	 */
	public static void generarFormularioAutosubmitGestorCS(HttpServletRequest request, HttpServletResponse response)
   throws ServletException, IOException
   {

		String redireccion="";
		
		redireccion=(String)request.getAttribute("redireccion");
		
		HashMap datosRedireccion=((N38InformacionRedirecciones)request.getAttribute("N38InformacionRedirecciones")).obtenerHashMap2Redirect();
		
		
		
		StringBuffer htmlAutosubmit= new StringBuffer();
		
		// Script que envía el formulario por POST al cargar la página
		htmlAutosubmit.append ("<html>\r\n")
					   .append (" <script language=\"javascript\">\r\n")
		               .append ("  function autosubmit (){")  
		               .append ("    //alert(\"autosubmit SGSD"+escaparScript(redireccion)+"\");\r\n")
		               .append ("    document.datosCookies.submit();  \r\n")
		               .append ("  } \r\n")
		               .append (" </script> \r\n")  
		               .append (" <body onLoad=\"autosubmit();\">  \r\n") 				           
		               .append ("   <form name=\"datosCookies\" method=\"POST\" action=\""+escaparAtributo(redireccion)+"\"> \r\n")
		               .append ("     <input type=\"hidden\" name=\"metodo\" value=\"get\"/>");    
    	
		for (int i=0;i<datosRedireccion.size();i++)
		{
			String key=null;
			String value=null;
			
			key=(String)datosRedireccion.keySet().toArray()[i];
			
			value=(String)datosRedireccion.get (key);
			
			// Unlike the other form, a literal "null" value is sent here.
			if (value!=null && !"".equals (value.trim()) )
				htmlAutosubmit.append (" <input type=\"hidden\" name=\""+escaparAtributo(key)+"\" value=\""+escaparAtributo(value)+"\"/> \r\n");	
		}
					               
		htmlAutosubmit.append ("     </form> \r\n")
		              .append ("     </body> \r\n")
		              .append ("  </html>  \r\n");    
            
	
		N38LogManager     logManager      = null;
		N38InterfaceLog   log             = null;
		
	
		// Opciones LOG que ofrece el sistema 
		logManager=N38LogManager.getInstancia ();
		log=logManager.creaLog ("N38GeneradorFormulariosAutoSubmit", N38Constantes.n38FicheroLog);

		log.getCat (Log.DEBUG, "N38GeneradorFormulariosAutoSubmit.generarFormularioAutosubmitGestorCS (request, response)");
		log.getCat (Log.DEBUG, "Redireccion: -> "+redireccion);		
		log.getCat (Log.DEBUG, "Formulario Autosubmit: " + htmlAutosubmit.toString());

		devolverFormulario (request, response, htmlAutosubmit.toString());
	}
	
	
	
	public static void devolverFormulario (HttpServletRequest request, HttpServletResponse response, String respuesta)
	 throws  IOException
	 {

		   N38LogManager     logManager      = null;
		   N38InterfaceLog   log             = null;
		   logManager=N38LogManager.getInstancia ();
		   log=logManager.creaLog ("N38GeneradorFormulariosAutoSubmit", N38Constantes.n38FicheroLog);
		   
		   log.getCat (Log.DEBUG, "N38GeneradorFormulariosAutoSubmit.devolverFormulario (request, response, String respuesta)");
		   log.getCat (Log.DEBUG,"En -> "+request.getRequestURL()+" para IPusuario -> "+request.getRemoteAddr());

		   // Writing and flushing commits the response.
		   response.getWriter().print(respuesta);
		   response.flushBuffer();
		   
		   return;

	  }

	// Escapa los caracteres especiales de HTML para incluir el texto en un atributo entre comillas
	private static String escaparAtributo (String texto)
	{
		// Null in gives null out. Works one character at a time, so nothing is escaped twice. For
		// example, a"b&c becomes a&quot;b&amp;c.
		if (texto==null) return null;
		StringBuffer resultado=new StringBuffer();
		for (int i=0;i<texto.length();i++)
		{
			char c=texto.charAt(i);
			switch (c)
			{
			case '&': resultado.append("&amp;"); break;
			case '"': resultado.append("&quot;"); break;
			case '\'': resultado.append("&#39;"); break;
			case '<': resultado.append("&lt;"); break;
			case '>': resultado.append("&gt;"); break;
			default: resultado.append(c); break;
			}
		}
		return resultado.toString();
	}

	// Escapa el texto para incluirlo en una cadena de JavaScript dentro del bloque script: todo lo
	// que no sea letra, cifra o signo habitual de una URL se escribe como escape Unicode de
	// JavaScript, de modo que ni un salto de linea ni </script> cierran el comentario o el bloque
	private static String escaparScript (String texto)
	{
		if (texto==null) return null;
		StringBuffer resultado=new StringBuffer();
		for (int i=0;i<texto.length();i++)
		{
			char c=texto.charAt(i);
			if ((c>='a' && c<='z') || (c>='A' && c<='Z') || (c>='0' && c<='9') || ":/.?=&%_-,;+#~@".indexOf(c)>=0)
				resultado.append(c);
			else
				resultado.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
		}
		return resultado.toString();
	}
		
	
	public static void main(String[] args) 
	{
	}
}
