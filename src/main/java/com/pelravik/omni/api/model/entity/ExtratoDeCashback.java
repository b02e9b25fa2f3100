/*
 * Persists one entry of a cashback statement in the extratos_cashbacks table, tying a Cashback to
 * the Pedido it came from with an entry type, description, timestamp and amount. Both links load
 * lazily, and when an entry is written to JSON each link is trimmed by its ignore list while null
 * fields are left out. Ids come from extratos_cashbacks_seq, one value per insert, because
 * allocationSize is 1.
 */
package com.pelravik.omni.api.model.entity;

import com.pelravik.omni.api.enumeration.TipoDeExtratoDeCashback;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "extratos_cashbacks")
@SequenceGenerator(name = "extratos_cashbacks_gen", sequenceName = "extratos_cashbacks_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExtratoDeCashback implements Serializable {

	private static final long serialVersionUID = -6656518375216855032L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "extratos_cashbacks_gen")
	@Column(name = "id")
	private Long id;

	/**
	 * Many entries can point to one Cashback; its empresa and cliente are dropped from the JSON,
	 * so an entry carries only the cashback's own fields.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "cashback_id", referencedColumnName = "id")
	@JsonIgnoreProperties({"empresa", "cliente"})
	private Cashback cashback;

	/**
	 * The long ignore list strips the order down to the properties not named here, so a serialized
	 * entry shows a slim view of the order; a property added to Pedido later appears in this JSON
	 * unless it is also added to the list.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "pedido_id", referencedColumnName = "id")
	@JsonIgnoreProperties({"cupomDeDesconto", "empresa", "taxaDeEntrega", "valorDescontoPagamentoEmDinheiro", "cliente", 
		"enderecoEntrega", "opcaoPagamentoCartao", "dataHoraPedido", "formaEntrega", "formaPagamento", "valorTroco", 
		"cpfCnpjNota", "mesa", "situacao", "dataAtualizacaoPedido", "feedback", "classificacao", "sugestaoMelhoria", 
		"origem", "respostaFeedback", "feedbackUtil", "dataHoraAgendamento", "totalDoPedido", "nomeClienteMesa", 
		"teste", "parcelas", "valorDaParcela", "lojaDeOrigem", "idExterno", "nomeClienteExterno", "enderecoEntregaExterno", 
		"telefoneClienteExterno", "usuarioCancelamento", "dataHoraCancelamento", "creditoCashback", "debitoCashback", 
		"rodizio", "produtoDeRodizio", "qtdeRodizioCompleto", "qtdeMeioRodizio", "valorRodizioCompleto", "valorMeioRodizio", 
		"rodizioFechado", "vendedor", "detalheDoPagamento", "observacoes", "comFrete", "nomeDaEmpresaDoFrete", 
		"urlDoLogoDaEmpresaDoFrete", "nomeDoServicoDoFrete", "valorDeDescontoDoFrete", "estimativaDeEntrega", "taxaDeComissao", 
		"taxaAdicional", "pedidoExcedente", "descontoExterno", "clienteSemCadastro", "nomeClienteSemCadastro", 
		"telefoneClienteSemCadastro", "enderecoDeEntregaClienteSemCadastro" })
	private Pedido pedido;

	@Column(name = "tipo_lancamento")
	private TipoDeExtratoDeCashback tipoDeLancamento;

	@Column(name = "descricao")
	private String descricao;

	/**
	 * TIMESTAMP keeps both the date and the time of day of the entry.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "dthr_lancamento")
	private Date dataHoraDoLancamento;

	@Column(name = "valor")
	private BigDecimal valor;
	
	/**
	 * JPA needs this no-argument constructor to build instances when loading rows.
	 */
	public ExtratoDeCashback() {}
	
	/**
	 * Sets only the cashback; pedido, type, description, date and value stay null until their
	 * setters run, and those nulls are omitted from JSON.
	 */
	public ExtratoDeCashback(Cashback cashback) {
		this.cashback = cashback;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Cashback getCashback() {
		return cashback;
	}

	public void setCashback(Cashback cashback) {
		this.cashback = cashback;
	}

	public Pedido getPedido() {
		return pedido;
	}

	public void setPedido(Pedido pedido) {
		this.pedido = pedido;
	}

	public TipoDeExtratoDeCashback getTipoDeLancamento() {
		return tipoDeLancamento;
	}

	public void setTipoDeLancamento(TipoDeExtratoDeCashback tipoDeLancamento) {
		this.tipoDeLancamento = tipoDeLancamento;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public Date getDataHoraDoLancamento() {
		return dataHoraDoLancamento;
	}

	public void setDataHoraDoLancamento(Date dataHoraDoLancamento) {
		this.dataHoraDoLancamento = dataHoraDoLancamento;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}
}
