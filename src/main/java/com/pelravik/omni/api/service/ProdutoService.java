/*
 * Manages a company's products. It reads them for catalogue and admin screens and saves or edits
 * them along with their stored pictures. It also applies bulk price and stock updates, syncs
 * products with point-of-sale codes and imports a whole menu from a remote JSON service. The read
 * methods follow one pattern: load entities from ProdutoRepository, hide out-of-stock items
 * according to a company setting, cut company and category down to ids, clear the timestamp and
 * codigoAtos, and fill foto and miniatura either from the stored path (external URL) or through
 * FileService. The write methods keep local picture files under getProductsPath in step with
 * caminhoFoto, with each thumbnail stored beside its image under the same name prefixed by "_".
 * Deletion only sets the excluido flag, and repository queries named ...ExcluidoIsFalse leave such
 * rows out.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.domain.Domains;
import com.pelravik.omni.api.domain.Message;
import com.pelravik.omni.api.enumeration.DiaDaSemana;
import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.enumeration.SituacaoDoPedido;
import com.pelravik.omni.api.enumeration.ValorConfiguracaoBooleano;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.CategoriaDoProduto;
import com.pelravik.omni.api.model.entity.Emblema;
import com.pelravik.omni.api.model.entity.Empresa;
import com.pelravik.omni.api.model.entity.EmpresaConfiguracao;
import com.pelravik.omni.api.model.entity.EmpresaProdutoEmDestaque;
import com.pelravik.omni.api.model.entity.Personalizacao;
import com.pelravik.omni.api.model.entity.Produto;
import com.pelravik.omni.api.model.entity.ValorDaPersonalizacao;
import com.pelravik.omni.api.model.entity.dto.CatalogoDoRodizio;
import com.pelravik.omni.api.model.entity.dto.DataOption;
import com.pelravik.omni.api.model.entity.dto.DataOptionGroup;
import com.pelravik.omni.api.model.entity.id.EmpresaId;
import com.pelravik.omni.api.model.projection.AutocompleteView;
import com.pelravik.omni.api.model.specification.builder.ProdutoSpecificationBuilder;
import com.pelravik.omni.api.repository.CategoriaDoProdutoRepository;
import com.pelravik.omni.api.repository.EmblemaRepository;
import com.pelravik.omni.api.repository.EmpresaConfiguracaoRepository;
import com.pelravik.omni.api.repository.EmpresaRepository;
import com.pelravik.omni.api.repository.ProdutoRepository;
import com.pelravik.omni.api.repository.ValorDaPersonalizacaoRepository;
import com.pelravik.omni.api.service.impl.BaseCrudService;
import com.pelravik.omni.api.util.CriteriaUtil;
import com.pelravik.omni.api.util.DateUtil;
import com.pelravik.omni.api.util.FileUtil;
import com.pelravik.omni.api.util.NullUtil;
import com.pelravik.omni.api.util.StringUtil;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.http.HttpEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * Spring singleton bean whose only state is the injected collaborators and two configured URLs, so
 * calls share no per-request data.
 */
@Service
public class ProdutoService implements BaseCrudService<Produto, Long> {

	/**
	 * Records failures that are then rethrown as, or replaced by, an ApiException, and picture
	 * errors that are only logged.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(ProdutoService.class);
	
	@Autowired
	private FileService fileService;	
	@Autowired
	private CategoriaDoProdutoRepository categoriaRepository;
	@Autowired
	private CategoriaDoProdutoService categoryService;	
	@Autowired
	private EmpresaRepository empresaRepository;
	@Autowired
	private EmpresaConfiguracaoRepository empresaConfiguracaoRepository;
	@Autowired
	private EmblemaRepository emblemaRepository;	
	@Autowired
	private ProdutoRepository repository;
	@Autowired
	private EmpresaProdutoEmDestaqueService destaqueService;
	@Autowired
	private PersonalizacaoService personalizacaoService;
	@Autowired
	private ValorDaPersonalizacaoRepository valorPersonalizacaoRepository;
	/**
	 * Endpoint that importFromIFood posts the menu page URL to; the omni.ifood.menu-importer-url
	 * property overrides it.
	 */
	@Value("${omni.ifood.menu-importer-url:https://menu-importer.example/ifood}")
	private String menuImporterUrl;
	/**
	 * Prefix joined with each item's logoUrl in convertFromIFood to download item pictures; the
	 * omni.ifood.images-url property overrides it.
	 */
	@Value("${omni.ifood.images-url:https://static-images.ifood.com.br/image/upload//pratos/}")
	private String imagesUrl;
	
	/**
	 * Autocomplete lookup by name within one company; the matching rules live in the repository
	 * query.
	 */
	public List<AutocompleteView> searchByAutocomplete(
			Long empresaId, 
			String nome) {
		return repository.findByAutocomplete(empresaId, nome);
	}
	
	/**
	 * Same lookup, narrowed to one category of the company.
	 */
	public List<AutocompleteView> searchByAutocomplete(
			Long empresaId, 
			Long categoriaId, 
			String nome) {
		return repository.findByAutocomplete(empresaId, categoriaId, nome);
	}
	
	/**
	 * Soft-deletes a product and its dependents. It sets excluido, removes the spotlight entry if
	 * there is one, then sets excluido on every still-active customization value that points at
	 * the product. An unknown id raises "erro.entidade.nao.encontrado"; any other failure is
	 * logged and replaced by "erro.entitidade.vinculado", so callers see one message for every
	 * unexpected error.
	 */
	@Override
	@Transactional
	public void delete(Long id) throws ApiException {
		
		try {
			
			//Excluir logicamente
			final Produto edit = repository.findById(id).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Produto", id.toString()));
			// The row is kept; only the flag changes, so the ...ExcluidoIsFalse queries stop
			// returning it.
			edit.setExcluido(true);
			repository.save(edit);
			
			//Excluir produto em destaque caso exista
			final EmpresaProdutoEmDestaque spotlight = destaqueService.findByProdutoId(id);
			if (NullUtil.isNotNull(spotlight)) {
				destaqueService.delete(spotlight.getId());
			}
			
			//Inativar valores de opcionais vinculados ao produto
			final List<ValorDaPersonalizacao> customizationValues = valorPersonalizacaoRepository.findByProdutoIdAndExcluidoIsFalse(edit.getId());
			// Each value is saved on its own; an empty or null list skips the loop.
			if (!CollectionUtils.isEmpty(customizationValues)) {
				customizationValues.forEach(value -> {
					value.setExcluido(true);
					valorPersonalizacaoRepository.save(value);
				});
			}
			
		} catch (ApiException e) {
			// ApiException passes through unchanged, so the not-found message is not replaced by
			// the generic one below.
			throw e;
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ApiException("erro.entitidade.vinculado", "Produto");
		}

	}

	/**
	 * Deleta produtos conforme a empresa e códigos PDV passados como parâmetros
	 * 
	 * @param empresaId
	 * @param codigosAtos
	 * @throws ApiException
	 */
	@Transactional
	public void deleteByConcentrePDV(Long empresaId, List<String> codigosAtos) throws ApiException {
		// A code may match several active products of the company, and each match goes through
		// delete, so spotlight and customization cleanup run per product; an ApiException from
		// delete stops the remaining codes.
		for (String codigoAtos : codigosAtos) {
			for (Produto produto : findByCodigoAtos(empresaId, codigoAtos)) {
				delete(produto.getId());
			}
		}
	}

	/**
	 * Builds a JPA Specification from the search string and sort orders from the field list and
	 * direction, then returns one page of raw entities; pageNumber is zero-based, as
	 * PageRequest.of requires.
	 */
	@Override
	public Page<Produto> filter(String searchCriteria, int pageNumber, List<String> sortBy, String sortDirection, Integer entriesByPage) {
		
		final ProdutoSpecificationBuilder builder = new ProdutoSpecificationBuilder(searchCriteria);
		final Specification<Produto> spec = builder.build();
		final List<Sort.Order> orders = CriteriaUtil.makeOrderList(sortBy, sortDirection);
		
		final Pageable pageRequest = PageRequest.of(pageNumber, entriesByPage, Sort.by(orders));
		return repository.findAll(spec, pageRequest);
		
	}
	
	/**
	 * Runs the same query as filter, but each entity passes through populateProduct, so the page
	 * holds catalogue-ready products with trimmed relations and picture URLs.
	 */
	public Page<Produto> filterAvaliableProducts(String searchCriteria, int pageNumber, List<String> sortBy, String sortDirection, Integer entriesByPage) {
		
		final ProdutoSpecificationBuilder builder = new ProdutoSpecificationBuilder(searchCriteria);
		final Specification<Produto> spec = builder.build();
		final List<Sort.Order> orders = CriteriaUtil.makeOrderList(sortBy, sortDirection);		
		final Pageable pageRequest = PageRequest.of(pageNumber, entriesByPage, Sort.by(orders));
		
		final Page<Produto> results = repository.findAll(spec, pageRequest);
		// Page.map applies populateProduct to each element and keeps the page's totals and paging
		// data.
		return results.map(this::populateProduct);
	}

