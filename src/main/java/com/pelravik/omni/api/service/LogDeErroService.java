/*
 * Stores an error-log entry for a company with the given operation, code and message. The company
 * must exist, otherwise erro.entidade.nao.encontrada is thrown. Nothing else is validated, and the
 * timestamp is the server's current time.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.enumeration.Operacao;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Empresa;
import com.pelravik.omni.api.model.entity.LogDeErro;
import com.pelravik.omni.api.repository.EmpresaRepository;
import com.pelravik.omni.api.repository.LogDeErroRepository;

import java.util.Date;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LogDeErroService {

	@Autowired
	private EmpresaRepository empresaRepository;

	@Autowired
	private LogDeErroRepository repository;

	/**
	 * This annotation is the javax.transaction one rather than Spring's, unlike the other services
	 * in this package.
	 */
	@Transactional
	public void save(Long companyId, Operacao operation, String code, String message) throws ApiException {
		LogDeErro log = new LogDeErro();
		Empresa company = empresaRepository.findById(companyId).orElseThrow(
				() -> new ApiException("erro.entidade.nao.encontrada", "Empresa", companyId.toString()));

		log.setEmpresa(company);
		log.setDataHora(new Date());
		log.setOperacao(operation);
		log.setCodigo(code);
		log.setMensagem(message);

		repository.save(log);
	}
}
