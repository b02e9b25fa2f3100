/*
 * Answers delivery-fee questions for one company. Three routes resolve a fee through
 * PedidoService, by fee id or by city and neighbourhood with an optional CEP, and one resolves a
 * distance-based fee through TarifacaoDeEntregaService. Each handler returns the service result
 * unchanged and lets ApiException propagate.
 */
package com.pelravik.omni.api.resource;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.TarifaDeEntregaPorRaio;
import com.pelravik.omni.api.model.entity.TarifacaoDeEntrega;
import com.pelravik.omni.api.service.PedidoService;
import com.pelravik.omni.api.service.TarifacaoDeEntregaService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/tarifacoes-de-entrega/{empresaId}")
public class TarifacaoDeEntregaResource {

    @Autowired
    PedidoService pedidoService;

    @Autowired
    private TarifacaoDeEntregaService service;

    /**
     * The fee is fetched through the order service, not through this class's own
     * TarifacaoDeEntregaService, using both the company and the fee id.
     */
    @GetMapping("/{id}")
    public TarifacaoDeEntrega obter(@PathVariable("empresaId") Long empresaId, @PathVariable Long id) throws ApiException {
        return pedidoService.getDeliveryFee(empresaId, id);
    }

    /**
     * This method and the next share a Java name and are told apart only by their paths. Here
     * municipioId and bairro are required, and the CEP argument is passed as null.
     */
    @GetMapping("/atendimento/bairro")
    public TarifacaoDeEntrega obterPorMunicipioEBairro(@PathVariable Long empresaId,
                                                       @RequestParam Long municipioId,
                                                       @RequestParam String bairro) throws ApiException {
        return pedidoService.getDeliveryFeeByCityAndNeighborhood(empresaId, municipioId, bairro, null);
    }

    /**
     * Same lookup as above, but a CEP is required and passed on, so
     * "/atendimento/bairro-e-cep?municipioId=3&bairro=Centro&cep=..." calls the service with all
     * four values.
     */
    @GetMapping("/atendimento/bairro-e-cep")
    public TarifacaoDeEntrega obterPorMunicipioEBairro(@PathVariable Long empresaId,
                                                       @RequestParam Long municipioId,
                                                       @RequestParam String bairro,
                                                       @RequestParam String cep) throws ApiException {
        return pedidoService.getDeliveryFeeByCityAndNeighborhood(empresaId, municipioId, bairro, cep);
    }

    /**
     * The company path variable is bound under the name companyId. The integer distance query
     * parameter is passed as is, with no unit conversion, to the radius-based fee lookup.
     */
    @GetMapping("/distance")
    public TarifaDeEntregaPorRaio getDeliveryFeeByDistance(@PathVariable("empresaId") Long companyId,
                                                           @RequestParam("distance") Integer distance) throws ApiException {
        return service.getDeliveryFeeByDistance(companyId, distance);
    }
}
