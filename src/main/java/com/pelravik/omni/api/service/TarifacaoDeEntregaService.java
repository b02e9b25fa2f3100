/*
 * Spring service for delivery fees set per neighbourhood and municipality for a company. It also
 * resolves the per-distance fee through the radius repository and lists the cities a company
 * serves. save relies on validate, which trims the neighbourhood and then rejects blank names,
 * missing municipality or company, duplicates, neighbourhoods listed as not served, and a missing
 * value, in that order. Edits load the stored row and overwrite only neighbourhood, municipality
 * and value.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Empresa;
import com.pelravik.omni.api.model.entity.MunicipioAtendido;
import com.pelravik.omni.api.model.entity.TarifaDeEntregaPorRaio;
import com.pelravik.omni.api.model.entity.TarifacaoDeEntrega;
import com.pelravik.omni.api.model.entity.dto.Option;
import com.pelravik.omni.api.model.specification.builder.TarifacaoDeEntregaSpecificationBuilder;
import com.pelravik.omni.api.repository.BairroNaoAtendidoRepository;
import com.pelravik.omni.api.repository.EmpresaRepository;
import com.pelravik.omni.api.repository.MunicipioAtendidoRepository;
import com.pelravik.omni.api.repository.TarifaDeEntregaPorRaioRepository;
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
public class TarifacaoDeEntregaService implements BaseCrudService<TarifacaoDeEntrega, Long> {

	@Autowired
	EmpresaRepository empresaRepository;
	
	@Autowired
	private TarifacaoDeEntregaRepository repository;
	
	/**
	 * Despite its name, this field holds the per-distance fee repository, and only
	 * getDeliveryFeeByDistance uses it.
	 */
	@Autowired
	private TarifaDeEntregaPorRaioRepository tarifacaoDeEntregaPorRaioRepository;
	
	@Autowired
	MunicipioAtendidoRepository municipioAtendidoRepository;
	
	@Autowired
	private BairroNaoAtendidoRepository bairroNaoAtendidoRepository;
	

	@Override
	@Transactional
	public void delete(Long id) throws ApiException {
		try {
			repository.deleteById(id);
		} catch (ConstraintViolationException | DataIntegrityViolationException ex) {
			// Integrity failures on delete become an ApiException with key msg.erro.048, as in the
			// per-distance fee service.
			throw new ApiException("msg.erro.048", "Tarifação de Entrega","Pedido");
		}
	}

	@Override
	public Page<TarifacaoDeEntrega> filter(String searchCriteria, int pageNumber, List<String> sortBy,
			String sortDirection, Integer entriesByPage) {
		TarifacaoDeEntregaSpecificationBuilder builder = new TarifacaoDeEntregaSpecificationBuilder(searchCriteria);
		Specification<TarifacaoDeEntrega> spec = builder.build();
		List<Sort.Order> orders = CriteriaUtil.makeOrderList(sortBy, sortDirection);
		// Page numbers start at zero, and a null entriesByPage fails on unboxing before the query
		// runs.
		Pageable pageable = PageRequest.of(pageNumber, entriesByPage, Sort.by(orders));
		return repository.findAll(spec, pageable);
	}

	@Override
	public List<TarifacaoDeEntrega> findAll(Long empresaId) throws ApiException {
		return repository.findByEmpresaId(empresaId);
	}

	/**
	 * Retorna a tarifação de entrega
	 * 
	 * @param id
	 * @return
	 * @throws ApiException
	 */
	@Override
	public TarifacaoDeEntrega findById(Long id) throws ApiException {
		return repository.findById(id).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Tarifação de Entrega", id.toString()));
	}

	/**
	 * Retorna a tarifação de entrega validando se a tarifação existe e
	 * pertence a empresa
	 * 
	 * @param id
	 * @param empresaId
	 * @return
	 * @throws ApiException
	 */
	public TarifacaoDeEntrega findById(Long id, Long empresaId) throws ApiException {
		// The not-found case is checked first. A fee that exists but belongs to another company
		// then fails with erro.nao.vinculada, and so does a null empresaId, because equals returns
		// false.
		TarifacaoDeEntrega deliveryFee = repository.findById(id).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Tarifação de Entrega", id.toString()));
		if(!deliveryFee.getEmpresa().getId().equals(empresaId)) {
			throw new ApiException("erro.nao.vinculada", Entidade.TARIFACAO_DE_ENTREGA.getDescricao());
		}
		return deliveryFee;
	}
	
	/**
	 * Retorna a tarifa de entrega por raio a ser aplicada a partir de uma distância.
	 * 
	 * @param companyId
	 * @param distance
	 * @return
	 */
	public TarifaDeEntregaPorRaio getDeliveryFeeByDistance(Long companyId, Integer distance) {
		// The repository result is returned as it comes, and nothing here throws when no fee
		// matches the distance.
		return tarifacaoDeEntregaPorRaioRepository.findByDistance(companyId, distance);
	}

	/**
	 * Lista as cidades atendidas por empresa
	 * 
	 * @param empresaId
	 * @return
	 */
	public List<Option> listCitiesByCompanyId(Long empresaId) throws ApiException {
		// The company's own city always comes first, followed by each served city in the order the
		// repository returns them. The list is not de-duplicated, so a served city that is also
		// the company's city appears twice. Each option carries the formatted name as its label
		// and the municipality id as a string.
		List<Option> options = new ArrayList<>();
		Empresa empresa = empresaRepository.findById(empresaId)
				.orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Empresa", empresaId.toString()));
		//-- adiciona a cidade onde está localizada a empresa
		options.add(new Option(empresa.getMunicipio().getMunicipioFormatado(), empresa.getMunicipio().getId().toString()));
		//-- adiciona os municipios atendidos pela empresa
		List<MunicipioAtendido> cidadesAtendidas = municipioAtendidoRepository.findByEmpresaIdOrderByMunicipioNome(empresaId);
		cidadesAtendidas.forEach(municipioAtendido -> {
			options.add(new Option(municipioAtendido.getMunicipio().getMunicipioFormatado(), municipioAtendido.getMunicipio().getId().toString()));
		});
		return options;
	}

	@Override
	@Transactional
	public void save(TarifacaoDeEntrega tarifacao) throws ApiException {
		validate(tarifacao);
		//-- remove espaços
		tarifacao.setBairro(tarifacao.getBairro().trim());
		if (NullUtil.isNotNullOrZero(tarifacao.getId())) {
			// findById throws if the id is unknown. The stored company is kept because only
			// neighbourhood, municipality and value are copied.
			TarifacaoDeEntrega edicao = findById(tarifacao.getId());
			edicao.setBairro(tarifacao.getBairro());
			edicao.setMunicipio(tarifacao.getMunicipio());
			edicao.setValor(tarifacao.getValor());
			repository.save(edicao);
		} else {
			repository.save(tarifacao);
		}
	}

	@Override
	public void validate(TarifacaoDeEntrega tarifacao) throws ApiException {
		if (NullUtil.isNull(tarifacao)) {
			throw new ApiException("msg.erro.001", "Tarifação de Entrega");
		}

		// The blank check runs before the trim, so a name made only of spaces is rejected rather
		// than saved as an empty string.
		if (StringUtil.isBlank(tarifacao.getBairro())) {
			throw new ApiException("msg.erro.001", "Bairro");
		}
		tarifacao.setBairro(tarifacao.getBairro().trim());

		if (NullUtil.isNull(tarifacao.getMunicipio())) {
			throw new ApiException("msg.erro.001", "Município");
		}

		if (NullUtil.isNull(tarifacao.getEmpresa())) {
			throw new ApiException("msg.erro.001", "Empresa");
		}
		

		// Duplicates are counted on the trimmed name, and the count methods' names ask for a
		// case-ignoring match. For example, "Centro " is trimmed to "Centro" and then clashes with
		// an existing "centro" in the same city and company. An edit also passes its own id to the
		// query.
		if (NullUtil.isNotNullOrZero(tarifacao.getId())) {
			if (repository.countByIdNotAndMunicipioIdAndEmpresaIdAndBairroIgnoreCase(tarifacao.getId(),
					tarifacao.getMunicipio().getId(), tarifacao.getEmpresa().getId(), tarifacao.getBairro()) > 0) {
				throw new ApiException("erro.entidade.existente.f", "Tarifação de Entrega");
			}
		} else {
			if (repository.countByEmpresaIdAndMunicipioIdAndBairroIgnoreCase(tarifacao.getEmpresa().getId(),
					tarifacao.getMunicipio().getId(), tarifacao.getBairro()) > 0) {
				throw new ApiException("erro.entidade.existente.f", "Tarifação de Entrega");
			}
		}
		
		// A neighbourhood registered as not served for this company and municipality cannot get a
		// fee. The error message includes the neighbourhood name.
		if(bairroNaoAtendidoRepository.countByEmpresaAndBairroAndMunicipio(tarifacao.getEmpresa().getId(), tarifacao.getMunicipio().getId(), tarifacao.getBairro()) > 0) {
			throw new ApiException("msg.erro.171", tarifacao.getBairro(), "bairros não atendidos");
		}

		// Value is checked last, so a missing value is reported only after the duplicate and
		// not-served checks pass.
		if (NullUtil.isNull(tarifacao.getValor())) {
			throw new ApiException("msg.erro.001", "Valor");
		}
	}


	
}
