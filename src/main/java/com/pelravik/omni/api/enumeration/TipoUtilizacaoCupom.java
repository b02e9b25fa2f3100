/*
 * Lists coupon usage modes labelled free, daily and single, and resolves a mode from its position.
 */
package com.pelravik.omni.api.enumeration;

import java.util.Arrays;
import java.util.List;

public enum TipoUtilizacaoCupom {
    LIVRE("Livre"), DIARIA("Diária"), UNICA("Única");

    private String descricao;

    TipoUtilizacaoCupom(String descricao) {
        this.descricao = descricao;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public static List<TipoUtilizacaoCupom> listarTodos() {
        return Arrays.asList(TipoUtilizacaoCupom.values());
    }

    /**
     * get(1) gives DIARIA; numbers other than 0, 1 or 2 return null, and reordering the constants
     * would change what stored numbers mean.
     */
    public static TipoUtilizacaoCupom get(int ordinal) {
        return listarTodos().stream()
                .filter(cupom -> ordinal == cupom.ordinal())
                .findFirst().orElse(null);
    }
}