	/**
	 * Active products of the company, returned as loaded with no picture fields filled.
	 */
	@Override
	public List<Produto> findAll(Long empresaId) throws ApiException {
		return repository.findByEmpresaIdAndExcluidoIsFalse(empresaId);
	}	
	
	/**
	 * Obtém uma lista de data options agrupados pela categoria do produto
	 * @param companyId
	 * @return
	 */
	public List<DataOptionGroup> listProductsDataOptionGroupByCategory(Long companyId) {
		
		// Builds one group per active category, ordered by category description and labelled with
		// its description and id. Each group holds options for its products, sorted by name. The
		// method runs one product query per category.
		final List<DataOptionGroup> options = new ArrayList<>();
		
		//Obter todas as categorias de produtos ativas
		final List<CategoriaDoProduto> categories = categoriaRepository.findByEmpresaIdAndExcluidaIsFalseOrderByDescricao(companyId);

		categories.forEach(category -> {
			
			final List<Produto> products = repository.findByEmpresaIdAndCategoriaIdAndExcluidoIsFalseOrderByNome(companyId, category.getId());
			final DataOptionGroup group = new DataOptionGroup(new DataOption(category.getDescricao(), category.getId()));
			group.setOptions(new ArrayList<>());
		
			// Products flagged emFalta are left out, so they cannot be chosen.
			products.stream()
				.filter(product -> {
					//Exibir somente produtos que não estejam em falta
					return !product.getEmFalta();
				})
				.forEach(product -> {
					group.getOptions().add(new DataOption(product.getNome(), product.getId()));
				});	
			
			// Groups with no options are dropped; for example, a category whose three products are
			// all marked emFalta yields no group.
			if (!CollectionUtils.isEmpty(group.getOptions())) {
				options.add(group);
			}

		});
		
		return options;
		
	}

	/**
	 * Lista todos os produtos em oferta de uma empresa.
	 * 
	 * Verifica a lógica de exibição de produtos em falta
	 * 
	 * @param empresaId
	 * @return
	 * @throws ApiException
	 */
	public List<Produto> findByEmpresaIdAndEmOferta(Long empresaId) throws ApiException {
		
		// Se config = "1" então permitir exibição, senão (config = "0") então não permitir
		final EmpresaConfiguracao configExibeProdutosEmFalta = empresaConfiguracaoRepository
				.findByEmpresaIdAndConfiguracaoNome(empresaId, "config-exibe-produtos-em-falta")
				.get();
		
		// Only the exact value "1" shows missing products; "0", any other text and a blank value
		// hide them. The configuration row is a precondition, because Optional.get() throws
		// NoSuchElementException when it is absent.
		final boolean exibirEmFalta = configExibeProdutosEmFalta.getValor().equals("1") ? true : false;
		// Copied into an ArrayList so that removeIf runs on a list this method owns.
		final List<Produto> produtos = new ArrayList<>(repository.findByEmpresaIdAndEmOferta(empresaId));
		// With exibirEmFalta false, products whose emFalta is TRUE are dropped; with it true,
		// nothing is removed.
		produtos.removeIf(produto -> !exibirEmFalta && Boolean.TRUE.equals(produto.getEmFalta()));
		
		for (Produto produto : produtos) {

			//Regra permitir exibição
			if (exibirEmFalta || !produto.getEmFalta()) {
				final CategoriaDoProduto categoria = produto.getCategoria();
				// Company and category are replaced by new objects that hold only the id (plus the
				// description for the category), so the returned products carry no other fields of
				// those entities; the loaded category stays in the local categoria for its emblem.
				produto.setEmpresa(new Empresa(produto.getEmpresa().getId()));
				produto.setCategoria(new CategoriaDoProduto(categoria.getId()));	
				produto.getCategoria().setDescricao(categoria.getDescricao());
				produto.setDataHoraUltimaAtualizacao(null);
				produto.setCodigoAtos(null);
				// Picture rule shared by the finders: a local path becomes full-size and thumbnail
				// URLs from FileService, an external path is returned as both, and no path gives a
				// null foto with the category emblem URL as the thumbnail.
				if (StringUtil.isNotBlank(produto.getCaminhoFoto())) {
					if (!produto.getFotoExterna()) {
						produto.setFoto(fileService.getPictureUrl(produto, false));
						produto.setMiniatura(fileService.getPictureUrl(produto, true));						
					} else {
						produto.setFoto(produto.getCaminhoFoto());
						produto.setMiniatura(produto.getCaminhoFoto());						
					}
				} else {
					produto.setFoto(null);
					produto.setMiniatura(fileService.getPictureUrl(categoria.getEmblema()));
				}
			}
			
		}
		
		return produtos;
		
	}
	
	/**
	 * Lista os produtos de uma empresa pelo nome.
	 * 
	 * Verifica a lógica de exibição de produtos em falta
	 * 
	 * @param empresaId
	 * @param nome
	 * @return
	 * @throws ApiException
	 */
	public List<Produto> findByEmpresaIdAndNome(Long empresaId, String nome) throws ApiException {
		
		// Differs from findByEmpresaIdAndEmOferta in two ways. A missing configuration row raises
		// "erro.entidade.nao.encontrada". Products are hidden only when the value equals
		// ValorConfiguracaoBooleano.FALSE's value, so a blank or any other value shows all of
		// them.
		final List<Produto> produtos = new ArrayList<>();
		
		// Se config = "1" então permitir exibição, senão (config = "0") então não permitir
		final EmpresaConfiguracao exibeEmFalta = empresaConfiguracaoRepository
				.findByEmpresaIdAndConfiguracaoNome(empresaId, "config-exibe-produtos-em-falta")
				.orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Configuração da Empresa", "{ Empresa "+empresaId+" | Configuração "+nome+" }"));		
		
		// Name matching is done by the repository query, among the company's non-excluded
		// products.
		for (Produto produto : repository.findByEmpresaIdAndNomeAndExcluidoIsFalse(empresaId, nome)) {

			//Ocultar produtos em falta caso a exibição esteja desabilitada
			if (!StringUtil.isBlank(exibeEmFalta.getValor()) && exibeEmFalta.getValor()
				.equals(ValorConfiguracaoBooleano.FALSE.getValor())
				&& produto.getEmFalta()) {
				continue;
			}
			
			final CategoriaDoProduto categoria = produto.getCategoria();
			// The category is reduced to its id only, with no description, unlike
			// findByEmpresaIdAndEmOferta.
			produto.setCategoria(new CategoriaDoProduto(produto.getCategoria().getId()));	
			produto.setDataHoraUltimaAtualizacao(null);
			produto.setCodigoAtos(null);
			
			// Same picture rule as findByEmpresaIdAndEmOferta.
			if (StringUtil.isNotBlank(produto.getCaminhoFoto())) {
				if (!produto.getFotoExterna()) {
					produto.setFoto(fileService.getPictureUrl(produto, false));
					produto.setMiniatura(fileService.getPictureUrl(produto, true));	
				} else {
					produto.setFoto(produto.getCaminhoFoto());
					produto.setMiniatura(produto.getCaminhoFoto());
				}
			} else {
				produto.setFoto(null);
				produto.setMiniatura(fileService.getPictureUrl(categoria.getEmblema()));
			}
			
			produto.setEmpresa(new Empresa(produto.getEmpresa().getId()));
			produtos.add(produto);
			
		}
		
		return produtos;
		
	}	
	
