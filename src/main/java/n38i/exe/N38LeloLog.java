/*
 * Discards every message, giving an N38InterfaceLog that writes nothing.
 */
package n38i.exe;

public class N38LeloLog implements N38InterfaceLog{

	public void getCat(int tipo, String mensaje){
	}

	public static void main(String [] args){

	}

}
