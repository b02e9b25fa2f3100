/*
 * Payment repository with CRUD, Specification filtering and a lookup of the payment tied to an
 * order.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.Pagamento;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface PagamentoRepository extends JpaRepository<Pagamento, Long>, JpaSpecificationExecutor<Pagamento> {

	String ENTITY_NAME = "Pagamento";

	/**
	 * Expects at most one payment per order; a second match throws rather than picking one.
	 */
	Optional<Pagamento> findByPedidoId(@Param("pedidoId") Long pedidoId);

}
