/*
 * CRUD endpoints for clients' delivery addresses, under a base path that carries the company id.
 * Each endpoint is guarded by its own ENDERECO authority plus the OAuth2 read scope for reads or
 * the write scope for changes. Each handler forwards an address id, a user id or the request body
 * to the delivery address service. Insert and update both go through the same save call.
 */
package com.pelravik.omni.api.resource;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.EnderecoDeEntrega;
import com.pelravik.omni.api.service.EnderecoDeEntregaService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/cliente/enderecos/{empresaId}")
public class EnderecoDeEntregaResource extends BaseResource {

	@Autowired
	private EnderecoDeEntregaService enderecoDeEntregaService;
	
	/**
	 * The literal /obter suffix keeps this path apart from /{clienteId}. That pattern matches a
	 * single segment, so a bare id goes there instead.
	 */
	@GetMapping("/{enderecoId}/obter")
	@PreAuthorize("hasAuthority('ROLE_ENDERECO_OBTER') and #oauth2.hasScope('read')")
	public EnderecoDeEntrega obter(@PathVariable("enderecoId") Long enderecoId) throws ApiException {
		return enderecoDeEntregaService.obter(enderecoId);
	}

	/**
	 * Lists every address the service holds for the client id.
	 */
	@GetMapping("/{clienteId}")
	@PreAuthorize("hasAuthority('ROLE_ENDERECO_LISTAR') and #oauth2.hasScope('read')")
	public List<EnderecoDeEntrega> obterEnderecoDeEntregaPorUsuario(
			@PathVariable("empresaId") Long empresaId,
			@PathVariable("clienteId") Long clienteId) {
		return enderecoDeEntregaService.listarEnderecoDeEntregaPorUsuario(clienteId);
	}
	
	@GetMapping("/{usuarioId}/endereco-principal")
	@PreAuthorize("hasAuthority('ROLE_ENDERECO_OBTER') and #oauth2.hasScope('read')")
	public EnderecoDeEntrega obterEnderecoPrincipal(
			@PathVariable("empresaId") Long empresaId,
			@PathVariable("usuarioId") Long usuarioId) throws ApiException {
		return enderecoDeEntregaService.getMainDeliveryAddressOrFirst(usuarioId);
	}

	@PostMapping("/")
	@PreAuthorize("hasAuthority('ROLE_ENDERECO_CRIAR') and #oauth2.hasScope('write')")
	public EnderecoDeEntrega inserir(
			@PathVariable("empresaId") Long empresaId,
			@RequestBody EnderecoDeEntrega enderecoDeEntrega) throws ApiException {
		// Returns whatever the save call returns as the response body.
		return enderecoDeEntregaService.salvar(enderecoDeEntrega);
	}
	
	@PutMapping("/")
	@PreAuthorize("hasAuthority('ROLE_ENDERECO_EDITAR') and #oauth2.hasScope('write')")
	public void alterar(
			@PathVariable("empresaId") Long empresaId,
			@RequestBody EnderecoDeEntrega enderecoDeEntrega) throws ApiException {
		// Uses the same save call as insert but discards its result, so this response has no body.
		enderecoDeEntregaService.salvar(enderecoDeEntrega);
	}
	
	@DeleteMapping("/{enderecoId}")
	@PreAuthorize("hasAuthority('ROLE_ENDERECO_EXCLUIR') and #oauth2.hasScope('write')")
	public void excluirEnderecoPorId(
			@PathVariable("empresaId") Long empresaId,
			@PathVariable("enderecoId") Long enderecoId) throws ApiException {
		// Deletes by address id alone.
		enderecoDeEntregaService.excluirEnderecoDeEntrega(enderecoId);
	}
}
