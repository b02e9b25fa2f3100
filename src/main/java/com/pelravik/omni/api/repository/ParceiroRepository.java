/*
 * Stores partners and finds one by its link key; an unknown key gives an empty Optional.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.Parceiro;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ParceiroRepository extends JpaRepository<Parceiro, Long> {

	String ENTITY_NAME = "Parceiro";

	Optional<Parceiro> findByChaveDoLink(String aLinkKey);

}
