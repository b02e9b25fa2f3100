/*
 * Pairs the credit and debit payment kinds with the card type strings "CreditCard" and
 * "DebitCard", and resolves a kind from its position.
 */
package com.pelravik.omni.api.enumeration;

import java.util.Arrays;
import java.util.List;

public enum TipoPagamentoTransacao {
    CREDITO("CreditCard"), DEBITO("DebitCard");

    private String descricao;

    TipoPagamentoTransacao(String descricao) {
        this.descricao = descricao;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public static List<TipoPagamentoTransacao> listarTodos() {
        return Arrays.asList(TipoPagamentoTransacao.values());
    }

    /**
     * get(0) gives CREDITO and get(1) gives DEBITO; any other number yields null.
     */
    public static TipoPagamentoTransacao get(int ordinal) {
        return listarTodos().stream().filter(tipoPagamento -> ordinal == tipoPagamento.ordinal())
                .findFirst().orElse(null);
    }
}
