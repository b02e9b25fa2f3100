/*
 * Manages customizations (Personalizacao) and their option values through two Spring Data
 * repositories. Most reads also attach the linked next customization, looked up by its id. Writes
 * run validate before persisting. Saving an existing record copies the incoming fields onto the
 * stored entity, then reconciles its values against the stored non-deleted ones, soft-deleting
 * those no longer sent. Deletion is soft as well: the customization and its values are flagged
 * excluido, and any non-deleted customization pointing to it as next has that link cleared.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Personalizacao;
import com.pelravik.omni.api.model.entity.ValorDaPersonalizacao;
import com.pelravik.omni.api.model.projection.AutocompleteView;
import com.pelravik.omni.api.model.specification.builder.PersonalizacaoSpecificationBuilder;
import com.pelravik.omni.api.repository.PersonalizacaoRepository;
import com.pelravik.omni.api.repository.ValorDaPersonalizacaoRepository;
import com.pelravik.omni.api.service.impl.BaseCrudService;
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
public class PersonalizacaoService implements BaseCrudService<Personalizacao, Long> {
	
	@Autowired
	private PersonalizacaoRepository repository;
	
	@Autowired
	private ValorDaPersonalizacaoRepository valorRepository;
	
	/**
	 * Reduces the repository count to a yes/no answer: a count of 0 gives false and any positive
	 * count gives true.
	 */
	public boolean customizationByCategoryHasSubProduct(Long categoryId) {
		return repository.countByCategoriaIdAndSubProdutoIsTrue(categoryId) > 0;
	}
	
	@Override
	@Transactional
	public void delete(Long id) throws ApiException {
		// Loads through findById(Long), which throws ApiException for an unknown id and replaces
		// the value set with the values fetched as non-deleted, so only those are flagged below.
		Personalizacao delete = findById(id);
		
		delete.getValoresDaPersonalizacao().forEach(valor -> valor.setExcluido(Boolean.TRUE));
		delete.setExcluido(Boolean.TRUE);
		
		repository.save(delete);
		
		// After the save, customizations chained to this one as their next step would point at a
		// deleted record, so their link is nulled and each is saved on its own.
		List<Personalizacao> customizations = repository.findByProximaPersonalizacaoIdAndExcluidoIsFalse(delete.getId());
		
		customizations.forEach(customization -> {
			customization.setProximaPersonalizacaoId(null);
			repository.save(customization);
		});
	}
	
	@Override
	public Page<Personalizacao> filter(String searchCriteria, int pageNumber, List<String> sortBy, String sortDirection, Integer entriesByPage) {
		// The builder parses searchCriteria into a JPA Specification, CriteriaUtil turns the sort
		// fields and direction into orders, and PageRequest.of treats pageNumber as zero-based.
		final PersonalizacaoSpecificationBuilder builder = new PersonalizacaoSpecificationBuilder(searchCriteria);
		final Specification<Personalizacao> spec = builder.build();
		
		final List<Sort.Order> orders = CriteriaUtil.makeOrderList(sortBy, sortDirection);		
		final Pageable pageable = PageRequest.of(
			pageNumber,
			entriesByPage,
			Sort.by(orders));
		
		Page<Personalizacao> datasource = repository.findAll(spec, pageable);
		// Each entry on the page gets its next customization resolved, which costs one extra
		// lookup per entry whose next id is non-zero.
		datasource.getContent().forEach(personalizacao -> personalizacao.setProximaPersonalizacao(getNextCustomization(personalizacao)));
		
		return datasource;
	}
	
	@Override
	public List<Personalizacao> findAll(final Long empresaId) {
		// Lists the company's customizations via their category relation and resolves each one's
		// next customization.
		final List<Personalizacao> personalizacoes = repository.findByCategoriaEmpresaId(empresaId);
		personalizacoes.forEach(personalizacao -> personalizacao.setProximaPersonalizacao(getNextCustomization(personalizacao)));
		
		return personalizacoes;
	}
	
	@Override
	public Personalizacao findById(Long id) throws ApiException {
		final Personalizacao personalizacao = repository.findById(id)
			.orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Personalização", id.toString()));
		
		// The loaded value collection is swapped for a fresh set filled from the value
		// repository's non-deleted query, with a further filter that drops any value whose
		// excluido flag is true.
		personalizacao.setValoresDaPersonalizacao(new HashSet<>());
		personalizacao.setProximaPersonalizacao(getNextCustomization(personalizacao));
		
		final List<ValorDaPersonalizacao> valores = valorRepository.findByPersonalizacaoIdAndExcluidoIsFalseOrderByDescricaoAsc(personalizacao.getId());
		valores.stream()
			.filter(valor -> !valor.getExcluido())
			.forEach(valor -> personalizacao.getValoresDaPersonalizacao().add(valor));
		
		return personalizacao;
	}
	
	/**
	 * Company-scoped lookup. A record whose category or company is null, or whose company id
	 * differs from empresaId, is reported as not found, exactly like an unknown id. Unlike
	 * findById(Long), it filters the entity's own value collection instead of querying the value
	 * repository.
	 */
	public Personalizacao findById(Long id, Long empresaId) throws ApiException {
		final Personalizacao personalizacao = repository.findById(id)
			.filter(p -> NullUtil.isNotNull(p.getCategoria()) && NullUtil.isNotNull(p.getCategoria().getEmpresa())
					&& p.getCategoria().getEmpresa().getId().equals(empresaId))
			.orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Personalização", id.toString()));
		
		personalizacao.setProximaPersonalizacao(getNextCustomization(personalizacao));
		final HashSet<ValorDaPersonalizacao> valores = new HashSet<>();
		personalizacao.getValoresDaPersonalizacao()
			.stream()
			.filter(valor -> !valor.getExcluido())
			.forEach(valor -> valores.add(valor));
			
		personalizacao.setValoresDaPersonalizacao(valores);
		
		return personalizacao;
	}
	
	@Override
	@Transactional
	public void save(Personalizacao customization) throws ApiException {
		// Validation runs first, so an invalid entity throws before anything is written.
		validate(customization);
		
		// A non-null, non-zero id means an edit: the stored entity is loaded and overwritten field
		// by field. A null or 0 id inserts the incoming object as it is.
		if (NullUtil.isNotNullOrZero(customization.getId())) {
			final Personalizacao edit = populateCustomization(customization);
			repository.save(edit);
			// The incoming values are attached to the managed entity after saving, because
			// populateCustomization copies no values and saveCustomizationValues reads them from
			// the object it is given.
			edit.setValoresDaPersonalizacao(customization.getValoresDaPersonalizacao());
			saveCustomizationValues(edit);
			
		} else {
			repository.save(customization);
			// Values are saved after the customization so that its id is assigned before they are
			// linked to it and looked up by it.
			saveCustomizationValues(customization);
		}
	}
	
	public List<AutocompleteView> searchByAutocomplete(Long empresaId, Long categoriaId, String descricao) throws ApiException {
		return repository.findByAutocomplete(empresaId, categoriaId, descricao);
	}
	
	@Override
	public void validate(Personalizacao entity) throws ApiException {
		if (StringUtil.isBlank(entity.getDescricao())) {
			throw new ApiException("msg.erro.001", "Descrição");
		}
			
		if (NullUtil.isNull(entity.getCategoria()) || NullUtil.isNullOrZero(entity.getCategoria().getId())) {
			throw new ApiException("msg.erro.001", "Categoria");
		}
		
		if (NullUtil.isNull(entity.getMultiOpcional())) {
			throw new ApiException("msg.erro.001", "Permite Selecionar mais de uma opção");
		}
		
		if (NullUtil.isNull(entity.getSubProduto())) {
			throw new ApiException("msg.erro.001", "É uma personalização de produtos?");
		}
		
			
		if (NullUtil.isNull(entity.getExcluido())) {
			throw new ApiException("msg.erro.001", "Excluído");
		}

		// For an edit, a customization may not name itself as its next one. For a new one, the
		// description must be unique, ignoring case, among the category's non-deleted
		// customizations.
		if (NullUtil.isNotNullOrZero(entity.getId())) {
			if (NullUtil.isNotNullOrZero(entity.getProximaPersonalizacaoId()) && entity.getId().equals(entity.getProximaPersonalizacaoId())) {
				throw new ApiException("msg.erro.105");
			}
			
			
		} else {
			final long existentCustomization = repository.countByCategoriaIdAndDescricaoIgnoreCaseAndExcluidoIsFalse(entity.getCategoria().getId(), entity.getDescricao());
			
			if (existentCustomization > 0L) {
				throw new ApiException("erro.entidade.existente.f", "Personalização");
			}
		}
		
		// A null or empty value set is rejected, with key msg.erro.042 when only one option may be
		// chosen and msg.erro.041 when several may.
		if (CollectionUtils.isEmpty(entity.getValoresDaPersonalizacao())) {
			throw new ApiException(!entity.getMultiOpcional() ? "msg.erro.042" : "msg.erro.041");	
		}
		
		if (!entity.getMultiOpcional()
				&& !entity.getSubProdutoFracionado()
				&& CollectionUtils.isEmpty(entity.getValoresDaPersonalizacao())) {
			throw new ApiException("msg.erro.042");			
		}
			
		// Sub-product values need only a product with a non-zero id and skip the description and
		// price checks. Other values need a description, plus a non-null valor unless
		// subProdutoFracionado is true.
		for (final ValorDaPersonalizacao valor : entity.getValoresDaPersonalizacao()) {
			if (entity.getSubProduto()) {
				if (NullUtil.isNull(valor.getEmFalta())) {
					valor.setEmFalta(false);
				}
				
				if (NullUtil.isNull(valor.getProduto()) || NullUtil.isNullOrZero(valor.getProduto().getId())) {
					throw new ApiException("msg.erro.001", "Produto");
				}
				
				continue;
			}
			
			if (StringUtil.isBlank(valor.getDescricao())) {		
				throw new ApiException("msg.erro.001", "Descrição");
			}
			
			if (!entity.getSubProdutoFracionado()
					&& (NullUtil.isNull(valor.getValor()))) {
						
				throw new ApiException("msg.erro.001", "Valor");
			}
		}
	}
	
	/**
	 * Returns null when the next id is null or 0, or when no record has that id, so callers get no
	 * exception from this lookup.
	 */
	private Personalizacao getNextCustomization(final Personalizacao personalizacao) {
		Personalizacao proximaPersonalizacao = null;
		
		if (NullUtil.isNotNullOrZero(personalizacao.getProximaPersonalizacaoId())) {
			proximaPersonalizacao = repository.findById(personalizacao.getProximaPersonalizacaoId()).orElse(null);
		}
		
		return proximaPersonalizacao;
	}
	
	/**
	 * Copies the editable fields onto the stored entity. The excluido, obrigatoria and
	 * quantitativa flags fall back to false when the incoming value is null, and the value
	 * collection is left untouched.
	 */
	private Personalizacao populateCustomization(final Personalizacao customization) throws ApiException {
		final Personalizacao edit = repository.findById(customization.getId())
			.orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Personalização", customization.getId().toString()));
		
		edit.setDescricao(customization.getDescricao());
		edit.setCategoria(customization.getCategoria());
		edit.setProximaPersonalizacaoId(NullUtil.isNotNull(customization.getProximaPersonalizacaoId()) ? customization.getProximaPersonalizacaoId() : null);
		edit.setMultiOpcional(customization.getMultiOpcional());
		edit.setSubProduto(customization.getSubProduto());
		edit.setSubProdutoFracionado(customization.getSubProdutoFracionado());
		edit.setQuantidadePermitida(customization.getQuantidadePermitida());
		edit.setQuantidadeMinimaPermitida(customization.getQuantidadeMinimaPermitida());
		edit.setExcluido(NullUtil.isNotNull(customization.getExcluido()) ? customization.getExcluido() : Boolean.FALSE);
		edit.setObrigatoria(NullUtil.isNotNull(customization.getObrigatoria()) ? customization.getObrigatoria() : Boolean.FALSE);
		edit.setQuantitativa(NullUtil.isNotNull(customization.getQuantitativa()) ? customization.getQuantitativa() : false);
		edit.setQuantidadeMinima(customization.getQuantidadeMinima());
		edit.setQuantidadeMaxima(customization.getQuantidadeMaxima());
		edit.setQuantidadeMaximaDeOpcoes(customization.getQuantidadeMaximaDeOpcoes());
		
		return edit;
	}
	
	@Transactional
	private void saveCustomizationValues(final Personalizacao customization) {
		final List<Long> currentValues = valorRepository.findByPersonalizacaoIdAndExcluidoIsFalseOrderByDescricaoAsc(customization.getId())
			.stream()
			.map(value -> value.getId())
			.collect(Collectors.toList());
		
		if (CollectionUtils.isEmpty(currentValues)) {
			customization.getValoresDaPersonalizacao().forEach(value -> {
				value.setPersonalizacao(customization);
				valorRepository.save(value);
			});
			
		} else {
			Set<Long> removeEntries = new HashSet<>();
			final Set<Long> ids = customization.getValoresDaPersonalizacao()
				.stream()
				.filter(value -> NullUtil.isNotNullOrZero(value.getId()))
				.map(value -> value.getId())
				.collect(Collectors.toSet());
			
			removeEntries = currentValues.stream().filter(id -> !ids.contains(id)).collect(Collectors.toSet());
			
			if (!CollectionUtils.isEmpty(removeEntries)) {
				removeEntries.forEach(valueId -> {
					ValorDaPersonalizacao value = valorRepository.findById(valueId).get();
					value.setExcluido(true);
					valorRepository.save(value);
				});
			}
			
			customization.getValoresDaPersonalizacao().forEach(value -> {
				if (NullUtil.isNull(value.getPersonalizacao()) || NullUtil.isNull(value.getPersonalizacao().getId())) {
					value.setPersonalizacao(customization);
					value.setExcluido(false);
				}
				
				valorRepository.save(value);
			});
		}
	}
	
}
