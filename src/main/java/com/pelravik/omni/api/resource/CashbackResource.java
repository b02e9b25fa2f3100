/*
 * Exposes the cashback wallet over HTTP. One POST creates a customer's wallet for a company, and
 * three GETs read the wallet or its statement entries (ExtratoDeCashback). Each handler passes its
 * path and query values straight to CashbackService and returns the result unchanged. Every
 * endpoint requires the oauth2 read scope plus a cashback authority: EDITAR for creation and
 * LISTAR for reads.
 */
package com.pelravik.omni.api.resource;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Cashback;
import com.pelravik.omni.api.model.entity.ExtratoDeCashback;
import com.pelravik.omni.api.service.CashbackService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/cashbacks/{companyId}")
public class CashbackResource {

	@Autowired
	private CashbackService service;

	@PostMapping("/create-wallet/{customerId}")
	@PreAuthorize(value = "hasAuthority('ROLE_CASHBACK_EDITAR') and #oauth2.hasScope('read')")
	public Cashback createCashbackWallet(@PathVariable Long companyId, @PathVariable Long customerId) throws ApiException {
		return service.createCustomerWallet(companyId, customerId);
	}

	@GetMapping("/{customerId}")
	@PreAuthorize(value = "hasAuthority('ROLE_CASHBACK_LISTAR') and #oauth2.hasScope('read')")
	public Cashback get(@PathVariable Long companyId, @PathVariable Long customerId) {
		return service.findByCustomer(companyId, customerId);
	}

	/**
	 * The wallet is addressed here by its own cashbackId, so the companyId in the mapped path is
	 * matched but not read.
	 */
	@GetMapping("/{cashbackId}/list")
	@PreAuthorize(value = "hasAuthority('ROLE_CASHBACK_LISTAR') and #oauth2.hasScope('read')")
	public List<ExtratoDeCashback> listCashbackExtract(@PathVariable Long cashbackId){
		return service.findAllExtractByCashback(cashbackId);
	}

	@GetMapping("/{cashbackId}/list/from-60-days")
	@PreAuthorize(value = "hasAuthority('ROLE_CASHBACK_LISTAR') and #oauth2.hasScope('read')")
	public Page<ExtratoDeCashback> listCashbackExtractFromLast60Days(@PathVariable Long cashbackId,
			@RequestParam Integer pageNumber, @RequestParam String sortDirection,
			@RequestParam List<String> sortBy, @RequestParam Integer entriesByPage){
		// pageNumber, sortDirection and entriesByPage are passed on in that order. All four query
		// parameters must be present, because @RequestParam is required by default and Spring
		// rejects the request before this runs.
		return service.listCashbackExtractFromLast60Days(cashbackId, pageNumber, sortDirection, entriesByPage);
	}

}
