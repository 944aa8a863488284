package n38i.exe.pki.crls;

/**
 * Elemento de la infraestructura de clave publica cargado desde el directorio.
 * Ninguna clase lo usa mas que para implementarlo, por lo que no declara metodos.
 */
public interface N38ElementoPKI {
}