	/**
	 * Retorno que inclui a categoria do produto e miniatura
	 */
	@Deprecated
	public Produto find(Long id) throws ApiException {

		// Builds a detached copy that carries only the fields set below; fields not copied here,
		// such as valorDesconto, estoque and the wholesale fields, come back null.
		final Produto product = new Produto();
		final Produto edit = repository.findById(id).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Produto", id.toString()));
		
		product.setId(edit.getId());
		product.setNome(edit.getNome());
		product.setDescricao(edit.getDescricao());
		product.setCodigoAtos(edit.getCodigoAtos());
		product.setEmpresa(new Empresa(edit.getEmpresa().getId()));
		product.setCategoria(new CategoriaDoProduto(edit.getCategoria().getId(), edit.getCategoria().getDescricao()));
		product.getCategoria().setEmblema(edit.getCategoria().getEmblema());
		// Sets foto to a URL on the emblem object, which is the same object the loaded category
		// holds.
		product.getCategoria().getEmblema().setFoto(fileService.getPictureUrl(product.getCategoria().getEmblema()));
		product.getCategoria().setComposicao(edit.getCategoria().getComposicao());
		product.setCaminhoFoto(edit.getCaminhoFoto());
		product.setFotoExterna(edit.getFotoExterna());
		if (StringUtil.isNotBlank(edit.getCaminhoFoto())) {
			// A null fotoExterna counts as local here, so the path is turned into FileService
			// URLs.
			if (!NullUtil.isNull(edit.getFotoExterna()) && edit.getFotoExterna()) {
				product.setFoto(edit.getCaminhoFoto());
				product.setMiniatura(edit.getCaminhoFoto());				
			} else {
				product.setFoto(fileService.getPictureUrl(edit, false));
				product.setMiniatura(fileService.getPictureUrl(edit, true));				
			}
		}
		product.setDisponibilidades(edit.getDisponibilidades());
		product.setEmFalta(edit.getEmFalta());
		product.setExibeNaTelaInicial(edit.getExibeNaTelaInicial());
		product.setOpcionaisPorProduto(edit.getOpcionaisPorProduto());
		product.setApenasOpcionaisPorProduto(edit.getApenasOpcionaisPorProduto());
		product.setVendaPorFracao(edit.getVendaPorFracao());
		product.setPeso(edit.getPeso());
		product.setPesoMedio(edit.getPesoMedio());
		
		//Venda por tamanho
		product.setVendaPorTamanho(edit.getVendaPorTamanho());
		// A null or zero price becomes BigDecimal.ZERO; the same rule applies to each size value
		// below.
		product.setValor(NullUtil.isNotNullOrZero(edit.getValor()) ? edit.getValor() : BigDecimal.ZERO);
		
		// A blank size label falls back to a fixed default. For example, a product with a blank
		// labelTamanhoMedio and a null valorTamanhoMedio returns "Médio" and 0, while its limit is
		// copied as stored, null included.
		product.setLabelTamanhoBroto(StringUtil.isNotBlank(edit.getLabelTamanhoBroto()) ? edit.getLabelTamanhoBroto() : "Broto");
		product.setValorTamanhoBroto(NullUtil.isNotNullOrZero(edit.getValorTamanhoBroto()) ? edit.getValorTamanhoBroto() : BigDecimal.ZERO);
		product.setLimiteSelecaoTamanhoBroto(edit.getLimiteSelecaoTamanhoBroto());
		product.setLabelTamanhoMedio(StringUtil.isNotBlank(edit.getLabelTamanhoMedio()) ? edit.getLabelTamanhoMedio() : "Médio");
		product.setValorTamanhoMedio(NullUtil.isNotNullOrZero(edit.getValorTamanhoMedio()) ? edit.getValorTamanhoMedio() : BigDecimal.ZERO);
		product.setLimiteSelecaoTamanhoMedio(edit.getLimiteSelecaoTamanhoMedio());
		product.setLabelTamanhoGrande(StringUtil.isNotBlank(edit.getLabelTamanhoGrande()) ? edit.getLabelTamanhoGrande() : "Grande");
		product.setValorTamanhoGrande(NullUtil.isNotNullOrZero(edit.getValorTamanhoGrande()) ? edit.getValorTamanhoGrande() : BigDecimal.ZERO);
		product.setLimiteSelecaoTamanhoGrande(edit.getLimiteSelecaoTamanhoGrande());
		product.setLabelTamanhoGigante(StringUtil.isNotBlank(edit.getLabelTamanhoGigante()) ? edit.getLabelTamanhoGigante() : "Gigante");
		product.setValorTamanhoGigante(NullUtil.isNotNullOrZero(edit.getValorTamanhoGigante()) ? edit.getValorTamanhoGigante() : BigDecimal.ZERO);
		product.setLimiteSelecaoTamanhoGigante(edit.getLimiteSelecaoTamanhoGigante());
		
		return product;
	}	
	
	@Override
	public Produto findById(Long id) throws ApiException {
		
		// Returns the managed entity itself with its picture fields filled; a null fotoExterna is
		// treated as local. Afterwards the category emblem is replaced by the emblem with id
		// Domains.ID_EMBLEMA_PADRAO, whatever emblem the category holds.
		final Produto product = repository.findById(id).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Produto", id.toString()));	
		
		//Preencher foto do produto
		if (StringUtil.isNotBlank(product.getCaminhoFoto())) {
			if (!NullUtil.isNull(product.getFotoExterna()) && product.getFotoExterna()) {
				product.setFoto(product.getCaminhoFoto());
				product.setMiniatura(product.getCaminhoFoto());
			} else {
				product.setFoto(fileService.getPictureUrl(product, false));
				product.setMiniatura(fileService.getPictureUrl(product, true));
			}
		}
		
		//Preencher emblema da categoria
		product.getCategoria().setEmblema(emblemaRepository.findById(Domains.ID_EMBLEMA_PADRAO).get());		
		
		return product;
		
	}
	
	/**
	 * Same as findById, but it first checks that the product belongs to empresaId and raises
	 * "erro.nao.vinculada" otherwise; here fotoExterna is read directly as a boolean.
	 */
	public Produto findById(Long id, Long empresaId) throws ApiException {
		
		final Produto produto = repository.findById(id).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Produto", id.toString()));
		if (!produto.getEmpresa().getId().equals(empresaId)) {
			throw new ApiException("erro.nao.vinculada", Entidade.PRODUTO.getDescricao());
		}
		
		//Preencher foto do produto
		if (StringUtil.isNotBlank(produto.getCaminhoFoto())) {
			if (!produto.getFotoExterna()) {
				produto.setFoto(fileService.getPictureUrl(produto, false));
				produto.setMiniatura(fileService.getPictureUrl(produto, true));							
			} else {
				produto.setFoto(produto.getCaminhoFoto());
				produto.setMiniatura(produto.getCaminhoFoto());				
			}
		}
		
		//Preencher emblema da categoria
		produto.getCategoria().setEmblema(emblemaRepository.findById(Domains.ID_EMBLEMA_PADRAO).get());
		
		return produto;
		
	}	
	
	/**
	 * Active products of a company with the given POS code; several products may share one code,
	 * and an empty list means none.
	 */
	public List<Produto> findByCodigoAtos(Long empresaId, String codigoAtos) throws ApiException {
		return repository.findByEmpresaIdAndCodigoAtosAndExcluidoIsFalse(empresaId, codigoAtos);
	}	
	
	/**
	 * The product query filters only by name and category; empresaId is used only to read the
	 * visibility setting. Missing products are hidden when that setting equals
	 * ValorConfiguracaoBooleano.FALSE's value.
	 */
	public List<Produto> findByNomeAndCategoriaId(String nome, Long categoriaId, Long empresaId) throws ApiException {
		
		final List<Produto> produtos = new ArrayList<>();

		// Se config = "1" então permitir exibição, senão (config = "0") então não permitir
		final EmpresaConfiguracao exibeEmFalta = empresaConfiguracaoRepository
				.findByEmpresaIdAndConfiguracaoNome(empresaId, "config-exibe-produtos-em-falta")
				.orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Configuração da Empresa", "{ Empresa "+empresaId+" | Configuração "+nome+" }"));

		for (Produto produto : repository.findByNomeAndCategoriaIdAndExcluidoIsFalse(nome, categoriaId)) {	

			//Ocultar produtos em falta caso a exibição esteja desabilitada
			if (exibeEmFalta.getValor().equals(ValorConfiguracaoBooleano.FALSE.getValor()) 
					&& produto.getEmFalta()) {
				continue;
			}
			
			final CategoriaDoProduto categoria = produto.getCategoria();
			produto.setCategoria(new CategoriaDoProduto(categoria.getId()));	
			produto.setDataHoraUltimaAtualizacao(null);
			produto.setCodigoAtos(null);
			
			// Same picture rule as the other finders, except that the company is cut down to its
			// id only inside the branch with a stored picture; products without one keep the
			// loaded company.
			if (StringUtil.isNotBlank(produto.getCaminhoFoto())) {
				if (!produto.getFotoExterna()) {					
					produto.setFoto(fileService.getPictureUrl(produto, false));
					produto.setMiniatura(fileService.getPictureUrl(produto, true));
				} else {
					produto.setFoto(produto.getCaminhoFoto());
					produto.setMiniatura(produto.getCaminhoFoto());
				}
				produto.setDataHoraUltimaAtualizacao(null);
				produto.setEmpresa(new Empresa(produto.getEmpresa().getId()));
			} else {
				produto.setFoto(null);
				produto.setMiniatura(fileService.getPictureUrl(categoria.getEmblema()));
			}
			produtos.add(produto);
		}
		
		return produtos;
		
	}

