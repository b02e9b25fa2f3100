/*
 * JPA entity for one row of the "produtos" table, also sent as JSON through Jackson. Three lazy
 * many-to-one links reach two category rows and the owning company. Alongside the mapped columns,
 * four transient fields carry request-only data (photo content, an edit flag, a thumbnail and a
 * rotation catalogue set) that is never stored. All state lives in plain fields behind getters and
 * setters, except the getters for vendaPorTamanho and excluido, which turn a null into false and
 * store that false back in the field. Three constructors build a full empty instance, a stock-only
 * instance, or an id-only instance.
 */
package com.pelravik.omni.api.model.entity;

import com.pelravik.omni.api.model.entity.dto.CatalogoDoRodizio;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Set;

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
import javax.persistence.Transient;

/**
 * With allocationSize 1, every insert takes its own value from produtos_seq instead of reserving a
 * block. NON_NULL leaves null properties out of the JSON, so a client sees a missing key rather
 * than null. Ignoring hibernateLazyInitializer keeps the proxy's internal handler out of the
 * output when a lazy Produto proxy is serialized.
 */
@Entity
@Table(name = "produtos")
@SequenceGenerator(name = "produtos_gen", sequenceName = "produtos_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties({"hibernateLazyInitializer"})
public class Produto implements Serializable {

	// Fixed because the class is Serializable. Changing it makes earlier serialized instances fail
	// to deserialize with an InvalidClassException.
	private static final long serialVersionUID = 4866569022774982267L;

	// Null until the entity is persisted, when the provider fills it from produtos_seq through the
	// generator declared on the class.
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "produtos_gen")
	@Column(name = "id")
	private Long id;

	// Loaded only on first access. Reading it outside an open persistence context works only if it
	// was already initialized. When serialized, the category's own "empresa" property is skipped.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "categoria_id", referencedColumnName = "id")
	@JsonIgnoreProperties("empresa")
	private CategoriaDoProduto categoria;
	
	// Second link to the same CategoriaDoProduto type through its own column,
	// categoria_rodizio_id, so it can point to a different row than categoria.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "categoria_rodizio_id", referencedColumnName = "id")
	@JsonIgnoreProperties("empresa")
	private CategoriaDoProduto categoriaDoRodizio;

	// The ignore list trims the serialized company to whatever Empresa properties are not named
	// here. Any property later added to Empresa appears in product JSON unless it is added to this
	// list too.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "empresa_id", referencedColumnName = "id")
	@JsonIgnoreProperties({ "matriz", "municipio", "segmento", "usuario", "razaoSocial", "cnpj", "logotipo",
			"logotipoStore", "planoDeFundoStore", "nomeAbreviado", "telefonePrincipal", "telefoneSecundario",
			"urlSite", "cep", "logradouro", "numero", "complemento", "bairro", "contato", "emailContato",
			"fcmTokenServidor", "tempoDeEntrega", "tempoDeRetirada", "urlFacebook", "urlInstagram", "urlTwitter",
			"urlYoutube", "indWhatsapp", "urlAppAndroid", "urlAppIos", "urlStore", "versao", "versaoAndroid",
			"valorIsencaoEntrega", "aberto", "versaoIOS", "sobre", "aceitaPedidosAuto", "aceitaComandasAuto",
			"valorTarifaUnica", "dataDeCadastro", "dataInicioDeUtilizacao", "fusoHorario", "imprimePedidosAuto",
			"emailPagSeguro", "tokenPagSeguro", "ativo", "parcelaMinima", "maximoDeParcelas", "tokenFcm", "idStore",
			"quantidadeImpressoes", "fazDelivery", "fazRetirada", "imprimePedidosDistribuidosAuto", "emTeste",
			"valorMinimoParaEntrega", "latitude", "longitude", "facebookPixelId", "porcentagemDoCashback",
			"versaoVendas", "versaoVendasAndroid", "versaoVendasIos", "valorPlano", "limitePedidos",
			"valorPedidoExcedente", "diaVencimentoMensalidade", "porcentagemOutraPlataforma",
			"porcentagemDeComissao", "plano", "receberInformativos", "endereco"})
	private Empresa empresa;

	/**
	 * Código do produto inteiro no ATOS
	 */
	@Column(name = "codigo_atos")
	private String codigoAtos;

	/**
	 * Código do produto broto no ATOS
	 */
	@Column(name = "codigo_atos_broto")
	private String codigoAtosBroto;

	/**
	 * Código do produto medio no ATOS
	 */
	@Column(name = "codigo_atos_medio")
	private String codigoAtosBrotoMedio;
	
	/**
	 * Código do produto grande no ATOS
	 */
	@Column(name = "codigo_atos_grande")
	private String codigoAtosBrotoGrande;
	
	/**
	 * Código do produto gigante no ATOS
	 */
	@Column(name = "codigo_atos_gigante")
	private String codigoAtosBrotoGigante;

	// Also filled by the stock-only constructor, so it is one of the few fields present on that
	// partial instance.
	@Column(name = "nome")
	private String nome;

	@Column(name = "descricao")
	private String descricao;

	// Precision 8 and scale 2 matter when the schema is generated from the mapping: the largest
	// value then fits as 999999.99, and a value such as 12.345 is held to two decimals by the
	// column.
	@Column(name = "valor", precision = 8, scale = 2)
	private BigDecimal valor;

	// The four size prices below use the same 8,2 limits as valor. Each size has a matching label
	// and a matching selection limit further down.
	@Column(name = "valor_tam_broto", precision = 8, scale = 2)
	private BigDecimal valorTamanhoBroto;

	@Column(name = "valor_tam_medio", precision = 8, scale = 2)
	private BigDecimal valorTamanhoMedio;
	
	@Column(name = "valor_tam_grande", precision = 8, scale = 2)
	private BigDecimal valorTamanhoGrande;
	
	@Column(name = "valor_tam_gigante", precision = 8, scale = 2)
	private BigDecimal valorTamanhoGigante;

	// Unlike the other prices it declares no precision or scale, so the provider's default numeric
	// size applies to it.
	@Column(name = "valor_desconto")
	private BigDecimal valorDesconto;

	// Label fields are stored as given; nothing in this class ties a label to its price or
	// requires both to be set.
	@Column(name = "label_tam_broto")
	private String labelTamanhoBroto;

	@Column(name = "label_tam_medio")
	private String labelTamanhoMedio;
	
	@Column(name = "label_tam_grande")
	private String labelTamanhoGrande;
	
	@Column(name = "label_tam_gigante")
	private String labelTamanhoGigante;

	// Nullable wrapper; its getter returns null as stored, unlike vendaPorTamanho and excluido.
	@Column(name = "ind_falta")
	private Boolean emFalta;

	// Returned as stored, including null, so callers must handle three states.
	@Column(name = "ind_venda_por_fracao")
	private Boolean vendaPorFracao;

	// A null from the database reaches callers as false through its getter.
	@Column(name = "ind_venda_por_tamanho")
	private Boolean vendaPorTamanho;

	@Column(name = "caminho_foto")
	private String caminhoFoto;

	// TIMESTAMP keeps both date and time of day in the column, not just the date.
	@Column(name = "dthr_ultima_atualizacao")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataHoraUltimaAtualizacao;

	// Nullable in the database, but its getter never returns null.
	@Column(name = "excluido")
	private Boolean excluido;

	// Double rather than BigDecimal, so it is subject to binary floating-point rounding.
	@Column(name = "peso_medio")
	private Double pesoMedio;

	@Column(name = "ind_foto_externa")
	private Boolean fotoExterna;

	// Plain text column; this class applies no structure or validation to its contents.
	@Column(name = "disponibilidades")
	private String disponibilidades;

	// Declared with no precision or scale. It is set together with estoqueIlimitado by the
	// stock-only constructor.
	@Column(name = "estoque")
	private BigDecimal estoque;

	// Nullable wrapper, returned as stored by its getter.
	@Column(name = "ind_estoque_ilimitado")
	private Boolean estoqueIlimitado;

	// One Integer per size, each nullable and with no range checks in this class.
	@Column(name = "limite_selecao_tam_broto")
	private Integer limiteSelecaoTamanhoBroto;

	@Column(name = "limite_selecao_tam_medio")
	private Integer limiteSelecaoTamanhoMedio;
	
	@Column(name = "limite_selecao_tam_grande")
	private Integer limiteSelecaoTamanhoGrande;
	
	@Column(name = "limite_selecao_tam_gigante")
	private Integer limiteSelecaoTamanhoGigante;
	
	// Returned as stored, including null.
	@Column(name = "ind_exibe_tela_inicial")
	private Boolean exibeNaTelaInicial;
	
	@Column(name = "ind_venda_por_atacado")
	private Boolean vendaPorAtacado;
	
	// Paired with valorAtacado and vendaPorAtacado; this class does not enforce that they are set
	// together.
	@Column(name = "qtd_min_valor_venda_por_atacado")
	private Integer qtdeMinVendaPorAtacado;
	
	// Same 8,2 limits as the other size and base prices.
	@Column(name = "valor_atacado", precision = 8, scale = 2)
	private BigDecimal valorAtacado;
	
	// Both rotation flags are nullable and returned as stored.
	@Column(name = "ind_rodizio")
	private Boolean rodizio;
	
	@Column(name = "ind_disponivel_rodizio")
	private Boolean disponivelParaORodizio;
	
	// Stored as one text column. Nothing in this class derives the transient catalogoDoRodizio set
	// from it or writes it back.
	@Column(name = "produtos_rodizio")
	private String produtosDoRodizio;
	
	// Declared without precision or scale, unlike most other prices here.
	@Column(name = "valor_meio_rodizio")
	private BigDecimal valorMeioRodizio;
	
	// Nullable flag, returned as stored; no rule here links it to apenasOpcionaisPorProduto.
	@Column(name = "ind_opcionais_por_produto")
	private Boolean opcionaisPorProduto;
	
	@Column(name = "ind_apenas_opcionais_por_produto")
	private Boolean apenasOpcionaisPorProduto;

	// The dimension and weight fields below are all nullable Doubles with no unit or range
	// enforced here.
	@Column(name = "altura")
	private Double altura;
	
	@Column(name = "largura")
	private Double largura;
	
	@Column(name = "profundidade")
	private Double profundidade;
	
	@Column(name = "peso")
	private Double peso;
	
	// No precision or scale declared, so provider defaults apply.
	@Column(name = "valor_prazo")
	private BigDecimal valorAPrazo;
	
	// Transient fields are not mapped to columns. On an instance loaded from the database they
	// start as null, or false for editarFoto, until code sets them.
	@Transient
	private String foto;

	// Primitive, so it is never null. NON_NULL therefore always includes it in the JSON, as false
	// by default.
	@Transient
	private boolean editarFoto;

	@Transient
	private String miniatura;
	
	// Holds whatever set is passed to the setter; it is not loaded from the database.
	@Transient
	private Set<CatalogoDoRodizio> catalogoDoRodizio;

	// JPA needs a no-argument constructor to instantiate the entity when reading rows.
	public Produto() {}
	// Builds a partial instance carrying only identity, name and stock; every other field stays
	// null. For example, new Produto(7L, "x", BigDecimal.TEN, false) has estoque 10 and a null
	// valor.
	public Produto(Long id, String nome, BigDecimal estoque, Boolean estoqueIlimitado) {
		this.id = id;
		this.nome = nome;
		this.estoque = estoque;
		this.estoqueIlimitado = estoqueIlimitado;
	}
	// Leaves everything but the id null. Serializing new Produto(5L) gives only id 5,
	// vendaPorTamanho false, excluido false and editarFoto false, because the two defaulting
	// getters and the primitive flag never yield null.
	public Produto(Long id) {
		this.id = id;
	}
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	// May return an uninitialized lazy proxy instead of a loaded category.
	public CategoriaDoProduto getCategoria() {
		return categoria;
	}

	public void setCategoria(CategoriaDoProduto categoria) {
		this.categoria = categoria;
	}
	
	public CategoriaDoProduto getCategoriaDoRodizio() {
		return categoriaDoRodizio;
	}

	public void setCategoriaDoRodizio(CategoriaDoProduto categoriaDoRodizio) {
		this.categoriaDoRodizio = categoriaDoRodizio;
	}

	// May be a lazy proxy; reading its properties outside a persistence context can fail if it was
	// never loaded.
	public Empresa getEmpresa() {
		return empresa;
	}

	public void setEmpresa(Empresa empresa) {
		this.empresa = empresa;
	}

	public String getCodigoAtos() {
		return codigoAtos;
	}

	public void setCodigoAtos(String codigoAtos) {
		this.codigoAtos = codigoAtos;
	}

	public String getCodigoAtosBroto() {
		return codigoAtosBroto;
	}

	public void setCodigoAtosBroto(String codigoAtosBroto) {
		this.codigoAtosBroto = codigoAtosBroto;
	}
	
	public String getCodigoAtosBrotoMedio() {
		return codigoAtosBrotoMedio;
	}

	public void setCodigoAtosBrotoMedio(String codigoAtosBrotoMedio) {
		this.codigoAtosBrotoMedio = codigoAtosBrotoMedio;
	}
	
	public String getCodigoAtosBrotoGrande() {
		return codigoAtosBrotoGrande;
	}

	public void setCodigoAtosBrotoGrande(String codigoAtosBrotoGrande) {
		this.codigoAtosBrotoGrande = codigoAtosBrotoGrande;
	}
	
	public String getCodigoAtosBrotoGigante() {
		return codigoAtosBrotoGigante;
	}

	public void setCodigoAtosBrotoGigante(String codigoAtosBrotoGigante) {
		this.codigoAtosBrotoGigante = codigoAtosBrotoGigante;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public BigDecimal getValorTamanhoBroto() {
		return valorTamanhoBroto;
	}

	public void setValorTamanhoBroto(BigDecimal valorTamanhoBroto) {
		this.valorTamanhoBroto = valorTamanhoBroto;
	}

	public BigDecimal getValorTamanhoMedio() {
		return valorTamanhoMedio;
	}

	public void setValorTamanhoMedio(BigDecimal valorTamanhoMedio) {
		this.valorTamanhoMedio = valorTamanhoMedio;
	}
	
	public BigDecimal getValorTamanhoGrande() {
		return valorTamanhoGrande;
	}

	public void setValorTamanhoGrande(BigDecimal valorTamanhoGrande) {
		this.valorTamanhoGrande = valorTamanhoGrande;
	}
	
	public BigDecimal getValorTamanhoGigante() {
		return valorTamanhoGigante;
	}

	public void setValorTamanhoGigante(BigDecimal valorTamanhoGigante) {
		this.valorTamanhoGigante = valorTamanhoGigante;
	}

	public BigDecimal getValorDesconto() {
		return valorDesconto;
	}

	public void setValorDesconto(BigDecimal valorDesconto) {
		this.valorDesconto = valorDesconto;
	}

	public String getLabelTamanhoBroto() {
		return labelTamanhoBroto;
	}

	public void setLabelTamanhoBroto(String labelTamanhoBroto) {
		this.labelTamanhoBroto = labelTamanhoBroto;
	}

	public String getLabelTamanhoMedio() {
		return labelTamanhoMedio;
	}

	public void setLabelTamanhoMedio(String labelTamanhoMedio) {
		this.labelTamanhoMedio = labelTamanhoMedio;
	}
	
	public String getLabelTamanhoGrande() {
		return labelTamanhoGrande;
	}

	public void setLabelTamanhoGrande(String labelTamanhoGrande) {
		this.labelTamanhoGrande = labelTamanhoGrande;
	}
	
	public String getLabelTamanhoGigante() {
		return labelTamanhoGigante;
	}

	public void setLabelTamanhoGigante(String labelTamanhoGigante) {
		this.labelTamanhoGigante = labelTamanhoGigante;
	}

	public Boolean getEmFalta() {
		return emFalta;
	}

	public void setEmFalta(Boolean emFalta) {
		this.emFalta = emFalta;
	}

	public Boolean getVendaPorFracao() {
		return vendaPorFracao;
	}

	public void setVendaPorFracao(Boolean vendaPorFracao) {
		this.vendaPorFracao = vendaPorFracao;
	}

	// The null check writes false into the field itself, not just the return value. On a managed
	// instance that changed field can be written back as false at the next flush, even though no
	// setter was called.
	public Boolean getVendaPorTamanho() {
		if (this.vendaPorTamanho == null) {
			this.vendaPorTamanho = false;
		}
		return vendaPorTamanho;
	}

	// Accepts null; the next getter call turns it into false.
	public void setVendaPorTamanho(Boolean vendaPorTamanho) {
		this.vendaPorTamanho = vendaPorTamanho;
	}

	public String getCaminhoFoto() {
		return caminhoFoto;
	}

	public void setCaminhoFoto(String caminhoFoto) {
		this.caminhoFoto = caminhoFoto;
	}

	public Date getDataHoraUltimaAtualizacao() {
		return dataHoraUltimaAtualizacao;
	}

	public void setDataHoraUltimaAtualizacao(Date dataHoraUltimaAtualizacao) {
		this.dataHoraUltimaAtualizacao = dataHoraUltimaAtualizacao;
	}

	// Same null-to-false write as getVendaPorTamanho: reading a managed row with a null excluido
	// can cause false to be flushed to the column.
	public Boolean getExcluido() {
		if (this.excluido == null) {
			this.excluido = false;
		}
		return excluido;
	}

	// Setting null is allowed, but the getter reports it as false.
	public void setExcluido(Boolean excluido) {
		this.excluido = excluido;
	}

	public Double getPesoMedio() {
		return pesoMedio;
	}

	public void setPesoMedio(Double pesoMedio) {
		this.pesoMedio = pesoMedio;
	}

	public Boolean getFotoExterna() {
		return fotoExterna;
	}

	public void setFotoExterna(Boolean fotoExterna) {
		this.fotoExterna = fotoExterna;
	}

	public String getDisponibilidades() {
		return disponibilidades;
	}

	public void setDisponibilidades(String disponibilidades) {
		this.disponibilidades = disponibilidades;
	}

	public BigDecimal getEstoque() {
		return estoque;
	}

	public void setEstoque(BigDecimal estoque) {
		this.estoque = estoque;
	}

	public Boolean getEstoqueIlimitado() {
		return estoqueIlimitado;
	}

	public void setEstoqueIlimitado(Boolean estoqueIlimitado) {
		this.estoqueIlimitado = estoqueIlimitado;
	}

	public Integer getLimiteSelecaoTamanhoBroto() {
		return limiteSelecaoTamanhoBroto;
	}

	public void setLimiteSelecaoTamanhoBroto(Integer limiteSelecaoTamanhoBroto) {
		this.limiteSelecaoTamanhoBroto = limiteSelecaoTamanhoBroto;
	}

	public Integer getLimiteSelecaoTamanhoMedio() {
		return limiteSelecaoTamanhoMedio;
	}

	public void setLimiteSelecaoTamanhoMedio(Integer limiteSelecaoTamanhoMedio) {
		this.limiteSelecaoTamanhoMedio = limiteSelecaoTamanhoMedio;
	}
	
	public Integer getLimiteSelecaoTamanhoGrande() {
		return limiteSelecaoTamanhoGrande;
	}

	public void setLimiteSelecaoTamanhoGrande(Integer limiteSelecaoTamanhoGrande) {
		this.limiteSelecaoTamanhoGrande = limiteSelecaoTamanhoGrande;
	}
	
	public Integer getLimiteSelecaoTamanhoGigante() {
		return limiteSelecaoTamanhoGigante;
	}

	public void setLimiteSelecaoTamanhoGigante(Integer limiteSelecaoTamanhoGigante) {
		this.limiteSelecaoTamanhoGigante = limiteSelecaoTamanhoGigante;
	}
	
	public Boolean getExibeNaTelaInicial() {
		return exibeNaTelaInicial;
	}
	
	public void setExibeNaTelaInicial(Boolean exibeNaTelaInicial) {
		this.exibeNaTelaInicial = exibeNaTelaInicial;
	}
	
	public Boolean getVendaPorAtacado() {
		return vendaPorAtacado;
	}
	
	public void setVendaPorAtacado(Boolean vendaPorAtacado) {
		this.vendaPorAtacado = vendaPorAtacado;
	}
	
	public Integer getQtdeMinVendaPorAtacado() {
		return qtdeMinVendaPorAtacado;
	}
	
	public void setQtdeMinVendaPorAtacado(Integer qtdeMinVendaPorAtacado) {
		this.qtdeMinVendaPorAtacado = qtdeMinVendaPorAtacado;
	}
	
	public BigDecimal getValorAtacado() {
		return valorAtacado;
	}
	
	public void setValorAtacado(BigDecimal valorAtacado) {
		this.valorAtacado = valorAtacado;
	}
	
	public Boolean getRodizio() {
		return rodizio;
	}
	
	public void setRodizio(Boolean rodizio) {
		this.rodizio = rodizio;
	}
	
	public Boolean getDisponivelParaORodizio() {
		return disponivelParaORodizio;
	}
	
	public void setDisponivelParaORodizio(Boolean disponivelParaORodizio) {
		this.disponivelParaORodizio = disponivelParaORodizio;
	}
	
	public String getProdutosDoRodizio() {
		return produtosDoRodizio;
	}
	
	public void setProdutosDoRodizio(String produtosDoRodizio) {
		this.produtosDoRodizio = produtosDoRodizio;
	}
	
	public BigDecimal getValorMeioRodizio() {
		return valorMeioRodizio;
	}
	
	public void setValorMeioRodizio(BigDecimal valorMeioRodizio) {
		this.valorMeioRodizio = valorMeioRodizio;
	}
	
	public Boolean getOpcionaisPorProduto() {
		return opcionaisPorProduto;
	}
	
	public void setOpcionaisPorProduto(Boolean opcionaisPorProduto) {
		this.opcionaisPorProduto = opcionaisPorProduto;
	}
	
	public Boolean getApenasOpcionaisPorProduto() {
		return apenasOpcionaisPorProduto;
	}
	
	public void setApenasOpcionaisPorProduto(Boolean apenasOpcionaisPorProduto) {
		this.apenasOpcionaisPorProduto = apenasOpcionaisPorProduto;
	}
	
	public Double getAltura() {
		return altura;
	}
	
	public void setAltura(Double altura) {
		this.altura = altura;
	}
	
	public Double getLargura() {
		return largura;
	}
	
	public void setLargura(Double largura) {
		this.largura = largura;
	}
	
	public Double getProfundidade() {
		return profundidade;
	}
	
	public void setProfundidade(Double profundidade) {
		this.profundidade = profundidade;
	}
	
	public Double getPeso() {
		return peso;
	}
	
	public void setPeso(Double peso) {
		this.peso = peso;
	}
	
	public BigDecimal getValorAPrazo() {
		return valorAPrazo;
	}
	
	public void setValorAPrazo(BigDecimal valorAPrazo) {
		this.valorAPrazo = valorAPrazo;
	}

	public String getFoto() {
		return foto;
	}

	public void setFoto(String foto) {
		this.foto = foto;
	}

	// Uses the is- prefix because the field is a primitive boolean. Jackson exposes it as the
	// property "editarFoto".
	public boolean isEditarFoto() {
		return editarFoto;
	}

	public void setEditarFoto(boolean editarFoto) {
		this.editarFoto = editarFoto;
	}

	public String getMiniatura() {
		return miniatura;
	}

	public void setMiniatura(String miniatura) {
		this.miniatura = miniatura;
	}

	// Returns the stored reference itself, which is null unless the setter was called.
	public Set<CatalogoDoRodizio> getCatalogoDoRodizio() {
		return catalogoDoRodizio;
	}

	// Keeps the passed set as is. Changes the caller later makes to that set show through this
	// instance, and nothing here persists it.
	public void setCatalogoDoRodizio(Set<CatalogoDoRodizio> catalogoDoRodizio) {
		this.catalogoDoRodizio = catalogoDoRodizio;
	}

}
