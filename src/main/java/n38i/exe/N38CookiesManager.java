package n38i.exe;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

/**
 * Clase que genera las cookies necesarías para el funcionamiento del servidor
 * N38.
 */
public class N38CookiesManager {
  /**
   * Método que genera las cookies necesarías para la sesión.
   * 
   * @param uidSesion
   *          String con el valor del atributo uid de la sesión
   * @param dominioUid
   *          String con la compuesta por el dominio concatenado con el uid
   * @param dominioCookies
   *          String con el dominio de las cookies; solo se asigna si empieza
   *          por "."
   * @param res
   *          HttpServletResponse
   * 
   * @return Un array de cookies generadas
   */
  public Cookie[] n38GenerarCookies(String uidSesion, String dominioUid, String dominioCookies, HttpServletResponse res) {
    Cookie[] cookiesSesion = new Cookie[2];
    Cookie nuevoCookie = new Cookie("n38UidSesion", uidSesion);
    cookiesSesion[0] = nuevoCookie;
    nuevoCookie = new Cookie("n38DominioUid", dominioUid);
    cookiesSesion[1] = nuevoCookie;

    if (cookiesSesion != null) {
      for (int i = 0; i < cookiesSesion.length; i++) {

        cookiesSesion[i].setMaxAge(-1); // Cookie de sesión del navegador.

        cookiesSesion[i].setPath("/"); // Para todos los directorios.

        if (dominioCookies.startsWith(".")) {
          cookiesSesion[i].setDomain(dominioCookies); // Solo se asignan dominios que empiezan por "."
        }

        res.addCookie(cookiesSesion[i]);
      }
      return cookiesSesion;
    } else
      return cookiesSesion;
  }

  /**
   * Método que genera las cookies necesarías para la sesión.
   * 
   * @param uidSesion
   *          String con el valor del atributo uid de la sesión
   * @param dominioUid
   *          String con la compuesta por el dominio concatenado con el uid
   * @param firma
   *          String con la firma
   * @param dominioCookies
   *          String con el dominio de las cookies; solo se asigna si empieza
   *          por "."
   * @param res
   *          HttpServletResponse
   * 
   * @return Un array de cookies generadas
   */
  public Cookie[] n38GenerarCookies(String uidSesion, String dominioUid, String firma, String dominioCookies, HttpServletResponse res) {
    Cookie[] cookiesSesion = new Cookie[3];
    Cookie nuevoCookie = new Cookie("n38UidSesion", uidSesion);
    cookiesSesion[0] = nuevoCookie;
    nuevoCookie = new Cookie("n38DominioUid", dominioUid);
    cookiesSesion[1] = nuevoCookie;
    nuevoCookie = new Cookie("n38Firma", firma);
    cookiesSesion[2] = nuevoCookie;

    if (cookiesSesion != null) {
      for (int i = 0; i < cookiesSesion.length; i++) {

        cookiesSesion[i].setMaxAge(-1); // Cookie de sesión del navegador.

        cookiesSesion[i].setPath("/"); // Para todos los directorios.

        if (dominioCookies.startsWith(".")) {
          cookiesSesion[i].setDomain(dominioCookies); // Solo se asignan dominios que empiezan por "."
        }

        res.addCookie(cookiesSesion[i]);
      }
      return cookiesSesion;
    } else
      return cookiesSesion;
  }
}
