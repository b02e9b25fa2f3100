/*
 * Manages a company's promotions, their purchase rules, the gifts under each rule, and a photo
 * kept as files in the company gallery. Saving validates the promotion, writes the promotion row,
 * then reconciles its rules and each rule's gifts against the stored rows, deleting those the
 * request dropped. Deletion removes gifts before their rules and then only flags the promotion as
 * excluded. Read methods either return managed entities with picture URLs filled in or build
 * detached catalog copies that carry only selected fields. Photo files are named from the
 * promotion id, so a new promotion must be saved before its picture can be written.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Produto;
import com.pelravik.omni.api.model.entity.Promocao;
import com.pelravik.omni.api.model.entity.PromocaoBrinde;
import com.pelravik.omni.api.model.entity.PromocaoRegraDeCompra;
import com.pelravik.omni.api.model.specification.builder.PromocaoSpecificationBuilder;
import com.pelravik.omni.api.repository.ProdutoRepository;
import com.pelravik.omni.api.repository.PromocaoBrindeRepository;
import com.pelravik.omni.api.repository.PromocaoRegraDeCompraRepository;
import com.pelravik.omni.api.repository.PromocaoRepository;
import com.pelravik.omni.api.service.impl.BaseCrudService;
import com.pelravik.omni.api.util.CriteriaUtil;
import com.pelravik.omni.api.util.DateUtil;
import com.pelravik.omni.api.util.FileUtil;
import com.pelravik.omni.api.util.NullUtil;
import com.pelravik.omni.api.util.StringUtil;

import java.io.File;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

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
import org.springframework.util.CollectionUtils;

/**
 * Spring service bean whose repositories and file service are field-injected; it keeps no other
 * state between calls.
 */
@Service
public class PromocaoService implements BaseCrudService<Promocao, Long> {

	/**
	 * Used only to log picture lookups that fail while gift product thumbnails are filled in, so
	 * one missing image does not fail the whole read.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(PromocaoService.class);

	@Autowired
	private FileService fileService;

	@Autowired
	private ProdutoRepository produtoRepository;

	@Autowired
	private PromocaoRepository repository;

	@Autowired
	private PromocaoRegraDeCompraRepository regraDeCompraRepository;

	@Autowired
	private PromocaoBrindeRepository brindeRepository;

	/**
	 * Gift rows go first because they reference a rule, then the rule itself. Only after the rule
	 * loop is the promotion fetched and flagged as excluded instead of being deleted. Constraint
	 * or integrity violations raised by the repositories become msg.erro.048, naming Promoção and
	 * Pedido.
	 */
	@Override
	@Transactional
	public void delete(Long id) throws ApiException {
		try {

			final var regras = this.regraDeCompraRepository.findByPromocaoId(id);

			for (PromocaoRegraDeCompra regra : regras) {

				final var brindes = this.brindeRepository.findByRegraId(regra.getId());

				brindes.forEach(brinde -> this.brindeRepository.delete(brinde));

				this.regraDeCompraRepository.delete(regra);

			}

			var edicao = findById(id);

			edicao.setExcluida(true);

			this.repository.save(edicao);

		} catch (ConstraintViolationException | DataIntegrityViolationException e) {
			throw new ApiException("msg.erro.048", "Promoção", "Pedido");
		}
	}

	/**
	 * Builds the JPA specification from the search text and returns one page of matches, ordered
	 * by titulo ascending through CriteriaUtil, with entriesByPage rows per page.
	 */
	@Override
	public Page<Promocao> filter(String searchCriteria, int pageNumber, List<String> sortBy, String sortDirection,
			Integer entriesByPage) throws ApiException {
		final var builder = new PromocaoSpecificationBuilder(searchCriteria);
		final var spec = builder.build();

		final var orders = CriteriaUtil.makeOrderList(Arrays.asList("titulo"), "asc");

		Pageable pageable = PageRequest.of(pageNumber, entriesByPage, Sort.by(orders));

		return this.repository.findAll(spec, pageable);
	}

