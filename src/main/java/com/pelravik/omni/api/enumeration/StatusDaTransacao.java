/*
 * Lists payment transaction states with display labels and resolves a stored position back to a
 * state.
 */
package com.pelravik.omni.api.enumeration;

import java.util.Arrays;
import java.util.List;

public enum StatusDaTransacao {
    INICIAL("Inicial"), AGUARDANDO_PAGAMENTO("Aguardando Pagamento"), EM_ANALISE("Em Análise"),
    APROVADO("Aprovada"), DISPONIVEL("Diponível"), EM_DISPUTA("Em Disputa"), RETORNADO("Retornado"),
    CANCELADO("Cancelado"), ESTORNADO("Estornado"), CONTESTADO("Contestado"),
    REEMBOLSO_EM_PROCESSAMENTO("Re-embolso em Processamento");

    private String descricao;

    StatusDaTransacao(String descricao) {
        this.descricao = descricao;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public static List<StatusDaTransacao> listarTodos() {
        return Arrays.asList(StatusDaTransacao.values());
    }

    /**
     * Unlike the other lookups here, an ordinal with no constant, such as 11 or -1, throws
     * NoSuchElementException from Optional.get instead of returning null; get(3) gives APROVADO.
     */
    public static StatusDaTransacao get(int ordinal) {
        return listarTodos().stream()
                .filter(status -> ordinal == status.ordinal())
                .findFirst().get();
    }
}
