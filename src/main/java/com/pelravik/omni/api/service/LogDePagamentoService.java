/*
 * Lists payment-log entries and records one entry per payment attempt of an order. filter applies
 * the search text through the specification builder and pages the results newest first.
 * savePaymentLog copies the order's company, customer, total and card data, together with the
 * provider's transaction code and status.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.enumeration.ProvedorDePagamento;
import com.pelravik.omni.api.model.entity.Cliente;
import com.pelravik.omni.api.model.entity.Empresa;
import com.pelravik.omni.api.model.entity.LogDePagamento;
import com.pelravik.omni.api.model.entity.Pedido;
import com.pelravik.omni.api.model.specification.builder.LogDePagamentoSpecificationBuilder;
import com.pelravik.omni.api.repository.ClienteRepository;
import com.pelravik.omni.api.repository.EmpresaRepository;
import com.pelravik.omni.api.repository.LogDePagamentoRepository;
import com.pelravik.omni.api.util.CriteriaUtil;
import com.pelravik.omni.api.util.StringUtil;

import java.util.Arrays;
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
public class LogDePagamentoService {

	@Autowired
	private LogDePagamentoRepository repository;

	@Autowired
	private ClienteRepository customerRepository;

	@Autowired
	private EmpresaRepository companyRepository;

	public Page<LogDePagamento> filter(String search, Integer page, List<String> sort, String direction,
			Integer entriesByPage) {
		LogDePagamentoSpecificationBuilder builder = new LogDePagamentoSpecificationBuilder(search);
		Specification<LogDePagamento> spec = builder.build();

		// Results are always ordered by transaction time, newest first.
		List<Sort.Order> orders = CriteriaUtil.makeOrderList(Arrays.asList("dataHoraDaTransacao"), "desc");
		Pageable pages = PageRequest.of(page, entriesByPage, Sort.by(orders));
		Page<LogDePagamento> results = repository.findAll(spec, pages);

		return results;
	}

	@Transactional
	public void savePaymentLog(Pedido order, String transactionCode, int transactionStatus,
			ProvedorDePagamento paymentProvider) {
		LogDePagamento paymentLog = new LogDePagamento();

		// Optional.get throws NoSuchElementException when the company or customer id no longer
		// exists, which aborts the save.
		paymentLog.setEmpresa(companyRepository.findById(order.getEmpresa().getId()).get());
		paymentLog.setCliente(customerRepository.findById(order.getCliente().getId()).get());

		// Only the last four card digits are kept. For example, "4111111111111234" gives
		// substring(12, 16) = "1234" and stores 1234L. Leading zeros are lost ("0042" becomes 42),
		// fewer than four characters makes substring throw, and any remaining non-digit makes the
		// Long parse throw NumberFormatException.
		String cartao = StringUtil.removerMascara(order.getCartaoDoCliente().getNumeroCartao());
		paymentLog.setUltimosDigitosDoCartao(new Long(cartao.substring(cartao.length() - 4, cartao.length())));
		paymentLog.setCpfInformadoDoCartao(StringUtil.removerMascara(order.getCartaoDoCliente().getCpf()));
		// The transaction time is stamped with the server's clock at save time.
		paymentLog.setDataHoraDaTransacao(new Date());
		paymentLog.setTotalDaTransacao(order.getTotalDoPedido());
		paymentLog.setCodigoTransacao(transactionCode);
		paymentLog.setStatusDaTransacao(transactionStatus);
		paymentLog.setProvedorDePagamento(paymentProvider);
		paymentLog.setTitularDoCartao(order.getCartaoDoCliente().getTitular());

		repository.save(paymentLog);
	}
}