	/**
	 * The query itself leaves out excluded promotions, so soft-deleted ones never appear here.
	 */
	@Override
	public List<Promocao> findAll(Long empresaId) throws ApiException {
		return this.repository.findByEmpresaIdAndExcluidaIsFalse(empresaId);
	}

	@Deprecated
	public List<Promocao> getPromotionCatalogList(Long empresaId) throws ApiException {

		final var catalog = new ArrayList<Promocao>();

		// The current weekday reaches findPromocoesVigentes as the ordinal of DateUtil's enum
		// turned into a string; for example, ordinal 3 becomes "3".
		final var avaliablePromotions = repository.findPromocoesVigentes(empresaId,
				DateUtil.obterDiaDaSemanaCorrente().ordinal() + "");

		for (Promocao promotion : avaliablePromotions) {

			// Promotions that fail validatePromotionRules are left out of the catalog without any
			// error.
			if (validatePromotionRules(promotion)) {

				if (StringUtil.isNotBlank(promotion.getCaminhoFoto())) {
					promotion.setMiniatura(fileService.getPictureUrl(promotion, true));
				}

				// A fresh Promocao receives only the fields the catalog shows, so returned items
				// carry no rules, gifts or company.
				var catalogItem = new Promocao();

				catalogItem.setId(promotion.getId());
				catalogItem.setTitulo(promotion.getTitulo());
				catalogItem.setDescricao(promotion.getDescricao());
				catalogItem.setFotoExterna(promotion.getFotoExterna());

				// With an external photo, caminhoFoto already holds the address to show and is
				// used unchanged; otherwise the file service builds the thumbnail URL.
				if (catalogItem.getFotoExterna()) {
					catalogItem.setMiniatura(promotion.getCaminhoFoto());
				} else {
					catalogItem.setMiniatura(fileService.getPictureUrl(promotion, true));
				}

				catalogItem.setValorFixo(promotion.getValorFixo());

				catalog.add(catalogItem);

			}

		}

		return catalog;

	}

	/**
	 * Returns a detached copy of one promotion: header fields, the thumbnail URL and a copy of
	 * each rule without its gifts. The lookup uses promocaoId alone.
	 */
	public Promocao getSelectedPromotionFromCatalog(Long empresaId, Long promocaoId) throws ApiException {

		final var promotion = this.repository.findById(promocaoId)
				.orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Promoção", promocaoId.toString()));

		var catalogItem = new Promocao();

		catalogItem.setId(promotion.getId());
		catalogItem.setTitulo(promotion.getTitulo());
		catalogItem.setDescricao(promotion.getDescricao());
		catalogItem.setCaminhoFoto(promotion.getCaminhoFoto());
		catalogItem.setValorFixo(promotion.getValorFixo());
		catalogItem.setMiniatura(fileService.getPictureUrl(promotion, true));
		catalogItem.setRegrasDeCompra(new HashSet<>());

		promotion.getRegrasDeCompra().forEach(rule -> {

			var catalogRule = new PromocaoRegraDeCompra();

			catalogRule.setId(rule.getId());
			catalogRule.setDescricao(rule.getDescricao());
			catalogRule.setOpcional(rule.getOpcional());
			catalogRule.setSemComposicao(rule.getSemComposicao());

			// The copied rule points to a Promocao that holds only the id, so the full promotion
			// graph is not carried back inside each rule.
			catalogRule.setPromocao(new Promocao(rule.getPromocao().getId()));

			catalogItem.getRegrasDeCompra().add(catalogRule);

		});

		return catalogItem;

	}

	@Override
	public Promocao findById(Long id) throws ApiException {
		return this.repository.findById(id)
				.orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Promoção", id.toString()));
	}

