/*
 * Carries one order as a flat set of its own columns, filled in a single pass by the
 * fifty-four-argument constructor, with related views attached afterwards through setters. Money
 * amounts, counts, dates and flags are stored exactly as passed: nothing here recomputes the
 * total, the instalment value, cashback or rodizio charges from the other fields. Getters hand
 * back the stored references, so a returned Date changed by the caller changes the view, and each
 * Set is the instance the caller supplied.
 */
package com.pelravik.omni.api.model.projection;

import com.pelravik.omni.api.enumeration.FormaDeEntrega;
import com.pelravik.omni.api.enumeration.FormaDePagamento;
import com.pelravik.omni.api.enumeration.LojaDeOrigem;
import com.pelravik.omni.api.enumeration.Origem;
import com.pelravik.omni.api.enumeration.SituacaoDoPedido;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Set;

/**
 * An order with its own columns only. The related records (empresa, cliente, enderecoEntrega,
 * opcaoPagamentoCartao, produtoDeRodizio, vendedor, cupomDeDesconto, itensDoPedido and
 * cestasDePromocao) stay null until their setters run.
 */
public class PedidoView {

	private Long id;
	/**
	 * taxaDeEntrega and valorDescontoPagamentoEmDinheiro are adjacent BigDecimal arguments;
	 * passing them swapped compiles and stores the fee in the discount field and the reverse.
	 */
	private BigDecimal taxaDeEntrega;
	private BigDecimal valorDescontoPagamentoEmDinheiro;
	/**
	 * java.util.Date is mutable and the getter returns this same instance, so calling setTime on
	 * the result changes the order's time inside the view; the same holds for the other three Date
	 * fields.
	 */
	private Date dataHoraPedido;
	private FormaDeEntrega formaEntrega;
	private FormaDePagamento formaPagamento;
	private BigDecimal valorTroco;
	/**
	 * Kept as text with no check digit or format validation here.
	 */
	private String cpfCnpjNota;
	/**
	 * mesa and nomeClienteMesa are plain strings stored apart from cliente; the view does not
	 * decide which applies.
	 */
	private String mesa;
	/**
	 * Enum fields such as situacao may be null; a switch on a null enum throws
	 * NullPointerException.
	 */
	private SituacaoDoPedido situacao;
	private Date dataAtualizacaoPedido;
	/**
	 * feedback, respostaFeedback and sugestaoMelhoria are free text stored as given, with no
	 * length check here.
	 */
	private String feedback;
	/**
	 * classificacao is a boxed Integer with no range enforced here; any value, or null, is stored.
	 */
	private Integer classificacao;
	private String sugestaoMelhoria;
	private Origem origem;
	private String respostaFeedback;
	private Boolean feedbackUtil;
	/**
	 * dataHoraAgendamento and dataHoraCancelamento are independent of situacao; nothing here keeps
	 * them consistent with it.
	 */
	private Date dataHoraAgendamento;
	/**
	 * Stored as given: this view never sums items, fees, discounts or cashback into it, so
	 * changing an item through setItensDoPedido leaves totalDoPedido unchanged.
	 */
	private BigDecimal totalDoPedido;
	private String nomeClienteMesa;
	/**
	 * teste is a boxed flag set only by the constructor or setTeste; nothing in the view changes
	 * behaviour on it.
	 */
	private Boolean teste;
	/**
	 * parcelas and valorDaParcela are independent; for example parcelas 3 with valorDaParcela
	 * 10.00 stays as is even when totalDoPedido is 25.00, since nothing multiplies or divides them
	 * here.
	 */
	private Integer parcelas;
	private BigDecimal valorDaParcela;
	private LojaDeOrigem lojaDeOrigem;
	/**
	 * idExterno and the three ...Externo strings sit beside the cliente and enderecoEntrega views;
	 * the view keeps both sets and picks neither.
	 */
	private String idExterno;
	private String nomeClienteExterno;
	private String enderecoEntregaExterno;
	private String telefoneClienteExterno;
	private Date dataHoraCancelamento;
	/**
	 * creditoCashback and debitoCashback are kept separately and never netted here; an order with
	 * 2.00 credit and 5.00 debit keeps both values.
	 */
	private BigDecimal creditoCashback;
	private BigDecimal debitoCashback;
	private Boolean rodizio;
	/**
	 * qtdeRodizioCompleto, qtdeMeioRodizio and their unit values are stored apart; this class
	 * computes no rodizio charge, so 2 full at 50.00 and 1 half at 30.00 remain four numbers, not
	 * 130.00.
	 */
	private Integer qtdeRodizioCompleto;
	private Integer qtdeMeioRodizio;
	private BigDecimal valorRodizioCompleto;
	private BigDecimal valorMeioRodizio;
	/**
	 * rodizioFechado is stored apart from rodizio, so the view can hold rodizioFechado true while
	 * rodizio is false or null.
	 */
	private Boolean rodizioFechado;
	private String detalheDoPagamento;
	private String observacoes;
	/**
	 * comFrete does not gate the freight fields: the carrier name, logo, service, discount and
	 * estimate are stored whatever the flag holds.
	 */
	private Boolean comFrete;
	private String nomeDaEmpresaDoFrete;
	private String urlDoLogoDaEmpresaDoFrete;
	private String nomeDoServicoDoFrete;
	private BigDecimal valorDeDescontoDoFrete;
	private Integer estimativaDeEntrega;
	/**
	 * taxaDeComissao and taxaAdicional are raw BigDecimal values with no scale set here.
	 */
	private BigDecimal taxaDeComissao;
	private BigDecimal taxaAdicional;
	/**
	 * pedidoExcedente is a flag stored as given; this view does not compare the total against any
	 * company threshold.
	 */
	private Boolean pedidoExcedente;
	/**
	 * descontoExterno is held as a String, not a number, so it is never added to or subtracted
	 * from any amount here.
	 */
	private String descontoExterno;
	/**
	 * clienteSemCadastro and the three strings after it are stored independently of cliente, so
	 * both can be set at once.
	 */
	private Boolean clienteSemCadastro;
	private String nomeClienteSemCadastro;
	private String telefoneClienteSemCadastro;
	private String enderecoDeEntregaClienteSemCadastro;
	private Boolean importado;

