/*
 * Spring Data JPA repository for Cashback records; three JPQL queries filter by company and
 * customer, and one scans all companies.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.Cashback;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * Repositório do cashback.
 */
@Repository
public interface CashbackRepository extends JpaRepository<Cashback, Long>, JpaSpecificationExecutor<Cashback> {

    String ENTITY_NAME = "Cashback";

    /**
     * Lists every cashback row of the company-customer pair, highest id first, wrapped in an
     * Optional.
     */
    @Query("FROM Cashback c WHERE c.empresa.id = :companyId AND c.cliente.id = :customerId ORDER BY id DESC")
    Optional<List<Cashback>> findCustomerCashback(@Param("companyId") Long companyId, @Param("customerId") Long customerId);

    /**
     * Same filter without ordering, returning a single row, so each pair is expected to have at
     * most one.
     */
    @Query("FROM Cashback c WHERE c.empresa.id = :companyId AND c.cliente.id = :customerId")
    Optional<Cashback> findCurrentCashback(@Param("companyId") Long companyId, @Param("customerId") Long customerId);

    /**
     * Spans all companies: active rows whose creditoReservado is above zero.
     */
    @Query("FROM Cashback c WHERE c.creditoReservado > 0 AND c.ativo IS TRUE")
    List<Cashback> listCashbackWithProvisionedCredit();
}
