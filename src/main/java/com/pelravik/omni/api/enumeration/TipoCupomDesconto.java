/*
 * Names the two coupon discount kinds, a percentage or a fixed amount, and resolves one from its
 * position.
 */
package com.pelravik.omni.api.enumeration;

import java.util.Arrays;
import java.util.List;

public enum TipoCupomDesconto {
    PERCENTUAL("Percentual"), VALOR_FIXO("Valor Fixo");

    private String descricao;

    TipoCupomDesconto(String descricao) {
        this.descricao = descricao;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public static List<TipoCupomDesconto> listarTodos() {
        return Arrays.asList(TipoCupomDesconto.values());
    }

    /**
     * get(0) gives PERCENTUAL and get(1) gives VALOR_FIXO; other values give null, so a stored
     * number depends on declaration order.
     */
    public static TipoCupomDesconto get(int ordinal) {
        return listarTodos().stream()
                .filter(tipoCupom -> ordinal == tipoCupom.ordinal())
                .findFirst().orElse(null);
    }
}
