/*
 * Manages discount coupons that belong to a company: lookup, paging filter, autocomplete, soft
 * delete, saving and the check run when a customer applies a coupon. The apply path in
 * obterCupomDeDesconto checks the id, loads only non-excluded coupons, compares the company and
 * the validity window, then hands off to validarUtilizacaoDoCupomDeDesconto, which reads the
 * customer's earlier CupomUtilizado rows. save runs validate first, reloads the Empresa, then
 * either copies the editable fields onto the stored row or inserts a new one. delete only flags
 * the row, so excluded coupons still come back from findById but not from the apply path.
 */
package com.pelravik.omni.api.service;

import static com.pelravik.omni.api.util.DateUtil.isMesmaData;
import static com.pelravik.omni.api.util.DateUtil.isPassado;
import static com.pelravik.omni.api.util.DateUtil.maxDateTime;
import static com.pelravik.omni.api.util.DateUtil.setTimeByTimezone;
import static com.pelravik.omni.api.util.NullUtil.isNotNull;
import static com.pelravik.omni.api.util.NullUtil.isNotNullOrZero;

import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.enumeration.TipoUtilizacaoCupom;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Cliente;
import com.pelravik.omni.api.model.entity.CupomDeDesconto;
import com.pelravik.omni.api.model.entity.CupomUtilizado;
import com.pelravik.omni.api.model.entity.Empresa;
import com.pelravik.omni.api.model.projection.AutocompleteView;
import com.pelravik.omni.api.model.specification.builder.CupomDeDescontoSpecificationBuilder;
import com.pelravik.omni.api.repository.ClienteRepository;
import com.pelravik.omni.api.repository.CupomDeDescontoRepository;
import com.pelravik.omni.api.repository.CupomUtilizadoRepository;
import com.pelravik.omni.api.repository.EmpresaRepository;
import com.pelravik.omni.api.service.impl.BaseCrudService;
import com.pelravik.omni.api.util.CriteriaUtil;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CupomDeDescontoService implements BaseCrudService<CupomDeDesconto, Long> {

    @Autowired
    private ClienteRepository clienteRepository;

    @Autowired
    private CupomUtilizadoRepository cupomUtilizadoRepository;

    @Autowired
    private EmpresaRepository empresaRepository;

    @Autowired
    private CupomDeDescontoRepository repository;

    public List<AutocompleteView> searchByAutocomplete(Long empresaId, String searchTerm) {
        return repository.searchByAutoComplete(empresaId, searchTerm);
    }

    @Override
    @Transactional
    public void delete(Long id) throws ApiException {
        // An unknown id throws with the entity label and the id as message arguments.
        CupomDeDesconto entryToDelete = repository.findById(id).orElseThrow(
                () -> new ApiException("erro.entidade.nao.encontrado", "Cupom de Desconto", id.toString()));

        // Soft delete: the row stays, so findByIdAndExcluidoIsFalse no longer returns it while
        // findById and findById(id, empresaId) still do.
        entryToDelete.setExcluido(Boolean.TRUE);
        repository.save(entryToDelete);
    }

    @Override
    public Page<CupomDeDesconto> filter(String searchCriteria, int numeroPagina, List<String> sortBy,
            String sortDirection, Integer entriesByPage) {
        // The builder turns searchCriteria into a Specification, and CriteriaUtil turns the sort
        // fields and direction into orders. PageRequest.of takes a zero-based page and rejects a
        // negative page or a size below one. A null entriesByPage throws on unboxing.
        CupomDeDescontoSpecificationBuilder builder = new CupomDeDescontoSpecificationBuilder(
                searchCriteria);
        Specification<CupomDeDesconto> spec = builder.build();
        List<Sort.Order> orders = CriteriaUtil.makeOrderList(sortBy, sortDirection);
        Pageable pageable = PageRequest.of(numeroPagina, entriesByPage.intValue(), Sort.by(orders));

        return repository.findAll(spec, pageable);
    }

    @Override
    public List<CupomDeDesconto> findAll(Long empresaId) {
        return repository.findByEmpresaId(empresaId);
    }

    public List<CupomDeDesconto> findAllActive(Long empresaId) {
        return repository.findCurrentByEmpresaId(empresaId);
    }

    @Override
    public CupomDeDesconto findById(Long id) throws ApiException {
        return repository.findById(id).orElseThrow(
                () -> new ApiException("erro.entidade.nao.encontrado", "Cupom de Desconto", id.toString()));
    }

    public CupomDeDesconto findById(Long id, Long empresaId) throws ApiException {
        CupomDeDesconto cupom = repository.findById(id).orElseThrow(
                () -> new ApiException("erro.entidade.nao.encontrado", "Cupom de Desconto", id.toString()));

        // Long.equals compares values, so a null empresaId never matches and raises the not-linked
        // error.
        if (!cupom.getEmpresa().getId().equals(empresaId))
            throw new ApiException("erro.nao.vinculado", Entidade.CUPOM_DE_DESCONTO.getDescricao());

        return cupom;
    }

    public CupomDeDesconto obterCupomDeDesconto(Long empresaId, Long id, Long clienteId) throws ApiException {

        // A null or zero id is rejected before any query runs.
        if (!isNotNullOrZero(id)) {
            throw new ApiException("msg.erro.016");
        }

        // Excluded coupons count as not found here.
        CupomDeDesconto cupom = repository.findByIdAndExcluidoIsFalse(id).orElseThrow(
                () -> new ApiException("erro.entidade.nao.encontrado", "Cupom de Desconto",
                        id.toString()));
        if (!isNotNull(cupom)) {
            throw new ApiException("msg.erro.016");
        }
        if (!cupom.getEmpresa().getId().equals(empresaId))
            throw new ApiException("erro.nao.vinculado", Entidade.CUPOM_DE_DESCONTO.getDescricao());

        // The window is inclusive at both ends: the coupon is accepted until the last instant of
        // its end date, as the list of current coupons shows it.
        Long atual = new Date().getTime();
        Long inicio = cupom.getDataInicioValidade().getTime();
        // Example: with a start of the 1st and an end of the 10th, a request on the 10th at 18:00
        // passes, and one just after midnight on the 11th gets msg.erro.017.
        Long fim = maxDateTime(cupom.getDataFimValidade()).getTime();
        if (atual > fim || atual < inicio) {
            throw new ApiException("msg.erro.017");
        }

        // The customer is loaded only after the coupon checks, so an expired coupon reports
        // msg.erro.017 even when the customer id is unknown.
        Cliente cliente = clienteRepository.findById(clienteId).orElseThrow(
                () -> new ApiException("msg.erro.entidade.nao.encontrado", "Cliente",
                        clienteId.toString()));

        validarUtilizacaoDoCupomDeDesconto(cliente, cupom);

        return cupom;
    }

    private void validarUtilizacaoDoCupomDeDesconto(Cliente cliente, CupomDeDesconto cupom)
            throws ApiException {
        // Earlier uses are matched on coupon id, the customer's own company id and customer id.
        // With no earlier uses the loop does not run and the coupon is accepted.
        List<CupomUtilizado> cuponsUtilizados = cupomUtilizadoRepository
                .findByCupomIdAndEmpresaIdAndClienteId(cupom.getId(),
                        cliente.getEmpresa().getId(), cliente.getId());

        for (CupomUtilizado cupomUtilizado : cuponsUtilizados) {
            // UNICA rejects when an earlier use refers to a coupon with the same code and the same
            // start and end dates. A coupon whose usage type is neither UNICA nor DIARIA is not
            // checked against earlier uses.
            if (cupom.getTipoUtilizacao().equals(TipoUtilizacaoCupom.UNICA)) {
                if (cupom.getCodigo().equals(cupomUtilizado.getCupom().getCodigo())
                        && isMesmaData(cupom.getDataInicioValidade(),
                                cupomUtilizado.getCupom().getDataInicioValidade())
                        && isMesmaData(cupom.getDataFimValidade(),
                                cupomUtilizado.getCupom().getDataFimValidade())) {
                    throw new ApiException("msg.erro.022");
                }
            } else if (cupom.getTipoUtilizacao().equals(TipoUtilizacaoCupom.DIARIA)) {
                // The company is reloaded on each iteration to read its time zone. An unknown
                // company throws before the date is compared.
                Empresa empresa = empresaRepository.findById(cliente.getEmpresa().getId())
                        .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Empresa",
                        cliente.getEmpresa().getId().toString()));
                // DIARIA rejects when any earlier use falls on the same date as the value
                // setTimeByTimezone gives for the company's time zone.
                if (isMesmaData(cupomUtilizado.getDataHoraUsoDoCupom(),
                        setTimeByTimezone(empresa.getFusoHorario())))
                    throw new ApiException("msg.erro.070");
            }

        }
    }

    /**
     * The company is reloaded by id so the coupon refers to a stored Empresa. An unknown company
     * id throws after validation.
     */
    @Override
    @Transactional
    public void save(CupomDeDesconto cupom) throws ApiException {
        // validate runs first, so a missing Empresa or Empresa id fails with msg.erro.001 before
        // the company lookup below dereferences it.
        validate(cupom);
        cupom.setEmpresa(empresaRepository.findById(cupom.getEmpresa().getId())
                .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Empresa",
                        cupom.getEmpresa().getId().toString())));
        // A null or zero id means insert; any other id must already exist or the edit throws.
        if (isNotNullOrZero(cupom.getId())) {
            // Only the fields copied below change on edit. The stored codigo and Empresa are kept,
            // so the Empresa set on the incoming object above does not reach the saved row.
            CupomDeDesconto edit = repository.findById(cupom.getId())
                    .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado",
                            "Cupom de Desconto", cupom.getId().toString()));
            edit.setDataFimValidade(cupom.getDataFimValidade());
            edit.setDataInicioValidade(cupom.getDataInicioValidade());
            edit.setTipoDesconto(cupom.getTipoDesconto());
            edit.setTipoRegra(cupom.getTipoRegra());
            edit.setValorDesconto(cupom.getValorDesconto());
            edit.setValorRegraCupom(cupom.getValorRegraCupom());
            edit.setTipoUtilizacao(cupom.getTipoUtilizacao());
            // A null excluido counts as false, so sending false on an edit also restores a
            // soft-deleted coupon.
            edit.setExcluido(isNotNull(cupom.getExcluido()) ? cupom.getExcluido() : Boolean.FALSE);
            repository.save(edit);
        } else {
            // New coupons always start as not excluded, whatever the caller sent.
            cupom.setExcluido(false);
            repository.save(cupom);
        }
    }

    @Override
    public void validate(CupomDeDesconto cupom) throws ApiException {
        if (!isNotNull(cupom))
            throw new ApiException("msg.erro.001", "Cupom");
        if (!isNotNull(cupom.getCodigo()))
            throw new ApiException("msg.erro.001", "Código do Cupom");
        if (!isNotNull(cupom.getDataInicioValidade()))
            throw new ApiException("msg.erro.001", "Data inicial de validade do Cupom");
        if (!isNotNull(cupom.getDataFimValidade()))
            throw new ApiException("msg.erro.001", "Data final de validade do Cupom");
        if (isPassado(cupom.getDataFimValidade())) {
            throw new ApiException("msg.erro.069", "Data final de validade do Cupom");
        }
        if (!isNotNull(cupom.getTipoDesconto()))
            throw new ApiException("msg.erro.001", "Tipo de Desconto");
        if (!isNotNull(cupom.getTipoRegra()))
            throw new ApiException("msg.erro.001", "Tipo de Regra");
        if (!isNotNull(cupom.getValorDesconto()))
            throw new ApiException("msg.erro.001", "Valor do Desconto");
        if (!isNotNull(cupom.getValorRegraCupom()))
            throw new ApiException("msg.erro.001", "Valor da Regra");
        if (!isNotNull(cupom.getEmpresa()))
            throw new ApiException("msg.erro.001", "Empresa");
        if (!isNotNull(cupom.getEmpresa().getId()))
            throw new ApiException("msg.erro.001", "ID da Empresa");
    }

}
