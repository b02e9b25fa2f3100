/*
 * Records one contract payment attempt as a log row. savePaymentLog copies card details from the
 * contract's company card, the contracted amount and the transaction data the caller passes in. It
 * stamps the current time and saves the row within one transaction.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.enumeration.ProvedorDePagamento;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Contratacao;
import com.pelravik.omni.api.model.entity.LogDePagamentoDeContratacao;
import com.pelravik.omni.api.util.StringUtil;

import java.util.Date;
import java.util.Objects;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LogDePagamentoDeContratacaoService {

	@Autowired private LogDePagamentoDeContratacaoRepository repository;

	@Transactional
	public void savePaymentLog(Contratacao contract, String transactionCode, int transactionStatus, ProvedorDePagamento paymentProvider) throws ApiException {
		LogDePagamentoDeContratacao paymentLog = new LogDePagamentoDeContratacao();
		String cartao = StringUtil.removerMascara(contract.getCartaoDaEmpresa().getNumeroCartao());
		// Keeps the last four digits as a Long, so leading zeros drop (0123 is stored as 123); a
		// value shorter than four characters throws StringIndexOutOfBoundsException.
		paymentLog.setUltimosDigitosDoCartao(Long.valueOf(Objects.requireNonNull(cartao).substring(cartao.length()-4, cartao.length())));
		paymentLog.setCpfCnpjInformadoDoCartao(StringUtil.removerMascara(contract.getCartaoDaEmpresa().getCpfCnpj()));
		// The timestamp is the server clock at logging time, not a time reported by the payment
		// provider.
		paymentLog.setDataHoraDaTransacao(new Date());
		paymentLog.setTotalDaTransacao(contract.getValorContratado());
		paymentLog.setCodigoTransacao(transactionCode);
		paymentLog.setStatusDaTransacao(transactionStatus);
		paymentLog.setProvedorDePagamento(paymentProvider);
		paymentLog.setTitularDoCartao(contract.getCartaoDaEmpresa().getTitular());

		repository.save(paymentLog);
	}
}
