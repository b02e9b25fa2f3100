/*
 * Spring service that registers push tokens for a company, optionally tied to a user found by
 * login. save never throws for bad input: it sets the type to APP when none is given, then returns
 * silently if isTokenValid fails or the company does not exist. With a user, it updates that
 * user's latest token of the same type, or rebinds or creates a row for the token string. Without
 * a user, it creates the token unless the company already has it for that type.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.enumeration.TipoToken;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Token;
import com.pelravik.omni.api.model.entity.Usuario;
import com.pelravik.omni.api.repository.TokenRepository;
import com.pelravik.omni.api.repository.UsuarioRepository;
import com.pelravik.omni.api.service.impl.BaseCrudService;
import com.pelravik.omni.api.util.NullUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class TokenService implements BaseCrudService<Token, Long>{

	@Autowired
	private TokenRepository repository;

	@Autowired
	private UsuarioRepository userRepository;

	@Autowired
	private EmpresaService companyService;

	@Transactional
	@Override
	public void save(Token fcmToken) throws ApiException{
		if (NullUtil.isNull(fcmToken.getTipo())) {
			fcmToken.setTipo((TipoToken.APP));
		}
		
		if (isTokenValid(fcmToken)) {
			if(!companyService.companyExists(fcmToken.getEmpresa().getId()))
				return;
			
			if (NullUtil.isNotNull(fcmToken.getUsuario())) {

				// An unknown login for this company is the only error save raises, and it comes as
				// ApiException erro.entidade.nao.encontrado.
				Usuario usuarioEncontrado = userRepository
						.findByCustomerLoginAndEmpresaId(fcmToken.getUsuario().getLogin(),
								fcmToken.getEmpresa().getId())
						.orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Usuário", String.valueOf(fcmToken.getUsuario().getLogin())));
				// A user keeps one current token per type: when the latest row differs, its token
				// string is replaced instead of a new row being added, and an identical token
				// causes no write.
				Token edicao = repository.findTopByUsuarioIdAndTipoOrderByIdDesc(usuarioEncontrado.getId(),
						fcmToken.getTipo()).orElse(null);

				if (NullUtil.isNotNull(edicao)) {
					if (!edicao.getToken().equals(fcmToken.getToken())) {
						edicao.setToken(fcmToken.getToken());
						repository.save(edicao);
					}
				} else {
					// The user has no token of this type yet, so the same token string is looked
					// up within the company and type. If it exists, that row is reassigned to this
					// user, and otherwise the incoming token is saved bound to the user.
					edicao = repository.findTopByTokenAndEmpresaIdAndTipo(fcmToken.getToken(),
							fcmToken.getEmpresa().getId(), fcmToken.getTipo()).orElse(null);

					if (NullUtil.isNull(edicao)) {
						fcmToken.setUsuario(usuarioEncontrado);
						fcmToken.setUsuarioId(usuarioEncontrado.getId());
						repository.save(fcmToken);
					} else {

						if (NullUtil.isNotNull(fcmToken.getUsuario())) {
							edicao.setUsuario(usuarioEncontrado);
							edicao.setUsuarioId(usuarioEncontrado.getId());
							repository.save(edicao);
						} else {
							repository.save(fcmToken);
						}

					}
				}

			} else {
				// With no user, an existing row with the same token, company and type is saved
				// back unchanged, so no duplicate row is created.
				Token edicao = repository.findTopByTokenAndEmpresaIdAndTipo(fcmToken.getToken(),
						fcmToken.getEmpresa().getId(), fcmToken.getTipo()).orElse(null);

				if (NullUtil.isNull(edicao)) {
					repository.save(fcmToken);
				} else {
					repository.save(edicao);
				}

			}
		}
	}

	@Override
	public void validate(Token fcmToken) throws ApiException {
		// This checks the same conditions as isTokenValid but throws instead of returning false,
		// and save does not call it.
		if (NullUtil.isNull(fcmToken)) {
			throw new ApiException("msg.erro.001", "Fcm Token");
		}

		if (NullUtil.isNull(fcmToken.getToken()) || fcmToken.getToken().equals("null") || fcmToken.getToken().equals("(null)")){
			throw new ApiException("msg.erro.001", "Token");			
		}

		if (NullUtil.isNull(fcmToken.getTipo())) {
			throw new ApiException("msg.erro.001", "Tipo");
		}

		if (NullUtil.isNull(fcmToken.getEmpresa())) {
			throw new ApiException("msg.erro.001", "Empresa");
		}
	}

	private Boolean isTokenValid(Token fcmToken) {
		if (NullUtil.isNull(fcmToken)) {
			return false;
		}

		// The literal strings "null" and "(null)" are treated as a missing token, just like a real
		// null.
		if (NullUtil.isNull(fcmToken.getToken()) || fcmToken.getToken().equals("null") || fcmToken.getToken().equals("(null)")) {
			return false;
		}

		if (NullUtil.isNull(fcmToken.getTipo())) {
			return false;
		}

		if (NullUtil.isNull(fcmToken.getEmpresa())) {
			return false;
		}

		return true;
	}

	@Override
	public void delete(Long id) throws ApiException {

	}

	@Override
	public Page<Token> filter(String searchCriteria, int pageNumber, List<String> sortBy, String sortDirection,
			Integer entriesByPage) throws ApiException {
		return null;
	}

	@Override
	public List<Token> findAll(Long empresaId) throws ApiException {
		return null;
	}

	@Override
	public Token findById(Long id) throws ApiException {
		return null;
	}
}
