/*
 * Spring Data JPA repository for TarifaDeEntregaExclusiva, with Specification support, a lookup by
 * company, cep and municipio, and a listing per company.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.TarifaDeEntregaExclusiva;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TarifaDeEntregaExclusivaRepository extends JpaRepository<TarifaDeEntregaExclusiva, Long>, JpaSpecificationExecutor<TarifaDeEntregaExclusiva> {
    String ENTITY_NAME = "Tarifa de Entrega Exclusiva";

    /**
     * Filters only on company, the exact cep string and municipio id; no status column is tested.
     * The call fails when more than one row matches.
     */
    @Query("FROM TarifaDeEntregaExclusiva tee WHERE tee.empresa.id = :companyId AND tee.cep = :cep AND tee.municipio.id = :cityId")
    Optional<TarifaDeEntregaExclusiva> findActiveExclusiveFee(@Param("companyId") Long companyId, @Param("cep") String cep, @Param("cityId") Long cityId);

    List<TarifaDeEntregaExclusiva> findByEmpresaId(@Param("empresaId") Long empresaId);

}
