package com.pelravik.omni.api.domain;

/**
 * Constantes de domínio da API. Os identificadores apontam para registros fixos criados pela carga
 * inicial do banco de dados, então um valor alterado aqui deve ser alterado também nessa carga.
 */
public class Domains {

	/*
	 * Perfis de usuário
	 */
	public static final Long PROFILE_ADMINISTRATOR_ID = 1L;
	public static final Long PROFILE_COMPANY_ID = 2L;
	public static final Long PROFILE_CUSTOMER_ID = 3L;
	public static final Long PROFILE_COLABORATOR_ID = 4L;
	/**
	 * Mesmo perfil de PROFILE_CUSTOMER_ID.
	 */
	public static final Long ID_PERFIL_CLIENTE = PROFILE_CUSTOMER_ID;

	/*
	 * Registros padrão
	 */
	public static final Long DEFAULT_EMBLEM_ID = 1L;
	/**
	 * Mesmo emblema de DEFAULT_EMBLEM_ID.
	 */
	public static final Long ID_EMBLEMA_PADRAO = DEFAULT_EMBLEM_ID;
	public static final Long DEFAULT_CATEGORY_ID = 1L;
	public static final Long PLAN_FREE_ID = 1L;
	/**
	 * Cliente usado nos pedidos que chegam sem cliente identificado.
	 */
	public static final Long CLIENTE_EXTERNO_ID = 1L;
	/**
	 * Empresas da própria plataforma, que entregam em qualquer município.
	 */
	public static final Long ID_PEDIDOAGORA = 1L;
	public static final Long ID_PEDIDOAGORA_2 = 2L;

	/*
	 * Limites e tempos
	 */
	/**
	 * Pedidos por mês de uma conta de demonstração antes de serem marcados como excedentes.
	 */
	public static final Integer LIMITE_PEDIDOS_FREEMIUM = 50;
	/**
	 * Minutos de espera entre dois pedidos do mesmo cliente.
	 */
	public static final Long TEMPO_SOLICITACAO_PEDIDO = 5L;
	/**
	 * Minutos de validade do código de confirmação do pagamento online.
	 */
	public static final Long EXPIRATION_PAYMENT_VALIDATION_CODE = 10L;

	/*
	 * Repositório de arquivos
	 */
	public static final String PATH_REPOSITORIO_API = "/tmp/omni/repositorio";
	public static final String PATH_REPOSITORIO_API_TEST = "/tmp/omni/repositorio-teste";

	/*
	 * CORS
	 */
	public static final String[] CORS_ALLOWED_METHODS = { "GET", "POST", "PUT", "PATCH", "DELETE", "OPTIONS", "HEAD" };
	public static final String[] CORS_ALLOWED_ORIGINS = { "*" };

	/**
	 * Serviço de mensagens que entrega os recados dos pedidos.
	 */
	public static class PedidoAgoraMessenger {

		public static final String POST__SEND_MESSAGE = "http://localhost:8099/send-message";

	}

	/**
	 * Endereço da plataforma, usado como endereço de entrega nos pagamentos de contratação.
	 */
	public static class PedidoAgoraAdderss {

		public static final Long CITY_ID = 1L;

	}

}