	/**
	 * Does the same lookup as findById, then returns the promotion only when its company id equals
	 * empresaId; any other company gives erro.nao.vinculada.
	 */
	public Promocao findById(Long id, Long empresaId) throws ApiException {

		final var promotion = this.repository.findById(id)
				.orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Promoção", id.toString()));

		if (!promotion.getEmpresa().getId().equals(empresaId)) {
			throw new ApiException("erro.nao.vinculada", Entidade.PROMOCAO.getDescricao());
		}

		return promotion;

	}

	/**
	 * Loads the promotion through the repository's current-promotion query, then sets the full
	 * picture and thumbnail URLs when a photo path exists.
	 */
	public Promocao findActivePromotionById(Long id) throws ApiException {

		final var promotion = this.repository.findPromocaoVigenteById(id)
				.orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Promoção", id.toString()));

		if (StringUtil.isNotBlank(promotion.getCaminhoFoto())) {

			promotion.setFoto(fileService.getPictureUrl(promotion, false));
			promotion.setMiniatura(fileService.getPictureUrl(promotion, true));

		}

		// a cada brinde é preciso obter a imagem miniatura

		promotion.getRegrasDeCompra().forEach(rule -> {

			// Rules grouped by category are skipped, so only rules with listed gifts are walked
			// for product thumbnails.
			if (!isRuleGroupedByCategory(rule)) {

				final var gifts = rule.getBrindes().stream().map(PromocaoBrinde::getProduto);

				gifts.forEach(product -> {

					try {
						// Each gift product gets its thumbnail from, in order: its external photo
						// address, its own stored thumbnail, or, when it has no photo path, its
						// category's emblem.
						if (StringUtil.isNotBlank(product.getCaminhoFoto())) {
							product.setMiniatura(product.getFotoExterna() ? product.getCaminhoFoto()
									: fileService.getPictureUrl(product, true));
						} else {
							product.setMiniatura(fileService.getPictureUrl(product.getCategoria().getEmblema()));
						}
					} catch (ApiException e) {
						LOGGER.error(e.getMessage());
					}
				});

			}

		});

		return promotion;

	}

	/**
	 * The rules, and each rule's gifts, are reloaded from their repositories into new sets that
	 * replace whatever collections the entity held. The photo URL is set only when a path exists.
	 */
	public Promocao findFullById(Long id) throws ApiException {

		final var promocao = this.repository.findById(id)
				.orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Promoção", id.toString()));

		if (StringUtil.isNotBlank(promocao.getCaminhoFoto())) {
			promocao.setFoto(fileService.getPictureUrl(promocao, false));
		}

		promocao.setRegrasDeCompra(new HashSet<>(this.regraDeCompraRepository.findByPromocaoId(promocao.getId())));

		for (PromocaoRegraDeCompra regra : promocao.getRegrasDeCompra()) {
			regra.setBrindes(new HashSet<>(this.brindeRepository.findByRegraId(regra.getId())));
		}

		return promocao;
	}

