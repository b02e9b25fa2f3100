/*
 * Reads, creates and bulk-updates the cities a company serves, each with a delivery fee, a
 * taxaDeEntregaGratis value and an active flag, through MunicipioAtendidoRepository. Null amounts
 * are stored as zero by both writing methods, and each of those methods runs in one transaction.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.MunicipioAtendido;
import com.pelravik.omni.api.repository.EmpresaRepository;
import com.pelravik.omni.api.repository.MunicipioAtendidoRepository;
import com.pelravik.omni.api.util.NullUtil;

import java.math.BigDecimal;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MunicipioAtendidoService {
    @Autowired
    private MunicipioAtendidoRepository repository;
    
    @Autowired
    private EmpresaRepository companyRepository;

    public MunicipioAtendido findByEmpresaIdAndMunicipioId (Long empresaId, Long municipioId) {
        // Only records whose ativo flag is true are looked up.
        return repository.findByEmpresaIdAndMunicipioIdAndAtivoIsTrue(empresaId, municipioId);
    }

    @Transactional
    public void saveAttendedCity(MunicipioAtendido attendedCity) throws ApiException {
        attendedCity.setTaxaDeEntrega(
            NullUtil.isNotNull(attendedCity.getTaxaDeEntrega()) ? attendedCity.getTaxaDeEntrega() : BigDecimal.ZERO);
        attendedCity.setTaxaDeEntregaGratis(
            NullUtil.isNotNull(attendedCity.getTaxaDeEntregaGratis()) ? attendedCity.getTaxaDeEntregaGratis() : BigDecimal.ZERO);
        attendedCity.setEmpresa(companyRepository.findById(attendedCity.getEmpresa().getId()).get());
        attendedCity.setAtivo(true);
        
        repository.save(attendedCity);
    }

    @Transactional
    public void updateValues(Long companyId, List<MunicipioAtendido> cities) throws ApiException {
        for (MunicipioAtendido city : cities) {
            MunicipioAtendido edit = repository.findById(city.getId())
                .filter(found -> found.getEmpresa() != null && companyId != null && companyId.equals(found.getEmpresa().getId()))
                .orElseThrow(
                () -> new ApiException("erro.entidade.nao.encontrado", "Município Atendido", city.getId().toString()));

            edit.setTaxaDeEntrega(
                NullUtil.isNotNull(city.getTaxaDeEntrega()) ? city.getTaxaDeEntrega() : BigDecimal.ZERO);

            edit.setTaxaDeEntregaGratis(
                NullUtil.isNotNull(city.getTaxaDeEntregaGratis()) ? city.getTaxaDeEntregaGratis() : BigDecimal.ZERO);

            edit.setAtivo(city.getAtivo());

            repository.save(edit);
        }
    }
}
