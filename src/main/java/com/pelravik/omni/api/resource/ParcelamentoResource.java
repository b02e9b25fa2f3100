/*
 * Serves GET /parcelamentos/{companyId}, returning the Parcelamento list that ParcelamentoService
 * gives for that company; the class holds no state beyond the injected service.
 */
package com.pelravik.omni.api.resource;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Parcelamento;
import com.pelravik.omni.api.service.ParcelamentoService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/parcelamentos/{companyId}")
public class ParcelamentoResource {

    @Autowired
    private ParcelamentoService service;

    @GetMapping
    List<Parcelamento> listByCompany(@PathVariable Long companyId) throws ApiException {
        return this.service.list(companyId);
    }

}
