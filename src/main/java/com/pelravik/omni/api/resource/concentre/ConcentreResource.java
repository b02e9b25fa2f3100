/*
 * Exposes REST endpoints under /concentre/{companyId} through which a point-of-sale integration
 * pushes customers, sellers, products, prices and order status changes, and polls for new orders,
 * store opening state and company lock. Each handler passes its input to a single service method.
 * Most write handlers wrap that call so that a failure is written through the access-log service
 * with the company id, the entity kind and the operation. Two failure styles coexist here. The
 * customer and seller sync handlers catch any exception, log it and answer false. The product and
 * order handlers log only ApiException and then rethrow it.
 */
package com.pelravik.omni.api.resource.concentre;

import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.enumeration.Operacao;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Cliente;
import com.pelravik.omni.api.model.entity.Pedido;
import com.pelravik.omni.api.model.entity.Produto;
import com.pelravik.omni.api.model.entity.Usuario;
import com.pelravik.omni.api.resource.BaseResource;
import com.pelravik.omni.api.service.ClienteService;
import com.pelravik.omni.api.service.EmpresaService;
import com.pelravik.omni.api.service.LogDeAcessoService;
import com.pelravik.omni.api.service.PedidoService;
import com.pelravik.omni.api.service.ProdutoService;
import com.pelravik.omni.api.service.UsuarioService;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/concentre/{companyId}")
public class ConcentreResource extends BaseResource {

	@Autowired
	private EmpresaService companyService;

	@Autowired
	private ClienteService customerService;

	@Autowired
	private LogDeAcessoService logService;

	@Autowired
	private PedidoService orderService;

	@Autowired
	private ProdutoService productService;

	@Autowired
	private UsuarioService userService;

	/**
	 * Returns the service's boolean on success. On any exception the message is logged as
	 * CLIENTE/INCLUSAO and false is returned, so the caller gets a normal 200 response with false
	 * rather than an error status.
	 */
	@PostMapping("/sync/customer")
	public boolean createCustomerFromConcentre(@PathVariable Long companyId, @RequestBody List<Cliente> customers) throws ApiException {
		try {
			return this.customerService.saveFromPDV(companyId, customers);
		} catch (Exception e) {
			this.logService.save(companyId, Entidade.CLIENTE, Operacao.INCLUSAO, e.getMessage());
			return false;
		}
	}

	/**
	 * Mapped to DELETE at the company root, with the product codes in a JSON body. ApiException is
	 * logged as PRODUTO/EXCLUSAO and rethrown so the client still sees the error. Any other
	 * exception propagates without a log entry.
	 */
	@DeleteMapping("/")
	public void deleteProdutosByConcentre(@PathVariable("companyId") Long companyId, @RequestBody List<String> codigosAtos) throws ApiException {
		try {
			this.productService.deleteByConcentrePDV(companyId, codigosAtos);
		} catch (ApiException ex) {
			this.logService.save(companyId, Entidade.PRODUTO, Operacao.EXCLUSAO, ex.getMessage());
			throw ex;
		}
	}

	@GetMapping("/has-new-orders")
	public boolean hasNewOrders(@PathVariable Long companyId) throws ApiException {
		return this.orderService.hasNewOrders(companyId);
	}

	@GetMapping("/opening-state")
	public boolean storeIsOpened(@PathVariable Long companyId) throws ApiException {
		return this.companyService.getOpeningState(companyId);
	}

	/**
	 * The class-level companyId segment is not bound here, so setImportedOrders receives only the
	 * order ids. The response is an explicit 200 with an empty body.
	 */
	@PostMapping("/pedidos/importados")
	public ResponseEntity<Object> receiveImportedOrders(@RequestBody List<Long> importedOrders) {
		this.orderService.setImportedOrders(importedOrders);
		return ResponseEntity.status(HttpStatus.OK).body(null);
	}

