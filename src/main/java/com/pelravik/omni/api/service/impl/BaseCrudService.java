package com.pelravik.omni.api.service.impl;

import com.pelravik.omni.api.exception.ApiException;

import java.util.List;

import org.springframework.data.domain.Page;

/**
 * Operações de cadastro comuns aos serviços.
 *
 * @param <T>  Entidade mantida pelo serviço.
 * @param <PK> Tipo da chave primária da entidade.
 */
public interface BaseCrudService<T, PK> {

	/**
	 * Valida e grava a entidade.
	 */
	void save(T entity) throws ApiException;

	/**
	 * Verifica se a entidade pode ser gravada.
	 */
	void validate(T entity) throws ApiException;

	/**
	 * Exclui a entidade com a chave informada.
	 */
	void delete(PK id) throws ApiException;

	/**
	 * Obtém a entidade com a chave informada.
	 */
	T findById(PK id) throws ApiException;

	/**
	 * Lista as entidades da empresa.
	 */
	List<T> findAll(Long empresaId) throws ApiException;

	/**
	 * Pagina as entidades que atendem ao critério de busca "chave:valor@@chave:valor".
	 */
	Page<T> filter(String searchCriteria, int pageNumber, List<String> sortBy, String sortDirection,
			Integer entriesByPage) throws ApiException;

}
