/*
 * Maps one row of the cestas_promocoes table through JPA and doubles as the JSON shape of that row
 * through Jackson. A row ties one Pedido to one Promocao with a quantity, a BigDecimal value and
 * free-text notes. The ItemDoPedidoPorPromocao rows link back to it through their cesta field.
 * Both single links and the item set are marked lazy, and null fields are left out of the
 * serialized JSON.
 */
package com.pelravik.omni.api.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "cestas_promocoes")
@SequenceGenerator(name = "cestas_promocoes_gen", sequenceName = "cestas_promocoes_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CestaDePromocao implements Serializable {

	private static final long serialVersionUID = 5489847120178314069L;

	@Id
	@GeneratedValue(generator = "cestas_promocoes_gen", strategy = GenerationType.SEQUENCE)
	@Column(name = "id")
	private Long id;
	
	/**
	 * The pedido_id column lives in this table, so this side owns the link; the ignore list drops
	 * every named Pedido property from the nested JSON, leaving only the Pedido properties not
	 * listed here.
	 */
	@OneToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "pedido_id", referencedColumnName = "id")
	@JsonIgnoreProperties(value = { "cupomDeDesconto", "empresa", "taxaDeEntrega", "valorDescontoPagamentoEmDinheiro", 
			"cliente", "enderecoEntrega", "opcaoPagamentoCartao", "dataHoraPedido", "formaEntrega", "formaPagamento", 
			"valorTroco", "cpfCnpjNota", "mesa", "situacao", "dataAtualizacaoPedido", "feedback", "classificacao", 
			"sugestaoMelhoria", "origem", "respostaFeedback", "feedbackUtil", "dataHoraAgendamento", "totalDoPedido", 
			"nomeClienteMesa", "teste", "parcelas", "valorDaParcela", "lojaDeOrigem", "idExterno", "nomeClienteExterno", 
			"enderecoEntregaExterno", "telefoneClienteExterno", "usuarioCancelamento", "dataHoraCancelamento", "creditoCashback", 
			"debitoCashback", "rodizio", "produtoDeRodizio", "qtdeRodizioCompleto", "qtdeMeioRodizio", "valorRodizioCompleto", 
			"valorMeioRodizio", "rodizioFechado", "vendedor", "detalheDoPagamento", "observacoes", "comFrete", "nomeDaEmpresaDoFrete", 
			"urlDoLogoDaEmpresaDoFrete", "nomeDoServicoDoFrete", "valorDeDescontoDoFrete", "estimativaDeEntrega", "taxaDeComissao",
			"taxaAdicional", "pedidoExcedente", "descontoExterno", "clienteSemCadastro", "nomeClienteSemCadastro", 
			"telefoneClienteSemCadastro", "enderecoDeEntregaClienteSemCadastro"})
	private Pedido pedido;
	
	/**
	 * The promotion link follows the same pattern: promocao_id is held here, and the listed
	 * Promocao properties are not written when this row is serialized.
	 */
	@OneToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "promocao_id", referencedColumnName = "id")
	@JsonIgnoreProperties(value = { "empresa", "caminhoFoto", "dtInicioValidade", "dtFimValidade", 
			"aceitaCupomDeDesconto", "ativo", "excluida", "disponibilidades", "regrasDeCompra", "foto" })
	private Promocao promocao;
	
	@Column(name = "quantidade")
	private Integer quantidade;
	
	@Column(name = "valor")
	private BigDecimal valor;
	
	@Column(name = "observacoes")
	private String observacoes;
	
	/**
	 * Inverse side of the relation: the foreign key belongs to ItemDoPedidoPorPromocao.cesta, so
	 * adding an item to this set without setting that field on the item stores nothing. Rows are
	 * loaded in descending id order.
	 */
	@OneToMany(mappedBy = "cesta", fetch = FetchType.LAZY)
	@OrderBy("id DESC")
	Set<ItemDoPedidoPorPromocao> itens;

	/**
	 * Builds a bare reference that holds only the id and leaves every other field null; serialized
	 * with NON_NULL, id 7 comes out as just {"id":7}.
	 */
	public CestaDePromocao(Long id) {
		this.id = id;
	}
	
	public CestaDePromocao() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Pedido getPedido() {
		return pedido;
	}

	public void setPedido(Pedido pedido) {
		this.pedido = pedido;
	}

	public Promocao getPromocao() {
		return promocao;
	}

	public void setPromocao(Promocao promocao) {
		this.promocao = promocao;
	}

	public Integer getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(Integer quantidade) {
		this.quantidade = quantidade;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public String getObservacoes() {
		return observacoes;
	}

	public void setObservacoes(String observacoes) {
		this.observacoes = observacoes;
	}

	public Set<ItemDoPedidoPorPromocao> getItens() {
		return itens;
	}

	public void setItens(Set<ItemDoPedidoPorPromocao> itens) {
		this.itens = itens;
	}
	


}
