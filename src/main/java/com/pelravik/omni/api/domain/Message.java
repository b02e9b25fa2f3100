package com.pelravik.omni.api.domain;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.ResourceBundle;

/**
 * Textos da API, lidos do arquivo messages.properties do classpath. Os parâmetros entram nas
 * posições {0}, {1}, ... do texto, como em MessageFormat.
 */
public class Message {

	private static final String BUNDLE = "messages";

	private static final Message INSTANCE = new Message();

	private final ResourceBundle mensagens;

	private Message() {
		this.mensagens = ResourceBundle.getBundle(BUNDLE);
	}

	public static Message getInstance() {
		return INSTANCE;
	}

	public String getMessage(String chave) {
		return getMessage(chave, new String[0]);
	}

	/**
	 * Uma chave que não está no arquivo é devolvida como veio, para que quem monta a exceção ainda
	 * tenha um texto. Uma posição sem parâmetro fica vazia: "{0} não encontrada. {1}" com apenas
	 * "Bandeira" dá "Bandeira não encontrada.".
	 */
	public String getMessage(String chave, String... parametros) {
		if (chave == null || !mensagens.containsKey(chave)) {
			return chave;
		}
		MessageFormat formato = new MessageFormat(mensagens.getString(chave));
		String[] informados = parametros == null ? new String[0] : parametros;
		Object[] valores = Arrays.copyOf(informados, Math.max(informados.length, formato.getFormatsByArgumentIndex().length), Object[].class);
		Arrays.fill(valores, informados.length, valores.length, "");
		return formato.format(valores).trim();
	}

}
