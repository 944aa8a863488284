/*
 * Loads constants through the N38Constantes constructors, then closes the property files; the
 * no-argument constructor loads nothing.
 */
package n38i.exe;

public class N38ConstantesGestorDominios extends N38Constantes {

	public N38ConstantesGestorDominios() {
		super();
	}

	public N38ConstantesGestorDominios(String nombreFicheroConfiguracion, int intTipoCarga) {

		super(nombreFicheroConfiguracion, intTipoCarga);

		// Closed only after super returns, because the superclass constructor still reads
		// constants through propiedades.
		propiedades.cerrarFicheros();
	}

	public N38ConstantesGestorDominios(String nombreFicheroConfiguracion) throws N38Excepcion {

		super(nombreFicheroConfiguracion);

		propiedades.cerrarFicheros();
	}

}// Fin de la Clase N38ConstantesGestorDominios
