package com.pelravik.omni.api.util;

import javax.servlet.http.HttpServletRequest;

public class EnviromentUtil {

	/**
	 * O JUnit só está no classpath dos testes, então a presença desta classe indica uma execução
	 * de testes. Verificado uma única vez.
	 */
	private static final boolean JUNIT_TEST = classeExiste("org.junit.jupiter.api.Test");

	private EnviromentUtil() {
	}

	public static boolean isJUnitTest() {
		return JUNIT_TEST;
	}

	/**
	 * Protocolo e servidor da requisição, sem porta nem caminho. Por exemplo, "https://loja.exemplo".
	 */
	public static String getCurrentUrl(HttpServletRequest request) {
		return request.getScheme() + "://" + request.getServerName();
	}

	private static boolean classeExiste(String nome) {
		try {
			Class.forName(nome, false, EnviromentUtil.class.getClassLoader());
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

}
