package com.pelravik.omni.api.util;

public class CryptUtil {

	private CryptUtil() {
	}

	/**
	 * Swaps each pair of neighbouring characters (the 1st with the 2nd, the 3rd with the 4th, ...);
	 * an odd last character stays. Applying it twice gives the original number back, so the same
	 * call stores a card number and reads it back.
	 */
	public static String shuffleCreditCardNumber(String numeroCartao) {
		if (numeroCartao == null) {
			return null;
		}
		char[] digitos = numeroCartao.toCharArray();
		for (int i = 0; i + 1 < digitos.length; i += 2) {
			char atual = digitos[i];
			digitos[i] = digitos[i + 1];
			digitos[i + 1] = atual;
		}
		return new String(digitos);
	}

}
