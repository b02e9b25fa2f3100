package com.pelravik.omni.api.model.specification.builder.impl;

import com.pelravik.omni.api.domain.SearchCriteria;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.data.jpa.domain.Specification;

/**
 * Marca a classe java a implementar como um spec builder.
 *
 * @param <T> Entidade a ser filtrada.
 */
public interface BaseSpecificationBuilder<T> {

    /**
     * Interface fields are implicitly public, static and final, so every implementation and every
     * builder instance shares this one list. The synchronized wrapper guards each single call, not
     * a run of with() calls followed by build().
     */
    List<SearchCriteria> params = Collections.synchronizedList(new ArrayList<>());

    /**
     * Acrescenta o critério de pesquisa na lista de parâmetros.
     *
     * @param key       Nome da propriedade na entidade que será pesquisada.
     * @param operation Operação de comparação.
     * @param value     Valor a ser pesquisado.
     * @return Builder.
     */
    BaseSpecificationBuilder<T> with(String key, String operation, String value);

    /**
     * Constrói a especificação a partir dos critérios declarados.
     *
     * @return Um critério de especificação.
     */
    Specification<T> build();
}
