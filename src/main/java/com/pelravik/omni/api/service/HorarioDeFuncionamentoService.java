/*
 * Manages a company's opening-hour records through HorarioDeFuncionamentoRepository. save calls
 * validate first, which rejects missing fields, a closing time before the opening time, and
 * clashes with the company's other records for the same weekday. An edit then goes through the
 * two-argument findById, so the record must already belong to the entity's company before its
 * fields are copied. openOrCloseShop reuses findAll to set the open flag on every record of one
 * company at once, and delete turns constraint failures into an ApiException.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.HorarioDeFuncionamento;
import com.pelravik.omni.api.model.specification.builder.HorarioDeFuncionamentoSpecificationBuilder;
import com.pelravik.omni.api.repository.HorarioDeFuncionamentoRepository;
import com.pelravik.omni.api.service.impl.BaseCrudService;
import com.pelravik.omni.api.util.CriteriaUtil;
import com.pelravik.omni.api.util.NullUtil;

import java.util.Arrays;
import java.util.List;

import javax.validation.ConstraintViolationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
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
public class HorarioDeFuncionamentoService implements BaseCrudService<HorarioDeFuncionamento, Long> {

	static final Logger LOGGER = LoggerFactory.getLogger(HorarioDeFuncionamentoService.class);
	
	@Autowired
	private HorarioDeFuncionamentoRepository horarioDeFuncionamentoRepository;
		
	@Override
	@Transactional
	public void delete(Long id) throws ApiException {
		// A constraint or integrity violation raised by the delete is rethrown as msg.erro.048,
		// naming both the record and the company, so callers only ever see the API's own error
		// type.
		try {
			horarioDeFuncionamentoRepository.deleteById(id);
		} catch(ConstraintViolationException | DataIntegrityViolationException e) {
			throw new ApiException("msg.erro.048", "Horário de Funcionamento", "Empresa");
		}
	}

	@Transactional
	public void openOrCloseShop(Long empresaId, Boolean abrir) throws ApiException {
		// Loads every record of the company and sets abreNoDia to the same value on each, so true
		// opens and false closes all weekdays together. saveAll writes them in one transaction,
		// and a company with no records leaves nothing to save.
		List<HorarioDeFuncionamento> horarios = findAll(empresaId);
		horarios.forEach(horario -> { horario.setAbreNoDia(abrir); });
		horarioDeFuncionamentoRepository.saveAll(horarios);
	}

	@Override
	public Page<HorarioDeFuncionamento> filter(String busca, int page, List<String> sort, String direction, Integer itens) {

		HorarioDeFuncionamentoSpecificationBuilder builder = new HorarioDeFuncionamentoSpecificationBuilder(busca);
		Specification<HorarioDeFuncionamento> spec = builder.build();

		// Ordering is fixed to weekday, then opening time, then the open flag, all ascending.
		List<Sort.Order> orders = CriteriaUtil.makeOrderList(Arrays.asList("diaDaSemana", "horaAbertura", "abreNoDia"), "asc");
		// PageRequest.of needs a zero-based page of at least 0 and a page size (itens) of at least
		// 1, and throws IllegalArgumentException otherwise.
		Pageable pages = PageRequest.of(page, itens, Sort.by(orders));

		return horarioDeFuncionamentoRepository.findAll(spec, pages);
	}

	@Override
	public List<HorarioDeFuncionamento> findAll(Long empresaId) throws ApiException {
		return horarioDeFuncionamentoRepository.findByEmpresaId(empresaId);
	}

	@Override
	public HorarioDeFuncionamento findById(Long id) throws ApiException {
		return horarioDeFuncionamentoRepository.findById(id).orElseThrow(
				() -> new ApiException("erro.entidade.nao.encontrado", "Horário de Funcionamento", id.toString()));
	}
	
	public HorarioDeFuncionamento findById(Long id, Long empresaId) throws ApiException {
		HorarioDeFuncionamento hour = horarioDeFuncionamentoRepository.findById(id).orElseThrow(
				() -> new ApiException("erro.entidade.nao.encontrado", "Horário de Funcionamento", id.toString()));

		// The ownership check fails with erro.nao.vinculado when the record exists but belongs to
		// another company. For example, a record of company 7 requested with empresaId 9 is
		// rejected, so another company's hours cannot be reached by id alone.
		if (!hour.getEmpresa().getId().equals(empresaId))
			throw new ApiException("erro.nao.vinculado", Entidade.HORARIO_DE_FUNCIONAMENTO.getDescricao());
		
		return hour;
	}

	@Override
	@Transactional
	public void save(HorarioDeFuncionamento entity) throws ApiException {
		// Validation runs before the lookup, so bad input is rejected before the ownership check
		// is made.
		validate(entity);

		// A null or zero id means a new record, which is saved as given. Otherwise the stored
		// record is loaded under the entity's company, and only the five editable fields are
		// copied onto it, leaving the rest of the stored entity untouched.
		if (NullUtil.isNotNullOrZero(entity.getId())) {
			HorarioDeFuncionamento edicao = findById(entity.getId(), entity.getEmpresa().getId());
			edicao.setAbreNoDia(entity.getAbreNoDia());
			edicao.setDiaDaSemana(entity.getDiaDaSemana());
			edicao.setEmpresa(entity.getEmpresa());
			edicao.setHoraAbertura(entity.getHoraAbertura());
			edicao.setHoraFechamento(entity.getHoraFechamento());

			horarioDeFuncionamentoRepository.save(edicao);
		} else
			horarioDeFuncionamentoRepository.save(entity);
	}

	@Override
	public void validate(HorarioDeFuncionamento entity) throws ApiException {
		if (NullUtil.isNull(entity.getDiaDaSemana()))
			throw new ApiException("msg.erro.001", "Dia da Semana");
		if (NullUtil.isNull(entity.getHoraAbertura()))
			throw new ApiException("msg.erro.001", "Hora de abertura");
		if (NullUtil.isNull(entity.getHoraFechamento()))
			throw new ApiException("msg.erro.001", "Hora de fechamento");
		// This runs only after both times are known to be non-null. before is strict, so equal
		// times pass, while an opening of 18:00 with a closing of 08:00 fails with msg.erro.051.
		if (entity.getHoraFechamento().before(entity.getHoraAbertura()))
			throw new ApiException("msg.erro.051");
		if (NullUtil.isNull(entity.getAbreNoDia()))
			throw new ApiException("msg.erro.001", "Abre no dia");

		// Edits pass their own id to each count, and the first query excludes that id through its
		// IdNot condition. The checks run in order: an exact duplicate of weekday, opening and
		// closing time, then the opening time, then the closing time. The first hit decides the
		// message.
		if (NullUtil.isNotNullOrZero(entity.getId())) {
			if (horarioDeFuncionamentoRepository
					.countByEmpresaIdAndDiaDaSemanaAndHoraAberturaAndHoraFechamentoAndIdNot(
							entity.getEmpresa().getId(), entity.getDiaDaSemana(), entity.getHoraAbertura(),
							entity.getHoraFechamento(), entity.getId()).longValue() == 1L)
				throw new ApiException("erro.entidade.existente.m", "Horário de Funcionamento");
			
			else if (horarioDeFuncionamentoRepository.countByEmpresaIdAndDiaDaSemanaAndHoraAberturaIn(
					entity.getEmpresa().getId(), entity.getDiaDaSemana(), entity.getHoraAbertura(),
					entity.getId()) > 0L)
				throw new ApiException("msg.erro.055", "Hora de Abertura");
			
			else if (horarioDeFuncionamentoRepository.countByEmpresaIdAndDiaDaSemanaAndHoraFechamentoIn(
					entity.getEmpresa().getId(), entity.getDiaDaSemana(), entity.getHoraFechamento(),
					entity.getId()) > 0L)
				throw new ApiException("msg.erro.055", "Hora de Fechamento");
			
		} else {
			// New records run the same three checks in the same order, with no id to pass.
			if (horarioDeFuncionamentoRepository
					.countByEmpresaIdAndDiaDaSemanaAndHoraAberturaAndHoraFechamento(entity.getEmpresa().getId(),
							entity.getDiaDaSemana(), entity.getHoraAbertura(), entity.getHoraFechamento())
					.longValue() == 1L)
				throw new ApiException("erro.entidade.existente.m", "Horário de Funcionamento");
			
			else if (horarioDeFuncionamentoRepository.countByEmpresaIdAndDiaDaSemanaAndHoraAberturaIn(
					entity.getEmpresa().getId(), entity.getDiaDaSemana(), entity.getHoraAbertura()) > 0L)
				throw new ApiException("msg.erro.055", "Hora de Abertura");
			
			else if (horarioDeFuncionamentoRepository.countByEmpresaIdAndDiaDaSemanaAndHoraFechamentoIn(
					entity.getEmpresa().getId(), entity.getDiaDaSemana(), entity.getHoraFechamento()) > 0L)
				throw new ApiException("msg.erro.055", "Hora de Fechamento");
		}
	}
	
}
