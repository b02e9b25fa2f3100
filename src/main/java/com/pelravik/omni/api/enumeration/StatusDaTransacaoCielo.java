package com.pelravik.omni.api.enumeration;

import java.util.Arrays;
import java.util.List;

/**
 * status is Cielo's numeric code, with gaps (0-3, 10-13, 20), so it stops matching the ordinal
 * after DENIED.
 */
public enum StatusDaTransacaoCielo {
    NOT_FINISHED(0, "NotFinished"), AUTHORIZED(1, "Authorized"),
    PAYMENT_CONFIRMED(2, "PaymentConfirmed"), DENIED(3, "Denied"),
    VOIDED(10, "Voided"), REFUNDED(11, "Refunded"), PENDING(12, "Pending"),
    ABORTED(13, "Aborted"), SCHEDULED(20, "Scheduled");

    private int status;
    private String descricao;

    StatusDaTransacaoCielo(int status, String descricao) {
        this.status = status;
        this.descricao = descricao;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public static List<StatusDaTransacaoCielo> listarTodos() {
        return Arrays.asList(StatusDaTransacaoCielo.values());
    }

    /**
     * Matches Cielo's status code, e.g. get(10) gives VOIDED. An unknown code throws
     * NoSuchElementException.
     */
    public static StatusDaTransacaoCielo get(int status) {
        return listarTodos().stream()
                .filter(transacao -> status == transacao.getStatus())
                .findFirst().get();
    }
}
