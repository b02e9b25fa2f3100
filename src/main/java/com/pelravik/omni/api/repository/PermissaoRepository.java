/*
 * Lists the permissions a customer may receive, alongside standard CRUD.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.Permissao;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface PermissaoRepository extends JpaRepository<Permissao, Long> {

	/**
	 * Drops any permission whose description begins with ROLE_ADMIN; a null description also drops
	 * out, because NOT LIKE on null is not true.
	 */
	@Query(value = "FROM Permissao p WHERE p.descricao NOT LIKE 'ROLE_ADMIN%'")
	List<Permissao> listAllPermissionsToCustomer();

}