	/**
	 * Validation runs first, so nothing is written for an invalid promotion. A non-zero id updates
	 * the stored row field by field, and a null or zero id inserts a new one. path starts as the
	 * gallery folder plus a separator; the file name is appended only when a photo is written.
	 */
	@Override
	@Transactional
	public void save(final Promocao promotion) throws ApiException {

		validate(promotion);

		var path = getPromotionPath(promotion.getEmpresa().getId()) + File.separator;

		if (NullUtil.isNotNullOrZero(promotion.getId())) {

			var edicao = this.repository.findById(promotion.getId()).orElseThrow(() -> new ApiException(
					"erro.entidade.nao.encontrada", "Promoção", promotion.getId().toString()));

			edicao.setTitulo(promotion.getTitulo());
			edicao.setDescricao(promotion.getDescricao());
			edicao.setDisponibilidades(promotion.getDisponibilidades());
			edicao.setDtInicioValidade(promotion.getDtInicioValidade());
			edicao.setDtFimValidade(promotion.getDtFimValidade());
			edicao.setAceitaCupomDeDesconto(promotion.getAceitaCupomDeDesconto());
			edicao.setValorFixo(promotion.getValorFixo());
			edicao.setAtivo(promotion.getAtivo());
			edicao.setRegrasDeCompra(promotion.getRegrasDeCompra());
			edicao.setFotoExterna(promotion.getFotoExterna());

			// An external photo path is stored as given, and no gallery file is touched.
			if (edicao.getFotoExterna()) {
				edicao.setCaminhoFoto(promotion.getCaminhoFoto());

			} else {

				// The stored files are replaced only when the stored and the incoming caminhoFoto
				// and the incoming foto are non-blank. Otherwise the current photo is kept.
				if (StringUtil.isNotBlank(edicao.getCaminhoFoto())
						&& StringUtil.isNotBlank(promotion.getCaminhoFoto())
						&& StringUtil.isNotBlank(promotion.getFoto())) { // alteração de foto

					// The old full-size file and its thumbnail, which has the same name with a
					// leading underscore, are removed before the new name is generated, so stale
					// files do not stay in the gallery.
					var caminhoAtual = getPromotionPath(edicao.getEmpresa().getId()) + File.separator
							+ edicao.getCaminhoFoto();

					var caminhoMiniaturaAtual = getPromotionPath(edicao.getEmpresa().getId()) + File.separator + "_"
							+ edicao.getCaminhoFoto();

					if (FileUtil.fileExists(caminhoAtual)) {
						FileUtil.deleteFile(caminhoAtual);
					}

					if (FileUtil.fileExists(caminhoMiniaturaAtual)) {
						FileUtil.deleteFile(caminhoMiniaturaAtual);
					}

					// The name is generated from the incoming promotion, whose id matches the
					// edited row. The base64 foto is then written at full size and as a 640
					// thumbnail under that name.
					edicao.setCaminhoFoto(generatePictureName(promotion));
					path = path + edicao.getCaminhoFoto();

					fileService.saveBase64File(path, promotion.getFoto());
					fileService.saveThumbnailFile(path, promotion.getFoto(), 640);

				}

			}

			// Rules are reconciled before the promotion row itself is saved.
			this.savePromotionRules(edicao);
			this.repository.save(edicao);

		} else {

			// New promotions always start as not excluded.
			promotion.setExcluida(false);
			// This first save assigns the id that both the rules and the picture name depend on.
			this.repository.save(promotion);

			this.savePromotionRules(promotion);

			// após salvar a promoção e criar seu Id, somente assim é possível obter um
			// nome/caminho para salvar a foto.

			if (StringUtil.isNotBlank(promotion.getFoto())) {

				promotion.setCaminhoFoto(generatePictureName(promotion));
				path = path + promotion.getCaminhoFoto();

				fileService.saveBase64File(path, promotion.getFoto());
				fileService.saveThumbnailFile(path, promotion.getFoto(), 640);

				// The second save stores the caminhoFoto that could only be generated once the id
				// existed.
				this.repository.save(promotion);

			}

		}
	}

	/**
	 * Flips ativo on the stored row; a second call restores the original value.
	 */
	@Transactional
	public void toggleActivation(Long id) throws ApiException {
		final var promocao = findById(id);

		promocao.setAtivo(!promocao.getAtivo());

		this.repository.save(promocao);
	}

