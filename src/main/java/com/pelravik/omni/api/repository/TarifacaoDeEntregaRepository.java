/*
 * Spring Data JPA access to delivery-fee records (TarifacaoDeEntrega), with every finder scoped by
 * company id so one company's tariffs stay apart from another's. Most methods are derived queries
 * whose conditions Spring builds from the method name. The two count methods check for duplicates
 * on the company, municipality and neighbourhood trio, and the second one leaves out the record
 * being edited. The one hand-written query matches free neighbourhood text against the stored
 * values, and specification support lets callers add dynamic filters.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.TarifacaoDeEntrega;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TarifacaoDeEntregaRepository extends JpaRepository<TarifacaoDeEntrega, Long>, JpaSpecificationExecutor<TarifacaoDeEntrega> {

    /**
     * Interface fields are implicitly public static final, so this label is a shared constant
     * readable as TarifacaoDeEntregaRepository.ENTITY_NAME.
     */
    final String ENTITY_NAME = "Tarifação de Entrega";

    Optional<TarifacaoDeEntrega> findByIdAndEmpresaId(@Param("id") Long id, @Param("empresaId") Long empresaId);

    List<TarifacaoDeEntrega> findByEmpresaId(@Param("empresaId") Long empresaId);

    List<TarifacaoDeEntrega> findByEmpresaIdAndMunicipioId(@Param("empresaId") Long empresaId,
                                                           @Param("municipioId") Long municipioId);

    Long countByEmpresaIdAndMunicipioIdAndBairroIgnoreCase(@Param("empresaId") Long empresaId,
                                                           Long municipioId,
                                                           @Param("bairro") String bairro);

    /**
     * Counts the other tariffs (id different from the given one) that share the municipality,
     * company and neighbourhood, ignoring case; an update can treat a nonzero count as a clash
     * without counting its own row.
     */
    Long countByIdNotAndMunicipioIdAndEmpresaIdAndBairroIgnoreCase(@Param("id") Long id,
                                                                   @Param("municipioId") Long municipioId,
                                                                   @Param("empresaId") Long empresaId,
                                                                   @Param("bairro") String bairro);

    /**
     * Containment runs in reverse: a tariff matches when its stored neighbourhood, stripped of
     * accents, appears anywhere inside the given text, so a stored "Centro" matches the input
     * "Centro Histórico". Sorting by valor descending puts the costliest match first when several
     * overlap. STRPOS and UNACCENT are database functions passed through, so the query needs a
     * database that provides them, as PostgreSQL does with its unaccent extension.
     */
    @Query(value = "FROM TarifacaoDeEntrega te" +
                   " WHERE te.empresa.id = :empresaId" +
                   " AND te.municipio.id = :municipioId" +
                   " AND STRPOS(UNACCENT(:bairro), UNACCENT(te.bairro)) > 0" +
                   " ORDER BY te.valor DESC")
    List<TarifacaoDeEntrega> findTarifacaoPorMunicipioEBairro(@Param("empresaId") Long empresaId,
                                                              @Param("municipioId") Long municipioId,
                                                              @Param("bairro") String bairro);

    /**
     * Returns the company's tariff with the highest id, or null when the company has none, since
     * the return type is not Optional.
     */
    TarifacaoDeEntrega findTopByEmpresaIdOrderByIdDesc(@Param("empresaId") Long empresaId);
}
