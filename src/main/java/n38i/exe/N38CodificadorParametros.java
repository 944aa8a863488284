/*
 * Builds a URL-encoded parameter string of the form name=value&name=value in a StringBuffer and
 * returns it as bytes. obtenerParametroCodificado encodes each pair, and addParametro appends it
 * after an & separator. obtenerParametrosCodificados converts the whole buffer, by default in
 * ISO-8859-1.
 */
package n38i.exe;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Clase utilitaria para codificar unos parámetros con sus valores. Esta es la
 * clase base para N38CodificadorHashParametros, que codifica mediante pares
 * nombreParametro,valorParametro los valores obtenidos en el objeto HashMap
 * correspondiente.
 *
 */
public class N38CodificadorParametros
{
  private StringBuffer bufferParametrosCodificados;

  public N38CodificadorParametros()
  {
    bufferParametrosCodificados = new StringBuffer();
  }

  public N38CodificadorParametros(String nombreParametro, String valorParametro)
  {
    bufferParametrosCodificados = new StringBuffer();

    setBufferParametrosCodificados(obtenerParametroCodificado(nombreParametro,
                                                              valorParametro));
  }

  private StringBuffer getBufferParametrosCodificados()
  {
    return this.bufferParametrosCodificados;
  }

  private void setBufferParametrosCodificados(StringBuffer bufferParametros)
  {
    this.bufferParametrosCodificados = bufferParametros;
  }

  public byte[] obtenerParametrosCodificados(String encoding) throws Exception
  {
    return getBufferParametrosCodificados().toString().getBytes(encoding);
  }

  public byte[] obtenerParametrosCodificados() throws Exception
  {
    return getBufferParametrosCodificados().toString().getBytes("ISO-8859-1");
  }

  /**
   * For example, add("a","1") on an empty buffer gives a=1. Then add("b","x y") gives a=1&b=x+y,
   * since URLEncoder turns a space into +.
   */
  public void addParametro(String nombreParametro, String valorParametro)
  {
    StringBuffer bufferParametros = getBufferParametrosCodificados();

    if (bufferParametros.length() > 0)
    {
      bufferParametros.append("&");
    }

    bufferParametros.append(obtenerParametroCodificado(nombreParametro,
                                                       valorParametro));

    // bufferParametros is the same object as the field, so this set leaves the field unchanged.
    setBufferParametrosCodificados(bufferParametros);
  }

  /**
   * Name and value are encoded separately with ISO-8859-1, a charset every Java platform supports.
   * If encoding failed, that part would be left out but the = would still be written.
   */
  private StringBuffer obtenerParametroCodificado(String nombreParametro,
                                                  String valorParametro)
  {
    StringBuffer bufferParametroCodificado = new StringBuffer();

    try
    {
      bufferParametroCodificado.append(URLEncoder.encode(nombreParametro,
        "ISO-8859-1"));
    } catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }

    bufferParametroCodificado.append("=");

    try
    {
      bufferParametroCodificado.append(URLEncoder.encode(valorParametro,
        "ISO-8859-1"));
    } catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }

    nombreParametro = null;
    valorParametro = null;

    return bufferParametroCodificado;
  }
} // N38CodificadorParametros
