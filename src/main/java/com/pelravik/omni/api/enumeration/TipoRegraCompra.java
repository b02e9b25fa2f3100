package com.pelravik.omni.api.enumeration;

import java.util.Arrays;
import java.util.List;

/**
 * How a promotion purchase rule is applied: BRINDE gives up to qtdeMaxBrindes gifts, VALOR_FIXO
 * charges the rule's fixed value. Stored by position, so new constants go at the end.
 */
public enum TipoRegraCompra {
    BRINDE("Brinde"), VALOR_FIXO("Valor Fixo");

    private String descricao;

    TipoRegraCompra(String descricao) {
        this.descricao = descricao;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public static List<TipoRegraCompra> listarTodos() {
        return Arrays.asList(TipoRegraCompra.values());
    }
}
