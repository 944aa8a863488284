package n38i.exe;

/**
 * Clase dedicada a controlar el timeout de una conexion
 * 
 */
public class N38Timer implements Runnable 
{
  /**
   * M&eacute;todo constructor
   * @param timeout tiempo m&aacute;ximo de conexi&oacute;n
   * @param flujoLectura flujo que se cierra si se sobrepasa el tiempo de conexi&oacute;n
   */
  public N38Timer(long timeout, N38InputStreamReader flujoLectura) 
  {
    this.timeout = timeout;
    this.flujoLectura = flujoLectura;
    finalizar = false;
  }
   
  /**
   * M&eacute;todo que espera hasta que se agota el tiempo o se finaliza el thread
   * @return false cuando termina la espera
   * @throws InterruptedException excepci&oacute;n si algo falla
   */
  public boolean n38isAlive() throws InterruptedException
  {
    boolean isAlive = true;
    
    horaInicio = System.currentTimeMillis();
    horaActual = System.currentTimeMillis();
    while ((((horaActual - horaInicio) < timeout)) && (finalizar == false))
    {
      Thread.currentThread().sleep(100);
      horaActual = System.currentTimeMillis();
    }
    isAlive = false;
    return isAlive;
  }
 
  /**
	 * M&eacute;todo que ejecuta el objeto Timer, si se sobrepasa el tiempo de
	 * espera en la conexi&oacute;n, cierra el flujo
	 */
  public void run () 
  {
    try 
    {
      if ((n38isAlive() == false) && (finalizar == false)) 
      {
        flujoLectura.n38Close(); 
      }
    } 
    catch (Exception e) 
    {
      System.out.println("\r\nrun" + e);
    }
  }
 
  /**
   * M&eacute;todo que finaliza el thread
   */
  public void n38FinalizarThread ()
  {
    finalizar = true;
  }
 
  private long horaInicio;
  private long horaActual;
  private long timeout;
  private N38InputStreamReader flujoLectura;
  private volatile boolean finalizar;
}
