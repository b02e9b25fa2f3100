package com.pelravik.omni.api.util;

import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.Base64;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtil {

	private static final Locale LOCALE_BRASIL = new Locale("pt", "BR");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");
	/**
	 * Um texto formado só por dígitos e caracteres de máscara (espaço . - / ( ) +).
	 */
	private static final Pattern TEXTO_COM_MASCARA = Pattern.compile("^[\\d\\s.\\-/()+]*$");
	private static final Pattern ACENTOS = Pattern.compile("\\p{M}");

	private StringUtil() {
	}

	public static boolean isBlank(String texto) {
		return texto == null || texto.trim().isEmpty();
	}

	public static boolean isNotBlank(String texto) {
		return !isBlank(texto);
	}

	/**
	 * Verdadeiro quando o texto tem só dígitos, pelo menos um.
	 */
	public static boolean isNumericString(String texto) {
		return texto != null && !texto.isEmpty() && texto.chars().allMatch(Character::isDigit);
	}

	public static boolean emailValido(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	/**
	 * Deixa só os dígitos de um CPF, CNPJ, CEP, telefone ou número de cartão digitado com máscara.
	 * Um texto com outros caracteres, como um e-mail, volta sem alteração.
	 */
	public static String removerMascara(String texto) {
		if (texto == null || !TEXTO_COM_MASCARA.matcher(texto).matches()) {
			return texto;
		}
		return texto.replaceAll("\\D", "");
	}

	/**
	 * Troca cada sequência de espaços por um único espaço. Por exemplo, "Vila   Nova" vira
	 * "Vila Nova".
	 */
	public static String removeAllSpaces(String texto) {
		return texto == null ? null : texto.replaceAll("\\s+", " ");
	}

	public static String removerAcentos(String texto) {
		if (texto == null) {
			return null;
		}
		return ACENTOS.matcher(Normalizer.normalize(texto, Normalizer.Form.NFD)).replaceAll("");
	}

	/**
	 * Primeira letra de cada palavra em maiúscula e as demais em minúscula. Por exemplo, "RUA DAS
	 * flores" vira "Rua Das Flores".
	 */
	public static String capitalizar(String texto) {
		if (isBlank(texto)) {
			return texto;
		}
		StringBuilder resultado = new StringBuilder(texto.length());
		boolean inicioDaPalavra = true;
		for (char caractere : texto.toLowerCase(LOCALE_BRASIL).toCharArray()) {
			resultado.append(inicioDaPalavra ? Character.toUpperCase(caractere) : caractere);
			inicioDaPalavra = Character.isWhitespace(caractere);
		}
		return resultado.toString();
	}

	/**
	 * O primeiro nome de um nome completo.
	 */
	public static String getFirstName(String nome) {
		if (isBlank(nome)) {
			return nome;
		}
		return nome.trim().split("\\s+")[0];
	}

	/**
	 * A extensão do arquivo com o ponto, por exemplo ".jpg", ou vazio quando não há extensão.
	 */
	public static String obterExtensao(String nomeArquivo) {
		if (isBlank(nomeArquivo)) {
			return "";
		}
		int ponto = nomeArquivo.lastIndexOf('.');
		int separador = Math.max(nomeArquivo.lastIndexOf('/'), nomeArquivo.lastIndexOf('\\'));
		return ponto > separador ? nomeArquivo.substring(ponto) : "";
	}

	public static String codificarBase64(Integer valor) {
		return Base64.getEncoder().encodeToString(String.valueOf(valor).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * O texto restrito aos caracteres do ISO-8859-1; os que não existem nele viram "?".
	 */
	public static String encodeToIso88591(String texto) {
		if (texto == null) {
			return null;
		}
		return new String(texto.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.ISO_8859_1);
	}

	/**
	 * Por exemplo, 1234.5 vira "R$ 1.234,50".
	 */
	public static String formatarMoeda(double valor) {
		return String.format(LOCALE_BRASIL, "R$ %,.2f", valor);
	}

	/**
	 * Por exemplo, 10.5 vira "10,50".
	 */
	public static String formatarDecimal(double valor) {
		return String.format(LOCALE_BRASIL, "%,.2f", valor);
	}

	/**
	 * Por exemplo, "88000000" vira "88000-000". Um CEP sem 8 dígitos volta como veio.
	 */
	public static String formatarCEP(String cep) {
		String digitos = removerMascara(cep);
		if (!isNumericString(digitos) || digitos.length() != 8) {
			return cep;
		}
		return digitos.substring(0, 5) + "-" + digitos.substring(5);
	}

	/**
	 * Por exemplo, "48999998888" vira "(48) 99999-8888" e "4833334444" vira "(48) 3333-4444". Um
	 * telefone sem 10 ou 11 dígitos volta como veio.
	 */
	public static String formatarTelefoneComMascara(String telefone) {
		String digitos = removerMascara(telefone);
		if (!isNumericString(digitos) || (digitos.length() != 10 && digitos.length() != 11)) {
			return telefone;
		}
		int fimDoPrefixo = digitos.length() - 4;
		return String.format("(%s) %s-%s", digitos.substring(0, 2), digitos.substring(2, fimDoPrefixo),
				digitos.substring(fimDoPrefixo));
	}

}
