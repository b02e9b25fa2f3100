/*
 * Registers a controller at the company-scoped personalizacoes path that declares no handler
 * methods.
 */
package com.pelravik.omni.api.resource;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/personalizacoes/{empresaId}")
public class PersonalizacaoResource {

}
