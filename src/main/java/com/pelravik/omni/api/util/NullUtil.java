package com.pelravik.omni.api.util;

import java.math.BigDecimal;

public class NullUtil {

	private NullUtil() {
	}

	public static boolean isNull(Object objeto) {
		return objeto == null;
	}

	public static boolean isNotNull(Object objeto) {
		return objeto != null;
	}

	/**
	 * Zero is compared by value, so 0, 0L, 0.0 and BigDecimal 0.00 all count as zero.
	 */
	public static boolean isNullOrZero(Number numero) {
		if (numero == null) {
			return true;
		}
		if (numero instanceof BigDecimal) {
			return ((BigDecimal) numero).signum() == 0;
		}
		return numero.doubleValue() == 0;
	}

	public static boolean isNotNullOrZero(Number numero) {
		return !isNullOrZero(numero);
	}

	/**
	 * For text holding a number, such as a table number: null, blank and zeros ("0", "00") count
	 * as zero.
	 */
	public static boolean isNullOrZero(String texto) {
		return texto == null || texto.trim().isEmpty() || texto.trim().matches("0+");
	}

	public static boolean isNotNullOrZero(String texto) {
		return !isNullOrZero(texto);
	}

}
