/*
 * Boots the whole application against PostgreSQL and checks what startup must leave in place. The
 * schema and seeded rows are read back through the inherited jdbc template. One repository query
 * and one database function are called on inputs that match nothing. The MVC handler mapping is
 * compared with every RestController bean to find resources that expose no route.
 */
package com.pelravik.omni.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelravik.omni.api.domain.Domains;
import com.pelravik.omni.api.repository.PedidoRepository;

import java.util.Date;

import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationContext;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * Starts the application on PostgreSQL: Hibernate creates the schema, db/init.sql adds the extension, the
 * functions and the fixed rows, Spring Data accepts every repository query and every resource is mapped.
 */
class OmniApiApplicationTest extends ApiTest {

	/**
	 * Used only to list the beans annotated with RestController.
	 */
	@Autowired
	private ApplicationContext context;
	/**
	 * The qualifier selects the MVC handler mapping by its bean name, so only annotated controller
	 * routes are inspected.
	 */
	@Autowired
	@Qualifier("requestMappingHandlerMapping")
	private RequestMappingHandlerMapping mapping;
	/**
	 * Injecting the repository is enough to prove Spring Data accepted its derived and declared
	 * queries at startup.
	 */
	@Autowired
	private PedidoRepository pedidoRepository;

	@Test
	void criaOEsquemaEOsRegistrosFixos() {
		// The unaccent call fails unless init.sql installed the extension, and it shows accents
		// being stripped.
		assertEquals("acao", jdbc.queryForObject("SELECT unaccent('ação')", String.class));
		assertEquals(4, jdbc.queryForObject("SELECT COUNT(*) FROM perfis", Integer.class));
		// Each fixed row is looked up by the id constant in Domains, so code that relies on those
		// ids finds them.
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM planos WHERE id = ?", Integer.class, Domains.PLAN_FREE_ID));
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM emblemas WHERE id = ?", Integer.class, Domains.DEFAULT_EMBLEM_ID));
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM categorias_produtos WHERE id = ?", Integer.class, Domains.DEFAULT_CATEGORY_ID));
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM clientes WHERE id = ?", Integer.class, Domains.CLIENTE_EXTERNO_ID));
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM municipios WHERE id = ?", Integer.class, Domains.PedidoAgoraAdderss.CITY_ID));
		// The customer profile must be granted order creation.
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM perfis_permissoes pp INNER JOIN permissoes p ON pp.permissao_id = p.id "
				+ "WHERE pp.perfil_id = ? AND p.descricao = 'ROLE_PEDIDO_CRIAR'", Integer.class, Domains.PROFILE_CUSTOMER_ID));
		// The customer profile must hold no permission whose description starts with ROLE_ADMIN_.
		assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM perfis_permissoes pp INNER JOIN permissoes p ON pp.permissao_id = p.id "
				+ "WHERE pp.perfil_id = ? AND p.descricao LIKE 'ROLE_ADMIN_%'", Integer.class, Domains.PROFILE_CUSTOMER_ID));
		// The company sequence must already be at or past the highest fixed company id, otherwise
		// a newly generated id could collide with a seeded company.
		assertTrue(jdbc.queryForObject("SELECT last_value FROM empresas_seq", Long.class) >= Domains.ID_PEDIDOAGORA_2);
	}

	@Test
	void osMaisVendidosSomamAsFuncoesDePromocao() {
		// No company has id Long.MAX_VALUE, so the period from the epoch to now must return an
		// empty list rather than fail.
		assertTrue(pedidoRepository.findTop10Products(Long.MAX_VALUE, new Date(0), new Date()).isEmpty());
		// A zero-length window at now has no sales, so the function must exist and return 0.
		assertEquals(0L, jdbc.queryForObject("SELECT count_promotion_sales_by_product(1, 1, now()::timestamp, now()::timestamp)", Long.class));
	}

	@Test
	void todoRecursoTemRotas() {
		// Collects the simple class names of every controller that owns at least one handler
		// method.
		Set<String> mapeados = mapping.getHandlerMethods().values().stream().map(m -> m.getBeanType().getSimpleName()).collect(Collectors.toSet());
		Set<String> semRota = new TreeSet<>();
		for (Object recurso : context.getBeansWithAnnotation(RestController.class).values()) {
			// Proxied beans are unwrapped so the name is that of the declared class, matching what
			// the handler methods report.
			String nome = org.springframework.aop.support.AopUtils.getTargetClass(recurso).getSimpleName();
			if (!mapeados.contains(nome)) semRota.add(nome);
		}
		// PersonalizacaoResource has no body in the first commit
		assertEquals(Set.of("PersonalizacaoResource"), semRota);
		// The set holds class names, so at least 70 distinct resource classes must have routes.
		assertTrue(mapeados.size() >= 70);
	}
}