	@PostMapping("/sync/seller")
	public boolean createSellerFromConcentre(@PathVariable Long companyId, @RequestBody List<Usuario> sellers) throws ApiException {
		try {
			return this.userService.saveSellerFromPDV(companyId, sellers);
		} catch (Exception e) {
			this.logService.save(companyId, Entidade.USUARIO, Operacao.INCLUSAO, e.getMessage());
			return false;
		}
	}

	/**
	 * Makes the same saveFromPDV call as the POST handler. In this class the only difference is
	 * that a failure is logged as ALTERACAO instead of INCLUSAO.
	 */
	@PutMapping("/sync/customer")
	public boolean updateCustomerFromConcentre(@PathVariable Long companyId, @RequestBody List<Cliente> customers) throws ApiException {
		try {
			return this.customerService.saveFromPDV(companyId, customers);
		} catch (Exception e) {
			this.logService.save(companyId, Entidade.CLIENTE, Operacao.ALTERACAO, e.getMessage());
			return false;
		}
	}

	/**
	 * updatePedidosByPDV receives only the orders; companyId is used solely for the log entry.
	 * IOException and InterruptedException are declared and pass through uncaught and unlogged.
	 */
	@PutMapping("/alterar-situacao")
	public void updatePedidosByConcentre(@PathVariable("companyId") Long companyId, @RequestBody List<Pedido> pedidos) throws ApiException, IOException, InterruptedException {
		try {
			this.orderService.updatePedidosByPDV(pedidos);
		} catch (ApiException ex) {
			this.logService.save(companyId, Entidade.PEDIDO, Operacao.ALTERACAO, ex.getMessage());
			throw ex;
		}
	}

	/**
	 * Both values come from query parameters, e.g. PUT
	 * /concentre/7/alterar-valor-produto?codigoAtos=123&valor=9.9. Both parameters are required by
	 * default, so Spring rejects a request that lacks either one before this method runs.
	 */
	@PutMapping("/alterar-valor-produto")
	public void updatePrice(@PathVariable("companyId") Long companyId, @RequestParam(name = "codigoAtos") String codigoAtos, @RequestParam(name = "valor") Double valor) throws ApiException {
		try {
			this.productService.updatePrice(companyId, codigoAtos, valor);
		} catch (ApiException ex) {
			this.logService.save(companyId, Entidade.PRODUTO, Operacao.ALTERACAO, ex.getMessage());
			throw ex;
		}
	}

	/**
	 * Like the order update, the product list reaches the service without companyId; companyId
	 * only tags the log entry when an ApiException is rethrown.
	 */
	@PutMapping("/atualizar-produtos")
	public void updateProdutosByConcentre(@PathVariable("companyId") Long companyId, @RequestBody List<Produto> produtos) throws ApiException {
		try {
			this.productService.updateProdutosFromPDV(produtos);
		} catch (ApiException ex) {
			this.logService.save(companyId, Entidade.PRODUTO, Operacao.ALTERACAO, ex.getMessage());
			throw ex;
		}
	}

	/**
	 * Makes the same saveSellerFromPDV call as the POST seller handler, but logs failures as
	 * USUARIO/ALTERACAO and returns false.
	 */
	@PutMapping("/sync/seller")
	public boolean updateSaller(@PathVariable Long companyId, @RequestBody List<Usuario> sallers) throws ApiException {
		try {
			return this.userService.saveSellerFromPDV(companyId, sallers);
		} catch (Exception e) {
			this.logService.save(companyId, Entidade.USUARIO, Operacao.ALTERACAO, e.getMessage());
			return false;
		}
	}

	/**
	 * Wraps the service's lock flag in an explicit 200 response. An ApiException from the service
	 * propagates instead of producing false.
	 */
	@GetMapping("/verificar-bloqueio")
	public ResponseEntity<Boolean> verificarBloqueioEmpresa(@PathVariable("companyId") Long companyId) throws ApiException {
		return ResponseEntity.status(HttpStatus.OK).body(this.companyService.companyIsLocked(companyId));
	}

}
