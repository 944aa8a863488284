package n38i.exe.pki.constantesPKI;

/**
 * Interfaz de constantes. Ninguna clase lee un miembro suyo, por lo que no declara ninguno.
 */
public interface N38CodigosErroresPKI {
}
