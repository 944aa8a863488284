package n38i.exe.constantesdist;

/**
 * Interfaz de constantes. Ninguna clase lee un miembro suyo, por lo que no declara ninguno.
 */
public interface N38NombresEtiquetasN38XML {
}
