/*
 * Maps one row of the pedidos table to an object that JPA loads and saves and that Jackson writes
 * as API JSON. Persisted columns hold amounts, dates, enum codes and foreign keys to the company,
 * customer, delivery address, card option, coupon, seller, cancelling user and rotation product.
 * Item and promotion-basket collections are owned by their child rows. Transient fields carry
 * values supplied per request and are never written to the table. The accessors only read and
 * write fields with no checks, so any rule on values lives in the calling code.
 */
package com.pelravik.omni.api.model.entity;

import com.pelravik.omni.api.enumeration.FormaDeEntrega;
import com.pelravik.omni.api.enumeration.FormaDePagamento;
import com.pelravik.omni.api.enumeration.LojaDeOrigem;
import com.pelravik.omni.api.enumeration.Origem;
import com.pelravik.omni.api.enumeration.SituacaoDoPedido;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * Null properties are left out of the JSON, so a field that was never set or never loaded
 * disappears from the output instead of appearing as null. The hibernateLazyInitializer entry
 * stops Jackson from writing the internal property of a Hibernate lazy proxy when an order reaches
 * the serializer as a proxy.
 */
@Entity
@Table(name = "pedidos")
@SequenceGenerator(name = "pedidos_gen", sequenceName = "pedidos_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties({"hibernateLazyInitializer"})
public class Pedido implements Serializable
{
	// The fixed value keeps the Java serialization identity of the class stable when members
	// change; field changes that break compatibility are not caught by it.
	private static final long serialVersionUID = -7536538128066648628L;

	// Because @Id sits on the field, JPA uses field access here: mapping annotations are read from
	// fields, and the accessors are plain Java methods. pedidos_gen has allocationSize 1, so each
	// insert asks pedidos_seq for one value, and the id stays null until the entity is persisted.
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "pedidos_gen")
	@Column(name = "id")
	private Long id;
	
	// The coupon loads lazily on first access, and its empresa property is dropped when the order
	// is written as JSON.
	@OneToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "cupom_desconto_id", referencedColumnName = "id")
	@JsonIgnoreProperties({"empresa"})
	private CupomDeDesconto cupomDeDesconto;

	// The company loads lazily, and this list keeps nearly all of its properties out of the order
	// JSON. Only Empresa properties not named here are written, so a property added to Empresa
	// appears in every serialized order unless it is also listed.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "empresa_id", referencedColumnName = "id")
	@JsonIgnoreProperties({ "descontoPagamentoEmDinheiro", "controleEstoque", "nomeFantasia", "matriz", "municipio",
							"segmento", "usuario", "razaoSocial", "cnpj", "logotipo", "logotipoStore", "planoDeFundoStore",
							"nomeAbreviado", "telefonePrincipal", "telefoneSecundario", "urlSite", "cep", "logradouro",
							"numero", "complemento", "bairro", "contato", "emailContato", "fcmTokenServidor",
							"tempoDeEntrega", "tempoDeRetirada", "urlFacebook", "urlInstagram", "urlTwitter",
							"urlYoutube", "indWhatsapp", "urlAppAndroid", "urlAppIos", "urlStore", "versao",
							"versaoAndroid", "valorIsencaoEntrega", "aberto", "versaoIOS", "sobre",
							"aceitaPedidosAuto", "aceitaComandasAuto", "valorTarifaUnica", "dataDeCadastro", "dataInicioDeUtilizacao",
							"fusoHorario", "imprimePedidosAuto", "emailPagSeguro", "tokenPagSeguro", "ativo", "parcelaMinima",
							"maximoDeParcelas", "tokenFcm", "idStore", "quantidadeImpressoes", "fazDelivery", "fazRetirada",
							"imprimePedidosDistribuidosAuto", "emTeste", "valorMinimoParaEntrega", "latitude", "longitude",
							"facebookPixelId", "porcentagemDoCashback", "versaoVendas", "versaoVendasAndroid", "versaoVendasIos",
							"valorPlano", "limitePedidos", "valorPedidoExcedente", "diaVencimentoMensalidade",
							"porcentagemOutraPlataforma", "porcentagemDeComissao", "plano", "receberInformativos", "endereco" })
	private Empresa empresa;

	// The fee is stored as given and is not derived here from tarifacaoEntrega or the delivery
	// form.
	@Column(name = "taxa_de_entrega")
	private BigDecimal taxaDeEntrega;

	@Column(name = "valor_desconto_pagamento_dinheiro")
	private BigDecimal valorDescontoPagamentoEmDinheiro;

	// The customer is written without the listed properties, such as usuario, empresa, cpf and
	// enderecosDeEntrega. Any other Cliente property is included.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "cliente_id", referencedColumnName = "id")
	@JsonIgnoreProperties({	"usuario", "empresa", "cpf", "dataCadastro", "dataNascimento",
							"dataHoraAtualizacao", "ativo","enderecosDeEntrega", "pagamentoOnlineBloqueado"})
	private Cliente cliente;

	// The address loads lazily and is written without its cliente property and the listed
	// municipio names.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "endereco_entrega_id", referencedColumnName = "id")
	@JsonIgnoreProperties({"cliente","municipio.id","municipio.ibgeId"})
	private EnderecoDeEntrega enderecoEntrega;
	
	// No ignore list is declared here, so when loaded, every property of the card option is
	// written with the order.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "opcao_pagamento_cartao_id", referencedColumnName = "id")
	private OpcaoDePagamentoComCartao opcaoPagamentoCartao;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "dthr_pedido")
	private Date dataHoraPedido;

	// The enum is stored as its declaration position. Inserting, removing or reordering
	// FormaDeEntrega constants silently changes the meaning of rows already saved, so new
	// constants belong at the end.
	@Enumerated(EnumType.ORDINAL)
	@Column(name = "forma_entrega")
	private FormaDeEntrega formaEntrega;

	// The position rule above also holds for FormaDePagamento.
	@Enumerated(EnumType.ORDINAL)
	@Column(name = "forma_pagamento")
	private FormaDePagamento formaPagamento;

	// Precision 8 and scale 2 shape the column only when the schema is generated from this
	// mapping. They allow six digits before the point and two after, up to 999999.99. This class
	// neither rounds nor checks the BigDecimal.
	@Column(name = "valor_troco", precision = 8, scale = 2)
	private BigDecimal valorTroco;

	@Column(name = "cpf_cnpj_nota")
	private String cpfCnpjNota;

	@Column(name = "mesa")
	private String mesa;

	// The position rule also holds for SituacaoDoPedido: a reordered constant turns every stored
	// status into another one.
	@Enumerated(EnumType.ORDINAL)
	@Column(name = "situacao")
	private SituacaoDoPedido situacao;

	// The date is set by callers; nothing here refreshes it when other fields change.
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "dt_atualizacao_pedido")
	private Date dataAtualizacaoPedido;

	// Length 1024 limits the column in generated schemas. Longer text is not cut here, so the
	// database decides what happens to it.
	@Column(name = "feedback", length = 1024)
	private String feedback;

	@Column(name = "classificacao")
	private Integer classificacao;
	
	@Column(name = "sugestao_melhoria")
	private String sugestaoMelhoria;
	
	// The position rule also holds for Origem.
	@Enumerated(EnumType.ORDINAL)
	@Column(name = "origem")
	private Origem origem;

	@Column(name = "resposta_feedback", length = 1024)
	private String respostaFeedback;

	// Boolean wrappers such as this have three states. null means the value was never set, and
	// unboxing null into a boolean throws NullPointerException.
	@Column(name = "ind_util")
	private Boolean feedbackUtil;

	@Column(name = "dthr_agendamento")
	private Date dataHoraAgendamento;

	// The stored total is independent of itensDoPedido and of the transient totalItensPedido;
	// nothing in this class recomputes or compares them.
	@Column(name = "total_pedido")
	private BigDecimal totalDoPedido;
	
	@Column(name = "nome_cliente_mesa")
	private String nomeClienteMesa;

	@Column(name = "ind_teste")
	private Boolean teste;
	
	// The installment count and value are stored separately. For example, parcelas 3 with
	// valorDaParcela 33.34 gives 100.02, and nothing here checks that product against
	// totalDoPedido.
	@Column(name = "qtde_parcela")
	private Integer parcelas;
	
	@Column(name = "valor_parcela")
	private BigDecimal valorDaParcela;

	// No @Enumerated is declared here, and JPA's default for enums is ORDINAL, so the same
	// position rule applies to LojaDeOrigem.
	@Column(name = "loja_origem")
	private LojaDeOrigem lojaDeOrigem;

	// This and the next three plain strings stand apart from the cliente and enderecoEntrega
	// associations. Filling them creates no customer or address rows.
	@Column(name = "id_externo")
	private String idExterno;

	@Column(name = "nome_cliente_externo")
	private String nomeClienteExterno;

	@Column(name = "endereco_entrega_externo")
	private String enderecoEntregaExterno;

	@Column(name = "telefone_cliente_externo")
	private String telefoneClienteExterno;
	
	// A @OneToOne with no fetch setting uses the JPA default EAGER, so the cancelling user loads
	// with the order, unlike the lazy vendedor.
	@OneToOne
	@JoinColumn(name = "id_usuario_cancelamento")
	private Usuario usuarioCancelamento;
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "dthr_cancelamento")
	private Date dataHoraCancelamento;
	
	// Credit and debit are kept as two columns. The class does not net them against each other or
	// against totalDoPedido.
	@Column(name = "credito_cashback")
	private BigDecimal creditoCashback;

	@Column(name = "debito_cashback")
	private BigDecimal debitoCashback;
	
	@Column(name = "ind_rodizio")
	private Boolean rodizio;
	
	// The rotation product loads lazily, and the long ignore list leaves only the Produto
	// properties not named here in the order JSON.
	@OneToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "rodizio_id", referencedColumnName = "id")
	@JsonIgnoreProperties({	"categoria", "categoriaDoRodizio", "empresa", "codigoAtosBroto", 
							"codigoAtosBrotoMedio", "codigoAtosBrotoGrande", "codigoAtosBrotoGigante",
							"descricao", "valorTamanhoBroto", "valorTamanhoMedio", "valorTamanhoGrande",
							"valorTamanhoGigante", "valorDesconto", "labelTamanhoBroto", "labelTamanhoMedio",
							"labelTamanhoGrande", "labelTamanhoGigante", "emFalta", "vendaPorFracao", 
							"vendaPorTamanho", "caminhoFoto", "dataHoraUltimaAtualizacao", "excluido",
							"pesoMedio", "fotoExterna", "disponibilidades", "estoque", "estoqueIlimitado",
							"limiteSelecaoTamanhoBroto", "limiteSelecaoTamanhoMedio", "limiteSelecaoTamanhoGrande",
							"limiteSelecaoTamanhoGigante", "exibeNaTelaInicial", "vendaPorAtacado", "qtdeMinVendaPorAtacado",
							"valorAtacado", "rodizio", "disponivelParaORodizio", "editarFoto", "miniatura", "emblema"})
	private Produto produtoDeRodizio;
	
	// Full and half rotation counts sit beside their unit values below; no rotation total is
	// computed from them in this class.
	@Column(name = "qtde_rodizio_completo")
	private Integer qtdeRodizioCompleto;
	
	@Column(name = "qtde_rodizio_meio")
	private Integer qtdeMeioRodizio;
	
	@Column(name = "valor_rodizio_completo")
	private BigDecimal valorRodizioCompleto;
	
	@Column(name = "valor_rodizio_meio")
	private BigDecimal valorMeioRodizio;
	
	// The rotation-closed flag is stored as given; no accessor here stops later changes to the
	// rotation fields once it is set.
	@Column(name = "rodizio_fechado")
	private Boolean rodizioFechado;
	
	// The seller loads lazily and is written without senha, confirmacaoSenha, empresa and its
	// status flags.
	@OneToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "vendedor_id", referencedColumnName = "id")
	@JsonIgnoreProperties({"empresa", "senha", "confirmacaoSenha","demonstracao", "bloqueado", "excluido"})
	private Usuario vendedor;

	@Column(name = "detalhe_pagamento")
	private String detalheDoPagamento;

	@Column(name = "observacoes")
	private String observacoes;

	// The freight fields below are plain values copied onto the order; none references a freight
	// entity.
	@Column(name = "ind_frete")
	private Boolean comFrete;
	
	@Column(name = "nome_empresa_frete")
	private String nomeDaEmpresaDoFrete;
	
	@Column(name = "url_logo_empresa_frete")
	private String urlDoLogoDaEmpresaDoFrete;
	
	@Column(name = "nome_servico_frete")
	private String nomeDoServicoDoFrete;
	
	// The freight discount is stored separately and is not subtracted from taxaDeEntrega here.
	@Column(name = "valor_desconto_frete")
	private BigDecimal valorDeDescontoDoFrete;
	
	// The delivery estimate is kept as an Integer count from the dias_estimativa_entrega_frete
	// column and may be null.
	@Column(name = "dias_estimativa_entrega_frete")
	private Integer estimativaDeEntrega;
	
	@Column(name = "taxa_de_comissao")
	private BigDecimal taxaDeComissao;
	
	@Column(name = "taxa_adicional")
	private BigDecimal taxaAdicional;
	
	@Column(name = "ind_pedido_excedente")
	private Boolean pedidoExcedente;
	
	@Column(name = "desconto_externo")
	private String descontoExterno;
	
	// The Java name and the column name differ: clienteSemCadastro maps to
	// ind_cliente_sem_endereco. Native SQL must use the column name, while JPQL uses the field
	// name.
	@Column(name = "ind_cliente_sem_endereco")
	private Boolean clienteSemCadastro;

	@Column(name = "nome_cliente_sem_cadastro")
	private String nomeClienteSemCadastro;
	
	@Column(name = "telefone_cliente_sem_cadastro")
	private String telefoneClienteSemCadastro;

	@Column(name = "endereco_entrega_cliente_sem_cadastro")
	private String enderecoDeEntregaClienteSemCadastro;

	@Column(name = "ind_importado")
	private Boolean importado;

	// This is the inverse side: the foreign key lives in the pedido field of each ItemDoPedido.
	// Adding to this set alone changes nothing in the database, and no cascade is declared, so
	// each item must point at this order and be saved on its own. Items load lazily, ordered by
	// id.
	@OneToMany(mappedBy = "pedido", fetch = FetchType.LAZY)
	@OrderBy(value = "id")
	private Set<ItemDoPedido> itensDoPedido;

	// The ownership rules for items also hold for baskets. Each basket's pedido property is
	// dropped from the JSON, so writing a basket does not write this order again inside it, which
	// would recurse.
	@OneToMany(mappedBy = "pedido", fetch = FetchType.LAZY)
	@JsonIgnoreProperties(value = "pedido")
	@OrderBy(value = "id")
	private Set<CestaDePromocao> cestasDePromocao;

	// The fields marked @Transient from here down are neither stored nor loaded by JPA. After a
	// load they are null until code sets them, and with NON_NULL they then stay out of the JSON.
	@Transient
	private CartaoDoCliente cartaoDoCliente;

	// This value is per request only and may differ from the persisted totalDoPedido.
	@Transient
	private BigDecimal totalItensPedido;
	
	// The delivery pricing object is not persisted; the stored fee is taxaDeEntrega.
	@Transient
	private TarifacaoDeEntrega tarifacaoEntrega;
	
	@Transient
	private String nomeUsuarioCancelamento;
	
	// This id is carried only in memory. Saving the order does not link it to any cashback row.
	@Transient
	private Long cashbackId;
	
	@Transient
	private Long codigoDeConfirmacaoDePagamento;

	
	// JPA needs a no-argument constructor to build loaded rows. Every field starts null, including
	// the collections.
	public Pedido()
	{}

	// On a managed entity, the new company reference is written to empresa_id at the next flush.
	public void setEmpresa(Empresa empresa)
	{
		this.empresa = empresa;
	}

	// Only the id is set and everything else stays null, so with NON_NULL an instance built this
	// way serializes as just its id.
	public Pedido(Long id)
	{
		this.id = id;
	}

	// Under field access this annotation is not read for mapping; the id column still comes from
	// the field.
	@Transient
	public Long getId()
	{
		return id;
	}

	// Set the id only on new or detached instances, because Hibernate rejects an altered
	// identifier on a managed entity at flush.
	public void setId(Long id)
	{
		this.id = id;
	}

	public CupomDeDesconto getCupomDeDesconto() {
		return cupomDeDesconto;
	}

	public void setCupomDeDesconto(CupomDeDesconto cupomDeDesconto) {
		this.cupomDeDesconto = cupomDeDesconto;
	}

	public Empresa getEmpresa()
	{
		return empresa;
	}

	public BigDecimal getTaxaDeEntrega()
	{
		return taxaDeEntrega;
	}

	public void setTaxaDeEntrega(BigDecimal taxaDeEntrega)
	{
		this.taxaDeEntrega = taxaDeEntrega;
	}

	public BigDecimal getValorDescontoPagamentoEmDinheiro() {
		return valorDescontoPagamentoEmDinheiro;
	}

	public void setValorDescontoPagamentoEmDinheiro(BigDecimal valorDescontoPagamentoEmDinheiro) {
		this.valorDescontoPagamentoEmDinheiro = valorDescontoPagamentoEmDinheiro;
	}

	public Cliente getCliente()
	{
		return cliente;
	}

	public void setCliente(Cliente cliente)
	{
		this.cliente = cliente;
	}

	public EnderecoDeEntrega getEnderecoEntrega()
	{
		return enderecoEntrega;
	}

	public void setEnderecoEntrega(EnderecoDeEntrega enderecoEntrega)
	{
		this.enderecoEntrega = enderecoEntrega;
	}

	public Date getDataHoraPedido()
	{
		return dataHoraPedido;
	}

	public void setDataHoraPedido(Date dataHoraPedido)
	{
		this.dataHoraPedido = dataHoraPedido;
	}

	public FormaDeEntrega getFormaEntrega()
	{
		return formaEntrega;
	}

	public void setFormaEntrega(FormaDeEntrega formaEntrega)
	{
		this.formaEntrega = formaEntrega;
	}

	public FormaDePagamento getFormaPagamento()
	{
		return formaPagamento;
	}

	public void setFormaPagamento(FormaDePagamento formaPagamento)
	{
		this.formaPagamento = formaPagamento;
	}

	public OpcaoDePagamentoComCartao getOpcaoPagamentoCartao() {
		return opcaoPagamentoCartao;
	}

	public void setOpcaoPagamentoCartao(OpcaoDePagamentoComCartao opcaoPagamentoCartao) {
		this.opcaoPagamentoCartao = opcaoPagamentoCartao;
	}

	public BigDecimal getValorTroco()
	{
		return valorTroco;
	}

	public void setValorTroco(BigDecimal valorTroco)
	{
		this.valorTroco = valorTroco;
	}

	public String getCpfCnpjNota()
	{
		return cpfCnpjNota;
	}

	public void setCpfCnpjNota(String cpfCnpjNota)
	{
		this.cpfCnpjNota = cpfCnpjNota;
	}

	public String getMesa()
	{
		return mesa;
	}

	public void setMesa(String mesa)
	{
		this.mesa = mesa;
	}

	public SituacaoDoPedido getSituacao()
	{
		return situacao;
	}

	public void setSituacao(SituacaoDoPedido situacao)
	{
		this.situacao = situacao;
	}

	public Date getDataAtualizacaoPedido()
	{
		return dataAtualizacaoPedido;
	}

	public void setDataAtualizacaoPedido(Date dataAtualizacaoPedido)
	{
		this.dataAtualizacaoPedido = dataAtualizacaoPedido;
	}

	public String getFeedback()
	{
		return feedback;
	}

	public void setFeedback(String feedback)
	{
		this.feedback = feedback;
	}

	// The getter returns the live set, or an uninitialized lazy collection. Reading it outside an
	// open persistence context can fail with a lazy-initialization error.
	public Set<ItemDoPedido> getItensDoPedido()
	{
		return itensDoPedido;
	}

	// This replaces the set reference only. Rows change only through each item's own pedido field.
	public void setItensDoPedido(Set<ItemDoPedido> itensDoPedido)
	{
		this.itensDoPedido = itensDoPedido;
	}

	public BigDecimal getTotalItensPedido()
	{
		return totalItensPedido;
	}

	public void setTotalItensPedido(BigDecimal totalItensPedido)
	{
		this.totalItensPedido = totalItensPedido;
	}

	public CartaoDoCliente getCartaoDoCliente()
	{
		return cartaoDoCliente;
	}

	public void setCartaoDoCliente(CartaoDoCliente cartaoDoCliente)
	{
		this.cartaoDoCliente = cartaoDoCliente;
	}

	public Integer getClassificacao()
	{
		return classificacao;
	}

	public void setClassificacao(Integer classificacao)
	{
		this.classificacao = classificacao;
	}

	public String getSugestaoMelhoria()
	{
		return sugestaoMelhoria;
	}

	public void setSugestaoMelhoria(String sugestaoMelhoria)
	{
		this.sugestaoMelhoria = sugestaoMelhoria;
	}

	public Origem getOrigem() {
		return origem;
	}

	public void setOrigem(Origem origem) {
		this.origem = origem;
	}

	public String getRespostaFeedback()
	{
		return respostaFeedback;
	}

	public void setRespostaFeedback(String respostaFeedback)
	{
		this.respostaFeedback = respostaFeedback;
	}

	public Boolean getFeedbackUtil()
	{
		return feedbackUtil;
	}

	public void setFeedbackUtil(Boolean feedbackUtil)
	{
		this.feedbackUtil = feedbackUtil;
	}

	public Date getDataHoraAgendamento()
	{
		return dataHoraAgendamento;
	}

	// The parameter is stored unchanged; callers supply the scheduling moment with no check that
	// it lies after dataHoraPedido.
	public void setDataHoraAgendamento(Date dthrAgendamento)
	{
		this.dataHoraAgendamento = dthrAgendamento;
	}

	public BigDecimal getTotalDoPedido()
	{
		return totalDoPedido;
	}

	public void setTotalDoPedido(BigDecimal totalDoPedido)
	{
		this.totalDoPedido = totalDoPedido;
	}

	public String getNomeClienteMesa() {
		return nomeClienteMesa;
	}

	public void setNomeClienteMesa(String nomeClienteMesa) {
		this.nomeClienteMesa = nomeClienteMesa;
	}

	// The getter returns null when the test flag was never stored, so callers must handle three
	// states.
	public Boolean getTeste() {
		return teste;
	}

	public void setTeste(Boolean teste) {
		this.teste = teste;
	}

	public Usuario getUsuarioCancelamento() {
		return usuarioCancelamento;
	}

	public void setUsuarioCancelamento(Usuario usuarioCancelamento) {
		this.usuarioCancelamento = usuarioCancelamento;
	}

	public Date getDataHoraCancelamento() {
		return dataHoraCancelamento;
	}

	public void setDataHoraCancelamento(Date dataHoraCancelamento) {
		this.dataHoraCancelamento = dataHoraCancelamento;
	}

	public BigDecimal getCreditoCashback() {
		return creditoCashback;
	}

	public void setCreditoCashback(BigDecimal creditoCashBack) {
		this.creditoCashback = creditoCashBack;
	}

	public BigDecimal getDebitoCashback() {
		return debitoCashback;
	}

	public void setDebitoCashback(BigDecimal debitoCashBack) {
		this.debitoCashback = debitoCashBack;
	}
	
	public Boolean getRodizio() {
		return rodizio;
	}

	public void setRodizio(Boolean possuiRodizio) {
		this.rodizio = possuiRodizio;
	}

	public Produto getProdutoDeRodizio() {
		return produtoDeRodizio;
	}

	public void setProdutoDeRodizio(Produto produtoDeRodizio) {
		this.produtoDeRodizio = produtoDeRodizio;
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

	public Usuario getVendedor() {
		return vendedor;
	}

	public void setVendedor(Usuario vendedor) {
		this.vendedor = vendedor;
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

	// Like itensDoPedido, this may be an uninitialized lazy collection that loads on first access.
	public Set<CestaDePromocao> getCestasDePromocao() {
		return cestasDePromocao;
	}

	public void setCestasDePromocao(Set<CestaDePromocao> cestasDePromocao) {
		this.cestasDePromocao = cestasDePromocao;
	}
	
	public TarifacaoDeEntrega getTarifacaoEntrega() {
		return tarifacaoEntrega;
	}

	public void setTarifacaoEntrega(TarifacaoDeEntrega tarifacaoEntrega) {
		this.tarifacaoEntrega = tarifacaoEntrega;
	}

	// The getter returns null for orders saved without qtde_parcela.
	public Integer getParcelas() {
		return parcelas;
	}

	public void setParcelas(Integer parcelas) {
		this.parcelas = parcelas;
	}

	public String getNomeUsuarioCancelamento() {
		return nomeUsuarioCancelamento;
	}

	public void setNomeUsuarioCancelamento(String nomeUsuarioCancelamento) {
		this.nomeUsuarioCancelamento = nomeUsuarioCancelamento;
	}

	public Long getCashbackId() {
		return cashbackId;
	}

	public void setCashbackId(Long cashbackId) {
		this.cashbackId = cashbackId;
	}

	// This code lives only in memory and is lost when the order is reloaded from the database.
	public Long getCodigoDeConfirmacaoDePagamento() {
		return codigoDeConfirmacaoDePagamento;
	}

	public void setCodigoDeConfirmacaoDePagamento(Long codigoDeConfirmacaoDePagamento) {
		this.codigoDeConfirmacaoDePagamento = codigoDeConfirmacaoDePagamento;
	}
	
	

}
