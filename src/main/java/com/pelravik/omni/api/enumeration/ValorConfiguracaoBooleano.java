/*
 * Encodes a configuration boolean as the string "0" or "1" and finds the constant by its name.
 */
package com.pelravik.omni.api.enumeration;

import java.util.Arrays;
import java.util.List;

public enum ValorConfiguracaoBooleano {
    FALSE("0"), TRUE("1");

    private String valor;

    ValorConfiguracaoBooleano(String valor) {
        this.valor = valor;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public static List<ValorConfiguracaoBooleano> listarTodas() {
        return Arrays.asList(ValorConfiguracaoBooleano.values());
    }

    /**
     * Matches the constant name, so get("TRUE") gives TRUE with valor "1", while get("1") or
     * get("true") gives null; a null argument throws NullPointerException.
     */
    public static ValorConfiguracaoBooleano get(String enumName) {
        return listarTodas().stream()
                .filter(valor -> enumName.equals(valor.name()))
                .findFirst().orElse(null);
    }
}
