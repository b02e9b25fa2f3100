/*
 * Labels the two token types, app and web, and resolves a type from its position.
 */
package com.pelravik.omni.api.enumeration;

import java.util.Arrays;
import java.util.List;

public enum TipoToken {

    APP("Aplicativo"),
    WEB("Web");

    private String descricao;

    TipoToken(String descricao) {
        this.descricao = descricao;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public static List<TipoToken> listar() {
        return Arrays.asList(TipoToken.values());
    }

    /**
     * obter(0) gives APP and obter(1) gives WEB; any other index returns null.
     */
    public static TipoToken obter(int indice) {
        return listar().stream().filter(tipo -> tipo.ordinal() == indice)
                .findFirst().orElse(null);
    }
}
