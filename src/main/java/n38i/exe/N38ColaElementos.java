/*
 * Holds up to size objects in a fixed array in first-in, first-out order, with null marking an
 * empty slot.
 */
package n38i.exe;

public class N38ColaElementos
{
  private Object[] elementos;

  public int size;

  public N38ColaElementos(int tamaño)
  {
    size = tamaño;

    elementos = new Object[size];

    for (int i = 0; i < size; i++)
    {
      elementos[i] = null;
    }
  }

  /**
   * Fills the first null slot. When all slots are taken, the element is dropped with no error.
   */
  public void encolarElemento(Object elemento)
  {
    for (int i = 0; i < size; i++)
    {
      if (elementos[i] == null)
      {
        elementos[i] = elemento;
        break;
      }
    }

  }

  /**
   * Shifts every element one place left and nulls the last slot, so size must be at least 1.
   */
  public Object desencolarPrimero()
  {
    Object cabecera = null;

    cabecera = elementos[0];

    for (int i = 0; i < size - 1; i++)
    {
      elementos[i] = elementos[i + 1];
    }

    elementos[size - 1] = null;

    return cabecera;
  }

  public Object obtenerPrimero()
  {
    return elementos[0];
  }

  public void updateElementAt(int pos, Object nuevoElemento)
  {
    elementos[pos] = nuevoElemento;
  }

  public Object elementAt(int pos)
  {
    return elementos[pos];
  }

  public boolean esNula()
  {
    for (int i = 0; i < size; i++)
    {
      if (elementos[i] != null)
      {
        return false;
      }
    }

    return true;
  }
} // N38ColaElementos