	/**
	 * Importa o cardápio do iFood a partir da URL informada
	 * 
	 * @param url
	 * @param empresaId
	 * @throws IOException
	 * @throws ApiException 
	 */
	@Transactional
	public void importFromIFood(String url, Long empresaId) throws IOException, ApiException {
		
		// Posts the given menu URL as the raw JSON body to menuImporterUrl, reads the reply as a
		// tree and passes it to convertFromIFood when its error flag is false.
		final RestTemplate restTemplate = new RestTemplate();
		
		final MultiValueMap<String,String> headers = new LinkedMultiValueMap<>();
		headers.add("Content-Type", "application/json");
		final HttpEntity<String> request = new HttpEntity<>(url, headers);
		
		final String urlIFood = menuImporterUrl;
		ResponseEntity<String> response;
		
		try {
			response = restTemplate.postForEntity(urlIFood, request, String.class);
			final ObjectMapper mapper = new ObjectMapper();
			final JsonNode responseBody = mapper.readTree(response.getBody());
		
			// A reply without an error field makes get return null and this call throw
			// NullPointerException, which the catch below turns into "msg.erro.113".
			if (responseBody.get("error").asBoolean()) {
				throw new ApiException("msg.erro.113");
			}
			
			convertFromIFood(responseBody, empresaId);
			
		} catch (ApiException e) {
			throw e;
		} catch (Exception e) {
			// Every other failure (HTTP, parsing or import) is logged and replaced by the same
			// "msg.erro.113", so callers cannot tell these failures apart.
			LOGGER.error(e.getMessage(), e);
			throw new ApiException("msg.erro.113");
		}
		
	}
	
	/**
	 * Vincula vários produtos a uma determinado código PDV (somente um código para cada produto)
	 * 
	 * @param empresaId
	 * @param products
	 * @throws ApiException
	 */
	@Transactional
	public void linkProducts(Long empresaId, List<Produto> products) throws ApiException {
		// Nothing is saved until every product passes both checks: the company claimed in the
		// request and the company stored in the database must both equal empresaId.
		if (CollectionUtils.isEmpty(products)) {
			throw new ApiException("msg.erro.098");
		}
		
		// First check, using the company each request object claims; a count above zero rejects
		// the whole batch.
		final Long naoVinculados = products.stream()
			.filter(product -> {
				return !product.getEmpresa().getId().equals(empresaId);
			})
			.count();
		if (naoVinculados > 0) {
			throw new ApiException("msg.erro.098");
		}
		final List<Produto> edits = new ArrayList<>();
		for (Produto product : products) {
			// Reloads each row because the claimed company comes from the caller; an unknown id
			// makes Optional.get() throw NoSuchElementException rather than ApiException.
			final Produto edit = repository.findById(product.getId()).get();
			if (!edit.getEmpresa().getId().equals(empresaId)) {
				throw new ApiException("msg.erro.098");
			}
			edits.add(edit);
		}
		// edits holds the reloaded rows in request order, so index i pairs each row with the code
		// sent for it; only codigoAtos changes.
		for (int i = 0; i < products.size(); i++) {
			final Produto edit = edits.get(i);
			edit.setCodigoAtos(products.get(i).getCodigoAtos());		
			repository.save(edit);	
		}
	}

	public List<Produto> listRecommendedProductsByProfile(Long empresaId, Long usuarioId) throws ApiException {
		// Both ids must be non-null and non-zero. The repository returns at most five products
		// (PageRequest.of(0, 5)) drawn from the user's orders in FINALIZADO state; a picture error
		// on one product is logged and the rest still get their pictures.
		if (NullUtil.isNullOrZero(empresaId)) {
			throw new ApiException("msg.erro.001", "empresaId");
		}
		if (NullUtil.isNullOrZero(usuarioId)) {
			throw new ApiException("msg.erro.001", "usuarioId");
		}
		final List<Produto> products = repository.findProdutosRecomendadosPorPerfilAndExcluidoIsFalse(empresaId, usuarioId, SituacaoDoPedido.FINALIZADO, PageRequest.of(0, 5));
		products.forEach(product -> {
			try {
				loadProductPicture(product);
			} catch (ApiException e) {
				LOGGER.error(Message.getInstance().getMessage("msg.erro.091", e.getMessage()));
			}
		});
		return products;
	}

	/**
	 * Exclui os produtos através da exclusão das categorias ativas da empresa
	 * @param companyId
	 * @throws ApiException 
	 */
	public void resetProducts(Long companyId) throws ApiException {
		
		// Deletes each active category of the company through CategoriaDoProdutoService; this
		// method has no transaction of its own, and the first ApiException stops the loop.
		final List<CategoriaDoProduto> categories = categoriaRepository.findByEmpresaIdAndExcluidaIsFalseOrderByDescricao(companyId);
		for (CategoriaDoProduto category : categories) {
			categoryService.delete(category.getId());
		}

	}

