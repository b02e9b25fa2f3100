/*
 * Generic contract for company-scoped CRUD endpoints over entity T keyed by PK; every operation
 * takes the owning companyId first.
 */
package com.pelravik.omni.api.resource.impl;

import com.pelravik.omni.api.exception.ApiException;

import java.util.List;

import org.springframework.data.domain.Page;

public interface BaseCrudResource<T, PK> {

	List<T> list(Long companyId) throws ApiException;
	
	void save(Long companyId, T entity) throws ApiException;
	
	void update(Long companyId, T entity) throws ApiException;
	
	T get(Long companyId, PK id) throws ApiException;
	
	void delete(Long companyId, PK id) throws ApiException;
	
	/**
	 * Paged search by description. The page, sort fields, sortOrder and rows arguments shape the
	 * returned Spring Data Page.
	 */
	Page<T> filter(Long companyId, String description, Integer page, List<String> sort, String sortOrder, Integer rows) throws ApiException;
	
}
