/*
 * Records an access-log entry for a company. save loads the company by id and copies its user onto
 * the entry along with the entity, operation and message. validate must then pass before the
 * repository writes the entry. An unknown company id fails with erro.entidade.nao.encontrada
 * before any field is set.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.enumeration.Operacao;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Empresa;
import com.pelravik.omni.api.model.entity.LogDeAcesso;
import com.pelravik.omni.api.repository.EmpresaRepository;
import com.pelravik.omni.api.repository.LogDeAcessoRepository;
import com.pelravik.omni.api.util.NullUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class LogDeAcessoService {

	@Autowired
	private EmpresaRepository empresaRepository;

	@Autowired
	private LogDeAcessoRepository repository;

	@Transactional
	public void save(Long empresaId, Entidade entidade, Operacao operacao, String mensagem) throws ApiException {
		LogDeAcesso log = new LogDeAcesso();
		Empresa empresa = empresaRepository.findById(empresaId).orElseThrow(
				() -> new ApiException("erro.entidade.nao.encontrada", "Empresa", empresaId.toString()));

		log.setEmpresa(empresa);
		// The user recorded is the company's own user, not one passed in by the caller.
		log.setUsuario(empresa.getUsuario());
		log.setEntidade(entidade);
		log.setOperacao(operacao);
		log.setMensagem(mensagem);

		validate(log);

		repository.save(log);
	}
	
	/**
	 * Each required field is checked in order, and the first null one decides the message. The
	 * message text itself is not required.
	 */
	public void validate(LogDeAcesso log) throws ApiException {
		if (NullUtil.isNull(log))
			throw new ApiException("msg.erro.001", "Log de Acesso");
		if (NullUtil.isNull(log.getEmpresa()))
			throw new ApiException("msg.erro.001", "Empresa");
		if (NullUtil.isNull(log.getUsuario()))
			throw new ApiException("msg.erro.001", "Usuário");
		if (NullUtil.isNull(log.getDataHora()))
			throw new ApiException("msg.erro.001", "Data e Hora");
		if (NullUtil.isNull(log.getOperacao()))
			throw new ApiException("msg.erro.001", "Operação");
		if (NullUtil.isNull(log.getEntidade()))
			throw new ApiException("msg.erro.001", "Entidade");
	}
}
