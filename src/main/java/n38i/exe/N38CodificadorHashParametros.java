package n38i.exe;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Clase utilitaria para codificar un HashMap de parámetros. Se vale de la clase
 * base N38CodificadorParametros para ello.
 *
 */
public final class N38CodificadorHashParametros extends N38CodificadorParametros
{

  public N38CodificadorHashParametros()
  {
  }

  public N38CodificadorHashParametros(HashMap hashParametros)
  {
    obtenerBufferParametrosCodificados(hashParametros);
  }

  /**
   * @param hashParametros HashMap con parejas: nombreParametro/valorParametro
   */
  private void obtenerBufferParametrosCodificados(HashMap hashParametros)
  {
    if (hashParametros.isEmpty())
    {
      return;
    }

    // Pairs follow the HashMap's iteration order, which is unspecified, so the encoded order may
    // differ from insertion order. A null map throws at isEmpty.
    Iterator iterador = hashParametros.keySet().iterator();

    String nombreParametro = null;
    String valorParametro = null;

    while (iterador.hasNext())
    {
      nombreParametro = (String)iterador.next();
      valorParametro = (String)hashParametros.get(nombreParametro);

      addParametro(nombreParametro, valorParametro);

      nombreParametro = null;
      valorParametro = null;
    }

    iterador = null;
    // The caller's map is emptied after encoding and cannot be reused for the same pairs.
    hashParametros.clear();
    hashParametros = null;
  }
} // N38CodificadorHashParametros
