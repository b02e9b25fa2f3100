/*
 * Looks up a Parceiro through ParceiroRepository, either by numeric id or by its link key, and
 * turns an empty result into an ApiException with the not-found message key.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Parceiro;
import com.pelravik.omni.api.repository.ParceiroRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@SuppressWarnings("squid:ClassVariableVisibilityCheck")
public class ParceiroService {

    @Autowired
    private ParceiroRepository repository;
    
    public Parceiro findById(Long id) throws ApiException {
        return repository.findById(id).orElseThrow(() ->
                new ApiException("erro.entidade.nao.encontrado", "Parceiro", id.toString())
        );
    }
    
    /**
     * The key is wrapped as {link key} in the message arguments, so the error names the link
     * rather than an id.
     */
    public Parceiro findByLinkKey(String linkKey) throws ApiException {
        return repository.findByChaveDoLink(linkKey).orElseThrow(() ->
                new ApiException("erro.entidade.nao.encontrado", "Parceiro", "{link " + linkKey + "}")
        );
    }

}
