/*
 * Looks up a vendor user by login inside one company and returns the Usuario that UsuarioService
 * finds.
 */
package com.pelravik.omni.api.resource;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Usuario;
import com.pelravik.omni.api.service.UsuarioService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/vendedores/{companyId}")
public class VendedorResource {

    @Autowired
    private UsuarioService service;

    /**
     * The whole request body is taken as the username string with no JSON parsing, so a quoted
     * JSON value would keep its quotes. The company id is passed first to the service.
     */
    @PostMapping("/login")
    public Usuario findByLogin(@PathVariable Long companyId, @RequestBody String username) throws ApiException {
        return service.findVendorByLoginAndCompany(companyId, username);
    }
}
