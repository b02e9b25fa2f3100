/*
 * Looks up municipalities through the municipality repository in three ways: by autocomplete term,
 * by IBGE code, or by state plus name. Only these lookup methods use the repository.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Municipio;
import com.pelravik.omni.api.model.projection.AutocompleteView;
import com.pelravik.omni.api.repository.MunicipioRepository;
import com.pelravik.omni.api.service.impl.BaseCrudService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

@Service
public class MunicipioService implements BaseCrudService<Municipio, Long> {

  @Autowired
  private MunicipioRepository municipioRepository;

  @Override
  public void validate(Municipio entity) throws ApiException {
  }

  /**
   * Passes the term straight to the repository's autocomplete query and returns its projection
   * rows.
   */
  public List<AutocompleteView> searchByAutocomplete(Long empresaId, String searchTerm) {
    return municipioRepository.findByAutoComplete(searchTerm);
  }

  @Override
  public void save(Municipio entity) throws ApiException {
  }

  @Override
  public void delete(Long entityId) throws ApiException {
  }

  @Override
  public Page<Municipio> filter(String searchCriteria, int pageNumber, List<String> sortBy, String sortDirection, Integer entriesByPage) throws ApiException {
    return null;
  }

  @Override
  public List<Municipio> findAll(Long companyId) throws ApiException {
    return null;
  }

  /**
   * A missing code is an error, unlike in findByUfAndNome. The ApiException carries the entity
   * label and the code in braces, for example { Cód. IBGE 123 }.
   */
  public Municipio findByIbgeId(Long ibgeId) throws ApiException {
    return municipioRepository.findByIbgeId(ibgeId)
      .orElseThrow(() -> new ApiException(
        "erro.entidade.nao.encontrada", 
        "Munic\u00edpio", 
        "{ C\u00f3d. IBGE " + ibgeId + " }"
        ));
  }

  @Override
  public Municipio findById(Long entityId) throws ApiException {
    return null;
  }

  /**
   * Both fields match ignoring case, and no match gives null rather than an exception. The
   * repository takes the name first and the state second, the reverse of this method's parameters.
   */
  public Municipio findByUfAndNome(String uf, String nome) {
    return municipioRepository.findByNomeIgnoreCaseAndUfIgnoreCase(nome, uf).orElse(null);
  }
}
