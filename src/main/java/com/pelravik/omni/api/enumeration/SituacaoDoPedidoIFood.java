/*
 * Maps iFood order states to a name, a short code and a numeric value, and looks a state up either
 * by declaration position or by constant name.
 */
package com.pelravik.omni.api.enumeration;

import java.util.Arrays;
import java.util.List;

public enum SituacaoDoPedidoIFood {
    PLC("PLACED", "PLC", 0),
    CFM("CONFIRMED", "CFM", 1),
    DSP("DISPATCHED", "DSP", 3),
    RTP("READY_TO_PICKUP", "RTP", 4),
    CON("CONCLUDED", "CON", 5),
    CCA("CONSUMER_CANCELLATION_ACCEPTED", "CCA", 6),
    CAN("CANCELLED", "CAN", 6),
    CBC("CANCELLED_BY_CONSUMER", "CBC", 10);

    private String description;
    private String code;
    /**
     * This value is not the ordinal: it skips 2, and CCA and CAN both hold 6.
     */
    private int value;

    SituacaoDoPedidoIFood(String description, String code, int value) {
        this.description = description;
        this.code = code;
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }


    public static List<SituacaoDoPedidoIFood> listAll() {
        return Arrays.asList(SituacaoDoPedidoIFood.values());
    }

    /**
     * Matches the ordinal, not value, so get(2) gives DSP although its value is 3, and get(6)
     * gives CAN; positions beyond 7 or below 0 give null.
     */
    public static SituacaoDoPedidoIFood get(int ordinal) {
        return listAll().stream()
                .filter(status -> ordinal == status.ordinal())
                .findFirst().orElse(null);
    }

    /**
     * Compares against the constant name such as "CFM", not the description "CONFIRMED"; no match
     * gives null, and a null name throws NullPointerException.
     */
    public static SituacaoDoPedidoIFood get(String enumName) {
        return listAll().stream()
                .filter(status -> enumName.equals(status.name()))
                .findFirst().orElse(null);
    }
}
