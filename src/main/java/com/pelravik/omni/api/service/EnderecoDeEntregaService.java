/*
 * Manages a client's delivery addresses and, after each change, marks the first active address as
 * main when none is. Saving validates the required fields and rejects a second active address with
 * the same CEP and number. It then normalizes the text fields before updating or inserting.
 * Deleting becomes a soft delete while orders still reference the address. Lookups can return the
 * main address or fall back to the newest address not flagged deleted.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Cliente;
import com.pelravik.omni.api.model.entity.EnderecoDeEntrega;
import com.pelravik.omni.api.model.entity.Municipio;
import com.pelravik.omni.api.repository.ClienteRepository;
import com.pelravik.omni.api.repository.EnderecoDeEntregaRepository;
import com.pelravik.omni.api.repository.MunicipioRepository;
import com.pelravik.omni.api.repository.PedidoRepository;
import com.pelravik.omni.api.util.NullUtil;
import com.pelravik.omni.api.util.StringUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class EnderecoDeEntregaService {

	@Autowired
	private EnderecoDeEntregaRepository enderecoDeEntregaRepository;

	@Autowired
	private MunicipioRepository municipioRepository;

	@Autowired
	private PedidoRepository pedidoRepository;

	@Autowired
	private ClienteRepository clienteRepository;

	/**
	 * Deleted addresses are left out and main addresses sort first; atualizarEnderecoPrincipal
	 * relies on this order when it takes the first entry.
	 */
	public List<EnderecoDeEntrega> listarEnderecoDeEntregaPorUsuario(Long clienteId) {
		return enderecoDeEntregaRepository.findByClienteIdAndExcluidoIsFalseOrderByEnderecoPrincipalDesc(clienteId);
	}

	@Transactional
	public EnderecoDeEntrega salvar(EnderecoDeEntrega endereco) throws ApiException {

		validate(endereco);
		/*
		 * nenhum outro endereço ativo do cliente pode ter o mesmo cep e numero
		 */
		List<EnderecoDeEntrega> enderecos = enderecoDeEntregaRepository
				.findByClienteIdAndExcluidoIsFalseOrderByEnderecoPrincipalDesc(endereco.getCliente().getId());
		for (EnderecoDeEntrega end : enderecos) {
			// The incoming CEP is compared after removerMascara because that is the form saved
			// below. The id check lets an edit keep its own CEP and number.
			if (end.getExcluido().equals(false) && end.getCep().equals(StringUtil.removerMascara(endereco.getCep()))
					&& end.getNumero().equals(endereco.getNumero()) && !end.getId().equals(endereco.getId())) {
				throw new ApiException("msg.erro.027");
			}
		}

		// This lookup also runs on edits, so an unknown name and UF fails the save even though the
		// edit branch takes the municipality by IBGE id.
		Municipio municipio = municipioRepository
				.findByNomeIgnoreCaseAndUfIgnoreCase(endereco.getMunicipio().getNome(),
						endereco.getMunicipio().getUf())
				.orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Município",
						endereco.getMunicipio().getNome()));

		endereco.setCep(StringUtil.removerMascara(endereco.getCep()));
		endereco.setBairro(StringUtil.capitalizar(endereco.getBairro()));
		endereco.setComplemento(StringUtil.capitalizar(endereco.getComplemento()));
		endereco.setDescricao(StringUtil.capitalizar(endereco.getDescricao()));
		endereco.setLogradouro(StringUtil.capitalizar(endereco.getLogradouro()));
		endereco.setPontoDeReferencia(StringUtil.capitalizar(endereco.getPontoDeReferencia()));

		// A non-null id means an edit. The stored row is updated field by field, so fields not
		// copied here, such as excluido and cliente, keep their stored values.
		if (NullUtil.isNotNull(endereco.getId())) {

			EnderecoDeEntrega edicao = enderecoDeEntregaRepository.findById(endereco.getId()).get();

			edicao.setLogradouro(endereco.getLogradouro());
			edicao.setCep(endereco.getCep());
			edicao.setNumero(endereco.getNumero());
			edicao.setComplemento(endereco.getComplemento());
			edicao.setMunicipio(municipioRepository.findByIbgeId(endereco.getMunicipio().getIbgeId()).get());
			edicao.setBairro(endereco.getBairro());
			edicao.setPontoDeReferencia(endereco.getPontoDeReferencia());
			edicao.setDescricao(endereco.getDescricao());
			// The edited address loses main status. Afterwards the first active address is
			// promoted if none is main.
			edicao.setEnderecoPrincipal(false);

			// Only the client's id is used afterwards, to reload the active list.
			endereco.setCliente(clienteRepository.findById(endereco.getCliente().getId()).get());

			enderecoDeEntregaRepository.save(edicao);

			atualizarEnderecoPrincipal(endereco.getCliente());

			return edicao;

		} else {

			// A new address starts active and not main. If the client has no main address yet, the
			// call after saving promotes the first one.
			endereco.setCliente(clienteRepository.findById(endereco.getCliente().getId()).get());
			endereco.setMunicipio(municipio);
			endereco.setExcluido(false);
			endereco.setEnderecoPrincipal(false);

			EnderecoDeEntrega salvo = enderecoDeEntregaRepository.save(endereco);
			atualizarEnderecoPrincipal(salvo.getCliente());
			return salvo;
		}
	}

	@Transactional
	public void excluirEnderecoDeEntrega(Long enderecoId) throws ApiException {
		// The client is fetched first because the address row may already be gone when the
		// main-address update runs.
		Cliente cliente = enderecoDeEntregaRepository.findClienteById(enderecoId)
				.orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Cliente", "{Endereço"
						+ enderecoId.toString() + "}"));

		// An address referenced by orders is kept and flagged as deleted instead of removed. Any
		// other address is deleted outright.
		if (pedidoRepository.countByEnderecoEntregaId(enderecoId) > 0) {
			EnderecoDeEntrega endereco = enderecoDeEntregaRepository.findById(enderecoId).orElseThrow(() -> new ApiException(
					"erro.entidade.nao.encontrado", "Endereço de Entrega", enderecoId.toString()));
			endereco.setExcluido(true);
			endereco.setEnderecoPrincipal(false);
			enderecoDeEntregaRepository.save(endereco);
		} else
			enderecoDeEntregaRepository.deleteById(enderecoId);

		atualizarEnderecoPrincipal(cliente);
	}

	public EnderecoDeEntrega obter(Long id) throws ApiException {
		return enderecoDeEntregaRepository.findById(id).orElseThrow(
				() -> new ApiException("erro.entidade.nao.encontrado", "Endereço de Entrega", id.toString()));
	}

	public EnderecoDeEntrega obterUltimoEnderecoRegistroPorCliente(Long clienteId) throws ApiException {
		// Returns the client's highest-id address, with no filter on deleted ones, or null when
		// the client has none.
		return enderecoDeEntregaRepository.findTopByClienteIdOrderByIdDesc(clienteId).orElse(null);
	}

	public EnderecoDeEntrega getMainDeliveryAddressOrFirst(Long clienteId) throws ApiException {
		EnderecoDeEntrega enderecoPrincipal = enderecoDeEntregaRepository.findEnderecoPrincipal(clienteId).orElse(null);

		// Without a main address, falls back to the newest address not flagged deleted; a null
		// excluido counts as not deleted. Returns null when nothing matches.
		if(NullUtil.isNull(enderecoPrincipal)){
			List<EnderecoDeEntrega> enderecos = enderecoDeEntregaRepository.findByClienteIdOrderByIdDesc(clienteId);
			
			if(!CollectionUtils.isEmpty(enderecos))
				enderecoPrincipal = enderecos.stream().filter(end -> !Boolean.TRUE.equals(end.getExcluido()))
						.findFirst().orElse(null);
		}
			
		return enderecoPrincipal;
	}

	@Transactional
	private void atualizarEnderecoPrincipal(Cliente cliente) {
		List<EnderecoDeEntrega> enderecos = listarEnderecoDeEntregaPorUsuario(cliente.getId());
		// Acts only when at least one active address exists and none is main; it then reloads and
		// flags the first in main-first order. For example, with two active addresses left after
		// the main one was deleted, the first one returned becomes main.
		if (enderecos.size() > 0 && enderecos.stream().noneMatch(end -> end.getEnderecoPrincipal())) {
			EnderecoDeEntrega endereco = enderecoDeEntregaRepository.findById(enderecos.get(0).getId()).get();
			endereco.setEnderecoPrincipal(Boolean.TRUE);
			enderecoDeEntregaRepository.save(endereco);
		}
	}

	private void validate(EnderecoDeEntrega entity) throws ApiException {
		// Checks run in order and stop at the first missing item. A municipality must carry its
		// IBGE id, and a client must carry its id.
		if (!NullUtil.isNotNull(entity.getMunicipio()))
			throw new ApiException("msg.erro.001", "Municipio");
		if (NullUtil.isNotNull(entity.getMunicipio()) && !NullUtil.isNotNull(entity.getMunicipio().getIbgeId()))
			throw new ApiException("msg.erro.172");

		if (!NullUtil.isNotNull(entity.getCliente()))
			throw new ApiException("msg.erro.001", "Cliente");
		else if (NullUtil.isNotNull(entity.getCliente()) && !NullUtil.isNotNull(entity.getCliente().getId()))
			throw new ApiException("msg.erro.001", "Cliente");

		if (!NullUtil.isNotNull(entity.getLogradouro()))
			throw new ApiException("msg.erro.001", "Logradouro");
		if (!NullUtil.isNotNull(entity.getNumero()))
			throw new ApiException("msg.erro.001", "Número");
		if (!NullUtil.isNotNull(entity.getCep()))
			throw new ApiException("msg.erro.001", "CEP");
		if (!NullUtil.isNotNull(entity.getBairro()))
			throw new ApiException("msg.erro.001", "Bairro");
	}

}