	@Override
	@Transactional
	public void save(Produto product) throws ApiException {
		
		// Edit and create share these steps: the company must exist, the category's emblem is set
		// to the default emblem, validate runs, and a null availability becomes all seven days.
		final Empresa company = empresaRepository
				.findById(product.getEmpresa().getId())
				.orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Empresa", product.getEmpresa().getId().toString()));
		
		product.getCategoria().setEmblema(emblemaRepository.findById(Domains.ID_EMBLEMA_PADRAO).get());
		
		validate(product);
		
		// Folder for this company's product pictures, ending with a separator so that a file name
		// can be appended.
		String path = getProductsPath(product.getEmpresa().getId()) + File.separator;
		
		//Disponível em todos os dias da semana por padrão
		if (NullUtil.isNull(product.getDisponibilidades())) {
			product.setDisponibilidades("1,2,3,4,5,6,7");
		}
		
		//Editar
		if (NullUtil.isNotNullOrZero(product.getId())) {
			
			// An id that is neither null nor zero means edit, and the stored row must exist. The
			// fields below are copied one by one, so a field left null in the request overwrites
			// the stored value with null.
			final Produto edit = repository.findById(product.getId()).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Produto", product.getId().toString()));

			// The stored picture path and external flag are captured before any field changes,
			// because the picture branches below use the old values to decide what to delete.
			final String caminhoFotoAtual = edit.getCaminhoFoto();
			final Boolean fotoExternaAtual = edit.getFotoExterna();
			edit.setCodigoAtos(product.getCodigoAtos());			
			edit.setNome(product.getNome());
			edit.setDescricao(product.getDescricao());
			edit.setEmFalta(product.getEmFalta());
			edit.setCategoria(product.getCategoria());
			edit.setCategoriaDoRodizio(product.getCategoriaDoRodizio());
			edit.setValor(product.getValor());
			edit.setValorDesconto(product.getValorDesconto());
			edit.setValorTamanhoBroto(product.getValorTamanhoBroto());
			edit.setValorTamanhoMedio(product.getValorTamanhoMedio());
			edit.setValorTamanhoGrande(product.getValorTamanhoGrande());
			edit.setValorTamanhoGigante(product.getValorTamanhoGigante());
			edit.setVendaPorFracao(product.getVendaPorFracao());
			edit.setVendaPorTamanho(product.getVendaPorTamanho());
			edit.setLabelTamanhoBroto(product.getLabelTamanhoBroto());
			edit.setLabelTamanhoMedio(product.getLabelTamanhoMedio());
			edit.setLabelTamanhoGrande(product.getLabelTamanhoGrande());
			edit.setLabelTamanhoGigante(product.getLabelTamanhoGigante());
			edit.setExcluido(product.getExcluido());
			edit.setPesoMedio(product.getPesoMedio());
			edit.setEstoque(product.getEstoque());
			edit.setEstoqueIlimitado(product.getEstoqueIlimitado());
			edit.setLimiteSelecaoTamanhoBroto(product.getLimiteSelecaoTamanhoBroto());
			edit.setLimiteSelecaoTamanhoMedio(product.getLimiteSelecaoTamanhoMedio());
			edit.setLimiteSelecaoTamanhoGrande(product.getLimiteSelecaoTamanhoGrande());
			edit.setLimiteSelecaoTamanhoGigante(product.getLimiteSelecaoTamanhoGigante());
			edit.setExibeNaTelaInicial(product.getExibeNaTelaInicial());
			
			//Venda por atacado
			edit.setVendaPorAtacado(product.getVendaPorAtacado());
			edit.setQtdeMinVendaPorAtacado(product.getQtdeMinVendaPorAtacado());
			edit.setValorAtacado(product.getValorAtacado());
			
			//Venda a prazo
			edit.setValorAPrazo(product.getValorAPrazo());			
			
			//Dimensões do produto
			edit.setAltura(product.getAltura());
			edit.setLargura(product.getLargura());
			edit.setProfundidade(product.getProfundidade());
			edit.setPeso(product.getPeso());
			
			//Rodízio
			edit.setRodizio(NullUtil.isNotNull(product.getRodizio()) ? product.getRodizio() : false);
			edit.setDisponivelParaORodizio(NullUtil.isNotNull(product.getDisponivelParaORodizio()) ? product.getDisponivelParaORodizio() : false);
			edit.setProdutosDoRodizio(product.getProdutosDoRodizio());
			edit.setValorMeioRodizio(product.getValorMeioRodizio());
			
			//Opcionais por item
			edit.setOpcionaisPorProduto(NullUtil.isNotNull(product.getOpcionaisPorProduto()) ? product.getOpcionaisPorProduto() : false);
			
			//Vender somente personalizações
			edit.setApenasOpcionaisPorProduto(NullUtil.isNotNull(product.getApenasOpcionaisPorProduto()) ? product.getApenasOpcionaisPorProduto() : false);			
			
			//Atualizar hora e data
			edit.setDataHoraUltimaAtualizacao(DateUtil.setTimeByTimezone(company.getFusoHorario()));	
			
			//Dias da semana disponíveis
			edit.setDisponibilidades(product.getDisponibilidades());			
			
			//Se não for foto externa
			if (!product.getFotoExterna()) {				
				
				// Local-picture branch; with editarFoto false, the stored picture is left as it
				// is.
				edit.setFotoExterna(product.getFotoExterna());
				
				//Se o parâmetro editarFoto for passado, então salvar foto enviada via arquivo
				if (product.isEditarFoto()) {
					
					// A new upload. The old local image and its "_" thumbnail are removed only
					// when the old picture was not external. Then a fresh name is generated, and
					// the Base64 content in foto is written together with a thumbnail of size 640.
					if (StringUtil.isNotBlank(product.getCaminhoFoto())) {
					
						//Se foto já existe, excluir do servidor antes de atualizar o registro
						if (StringUtil.isNotBlank(edit.getCaminhoFoto()) && !Boolean.TRUE.equals(fotoExternaAtual)) {
							
							// For an old path abc.png, the files removed are abc.png and _abc.png
							// in the company's product folder.
							final String caminhoAtual = getProductsPath(edit.getEmpresa().getId()) + File.separator + edit.getCaminhoFoto();
							final String caminhoMiniatura = getProductsPath(edit.getEmpresa().getId()) + File.separator +"_"+ edit.getCaminhoFoto();
							
							if (FileUtil.fileExists(caminhoAtual)) {
								FileUtil.deleteFile(caminhoAtual);
							}
							if (FileUtil.fileExists(caminhoMiniatura)) {
								FileUtil.deleteFile(caminhoMiniatura);
							}
							
						} 
						
						// path already ends with the separator, so appending the new name gives
						// the full file path.
						edit.setCaminhoFoto(generatePictureName(product));
						path = path + edit.getCaminhoFoto();
						
						fileService.saveBase64File(path, product.getFoto());
						fileService.saveThumbnailFile(path, product.getFoto(), 640);
						
					}
				
					//Se o produto possuía foto, porém a foto atual foi removida
					if (product.isEditarFoto() && StringUtil.isNotBlank(edit.getCaminhoFoto()) && StringUtil.isBlank(product.getCaminhoFoto()) && StringUtil.isBlank(product.getFoto())) {
						
						// Removal is reached only when the request sends neither a path nor Base64
						// content. It cannot overlap with the upload branch, which needs a
						// non-blank path. The stored path is cleared and both files are deleted.
						final String caminhoAtual = getProductsPath(edit.getEmpresa().getId()) + File.separator + edit.getCaminhoFoto();
						final String caminhoMiniatura = getProductsPath(edit.getEmpresa().getId()) + File.separator +"_"+ edit.getCaminhoFoto();
						
						edit.setCaminhoFoto(null);
						
						if (FileUtil.fileExists(caminhoAtual)) {
							FileUtil.deleteFile(caminhoAtual);
						}
						if (FileUtil.fileExists(caminhoMiniatura)) {
							FileUtil.deleteFile(caminhoMiniatura);
						}
					}
					
				}
				
			} else {
				
				//fotoExterna = true

				//Caso já exista foto armazenada localmente, esta deve ser removida pois irá ser substituida por uma URL
				if (!StringUtil.isBlank(caminhoFotoAtual) && !edit.getFotoExterna()) {
					
					// Switching from a local to an external picture: edit.getFotoExterna() still
					// holds the stored flag here, so files are deleted only when the old picture
					// was local.
					final String caminhoAtual = getProductsPath(edit.getEmpresa().getId()) + File.separator + caminhoFotoAtual;
					final String caminhoMiniatura = getProductsPath(edit.getEmpresa().getId()) + File.separator +"_"+ caminhoFotoAtual;
					
					if (FileUtil.fileExists(caminhoAtual)) {
						FileUtil.deleteFile(caminhoAtual);
					}
					if (FileUtil.fileExists(caminhoMiniatura)) {
						FileUtil.deleteFile(caminhoMiniatura);
					}
				}
				
				edit.setFotoExterna(product.getFotoExterna());
				// For external pictures, caminhoFoto holds the URL that the finders return as foto
				// and miniatura.
				edit.setCaminhoFoto(product.getCaminhoFoto());
				
			}				
			
			
			// The edited row is saved before the size parameters are copied to the sibling
			// products.
			repository.save(edit);
			
			//Atualizar produtos com tamanhos se o produto estiver vendendo por tamanho
			if (edit.getVendaPorTamanho()) {
				// Copies this product's size labels and selection limits to the other products of
				// its category.
				updateSizeParameters(edit);
			}			
				
		}
		
		//Cadastrar
		else {
			
			//Atualizar hora e data
			product.setDataHoraUltimaAtualizacao(DateUtil.setTimeByTimezone(company.getFusoHorario()));
			
			// New products start as not excluded, and both rodizio flags default to false.
			product.setExcluido(Boolean.FALSE);
			product.setRodizio(NullUtil.isNotNull(product.getRodizio()) ? product.getRodizio() : false);
			product.setDisponivelParaORodizio(NullUtil.isNotNull(product.getDisponivelParaORodizio()) ? product.getDisponivelParaORodizio() : false);			
			
			//Salvar produto primeiro para obter id
			repository.save(product);
			
			// When foto holds Base64 content, the product gets a generated file name, the image
			// and thumbnail are written, and a second save stores caminhoFoto.
			if (StringUtil.isNotBlank(product.getFoto())) {				
				product.setCaminhoFoto(generatePictureName(product));
				path = path + product.getCaminhoFoto();
				fileService.saveBase64File(path, product.getFoto());
				fileService.saveThumbnailFile(path, product.getFoto(), 640);				
				repository.save(product);
			} 
			
			//Atualizar produtos com tamanhos se o produto estiver vendendo por tamanho
			if (product.getVendaPorTamanho()) {
				updateSizeParameters(product);
			}			
			
		}
		
	}	
	
	@Transactional
	public void updatePrices(List<Produto> products) throws ApiException {
		// For each product not sold by size, this sets the price and wholesale fields, clears all
		// size prices and limits, copies stock as sent (null included) and copies the three flags
		// only when they are sent. Products sold by size are skipped without notice; an unknown id
		// raises "erro.entidade.nao.encontrado".
		for (Produto product : products) {
			
			final Produto edit = repository.findById(product.getId())
					.orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Produto", product.getId().toString()));
			
			if (edit.getVendaPorTamanho()) {
				continue;
			}

			edit.setValor(product.getValor());
			
			//Venda por atacado
			edit.setVendaPorAtacado(product.getVendaPorAtacado());
			edit.setQtdeMinVendaPorAtacado(product.getQtdeMinVendaPorAtacado());
			edit.setValorAtacado(product.getValorAtacado());
			
			//Limpar dados antigos de tamanhos
			edit.setValorTamanhoBroto(null);
			edit.setLimiteSelecaoTamanhoBroto(null);
			edit.setValorTamanhoMedio(null);
			edit.setLimiteSelecaoTamanhoMedio(null);
			edit.setValorTamanhoGrande(null);
			edit.setLimiteSelecaoTamanhoGrande(null);
			edit.setValorTamanhoGigante(null);
			edit.setLimiteSelecaoTamanhoGigante(null);
			
			//Atualizar controles de estoque
			edit.setEstoque(product.getEstoque());
			
			if (NullUtil.isNotNull(product.getEstoqueIlimitado())) {
				edit.setEstoqueIlimitado(product.getEstoqueIlimitado());
			}
			
			if (NullUtil.isNotNull(product.getDisponivelParaORodizio())) {
				edit.setDisponivelParaORodizio(product.getDisponivelParaORodizio());
			}
			
			if (NullUtil.isNotNull(product.getEmFalta())) {
				edit.setEmFalta(product.getEmFalta());
			}
			
			//Atualizar hora e data
			edit.setDataHoraUltimaAtualizacao(DateUtil.setTimeByTimezone(edit.getEmpresa().getFusoHorario()));
			// excluido is copied as sent, so this call can also soft-delete or restore a product.
			edit.setExcluido(product.getExcluido());
			
			repository.save(edit);	
			
		}
	}