	/**
	 * Checks run in a fixed order and the first failure throws, so only one problem is reported
	 * per call. Title, availability days, both validity dates and the coupon flag are required,
	 * and DateUtil.isPassado must not consider the end date past.
	 */
	@Override
	public void validate(final Promocao promotion) throws ApiException {

		if (StringUtil.isBlank(promotion.getTitulo())) {
			throw new ApiException("msg.erro.001", "Título");
		}

		if (StringUtil.isBlank(promotion.getDisponibilidades())) {
			throw new ApiException("msg.erro.001", "Promoção disponível nos dias");
		}

		if (NullUtil.isNull(promotion.getDtInicioValidade())) {
			throw new ApiException("msg.erro.001", "Data inicial de validade da Promoção");
		}

		if (NullUtil.isNull(promotion.getDtFimValidade())) {
			throw new ApiException("msg.erro.001", "Data final de validade da Promoção");
		}

		if (DateUtil.isPassado(promotion.getDtFimValidade())) {
			throw new ApiException("msg.erro.069", "Data final de validade da Promoção");
		}

		if (NullUtil.isNull(promotion.getAceitaCupomDeDesconto())) {
			throw new ApiException("msg.erro.001", "Aceita cupom de desconto?");
		}

		// A photo path is required only when creating; an edit may keep the current photo.
		if (NullUtil.isNullOrZero(promotion.getId())) {

			if (NullUtil.isNull(promotion.getCaminhoFoto())) {
				throw new ApiException("msg.erro.001", "Foto");
			}

		}

		// Each promotion needs at least one rule, and each rule at least one gift.
		if (CollectionUtils.isEmpty(promotion.getRegrasDeCompra())) {
			throw new ApiException("msg.erro.075");
		}

		for (PromocaoRegraDeCompra regra : promotion.getRegrasDeCompra()) {

			if (CollectionUtils.isEmpty(regra.getBrindes())) {
				throw new ApiException("msg.erro.072");
			}

		}

		// pesquisar pelo mesmo título e período de validade dentro da mesma empresa

		final var promocoes = this.repository.findByEmpresaIdAndExcluidaIsFalse(promotion.getEmpresa().getId());

		// A duplicate is another non-excluded promotion of the same company with the same title
		// and the same start and end dates under DateUtil.isMesmaData. The id check skips the row
		// being edited; a new promotion has a null id, so every stored one is compared. Example:
		// saving "Combo" with the same dates as the stored "Combo" id 7 fails unless the saved
		// promotion is id 7.
		final var promocoesExistentes = promocoes.stream()
				.filter(item -> !item.getId().equals(promotion.getId()) && item.getTitulo().equals(promotion.getTitulo())
						&& DateUtil.isMesmaData(item.getDtInicioValidade(), promotion.getDtInicioValidade())
						&& DateUtil.isMesmaData(item.getDtFimValidade(), promotion.getDtFimValidade()))
				.collect(Collectors.toList());

		if (!CollectionUtils.isEmpty(promocoesExistentes)) {
			throw new ApiException("erro.entidade.existente.f", "Promoção");
		}

	}

	/**
	 * A promotion qualifies for the catalog only if every rule that has a category has it active
	 * and not deleted. A gift tied to a product fails when that product is not deleted but is out of
	 * stock. A gift tied to a category fails when the category has no non-deleted products, or
	 * when any of them is out of stock or deleted. The first failure returns false.
	 */
	private boolean validatePromotionRules(Promocao promotion) {

		for (PromocaoRegraDeCompra rule : promotion.getRegrasDeCompra()) {

			// A rule without a category passes this check; a rule whose category is excluded or
			// inactive fails the whole promotion.
			if (NullUtil.isNull(rule.getCategoria())
					|| (!rule.getCategoria().getExcluida() && rule.getCategoria().getAtivo())) {

				for (PromocaoBrinde gift : rule.getBrindes()) {

					if (NullUtil.isNotNull(gift.getProduto())) {

						if (!gift.getProduto().getExcluido() && gift.getProduto().getEmFalta()) {
							return false;
						}

					} else {

						// A gift without a product counts as a category gift, so the company's
						// non-excluded products in that category are loaded by name.
						final var giftProducts = this.produtoRepository
								.findByEmpresaIdAndCategoriaIdAndExcluidoIsFalseOrderByNome(
										promotion.getEmpresa().getId(), gift.getCategoria().getId());

						if (CollectionUtils.isEmpty(giftProducts)) {
							return false;
						} else {

							for (Produto product : giftProducts) {

								if (product.getEmFalta() || product.getExcluido()) {
									return false;
								}

							}

						}

					}

				}

			} else {
				return false;
			}

		}

		return true;

	}

