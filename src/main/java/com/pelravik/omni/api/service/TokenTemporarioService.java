/*
 * Spring service that keeps one temporary token per company, valid for five minutes from its
 * creation. generateToken overwrites the company's existing row or creates one, and each call
 * restarts the window. validateToken checks a received string against a stored token: it must be
 * present, must match exactly, and the current time must fall between creation and expiry.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.TokenTemporario;
import com.pelravik.omni.api.model.entity.id.EmpresaId;
import com.pelravik.omni.api.repository.TokenTemporarioRepository;
import com.pelravik.omni.api.util.DateUtil;
import com.pelravik.omni.api.util.NullUtil;

import java.util.Date;
import java.util.Optional;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TokenTemporarioService {

	@Autowired
	private TokenTemporarioRepository repository;

	@Transactional
	public void delete(Long id) {
		repository.deleteById(id);
	}

	public Optional<TokenTemporario> find(Long companyId, String token) throws ApiException {
		return repository.findByEmpresaIdAndToken(companyId, token);
	}
	
	public Optional<TokenTemporario> findByCompanyId(Long companyId) throws ApiException {
		return repository.findByEmpresaId(companyId);
	}

	@Transactional
	public TokenTemporario generateToken(Long companyId, String token) throws ApiException {
		//-- grava o token da empresa, válido por 5 minutos
		Date now = new Date();
		// Reusing the company's row means the previous token stops matching as soon as a new one
		// is generated. For example, a token made at 10:00 expires at 10:05, but generating again
		// at 10:03 replaces it and moves expiry to 10:08.
		Optional<TokenTemporario> tokenOptional = findByCompanyId(companyId);
		if(tokenOptional.isPresent()) {
			TokenTemporario edit = tokenOptional.get();
			edit.setToken(token);
			edit.setDataCriacao(now);
			edit.setExpiraEm(DateUtil.addMinutes(now, 5));
			return repository.save(edit);
		} else {
			TokenTemporario newToken = new TokenTemporario();
			// The new row is linked to the company through an EmpresaId built from the id alone,
			// with no check that the company exists.
			newToken.setEmpresa(new EmpresaId(companyId));
			newToken.setToken(token);
			newToken.setDataCriacao(now);
			newToken.setExpiraEm(DateUtil.addMinutes(now, 5));
			return repository.save(newToken);
		}
	}
	
	/**
	 * Valida se o token informado é o mesmo que foi gravado e se ainda não expirou
	 * 
	 * @param secureToken
	 * @param receivedToken
	 * @throws ApiException
	 */
	public void validateToken(TokenTemporario secureToken, String receivedToken) throws ApiException {
		// The checks run in order and each failure uses key erro.token with a different detail:
		// missing, then mismatch, then outside the validity window. secureToken must not be null.
		if(NullUtil.isNull(receivedToken)) {
			throw new ApiException("erro.token", "não informado");
		}
		if(!receivedToken.equals(secureToken.getToken())) {
			throw new ApiException("erro.token", "inválido");
		}
		if(!DateUtil.pertenceAoPeriodoComHoras(new Date(), secureToken.getDataCriacao(), secureToken.getExpiraEm())) {
			throw new ApiException("erro.token", "expirado");
		}
	}

}
