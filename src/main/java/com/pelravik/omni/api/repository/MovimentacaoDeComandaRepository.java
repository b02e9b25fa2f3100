/*
 * Lists or deletes tab movements for a company, either all of them or only those of one table.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.MovimentacaoDeComanda;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface MovimentacaoDeComandaRepository extends JpaRepository<MovimentacaoDeComanda, Long> {
	
	/**
	 * Returns the number of removed rows; a derived delete loads each matching entity and removes
	 * it one at a time.
	 */
	Long deleteByEmpresaId(Long companyId);

	Long deleteByEmpresaIdAndMesa(Long companyId, String table);
	
	List<MovimentacaoDeComanda> findByEmpresaId(Long companyId);
	
	List<MovimentacaoDeComanda> findByEmpresaIdAndMesa(Long companyId, String table);

}
