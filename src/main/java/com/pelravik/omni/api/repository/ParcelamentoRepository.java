/*
 * Queries a company's non-excluded installment options: counts of duplicate numbers, and a list
 * ordered by number.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.Parcelamento;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ParcelamentoRepository extends JpaRepository<Parcelamento, Long> {

	/**
	 * Skips the row with the given id, so an installment option being edited does not count itself
	 * as a duplicate number.
	 */
	Long countByNumeroAndEmpresaIdAndIdNotAndExcluidoIsFalse(Integer number, Long companyId, Long excludedDetailingId);

	Long countByNumeroAndEmpresaIdAndExcluidoIsFalse(Integer number, Long companyId);

	List<Parcelamento> findByEmpresaIdAndExcluidoIsFalseOrderByNumero(@Param("empresaId") Long companyId);

}
