/*
 * Checks if an index is a list's last; empty lists match -1.
 */
package com.pelravik.omni.api.util;

import java.util.List;

public class CollectionUtil {

	private CollectionUtil() {
	}

	public static boolean eUltimoElementoDaLista(int indice, List<?> lista) {
		return indice == lista.size() - 1;
	}

}