	@Transactional
	public void updatePizzaPrices(List<Produto> products) throws ApiException {
		// Counterpart of updatePrices for products sold by size. Other products are skipped, unit
		// and wholesale prices are cleared, stock becomes unlimited with no quantity, and the four
		// size prices and limits are copied as sent.
		for (Produto product : products) {
			
			final Produto edit = repository.findById(product.getId())
					.orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Produto", product.getId().toString()));
			
			//Ignorar produtos que não são vendidos por tamanho
			if (!edit.getVendaPorTamanho()) {
				continue;
			}
			
			//Limpar dados antigos de atacado
			edit.setValor(null);
			edit.setVendaPorAtacado(null);
			edit.setQtdeMinVendaPorAtacado(null);
			edit.setValorAtacado(null);
			
			//Pizza sob pedido
			edit.setEstoqueIlimitado(true);
			edit.setEstoque(null);
			
			//Atualizar preços dos tamanhos
			edit.setValorTamanhoBroto(product.getValorTamanhoBroto());
			edit.setLimiteSelecaoTamanhoBroto(product.getLimiteSelecaoTamanhoBroto());
			edit.setValorTamanhoMedio(product.getValorTamanhoMedio());
			edit.setLimiteSelecaoTamanhoMedio(product.getLimiteSelecaoTamanhoMedio());
			edit.setValorTamanhoGrande(product.getValorTamanhoGrande());
			edit.setLimiteSelecaoTamanhoGrande(product.getLimiteSelecaoTamanhoGrande());
			edit.setValorTamanhoGigante(product.getValorTamanhoGigante());
			edit.setLimiteSelecaoTamanhoGigante(product.getLimiteSelecaoTamanhoGigante());
			
			//Atualizar hora e data
			edit.setDataHoraUltimaAtualizacao(DateUtil.setTimeByTimezone(edit.getEmpresa().getFusoHorario()));
			
			repository.save(edit);	
			
		}
	}	

	@Transactional
	public void updateAll(Long empresaId, List<Produto> products) throws ApiException {
		// The first pass checks ownership of every product that exists before anything changes.
		// Ids that are not found pass here and fail in the second pass with
		// "erro.entidade.nao.encontrado".
		for (Produto product : products) {
			final Produto owned = repository.findById(product.getId()).orElse(null);
			if (NullUtil.isNotNull(owned) && !owned.getEmpresa().getId().equals(empresaId)) {
				throw new ApiException("erro.nao.vinculada", Entidade.PRODUTO.getDescricao());
			}
		}
		for (Produto product : products) {
			
			final Produto edit = repository.findById(product.getId()).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Produto", product.getId().toString()));
			
			// The stored vendaPorTamanho, not the request, decides which price set is written; the
			// other set keeps its stored values.
			if (!edit.getVendaPorTamanho()) {
				
				//Atualizar preços de atacado
				edit.setValor(product.getValor());
				edit.setVendaPorAtacado(product.getVendaPorAtacado());
				edit.setQtdeMinVendaPorAtacado(product.getQtdeMinVendaPorAtacado());
				edit.setValorAtacado(product.getValorAtacado());

			} else {
				
				//Atualizar preços do tamanhos
				edit.setValorTamanhoBroto(product.getValorTamanhoBroto());
				edit.setLimiteSelecaoTamanhoBroto(product.getLimiteSelecaoTamanhoBroto());
				edit.setValorTamanhoMedio(product.getValorTamanhoMedio());
				edit.setLimiteSelecaoTamanhoMedio(product.getLimiteSelecaoTamanhoMedio());
				edit.setValorTamanhoGrande(product.getValorTamanhoGrande());
				edit.setLimiteSelecaoTamanhoGrande(product.getLimiteSelecaoTamanhoGrande());
				edit.setValorTamanhoGigante(product.getValorTamanhoGigante());
				edit.setLimiteSelecaoTamanhoGigante(product.getLimiteSelecaoTamanhoGigante());
				
			}			

			//Atualizar controles de estoque
			if (NullUtil.isNotNull(product.getEstoque())) {
				// Unlike updatePrices, stock changes only when a value is sent.
				edit.setEstoque(product.getEstoque());
			}
			
			if (NullUtil.isNotNull(product.getEstoqueIlimitado())) {
				edit.setEstoqueIlimitado(product.getEstoqueIlimitado());
			}
			
			if (NullUtil.isNotNull(product.getDisponivelParaORodizio())) {
				edit.setDisponivelParaORodizio(product.getDisponivelParaORodizio());
			}
			
			if (NullUtil.isNotNull(product.getEmFalta())) {
				edit.setEmFalta(product.getEmFalta());
			}
			
			//Atualizar hora e data
			edit.setDataHoraUltimaAtualizacao(DateUtil.setTimeByTimezone(edit.getEmpresa().getFusoHorario()));
			// As in updatePrices, excluido is taken from the request.
			edit.setExcluido(product.getExcluido());
			
			repository.save(edit);	
			
		}
	}
	
	/**
	 * Atualiza o preço de um produto
	 * 
	 * @param empresaId
	 * @param codigoAtos
	 * @param valor
	 */
	@Transactional
	public void updatePrice(Long empresaId, String codigoAtos, Double valor) throws ApiException {
		
		// Takes the first active product of the company with this code. BigDecimal.valueOf goes
		// through Double.toString, so 19.9 is stored as 19.9 rather than its binary expansion.
		final Produto product = repository
				.findTopByEmpresaIdAndExcluidoIsFalseAndCodigoAtos(empresaId, codigoAtos)
				.orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Produto", "{Emresa "+empresaId+" | Código PDV "+codigoAtos+"}"));
		
		product.setValor(BigDecimal.valueOf(valor));
		product.setDataHoraUltimaAtualizacao(DateUtil.setTimeByTimezone(product.getEmpresa().getFusoHorario()));
		repository.save(product);
		
	}
	
	/**
	 * Se existirem produtos com o código Atos informado, então atualizar os registros
	 * 
	 * Se nenhum produto for encontrado, então cadastrar um produto novo
	 * 
	 * @param products
	 * @throws ApiException
	 */
	@Transactional
	public void updateProdutosFromPDV(List<Produto> products) throws ApiException {
		for (Produto product : products) {
			
			// Codes are matched within the sent product's company, and every active product
			// sharing the code is updated.
			final List<Produto> edits = findByCodigoAtos(product.getEmpresa().getId(), product.getCodigoAtos());
			
			//Se os produtos com o código atos existirem no BD, dar baixa no estoque de todos
			if (edits.size() > 0) {
				
				for (Produto edit : edits) {
					
					// The name is copied when sent; the price only when it is neither null nor
					// zero, so a zero price from the POS never overwrites the stored one.
					if (NullUtil.isNotNull(product.getNome())) {
						edit.setNome(product.getNome());
					}				
					if (NullUtil.isNotNullOrZero(product.getValor())) {
						edit.setValor(product.getValor());				
					}
					// When controleEstoque is any constant after the first, products with limited
					// stock take a stock value derived from the POS count; otherwise only emFalta
					// is copied.
					if (edit.getEmpresa().getControleEstoque().ordinal() > 0) {
						if (NullUtil.isNotNull(edit.getEstoqueIlimitado()) && !edit.getEstoqueIlimitado()) {
							
							if (NullUtil.isNotNull(product.getEmFalta())) {
								edit.setEmFalta(product.getEmFalta());
							}
							
							if (NullUtil.isNotNull(product.getEstoque())) {
								
								// With n as the integer part of the sent stock: a value at or
								// below zero gives 0; n even and above 1 halves the sent value; n
								// odd and above 1 gives (value - 1) / 2; anything else gives 0.
								// For example, 10 gives 5, 7 gives 3, 4.6 gives 2.3, 1 gives 0 and
								// 0.5 gives 0.
								if (product.getEstoque().doubleValue() <= 0) {
									edit.setEstoque(BigDecimal.ZERO);
								}
								else if (product.getEstoque().intValue() % 2 == 0 && product.getEstoque().intValue() > 1) {
									edit.setEstoque(product.getEstoque().divide(new BigDecimal(2)));
								} 
								else if (product.getEstoque().intValue() > 1) {
									edit.setEstoque(product.getEstoque().subtract(new BigDecimal(1)));
									edit.setEstoque(edit.getEstoque().divide(new BigDecimal(2)));
								} else {
									edit.setEstoque(BigDecimal.ZERO);
								}
								
								// emFalta follows the new stock and overrides the value copied
								// above: 0 marks the product missing, and any positive stock
								// clears the flag.
								edit.setEmFalta(edit.getEstoque().compareTo(BigDecimal.ZERO) == 0 ? true : false);
								
							} else {
								// When no stock is sent, stock becomes zero and emFalta keeps
								// whatever it had or was copied above.
								edit.setEstoque(BigDecimal.ZERO);
							}							
						}
					} else {
						if (NullUtil.isNotNull(product.getEmFalta())) {
							edit.setEmFalta(product.getEmFalta());
						}						
					}					
					edit.setDataHoraUltimaAtualizacao(DateUtil.setTimeByTimezone(edit.getEmpresa().getFusoHorario()));
					repository.save(edit);
				}

			} 
			
			//Se os produtos não forem encontrados, então cadastrar novos
			else {
				
				// No product has this code, so a new one is created. Its stock is 0 when none is
				// sent, and it is marked missing when the stock is below 1; for example, stock 0.5
				// gives emFalta true.
				final Produto newProduct = new Produto();
				newProduct.setEstoque(NullUtil.isNull(product.getEstoque()) ? BigDecimal.ZERO : product.getEstoque());
				newProduct.setEmFalta(newProduct.getEstoque().doubleValue() < 1);
				newProduct.setNome(NullUtil.isNotNull(product.getNome()) ? product.getNome() : "PRODUTO SEM NOME");

				// The new product goes into the category Domains.DEFAULT_CATEGORY_ID, which must
				// exist.
				final CategoriaDoProduto category = categoriaRepository.findById(Domains.DEFAULT_CATEGORY_ID).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Categoria do Produto", Domains.DEFAULT_CATEGORY_ID.toString()));			
				newProduct.setCategoria(category);
				newProduct.getCategoria().setEmblema(new Emblema(Long.valueOf(51)));
			
				// A company id is required; without one the POS row raises
				// "erro.entidade.nao.encontrada".
				if (!NullUtil.isNull(product.getEmpresa()) && !NullUtil.isNull(product.getEmpresa().getId())) {					
					final Empresa company = empresaRepository.findById(product.getEmpresa().getId()).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Empresa", product.getEmpresa().getId().toString()));
					newProduct.setEmpresa(company);
				} else {
					throw new ApiException("erro.entidade.nao.encontrada", "Empresa");
				}
				
				newProduct.setCodigoAtos(NullUtil.isNotNull(product.getCodigoAtos()) ? product.getCodigoAtos() : null);
				newProduct.setValor(NullUtil.isNotNull(product.getValor()) && product.getValor().doubleValue() > 0 ? product.getValor() : BigDecimal.ZERO);
				newProduct.setVendaPorFracao(Boolean.FALSE);
				// The timestamp uses new Date() rather than the company time zone applied in the
				// other updates.
				newProduct.setDataHoraUltimaAtualizacao(new Date());
				newProduct.setExcluido(Boolean.FALSE);
				newProduct.setVendaPorTamanho(Boolean.FALSE);
				
				repository.save(newProduct);
				
			}
			
		}
	}

