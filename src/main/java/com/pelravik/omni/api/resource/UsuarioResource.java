/*
 * Offers two user operations under a company path: a password reset driven by a SolicitacaoDeSenha
 * body, and an existence check for a login under a profile. Both delegate directly to
 * UsuarioService.
 */
package com.pelravik.omni.api.resource;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.SolicitacaoDeSenha;
import com.pelravik.omni.api.service.UsuarioService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/usuarios/{companyId}")
public class UsuarioResource {

    @Autowired
    private UsuarioService service;

    /**
     * The request body carries all the reset data; the companyId path segment is matched but not
     * handed to the service.
     */
    @PutMapping("/password/reset")
    public void resetPassword(@RequestBody SolicitacaoDeSenha request) throws ApiException {
        service.redefinePassword(request);
    }

    /**
     * The query parameter named "email" is bound to the login argument. Arguments are reordered
     * for the service, with the company first, so "/usuarios/2/exists?email=a@b&profileId=4" calls
     * userExists(2, "a@b", 4).
     */
    @PostMapping("/exists")
    public boolean userExists(@RequestParam("email") String login,
                                         @RequestParam("profileId") Long profileId,
                                         @PathVariable Long companyId) throws ApiException {
        return service.userExists(companyId, login, profileId);
    }

}