	/**
	 * Holds only the company id, through IdView, not a full company view.
	 */
	private IdView empresa;
	private ClienteView cliente;
	private EnderecoDeEntregaView enderecoEntrega;
	/**
	 * Null unless setOpcaoPagamentoCartao runs, whatever formaPagamento holds.
	 */
	private OpcaoDePagamentoComCartaoView opcaoPagamentoCartao;
	private ProdutoView produtoDeRodizio;
	private UsuarioView vendedor;
	/**
	 * cupomDeDesconto is attached separately; its discount is not applied to totalDoPedido by this
	 * class.
	 */
	private CupomDeDescontoView cupomDeDesconto;
	/**
	 * Both sets are stored as the instances passed to their setters, with no copy, so they keep
	 * the caller's iteration order and duplicate rules.
	 */
	private Set<ItemDoPedidoView> itensDoPedido;
	private Set<CestaDePromocaoView> cestasDePromocao;

	/**
	 * Arguments bind only by position, in the order of the PedidoRepository queries. Many
	 * neighbours share a type, so a reordered argument still compiles.
	 */
	public PedidoView(Long id, BigDecimal taxaDeEntrega, BigDecimal valorDescontoPagamentoEmDinheiro,
			Date dataHoraPedido, FormaDeEntrega formaEntrega, FormaDePagamento formaPagamento,
			BigDecimal valorTroco, String cpfCnpjNota, String mesa, SituacaoDoPedido situacao,
			Date dataAtualizacaoPedido, String feedback, Integer classificacao,
			String sugestaoMelhoria, Origem origem, String respostaFeedback, Boolean feedbackUtil,
			Date dataHoraAgendamento, BigDecimal totalDoPedido, String nomeClienteMesa, Boolean teste,
			Integer parcelas, BigDecimal valorDaParcela, LojaDeOrigem lojaDeOrigem, String idExterno,
			String nomeClienteExterno, String enderecoEntregaExterno, String telefoneClienteExterno,
			Date dataHoraCancelamento, BigDecimal creditoCashback, BigDecimal debitoCashback,
			Boolean rodizio, Integer qtdeRodizioCompleto, Integer qtdeMeioRodizio,
			BigDecimal valorRodizioCompleto, BigDecimal valorMeioRodizio, Boolean rodizioFechado,
			String detalheDoPagamento, String observacoes, Boolean comFrete,
			String nomeDaEmpresaDoFrete, String urlDoLogoDaEmpresaDoFrete, String nomeDoServicoDoFrete,
			BigDecimal valorDeDescontoDoFrete, Integer estimativaDeEntrega, BigDecimal taxaDeComissao,
			BigDecimal taxaAdicional, Boolean pedidoExcedente, String descontoExterno,
			Boolean clienteSemCadastro, String nomeClienteSemCadastro,
			String telefoneClienteSemCadastro, String enderecoDeEntregaClienteSemCadastro,
			Boolean importado) {
		// Calls Object's constructor, then assigns each of the fifty-four arguments to its
		// same-named field without any null check, so a null argument yields a null field.
		super();
		this.id = id;
		this.taxaDeEntrega = taxaDeEntrega;
		this.valorDescontoPagamentoEmDinheiro = valorDescontoPagamentoEmDinheiro;
		this.dataHoraPedido = dataHoraPedido;
		this.formaEntrega = formaEntrega;
		this.formaPagamento = formaPagamento;
		this.valorTroco = valorTroco;
		this.cpfCnpjNota = cpfCnpjNota;
		this.mesa = mesa;
		this.situacao = situacao;
		this.dataAtualizacaoPedido = dataAtualizacaoPedido;
		this.feedback = feedback;
		this.classificacao = classificacao;
		this.sugestaoMelhoria = sugestaoMelhoria;
		this.origem = origem;
		this.respostaFeedback = respostaFeedback;
		this.feedbackUtil = feedbackUtil;
		this.dataHoraAgendamento = dataHoraAgendamento;
		this.totalDoPedido = totalDoPedido;
		this.nomeClienteMesa = nomeClienteMesa;
		this.teste = teste;
		this.parcelas = parcelas;
		this.valorDaParcela = valorDaParcela;
		this.lojaDeOrigem = lojaDeOrigem;
		this.idExterno = idExterno;
		this.nomeClienteExterno = nomeClienteExterno;
		this.enderecoEntregaExterno = enderecoEntregaExterno;
		this.telefoneClienteExterno = telefoneClienteExterno;
		this.dataHoraCancelamento = dataHoraCancelamento;
		this.creditoCashback = creditoCashback;
		this.debitoCashback = debitoCashback;
		this.rodizio = rodizio;
		this.qtdeRodizioCompleto = qtdeRodizioCompleto;
		this.qtdeMeioRodizio = qtdeMeioRodizio;
		this.valorRodizioCompleto = valorRodizioCompleto;
		this.valorMeioRodizio = valorMeioRodizio;
		this.rodizioFechado = rodizioFechado;
		this.detalheDoPagamento = detalheDoPagamento;
		this.observacoes = observacoes;
		this.comFrete = comFrete;
		this.nomeDaEmpresaDoFrete = nomeDaEmpresaDoFrete;
		this.urlDoLogoDaEmpresaDoFrete = urlDoLogoDaEmpresaDoFrete;
		this.nomeDoServicoDoFrete = nomeDoServicoDoFrete;
		this.valorDeDescontoDoFrete = valorDeDescontoDoFrete;
		this.estimativaDeEntrega = estimativaDeEntrega;
		this.taxaDeComissao = taxaDeComissao;
		this.taxaAdicional = taxaAdicional;
		this.pedidoExcedente = pedidoExcedente;
		this.descontoExterno = descontoExterno;
		this.clienteSemCadastro = clienteSemCadastro;
		this.nomeClienteSemCadastro = nomeClienteSemCadastro;
		this.telefoneClienteSemCadastro = telefoneClienteSemCadastro;
		this.enderecoDeEntregaClienteSemCadastro = enderecoDeEntregaClienteSemCadastro;
		this.importado = importado;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public BigDecimal getTaxaDeEntrega() {
		return taxaDeEntrega;
	}

	public void setTaxaDeEntrega(BigDecimal taxaDeEntrega) {
		this.taxaDeEntrega = taxaDeEntrega;
	}

	public BigDecimal getValorDescontoPagamentoEmDinheiro() {
		return valorDescontoPagamentoEmDinheiro;
	}

	public void setValorDescontoPagamentoEmDinheiro(BigDecimal valorDescontoPagamentoEmDinheiro) {
		this.valorDescontoPagamentoEmDinheiro = valorDescontoPagamentoEmDinheiro;
	}

	public Date getDataHoraPedido() {
		return dataHoraPedido;
	}

	/**
	 * Stores the passed Date itself, so later setTime calls by the caller change this order's time
	 * too.
	 */
	public void setDataHoraPedido(Date dataHoraPedido) {
		this.dataHoraPedido = dataHoraPedido;
	}

	public FormaDeEntrega getFormaEntrega() {
		return formaEntrega;
	}

	public void setFormaEntrega(FormaDeEntrega formaEntrega) {
		this.formaEntrega = formaEntrega;
	}

	public FormaDePagamento getFormaPagamento() {
		return formaPagamento;
	}

	public void setFormaPagamento(FormaDePagamento formaPagamento) {
		this.formaPagamento = formaPagamento;
	}

	public BigDecimal getValorTroco() {
		return valorTroco;
	}

	public void setValorTroco(BigDecimal valorTroco) {
		this.valorTroco = valorTroco;
	}

	/**
	 * Returns the document number as stored text, with any punctuation the caller put in.
	 */
	public String getCpfCnpjNota() {
		return cpfCnpjNota;
	}

	public void setCpfCnpjNota(String cpfCnpjNota) {
		this.cpfCnpjNota = cpfCnpjNota;
	}

	public String getMesa() {
		return mesa;
	}

	public void setMesa(String mesa) {
		this.mesa = mesa;
	}

	/**
	 * Returns the status as stored; this class has no transition rules, so any SituacaoDoPedido,
	 * or null, can be set through setSituacao.
	 */
	public SituacaoDoPedido getSituacao() {
		return situacao;
	}

	public void setSituacao(SituacaoDoPedido situacao) {
		this.situacao = situacao;
	}

	public Date getDataAtualizacaoPedido() {
		return dataAtualizacaoPedido;
	}

	public void setDataAtualizacaoPedido(Date dataAtualizacaoPedido) {
		this.dataAtualizacaoPedido = dataAtualizacaoPedido;
	}

	public String getFeedback() {
		return feedback;
	}

	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}

