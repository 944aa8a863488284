/*
 * Prefixes each message with the class name given at construction, then writes it through the
 * inherited Log.
 */
package n38i.exe;

public class N38ListoLog extends Log implements N38InterfaceLog{

	String claseLog=null;

	public N38ListoLog(String c, String f){	
		super(c, f);
		claseLog=c;
	}

	public void getCat(int tipo, String mensaje){
		super.getCat(tipo,claseLog+" - "+mensaje);
	}

	public static void main(String [] args){

	}

}
