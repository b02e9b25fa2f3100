package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.ConfiguracaoDePizzaria;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * Repositório das configurações da pizzaria.
 */
@Repository
public interface ConfiguracaoDePizzariaRepository extends JpaRepository<ConfiguracaoDePizzaria, Long> {

    /**
     * Implicitly public, static and final. The lookup expects at most one configuration per
     * company and throws if more than one row matches.
     */
    String ENTITY_NAME = "Configuração de Pizzaria";

    /**
     * Busca as configurações da pizzaria de acordo com o código da empresa.
     *
     * @param empresaId O código da empresa.
     * @return As configurações da pizzaria.
     */
    Optional<ConfiguracaoDePizzaria> findByEmpresaId(Long empresaId);
}
