/*
 * Issues a temporary token to a company that proves its password. The raw request body is checked
 * with BCrypt against the stored password of the company's user, and on a match a new string built
 * from the company id, the current time and that password is BCrypt-hashed. The hash is registered
 * through TokenTemporarioService before it is returned, so callers only ever receive a token the
 * service already holds.
 */
package com.pelravik.omni.api.resource;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.service.EmpresaService;
import com.pelravik.omni.api.service.TokenTemporarioService;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/secure")
@RestController
public class SecurityResource {

    @Autowired
    private TokenTemporarioService service;
    @Autowired
    private BCryptPasswordEncoder encoder;
    @Autowired
    private EmpresaService companyService;

    @PostMapping("/{companyId}")
    public ResponseEntity<String> getAuthToken(@PathVariable Long companyId,
                                               @RequestBody String securePassword) throws ApiException {

        // With a String @RequestBody, Spring passes the body text as is, so a JSON-quoted value
        // would keep its quotes and fail to match. A mismatch stops the request with
        // "msg.erro.002" before any token is made.
        if (!encoder.matches(securePassword, companyService.findById(companyId).getUsuario().getSenha())) {
            throw new ApiException("msg.erro.002", "Senha");
        }

        LocalDateTime now =  LocalDateTime.ofInstant(Instant.now(),
                ZoneId.of(ZoneId.systemDefault().getId()));

        // A company 5 call at epoch second 1000 with password "x" yields "5:1000:x" here; the
        // BCrypt salt makes the encoded result differ on every call even for equal input.
        String token = String.format("%s:%s:%s", companyId, now.toEpochSecond(ZoneOffset.UTC), securePassword);

        String generated = encoder.encode(token);

        // Storing comes before the response, so a failure while storing returns no token to the
        // client.
        service.generateToken(companyId, generated);

        return ResponseEntity.ok(generated);
    }
}
