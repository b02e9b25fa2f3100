/*
 * Stores customer payment cards, keeping the card number only after passing it through
 * CryptUtil.shuffleCreditCardNumber, so every lookup by number applies that function to its input
 * before querying. Cards are never physically removed. delete sets the excluded flag and
 * overwrites the number and sequences, and the queries used here select only cards whose excluded
 * flag is false. save runs validate, then either copies the editable fields onto the stored card
 * or inserts the new one. In both cases the holder name is uppercased and the CPF is passed
 * through StringUtil.removerMascara.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.CartaoDoCliente;
import com.pelravik.omni.api.repository.CartaoDoClienteRepository;
import com.pelravik.omni.api.service.impl.BaseCrudService;
import com.pelravik.omni.api.util.CryptUtil;
import com.pelravik.omni.api.util.NullUtil;
import com.pelravik.omni.api.util.StringUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CartaoDoClienteService implements BaseCrudService<CartaoDoCliente, Long> {
	@Autowired
	CartaoDoClienteRepository repository;

	@Override
	@Transactional
	public void delete(Long id) throws ApiException {
		CartaoDoCliente card = repository.findById(id).orElseThrow(
				() -> new ApiException("erro.entidade.nao.encontrado", "Cartão do Cliente", id.toString()));
		// Besides being flagged, the card has its number and both sequences replaced by
		// placeholder x strings, so a deleted card keeps no number and cannot match later lookups
		// by number.
		card.setExcluido(true);
		card.setNumeroCartao("xxxxxxxxxxxxxxxx");
		card.setSequenciaInicial("xxxx");
		card.setSequenciaFinal("xxxx");
		repository.save(card);
	}

	@Override
	public Page<CartaoDoCliente> filter(String searchCriteria, int pageNumber, List<String> sortBy,
			String sortDirection, Integer entriesByPage) throws ApiException {
		return null;
	}

	@Override
	public List<CartaoDoCliente> findAll(Long empresaId) throws ApiException {
		return repository.findByClienteEmpresaIdAndExcluidoIsFalse(empresaId);
	}

	@Override
	public CartaoDoCliente findById(Long id) throws ApiException {
		CartaoDoCliente card = repository.findById(id).orElseThrow(() -> new ApiException(
				"msg.erro.entidade.nao.encontrado", "Cartão do Cliente", id.toString()));
		// The stored value is passed through the same function once more before the card is
		// returned.
		card.setNumeroCartao(CryptUtil.shuffleCreditCardNumber(card.getNumeroCartao()));
		return card;
	}

	public List<CartaoDoCliente> findCardsByCustomer(Long clienteId) {
		return repository.findByClienteIdAndExcluidoIsFalse(clienteId);
	}

	public boolean cardBelongsToAnotherCustomer(Long customerId, String cardNumber) throws ApiException {
		// The argument is passed through shuffleCreditCardNumber before the lookup, and only cards
		// not flagged as excluded are considered.
		CartaoDoCliente card = repository.findByNumeroCartaoAndExcluidoIsFalse(CryptUtil.shuffleCreditCardNumber(cardNumber)).orElse(null);
		// Returns false when no active card has that number. Returns true only when one exists and
		// its customer id differs, for example a card owned by customer 3 checked with customerId
		// 4.
		return card != null ? !card.getCliente().getId().equals(customerId) : false;
	}

	@Override
	@Transactional
	public void save(CartaoDoCliente card) throws ApiException {
		validate(card);
		// The edit path loads the stored card and overwrites number, sequences, expiry, holder,
		// brand, excluded flag and CPF. The owning customer is not taken from the input.
		if (NullUtil.isNotNullOrZero(card.getId())) { // Edicao
			CartaoDoCliente edit = repository.findById(card.getId()).orElseThrow(() -> new ApiException(
					"erro.entidade.nao.encontrado", "Cartão do Cliente", card.getId().toString()));
			edit.setAnoValidade(card.getAnoValidade());
			edit.setMesValidade(card.getMesValidade());
			edit.setNumeroCartao(CryptUtil.shuffleCreditCardNumber(card.getNumeroCartao()));
			edit.setSequenciaInicial(card.getSequenciaInicial());
			edit.setSequenciaFinal(card.getSequenciaFinal());
			edit.setTitular(card.getTitular().toUpperCase());
			edit.setBandeira(card.getBandeira());
			// A null excluded flag in the request is saved as false.
			edit.setExcluido(NullUtil.isNull(card.getExcluido()) ? false : card.getExcluido());
			edit.setCpf(StringUtil.removerMascara(card.getCpf()));
			repository.save(edit);
		} else { // Criacao
			card.setTitular(card.getTitular().toUpperCase());
			card.setNumeroCartao(CryptUtil.shuffleCreditCardNumber(card.getNumeroCartao()));
			// New cards always start as not excluded, whatever the request carries.
			card.setExcluido(false);
			card.setCpf(StringUtil.removerMascara(card.getCpf()));
			repository.save(card);
		}
	}

	@Override
	public void validate(CartaoDoCliente card) throws ApiException {
		// The card itself is not null-checked, so a null card fails with a NullPointerException on
		// the first getter.
		if (StringUtil.isBlank(card.getNumeroCartao())) {
			throw new ApiException("msg.erro.001", "Número do Cartão");
		}
		if (NullUtil.isNullOrZero(card.getSequenciaInicial())) {
			throw new ApiException("msg.erro.001", "Sequência Inicial do Cartão");
		}
		if (NullUtil.isNullOrZero(card.getSequenciaFinal())) {
			throw new ApiException("msg.erro.001", "Sequência Final do Cartão");
		}
		if (NullUtil.isNullOrZero(card.getMesValidade())) {
			throw new ApiException("msg.erro.001", "Mês de vencimento do Cartão");
		}
		if (NullUtil.isNullOrZero(card.getAnoValidade())) {
			throw new ApiException("msg.erro.001", "Ano de vencimento do Cartão");
		}
		if (StringUtil.isBlank(card.getTitular())) {
			throw new ApiException("msg.erro.001", "Títular impresso ");
		}
		// Both duplicate checks read card.getCliente().getId(), so a customer must be set.
		// Creation rejects a number that the same customer already has on an active card, while
		// editing calls cardBelongsToAnotherCustomer instead.
		if (NullUtil.isNullOrZero(card.getId()) && customerCardExists(card.getCliente().getId(),
				CryptUtil.shuffleCreditCardNumber(card.getNumeroCartao()))) {
			throw new ApiException("msg.erro.102");
		}
		if (NullUtil.isNotNullOrZero(card.getId()) && cardBelongsToAnotherCustomer(card.getCliente().getId(),
				CryptUtil.shuffleCreditCardNumber(card.getNumeroCartao()))) {
			throw new ApiException("msg.erro.103");
		}
	}

	/**
	 * Returns true when the customer has an active card whose stored number equals numberCard. The
	 * caller passes the number already transformed.
	 */
	private boolean customerCardExists(Long customerId, String numberCard) {
		CartaoDoCliente card = repository.findByClienteIdAndNumeroCartaoAndExcluidoIsFalse(customerId, numberCard)
				.orElse(null);
		return card != null;
	}
}
