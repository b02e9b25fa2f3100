/*
 * Repository for cashback statement entries, offering derived lookups by cashback or order and a
 * paged statement listing limited by date.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.ExtratoDeCashback;

import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ExtratoDeCashbackRepository
        extends JpaRepository<ExtratoDeCashback, Long>, JpaSpecificationExecutor<ExtratoDeCashback> {

    String ENTITY_NAME = "Extrato de Cashback";

    Optional<List<ExtratoDeCashback>> findByCashbackId(Long cashbackId);

    /**
     * Top with descending id picks the single entry with the highest id for that cashback, or the
     * highest for an order in the next method.
     */
    Optional<ExtratoDeCashback> findTopByCashbackIdOrderByIdDesc(Long cashbackId);

    Optional<ExtratoDeCashback> findTopByPedidoIdOrderByIdDesc(Long pedidoId);

    /**
     * Compares only the date part, so entries made at any time on fromDate or today are included;
     * the 60-day span depends on the fromDate the caller passes, and each page lists the newest
     * entries first.
     */
    @Query("FROM ExtratoDeCashback edc WHERE edc.cashback.id = :cashbackId "
            + "AND DATE(edc.dataHoraDoLancamento) BETWEEN :fromDate AND CURRENT_DATE "
            + "ORDER BY edc.dataHoraDoLancamento DESC")
    Page<ExtratoDeCashback> listCashbackExtractFromLast60Days(@Param("cashbackId") Long cashbackId,
                                                              @Param("fromDate") Date fromDate, Pageable pageable);

}