	public Integer getClassificacao() {
		return classificacao;
	}

	public void setClassificacao(Integer classificacao) {
		this.classificacao = classificacao;
	}

	public String getSugestaoMelhoria() {
		return sugestaoMelhoria;
	}

	public void setSugestaoMelhoria(String sugestaoMelhoria) {
		this.sugestaoMelhoria = sugestaoMelhoria;
	}

	public Origem getOrigem() {
		return origem;
	}

	public void setOrigem(Origem origem) {
		this.origem = origem;
	}

	public String getRespostaFeedback() {
		return respostaFeedback;
	}

	public void setRespostaFeedback(String respostaFeedback) {
		this.respostaFeedback = respostaFeedback;
	}

	/**
	 * Boxed: returns null when the constructor got null, and an unboxing use such as if
	 * (getFeedbackUtil()) then throws NullPointerException.
	 */
	public Boolean getFeedbackUtil() {
		return feedbackUtil;
	}

	public void setFeedbackUtil(Boolean feedbackUtil) {
		this.feedbackUtil = feedbackUtil;
	}

	public Date getDataHoraAgendamento() {
		return dataHoraAgendamento;
	}

	public void setDataHoraAgendamento(Date dataHoraAgendamento) {
		this.dataHoraAgendamento = dataHoraAgendamento;
	}

