/*
 * Names the kinds of value a configuration entry may hold, text, number, colour or image, and
 * resolves a kind from its position.
 */
package com.pelravik.omni.api.enumeration;

import java.util.Arrays;
import java.util.List;

public enum TipoValorConfiguracao {
    TEXTO("Texto"), NUMERO("Número"), COR("Cor"), IMAGEM("Imagem");

    private String descricao;

    TipoValorConfiguracao(String descricao) {
        this.descricao = descricao;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public static List<TipoValorConfiguracao> listarTodos() {
        return Arrays.asList(TipoValorConfiguracao.values());
    }

    /**
     * get(2) gives COR and values outside 0 to 3 give null; appending new kinds keeps existing
     * stored numbers pointing at the same kind.
     */
    public static TipoValorConfiguracao get(int ordinal) {
        return listarTodos().stream()
                .filter(config -> ordinal == config.ordinal())
                .findFirst().orElse(null);
    }
}