	/**
	 * The name is the current date as yyyyMMdd, an underscore, the promotion id, then whatever
	 * StringUtil.obterExtensao takes from caminhoFoto; for id 42 that is "<date>_42" plus the
	 * extension. The result is null when foto or caminhoFoto is blank, and the id must already be
	 * set.
	 */
	private String generatePictureName(Promocao sale) {

		if (StringUtil.isNotBlank(sale.getFoto()) && StringUtil.isNotBlank(sale.getCaminhoFoto())) {
			return new StringBuilder(DateUtil.format("yyyyMMdd", new Date())).append("_").append(sale.getId())
					.append(StringUtil.obterExtensao(sale.getCaminhoFoto())).toString();
		} else {
			return null;
		}

	}

	/**
	 * All promotion pictures live in the "promocoes" folder of the company gallery that the file
	 * service resolves.
	 */
	private String getPromotionPath(Long empresaId) throws ApiException {
		return fileService.getCompanyGaleryPath(empresaId, "promocoes");
	}

	/**
	 * True only for a rule that has a category and exactly one gift. With zero gifts, or with two
	 * or more, it is false even when a category is set.
	 */
	public boolean isRuleGroupedByCategory(PromocaoRegraDeCompra rule) {
		return NullUtil.isNotNull(rule.getCategoria()) && rule.getBrindes().size() == 1;
	}

	/**
	 * Matches the incoming rules against the stored rules of the promotion by id. With nothing
	 * stored, each incoming rule is inserted. Otherwise stored rules missing from the request are
	 * deleted along with their gifts, then every incoming rule is saved and its gifts reconciled.
	 */
	@Transactional
	private void savePromotionRules(Promocao sale) throws ApiException {

		final var regras = this.regraDeCompraRepository.findByPromocaoId(sale.getId()).stream()
				.map(PromocaoRegraDeCompra::getId).collect(Collectors.toSet());

		if (CollectionUtils.isEmpty(regras)) {

			for (PromocaoRegraDeCompra regra : sale.getRegrasDeCompra()) {

				regra.setPromocao(sale);

				// A null opcional is stored as false.
				if (NullUtil.isNull(regra.getOpcional())) {
					regra.setOpcional(false);
				}

				this.regraDeCompraRepository.save(regra);

				this.savePromotionGifts(regra);

			}

		} else {

			// limpar todas as regras vinculadas à promoção caso o objeto retorne passando
			// todas as regras com Id zerado (editando, excluindo regras x, y, z e criando
			// outras regras)

			if (sale.getRegrasDeCompra().stream().filter(regra -> NullUtil.isNullOrZero(regra.getId()))
					.count() == sale.getRegrasDeCompra().size()) {

				// Example: stored rules 4 and 5 with two incoming rules of id 0 deletes 4 and 5
				// with their gifts; the loop below then inserts the two new ones.
				regras.forEach(regraId -> {

					final var brindes = this.brindeRepository.findByRegraId(regraId);

					brindes.forEach(brinde -> this.brindeRepository.delete(brinde));

					this.regraDeCompraRepository.deleteById(regraId);

				});

			} else {

				// obter lista de todas as regras possíveis e removê-las se a edição simplesmente
				// excluiu/retirou a regra

				final var listaExclusao = regras
						.stream().filter(
								regra -> !sale.getRegrasDeCompra().stream().map(PromocaoRegraDeCompra::getId).collect(
										Collectors.toSet())
										.contains(regra))
						.collect(Collectors.toSet());

				// Example: stored ids {1, 2, 3} with incoming ids {2, 0} give listaExclusao {1,
				// 3}, so rule 2 is kept and the rule with id 0 is new.
				if (!CollectionUtils.isEmpty(listaExclusao)) {

					listaExclusao.forEach(regraId -> {

						if (NullUtil.isNotNullOrZero(regraId)) {

							final var brindes = this.brindeRepository.findByRegraId(regraId);

							brindes.forEach(brinde -> this.brindeRepository.delete(brinde));

							this.regraDeCompraRepository.deleteById(regraId);

						}

					});

				}

			}

			// Runs after either deletion branch, so kept and new rules are saved only once
			// removals are done.
			for (PromocaoRegraDeCompra regra : sale.getRegrasDeCompra()) {

				regra.setPromocao(sale);

				if (NullUtil.isNotNullOrZero(regra.getId())) {

					// An incoming id with no stored rule makes get() throw NoSuchElementException.
					var edicao = this.regraDeCompraRepository.findById(regra.getId()).get();

					edicao.setCategoria(regra.getCategoria());
					edicao.setOpcional(regra.getOpcional());
					edicao.setSemComposicao(regra.getSemComposicao());
					edicao.setVenderPorTamanho(regra.getVenderPorTamanho());
					edicao.setTamanhos(regra.getTamanhos());
					edicao.setQtdeMaxBrindes(regra.getQtdeMaxBrindes());
					edicao.setTipoRegra(regra.getTipoRegra());

				}

				this.regraDeCompraRepository.save(regra);

				this.savePromotionGifts(regra);

			}

		}

	}

