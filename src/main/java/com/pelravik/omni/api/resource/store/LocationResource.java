/*
 * Serves a single read-only lookup of a city by state code and city name, passing both URL
 * segments straight to MunicipioService and returning its result with HTTP 200.
 */
package com.pelravik.omni.api.resource.store;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.service.MunicipioService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/location")
public class LocationResource {

    @Autowired
    public MunicipioService service;

    @GetMapping("/uf/{uf}/city/{city}")
    public ResponseEntity<?> getCity(@PathVariable String uf, @PathVariable String city) throws ApiException {
        // The body type is left open, so whatever findByUfAndNome returns is serialized as is, and
        // any ApiException propagates out of the handler.
        return ResponseEntity.status(HttpStatus.OK).body(service.findByUfAndNome(uf, city));
    }

}
