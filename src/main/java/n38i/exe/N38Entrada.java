/*
 * Holds a named entry and its list of N38ParametroXML parameters, which can be looked up by name
 * without regard to case.
 */
package n38i.exe;

import java.util.Vector;

public class N38Entrada
{
    private String nombreEntrada ;
    /**
     * Must be set through n38setParametros before getParametro or n38addParametro run, because
     * both call into it and throw NullPointerException while it is null.
     */
    private Vector parametros ;

    public N38ParametroXML getParametro(String nombre)
    {
       // Scans the parameters in order and returns the first whose name matches, so an earlier
       // duplicate hides later ones; returns null when none matches.
       for (int i=0;i<parametros.size();i++)
       {
          N38ParametroXML parametroActual=(N38ParametroXML)parametros.elementAt(i);
          if (parametroActual.n38getName().equalsIgnoreCase(nombre))
          {
             return parametroActual;
          }
       }
       return null;
    }

    public String n38getName()
    {
       return nombreEntrada ;
    }

    public void n38setName(String name)
    {
       nombreEntrada=name ;
    }

    public void n38setParametros(Vector par)
    {
        parametros = par;
    }

    public Vector n38getParametros()
    {
        return parametros ;
    }

    public void n38addParametro(N38ParametroXML par)
    {
        parametros.addElement(par);
    }
}
// Fin de la clase N38Entrada
