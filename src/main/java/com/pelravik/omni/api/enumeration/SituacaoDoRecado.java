/*
 * Defines the two message states, draft and sent, and resolves one from its position or from its
 * constant name.
 */
package com.pelravik.omni.api.enumeration;

import java.util.Arrays;
import java.util.List;

public enum SituacaoDoRecado {
    RASCUNHO("Rascunho"), ENVIADO("Enviado");

    private String descricao;

    SituacaoDoRecado(String descricao) {
        this.descricao = descricao;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public static List<SituacaoDoRecado> listarTodas() {
        return Arrays.asList(SituacaoDoRecado.values());
    }

    /**
     * get(0) gives RASCUNHO and get(1) gives ENVIADO; any other number gives null.
     */
    public static SituacaoDoRecado get(int ordinal) {
        return listarTodas().stream()
                .filter(situacao -> ordinal == situacao.ordinal())
                .findFirst().orElse(null);
    }

    /**
     * Needs the exact constant name, e.g. "ENVIADO"; the label "Enviado" gives null, and a null
     * argument throws NullPointerException.
     */
    public static SituacaoDoRecado get(String enumName) {
        return listarTodas().stream()
                .filter(situacao -> enumName.equals(situacao.name()))
                .findFirst().orElse(null);
    }
}