	public BigDecimal getTotalDoPedido() {
		return totalDoPedido;
	}

	public void setTotalDoPedido(BigDecimal totalDoPedido) {
		this.totalDoPedido = totalDoPedido;
	}

	public String getNomeClienteMesa() {
		return nomeClienteMesa;
	}

	public void setNomeClienteMesa(String nomeClienteMesa) {
		this.nomeClienteMesa = nomeClienteMesa;
	}

	public Boolean getTeste() {
		return teste;
	}

	public void setTeste(Boolean teste) {
		this.teste = teste;
	}

	public Integer getParcelas() {
		return parcelas;
	}

	public void setParcelas(Integer parcelas) {
		this.parcelas = parcelas;
	}

	public BigDecimal getValorDaParcela() {
		return valorDaParcela;
	}

	public void setValorDaParcela(BigDecimal valorDaParcela) {
		this.valorDaParcela = valorDaParcela;
	}

	public LojaDeOrigem getLojaDeOrigem() {
		return lojaDeOrigem;
	}

	public void setLojaDeOrigem(LojaDeOrigem lojaDeOrigem) {
		this.lojaDeOrigem = lojaDeOrigem;
	}

	public String getIdExterno() {
		return idExterno;
	}

	public void setIdExterno(String idExterno) {
		this.idExterno = idExterno;
	}

