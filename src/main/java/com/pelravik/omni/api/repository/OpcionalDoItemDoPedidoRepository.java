/*
 * Reads the id and description of the customization value of one order item optional, as a small
 * view.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.OpcionalDoItemDoPedido;
import com.pelravik.omni.api.model.projection.RegistroView;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface OpcionalDoItemDoPedidoRepository extends JpaRepository<OpcionalDoItemDoPedido, Long> {
	
	/**
	 * The implicit inner join on valorDaPersonalizacao makes an optional without one, or an
	 * unknown id, give an empty Optional.
	 */
	@Query("SELECT new com.pelravik.omni.api.model.projection.RegistroView(o.valorDaPersonalizacao.id, o.valorDaPersonalizacao.descricao) " 
			+ "FROM OpcionalDoItemDoPedido o "
			+ "WHERE o.id = ?1")
	Optional<RegistroView> findCustomizationValueByOptional(Long id);

}
