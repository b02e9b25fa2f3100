/*
 * Stores company messages (Recado). When a message is saved with status ENVIADO, it is pushed to
 * every device token of its company through PushNotificationService, using the company's server
 * key. save validates the message, resolves the company, and stamps times in the company's time
 * zone. It then updates the stored record or inserts the new one, and only after that sends. The
 * remaining methods cover delete, repository lookups, a company-scoped lookup and a
 * criteria-driven paged search.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.enumeration.SituacaoDoRecado;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Empresa;
import com.pelravik.omni.api.model.entity.Recado;
import com.pelravik.omni.api.model.specification.builder.RecadoSpecificationBuilder;
import com.pelravik.omni.api.repository.EmpresaRepository;
import com.pelravik.omni.api.repository.RecadoRepository;
import com.pelravik.omni.api.repository.TokenRepository;
import com.pelravik.omni.api.service.impl.BaseCrudService;
import com.pelravik.omni.api.util.CriteriaUtil;
import com.pelravik.omni.api.util.DateUtil;
import com.pelravik.omni.api.util.NullUtil;
import com.fasterxml.jackson.core.JsonProcessingException;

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
public class RecadoService implements BaseCrudService<Recado, Long> {

	@Autowired
	private EmpresaRepository empresaRepository;
	
	@Autowired
	private TokenRepository fcmTokenRepository;
	
	@Autowired
	private PushNotificationService pushService;
	
	@Autowired
	private RecadoRepository recadoRepository;
	
	@Override
	@Transactional
	public void delete (Long id) throws ApiException {
		recadoRepository.deleteById(id);
	}
	
	/**
	 * The company is loaded again so that its current server key is used, and it must exist even
	 * when the token list is empty. Each token gets its own enviarRecado call.
	 */
	public void enviarPushNotification(Recado recado, List<String> tokens) throws ApiException, JsonProcessingException {
		Empresa empresa = empresaRepository.
			findById(recado.getEmpresa().getId()).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Empresa", recado.getEmpresa().getId().toString()));
		
		for (String token: tokens) {
			pushService.enviarRecado(token, recado.getAssunto(), recado.getMensagem(), empresa.getFcmTokenServidor());
		}
	}
	
	/**
	 * PageRequest.of rejects a negative page number or a size below 1, and a null entriesByPage
	 * fails when it is unboxed.
	 */
	@Override
	public Page<Recado> filter (String searchCriteria, int pageNumber, List<String> sortBy,  String sortDirection, Integer entriesByPage) throws ApiException {
		RecadoSpecificationBuilder builder = new RecadoSpecificationBuilder(searchCriteria);
		Specification<Recado> spec = builder.build();
		List<Sort.Order> orders = CriteriaUtil.makeOrderList(sortBy, sortDirection);
		Pageable pageable = PageRequest.of(pageNumber, entriesByPage, Sort.by(orders));
        return recadoRepository.findAll(spec, pageable);
	}
	
	@Override
	public List<Recado> findAll (Long empresaId) throws ApiException {
		return recadoRepository.findByEmpresaId(empresaId);
	}
	
	@Override
	public Recado findById (Long id) throws ApiException {
		return recadoRepository.findById(id).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Recado"));
	}
	
	/**
	 * A message that exists but belongs to another company raises erro.nao.vinculado instead of
	 * being returned.
	 */
	public Recado findById (Long id, Long empresaId) throws ApiException {
		Recado scrap = recadoRepository.findById(id).
				orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Recado", id.toString()));
		
		if (!scrap.getEmpresa().getId().equals(empresaId))
			throw new ApiException("erro.nao.vinculado", Entidade.RECADO.getDescricao());
		
		return scrap;
	}
	
	@Override
	@Transactional
	public void save (Recado recado) throws ApiException {		
		validate(recado);
		
		Empresa empresa = empresaRepository.
			findById(recado.getEmpresa().getId()).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Empresa", recado.getEmpresa().getId().toString()));
			
		// The read count is reset only on the incoming object. For an edit, the stored count
		// survives, because only the fields copied below reach edicao.
		recado.setDataHoraAtualizacao(DateUtil.setTimeByTimezone(empresa.getFusoHorario()));
		recado.setQtdeLidos(0L);
		
		// A null or zero id means a new record; otherwise the stored one must exist.
		if (NullUtil.isNotNullOrZero(recado.getId())) {
			Recado edicao = recadoRepository.findById(recado.getId())
					.orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Recado", recado.getId().toString()));
			
			// Only delivery mode, subject, text, status and times change; the stored company is
			// kept.
			edicao.setFormaEnvio(recado.getFormaEnvio());
			edicao.setAssunto(recado.getAssunto());
			edicao.setMensagem(recado.getMensagem());
			edicao.setSituacao(recado.getSituacao());
			edicao.setDataHoraAtualizacao(DateUtil.setTimeByTimezone(empresa.getFusoHorario()));
			
			// The send time is stamped here for edits and in the else branch below for
			// new records.
			if (recado.getSituacao().equals(SituacaoDoRecado.ENVIADO))
				edicao.setDataHoraEnvio(edicao.getDataHoraAtualizacao());
			
			recadoRepository.save(edicao);
		} else {
			if (recado.getSituacao().equals(SituacaoDoRecado.ENVIADO))
				recado.setDataHoraEnvio(recado.getDataHoraAtualizacao());
			recadoRepository.save(recado);
		}

		// Sending happens after the save and uses the incoming recado, so an edit pushes the newly
		// submitted subject and text. The targets are all tokens of the company, not those of one
		// user.
		if (recado.getSituacao().equals(SituacaoDoRecado.ENVIADO)) {
			List<String> fcmTokens = fcmTokenRepository.findByEmpresaId(recado.getEmpresa().getId());
			enviarRecadoViaPush(recado, fcmTokens);
		}
	}
	
	@Override
	public void validate (Recado recado) throws ApiException {
		// The checks run in this order, and the first missing field decides which name appears in
		// msg.erro.001.
		if (NullUtil.isNull(recado))
			throw new ApiException("msg.erro.001", "Recado");
		
		if (NullUtil.isNull(recado.getEmpresa())) 
			throw new ApiException("msg.erro.001", "Empresa");
		
		if (NullUtil.isNull(recado.getAssunto()))
			throw new ApiException("msg.erro.001", "Assunto");
		
		if (NullUtil.isNull(recado.getMensagem()))
			throw new ApiException("msg.erro.001", "Mensagem");
		
		if (NullUtil.isNull(recado.getFormaEnvio()))
			throw new ApiException("msg.erro.001", "Forma de Envio");
	}
	
	/**
	 * A serialisation failure is printed and swallowed so that save still completes; an
	 * ApiException, such as a missing company, propagates.
	 */
	private void enviarRecadoViaPush(Recado recado, List<String> fcmTokens) throws ApiException {
		try {
			enviarPushNotification(recado, fcmTokens);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
	}

}