	public String getNomeClienteExterno() {
		return nomeClienteExterno;
	}

	public void setNomeClienteExterno(String nomeClienteExterno) {
		this.nomeClienteExterno = nomeClienteExterno;
	}

	public String getEnderecoEntregaExterno() {
		return enderecoEntregaExterno;
	}

	public void setEnderecoEntregaExterno(String enderecoEntregaExterno) {
		this.enderecoEntregaExterno = enderecoEntregaExterno;
	}

	public String getTelefoneClienteExterno() {
		return telefoneClienteExterno;
	}

	public void setTelefoneClienteExterno(String telefoneClienteExterno) {
		this.telefoneClienteExterno = telefoneClienteExterno;
	}

	public Date getDataHoraCancelamento() {
		return dataHoraCancelamento;
	}

	public void setDataHoraCancelamento(Date dataHoraCancelamento) {
		this.dataHoraCancelamento = dataHoraCancelamento;
	}

	/**
	 * Returns the credit alone; a net figure needs
	 * getCreditoCashback().subtract(getDebitoCashback()) with both checked for null first.
	 */
	public BigDecimal getCreditoCashback() {
		return creditoCashback;
	}

	public void setCreditoCashback(BigDecimal creditoCashback) {
		this.creditoCashback = creditoCashback;
	}

	public BigDecimal getDebitoCashback() {
		return debitoCashback;
	}

	public void setDebitoCashback(BigDecimal debitoCashback) {
		this.debitoCashback = debitoCashback;
	}

	/**
	 * Returns null when null was passed, so Boolean.TRUE.equals(getRodizio()) avoids the unboxing
	 * NullPointerException that if (getRodizio()) would hit.
	 */
	public Boolean getRodizio() {
		return rodizio;
	}

	public void setRodizio(Boolean rodizio) {
		this.rodizio = rodizio;
	}

	public Integer getQtdeRodizioCompleto() {
		return qtdeRodizioCompleto;
	}

	public void setQtdeRodizioCompleto(Integer qtdeRodizioCompleto) {
		this.qtdeRodizioCompleto = qtdeRodizioCompleto;
	}

	public Integer getQtdeMeioRodizio() {
		return qtdeMeioRodizio;
	}

	public void setQtdeMeioRodizio(Integer qtdeMeioRodizio) {
		this.qtdeMeioRodizio = qtdeMeioRodizio;
	}

