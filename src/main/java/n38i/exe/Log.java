/*
 * Wraps a log4j Category named by the caller and configures log4j from an XML file path given at
 * construction. The constructor stores the path, gets the Category and then calls init, so
 * configuration happens before any getCat call logs. getCat maps the four int levels to the
 * matching Category method.
 */
package n38i.exe;

import java.io.FileInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Category;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.xml.DOMConfigurator;
import org.w3c.dom.Document;

public class Log
{
  private Category cat;
  private RollingFileAppender s;
  public static final int
    DEBUG = 0,
    INFO = 1,
    WARN = 2,
    ERROR = 3;
  public String fichero;

  public Log(String nombreClase, String ficheroLog)
  {
    this.fichero = ficheroLog;
    this.cat = Category.getInstance(nombreClase);
    init();
  }

  /**
   * Configuration errors never leave init. If the first configure call fails, it prints the
   * details and tries the same path once more. Anything thrown by that second try is printed by
   * the outer handlers.
   */
  public void init()
  {
    try
    {
      try
      {
        DOMConfigurator.configure(this.fichero);
      }
      catch (Exception exc)
      {
        System.out.println("No ha podido ejecutar obtenerConfiguracionLog (" + "this.fichero" + ")");
        System.out.println("fichero -> " + this.fichero);
        System.out.println("Excepción -> " + exc.toString());
        System.out.println("Excepción -> " + exc.getMessage());
        exc.printStackTrace();
        System.out.println("Va a intentar dejar a LOG4J que lo parsee directamente directamente");
        DOMConfigurator.configure(this.fichero);
      }
    } catch (NumberFormatException e)
    {
      System.out.println("NumberFormatException" + " -> Could not start!");
      e.printStackTrace();
    }
    catch (Exception e)
    {
      System.out.println("Exception" + " -> Could not start!");
      e.printStackTrace();
    }
  }

  /**
   * Any tipo outside 0 to 3 logs the fixed text "mete algo" at INFO instead of mensaje.
   */
  public void getCat(int tipo, String mensaje)
  {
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
  /**
   * Lee y parsea el fichero de configuración de log.
   *
   * @param fichero Ruta del fichero de configuración
   * @return El documento DOM del fichero
   */
    private Document obtenerConfiguracionLog(String fichero) throws Exception
  {
    Document docResultado = null;

    DocumentBuilderFactory dBF = DocumentBuilderFactory.newInstance();
    // Both external entity features are turned off before the builder is made, so parsing does not
    // load entity content from outside the file.
    dBF.setFeature("http://xml.org/sax/features/external-general-entities", false);
    dBF.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    DocumentBuilder dB = dBF.newDocumentBuilder();

    // Set a parser no validating
    dBF.setValidating(false);

    System.out.println(" ");
    System.out.println("Fichero de configuración de LOG -> " + fichero);
    System.out.println(N38DocumentPrinter.print(docResultado) + "\n");
    System.out.println(" ");

    FileInputStream xmlConfigLog = new FileInputStream(fichero);

    docResultado = dB.parse(xmlConfigLog);

    xmlConfigLog.close();
    xmlConfigLog = null;

    return docResultado;
  }
}
