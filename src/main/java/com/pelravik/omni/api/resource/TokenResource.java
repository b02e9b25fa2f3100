/*
 * Accepts Token entities posted under a company-scoped path and passes them to TokenService. It
 * implements BaseCrudResource, so it must declare that interface's full set of operations, but
 * save is the only one that reaches the service.
 */
package com.pelravik.omni.api.resource;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Token;
import com.pelravik.omni.api.resource.impl.BaseCrudResource;
import com.pelravik.omni.api.service.TokenService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/fcm-token/{empresaId}")
public class TokenResource implements BaseCrudResource<Token, Long> {

    @Autowired
    private TokenService fcmTokenService;

    /**
     * The HTTP mapping is declared here on the override. The company id from the path is accepted
     * to match the interface signature, but only the posted token is handed to the service.
     */
    @Override
    @PostMapping("/")
    public void save(@PathVariable("empresaId") Long empresaId, @RequestBody Token fcmToken) throws ApiException {
        fcmTokenService.save(fcmToken);
    }

    @Override
    public void delete(Long empresaId, Long id) throws ApiException {

    }

    @Override
    public Page<Token> filter(Long empresaId, String search, Integer numeroPagina, List<String> sortBy, String sortDirection, Integer entriesByPage) throws ApiException {
        return null;
    }

    @Override
    public Token get(Long empresaId, Long id) throws ApiException {
        return null;
    }

    @Override
    public List<Token> list(Long empresaId) throws ApiException {
        return null;
    }

    @Override
    public void update(Long empresaId, Token entity) throws ApiException {

    }
}
