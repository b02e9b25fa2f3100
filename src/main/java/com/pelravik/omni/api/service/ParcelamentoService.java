/*
 * Manages Parcelamento rows for a company using soft deletion: delete sets the excluido flag
 * instead of removing the row, and list returns only rows whose flag is false, ordered by numero.
 * save runs validate first. It then either copies numero and taxa onto the stored row, or inserts
 * a new row with the flag cleared and its Empresa reloaded by id.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Empresa;
import com.pelravik.omni.api.model.entity.Parcelamento;
import com.pelravik.omni.api.repository.EmpresaRepository;
import com.pelravik.omni.api.repository.ParcelamentoRepository;
import com.pelravik.omni.api.util.NullUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@SuppressWarnings("squid:ClassVariableVisibilityCheck")
public class ParcelamentoService {

    @Autowired private EmpresaRepository companyRepository;
    @Autowired private ParcelamentoRepository repository;

    @Transactional
    public void delete(Long id) throws ApiException {
        // Optional.get throws NoSuchElementException when no row has this id, so a missing id does
        // not surface as an ApiException here or in get.
        Parcelamento entity = repository.findById(id).get();
        entity.setExcluido(true);

        repository.save(entity);
    }

    public Parcelamento get(Long id) throws ApiException {
        return repository.findById(id).get();
    }

    public List<Parcelamento> list(Long companyId) throws ApiException {
        return repository.findByEmpresaIdAndExcluidoIsFalseOrderByNumero(companyId);
    }

    @Transactional
    public void save(Long empresaId, Parcelamento entity) throws ApiException{
        validate(entity);

        // A null or zero id means a new row. Otherwise only numero and taxa are copied, so other
        // incoming fields are ignored on edit.
        if (NullUtil.isNotNullOrZero(entity.getId())){
            Parcelamento edit = repository.findById(entity.getId()).get();
            edit.setNumero(entity.getNumero());
            edit.setTaxa(entity.getTaxa());

            repository.save(edit);
        } else {
            entity.setExcluido(false);
            entity.setEmpresa(companyRepository.findById(entity.getEmpresa().getId()).get());
            repository.save(entity);
        }
    }

    private void validate(Parcelamento entity) throws ApiException{

        // On edit, another non-excluded row of the same company with this numero and a different
        // id counts as a duplicate. For example, editing id 5 to numero 3 fails if row 7 already
        // has numero 3.
        if (NullUtil.isNotNullOrZero(entity.getId()) &&
            repository.countByNumeroAndEmpresaIdAndIdNotAndExcluidoIsFalse(
                    entity.getNumero(), entity.getEmpresa().getId(), entity.getId()) > 0) {
            throw new ApiException("erro.entidade.existente.f", "Parcela");
        }

        // only new installments are checked here; edits are covered by the check above
        if (!NullUtil.isNotNullOrZero(entity.getId()) &&
            repository.countByNumeroAndEmpresaIdAndExcluidoIsFalse(
                entity.getNumero(), entity.getEmpresa().getId()) > 0){
            throw new ApiException("erro.entidade.existente.f", "Parcela");
        }

        if (NullUtil.isNull(entity.getEmpresa())){
            throw new ApiException("msg.erro.001", "Empresa");
        }

        if (NullUtil.isNullOrZero(entity.getNumero())){
            throw new ApiException("msg.erro.001", "Número da Parcela");
        }

    }

}
