/*
 * Static helpers that check, delete, and Base64-encode or decode local files, turning I/O failures
 * on single files into ApiException with the generic error key.
 */
package com.pelravik.omni.api.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;

import com.pelravik.omni.api.exception.ApiException;

import org.apache.commons.io.FileUtils;

public class FileUtil {

	/**
	 * Ends the header of a data URL; the Base64 content starts right after it.
	 */
	private static final String SEPARADOR_BASE64 = "base64,";

	private FileUtil() {
	}

	public static Path getDir(String caminho) {
		return Paths.get(caminho);
	}

	public static boolean fileExists(String caminho) {
		// A blank or null path counts as missing and never reaches Paths.get.
		return StringUtil.isNotBlank(caminho) && Files.exists(Paths.get(caminho));
	}

	/**
	 * Um arquivo que não existe é ignorado.
	 */
	public static void deleteFile(String caminho) throws ApiException {
		if (StringUtil.isNotBlank(caminho)) {
			try {
				Files.deleteIfExists(Paths.get(caminho));
			} catch (IOException e) {
				throw new ApiException("erro.api.padrao", "Erro ao excluir arquivo: " + e.getMessage());
			}
		}
	}

	/**
	 * Exclui o diretório com todo o seu conteúdo. Um caminho nulo ou que não existe é ignorado.
	 */
	public static void deleteDirectory(String caminho) throws IOException {
		if (StringUtil.isNotBlank(caminho)) {
			File diretorio = new File(caminho);
			if (diretorio.exists()) {
				// Deletes recursively; an IOException here propagates unwrapped, unlike in
				// deleteFile.
				FileUtils.deleteDirectory(diretorio);
			}
		}
	}

	public static String encodeToBase64(File arquivo) throws ApiException {
		try {
			// The whole file is read into memory before encoding.
			return Base64.getEncoder().encodeToString(Files.readAllBytes(arquivo.toPath()));
		} catch (IOException e) {
			throw new ApiException("erro.api.padrao", "Erro ao ler arquivo: " + e.getMessage());
		}
	}

	/**
	 * Aceita também o formato data URL ("data:image/png;base64,..."), descartando o cabeçalho.
	 */
	public static byte[] decodeBase64(String arquivoBase64) {
		String conteudo = arquivoBase64;
		int inicio = conteudo.indexOf(SEPARADOR_BASE64);
		// Only text starting with "data:" is cut after its first "base64,"; any other text is
		// decoded whole.
		if (conteudo.startsWith("data:") && inicio >= 0) {
			conteudo = conteudo.substring(inicio + SEPARADOR_BASE64.length());
		}
		// The MIME decoder skips line breaks and other non-alphabet characters, so wrapped Base64
		// still decodes.
		return Base64.getMimeDecoder().decode(conteudo);
	}

}
