package n38i.exe;

import java.util.Enumeration;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPEntry;

public class N38Dni {

  /** Campo del dni */
  private static String CAMPO_DNI = "dni";

  /** Campo del nombre */
  private static String CAMPO_NOMBRE = "givenname";

  /** Campo de los apellidos */
  private static String CAMPO_APELLIDOS = "sn";

  /**
   * Sacar del LDAP un campo especifico
   * 
   * @param ldapEntrada
   *          Entry a buscar
   * @param strAtributo
   *          Atributo del campo a buscar
   * 
   * @return Parte del entry buscado
   */
  public String SacarValor(LDAPEntry ldapEntrada, String strAtributo) {

    String strVal = "";

    LDAPAttribute attr = ldapEntrada.getAttribute(strAtributo);

    if (attr != null) {

      Enumeration enumVals = attr.getStringValues();

      if (enumVals != null && enumVals.hasMoreElements()) {

        if ((strVal = (String) enumVals.nextElement()) != null)
          return strVal;
      }
    }
    return strVal;
  }

  /**
   * Asignar un carácter no numérico válido
   * 
   * @param ch
   *          Carácter
   * 
   * @return Carácter evaluado
   */
  public char EsValido(char ch) {

    switch (ch) {
      /** Mayúsculas */
      case 'A':
      case 'B':
      case 'C':
      case 'D':
      case 'E':
      case 'F':
      case 'G':
      case 'H':
      case 'I':
      case 'J':
      case 'K':
      case 'L':
      case 'M':
      case 'N':
      case 'O':
      case 'P':
      case 'Q':
      case 'R':
      case 'S':
      case 'T':
      case 'U':
      case 'V':
      case 'W':
      case 'X':
      case 'Y':
      case 'Z':
      case 'Ñ':
        return ch;
      /** A Acentuada */
      case 'À':
      case 'Á':
      case 'Â':
      case 'Ä':
        return 'A';
      /** C con cedilla */
      case 'ç':
      case 'Ç':
        return 'C';
      /** E Acentuada */
      case 'È':
      case 'É':
      case 'Ê':
      case 'Ë':
        return 'E';
      /** I Acentuada */
      case 'Ì':
      case 'Í':
      case 'Î':
      case 'Ï':
        return 'I';
      /** O Acentuada */
      case 'Ò':
      case 'Ó':
      case 'Ô':
      case 'Ö':
        return 'O';
      /** U Acentuada */
      case 'Ù':
      case 'Ú':
      case 'Û':
      case 'Ü':
        return 'U';
      default:
        return (char) 0;
    }

  }

  /**
   * Generar el sufijo de tres letras que acompañará al DNI originario
   * 
   * @param strNombre
   *          Nombre de la persona
   * @param strApellidos
   *          Apellido de la persona
   * 
   * @return Sufijo de tres letras: inicial del nombre, del primer apellido y
   *         del segundo, completado con X
   */
  public String generarSufijo(String strNombre, String strApellidos) {

    char[] chs = new char[4];
    int i = 0;
    String sufijo = "";
    int nchs = 0;

    strNombre = strNombre.toUpperCase();
    strApellidos = strApellidos.toUpperCase();

    /** Primera letra del nombre */
    int nChars = 0;
    char ch = 0;
    nChars = strNombre.length();
    for (i = 0; i < nChars; ++i) {
      if ((ch = EsValido(strNombre.charAt(i))) != 0)
        break; // primera letra valida
    }

    if (ch != 0) // existe letra valida
      chs[nchs++] = ch;

    nChars = strApellidos.length();
    for (i = 0; i < nChars; ++i) {
      if ((ch = EsValido(strApellidos.charAt(i))) != 0)
        break; // primera letra valida
    }

    if (i >= nChars) { // ninguna letra valida en apellidos
      sufijo = new String(chs, 0, nchs);
      sufijo += "XXX";
      return sufijo.substring(0, 3);
    }
    chs[nchs++] = ch;

    /** Primera letra del apellido tras primer blanco */
    for (i = i; i < nChars; ++i) {
      if (' ' == strApellidos.charAt(i)) // primer blanco hallado
        break;
    }

    if (i >= nChars) { // sin blanco tras el primer apellido
      sufijo = new String(chs, 0, nchs);
      sufijo += "XXX";
      return sufijo.substring(0, 3);
    }
    for (i = i; i < nChars; ++i) {
      if ((ch = EsValido(strApellidos.charAt(i))) != 0)
        break; // primera letra valida
    }

    if (ch != 0) // existe letra valida
      chs[nchs++] = ch;

    sufijo = new String(chs, 0, nchs);
    sufijo += "XXX"; //Relleno con X
    return sufijo.substring(0, 3); // sufijo de tres letras
  }

  /**
   * Generar el sufijo de tres letras que acompañará al DNI originario
   * 
   * @param ldapEntrada
   *          Entry con los datos de búsqueda
   * 
   * @return Sufijo de tres letras
   */
  public String generarSufijo(LDAPEntry ldapEntrada) {
    String strNombre = SacarValor(ldapEntrada, CAMPO_NOMBRE);
    String strApellidos = SacarValor(ldapEntrada, CAMPO_APELLIDOS);
    return generarSufijo(strNombre, strApellidos);
  }

  /**
   * Unión del DNI y palabra reducida
   * 
   * @param ldapEntrada
   *          Entry con los datos de búsqueda
   * 
   * @return DNI original + palaba reducida
   */
  public String generarN38dni(LDAPEntry ldapEntrada) {
    String strDNI = SacarValor(ldapEntrada, CAMPO_DNI);
    strDNI += generarSufijo(ldapEntrada);
    return strDNI;
  }

}
