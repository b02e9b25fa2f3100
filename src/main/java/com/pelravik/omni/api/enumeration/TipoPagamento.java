package com.pelravik.omni.api.enumeration;

import java.util.Arrays;
import java.util.List;

/**
 * The descricao values are the transaction type names received in the payment routes, the same
 * texts as TipoPagamentoTransacao. Stored by position, so new constants go at the end.
 */
public enum TipoPagamento {
    CREDITO("CreditCard"), DEBITO("DebitCard");

    private String descricao;

    TipoPagamento(String descricao) {
        this.descricao = descricao;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public static List<TipoPagamento> listarTodos() {
        return Arrays.asList(TipoPagamento.values());
    }
}
