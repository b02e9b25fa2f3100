/*
 * Enumerates the entity types the API refers to, each paired with a readable Portuguese label, and
 * resolves a constant from its exact Java name.
 */
package com.pelravik.omni.api.enumeration;

import java.util.Arrays;
import java.util.List;

public enum Entidade {
	
	/**
	 * get looks constants up by name, so their position does not matter to it. The ordinal()
	 * values do shift, though, whenever a constant is inserted ahead of others.
	 */
	BAIRRO_NAO_ATENDIDO("Bairro não Atendido"),
	CANCELAMENTO_DA_CONTA("Cancelamento da Conta"),
	CASHBACK("Cashback"),
	CARTAO_CLIENTE("Cartão do Cliente"),
	CATEGORIA_DO_PRODUTO("Categoria do Produto"),
	CLIENTE("Cliente"),
	COMANDA("Comanda"),
	CONFIGURACAO("Configuração"),
	CUPOM_DE_DESCONTO("Cupom de Desconto"),
	CUPOM_UTILIZADO("Cupom Utilizado"),
	EMBLEMA("Emblema"),
	EMPRESA("Empresa"),
	EMPRESA_MUNICIPIO_ATENDIDO("Município Atendido"),
	EMPRESA_CONFIGURACAO("Empresa Configuração"),
	EMPRESA_PRODUTO_EM_DESTAQUE("Empresa Produto Em Destaque"),
	ENDERECO_DE_ENTREGA("Endereco de Entrega"),
	HORARIO_DE_FUNCIONAMENTO("Horario de Funcionamento"),
	ITEM_DO_PEDIDO("Item do Pedido"),
	LOG_DE_ACESSO("Log de Acesso"),
	LOG_DE_ENVIO_DE_SMS("Log de Envio de SMS"),
	MOVIMENTACAO_DE_COMANDA("Movimentação de Comanda"),
	MUNICIPIO("Municipio"),
	OPCAO_DE_PAGAMENTO_COM_CARTAO("Opcao de Pagamento com Cartão"),
	PAG_SEGURO("PagSeguro"),
	PAGAMENTO("Pagamento"),
	PEDIDO("Pedido"),
	PERMISSAO("Permissão"),
	PERSONALIZACAO("Personalização"),
	PERSONALIZACAO_DE_PRODUTO("Personalização de Produto"),
	PROMOCAO("Promoção"),
	PRODUTO("Produto"),
	PRODUTO_DESTAQUE("Produto Destaque"),
	RECADO("Recado"),
	SEGMENTO("Segmento"),
	SOLICITACAO_DE_ATIVACAO("Solicitacao de Ativação"),
	SOLICITACAO_DE_ENTRADA_NA_COMANDA("Solicitação de Entrada na Comanda"),
	SOLICITACAO_DE_SENHA("Solicitacao de Senha"),
	/**
	 * The label says Taxa while the constant says TARIFACAO; getDescricao returns the label.
	 */
	TARIFACAO_DE_ENTREGA("Taxa de Entrega"),
	USUARIO("Usuario"),
	VALOR_DA_PERSONALIZACAO("Valor da Personalização"),
	TARIFA_DE_ENTREGA_POR_RAIO("Taxa de Entrega por Raio"),
	TARIFA_DE_ENTREGA_EXCLUSIVA("Taxa de Entrega Exclusiva");

	private String descricao;

	private Entidade(String descricao) {
		this.descricao = descricao;
	}

	public String getDescricao() {
		return descricao;
	}

	/**
	 * Setting a label changes it for every user of this constant in the running JVM, because each
	 * enum constant is a single shared instance.
	 */
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	
	public static List<Entidade> listarTodos() {
		return Arrays.asList(Entidade.values());
	}
	
	/**
	 * Compares against name(), which is case-sensitive, so 'cliente' returns null while 'CLIENTE'
	 * returns CLIENTE. A null argument also returns null, because equals(null) is false.
	 */
	public static Entidade get(String name) {
		return listarTodos().stream()
				.filter(forma -> forma.name().equals(name))
				.findFirst().orElse(null);
	}

}