	@Override
	public void validate(Produto produto) throws ApiException {
		// Checks run in this order and stop at the first failure, raising "msg.erro.001" with the
		// field name: product, nome, categoria, empresa, valor, emFalta. Ids and ranges are not
		// checked, so zero or negative prices pass.
		if (NullUtil.isNull(produto)) {
			throw new ApiException("msg.erro.001", "Produto");
		}
		if (StringUtil.isBlank(produto.getNome())) {
			throw new ApiException("msg.erro.001", "Nome");
		}
		if (NullUtil.isNull(produto.getCategoria())) {
			throw new ApiException("msg.erro.001", "Categoria");
		}
		if (NullUtil.isNull(produto.getEmpresa())) {
			throw new ApiException("msg.erro.001", "Empresa");
		}
		if (NullUtil.isNull(produto.getValor())) {
			throw new ApiException("msg.erro.001", "Valor");
		}		
		if (StringUtil.isBlank(produto.getNome())) {
			throw new ApiException("msg.erro.001", "Nome");
		}
		if (NullUtil.isNull(produto.getEmFalta())) {
			throw new ApiException("msg.erro.001", "Em falta");
		}
	}

	@Transactional
	private void convertFromIFood(JsonNode resp, Long companyId) throws MalformedURLException, IOException, ApiException {
		
		// Walks data, then categories, then itens: each JSON category is saved as a new category
		// and each item as a new product. Customizations are created once per category from the
		// first item that needs choices. Each item's picture is downloaded into the company's
		// product folder.
		final Empresa company = empresaRepository.findById(companyId).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Empresa"));
		company.setId(companyId);
		// Emblem with id 51, used for every imported category; null when it does not exist.
		final Emblema emblema = emblemaRepository.findById(51L).orElse(null);
		
		for (JsonNode categoriaJson : resp.get("data")) {
			
			// Reset for each category, so that only the first item with needChoices contributes
			// customizations.
			Boolean adicionouPersonalizacoesDaCategoria = false;
			
			final CategoriaDoProduto categoria = new CategoriaDoProduto();
			categoria.setAtivo(Boolean.TRUE);
			categoria.setDescricao(categoriaJson.get("name").asText());
			categoria.setEmblema(emblema);		
			categoria.setEmpresa(new EmpresaId(company.getId()));
			// Disabled JSON categories are still saved, but marked excluida.
			categoria.setExcluida(!categoriaJson.get("enabled").asBoolean());
			categoria.setQuantitativa(false);
			categoria.setComposicao(false);
			categoria.setOrdem(categoriaJson.get("order").asInt());
			categoria.setDestaque(false);
			// Saved before its products so that they and the customizations reference a persisted
			// category.
			categoriaRepository.save(categoria);

			for (JsonNode produtoJson : categoriaJson.get("itens")) {
				
				final Produto produto = new Produto();
				produto.setCategoria(categoria);
				produto.setDataHoraUltimaAtualizacao(DateUtil.setTimeByTimezone(company.getFusoHorario()));
				produto.setDescricao(produtoJson.get("details").asText());
				produto.setEmFalta(Boolean.FALSE);
				produto.setEmpresa(company);
				produto.setExcluido(!produtoJson.get("enabled").asBoolean());
				produto.setNome(produtoJson.get("description").asText());
				// Takes the larger of unitMinPrice and unitPrice; for example, 12 and 10 give 12.
				produto.setValor((produtoJson.get("unitMinPrice").asDouble() > produtoJson.get("unitPrice").asDouble()) ? new BigDecimal(produtoJson.get("unitMinPrice").asDouble()) : new BigDecimal(produtoJson.get("unitPrice").asDouble()));
				produto.setVendaPorFracao(Boolean.FALSE);
				produto.setVendaPorTamanho(Boolean.FALSE);
				produto.setFotoExterna(Boolean.FALSE);			
				produto.setDisponibilidades("1,2,3,4,5,6,7");
				produto.setEstoque(BigDecimal.ZERO);
				produto.setEstoqueIlimitado(true);
				produto.setRodizio(false);	
				produto.setExibeNaTelaInicial(Boolean.TRUE);
				
				// JsonNode.get returns null when posCode is absent, so codigoAtos stays unset.
				if (NullUtil.isNotNull(produtoJson.get("posCode"))) {
					produto.setCodigoAtos(produtoJson.get("posCode").asText());
				}
				
				//Cadastrar opcionais se o produto possuir opcionais e a categoria ainda não os tiver recebido

				if (produtoJson.get("needChoices").asBoolean() && !adicionouPersonalizacoesDaCategoria) {
					
					adicionouPersonalizacoesDaCategoria = true;
					
					// Each choice becomes a Personalizacao of the whole category, with its garnish
					// items as values; a max above 1 makes it multi-option, so max 3 allows three
					// picks.
					for (JsonNode personalizacaoJson : produtoJson.get("choices")) {

						final Set<ValorDaPersonalizacao> valoresDaPersonalizacao = new HashSet<>();
						final Personalizacao personalizacao = new Personalizacao();
						
						for (JsonNode valorDaPersonalizacaoJson : personalizacaoJson.get("garnishItens")) {
							
							final ValorDaPersonalizacao valorDaPersonalizacao = new ValorDaPersonalizacao();
							valorDaPersonalizacao.setDescricao(valorDaPersonalizacaoJson.get("description").asText());
							valorDaPersonalizacao.setExcluido(!valorDaPersonalizacaoJson.get("enabled").asBoolean());
							valorDaPersonalizacao.setValor(new BigDecimal(valorDaPersonalizacaoJson.get("unitPrice").asDouble()));
							valorDaPersonalizacao.setEmFalta(false);			
							valoresDaPersonalizacao.add(valorDaPersonalizacao);
							
						}
						
						personalizacao.setCategoria(categoria);
						personalizacao.setDescricao(personalizacaoJson.get("name").asText());
						personalizacao.setExcluido(!personalizacaoJson.get("enabled").asBoolean());
						personalizacao.setMultiOpcional(personalizacaoJson.get("max").asInt() > 1);
						personalizacao.setQuantidadePermitida(personalizacaoJson.get("max").asInt());
						personalizacao.setSubProduto(Boolean.FALSE);
						personalizacao.setSubProdutoFracionado(Boolean.FALSE);
						personalizacao.setValoresDaPersonalizacao(valoresDaPersonalizacao);
						
						personalizacaoService.save(personalizacao);
								
					}
					
				}
				
				// Replaces the earlier "1,2,3,4,5,6,7" with the ordinals of
				// DiaDaSemana.listarTodosOsDiasDaSemana() joined by commas.
				produto.setDisponibilidades(DiaDaSemana.listarTodosOsDiasDaSemana().stream().map(dia -> dia.ordinal()+"").collect(Collectors.joining(",")));				
				// Saved before the picture step, because generateNewPictureName uses the generated
				// id.
				repository.save(produto);
				
				try {
				
					String path = getProductsPath(companyId) + File.separator;
					// The picture name is set only when logoUrl has an extension. A missing
					// logoUrl makes asText throw NullPointerException, which the outer catch
					// treats as a product without a picture.
					if (StringUtil.isNotBlank(StringUtil.obterExtensao(produtoJson.get("logoUrl").asText()))) {
						produto.setCaminhoFoto(this.generateNewPictureName(produto) + StringUtil.obterExtensao(produtoJson.get("logoUrl").asText()));			
					}

					try {
						// Downloads imagesUrl plus logoUrl into the folder. Files.copy throws
						// FileAlreadyExistsException when the file is already there, which skips
						// the thumbnail and the second save.
						try (InputStream in = new URL(imagesUrl+produtoJson.get("logoUrl").asText()).openStream()) {
							Files.copy(in, Paths.get(path + produto.getCaminhoFoto()));
						}
						fileService.saveThumbnailFile(path + produto.getCaminhoFoto(), produto.getFoto(), 640);
						produto.setMiniatura(produto.getFotoExterna() ? produto.getCaminhoFoto() : fileService.getPictureUrl(produto, true));
						repository.save(produto);
					} catch (FileAlreadyExistsException e) {
						System.err.println("Produto já tem foto");
					} catch (IOException e) {
						// An HTTP 403 from the image host is ignored and the import goes on; any
						// other I/O error aborts the import with "msg.erro.113".
						if (!e.getMessage().startsWith("Server returned HTTP response code: 403")) { //403 Forbbiden
							throw new ApiException("msg.erro.113");
						}
					}				
				
				} catch (NullPointerException e) {
					System.err.println("Produto sem foto");
				}
					
			}
		
		}
		
	}
	
