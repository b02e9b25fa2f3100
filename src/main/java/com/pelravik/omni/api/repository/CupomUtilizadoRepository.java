/*
 * Spring Data repository for used-coupon records, offering inherited CRUD and Specification
 * queries plus derived finders filtered by client, coupon and company ids.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.CupomUtilizado;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface CupomUtilizadoRepository extends JpaRepository<CupomUtilizado, Long>, JpaSpecificationExecutor<CupomUtilizado> {

    String ENTITY_NAME = "Cupom Utilizado";

    List<CupomUtilizado> findByClienteId(@Param("clienteId") Long clienteId);

    /**
     * Returns every use of one coupon by one client in one company; the list is empty when no
     * record matches all three ids.
     */
    List<CupomUtilizado> findByCupomIdAndEmpresaIdAndClienteId(@Param("cupomId") Long cupomId,
                                                               @Param("empresaId") Long empresaId,
                                                               @Param("clienteId") Long clienteId);

    /**
     * Newest records come first, since results sort by descending id.
     */
    List<CupomUtilizado> findByEmpresaIdOrderByIdDesc(@Param("empresaId") Long empresaId);
}
