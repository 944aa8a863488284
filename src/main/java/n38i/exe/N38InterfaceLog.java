package n38i.exe;

/**
 * Log que entrega N38LogManager.creaLog: N38ListoLog escribe, N38LeloLog descarta.
 */
public interface N38InterfaceLog {

	public void getCat(int tipo, String mensaje);

}
