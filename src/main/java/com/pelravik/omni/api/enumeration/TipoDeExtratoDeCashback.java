/*
 * Classifies cashback statement entries as credit, debit, reversal or provisioning, and maps a
 * stored position back to the entry type.
 */
package com.pelravik.omni.api.enumeration;

import java.util.Arrays;
import java.util.List;

public enum TipoDeExtratoDeCashback {
    CREDITO("Crédito"), DEBITO("Débito"), ESTORNO("Estorno"), APROVISIONAMENTO("Aprovisionamento");

    private String descricao;

    TipoDeExtratoDeCashback(String descricao) {
        this.descricao = descricao;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public static List<TipoDeExtratoDeCashback> list() {
        return Arrays.asList(TipoDeExtratoDeCashback.values());
    }

    /**
     * Position follows declaration order, so get(2) gives ESTORNO; anything outside 0 to 3 gives
     * null.
     */
    public static TipoDeExtratoDeCashback get(int ordinal) {
        return list().stream().filter(releaseType -> ordinal == releaseType.ordinal())
                .findFirst().orElse(null);
    }
}