	public BigDecimal getValorRodizioCompleto() {
		return valorRodizioCompleto;
	}

	public void setValorRodizioCompleto(BigDecimal valorRodizioCompleto) {
		this.valorRodizioCompleto = valorRodizioCompleto;
	}

	public BigDecimal getValorMeioRodizio() {
		return valorMeioRodizio;
	}

	public void setValorMeioRodizio(BigDecimal valorMeioRodizio) {
		this.valorMeioRodizio = valorMeioRodizio;
	}

	public Boolean getRodizioFechado() {
		return rodizioFechado;
	}

	public void setRodizioFechado(Boolean rodizioFechado) {
		this.rodizioFechado = rodizioFechado;
	}

	public String getDetalheDoPagamento() {
		return detalheDoPagamento;
	}

	public void setDetalheDoPagamento(String detalheDoPagamento) {
		this.detalheDoPagamento = detalheDoPagamento;
	}

	public String getObservacoes() {
		return observacoes;
	}

	public void setObservacoes(String observacoes) {
		this.observacoes = observacoes;
	}

	public Boolean getComFrete() {
		return comFrete;
	}

	public void setComFrete(Boolean comFrete) {
		this.comFrete = comFrete;
	}

	public String getNomeDaEmpresaDoFrete() {
		return nomeDaEmpresaDoFrete;
	}

	public void setNomeDaEmpresaDoFrete(String nomeDaEmpresaDoFrete) {
		this.nomeDaEmpresaDoFrete = nomeDaEmpresaDoFrete;
	}

	public String getUrlDoLogoDaEmpresaDoFrete() {
		return urlDoLogoDaEmpresaDoFrete;
	}

	public void setUrlDoLogoDaEmpresaDoFrete(String urlDoLogoDaEmpresaDoFrete) {
		this.urlDoLogoDaEmpresaDoFrete = urlDoLogoDaEmpresaDoFrete;
	}

	public String getNomeDoServicoDoFrete() {
		return nomeDoServicoDoFrete;
	}

	public void setNomeDoServicoDoFrete(String nomeDoServicoDoFrete) {
		this.nomeDoServicoDoFrete = nomeDoServicoDoFrete;
	}

	public BigDecimal getValorDeDescontoDoFrete() {
		return valorDeDescontoDoFrete;
	}

	public void setValorDeDescontoDoFrete(BigDecimal valorDeDescontoDoFrete) {
		this.valorDeDescontoDoFrete = valorDeDescontoDoFrete;
	}

	/**
	 * estimativaDeEntrega carries no unit in this class; it is stored and returned as the Integer
	 * given.
	 */
	public Integer getEstimativaDeEntrega() {
		return estimativaDeEntrega;
	}

	public void setEstimativaDeEntrega(Integer estimativaDeEntrega) {
		this.estimativaDeEntrega = estimativaDeEntrega;
	}

	public BigDecimal getTaxaDeComissao() {
		return taxaDeComissao;
	}

	public void setTaxaDeComissao(BigDecimal taxaDeComissao) {
		this.taxaDeComissao = taxaDeComissao;
	}

	public BigDecimal getTaxaAdicional() {
		return taxaAdicional;
	}

	public void setTaxaAdicional(BigDecimal taxaAdicional) {
		this.taxaAdicional = taxaAdicional;
	}

	public Boolean getPedidoExcedente() {
		return pedidoExcedente;
	}

	public void setPedidoExcedente(Boolean pedidoExcedente) {
		this.pedidoExcedente = pedidoExcedente;
	}

	public String getDescontoExterno() {
		return descontoExterno;
	}

	public void setDescontoExterno(String descontoExterno) {
		this.descontoExterno = descontoExterno;
	}

	public Boolean getClienteSemCadastro() {
		return clienteSemCadastro;
	}

	public void setClienteSemCadastro(Boolean clienteSemCadastro) {
		this.clienteSemCadastro = clienteSemCadastro;
	}

