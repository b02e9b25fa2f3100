/*
 * Keeps, per company and municipality, the names of neighborhoods that a company does not serve,
 * behind the shared CRUD service contract. Every save runs validate first. validate checks the
 * required fields, rejects a name already registered for the same company and municipality, and
 * rejects a name that already has a delivery fee entry. save then trims the name and either
 * updates the stored row or inserts the new one. Paged queries go through a specification built
 * from a search string, and the two-argument findById adds a company ownership check.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.BairroNaoAtendido;
import com.pelravik.omni.api.model.entity.Empresa;
import com.pelravik.omni.api.model.entity.dto.Option;
import com.pelravik.omni.api.model.specification.builder.BairroNaoAtendidoSpecificationBuilder;
import com.pelravik.omni.api.repository.BairroNaoAtendidoRepository;
import com.pelravik.omni.api.repository.EmpresaRepository;
import com.pelravik.omni.api.repository.MunicipioAtendidoRepository;
import com.pelravik.omni.api.repository.TarifacaoDeEntregaRepository;
import com.pelravik.omni.api.service.impl.BaseCrudService;
import com.pelravik.omni.api.util.CriteriaUtil;
import com.pelravik.omni.api.util.NullUtil;
import com.pelravik.omni.api.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import javax.validation.ConstraintViolationException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class BairroNaoAtendidoService implements BaseCrudService<BairroNaoAtendido, Long> {
	@Autowired
	EmpresaRepository empresaRepository;
	@Autowired
	BairroNaoAtendidoRepository repository;
	@Autowired
	MunicipioAtendidoRepository municipioAtendidoRepository;
	@Autowired
	private TarifacaoDeEntregaRepository tarifacaoDeEntregaRepository;

	@Override
	@Transactional
	public void delete(Long id) throws ApiException {
		try {
			// flush forces the delete to run inside the try. A constraint violation from a
			// referencing row is therefore raised here and turned into an ApiException, instead of
			// surfacing later at commit, outside the catch.
			repository.deleteById(id);
			repository.flush();
		} catch (ConstraintViolationException | DataIntegrityViolationException e) {
			throw new ApiException("msg.erro.048", "Bairro não Atendido", "Pedido");
		}
	}

	@Override
	public Page<BairroNaoAtendido> filter(String searchCriteria, int pageNumber, List<String> sortBy,
			String sortDirection, Integer entriesByPage) throws ApiException {
		BairroNaoAtendidoSpecificationBuilder builder = new BairroNaoAtendidoSpecificationBuilder(searchCriteria);
		Specification<BairroNaoAtendido> spec = builder.build();
		List<Sort.Order> orders = CriteriaUtil.makeOrderList(sortBy, sortDirection);
		// Page numbers are zero-based. A null entriesByPage fails on unboxing, and PageRequest
		// rejects a size below one.
		Pageable pageable = PageRequest.of(pageNumber, entriesByPage, Sort.by(orders));
		return repository.findAll(spec, pageable);
	}

	@Override
	public List<BairroNaoAtendido> findAll(Long empresaId) throws ApiException {
		return repository.findByEmpresaId(empresaId);
	}

	@Override
	public BairroNaoAtendido findById(Long id) throws ApiException {
		return repository.findById(id).orElseThrow(
				() -> new ApiException("erro.entidade.nao.encontrado", "Bairro não Atendido", id.toString()));
	}

	public BairroNaoAtendido findById(Long id, Long empresaId) throws ApiException {
		BairroNaoAtendido neighborhood = repository.findById(id).orElseThrow(
				() -> new ApiException("erro.entidade.nao.encontrado", "Bairro não Atendido", id.toString()));
		// Not-found is reported before ownership. For example, a record owned by company 5 and
		// requested with empresaId 7 exists, so it reaches this check and fails with
		// erro.nao.vinculado.
		if (!neighborhood.getEmpresa().getId().equals(empresaId)) {
			throw new ApiException("erro.nao.vinculado", Entidade.BAIRRO_NAO_ATENDIDO.getDescricao());
		}
		return neighborhood;
	}

	public List<Option> listCitiesByCompanyId(Long companyId) throws ApiException {
		List<Option> options = new ArrayList<>();
		Empresa empresa = empresaRepository.findById(companyId).orElseThrow(
				() -> new ApiException("erro.entidade.nao.encontrada", "Empresa", companyId.toString()));
		// The company's own municipality always comes first, followed by the served municipalities
		// ordered by name. Nothing removes duplicates, so a municipality present in both lists
		// appears twice. Option values are the municipality ids as strings.
		options.add(new Option(empresa.getMunicipio().getMunicipioFormatado(), empresa.getMunicipio().getId().toString()));
		municipioAtendidoRepository.findByEmpresaIdOrderByMunicipioNome(companyId).forEach(municipioAtendido -> {
			options.add(new Option(municipioAtendido.getMunicipio().getMunicipioFormatado(),
					municipioAtendido.getMunicipio().getId().toString()));
		});
		return options;
	}

	@Override
	@Transactional
	public void save(BairroNaoAtendido bairro) throws ApiException {
		validate(bairro);
		// The name is stored trimmed, so " Centro " is saved as "Centro".
		bairro.setNome(bairro.getNome().trim());
		if (NullUtil.isNotNullOrZero(bairro.getId())) {
			// Edit copies only the name and municipality onto the loaded row, so the company and
			// any other fields keep their stored values. An id with no row throws not-found.
			BairroNaoAtendido edicao = findById(bairro.getId());
			edicao.setNome(bairro.getNome());
			edicao.setMunicipio(bairro.getMunicipio());
			repository.save(edicao);
		} else {
			repository.save(bairro);
		}
	}

	@Override
	public void validate(BairroNaoAtendido bairro) throws ApiException {
		if (NullUtil.isNull(bairro)) {
			throw new ApiException("msg.erro.001", "Bairro não Atendido");
		}
		if (StringUtil.isBlank(bairro.getNome())) {
			throw new ApiException("msg.erro.001", "Nome");
		}
		if (NullUtil.isNull(bairro.getMunicipio())) {
			throw new ApiException("msg.erro.001", "Município");
		}
		// The company must be present with a non-zero id because both duplicate checks and the
		// delivery fee check query by it.
		if (NullUtil.isNull(bairro.getEmpresa()) || NullUtil.isNullOrZero(bairro.getEmpresa().getId())) {
			throw new ApiException("msg.erro.001", "Empresa");
		}
		// On edit, the count excludes the record's own id, so saving a record with its name
		// unchanged does not collide with itself.
		if (NullUtil.isNotNullOrZero(bairro.getId())) { // Edicao
			if (repository.countByIdNotAndEmpresaIdAndMunicipioIdAndNome(bairro.getId(), bairro.getEmpresa().getId(),
					bairro.getMunicipio().getId(), bairro.getNome()) > 0) {
				throw new ApiException("erro.entidade.existente.m", "Bairro não Atendido");
			}
		} else { // Criacao
			if (repository.checkIfNeighborhoodExists(bairro.getEmpresa().getId(), bairro.getMunicipio().getId(),
					bairro.getNome()) > 0) {
				throw new ApiException("erro.entidade.existente.m", "Bairro não Atendido");
			}
		}
		// This check runs for both create and edit. A neighborhood that already has a delivery fee
		// for this company and municipality, matched ignoring case, cannot also be marked as not
		// served.
		if (this.tarifacaoDeEntregaRepository.countByEmpresaIdAndMunicipioIdAndBairroIgnoreCase(
				bairro.getEmpresa().getId(), bairro.getMunicipio().getId(), bairro.getNome()) > 0) {
			throw new ApiException("msg.erro.171", bairro.getNome(), "taxas de entrega");
		}
	}
}
