/*
 * Repository for delivery time slots, with Specification support and a listing per company.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.HorarioDeEntrega;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.query.Param;

public interface HorarioDeEntregaRepository extends JpaRepository<HorarioDeEntrega, Long>, JpaSpecificationExecutor<HorarioDeEntrega> {

    String ENTITY_NAME = "Horário de Entrega";

    /**
     * Returns all of a company's delivery slots sorted in ascending order by diaDaSemana.
     */
    List<HorarioDeEntrega> findByEmpresaIdOrderByDiaDaSemana(@Param("empresaId") Long documentId);
}
