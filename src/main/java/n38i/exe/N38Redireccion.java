package n38i.exe;

import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Random;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Clase implementada para realizar las redireccion de los Launch
 * a los segmentos, cuando en el login inicial o con los growAccount
 * se obtiene mas de un servicio
 * 
 */
public class N38Redireccion {

	/**
	 * M&eacute;todo que realiza la redirecci&oacute;n
	 * @param response Parametro
	 * @param request Parametro
	 * @param cookies Parametro
	 * @param listaURLs Parametro
	 * @param listaDominiosCookies Parametro
	 * @param inicioLogin Parametro
	 * @exception ServletException
	 * @exception IOException
	 */
	public void n38Redireccionar(HttpServletResponse response, HttpServletRequest request, Cookie[] cookies, String[] listaURLs, String[] listaDominiosCookies, String inicioLogin) throws ServletException, IOException{
    	
    	String cookiesRedireccion = "";
    	String urlsRedireccion = "";
    	String dominiosCookies = "";
    	String siguienteServ = "";
    	String siguienteDominio = "";
		String UidSesion = "";
		String DominioUid = "";
		String Firma = "";
    	
    	// Control de la cache del navegador
    	if (request.getProtocol().equals("HTTP/1.0"))
    		response.setHeader( "Pragma", "no-cache" );
    	else if (request.getProtocol().equals("HTTP/1.1"))
    		response.setHeader( "Cache-Control", "no-cache" );
    		
    	response.setDateHeader ("Expires", 0);

    	HttpSession sesionHttp = request.getSession(false);
    	// flag que indica si se esta realizando el login inicial o es un growAccount
    	boolean comienzoRedireccionar = sesionHttp != null && sesionHttp.getAttribute("comienzoRedireccion")!=null && ((String)sesionHttp.getAttribute("comienzoRedireccion")).equalsIgnoreCase("TRUE");
    	// flag que indica si se esta en cuenta Anonimato o en cuenta Normal
  		boolean anonimo = sesionHttp != null && sesionHttp.getAttribute("Anonimo")!=null && ((String)sesionHttp.getAttribute("Anonimo")).equalsIgnoreCase("true");
  		
  		// La primera vez añado un ? luego & hasta que deje de haber cookies de redireccion
  		String strSimbolo = "";
    	for( int i=0; i < cookies.length; i++){
    		// Captura todas las cookies UIDSesion
    		if (cookies[i].getName().equals("n38UidSesion"))
    		{
    			UidSesion = cookies[i].getValue();
    		}
    		if (cookies[i].getName().equals("n38DominioUid"))
    		{
    			DominioUid = cookies[i].getValue();
    		}
    		if (cookies[i].getName().equals("n38Firma"))
    		{
    			Firma = cookies[i].getValue();
    		}
    		// Si encuentra una cookie propia de redireccion la añade a la url
    		if (cookies[i].getName().equals("n38UidSesion") || cookies[i].getName().equals("n38DominioUid")
            || cookies[i].getName().equals("n38Firma"))
    		{	
    			strSimbolo = "";
    			if(cookiesRedireccion.length() > 0) 
    			{
    				strSimbolo = "&";
    			}
    			else
    			{
    				strSimbolo = "?";    				    				    				
    			}
    			cookiesRedireccion = cookiesRedireccion + strSimbolo + cookies[i].getName() + "=" + cookies[i].getValue();
          }	
    	}
    	// se redirecciona con todos los dominios de cookie recibidos
    	if (listaDominiosCookies!=null && listaDominiosCookies.length > 0)
    	{
    		siguienteDominio = "&n38DominioCookies=" + listaDominiosCookies[0];
			// lo que falta por mandar
			if (listaDominiosCookies.length > 1)
			{
	    		for (int i = 1 ; i < listaDominiosCookies.length ; i++)
	    		{
    				dominiosCookies = dominiosCookies + "&n38DominioCookies" + "=" + listaDominiosCookies[i];
    			}
	    	}
    	}
    	
    	// si estoy listo para redireccionar
    	if (listaURLs!=null && listaURLs.length > 0)
    	{    	
    		siguienteServ = listaURLs[0];
			// lo que falta por mandar
			if (listaURLs.length > 1)
			{
	    		for (int i = 1 ; i < listaURLs.length ; i++){
    				urlsRedireccion = urlsRedireccion + "&URL" + "=" + listaURLs[i];
    			}
	    	}
    	
    		Enumeration e = request.getHeaderNames();
    		while(e.hasMoreElements()) {
    			String key = (String) e.nextElement();
    			String value = request.getHeader(key);
    		}

    		if ( urlsRedireccion.equals("") )
    		{
    				// Aqui tengo una url que no es la de redireccion
	   			if (!siguienteServ.endsWith("N38RServlet") && !siguienteServ.endsWith("indexRedir.asp"))
	   			{
	   				// es el login o un growAccount
	   				if (comienzoRedireccionar && !anonimo)
					{
						// se realiza el login inicial: se guarda en sesion la url de destino
						// y se redirige a la pagina de login
						sesionHttp.setAttribute("redireccionInicial", siguienteServ);
						response.sendRedirect(response.encodeRedirectURL(inicioLogin+"N38LoginInf.jsp"+parametroAleatorio(true)));
					}
					else
					{	
						response.sendRedirect(response.encodeRedirectURL(siguienteServ));	
					}
	   			}
        		else
        		{
						if (comienzoRedireccionar && !anonimo)
						{
							// se esta realizando el login inicial
							// la idea es redirigir al propio servlet indicandole en la url los valores de los datos necesarios para
							// averiguar el siguiente recurso
							siguienteServ = siguienteServ + cookiesRedireccion + siguienteDominio + dominiosCookies + "&n38InicioLogin=" + inicioLogin;

							// pongo en session el valor de url completa con parámetros.
							sesionHttp.setAttribute("redireccionInicial", siguienteServ+parametroAleatorio(false));
		  	  				response.sendRedirect(response.encodeRedirectURL(inicioLogin+"N38LoginInf.jsp"+parametroAleatorio(true)));
						}
						else
						{	
							// se esta en otro launch cualquiera por lo que ya se ha realizado el login
							// o se esta realizando un growAccount
							siguienteServ = siguienteServ + cookiesRedireccion + (comienzoRedireccionar?siguienteDominio:"") + dominiosCookies + "&n38InicioLogin=" + inicioLogin;
							
							response.sendRedirect(response.encodeRedirectURL(siguienteServ+parametroAleatorio(false)));
						}					
				  	}
	   				
    		}
    		else
    		{
				if (comienzoRedireccionar && !anonimo)
				{
					// se esta realizando el login inicial
					// la idea es redirigir al propio servlet indicandole en la url los valores de los datos necesarios para
					// averiguar el siguiente recurso
					siguienteServ = siguienteServ + cookiesRedireccion + siguienteDominio + dominiosCookies + urlsRedireccion + "&n38InicioLogin=" + inicioLogin;		
					// pongo en session el valor de url completa con parámetros.
					sesionHttp.setAttribute("redireccionInicial",siguienteServ+parametroAleatorio(false));
  					response.sendRedirect(response.encodeRedirectURL(inicioLogin+"N38LoginInf.jsp"+parametroAleatorio(true)));
				}
				else
				{
					// se esta en otro launch cualquiera por lo que ya se ha realizado el login
					// o se esta realizando un growAccount
					siguienteServ = siguienteServ + cookiesRedireccion + (comienzoRedireccionar?siguienteDominio:"") + dominiosCookies + urlsRedireccion + "&n38InicioLogin=" + inicioLogin;
					response.sendRedirect(response.encodeRedirectURL(siguienteServ+parametroAleatorio(false)));
				}		    				  					
  			}					
    	}
    	else
    	{
    		// no tengo lista de urls a redireccionar
  			response.sendRedirect(response.encodeRedirectURL(inicioLogin+"N38LoginInf.jsp"+parametroAleatorio(true)));
    		}
   	}
   	
	/**
	 * 
	 * M&eacute;todo que genera un numero aleatorio para las redirecciones
	 * @param ultimo
	 * @return String con el valor aleatorio
	 */
   	private String parametroAleatorio(boolean ultimo){
   		Date fecha = null;
		Random urlRandom = null;
		
		fecha = new Date();
		urlRandom = new Random(fecha.getTime());
		return ultimo?"?n38id=" + urlRandom.nextInt():"&n38id=" + urlRandom.nextInt();
	}   					
}
