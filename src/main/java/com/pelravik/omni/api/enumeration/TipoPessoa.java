/*
 * Whether a customer is a natural or legal person, with a display text for each. Cliente stores it
 * by position, so the order of the constants must stay fixed.
 */
package com.pelravik.omni.api.enumeration;

import java.util.Arrays;
import java.util.List;

public enum TipoPessoa {
    FISICA("Física"), JURIDICA("Jurídica");

    private String descricao;

    TipoPessoa(String descricao) {
        this.descricao = descricao;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public static List<TipoPessoa> listarTodos() {
        return Arrays.asList(TipoPessoa.values());
    }
}
