/*
 * Lists the comparison operators a coupon rule can use, from less-than to equal-to, each with a
 * label, and resolves one from its position.
 */
package com.pelravik.omni.api.enumeration;

import java.util.Arrays;
import java.util.List;

public enum TipoRegraCupom {
    MENOR_QUE("Menor que"), MENOR_OU_IGUAL_QUE("Menor ou igual que"), MAIOR_QUE("Maior que"),
    MAIOR_OU_IGUAL_QUE("Maior ou igual que"), IGUAL_A("Igual à");

    private String descricao;

    TipoRegraCupom(String descricao) {
        this.descricao = descricao;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public static List<TipoRegraCupom> listarTodos() {
        return Arrays.asList(TipoRegraCupom.values());
    }

    /**
     * Positions run 0 to 4 in declaration order, e.g. get(2) gives MAIOR_QUE; outside that range
     * the result is null.
     */
    public static TipoRegraCupom get(int ordinal) {
        return listarTodos().stream()
                .filter(cupom -> ordinal == cupom.ordinal())
                .findFirst().orElse(null);
    }
}
