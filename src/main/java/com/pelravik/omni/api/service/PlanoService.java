/*
 * Reads plans through PlanoRepository: all plans, only the active ones, or one plan by id. An
 * unknown id throws ApiException with a not-found message key.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Plano;
import com.pelravik.omni.api.model.entity.dto.DataOption;
import com.pelravik.omni.api.repository.PlanoRepository;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PlanoService {
	
	@Autowired
	private PlanoRepository repository;
	
	public List<Plano> findAll() {
		return repository.findAll();
	}

	public List<Plano> findAllActivePlans() {
		return repository.findByAtivoIsTrue();
	}

	public Plano findById(Long id) throws ApiException {
		return repository.findById(id)
			.orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Plano", id.toString()));
	}
	
	/**
	 * Builds select options from active plans only, pairing each plan's name with its id.
	 */
	public List<DataOption> listPlanOptions() {
		return repository.findByAtivoIsTrue()
				.stream()
				.map(this::parseDataOption)
				.collect(Collectors.toList());
	}
	
	private DataOption parseDataOption(final Plano plan) {
		return new DataOption(plan.getNome(), plan.getId());
	}
	
}
