package com.pelravik.omni.api.service;

import com.pelravik.omni.api.model.entity.HorarioDeEntrega;
import com.pelravik.omni.api.repository.HorarioDeEntregaRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Read-only access to a company's delivery hours.
 */
@Service
public class HorarioDeEntregaService {

    @Autowired
    private HorarioDeEntregaRepository horarioDeEntregaRepository;

    /**
     * Obtém os horários de entrega de uma empresa
     *
     * @param empresaId
     * @return Lista de horários de entrega da empresa
     */
    public List<HorarioDeEntrega> obterHorariosDeEntrega(Long empresaId) {
        // Sorted by DiaDaSemana. A company with no entries gives an empty list.
        return horarioDeEntregaRepository.findByEmpresaIdOrderByDiaDaSemana(empresaId);
    }
}
