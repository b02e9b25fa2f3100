/*
 * Serves the /portal endpoints: company lookup by store id and by named configuration, segments,
 * partners by link key, active plans, and table orders. It also handles rodízio value updates, a
 * logout log entry, and BCrypt hashing of a submitted string. No handler catches exceptions, so an
 * ApiException from a service propagates straight out of the handler. Unlike the other resource
 * classes, this one does not extend BaseResource.
 */
package com.pelravik.omni.api.resource.portal;

import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.enumeration.Operacao;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Parceiro;
import com.pelravik.omni.api.model.entity.Pedido;
import com.pelravik.omni.api.model.entity.Plano;
import com.pelravik.omni.api.model.entity.Segmento;
import com.pelravik.omni.api.model.projection.ConfiguracaoView;
import com.pelravik.omni.api.model.projection.EmpresaView;
import com.pelravik.omni.api.service.EmpresaService;
import com.pelravik.omni.api.service.LogDeAcessoService;
import com.pelravik.omni.api.service.ParceiroService;
import com.pelravik.omni.api.service.PedidoService;
import com.pelravik.omni.api.service.PlanoService;
import com.pelravik.omni.api.service.SegmentoService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/portal")
public class PortalResource {

	@Autowired
	private EmpresaService empresaService;

	@Autowired
	private BCryptPasswordEncoder encoder;

	@Autowired
	private ParceiroService partnerService;

	@Autowired
	private PedidoService pedidoService;

	@Autowired
	private LogDeAcessoService logService;

	@Autowired
	private PlanoService planService;

	@Autowired
	private SegmentoService segmentService;

	/**
	 * Marked deprecated. Wraps the service's EmpresaView in an explicit 200 response, with the
	 * storeId passed as a string.
	 */
	@GetMapping(("/empresas/{storeId}"))
	@Deprecated
	public ResponseEntity<EmpresaView> getCompanyByStoreId(@PathVariable String storeId) throws ApiException {
		return new ResponseEntity<>(empresaService.getCompanyByStoreId(storeId), HttpStatus.OK);
	}

	@GetMapping("/segmentos")
	public List<Segmento> getSegments() throws ApiException {
		return this.segmentService.findAll();
	}

	@GetMapping("/parceiros/{key}")
	public Parceiro getPartnerByKey(@PathVariable String key) throws ApiException {
		return partnerService.findByLinkKey(key);
	}

	@GetMapping("/planos")
	public List<Plano> getPlans() {
		return this.planService.findAllActivePlans();
	}

	/**
	 * Forwards the string storeId, not a numeric company id, together with configName. The view is
	 * returned with status 200.
	 */
	@GetMapping("/empresas/{storeId}/configuracao/{configName}")
	public ResponseEntity<ConfiguracaoView> findCompanyConfigByName(@PathVariable String storeId, @PathVariable String configName) throws ApiException {
		return new ResponseEntity<>(empresaService.findCompanyConfigById(storeId, configName), HttpStatus.OK);
	}

	/**
	 * Mapped as GET even though it writes: it records a USUARIO/LOGOUT entry with a fixed message
	 * for empresaId. Nothing in this handler touches a session.
	 */
	@GetMapping("/empresas/{empresaId}/logging/logout")
	public void saveLogoutLog(@PathVariable Long empresaId) throws ApiException {
		this.logService.save(empresaId, Entidade.USUARIO, Operacao.LOGOUT, "Logout realizado com sucesso!");
	}

	/**
	 * mesa is a required query parameter passed as a string. The result is a list, so several
	 * orders can come back for one table.
	 */
	@GetMapping("/{empresaId}/pedidos/ultimo-pedido-da-mesa")
	public List<Pedido> obterUltimosPedidosDaMesa(@PathVariable Long empresaId, @RequestParam String mesa) {
		return this.pedidoService.getLastCustomerOrdersByTableNumber(empresaId, mesa);
	}

	/**
	 * Only empresaId and pedidoId select the order; the ultimo-pedido-da-mesa suffix adds no
	 * filtering in this handler.
	 */
	@GetMapping("/{empresaId}/pedidos/{pedidoId}/ultimo-pedido-da-mesa")
	public Pedido obter(@PathVariable Long empresaId, @PathVariable Long pedidoId) throws ApiException {
		return this.pedidoService.get(empresaId, pedidoId);
	}

	/**
	 * Neither empresaId nor casterId is bound, so the Pedido in the body is the service's only
	 * input.
	 */
	@PutMapping("/{empresaId}/rodizios/{casterId}/valores")
	public Pedido updateCasterValues(@RequestBody Pedido caster) throws ApiException {
		return this.pedidoService.updateOrderCasterValues(caster);
	}

	/**
	 * The raw request body is hashed as sent, including any quotes or whitespace. BCrypt salts
	 * each call at random, so the same input gives a different hash each time.
	 */
	@PostMapping("/gerar-senha")
	public String gerarSenha(@RequestBody String newPassword) {
		return this.encoder.encode(newPassword);
	}

}