	public String getNomeClienteSemCadastro() {
		return nomeClienteSemCadastro;
	}

	public void setNomeClienteSemCadastro(String nomeClienteSemCadastro) {
		this.nomeClienteSemCadastro = nomeClienteSemCadastro;
	}

	public String getTelefoneClienteSemCadastro() {
		return telefoneClienteSemCadastro;
	}

	public void setTelefoneClienteSemCadastro(String telefoneClienteSemCadastro) {
		this.telefoneClienteSemCadastro = telefoneClienteSemCadastro;
	}

	public String getEnderecoDeEntregaClienteSemCadastro() {
		return enderecoDeEntregaClienteSemCadastro;
	}

	public void setEnderecoDeEntregaClienteSemCadastro(String enderecoDeEntregaClienteSemCadastro) {
		this.enderecoDeEntregaClienteSemCadastro = enderecoDeEntregaClienteSemCadastro;
	}

	public Boolean getImportado() {
		return importado;
	}

	public void setImportado(Boolean importado) {
		this.importado = importado;
	}

	/**
	 * Null until setEmpresa runs; getEmpresa().getId() on a view built only by the constructor
	 * throws NullPointerException.
	 */
	public IdView getEmpresa() {
		return empresa;
	}

	public void setEmpresa(IdView empresa) {
		this.empresa = empresa;
	}

	/**
	 * Returns the ClienteView or null; it is unrelated to the ...Externo and ...SemCadastro
	 * strings, which carry their own customer data.
	 */
	public ClienteView getCliente() {
		return cliente;
	}

	public void setCliente(ClienteView cliente) {
		this.cliente = cliente;
	}

	public EnderecoDeEntregaView getEnderecoEntrega() {
		return enderecoEntrega;
	}

	/**
	 * Stores the address view as given; it is separate from enderecoEntregaExterno and
	 * enderecoDeEntregaClienteSemCadastro, which stay as passed to the constructor.
	 */
	public void setEnderecoEntrega(EnderecoDeEntregaView enderecoEntrega) {
		this.enderecoEntrega = enderecoEntrega;
	}

	public OpcaoDePagamentoComCartaoView getOpcaoPagamentoCartao() {
		return opcaoPagamentoCartao;
	}

	public void setOpcaoPagamentoCartao(OpcaoDePagamentoComCartaoView opcaoPagamentoCartao) {
		this.opcaoPagamentoCartao = opcaoPagamentoCartao;
	}

	/**
	 * Set only through setProdutoDeRodizio; nothing here requires rodizio to be true for it to be
	 * present.
	 */
	public ProdutoView getProdutoDeRodizio() {
		return produtoDeRodizio;
	}

	public void setProdutoDeRodizio(ProdutoView produtoDeRodizio) {
		this.produtoDeRodizio = produtoDeRodizio;
	}

	public UsuarioView getVendedor() {
		return vendedor;
	}

	public void setVendedor(UsuarioView vendedor) {
		this.vendedor = vendedor;
	}

	public CupomDeDescontoView getCupomDeDesconto() {
		return cupomDeDesconto;
	}

	public void setCupomDeDesconto(CupomDeDescontoView cupomDeDesconto) {
		this.cupomDeDesconto = cupomDeDesconto;
	}

	/**
	 * Returns the set passed to setItensDoPedido, or null; adding an item through it changes the
	 * view's set but not totalDoPedido.
	 */
	public Set<ItemDoPedidoView> getItensDoPedido() {
		return itensDoPedido;
	}

	public void setItensDoPedido(Set<ItemDoPedidoView> itensDoPedido) {
		this.itensDoPedido = itensDoPedido;
	}

	public Set<CestaDePromocaoView> getCestasDePromocao() {
		return cestasDePromocao;
	}

	/**
	 * Stores the reference as passed; passing null clears the baskets rather than emptying a set.
	 */
	public void setCestasDePromocao(Set<CestaDePromocaoView> cestasDePromocao) {
		this.cestasDePromocao = cestasDePromocao;
	}
}
