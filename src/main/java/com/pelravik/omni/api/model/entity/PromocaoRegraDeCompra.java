/*
 * Maps one row of promocoes_regras_compra to a JPA entity that Jackson also serializes directly. A
 * rule points to a Promocao and to a CategoriaDoProduto. Both are loaded lazily through their
 * foreign keys. The rule is also the inverse side of a one-to-many with PromocaoBrinde. Everything
 * else is plain column state behind getters and setters, with no logic and no required call order.
 */
package com.pelravik.omni.api.model.entity;

import com.pelravik.omni.api.enumeration.TipoRegraCompra;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;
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
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Null properties are left out of the JSON, so an unset flag, value or collection is not sent at
 * all rather than sent as null.
 */
@Entity
@Table(name = "promocoes_regras_compra")
@SequenceGenerator(
		name = "promocoes_regras_compra_gen", 
		sequenceName = "promocoes_regras_compra_seq",
		initialValue = 1,
		allocationSize = 1
)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PromocaoRegraDeCompra implements Serializable{

	/**
	 * Fixed so that Java-serialized instances stay readable after recompiling; changing it makes
	 * earlier serialized forms incompatible.
	 */
	private static final long serialVersionUID = -7464642147224176322L;

	/**
	 * Ids come from promocoes_regras_compra_seq with allocationSize 1, so each insert takes
	 * exactly one value from the sequence and no block of ids is reserved in memory.
	 */
	@Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "promocoes_regras_compra_gen")
    @Column(name = "id")
    private Long id;
    
    /**
     * The promotion is fetched lazily, and in JSON it is cut down to the properties not named in
     * this list; any Promocao property added later and not listed here will show up in the nested
     * object.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "promocao_id", referencedColumnName = "id")
	@JsonIgnoreProperties({"empresa", "titulo", "descricao", "caminhoFoto", "dtInicioValidade", 
		"dtFimValidade", "valorFixo", "aceitaCupomDeDesconto", "ativo", "excluida", "disponibilidades", 
		"regrasDeCompra", "foto", "miniatura", "cupomDeDesconto"})
	private Promocao promocao;
    
    /**
     * Same trimming for the category: only CategoriaDoProduto properties outside this list are
     * written.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "categoria_id", referencedColumnName = "id")
	@JsonIgnoreProperties({"emblema", "empresa", "grupo", "excluida"})
	private CategoriaDoProduto categoria;
    
    @Column(name = "descricao")
    private String descricao;
    
    @Column(name = "qte_max_brindes")
    private Integer qtdeMaxBrindes;
    
    /**
     * Stored as the constant's ordinal, so reordering TipoRegraCompra or inserting a constant
     * before existing ones silently changes the meaning of rows already saved; new constants
     * belong at the end.
     */
    @Enumerated(EnumType.ORDINAL)
    @Column(name = "tipo_regra")
    private TipoRegraCompra tipoRegra;
    
    /**
     * The ind_ flags are Boolean wrappers, so a NULL column comes back as null rather than false,
     * and unboxing one without a null check throws NullPointerException.
     */
    @Column(name = "ind_opcional")
    private Boolean opcional;
    
    @Column(name = "ind_sem_composicao")
    private Boolean semComposicao;
    
    @Column(name = "ind_vender_por_tamanho")
    private Boolean venderPorTamanho;
    
    /**
     * Kept as a single string column; nothing in this entity parses or validates its contents.
     */
    @Column(name = "tamanhos")
    private String tamanhos;
    
    @Column(name = "qtde_min_aplicacao_valor_fixo")
    private Integer qtdeMinAplicacaoValorFixo;
    
    @Column(name = "valor_fixo")
    private BigDecimal valorFixo;
    
    /**
     * Inverse side: PromocaoBrinde.regra owns the foreign key, so adding to or removing from this
     * set alone is not written to the database. No cascade is declared, so saving a rule does not
     * save its brindes.
     */
    @OneToMany(mappedBy = "regra")
    private Set<PromocaoBrinde> brindes;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Promocao getPromocao() {
		return promocao;
	}

	public void setPromocao(Promocao promocao) {
		this.promocao = promocao;
	}

	public CategoriaDoProduto getCategoria() {
		return categoria;
	}

	public void setCategoria(CategoriaDoProduto categoria) {
		this.categoria = categoria;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public Integer getQtdeMaxBrindes() {
		return qtdeMaxBrindes;
	}

	public void setQtdeMaxBrindes(Integer qtdeMaxBrindes) {
		this.qtdeMaxBrindes = qtdeMaxBrindes;
	}

	public TipoRegraCompra getTipoRegra() {
		return tipoRegra;
	}

	public void setTipoRegra(TipoRegraCompra tipoRegra) {
		this.tipoRegra = tipoRegra;
	}

	public Boolean getOpcional() {
		return opcional;
	}

	public void setOpcional(Boolean opcional) {
		this.opcional = opcional;
	}

	public Boolean getSemComposicao() {
		return semComposicao;
	}

	public void setSemComposicao(Boolean semComposicao) {
		this.semComposicao = semComposicao;
	}

	public Boolean getVenderPorTamanho() {
		return venderPorTamanho;
	}

	public void setVenderPorTamanho(Boolean venderPorTamanho) {
		this.venderPorTamanho = venderPorTamanho;
	}

	public String getTamanhos() {
		return tamanhos;
	}

	public void setTamanhos(String tamanhos) {
		this.tamanhos = tamanhos;
	}

	public Integer getQtdeMinAplicacaoValorFixo() {
		return qtdeMinAplicacaoValorFixo;
	}

	public void setQtdeMinAplicacaoValorFixo(Integer qtdeMinAplicacaoValorFixo) {
		this.qtdeMinAplicacaoValorFixo = qtdeMinAplicacaoValorFixo;
	}

	public BigDecimal getValorFixo() {
		return valorFixo;
	}

	public void setValorFixo(BigDecimal valorFixo) {
		this.valorFixo = valorFixo;
	}

	public Set<PromocaoBrinde> getBrindes() {
		return brindes;
	}

	/**
	 * Replaces only the collection reference; the regra field of each PromocaoBrinde has to be set
	 * for the link to persist.
	 */
	public void setBrindes(Set<PromocaoBrinde> brindes) {
		this.brindes = brindes;
	}

}
