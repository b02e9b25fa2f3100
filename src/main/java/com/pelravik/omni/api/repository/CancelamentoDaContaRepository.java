package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.CancelamentoDaConta;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * Repositório de cancelamento da conta.
 */
@Repository
public interface CancelamentoDaContaRepository extends JpaRepository<CancelamentoDaConta, Long> {

    /**
     * Busca os cancelamentos de conta registrados para o cliente informado.
     *
     * @param clienteId O código do cliente.
     * @return Lista de cancelamentos do cliente; vazia caso não exista nenhum.
     */
    List<CancelamentoDaConta> findByClienteId(@Param("clienteId") Long clienteId);
}
