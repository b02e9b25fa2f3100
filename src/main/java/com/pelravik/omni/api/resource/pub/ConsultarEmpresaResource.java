/*
 * Public endpoints under /public/empresas/{empresaId} return a company's opening hours, payment
 * options, product categories and featured products, each through one service call. A deprecated
 * POST accepts a table order and clears the ids on its items and promotion baskets, so that no
 * client-supplied ids reach saveOrder. It then saves the order through PedidoService.
 */
package com.pelravik.omni.api.resource.pub;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.HorarioDeFuncionamento;
import com.pelravik.omni.api.model.entity.Pedido;
import com.pelravik.omni.api.model.entity.api.CategoriaDoProdutoApi;
import com.pelravik.omni.api.model.entity.api.OpcaoDePagamentoApi;
import com.pelravik.omni.api.model.projection.EmpresaProdutoEmDestaqueView;
import com.pelravik.omni.api.resource.BaseResource;
import com.pelravik.omni.api.service.CatalogoService;
import com.pelravik.omni.api.service.EmpresaService;
import com.pelravik.omni.api.service.PedidoService;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/public/empresas/{empresaId}")
public class ConsultarEmpresaResource extends BaseResource {

	@Autowired
	private CatalogoService catalogoService;
	
	@Autowired
	private EmpresaService empresaService;

	@Autowired
	private PedidoService pedidoService;

	@GetMapping("/horarios-de-funcionamento")
	public List<HorarioDeFuncionamento> getHorariosDeFuncionamento(@PathVariable(name = "empresaId") Long empresaId) throws ApiException {
		return empresaService.listarHorariosDeFuncionamentoPorEmpresa(empresaId);
	}
	
	@GetMapping("/opcoes-de-pagamento")
	public List<OpcaoDePagamentoApi> getOpcoesDePagamento(@PathVariable(name = "empresaId") Long empresaId) throws ApiException {
		return empresaService.listarOpcoesDePagamentoDaEmpresa(empresaId);
	}
	
	@GetMapping("/categorias")
	public List<CategoriaDoProdutoApi> getCategorias(@PathVariable(name = "empresaId") Long empresaId) throws ApiException {
		return catalogoService.listarCategoriasDoProdutoApiPorEmpresa(empresaId);
	}
	
	@GetMapping("/produtos-em-destaque")
	public List<EmpresaProdutoEmDestaqueView> listarProdutosEmDestaqueDaEmpresa(@PathVariable(name = "empresaId") Long empresaId) throws ApiException {
		return catalogoService.listarProdutosEmDestaquePorEmpresa(empresaId);
	}

    /**
     * Edits the incoming Pedido in place before saving it.
     */
    @Deprecated
	@PostMapping("/pedido-na-mesa")
	public void incluirPedido(@PathVariable Long empresaId, @RequestBody Pedido pedido) throws ApiException, JsonProcessingException {
		// CollectionUtils.isEmpty treats null and empty the same, so an order without items or
		// baskets skips the reset instead of failing.
		if (!CollectionUtils.isEmpty(pedido.getItensDoPedido()))
			pedido.getItensDoPedido().forEach(item -> item.setId(null));

		if (!CollectionUtils.isEmpty(pedido.getCestasDePromocao()))
			pedido.getCestasDePromocao().forEach(item -> item.setId(null));

		// Runs after both reset loops, so saveOrder only sees items and baskets whose ids are
		// null.
		pedidoService.saveOrder(pedido, empresaId, false);

		// Asks the JVM for a garbage collection after each save; the JVM is free to ignore the
		// request.
		System.gc();
	}

}
