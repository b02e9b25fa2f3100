/*
 * Returns a company's identification data to the app. The path company id goes to
 * EmpresaService.identifyCompany; a present result is sent with status 200, and an empty one with
 * status 400 and an ApiException object as the body.
 */
package com.pelravik.omni.api.resource;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.IdentificacaoDaEmpresa;
import com.pelravik.omni.api.service.EmpresaService;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/app/{companyId}")
public class AppResource {

    @Autowired
    private EmpresaService companyService;

    @GetMapping("/identify")
    public ResponseEntity<Object> getCompanyIdentify(@PathVariable final Long companyId)
            throws ApiException {

        final Optional<IdentificacaoDaEmpresa> identify = companyService.identifyCompany(companyId);

        // A missing company gets 400 rather than 404, and the exception is placed in the body
        // instead of being thrown, so no exception handler sees it.
        if (!identify.isPresent()) {
            return ResponseEntity
                    .status(HttpStatus.BAD_REQUEST)
                    .body(new ApiException("msg.erro.entidade.nao.encontrada", "Empresa"));
        }

        return ResponseEntity.status(HttpStatus.OK).body(identify.get());
    }
}