	/**
	 * Works like the rule reconciliation, one level down. With no stored gifts, each incoming gift
	 * is inserted. Otherwise stored gifts whose ids are absent from the request are deleted,
	 * incoming gifts with an id update the stored row, and the rest are inserted. A request where
	 * every gift is new deletes all stored gifts, since none of their ids appear in it.
	 */
	@Transactional
	private void savePromotionGifts(PromocaoRegraDeCompra rule) throws ApiException {

		final var giftList = this.brindeRepository.findByRegraId(rule.getId()).stream().map(PromocaoBrinde::getId)
				.collect(Collectors.toSet());

		if (CollectionUtils.isEmpty(giftList)) {

			rule.getBrindes().forEach(brinde -> {

				brinde.setRegra(rule);

				this.brindeRepository.save(brinde);

			});

		} else {

			// obter lista de todos os brindes existentes e removê-los se a edição simplesmente
			// excluiu/retirou o brinde

			final var listaExclusao = giftList
					.stream().filter(
							id -> !rule.getBrindes().stream().map(PromocaoBrinde::getId).collect(Collectors.toSet())
									.contains(id))
					.collect(Collectors.toSet());

			if (!CollectionUtils.isEmpty(listaExclusao)) {

				listaExclusao.forEach(brindeId -> {

					if (NullUtil.isNotNullOrZero(brindeId)) {
						this.brindeRepository.deleteById(brindeId);
					}

				});

			}

			rule.getBrindes().forEach(brinde -> {

				if (NullUtil.isNotNullOrZero(brinde.getId())) {

					// An id with no stored gift makes get() throw NoSuchElementException;
					// otherwise category, gratuito and produto are copied onto the stored row.
					var edicao = this.brindeRepository.findById(brinde.getId()).get();

					edicao.setCategoria(brinde.getCategoria());
					edicao.setGratuito(brinde.getGratuito());
					edicao.setProduto(brinde.getProduto());

					brinde.setRegra(rule);

					if (NullUtil.isNotNullOrZero(brinde.getValor())) {
						// valor is set to two decimals with no rounding: 5.5 becomes 5.50, while
						// 5.555 makes setScale throw ArithmeticException. A zero or null value is
						// stored as null.
						edicao.setValor(brinde.getValor().setScale(2, RoundingMode.UNNECESSARY));
					} else {
						edicao.setValor(null);
					}

					this.brindeRepository.save(edicao);

				} else {

					// New gifts are linked to the rule and saved as sent, with their valor left
					// unscaled.
					brinde.setRegra(rule);

					this.brindeRepository.save(brinde);

				}

			});

		}

	}

}
