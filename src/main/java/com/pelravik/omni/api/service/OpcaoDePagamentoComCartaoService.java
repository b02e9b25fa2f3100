/*
 * Manages card payment options per company. validate requires the fields and keeps the description
 * unique per function within a company among non-deleted options. save either copies the editable
 * fields onto the stored record or inserts a new one, and delete only flags the record as deleted.
 * Lookups come in two kinds: a plain fetch by id, used by save and delete, which also returns
 * deleted rows, and a company-scoped fetch that hides deleted rows and rejects options of another
 * company. Listing by company and paged filtering go through the repository.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.OpcaoDePagamentoComCartao;
import com.pelravik.omni.api.model.specification.builder.OpcaoDePagamentoComCartaoSpecificationBuilder;
import com.pelravik.omni.api.repository.OpcaoDePagamentoComCartaoRepository;
import com.pelravik.omni.api.service.impl.BaseCrudService;
import com.pelravik.omni.api.util.CriteriaUtil;
import com.pelravik.omni.api.util.NullUtil;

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
public class OpcaoDePagamentoComCartaoService implements BaseCrudService<OpcaoDePagamentoComCartao, Long> {

  @Autowired
  private OpcaoDePagamentoComCartaoRepository repository;

  @Override
  @Transactional
  public void delete(Long optionId) throws ApiException {
    // This is a soft delete: the row stays but is marked excluded, so findAll and the duplicate
    // counts in validate stop seeing it. Any failure, an unknown id included, is rethrown as the
    // same msg.erro.048 error without the original cause.
    try {
      OpcaoDePagamentoComCartao paymentOption = findById(optionId);
      paymentOption.setExcluida(true);
      repository.save(paymentOption);
    } catch (Exception e) {
      throw new ApiException("msg.erro.048", "Op\u00e7\u00e3o de Pagamento com Cart\u00e3o", "Pedido"); 
    }
  }

  @Override
  public Page<OpcaoDePagamentoComCartao> filter(String query, int page, List<String> sortFields, String sortDirection, Integer numberOfRegistersByPage) {
    // The query string becomes a JPA Specification and CriteriaUtil builds the sort orders. page
    // is the zero-based index that PageRequest expects.
    OpcaoDePagamentoComCartaoSpecificationBuilder builder = new OpcaoDePagamentoComCartaoSpecificationBuilder(query);
    Specification<OpcaoDePagamentoComCartao> spec = builder.build();
    List<Sort.Order> orders = CriteriaUtil.makeOrderList(sortFields, sortDirection);
    Pageable pageable = PageRequest.of(page, numberOfRegistersByPage, Sort.by(orders));
    return repository.findAll(spec, pageable);
  }

  @Override
  public List<OpcaoDePagamentoComCartao> findAll(Long companyId) {
    // Soft-deleted options are left out.
    return repository.findByEmpresaIdAndExcluidaIsFalse(companyId);
  }

  @Override
  public OpcaoDePagamentoComCartao findById(Long optionId) throws ApiException {
    return repository.findById(optionId)
      .orElseThrow(() -> new ApiException(
        "erro.entidade.nao.encontrada", 
        "Op\u00e7\u00e3o de Pagamento com Cart\u00e3o", 
        optionId.toString()));
  }

  public OpcaoDePagamentoComCartao findById(Long optionId, Long companyId) throws ApiException {
    OpcaoDePagamentoComCartao paymentOption = repository.findById(optionId)
      .orElseThrow(() -> new ApiException(
        "erro.entidade.nao.encontrada", 
        "Op\u00e7\u00e3o de Pagamento com Cart\u00e3o", 
        optionId.toString()));
    // A deleted option is reported with the same not-found error as an absent id, so callers
    // cannot tell the two apart.
    if (paymentOption.getExcluida()) {
      throw new ApiException(
        "erro.entidade.nao.encontrada", 
        "Op\u00e7\u00e3o de Pagamento com Cart\u00e3o", 
        paymentOption.getId().toString());
    }
    // An option that exists but belongs to another company raises a different error instead of
    // being returned.
    if (!paymentOption.getEmpresa().getId().equals(companyId)) {
      throw new ApiException("erro.nao.vinculada", Entidade.OPCAO_DE_PAGAMENTO_COM_CARTAO.getDescricao());
    }
    return paymentOption;
  }

  @Override
  @Transactional
  public void save(OpcaoDePagamentoComCartao entity) throws ApiException {
    validate(entity);
    // A non-null id means an edit. The stored row is loaded and only the fields below are copied,
    // so the excluded flag keeps its stored value.
    if (NullUtil.isNotNull(entity.getId())) {
      OpcaoDePagamentoComCartao edicao = findById(entity.getId());
      edicao.setDescricao(entity.getDescricao());
      edicao.setEmpresa(entity.getEmpresa());
      edicao.setFuncao(entity.getFuncao());
      // Null booleans from the request become false instead of being stored as null.
      edicao.setExclusivoDoVendedor(NullUtil.isNull(entity.getExclusivoDoVendedor()) ? false : entity.getExclusivoDoVendedor());
      edicao.setTemDetalhes(NullUtil.isNull(entity.getTemDetalhes()) ? false : entity.getTemDetalhes());
      edicao.setDescontoAplicado(entity.getDescontoAplicado());

      repository.save(edicao);
    } else {
      // New options always start as not deleted, whatever the request sent.
      entity.setExcluida(false);
      repository.save(entity);
    }
  }

  @Override
  public void validate(OpcaoDePagamentoComCartao opcao) throws ApiException {
    if (NullUtil.isNull(opcao)) throw new ApiException("msg.erro.001", "Op\u00e7\u00e3o de Pagamento com Cart\u00e3o");
    if (NullUtil.isNull(opcao.getDescricao())) throw new ApiException("msg.erro.001", "Descri\u00e7\u00e3o");
    if (NullUtil.isNull(opcao.getEmpresa())) throw new ApiException("msg.erro.001", "Empresa");
    // The company is checked before its id, so this check can never hit a null company.
    if (NullUtil.isNull(opcao.getEmpresa().getId())) throw new ApiException("msg.erro.001", "ID da Empresa");
    if (NullUtil.isNull(opcao.getFuncao())) throw new ApiException("msg.erro.001", "Fun\u00e7\u00e3o");

    // When editing, the count skips the option's own id. Editing option 5 while keeping its
    // description finds 0 matches, but taking the description and function of active option 7 in
    // the same company finds 1 and is rejected.
    if (NullUtil.isNotNullOrZero(opcao.getId())) {
      if (repository.countByDescricaoAndFuncaoAndIdNotAndEmpresaIdAndExcluidaIsFalse(
        opcao.getDescricao(), 
        opcao.getFuncao(), 
        opcao.getId(), 
        opcao.getEmpresa().getId()) > 0) {
        throw new ApiException("erro.entidade.existente.f", "Op\u00e7\u00e3o de Pagamento com Cart\u00e3o");
      }
    } else {
      // For a new option, any active option with the same description, function and company counts
      // as a duplicate.
      if (repository.countByDescricaoAndFuncaoAndEmpresaIdAndExcluidaIsFalse(
        opcao.getDescricao(), 
        opcao.getFuncao(), 
        opcao.getEmpresa().getId()) > 0) {
        throw new ApiException("erro.entidade.existente.f", "Op\u00e7\u00e3o de Pagamento com Cart\u00e3o");
      }
    }
  }
}
