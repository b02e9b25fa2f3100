/*
 * Spring Data JPA repository for TarifaDeEntregaPorRaio, where each fee band belongs to an empresa
 * and has a metros limit. findByDistance chooses the band that covers a distance. The two count
 * queries report how many bands of a company already use a metros value, one of them leaving out a
 * given id.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.TarifaDeEntregaPorRaio;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TarifaDeEntregaPorRaioRepository extends JpaRepository<TarifaDeEntregaPorRaio, Long>, JpaSpecificationExecutor<TarifaDeEntregaPorRaio> {
    String ENTITY_NAME = "Tarifa de Entrega Por Raio";

    List<TarifaDeEntregaPorRaio> findByEmpresaId(@Param("empresaId") Long empresaId);

    /**
     * Native SQL that picks the smallest band whose metros is at least distance. For example, with
     * bands of 1000, 3000 and 5000 and a distance of 2500, the 3000 row is returned. A distance
     * beyond every band yields null.
     */
    @Query(value = "SELECT * FROM tarifas_entregas_por_raio t WHERE empresa_id = :companyId AND metros >= :distance ORDER BY metros LIMIT 1", nativeQuery = true)
    TarifaDeEntregaPorRaio findByDistance(Long companyId, Integer distance);

    /**
     * Counts the company's bands with exactly this metros value; a result above zero means the
     * value is already used.
     */
    @Query("SELECT COUNT(t) FROM TarifaDeEntregaPorRaio t WHERE t.metros = :distance AND t.empresa.id = :companyId")
    Long countByDistanceAndCompanyId(@Param("distance") Integer distance, @Param("companyId") Long companyId);

    /**
     * Returns a count, not entities. It counts bands with this metros value whose id differs from
     * the given one, so the row being edited does not count against itself.
     */
    @Query("SELECT COUNT(t) FROM TarifaDeEntregaPorRaio t WHERE t.id <> :id AND t.metros = :distance AND t.empresa.id = :companyId")
    Long findByDistanceAndCompanyIdAndNotId(@Param("distance") Integer distance, @Param("id") Long id, @Param("companyId") Long companyId);

}
