/*
 * Builds a frame made of the configured header, the data length padded to ten digits, and then the
 * data itself. The data comes either from a String or from a Document printed to text. Each
 * setDatos call rebuilds the frame, keeps it for getProtocolo and also returns it.
 */
package n38i.exe;

import java.text.DecimalFormat;

import org.w3c.dom.Document;

/**
 * Clase que genera el protocolo (cabecera, longitud con diez dígitos y datos) desde un String o un Document
 * */
public class N38GeneradorProtocolo
{
    private String strResultado=null;
    private Document domResultado=null;
    private String  strProtocolo=null;

    public N38GeneradorProtocolo()
    {
    }

    public N38GeneradorProtocolo(String strResultado)
    {
        this.strResultado=strResultado;
    }

    public N38GeneradorProtocolo(Document domResultado)
    {
        this.domResultado=domResultado;
    }

    /**
     * Returns the frame built by the last setDatos.
     */
    public String getProtocolo()
    {
        return this.strProtocolo;
    }
    public String setDatos (String miStr)
    {
        strProtocolo=N38Constantes.n38ProtocoloCabecera;
        DecimalFormat miFormato=new DecimalFormat();
        miFormato.applyPattern("0000000000");
        // Counts String characters, not bytes: for "abc" the length field is 0000000003, so the
        // frame ends with 0000000003abc. A null string throws NullPointerException.
        strProtocolo+=miFormato.format(Long.parseLong(Integer.toString(miStr.length())));
        strProtocolo+=miStr;

        return (strProtocolo);
    }

    public String setDatos (Document miDoc)
    {
        String miStr=null;

        strProtocolo=N38Constantes.n38ProtocoloCabecera;
        // Prints the Document to text first, so the length field counts the characters of that
        // printed text.
        miStr=N38DocumentPrinter.print(miDoc,true);
        DecimalFormat miFormato=new DecimalFormat();
        miFormato.applyPattern("0000000000");
        strProtocolo+=miFormato.format(Long.parseLong(Integer.toString(miStr.length())));
        strProtocolo+=miStr;

        return (strProtocolo);
    }

}
