/*
 * Stores MAC address entities and looks them up by their address value. Saving first searches for
 * a stored row with the same address and inserts only when none is found, so a repeated address
 * leaves the existing row as it is. findByMacAddress gives the stored entity, or null when the
 * address is unknown.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.EnderecoMac;
import com.pelravik.omni.api.repository.EnderecoMacRepository;
import com.pelravik.omni.api.service.impl.BaseCrudService;
import com.pelravik.omni.api.util.NullUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class EnderecoMacService implements BaseCrudService<EnderecoMac, Long> {

	@Autowired
	private EnderecoMacRepository repository;

	@Override
	@Transactional
	public void save(EnderecoMac macAddress) throws ApiException {

		// The lookup is by address value, not by id. An incoming entity whose address is already
		// stored is dropped without an error, and none of its other fields are written.
		EnderecoMac edit = repository.findByEnderecoMac(macAddress.getEnderecoMac()).orElse(null);
		if (NullUtil.isNull(edit))
			repository.save(macAddress);
	}

	@Override
	public void validate(EnderecoMac entity) throws ApiException {

	}

	@Override
	public EnderecoMac findById(Long id) throws ApiException {

		return null;
	}

	@Override
	public List<EnderecoMac> findAll(Long empresaId) throws ApiException {

		return null;
	}

	@Override
	public Page<EnderecoMac> filter(String searchCriteria, int pageNumber, List<String> sortBy, String sortDirection,
			Integer entriesByPage) throws ApiException {

		return null;
	}

	@Override
	public void delete(Long id) throws ApiException {

	}

	public EnderecoMac findByMacAddress(String macAddress) throws ApiException {

		// Absence is reported as null rather than as an exception, so callers must check the
		// result before using it.
		return repository.findByEnderecoMac(macAddress).orElse(null);
	}

}
