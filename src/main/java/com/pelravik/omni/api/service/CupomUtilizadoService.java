/*
 * Records and lists coupon uses, each tied to a company, a customer and a coupon. These rows are
 * what CupomDeDescontoService reads to enforce UNICA and DIARIA limits. save only inserts, and
 * delete removes the row outright rather than flagging it. Listing is per company or through a
 * paged Specification filter.
 */
package com.pelravik.omni.api.service;

import static com.pelravik.omni.api.util.NullUtil.isNotNull;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.CupomUtilizado;
import com.pelravik.omni.api.model.specification.builder.CupomUtilizadoSpecificationBuilder;
import com.pelravik.omni.api.repository.CupomUtilizadoRepository;
import com.pelravik.omni.api.service.impl.BaseCrudService;
import com.pelravik.omni.api.util.CriteriaUtil;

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
public class CupomUtilizadoService implements BaseCrudService<CupomUtilizado, Long> {

    @Autowired
    private CupomUtilizadoRepository cupomUtilizadoRepository;

    @Override
    @Transactional
    public void delete(Long id) throws ApiException {
        // The row is physically removed, so the coupon service's lookup of earlier uses no longer
        // finds it and the use stops counting toward the limits.
        cupomUtilizadoRepository.deleteById(id);
    }

    @Override
    public List<CupomUtilizado> findAll(Long empresaId) throws ApiException {
        // Newest records first, by descending id.
        return cupomUtilizadoRepository.findByEmpresaIdOrderByIdDesc(empresaId);
    }

    @Override
    public CupomUtilizado findById(Long id) throws ApiException {
        return cupomUtilizadoRepository.findById(id).orElseThrow(
                () -> new ApiException("erro.entidade.nao.encontrado", "Cupom Utilizado", id.toString()));
    }

    @Override
    @Transactional
    public void save(CupomUtilizado cupomUtilizado) throws ApiException {
        validate(cupomUtilizado);
        // Any non-null id is rejected, including zero, so a recorded use cannot be edited through
        // save.
        if (isNotNull(cupomUtilizado.getId()))
            throw new ApiException("msg.erro.049", "Cupom Utilizado");
        else
            cupomUtilizadoRepository.save(cupomUtilizado);

    }

    @Override
    public void validate(CupomUtilizado cupomUtilizado) throws ApiException {

        // Each object is checked before its id, so the id getters below never run on a null
        // reference. The first failure throws msg.erro.001 with its label.
        if (!isNotNull(cupomUtilizado.getEmpresa()))
            throw new ApiException("msg.erro.001", "Empresa");
        if (!isNotNull(cupomUtilizado.getEmpresa().getId()))
            throw new ApiException("msg.erro.001", "ID da Empresa");
        if (!isNotNull(cupomUtilizado.getCliente()))
            throw new ApiException("msg.erro.001", "Cliente");
        if (!isNotNull(cupomUtilizado.getCliente().getId()))
            throw new ApiException("msg.erro.001", "ID do Cliente");
        if (!isNotNull(cupomUtilizado.getCupom()))
            throw new ApiException("msg.erro.001", "Cupom de Desconto");
        if (!isNotNull(cupomUtilizado.getCupom().getId()))
            throw new ApiException("msg.erro.001", "ID do Cupom de Desconto");
    }

    @Override
    public Page<CupomUtilizado> filter(String searchCriteria, int pageNumber, List<String> sortBy,
            String sortDirection, Integer entriesByPage) {
        // Same paging rules as the coupon filter: zero-based page, and a null entriesByPage throws
        // on unboxing.
        CupomUtilizadoSpecificationBuilder builder = new CupomUtilizadoSpecificationBuilder(searchCriteria);
        Specification<CupomUtilizado> spec = builder.build();
        List<Sort.Order> orders = CriteriaUtil.makeOrderList(sortBy, sortDirection);
        Pageable pageable = PageRequest.of(pageNumber, entriesByPage.intValue(), Sort.by(orders));

        return cupomUtilizadoRepository.findAll(spec, pageable);
    }
}
