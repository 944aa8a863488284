package n38i.exe;

import java.util.StringTokenizer;

import org.apache.log4j.Category;
import org.apache.log4j.net.SocketAppender;
import org.apache.log4j.xml.DOMConfigurator;

/*
* Audit is in charge is sotring audit messages in a log, file and so on.
* You must show a xml file to generate it.
* Si falla, por ejemplo, si no encuentra o no puede abrir el fichero de
* configuracion, no produce ningun log y no te enteras de nada. La aplicacion
* sigue funcionando,pero no propaga el error.
* */
public class Audit
{
  private Category cat;
  private SocketAppender s;
  public static final int
    DEBUG = 0,
    INFO = 1,
    WARN = 2,
    ERROR = 3;
  public String ficheroAud;

  public Audit(String nombreClase,String ficheroAud, String url)
  {
    this.ficheroAud = ficheroAud;
    // The url must hold at least two tokens split by ':' and the second must be an integer.
    // Otherwise nextToken or the Integer constructor throws out of the constructor, and init never
    // runs.
    StringTokenizer token = new StringTokenizer(url, ":", false);
    token.nextToken();
    Integer elPuerto = new Integer(token.nextToken());
    int porto = elPuerto.intValue();
    cat = Category.getInstance(nombreClase);

    SocketAppender s = new SocketAppender();
    init(s);
  }

  public void init(SocketAppender s)
  {
    try
    {
      // Any exception while reading the configuration file is printed to standard error and
      // swallowed, so construction still succeeds without a working configuration.
      DOMConfigurator.configure(ficheroAud);
    } catch (NumberFormatException e)
    {
      System.err.println("Could not start! NumberFormatException en Audit.java");
      e.printStackTrace();
    }
    catch (Exception e)
    {
      System.err.println("Could not start! Exception en Audit.java");
      e.printStackTrace();
    }
  }

    /*
    * Write what action he has made
    * @param tipo message type
    * @param mensaje message
    * */
  public void getCat(int tipo, String mensaje)
  {
    // Values outside 0 to 3 drop mensaje and log a fixed text at INFO level instead.
    switch (tipo)
    {
      case DEBUG:
      cat.debug(mensaje);
      break;
      case INFO:
      cat.info(mensaje);
      break;
      case WARN:
      cat.warn(mensaje);
      break;
      case ERROR:
      cat.error(mensaje);
      break;
      default:
      cat.info("mete algo");
      break;
    }
  }
}
