package com.pelravik.omni.api.enumeration;

import java.util.Arrays;
import java.util.List;

/**
 * status is a separate numeric code with gaps (0-3, 10-13, 20). It stops matching the ordinal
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
     * Matches the ordinal, not status: get(4) gives VOIDED (status 10). get(10) throws
     * NoSuchElementException because ordinals end at 8.
     */
    public static StatusDaTransacaoCielo get(int ordinal) {
        return listarTodos().stream()
                .filter(status -> ordinal == status.ordinal())
                .findFirst().get();
    }
}