	/**
	 * Método auxiliar gerador da nomeclatura da imagem dos produtos novos cadastrados via iFood
	 *  
	 * @param produto
	 * @return
	 */
	private String generateNewPictureName(Produto produto) {
		// Builds yyyyMMdd, an underscore and the product id, with no extension; importing the same
		// product twice on one day gives the same name.
		return new StringBuilder(DateUtil.format("yyyyMMdd", new Date()))
			.append("_")
			.append(produto.getId())
			.toString();
	}
	
	/**
	 * Preenche os atributos do produto para serem consumidos no catálogo
	 * @param product
	 * @return
	 */
	private Produto populateProduct(Produto product) {
		// Trims the product for the catalogue as the finders do, keeping the category's id,
		// description and quantitativa. Without a stored picture, both foto and miniatura get the
		// emblem URL.
		final CategoriaDoProduto categoria = product.getCategoria();
		product.setEmpresa(new Empresa(product.getEmpresa().getId()));
		product.setCategoria(new CategoriaDoProduto(categoria.getId()));	
		product.getCategoria().setDescricao(categoria.getDescricao());	
		product.getCategoria().setQuantitativa(categoria.getQuantitativa());
		product.setDataHoraUltimaAtualizacao(null);
		product.setCodigoAtos(null);
		try {
			if (StringUtil.isNotBlank(product.getCaminhoFoto())) {
				if (!product.getFotoExterna()) {
					product.setFoto(fileService.getPictureUrl(product, false));
					product.setMiniatura(fileService.getPictureUrl(product, true));	
				} else {
					product.setFoto(product.getCaminhoFoto());
					product.setMiniatura(product.getCaminhoFoto());
				}
			} else {
				product.setFoto(fileService.getPictureUrl(categoria.getEmblema()));
				product.setMiniatura(fileService.getPictureUrl(categoria.getEmblema()));
			}
		} catch (ApiException e) {
			// A FileService error is only logged, so the product is returned with whatever picture
			// fields were already set.
			LOGGER.warn(Message.getInstance().getMessage("msg.erro.091", e.getMessage()));
		}
		return product;
	}	
	

	@Transactional
	private void updateSizeParameters(Produto product) {
		
		// The other products of the same company and category, excluding this one by id, receive
		// its four size labels and limits with one save each; prices are not copied. For example,
		// changing labelTamanhoGrande on one pizza renames that size on every sibling.
		final List<Produto> products = repository.findByEmpresaIdAndCategoriaIdAndIdNot(
				product.getEmpresa().getId(), 
				product.getCategoria().getId(), 
				product.getId());
		
		//Atualizar parâmetros de tamanhos
		products.forEach(item -> {
			item.setLabelTamanhoBroto(product.getLabelTamanhoBroto());
			item.setLimiteSelecaoTamanhoBroto(product.getLimiteSelecaoTamanhoBroto());
			item.setLabelTamanhoMedio(product.getLabelTamanhoMedio());
			item.setLimiteSelecaoTamanhoMedio(product.getLimiteSelecaoTamanhoMedio());
			item.setLabelTamanhoGrande(product.getLabelTamanhoGrande());
			item.setLimiteSelecaoTamanhoGrande(product.getLimiteSelecaoTamanhoGrande());
			item.setLabelTamanhoGigante(product.getLabelTamanhoGigante());
			item.setLimiteSelecaoTamanhoGigante(product.getLimiteSelecaoTamanhoGigante());
			repository.save(item);
		});
		
	}
	
	public Produto findCasterById(Long productId) throws ApiException {
		
		// The product must exist and have rodizio true, otherwise "msg.erro.157" is raised.
		// produtosDoRodizio is a comma-separated id list: "4,9,12" loads three products, a
		// non-numeric part throws NumberFormatException, and an unknown id throws
		// NoSuchElementException.
		final Produto caster = repository.findById(productId)
				.orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Rodízio", productId.toString()));
		if (!caster.getRodizio()) {
			throw new ApiException("msg.erro.157");
		}
		
		//Obter produtos do rodízio
		final List<Produto> products = Arrays.asList(caster.getProdutosDoRodizio().split(",")).stream()
				.map(code -> repository.findById(new Long(code)).get())
				.collect(Collectors.toList());
		
		//Montar catálogo do rodízio
		final Set<CatalogoDoRodizio> casterCatalog = new HashSet<>();
		// Creates one catalogue per distinct category description, then gives each catalogue the
		// products whose category description matches. For example, two meats and one salad give
		// two catalogues, with two and one products.
		products.stream()
			.map(product -> product.getCategoria().getDescricao())
			.distinct()
			.collect(Collectors.toSet())
			.forEach(category -> {
				casterCatalog.add(
						new CatalogoDoRodizio(category, new ArrayList<Produto>())
						);
		});
		casterCatalog.forEach(catalog -> {
			catalog.getProdutos().addAll(products.stream()
					 .filter(product -> product.getCategoria().getDescricao().equals(catalog.getCategoria()))
					 .collect(Collectors.toSet())
					);
		});
		caster.setCatalogoDoRodizio(casterCatalog);
		
		//Obter foto do rodízio
		loadProductPicture(caster);
		
		return caster;
	}	

	/**
	 * Builds yyyyMMdd, an underscore, the current epoch milliseconds and the extension
	 * StringUtil.obterExtensao takes from the incoming caminhoFoto, so the client's file name
	 * supplies only the extension.
	 */
	public String generatePictureName(Produto produto) {
		final Date currentDate = new Date();
		return DateUtil.format("yyyyMMdd", currentDate) + "_" + currentDate.getTime() + StringUtil.obterExtensao(produto.getCaminhoFoto());
	}
	
	public String getProductsPath(Long empresaId) throws ApiException {
		// The company folder "galeria" plus separator plus "produtos", obtained from FileService
		// for the company id.
		return fileService.getCompanyPath(empresaId.toString(), "galeria".concat(File.separator).concat("produtos"), true);
	}	
	
	/**
	 * Retornar uma lista de produtos com estoque indisponível
	 * @param productIds
	 * @return
	 * @throws ApiException 
	 */
	public List<String> listUnavaliableProducts(List<Long> productIds) throws ApiException {
		List<String> options = new ArrayList<>();
		// Collects the names of products with limited stock at or below zero. An unknown id aborts
		// with "erro.entidade.nao.encontrado", and a repeated id repeats its name.
		for (Long productId : productIds) {
			final Produto product = repository.findById(productId)
				.orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Produto", productId.toString()));		
			if (!product.getEstoqueIlimitado() && product.getEstoque().compareTo(BigDecimal.ZERO) <= 0) {
				options.add(product.getNome());
			}
		}
		return options;
	}	
	
	/**
	 * Preencher foto do produto, montar foto local ou usar url externa caso fotoExterna = true
	 * 
	 * @param product
	 * @throws ApiException
	 */
	private void loadProductPicture(Produto product) throws ApiException {
		// Same local/external rule as the finders, but with no stored path foto and miniatura are
		// left unchanged.
		if (StringUtil.isNotBlank(product.getCaminhoFoto())) {
			if (!product.getFotoExterna()) {		
				product.setFoto(fileService.getPictureUrl(product, false));
				product.setMiniatura(fileService.getPictureUrl(product, true));	
			} else {
				product.setFoto(product.getCaminhoFoto());
				product.setMiniatura(product.getCaminhoFoto());
			}
		}		
	}
	
}
