/*
 * Handles company-side login accounts under /empresas/conta: loading a company's registration by
 * id or by email, starting a password recovery and sending its validation code, and resetting the
 * password. UsuarioService owns the password requests, EmpresaService the company data and
 * MessengerService the delivery. No route declares @PreAuthorize, and none is scoped by a company
 * path variable.
 */
package com.pelravik.omni.api.resource;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.SolicitacaoDeSenha;
import com.pelravik.omni.api.model.entity.dto.EmpresaDto;
import com.pelravik.omni.api.model.projection.UsuarioView;
import com.pelravik.omni.api.service.EmpresaService;
import com.pelravik.omni.api.service.MessengerService;
import com.pelravik.omni.api.service.UsuarioService;
import com.pelravik.omni.api.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/empresas/conta")
public class ContaEmpresaResource extends BaseResource {

	@Autowired
	private UsuarioService usuarioService;
	
	@Autowired
	private EmpresaService empresaService;
	
	@Autowired
	private MessengerService messengerService;

	/**
	 * The two obter overloads share a Java name but map to different paths: from-root takes an id,
	 * and the root path takes an email.
	 */
	@GetMapping("/from-root")
	public EmpresaDto obter(@RequestParam Long id) throws ApiException {
		EmpresaDto company = this.empresaService.obterCadastroCompletoDaEmpresa(id);
		// Marks the DTO as opened by an administrator; the by-email route returns its DTO without
		// setting this flag.
		company.setLogadoComoAdm(true);
		return company;
	}

	@GetMapping("/")
	public EmpresaDto obter(@RequestParam String email) throws ApiException {
		return empresaService.obterPorEmail(email);
	}

	@PostMapping("/recuperar-senha")
	public ResponseEntity<UsuarioView> requestNewPassword(@RequestParam("login") String login) throws ApiException {
		SolicitacaoDeSenha request = this.usuarioService.requestCompanyPassword(login);
		this.messengerService.sendRequestCompanyPasswordValidationCode(request);
		// Builds the same view as the customer recovery route but with a null company id, exposing
		// only name, login, blocked flag and masked phone.
		return ResponseEntity.status(HttpStatus.OK).body(new UsuarioView(null, request.getUsuario().getNome(),
				request.getUsuario().getLogin(), request.getUsuario().getBloqueado(),
				StringUtil.formatarTelefoneComMascara(request.getUsuario().getTelefone())));
	}

	@Deprecated
	@PostMapping("/mobile/recuperar-senha")
	public void solicitarRecuperacaoSenhaMobile(@RequestParam("email") String login, 
			@RequestParam("profile") Long profile, HttpServletRequest request)
			throws ApiException {
		// Hands the raw servlet request and Boolean.FALSE to the service together with the
		// requested profile id.
		this.usuarioService.solicitarRecuperacaoSenhaDaEmpresa(login, profile, request, Boolean.FALSE);
	}

	@PutMapping("/redefinir-senha")
	public void redefinirSenha(@RequestBody SolicitacaoDeSenha solicitacao) throws ApiException {
		this.usuarioService.redefineCompanyPassword(solicitacao);
	}

}
