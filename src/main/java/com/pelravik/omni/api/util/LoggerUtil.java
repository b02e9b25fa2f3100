/*
 * Sends messages to one SLF4J logger named after this class; log, info and success all write at
 * INFO level, error at ERROR.
 */
package com.pelravik.omni.api.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Log das rotinas agendadas e de manutenção.
 */
public class LoggerUtil {

	private static final Logger LOGGER = LoggerFactory.getLogger(LoggerUtil.class);

	private LoggerUtil() {
	}

	public static void log(String mensagem) {
		LOGGER.info(mensagem);
	}

	public static void info(String mensagem) {
		LOGGER.info(mensagem);
	}

	public static void success(String mensagem) {
		LOGGER.info(mensagem);
	}

	public static void error(String mensagem) {
		LOGGER.error(mensagem);
	}

}
