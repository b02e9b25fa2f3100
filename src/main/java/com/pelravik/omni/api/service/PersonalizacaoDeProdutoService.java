/*
 * Serves product customizations (PersonalizacaoDeProduto) and their option values, scoped to a
 * company, with deletion done by setting excluido flags. Reads either filter the loaded values in
 * memory or query the value repository directly; they drop values flagged excluido and, for the
 * catalog, also those flagged emFalta. save validates, writes the customization (copying fields
 * onto the stored row when editing), then reconciles its values through saveCustomizationValues,
 * which soft-deletes stored values that were not sent. get and delete check company ownership
 * through the customization's product, and filter adds the same condition to its query.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.PersonalizacaoDeProduto;
import com.pelravik.omni.api.model.entity.Produto;
import com.pelravik.omni.api.model.entity.ValorDaPersonalizacao;
import com.pelravik.omni.api.model.specification.builder.PersonalizacaoDeProdutoSpecificationBuilder;
import com.pelravik.omni.api.repository.PersonalizacaoDeProdutoRepository;
import com.pelravik.omni.api.repository.ProdutoRepository;
import com.pelravik.omni.api.repository.ValorDaPersonalizacaoRepository;
import com.pelravik.omni.api.resource.impl.BaseCrudResource;
import com.pelravik.omni.api.util.CriteriaUtil;
import com.pelravik.omni.api.util.NullUtil;
import com.pelravik.omni.api.util.StringUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class PersonalizacaoDeProdutoService implements BaseCrudResource<PersonalizacaoDeProduto, Long>{

    @Autowired private PersonalizacaoDeProdutoRepository repository;
    @Autowired private ProdutoRepository productRepository;
    @Autowired private ValorDaPersonalizacaoRepository valueRepository;

    /**
     * The loaded value set is replaced by a copy without excluded values, so callers such as
     * delete see only live values.
     */
    public PersonalizacaoDeProduto findById(Long id) throws ApiException {
        PersonalizacaoDeProduto customization = repository.findById(id).orElseThrow(() ->
                new ApiException("erro.entidade.nao.encontrado", "Personalização", id.toString())
        );

        customization.setValoresDaPersonalizacao(customization.getValoresDaPersonalizacao()
                .stream().filter(value -> !value.getExcluido()).collect(Collectors.toSet())
        );

        return customization;
    }

    /**
     * For the catalog, each customization keeps only values that are neither excluded nor out of
     * stock (emFalta). For example, values A (active), B (excluido) and C (emFalta) leave just A.
     */
    public List<PersonalizacaoDeProduto> findByProductIdToCatalog(Long productId) throws ApiException {
        List<PersonalizacaoDeProduto> customizations = repository.findByProdutoIdAndExcluidoIsFalseOrderByOrdem(productId);

        customizations.stream().forEach(customization -> {
            Set<ValorDaPersonalizacao> activeValues = customization.getValoresDaPersonalizacao().stream()
                    .filter(value -> !value.getExcluido() && !value.getEmFalta())
                    .collect(Collectors.toSet());

            customization.setValoresDaPersonalizacao(activeValues);
        });

        return customizations;
    }

    public List<ValorDaPersonalizacao> findByProductCustomizationIdToCatalog(Long productCustomizationId) {
        return valueRepository.findByPersonalizacaoDeProdutoIdAndExcluidoIsFalseAndEmFaltaIsFalse(productCustomizationId);
    }

    @Override
    @Transactional
    public void delete(Long empresaId, Long id) throws ApiException {
        // Going through findById means a missing id throws ApiException, and only values not
        // already excluded get flagged below. A customization from another company gets the same
        // not-found error as a missing one.
        PersonalizacaoDeProduto delete = findById(id);
        if (!belongsTo(empresaId, delete)) {
            throw new ApiException("erro.entidade.nao.encontrado", "Personalização", id.toString());
        }
        delete.setExcluido(Boolean.TRUE);
        delete.getValoresDaPersonalizacao().forEach(valor -> valor.setExcluido(Boolean.TRUE));

        repository.save(delete);
    }

    @Override
    public Page<PersonalizacaoDeProduto> filter(Long companyId, String search, Integer pageNumber, List<String> sortBy, String sortDirection, Integer entriesByPage) throws ApiException {
        PersonalizacaoDeProdutoSpecificationBuilder builder = new PersonalizacaoDeProdutoSpecificationBuilder(search);
        // The search-based specification is ANDed with a join from customization to product to
        // company, so results are limited to companyId.
        Specification<PersonalizacaoDeProduto> spec = Specification.where(builder.build())
                .and((root, query, cb) -> cb.equal(root.get("produto").get("empresa").get("id"), companyId));

        List<Sort.Order> orders = CriteriaUtil.makeOrderList(sortBy, sortDirection);
        // pageNumber is zero-based, as PageRequest expects: for example, 2 with entriesByPage 10
        // returns rows 20 to 29. PageRequest.of throws IllegalArgumentException for a negative
        // page or a size below one.
        Pageable pageable = PageRequest.of(pageNumber, entriesByPage,  Sort.by(orders));

        Page<PersonalizacaoDeProduto> datasource = repository.findAll(spec, pageable);
        return datasource;
    }

    @Override
    public PersonalizacaoDeProduto get(Long empresaId, Long id) throws ApiException {
        PersonalizacaoDeProduto customization = repository.findById(id).orElseThrow(() ->
                new ApiException("erro.entidade.nao.encontrada", "Personalização de Produto", id.toString())
        );
        // Missing and foreign customizations raise the same message, so a caller cannot tell
        // whether the id exists for another company.
        if (!belongsTo(empresaId, customization)) {
            throw new ApiException("erro.entidade.nao.encontrada", "Personalização de Produto", id.toString());
        }
        return customization;
    }

    /**
     * Returns false whenever the product, its company or empresaId is null, so incomplete data is
     * treated as not owned.
     */
    private boolean belongsTo(Long empresaId, PersonalizacaoDeProduto customization) {
        return customization.getProduto() != null && customization.getProduto().getEmpresa() != null
                && empresaId != null && empresaId.equals(customization.getProduto().getEmpresa().getId());
    }

    @Override
    public List<PersonalizacaoDeProduto> list(Long empresaId) throws ApiException {
        // Unlike the catalog lookups, this derived query carries no Excluido condition.
        return repository.findByProdutoEmpresaId(empresaId);
    }

    @Override
    @Transactional
    public void save(Long empresaId, PersonalizacaoDeProduto customization) throws ApiException {
        validate(customization);
        // Editing copies the incoming fields onto the stored row first; the incoming value set is
        // then attached to that row, so saveCustomizationValues links values to the loaded entity.
        // Saving the customization before reconciling matters for new rows, which need an id for
        // the value lookup and the back reference.
        if (NullUtil.isNotNullOrZero(customization.getId())) {
            PersonalizacaoDeProduto edit = populateCustomizationProduct(customization);
            repository.save(edit);

            edit.setValoresDaPersonalizacao(customization.getValoresDaPersonalizacao());
            saveCustomizationValues(edit);
        } else {
            repository.save(customization);

            saveCustomizationValues(customization);
        }
    }

    /**
     * The null check on multiOpcional must stay before the values check. That check unboxes
     * multiOpcional to pick msg.erro.042 when only one option may be chosen and msg.erro.041
     * otherwise.
     */
    public void validate(PersonalizacaoDeProduto entity) throws ApiException {
        if (StringUtil.isBlank(entity.getDescricao())) {
            throw new ApiException("msg.erro.001", "Descrição");
        }
        if (NullUtil.isNull(entity.getMultiOpcional())) {
            throw new ApiException("msg.erro.001", "Permite Selecionar mais de uma opção");
        }
        if (NullUtil.isNull(entity.getExcluido())) {
            throw new ApiException("msg.erro.001", "Excluído");
        }
        if (CollectionUtils.isEmpty(entity.getValoresDaPersonalizacao())) {
            throw new ApiException(
                    !entity.getMultiOpcional() ? "msg.erro.042" : "msg.erro.041"
            );
        }
    }

    @Override
    public void update(Long empresaId, PersonalizacaoDeProduto entity) throws ApiException {
    }

    @Transactional
    private void saveCustomizationValues(PersonalizacaoDeProduto customization){
        // Holds the ids of the values currently stored and not excluded. For a customization saved
        // just now this is empty, so the first branch applies.
        List<Long> currentValues = valueRepository.findByPersonalizacaoDeProdutoIdAndExcluidoIsFalseOrderByDescricaoAsc(customization.getId())
            .stream().map(value -> value.getId()).collect(Collectors.toList());

        if (CollectionUtils.isEmpty(currentValues)) {
            customization.getValoresDaPersonalizacao().forEach( value -> {
                value.setPersonalizacaoDeProduto(customization);
                value.setExcluido(false);
                valueRepository.save(value);
            });
        } else {
            Set<Long> removeEntries = new HashSet<>();
            // Only incoming values with a non-zero id can match stored ones; new values have no id
            // and are left out of this set.
            Set<Long> ids = customization.getValoresDaPersonalizacao().stream()
                    .filter(value -> NullUtil.isNotNullOrZero(value.getId()))
                    .map(value -> value.getId()).collect(Collectors.toSet());

            // Stored ids absent from the request are soft-deleted. For example, stored {1, 2, 3}
            // and incoming ids {2, 3} plus one new value give {1}.
            removeEntries = currentValues.stream().filter(id -> !ids.contains(id)).collect(Collectors.toSet());

            if (!CollectionUtils.isEmpty(removeEntries)){
                removeEntries.forEach( valueId -> {
                    ValorDaPersonalizacao value = valueRepository.findById(valueId).get();
                    value.setExcluido(true);
                    valueRepository.save(value);
                });
            }

            // Values whose getPersonalizacao() is null get the back reference and a cleared
            // excluido flag; others are saved with the flags they arrived with.
            customization.getValoresDaPersonalizacao().forEach( value -> {
                if (NullUtil.isNull( value.getPersonalizacao())) {
                    value.setPersonalizacaoDeProduto(customization);
                    value.setExcluido(false);
                }
                valueRepository.save(value);
            });
        }
    }

    /**
     * Loads the stored customization and overwrites its fields from the request. excluido,
     * obrigatorio and quantitativa default to false when null, and other fields are copied as
     * sent, nulls included.
     */
    private PersonalizacaoDeProduto populateCustomizationProduct(PersonalizacaoDeProduto customization) throws ApiException{
        PersonalizacaoDeProduto edit = repository.findById(customization.getId()).orElseThrow(() ->
                new ApiException("erro.entidade.nao.encontrada", "Personalização de Produto", customization.getId().toString())
        );

        edit.setDescricao(customization.getDescricao());
        edit.setExcluido(NullUtil.isNotNull(customization.getExcluido())? customization.getExcluido() : Boolean.FALSE);
        edit.setMultiOpcional(customization.getMultiOpcional());
        edit.setObrigatorio(NullUtil.isNotNull(customization.getObrigatorio())? customization.getObrigatorio() : Boolean.FALSE);
        edit.setOrdem(customization.getOrdem());
        // The product is reloaded by the incoming product id; Optional.get throws
        // NoSuchElementException if it does not exist.
        edit.setProduto(productRepository.findById(customization.getProduto().getId()).get());
        edit.setQtdeMinimaPermitida(customization.getQtdeMinimaPermitida());
        edit.setQtdePermitida(customization.getQtdePermitida());
        edit.setQuantitativa(NullUtil.isNotNull(customization.getQuantitativa())? customization.getQuantitativa() : false);
        edit.setQuantidadeMinima(customization.getQuantidadeMinima());
        edit.setQuantidadeMaxima(customization.getQuantidadeMaxima());
        edit.setQuantidadeMaximaDeOpcoes(customization.getQuantidadeMaximaDeOpcoes());

        return edit;
    }

}
