package com.pelravik.omni.api.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;

public class NumberUtil {

	private static final SecureRandom RANDOM = new SecureRandom();

	private NumberUtil() {
	}

	/**
	 * Um número aleatório com exatamente a quantidade de dígitos informada, sem zero à esquerda.
	 * Por exemplo, com 4 dígitos, de 1000 a 9999.
	 */
	public static Integer generateRandomNumber(int digitos) {
		int minimo = (int) Math.pow(10, digitos - 1);
		return minimo + RANDOM.nextInt(9 * minimo);
	}

	public static double parseDegreesToRad(double graus) {
		return Math.toRadians(graus);
	}

	/**
	 * Arredonda para a quantidade de casas decimais informada, com meio para cima.
	 */
	public static double round(double valor, int casasDecimais) {
		return BigDecimal.valueOf(valor).setScale(casasDecimais, RoundingMode.HALF_UP).doubleValue();
	}

}
