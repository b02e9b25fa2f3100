/*
 * Standard Spring Data JPA CRUD repository for Perfil entities keyed by Long id.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.Perfil;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PerfilRepository extends JpaRepository<Perfil, Long> {}
