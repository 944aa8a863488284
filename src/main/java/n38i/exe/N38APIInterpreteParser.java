package n38i.exe;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import n38i.exe.constantesdist.N38NombresJNDIejb;

import quaviVex.n38iAPIInterpreteParser;

import brisaLor.n38iAPIProtocolo;
import brisaLor.n38iAPIProtocoloHome;

import org.w3c.dom.Document;

/**
 * Interprete de Servicios y  parametros
 *
 */
public class N38APIInterpreteParser implements n38iAPIInterpreteParser, N38NombresJNDIejb
{

    private SessionContext n38APIInterpreteParserSessionCtx; // Este es para los EJBs

  /*
   * Envia la peticion al servicio de protocolo de seguridad y devuelve el xml
   * de respuesta como Document.
   * */
  public Document n38Peticion(N38ParametrosInterprete parametros)throws EJBException,
      RemoteException
  {
    Document documento = null;

    // Failures are returned as an error document, never thrown. An N38Excepcion keeps its own
    // code, and any other exception is reported as E115.
    try{

      String strXml = prepararPeticion(parametros);
      documento=N38StringToDocument.toDocument(strXml, false);
      return documento;
   
    } catch (N38Excepcion n38e)
    {
      n38e.printStackTrace();
      N38GeneradorXMLError generadorXMLError = new N38GeneradorXMLError(
        "n38i.exe.N38Constantes", N38Constantes.n38NombreFicheroPropiedades, 0);
      Document docErr = generadorXMLError.n38getXMLError(n38e.getCodigo());
      return docErr;
    } catch (Exception e)
    {
      e.printStackTrace();
      N38GeneradorXMLError generadorXMLError = new N38GeneradorXMLError(
        "n38i.exe.N38Constantes", N38Constantes.n38NombreFicheroPropiedades, 0);
          Document docErr = generadorXMLError.n38getXMLError("E115", e);
      return docErr;
    }
  }

  /*
   * Envia la peticion al servicio de protocolo de seguridad y devuelve el xml
   * de respuesta como String, sin parsear.
   * */
  public String n38PeticionSinParser(N38ParametrosInterprete interprete)
  {
    String resultado = null;

    // Same handling as n38Peticion, but the result and any error document are returned as text.
    try{
      resultado = prepararPeticion(interprete);
      return resultado;
    } catch (N38Excepcion n38e)
    {
      n38e.printStackTrace();
      N38GeneradorXMLError generadorXMLError = new N38GeneradorXMLError(
        "n38i.exe.N38Constantes", N38Constantes.n38NombreFicheroPropiedades, 0);
      Document docErr = generadorXMLError.n38getXMLError(n38e.getCodigo());
      return N38DocumentPrinter.print(docErr);
    } catch (Exception e)
    {
      e.printStackTrace();
      N38GeneradorXMLError generadorXMLError = new N38GeneradorXMLError(
        "n38i.exe.N38Constantes", N38Constantes.n38NombreFicheroPropiedades, 0);
      Document docErr = generadorXMLError.n38getXMLError("E115", e);
      return N38DocumentPrinter.print(docErr);
    }
  }

  private String prepararPeticion(N38ParametrosInterprete parametros)throws N38Excepcion,
      NamingException, CreateException, EJBException, IOException, RemoteException,
      RemoveException
  {
    N38InterpreteToolkit interprete = new N38InterpreteToolkit();
    n38iAPIProtocolo protocoloBean = null;

     //Cargamos Constantes
        if (N38Constantes.n38Estado == null || (!N38Constantes.n38Estado.equalsIgnoreCase("cargado")))
        {
          // Cargar las constantes en la clase N38Constantes
          new N38ConstantesEJBs(N38ConstantesEJBs.n38FicheroPropiedades);
        }

        //El Logger
        Log miLog = null;
        
        // miLog stays null unless this flag reads true, ignoring case. The later log calls are
        // guarded instead by N38Constantes.n38Log, compared case-sensitively.
        if(N38ConstantesEJBs.n38Log.equalsIgnoreCase("true"))
          miLog = new Log(this.getClass().getName(),N38Constantes.n38FicheroLog);

        //Servicio05Bis --inicio
        Context ctx = getSesionContext();

        // If the naming context could not be created, its NamingException reaches the public
        // methods, which report it as E115.
        String mensaje = null;//Mensaje de login

        // The first element is consumed as the service type, so only the remaining entries are
        // turned into the login message.
        String tipoServicio = (String) parametros.remove();

        //Parseamos los paramentros en el mensaje login
        mensaje = interprete.getMensaje(parametros);

        try
        {
          //Segundo locate
          n38iAPIProtocoloHome n38ProtocoloHome = (n38iAPIProtocoloHome) ctx.lookup("n38i.brisaLor");
          //Creamos pues otro Bean de Sesión
          protocoloBean = n38ProtocoloHome.create();
          String strXml = "";

          if(N38Constantes.n38Log.equals("true")){
            miLog.getCat(Log.DEBUG,"Hacemos un peticion de Protocolo a N38InterpreteParserBean ," + "tipo de servicio="+tipoServicio);
          }
          // If this call throws, the bean is removed in finally before the exception goes on to
          // the caller's handlers.
          strXml = protocoloBean.peticionProtocolo(mensaje, tipoServicio);

          if(N38Constantes.n38Log.equals("true")){
            miLog.getCat(Log.DEBUG,"XML recibido del Socket -> "+strXml);
          }

          //Uso, finalmente, de remove()
          protocoloBean.remove();
          //Servicio05Bis --fin
          protocoloBean = null;

          return strXml;
        }
        finally
        {
          if (protocoloBean != null)
            protocoloBean.remove();
          // The context is built for this request only.
          ctx.close();
        }
  }


  /*
  * Obtiene el contexto JNDI para localizar los EJB
  * @return The EJB main context
  * */
  private Context getSesionContext() throws NamingException
  {
    // A new InitialContext is built on every call from the factory and provider URL in
    // N38Constantes. On NamingException the trace is printed and the exception is thrown.
    N38LogManager.getCat(this.getClass().getName(), Log.DEBUG, "-->>N38GestorConsultasProxy" + "--getSesionContext");
    Context n38APISesionCtx = null;

    if (n38APISesionCtx == null)
    {
      Properties p = new Properties();
      p.put(Context.INITIAL_CONTEXT_FACTORY, N38Constantes.n38InitialContextFactory);
      p.put(Context.PROVIDER_URL, N38Constantes.n38ProveedorURL);

      try
      {
        //1 Locate
        n38APISesionCtx = new InitialContext(p);
      } catch (NamingException e)
      {
        e.printStackTrace();
        throw e;
      }
    }

    return n38APISesionCtx;
  }

  /**
   * The container context is stored, but lookups use getSesionContext instead.
   */
  public void setSessionContext(SessionContext ctx) throws EJBException {
    this.n38APIInterpreteParserSessionCtx = ctx;
  }

  public void ejbActivate() throws EJBException {
  }

  public void ejbPassivate() throws EJBException {
  }

  public void ejbRemove() throws EJBException {
  }

  /**
   * The EJBObject methods below return fixed values: null for home, key and handle, and false for
   * isIdentical. remove does nothing.
   */
  public EJBHome getEJBHome() throws RemoteException {
    return null;
  }

  public Object getPrimaryKey() throws RemoteException {
    return null;
  }

  public void remove() throws RemoteException, RemoveException {

  }

  public Handle getHandle() throws RemoteException {
    return null;
  }

  public boolean isIdentical(EJBObject objeto) throws RemoteException {
    return false;
  }



}
