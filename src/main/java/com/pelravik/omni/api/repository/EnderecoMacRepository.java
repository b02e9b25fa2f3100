/*
 * Repository for EnderecoMac entities, found by their address string.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.EnderecoMac;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface EnderecoMacRepository extends JpaRepository<EnderecoMac, Long> {

    String ENTITY_NAME = "Endereço Mac";

    /**
     * Derived query on the enderecoMac property, expecting at most one match and returning empty
     * when none exists.
     */
    Optional<EnderecoMac> findByEnderecoMac(@Param("macAddress") String macAdress);


}
