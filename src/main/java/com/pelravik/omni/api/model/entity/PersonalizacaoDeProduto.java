/*
 * JPA entity for table personalizacoes_produtos, holding a customization group attached directly
 * to one Produto instead of a category. It carries flags, two pairs of quantity limits, an ordem
 * column and a lazily loaded set of ValorDaPersonalizacao that reference it through
 * personalizacaoDeProduto. Ids come from the personalizacoes_produtos_seq sequence. Serialization
 * omits nulls and trims the nested product to the properties not in its ignore list.
 */
package com.pelravik.omni.api.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * With allocationSize 1, each insert draws one value from the sequence. NON_NULL hides unset
 * fields in JSON, and the ignore rule skips the proxy's hibernateLazyInitializer property.
 */
@Entity
@Table(name = "personalizacoes_produtos")
@SequenceGenerator(name = "personalizacoes_produtos_gen", sequenceName = "personalizacoes_produtos_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties("hibernateLazyInitializer")
public class PersonalizacaoDeProduto implements Serializable {

	private static final long serialVersionUID = -7678470781764845193L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "personalizacoes_produtos_gen")
	@Column(name = "id")
	private Long id;
	
	/**
	 * The product loads on first access. In JSON, every listed product property is omitted, so the
	 * nested object keeps only what is not named there.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "produto_id", referencedColumnName = "id")
	@JsonIgnoreProperties({"categoriaDoRodizio", "empresa", "codigoAtos", "codigoAtosBroto", "codigoAtosBrotoMedio", "codigoAtosBrotoGrande", "codigoAtosBrotoGigante", "descricao", "valor", "valorTamanhoBroto", "valorTamanhoMedio", "valorTamanhoGrande", "valorTamanhoGigante", "valorDesconto", "labelTamanhoBroto", "labelTamanhoMedio", "labelTamanhoGrande", "labelTamanhoGigante", "emFalta", "vendaPorFracao", "vendaPorTamanho", "caminhoFoto", "dataHoraUltimaAtualizacao", "excluido", "pesoMedio", "fotoExterna", "disponibilidades", "estoque", "estoqueIlimitado", "limiteSelecaoTamanhoBroto", "limiteSelecaoTamanhoMedio", "limiteSelecaoTamanhoGrande", "limiteSelecaoTamanhoGigante", "exibeNaTelaInicial", "vendaPorAtacado", "qtdeMinVendaPorAtacado", "valorAtacado", "rodizio", "disponivelParaORodizio", "produtosDoRodizio", "valorMeioRodizio", "foto", "editarFoto"})
	private Produto produto;
	
	@Column(name = "descricao")
	private String descricao;
	
	@Column(name = "ind_multiopcional")
	private Boolean multiOpcional;
	
	/**
	 * These columns are separate from qtde_minima and qtde_maxima below. Nothing in this class
	 * relates the two pairs or checks that a minimum is not above its maximum.
	 */
	@Column(name = "qtde_permitida")
	private Integer qtdePermitida;
	
	@Column(name = "qtde_minima_permitida")
	private Integer qtdeMinimaPermitida;
	
	/**
	 * Column and property are ind_obrigatorio/obrigatorio here, against
	 * ind_obrigatoria/obrigatoria in Personalizacao. JSON consumers therefore see different
	 * property names for the two types.
	 */
	@Column(name = "ind_obrigatorio")
	private Boolean obrigatorio;
	
	/**
	 * Here the column is ind_excluido, while Personalizacao maps the same flag to excluido.
	 */
	@Column(name = "ind_excluido")
	private Boolean excluido;
	
	/**
	 * Stored only. The values set is sorted by descricao, and no mapping here sorts by ordem.
	 */
	@Column(name = "ordem")
	private Integer ordem;
	
	@Column(name = "ind_quantitativa")
	private Boolean quantitativa;
	
	@Column(name = "qtde_minima")
	private Integer quantidadeMinima;
	
	@Column(name = "qtde_maxima")
	private Integer quantidadeMaxima;
	
	@Column(name = "qtde_maxima_opcoes")
	private Integer quantidadeMaximaDeOpcoes;
	
	/**
	 * Inverse side keyed by the personalizacaoDeProduto field of ValorDaPersonalizacao. LAZY is
	 * stated explicitly and matches the JPA default for collections.
	 */
	@OneToMany(mappedBy = "personalizacaoDeProduto", fetch = FetchType.LAZY)
	@OrderBy("descricao")
	private Set<ValorDaPersonalizacao> valoresDaPersonalizacao;

	/**
	 * No constructor is declared, so the implicit public no-arg one serves JPA and Jackson.
	 */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Produto getProduto() {
		return produto;
	}

	public void setProduto(Produto produto) {
		this.produto = produto;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public Boolean getMultiOpcional() {
		return multiOpcional;
	}

	public void setMultiOpcional(Boolean multiOpcional) {
		this.multiOpcional = multiOpcional;
	}

	public Integer getQtdePermitida() {
		return qtdePermitida;
	}

	public void setQtdePermitida(Integer qtdePermitida) {
		this.qtdePermitida = qtdePermitida;
	}

	public Integer getQtdeMinimaPermitida() {
		return qtdeMinimaPermitida;
	}

	public void setQtdeMinimaPermitida(Integer qtdeMinimaPermitida) {
		this.qtdeMinimaPermitida = qtdeMinimaPermitida;
	}

	public Boolean getObrigatorio() {
		return obrigatorio;
	}

	public void setObrigatorio(Boolean obrigatorio) {
		this.obrigatorio = obrigatorio;
	}

	public Boolean getExcluido() {
		return excluido;
	}

	public void setExcluido(Boolean excluido) {
		this.excluido = excluido;
	}

	public Integer getOrdem() {
		return ordem;
	}

	public void setOrdem(Integer ordem) {
		this.ordem = ordem;
	}

	public Boolean getQuantitativa() {
		return quantitativa;
	}

	public void setQuantitativa(Boolean quantitativa) {
		this.quantitativa = quantitativa;
	}

	public Integer getQuantidadeMinima() {
		return quantidadeMinima;
	}

	public void setQuantidadeMinima(Integer quantidadeMinima) {
		this.quantidadeMinima = quantidadeMinima;
	}

	public Integer getQuantidadeMaxima() {
		return quantidadeMaxima;
	}

	public void setQuantidadeMaxima(Integer quantidadeMaxima) {
		this.quantidadeMaxima = quantidadeMaxima;
	}

	public Integer getQuantidadeMaximaDeOpcoes() {
		return quantidadeMaximaDeOpcoes;
	}

	public void setQuantidadeMaximaDeOpcoes(Integer quantidadeMaximaDeOpcoes) {
		this.quantidadeMaximaDeOpcoes = quantidadeMaximaDeOpcoes;
	}

	/**
	 * The collection is returned as held, and a lazy set loads its rows on first use.
	 */
	public Set<ValorDaPersonalizacao> getValoresDaPersonalizacao() {
		return valoresDaPersonalizacao;
	}

	public void setValoresDaPersonalizacao(Set<ValorDaPersonalizacao> valoresDaPersonalizacao) {
		this.valoresDaPersonalizacao = valoresDaPersonalizacao;
	}

}
