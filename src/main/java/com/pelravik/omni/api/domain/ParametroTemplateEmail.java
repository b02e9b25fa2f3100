/*
 * Collects public string constants that act as named keys for e-mail template parameters; the
 * class has no state or methods and only supplies fixed names for other code to share.
 */
package com.pelravik.omni.api.domain;

public class ParametroTemplateEmail {

	public static final String USUARIO_NOME = "usuarioNome";
	public static final String EMPRESA_LOGO = "logoEmpresa";
	public static final String EMPRESA_NOME_ABREVIADO = "empresaNomeAbreviado";
	public static final String EMPRESA_NOME_FANTASIA = "empresaNomeFantasia";
	public static final String EMPRESA_ENDERECO = "empresaEndereco";
	/**
	 * The key text differs from the constant name, so code that looks this parameter up by string
	 * must use emailUsuario.
	 */
	public static final String EMAIL_DESTINATARIO = "emailUsuario";
	public static final String CODIGO_ATIVACAO = "codigoAtivacao";
	public static final String NUMERO_PEDIDO = "numeroPedido";
	public static final String LINK_ATIVACAO = "linkAtivacao";
	public static final String URL_GOOGLE_PLAY = "urlGooglePlay";
	public static final String URL_APP_STORE = "urlAppStore";
	public static final String BADGE_GOOGLE_PLAY = "badgeGooglePlay";
	public static final String BADGE_APP_STORE = "badgeAppStore";
	public static final String DATA_HORA_PEDIDO = "dataHoraPedido";
	public static final String FORMA_ENTREGA = "formaEntrega";
	public static final String ENDERECO_ENTREGA = "enderecoEntrega";
	public static final String CPF_CNPJ_NOTA = "cpfCnpjNota";
	public static final String TOTAL_PEDIDO = "totalPedido";
	/**
	 * The value is totalTempoEntrega, not a name built from TEMPO_ESTIMADO_ENTREGA; keep the
	 * string unchanged if templates already refer to it.
	 */
	public static final String TEMPO_ESTIMADO_ENTREGA = "totalTempoEntrega";
	public static final String TEMPO_ESTIMADO_RETIRADA = "tempoEstimadoRetirada";
	public static final String TARIFACAO_ENTREGA = "tarifacaoEntrega";
	public static final String FORMA_PAGAMENTO = "formaPagamento";
	/**
	 * Holds the key cupomDescontoDescricao even though the constant is named for the coupon code.
	 */
	public static final String CUPOM_DESCONTO_CODIGO = "cupomDescontoDescricao";
	public static final String CUPOM_DESCONTO_VALOR = "cupomDescontoValor";
	public static final String ASSUNTO = "assunto";
	public static final String RECADO = "recado";

}
