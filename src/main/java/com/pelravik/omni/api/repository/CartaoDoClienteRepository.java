package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.CartaoDoCliente;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * Repositório do cartão de crédito do cliente.
 */
@Repository
public interface CartaoDoClienteRepository extends JpaRepository<CartaoDoCliente, Long>, JpaSpecificationExecutor<CartaoDoCliente> {

    /**
     * Implicitly public, static and final. Every derived finder in this interface includes
     * ExcluidoIsFalse, so cards flagged excluido are left out of their results. The "last card"
     * lookup orders by id, so it relies on ids growing with each insert.
     */
    String ENTITY_NAME = "Cartão do Cliente";

    /**
     * Busca sua lista de cartões de crédito ativos.
     *
     * @param clienteId O código do cliente.
     * @return Uma lista de cartões de crédito ativos.
     */
    List<CartaoDoCliente> findByClienteIdAndExcluidoIsFalse(@Param("clienteId") Long clienteId);

    /**
     * Busca a lista de cartões de crédito ativos dos clientes da empresa.
     *
     * @param empresaId O código da empresa.
     * @return Uma lista de cartões de crédito ativos.
     */
    List<CartaoDoCliente> findByClienteEmpresaIdAndExcluidoIsFalse(@Param("empresaId") Long empresaId);

    /**
     * Busca cartão de crédito pelo código do cliente e por seu número.
     *
     * @param clienteId   O código do cliente.
     * @param numeroCartao O número do cartão.
     * @return Um cartão de crédito.
     */
    Optional<CartaoDoCliente> findByClienteIdAndNumeroCartaoAndExcluidoIsFalse(@Param("clienteId") Long clienteId,
                                                                               @Param("numeroCartao") String numeroCartao);

    /**
     * Pesquisa um cartão de crédito pelo seu número.
     *
     * @param numeroCartao O número do cartão.
     * @return Um cartão de crédito.
     */
    Optional<CartaoDoCliente> findByNumeroCartaoAndExcluidoIsFalse(@Param("numeroCartao") String numeroCartao);

    /**
     * Pesquisa o último cartão que foi registrado na base de dados.
     *
     * @param clienteId O código do cliente.
     * @return o último cartão registrado na base de dados.
     */
    Optional<CartaoDoCliente> findTopByClienteIdAndExcluidoIsFalseOrderByIdDesc(@Param("clienteId") Long clienteId);
}
