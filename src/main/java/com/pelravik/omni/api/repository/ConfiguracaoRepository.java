/*
 * Spring Data JPA repository for Configuracao, offering only inherited CRUD operations plus an
 * entity label.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.Configuracao;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * Repositório de configurações do sistema.
 */
@Repository
public interface ConfiguracaoRepository extends JpaRepository<Configuracao, Long> {

    /**
     * Readable name of the entity.
     */
    String ENTITY_NAME = "Configuração";
}
