/*
 * Lists the order states, each with a Portuguese label, and turns a stored integer back into a
 * state by its declaration position.
 */
package com.pelravik.omni.api.enumeration;

import java.util.Arrays;
import java.util.List;

public enum SituacaoDoPedido {
    AGUARDANDO_CONFIRMACAO("Aguardando confirmação"),
    CONFIRMADO("Confirmado"), PEDIDO_EM_PREPARO("Pedido em preparo"),
    SAIU_PARA_ENTREGA("Saiu para entrega"), AGUARDANDO_RETIRADA("Aguardando retirada"),
    FINALIZADO("Finalizado"), CANCELADO("Cancelado"), AGENDADO("Agendado"),
    AGUARDANDO_PAGAMENTO("Aguardando Pagamento"), PAGAMENTO_RECUSADO("Pagamento Recusado"),
    CANCELADO_PELO_CLIENTE("Cancelado pelo Cliente"),
    RODIZIO_ATUALIZADO("Rodízio Atualizado"),
    COMANDA_ABERTA("Comanda Atualizado"),
    COMANDA_FECHADA("Fechada Atualizado");

    /**
     * Each constant is a single shared instance, so setDescricao changes this label for every
     * caller in the JVM.
     */
    private String descricao;

    SituacaoDoPedido(String descricao) {
        this.descricao = descricao;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public static List<SituacaoDoPedido> listarTodos() {
        return Arrays.asList(SituacaoDoPedido.values());
    }

    /**
     * Scans the constants for one whose declaration position equals ordinal, e.g. get(3) gives
     * SAIU_PARA_ENTREGA; a negative or too-large number gives null, and inserting or reordering
     * constants changes what stored numbers mean.
     */
    public static SituacaoDoPedido get(int ordinal) {
        return listarTodos().stream()
                .filter(situacao -> ordinal == situacao.ordinal())
                .findFirst().orElse(null);
    }
}
