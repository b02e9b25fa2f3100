/*
 * Manages one cashback wallet per company and customer, holding available, reserved and used
 * credit as BigDecimal, together with a ledger of extract entries. ajustCredits applies a manual
 * credit, debit or reversal and records a signed entry naming the user and the reason.
 * creditCustomerCashback releases the reserved amount into the available balance and records a
 * credit entry carrying the order of the previous entry. New wallets start active with all three
 * balances at zero. Listing uses specifications built from a search string, and one extract
 * listing is limited to a window of days ending now.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.enumeration.TipoDeExtratoDeCashback;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Cashback;
import com.pelravik.omni.api.model.entity.Cliente;
import com.pelravik.omni.api.model.entity.Empresa;
import com.pelravik.omni.api.model.entity.ExtratoDeCashback;
import com.pelravik.omni.api.model.entity.Usuario;
import com.pelravik.omni.api.model.specification.builder.CashbackSpecificationBuilder;
import com.pelravik.omni.api.model.specification.builder.ExtratoDeCashbackSpecificationBuilder;
import com.pelravik.omni.api.repository.CashbackRepository;
import com.pelravik.omni.api.repository.ClienteRepository;
import com.pelravik.omni.api.repository.EmpresaRepository;
import com.pelravik.omni.api.repository.ExtratoDeCashbackRepository;
import com.pelravik.omni.api.repository.UsuarioRepository;
import com.pelravik.omni.api.service.impl.BaseCrudService;
import com.pelravik.omni.api.util.CriteriaUtil;
import com.pelravik.omni.api.util.DateUtil;
import com.pelravik.omni.api.util.NullUtil;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CashbackService implements BaseCrudService<Cashback, Long> {
	/**
	 * Length in days of the window used by listCashbackExtractFromLast60Days.
	 */
	private static final int CASHBACK_INTERVAL_DAYS = 60;
	@Autowired
	private CashbackRepository repository;
	@Autowired
	private ExtratoDeCashbackRepository cashbackExtractRepository;
	@Autowired
	private EmpresaRepository companyRepository;
	@Autowired
	private ClienteRepository customerRepository;
	@Autowired
	private UsuarioRepository userRepository;

	@Transactional
	public void ajustCredits(Cashback cashback, TipoDeExtratoDeCashback extractType, Long userId) throws ApiException {
		// The stored wallet is reloaded by id, and the balances are taken from it, while the
		// amount and reason come from the passed cashback. A missing wallet or user aborts before
		// anything is saved.
		Cashback edit = repository.findById(cashback.getId()).orElseThrow(
				() -> new ApiException("erro.entidade.nao.encontrado", "Cashback", cashback.getId().toString()));
		Usuario user = userRepository.findById(userId)
				.orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Usuário", userId.toString()));
		// The entry is built from the passed cashback, not from the reloaded one.
		ExtratoDeCashback extract = new ExtratoDeCashback(cashback);
		extract.setDataHoraDoLancamento(new Date());
		extract.setTipoDeLancamento(extractType);
		// Worked example with available 50, used 100 and an adjusted value of 20: CREDITO gives
		// available 70 and an entry of +20.
		if (extractType.equals(TipoDeExtratoDeCashback.CREDITO)) {
			edit.setCreditoDisponivel(edit.getCreditoDisponivel().add(cashback.getValorAjustado()));
			extract.setDescricao(String.format("Crédito de cashback atribuido pelo usuário %s. Motivo: %s.",
					user.getLogin(), cashback.getJustificativaDeAlteracao()));
			extract.setValor(cashback.getValorAjustado());
		}
		// DEBITO gives available 30 and records the entry as -20, so the sign in the ledger shows
		// credit leaving the wallet.
		if (extractType.equals(TipoDeExtratoDeCashback.DEBITO)) {
			edit.setCreditoDisponivel(edit.getCreditoDisponivel().subtract(cashback.getValorAjustado()));
			extract.setDescricao(String.format("Crédito de cashback debitado pelo usuário %s. Motivo: %s.",
					user.getLogin(), cashback.getJustificativaDeAlteracao()));
			extract.setValor(cashback.getValorAjustado().multiply(new BigDecimal(-1)));
		}
		// ESTORNO moves the amount from used back to available, giving used 80, available 70 and
		// an entry of +20.
		if (extractType.equals(TipoDeExtratoDeCashback.ESTORNO)) {
			edit.setCreditoUtilizado(edit.getCreditoUtilizado().subtract(cashback.getValorAjustado()));
			edit.setCreditoDisponivel(edit.getCreditoDisponivel().add(cashback.getValorAjustado()));
			extract.setDescricao(String.format("Cashback estornado pelo usuário %s. Motivo: %s.",
					user.getLogin(), cashback.getJustificativaDeAlteracao()));
			extract.setValor(cashback.getValorAjustado());
		}
		// The wallet and the entry are saved in one transaction, so a failure in either save rolls
		// back both.
		this.repository.save(edit);
		this.cashbackExtractRepository.save(extract);
	}

	public List<ExtratoDeCashback> findAllExtractByCashback(Long cashbackId) {
		// Returns null, not an empty list, when the repository yields no result.
		return this.cashbackExtractRepository.findByCashbackId(cashbackId).orElse(null);
	}

	@Transactional
	public Cashback createCustomerWallet(Long companyId, Long customerId) throws ApiException {
		Cashback cashback = new Cashback();
		// The company and the customer must both exist. Either lookup failing aborts before the
		// wallet is saved.
		cashback.setEmpresa(companyRepository.findById(companyId)
				.orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Empresa", companyId.toString())));
		cashback.setCliente(customerRepository.findById(customerId)
				.orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Cliente", customerId.toString())));
		cashback.setDataDeInicioDaUtilizacao(new Date());
		cashback.setAtivo(true);
		cashback.setCreditoDisponivel(BigDecimal.ZERO);
		cashback.setCreditoReservado(BigDecimal.ZERO);
		cashback.setCreditoUtilizado(BigDecimal.ZERO);
		return this.repository.save(cashback);
	}

	public Cashback findByCustomer(Long companyId, Long customerId) {
		// Returns null when the repository finds no current wallet for the company and customer
		// pair.
		return this.repository.findCurrentCashback(companyId, customerId).orElse(null);
	}

	public List<Cashback> listCashbacksToCredit() {
		return this.repository.listCashbackWithProvisionedCredit();
	}

	@Transactional
	public void creditCustomerCashback(Cashback cashback) throws ApiException {
		Cashback edit = this.repository.findById(cashback.getId()).orElseThrow(
				() -> new ApiException("erro.entidade.nao.encontrado", "Cashback", cashback.getId().toString()));
		// The reserved amount is captured before being reset to zero because the entry must record
		// what was moved. For example, available 10 and reserved 5 become available 15 and
		// reserved 0, with an entry of +5.
		BigDecimal reservedCredit = edit.getCreditoReservado();
		edit.setCreditoDisponivel(edit.getCreditoDisponivel().add(edit.getCreditoReservado()));
		edit.setCreditoReservado(BigDecimal.ZERO);
		this.repository.save(edit);

		// The latest entry, by highest id, is fetched before the new entry is saved, so it is the
		// previous entry. Its order is copied onto the new credit entry.
		ExtratoDeCashback previousExtract = this.cashbackExtractRepository
				.findTopByCashbackIdOrderByIdDesc(edit.getId()).orElse(null);
		// Gravacao do extrato
		ExtratoDeCashback extract = new ExtratoDeCashback(cashback);
		extract.setDataHoraDoLancamento(new Date());
		extract.setTipoDeLancamento(TipoDeExtratoDeCashback.CREDITO);
		extract.setDescricao("Crédito de cashback recebido.");
		extract.setValor(reservedCredit);
		if (NullUtil.isNotNull(previousExtract)) {
			extract.setPedido(previousExtract.getPedido());
		}
		this.cashbackExtractRepository.save(extract);
	}

	public Page<ExtratoDeCashback> listCashbackExtractFromLast60Days(Long cashbackId, Integer pageNumber, String sortDirection,
			Integer entriesByPage) {
		// The cutoff is CASHBACK_INTERVAL_DAYS before the current moment, and the page request
		// carries no explicit sort.
		return this.cashbackExtractRepository.listCashbackExtractFromLast60Days(cashbackId,
				DateUtil.getDateFromLastIntervalOnDays(new Date(), CASHBACK_INTERVAL_DAYS),
				PageRequest.of(pageNumber, entriesByPage));
	}

	@Override
	public void delete(Long id) throws ApiException {
		
	}

	@Override
	public Page<Cashback> filter(String searchCriteria, int pageNumber, List<String> sortBy, String sortDirection,
			Integer entriesByPage) throws ApiException {
		CashbackSpecificationBuilder builder = new CashbackSpecificationBuilder(searchCriteria);
		Specification<Cashback> spec = builder.build();
		List<Sort.Order> orders = CriteriaUtil.makeOrderList(sortBy, sortDirection);
		Pageable pageable = PageRequest.of(pageNumber, entriesByPage, Sort.by(orders));
		// Each entity is mapped to a new Cashback carrying only selected fields. The page
		// therefore holds just the customer's id and name and the company's id, instead of the
		// full related entities.
		Page<Cashback> results = repository.findAll(spec, pageable).map(this::populateCashback);
		return results;
	}

	public Page<ExtratoDeCashback> filterExtract(String searchCriteria, Integer pageNumber, List<String> sortBy,
			String sortDirection, Integer entriesByPage) {
		ExtratoDeCashbackSpecificationBuilder builder = new ExtratoDeCashbackSpecificationBuilder(searchCriteria);
		Specification<ExtratoDeCashback> spec = builder.build();
		List<Sort.Order> orders = CriteriaUtil.makeOrderList(sortBy, sortDirection);
		Pageable pageable = PageRequest.of(pageNumber, entriesByPage, Sort.by(orders));
		return this.cashbackExtractRepository.findAll(spec, pageable);
	}

	@Override
	public List<Cashback> findAll(Long empresaId) throws ApiException {
		return null;
	}

	@Override
	public Cashback findById(Long id) throws ApiException {
		// Unlike the other lookups, a missing id yields null instead of an ApiException.
		return this.repository.findById(id).orElse(null);
	}

	@Override
	@Transactional
	public void save(Cashback entity) throws ApiException {
		Cashback edit = repository.findById(entity.getId()).orElseThrow(
				() -> new ApiException("erro.entidade.nao.encontrado", "Cashback", entity.getId().toString()));
		// Only the active flag comes from the input. The three balance setters write back the
		// stored values, so balances cannot be changed through save.
		edit.setAtivo(entity.getAtivo());
		edit.setCreditoDisponivel(edit.getCreditoDisponivel());
		edit.setCreditoReservado(edit.getCreditoReservado());
		edit.setCreditoUtilizado(edit.getCreditoUtilizado());
		this.repository.save(edit);
	}

	@Transactional
	public void toggleActivationState(Long id) throws ApiException {
		Cashback edit = this.repository.findById(id)
				.orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Cashback", id.toString()));
		// Flips the stored flag. A null flag would fail on unboxing.
		edit.setAtivo(!edit.getAtivo());
		this.repository.save(edit);
	}

	@Override
	public void validate(Cashback entity) throws ApiException {
	}

	private Cashback populateCashback(Cashback cashback) {
		Cashback item = new Cashback();
		item.setId(cashback.getId());
		item.setCliente(new Cliente(cashback.getCliente().getId(), cashback.getCliente().getNome()));
		item.setCreditoDisponivel(cashback.getCreditoDisponivel());
		item.setCreditoReservado(cashback.getCreditoReservado());
		item.setCreditoUtilizado(cashback.getCreditoUtilizado());
		item.setDataDeInicioDaUtilizacao(cashback.getDataDeInicioDaUtilizacao());
		item.setEmpresa(new Empresa(cashback.getEmpresa().getId()));
		item.setAtivo(cashback.getAtivo());
		return item;
	}

	public ExtratoDeCashback findExtractById(Long extractId) throws ApiException {
		// A missing extract throws not-found, and the message is given no id argument.
		return cashbackExtractRepository.findById(extractId).orElseThrow(
				() -> new ApiException("erro.entidade.nao.encontrado", "Extrato de Cashback"));
	}
}
