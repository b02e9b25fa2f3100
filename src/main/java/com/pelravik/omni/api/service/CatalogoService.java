/*
 * Builds the customer-facing catalog: categories, products, customizations, spotlight items,
 * promotions and a table menu, mostly limited to what is available on the current weekday. Most
 * public methods follow one path. They query a repository, often passing the weekday ordinal as a
 * string that is matched against each product's availability string. Then they copy or decorate
 * the results with picture URLs from FileService, falling back to the category emblem's picture
 * when a product has no photo of its own. Several methods change the loaded entities in place
 * (customization value sets, emblem descriptions and photos) before returning them. The only state
 * is the injected collaborators, so calls don't depend on one another except where one method
 * builds on another's output.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.domain.Message;
import com.pelravik.omni.api.enumeration.DiaDaSemana;
import com.pelravik.omni.api.enumeration.ValorConfiguracaoBooleano;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.CategoriaDoProduto;
import com.pelravik.omni.api.model.entity.Emblema;
import com.pelravik.omni.api.model.entity.EmpresaConfiguracao;
import com.pelravik.omni.api.model.entity.EmpresaProdutoEmDestaque;
import com.pelravik.omni.api.model.entity.Personalizacao;
import com.pelravik.omni.api.model.entity.PersonalizacaoDeProduto;
import com.pelravik.omni.api.model.entity.Produto;
import com.pelravik.omni.api.model.entity.ProdutoDoCatalogo;
import com.pelravik.omni.api.model.entity.ValorDaPersonalizacao;
import com.pelravik.omni.api.model.entity.api.CategoriaDoProdutoApi;
import com.pelravik.omni.api.model.entity.dto.CardapioDaMesa;
import com.pelravik.omni.api.model.entity.dto.CatalogoDePersonalizacoes;
import com.pelravik.omni.api.model.projection.EmpresaProdutoEmDestaqueView;
import com.pelravik.omni.api.model.projection.ProdutoView;
import com.pelravik.omni.api.model.projection.PromocaoView;
import com.pelravik.omni.api.model.projection.StatusDoPedidoView;
import com.pelravik.omni.api.model.specification.builder.ProdutoDoCatalogoSpecificationBuilder;
import com.pelravik.omni.api.model.specification.builder.ProdutoSpecificationBuilder;
import com.pelravik.omni.api.repository.CategoriaDoProdutoRepository;
import com.pelravik.omni.api.repository.EmblemaRepository;
import com.pelravik.omni.api.repository.EmpresaProdutoEmDestaqueRepository;
import com.pelravik.omni.api.repository.PedidoRepository;
import com.pelravik.omni.api.repository.PersonalizacaoDeProdutoRepository;
import com.pelravik.omni.api.repository.PersonalizacaoRepository;
import com.pelravik.omni.api.repository.ProdutoDoCatalogoRepository;
import com.pelravik.omni.api.repository.ProdutoRepository;
import com.pelravik.omni.api.repository.PromocaoRepository;
import com.pelravik.omni.api.repository.ValorDaPersonalizacaoRepository;
import com.pelravik.omni.api.util.CriteriaUtil;
import com.pelravik.omni.api.util.DateUtil;
import com.pelravik.omni.api.util.NullUtil;
import com.pelravik.omni.api.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class CatalogoService {

    /**
     * Used only to record picture-URL failures that are caught so that one bad picture does not
     * abort a whole listing.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(CatalogoService.class);

    /**
     * Field-injected collaborators; the class keeps no other instance state, so each call's result
     * depends only on its arguments, the clock and the repositories.
     */
    @Autowired
    private ProdutoDoCatalogoRepository catalogProductRepository;
    @Autowired
    private CategoriaDoProdutoRepository categoryRepository;
    @Autowired
    private EmblemaRepository emblemRepository;
    @Autowired
    private PersonalizacaoRepository customizationRepository;
    @Autowired
    private PersonalizacaoDeProdutoRepository customizationProductRepository;
    @Autowired
    private ValorDaPersonalizacaoRepository customizationValueRepository;
    @Autowired
    private PedidoRepository orderRepository;
    @Autowired
    private EmpresaProdutoEmDestaqueRepository spotilightProductRepository;
    @Autowired
    private ProdutoRepository productRepository;
    @Autowired
    private PromocaoRepository promotionRepository;
    @Autowired
    private EmpresaConfiguracaoService companyConfigService;
    @Autowired
    private FileService fileService;

    /**
     * Thin delegations to repository queries; any filtering by master category, emptiness or
     * subcategory happens entirely in those queries.
     */
    public List<CategoriaDoProduto> findAllExceptMasterAndEmptyCategories(Long empresaId) {
        return categoryRepository.findAllExceptMasterAndEmptyCategories(empresaId);
    }

    public List<CategoriaDoProduto> findAllExceptMasterCategories(Long empresaId) {
        return categoryRepository.findSubcategories(empresaId);
    }

    /**
     * Loads a category's customizations for the company and trims their value sets in place on the
     * loaded entities. Every customization loses its values flagged excluido. Sub-product
     * customizations that still have values also keep only values whose product is available
     * today, and those values get a thumbnail. A sub-product customization left with no available
     * value gets a null value set rather than an empty one, so callers must null-check it.
     */
    @Deprecated
    public List<Personalizacao> getCustomizationsForPromotion(Long empresaId, Long categoriaId) throws ApiException {
        List<Personalizacao> customizations = customizationRepository.findByCategoriaId(categoriaId, empresaId);

        customizations.forEach(personalizacao -> {
            // Replaces the entity's set with a freshly collected one, so the deleted values are
            // dropped from the returned object only, not removed through the original collection.
            personalizacao.setValoresDaPersonalizacao(
                    personalizacao.getValoresDaPersonalizacao().stream()
                            .filter(vp -> !vp.getExcluido())
                            .collect(Collectors.toSet())
            );

            if (personalizacao.getSubProduto() && !CollectionUtils.isEmpty(personalizacao.getValoresDaPersonalizacao())) {
                //filtrar os produtos que não estejam disponíveis na data atual
                Set<ValorDaPersonalizacao> avaliableValues = personalizacao.getValoresDaPersonalizacao().stream()
                        .filter(vp -> vp.getProduto().getDisponibilidades()
                                .indexOf(DateUtil.obterDiaDaSemanaCorrente().ordinal() + "") >= 0)
                        .collect(Collectors.toSet());

                if (!CollectionUtils.isEmpty(avaliableValues)) {
                    // Thumbnail choice: an external photo's path is used as-is; otherwise
                    // FileService builds the thumbnail URL. If that still yields a blank string,
                    // the category emblem's picture is used instead.
                    avaliableValues.forEach(vp -> {
                        try {
                            vp.getProduto().setMiniatura(
                                    vp.getProduto().getFotoExterna() ?
                                            vp.getProduto().getCaminhoFoto() :
                                            fileService.getPictureUrl(vp.getProduto(), true)
                            );

                            if (StringUtil.isBlank(vp.getProduto().getMiniatura())) {
                                vp.getProduto()
                                        .setMiniatura(fileService.getPictureUrl(vp.getProduto().getCategoria().getEmblema()));
                            }
                        } catch (ApiException e) {
                            // A failure is logged and the loop goes on, so the affected value
                            // stays in the set, possibly without a thumbnail.
                            LOGGER.error(e.getMessage());
                        }
                    });

                    personalizacao.setValoresDaPersonalizacao(avaliableValues);
                } else {
                    // Null, not an empty set, marks a sub-product customization with nothing
                    // available today.
                    personalizacao.setValoresDaPersonalizacao(null);
                }
            }
        });

        return customizations;
    }

    /**
     * Returns null instead of throwing when the order is not found.
     */
    public StatusDoPedidoView getOrderState(Long orderId) {
        return orderRepository.getOrderState(orderId).orElse(null);
    }

    public StatusDoPedidoView getOrderStateByCustomer(Long customerId) {
        // The repository may return several states for a customer; only the first one in the order
        // the query returns is used, and null when there are none.
        return orderRepository.getOrderStateByCustomer(customerId).stream().findFirst().orElse(null);
    }

    /**
     * Loads one product for the catalog only if it is available today, resolves its category and
     * fills photo and thumbnail. A product not available today is reported as not found, the same
     * as a missing id.
     */
    public ProdutoView findProductToCatalog(Long companyId, Long id) throws ApiException {
        // The weekday comes from Calendar through DiaDaSemana.get, and its ordinal is passed as a
        // string to the query.
        DiaDaSemana weekDay = DiaDaSemana.get(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));

        ProdutoView product = productRepository.findByIdToCatlog(id, weekDay.ordinal() + "")
                .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Produto", id.toString()));

        // The category is loaded in a separate query and unwrapped with get(), so the product is
        // expected to always have a category.
        product.setCategoria(productRepository.findCategoryByProductId(product.getId()).get());

        // Branch order matters: a blank photo path wins even when fotoExterna is true, and then
        // the emblem picture is used as the thumbnail with no main photo.
        if (StringUtil.isBlank(product.getCaminhoFoto())) {
            // Every category is expected to have an emblem; get() throws NoSuchElementException
            // when the Optional is empty.
            Emblema emblem = emblemRepository.findByCategoryId(product.getCategoria().getId()).get();

            try {
                product.setFoto(null);
                product.setMiniatura(fileService.getPictureUrl(emblem));
            } catch (ApiException e) {
                // An emblem-URL failure only logs a warning; the product is still returned, with a
                // null photo and no thumbnail set by this call.
                LOGGER.warn(Message.getInstance().getMessage("msg.erro.091", e.getMessage()));
            }
        } else if (product.getFotoExterna()) {
            product.setFoto(product.getCaminhoFoto());
            product.setMiniatura(product.getCaminhoFoto());
        } else {
            // Stored photos are resolved with the company id, once for the full picture (false)
            // and once for the thumbnail (true).
            product.setFoto(fileService.getPictureUrl(product, companyId, false));
            product.setMiniatura(fileService.getPictureUrl(product, companyId, true));
        }

        return product;
    }

    public Produto findTopProductByCategoryId(Long companyId, Long categoryId) {
        // Returns null when the company has no product in the category.
        return productRepository.findTopByEmpresaIdAndCategoriaId(companyId, categoryId).orElse(null);
    }

    /**
     * Assembles the options a product can be ordered with. Product-specific customizations (not
     * deleted, in their configured order) come first. If the product is limited to those, they are
     * returned alone. Otherwise the category's customizations for the product's company are added,
     * minus sub-product and fractional sub-product kinds, each with deleted values removed.
     */
    public CatalogoDePersonalizacoes getCustomizationCatalogByProduct(Long productId) throws ApiException {
        Produto product = productRepository.findById(productId)
                .orElseThrow(() -> new ApiException("msg.entidade.nao.encontrado", "Produto"));

        CatalogoDePersonalizacoes catalog = new CatalogoDePersonalizacoes();
        List<PersonalizacaoDeProduto> customizationProducts = customizationProductRepository.findByProdutoIdAndExcluidoIsFalseOrderByOrdem(productId);

        if (!CollectionUtils.isEmpty(customizationProducts)) {
            catalog.setPersonalizacoesDeProduto(customizationProducts);

            // The early return happens only when the product has product-specific customizations;
            // a product flagged for them but having none still falls through to the category
            // customizations.
            if (product.getApenasOpcionaisPorProduto())
                return catalog;
        }

        List<Personalizacao> customizations = customizationRepository
                .findByCategoriaIdAndExcluidoIsFalseOrderByProximaPersonalizacaoIdAscIdAsc(
                        product.getCategoria().getId(),
                        product.getEmpresa().getId()
                );

        // Sub-product and fractional sub-product customizations are left out here.
        catalog.setPersonalizacoes(customizations.stream()
                .filter(customization -> !customization.getSubProduto() && !customization.getSubProdutoFracionado())
                .collect(Collectors.toList())
        );

        // Mutates the loaded customization entities by swapping in a filtered set of values; the
        // filtered set is unordered even though the customizations themselves were loaded in
        // order.
        catalog.getPersonalizacoes().stream().forEach(customization ->
                customization.setValoresDaPersonalizacao(
                        customization.getValoresDaPersonalizacao().stream()
                                .filter(value -> !value.getExcluido())
                                .collect(Collectors.toSet())
                )
        );

        return catalog;
    }

    /**
     * Lists catalog products of a category available today and gives each a photo and thumbnail
     * using the same three-way rule as findProductToCatalog, without the company id.
     */
    public List<ProdutoDoCatalogo> listCatalogProductsByCategory(Long categoryId) {
        // Uses DateUtil for the current weekday, unlike the Calendar-based lookup in other
        // methods; either way only the ordinal is sent, as a string.
        int weekDay = DateUtil.obterDiaDaSemanaCorrente().ordinal();
        List<ProdutoDoCatalogo> products = catalogProductRepository.listCatalogProductsByCategory(categoryId, weekDay + "");

        products.forEach(product -> {
            if (StringUtil.isBlank(product.getCaminhoFoto())) {
                Emblema emblem = emblemRepository.findByCategoryId(product.getCategoria().getId()).get();
                try {
                    product.setFoto(null);
                    product.setMiniatura(fileService.getPictureUrl(emblem));
                } catch (ApiException e) {
                    LOGGER.warn(Message.getInstance().getMessage("msg.erro.091", e.getMessage()));
                }
            } else if (product.getFotoExterna()) {
                product.setFoto(product.getCaminhoFoto());
                product.setMiniatura(product.getCaminhoFoto());
            } else {
                // This getPictureUrl overload is called inside a lambda without a try block, so it
                // declares no checked exception; only the emblem overload needs the catch above.
                product.setFoto(fileService.getPictureUrl(product, false));
                product.setMiniatura(fileService.getPictureUrl(product, true));
            }
        });

        return products;
    }

    /**
     * Returns today's categories with each emblem replaced by a new one holding just the id and a
     * picture URL. The emblem description is not carried over, unlike in
     * listCategoriesByCompanyId. Any ApiException from building a URL aborts the whole list.
     */
    public List<CategoriaDoProduto> listCategoriesByCompany(Long companyId) throws ApiException {
        List<CategoriaDoProduto> categories =
                categoryRepository.listCategories(companyId, DateUtil.obterDiaDaSemanaCorrente().ordinal() + "");

        for (CategoriaDoProduto category : categories) {
            // A new Emblema is built rather than editing the loaded one, so the entity the
            // category came with is left unchanged.
            Emblema emblem = new Emblema(category.getEmblema().getId());
            emblem.setFoto(fileService.getPictureUrl(category.getEmblema()));
            category.setEmblema(emblem);
        }

        return categories;
    }

    /**
     * Listar apenas categorias que possuam produtos disponíveis no <i>dia corrente</i>.
     *
     * @param companyId
     * @return List<CategoriaDoProduto>
     */
    @Deprecated
    public List<CategoriaDoProduto> listCategoriesByCompanyId(Long companyId, Boolean withExclusives) throws ApiException {
        // Returns null, not an empty list, for a null or zero company id.
        if (NullUtil.isNullOrZero(companyId)) return null;

        // withExclusives picks between two queries: all categories of the company, or those
        // without exclusives.
        List<CategoriaDoProduto> categories = withExclusives ? categoryRepository.listCategoriesByCompany(companyId) : categoryRepository.listCategoriesWithoutExclusivesByCompany(companyId);
        List<CategoriaDoProduto> avaliableCategories = new ArrayList<>();

        String dayOWeek = DiaDaSemana.get(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)).ordinal() + "";
        // A category is kept when one of its subcategories has products available today, or, if it
        // has no subcategories, when it has such products itself. Example: a category with
        // subcategories S1 (0 products today) and S2 (2 products) is kept even with no products of
        // its own. A category with no subcategories and no products today is dropped.
        for (CategoriaDoProduto category : categories) {
            // Starts true so that a category without subcategories is never skipped by the
            // continue below; the loop overwrites it whenever subcategories exist.
            boolean hasAvaliableSubcategoryProductsOnDay = true;

            List<CategoriaDoProduto> subcategories = categoryRepository.findSubcategoriesByParent(category.getId());

            if (!CollectionUtils.isEmpty(subcategories)) {
                for (CategoriaDoProduto subcategory : subcategories) {
                    hasAvaliableSubcategoryProductsOnDay = productRepository.
                            findAvaliableProductsByCategory(
                                    companyId,
                                    subcategory.getId(),
                                    dayOWeek
                            ).stream().count() > 0;

                    // Stops at the first subcategory with products today, so at most one query
                    // runs per subcategory and usually fewer.
                    if (hasAvaliableSubcategoryProductsOnDay) break;
                }
            }

            // Skips categories whose subcategories all have nothing today, before their own
            // products are queried.
            if (!CollectionUtils.isEmpty(subcategories) && !hasAvaliableSubcategoryProductsOnDay) continue;

            boolean hasAvaliableProductsOnDay = productRepository.findAvaliableProductsByCategory(
                    companyId,
                    category.getId(),
                    dayOWeek
            ).stream().count() > 0;

            // When subcategories exist, reaching this line already means one of them has products,
            // so the category's own count is only decisive for categories without subcategories.
            if (hasAvaliableProductsOnDay || !CollectionUtils.isEmpty(subcategories)) {
                // The category gets a new Emblema holding the id, the description and the picture
                // URL. The emblem object it was loaded with is not modified.
                Emblema emblem = new Emblema(category.getEmblema().getId());
                emblem.setDescricao(category.getEmblema().getDescricao());
                emblem.setFoto(fileService.getPictureUrl(category.getEmblema()));
                category.setEmblema(emblem);

                avaliableCategories.add(category);
            }
        }

        return avaliableCategories;
    }

    /**
     * Relies on listCategoriesByCompanyId having replaced each emblem with one holding the
     * description and picture URL, which popularApi then copies into the API objects; exclusive
     * categories are left out by passing false.
     */
    public List<CategoriaDoProdutoApi> listarCategoriasDoProdutoApiPorEmpresa(Long empresaId) throws ApiException {
        List<CategoriaDoProdutoApi> categoriasApi = new ArrayList<>();

        List<CategoriaDoProduto> categorias = listCategoriesByCompanyId(empresaId, false);

        for (CategoriaDoProduto categoria : categorias) {
            categoriasApi.add(popularApi(categoria));
        }

        return categoriasApi;
    }

    /**
     * Returns detached copies of today's available products in a category, so callers never get
     * the entities themselves. Out-of-stock products are dropped when the company's
     * config-exibe-produtos-em-falta setting equals the FALSE value. The copy always sets a
     * thumbnail or a category emblem, depending on the photo.
     */
    public List<Produto> listarProdutosPorEmpresaECategoria(Long empresaId, Long categoriaId) throws ApiException {
        DiaDaSemana dayOWeek = DiaDaSemana.get(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));

        List<Produto> produtos = productRepository.findAvaliableProductsByCategory(empresaId, categoriaId, dayOWeek.ordinal() + "");

        List<Produto> catalogList = new ArrayList<>();

        // The company's value for this setting is used when present; a blank value is replaced by
        // the setting's default before comparing.
        EmpresaConfiguracao exibeProdutosEmFalta = companyConfigService.findByEmpresaIdAndName(empresaId, "config-exibe-produtos-em-falta");
        if (StringUtil.isBlank(exibeProdutosEmFalta.getValor())) {
            exibeProdutosEmFalta.setValor(exibeProdutosEmFalta.getConfiguracao().getValorPadrao());
        }

        for (Produto product : produtos) {
            // Only an exact match with ValorConfiguracaoBooleano.FALSE's value hides out-of-stock
            // items; any other value shows them.
            if (product.getEmFalta() && exibeProdutosEmFalta.getValor().equals(ValorConfiguracaoBooleano.FALSE.getValor()))
                continue;

            Produto item = new Produto();
            CategoriaDoProduto categoria = product.getCategoria();

            item.setId(product.getId());
            item.setNome(product.getNome());
            item.setDescricao(product.getDescricao());
            item.setValor(product.getValor());
            item.setVendaPorTamanho(product.getVendaPorTamanho());
            // The category is copied as a new object carrying only id, description and
            // composition, so the copy does not hold the loaded category entity.
            item.setCategoria(new CategoriaDoProduto(categoria.getId()));
            item.getCategoria().setDescricao(categoria.getDescricao());
            item.getCategoria().setComposicao(categoria.getComposicao());
            item.setValorDesconto(product.getValorDesconto());
            item.setEmFalta(product.getEmFalta());
            item.setVendaPorFracao(product.getVendaPorFracao());
            item.setPesoMedio(product.getPesoMedio());
            item.setDisponibilidades(product.getDisponibilidades());
            item.setEstoque(product.getEstoque());
            item.setEstoqueIlimitado(product.getEstoqueIlimitado());
            item.setVendaPorAtacado(product.getVendaPorAtacado());
            item.setQtdeMinVendaPorAtacado(product.getQtdeMinVendaPorAtacado());
            item.setValorAtacado(product.getValorAtacado());

            // Size prices, labels and selection limits are copied only for products sold by size;
            // for others they stay unset on the copy.
            if (item.getVendaPorTamanho()) {
                item.setValorTamanhoBroto(product.getValorTamanhoBroto());
                item.setLabelTamanhoBroto(product.getLabelTamanhoBroto());
                item.setLimiteSelecaoTamanhoBroto(product.getLimiteSelecaoTamanhoBroto());
                item.setValorTamanhoMedio(product.getValorTamanhoMedio());
                item.setLabelTamanhoMedio(product.getLabelTamanhoMedio());
                item.setLimiteSelecaoTamanhoMedio(product.getLimiteSelecaoTamanhoMedio());
                item.setValorTamanhoGrande(product.getValorTamanhoGrande());
                item.setLabelTamanhoGrande(product.getLabelTamanhoGrande());
                item.setLimiteSelecaoTamanhoGrande(product.getLimiteSelecaoTamanhoGrande());
                item.setValorTamanhoGigante(product.getValorTamanhoGigante());
                item.setLabelTamanhoGigante(product.getLabelTamanhoGigante());
                item.setLimiteSelecaoTamanhoGigante(product.getLimiteSelecaoTamanhoGigante());
            }

            // A stored (non-external, non-blank) photo gives a thumbnail URL and no emblem.
            // Otherwise the item gets the external path as thumbnail when there is one, plus the
            // category emblem with its picture.
            if (StringUtil.isNotBlank(product.getCaminhoFoto()) && !product.getFotoExterna()) {
                item.setMiniatura(fileService.getPictureUrl(product, true));
            } else {
                if (product.getFotoExterna()) {
                    item.setMiniatura(product.getCaminhoFoto());
                }

                // This edits the emblem of the loaded category entity itself, clearing its
                // description and storing a URL, and then shares that same object with the copy.
                categoria.getEmblema().setDescricao(null);
                // Unlike populateProductList, an emblem-URL failure here is not caught and aborts
                // the whole listing.
                categoria.getEmblema().setFoto(fileService.getPictureUrl(categoria.getEmblema()));
                item.getCategoria().setEmblema(categoria.getEmblema());
            }

            catalogList.add(item);
        }

        return catalogList;
    }

    /**
     * Lists every non-deleted product of the category ordered by name, with no weekday filter, as
     * minimal copies (id, name, price, category, out-of-stock flag). Out-of-stock products follow
     * the same company setting rule as listarProdutosPorEmpresaECategoria.
     */
    public List<Produto> listarProdutosParaBrinde(Long empresaId, Long categoriaId) throws ApiException {
        List<Produto> produtos = productRepository.findByEmpresaIdAndCategoriaIdAndExcluidoIsFalseOrderByNome(empresaId, categoriaId);

        List<Produto> catalogList = new ArrayList<>();

        EmpresaConfiguracao exibeProdutosEmFalta = companyConfigService.findByEmpresaIdAndName(empresaId, "config-exibe-produtos-em-falta");
        if (StringUtil.isBlank(exibeProdutosEmFalta.getValor())) {
            exibeProdutosEmFalta.setValor(exibeProdutosEmFalta.getConfiguracao().getValorPadrao());
        }

        for (Produto produto : produtos) {
            if (produto.getEmFalta() && exibeProdutosEmFalta.getValor().equals(ValorConfiguracaoBooleano.FALSE.getValor()))
                continue;

            Produto catalogItem = new Produto();

            catalogItem.setId(produto.getId());
            catalogItem.setNome(produto.getNome());
            catalogItem.setValor(produto.getValor());
            // Unlike the other copies, this one keeps a reference to the loaded category entity
            // rather than a fresh category.
            catalogItem.setCategoria(produto.getCategoria());
            catalogItem.setEmFalta(produto.getEmFalta());

            catalogList.add(catalogItem);
        }

        return catalogList;
    }

    /**
     * Throws ApiException for a null or zero company id. The spotlight categories come from the
     * query already limited to the weekday ordinal, and they get picture URLs only when they have
     * a photo path.
     */
    public List<CategoriaDoProduto> listSpotlightCategoryByCompany(Long companyId) throws ApiException {
        if (NullUtil.isNullOrZero(companyId)) {
            throw new ApiException("erro.api.padrao", "empresaId não foi informado");
        }

        String weekDay = DiaDaSemana.get(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)).ordinal() + "";

        List<CategoriaDoProduto> spotlights = categoryRepository.listSpotlightCategoryByCompany(companyId, weekDay);

        for (CategoriaDoProduto spotlight : spotlights) {
            // Categories without a photo path are returned with whatever photo fields they were
            // loaded with.
            if (StringUtils.hasText(spotlight.getCaminhoFoto())) {
                spotlight.setFoto(fileService.getPictureUrl(spotlight, false));
                spotlight.setMiniatura(fileService.getPictureUrl(spotlight, true));
            }
        }

        return spotlights;
    }

    @Deprecated
    public List<EmpresaProdutoEmDestaqueView> listarProdutosEmDestaquePorEmpresa(Long empresaId) throws ApiException {
        if (NullUtil.isNullOrZero(empresaId))
            throw new ApiException("erro.api.padrao", "empresaId não foi informado");

        List<EmpresaProdutoEmDestaqueView> destaques = new ArrayList<>();

        DiaDaSemana dayOfWeek = DiaDaSemana.get(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        List<EmpresaProdutoEmDestaque> produtosEmDestaque = spotilightProductRepository.findByProdutoEmDestaqueNaoPromocional(empresaId, dayOfWeek.ordinal() + "");

        for (EmpresaProdutoEmDestaque destaque : produtosEmDestaque) {
            // Ignorar produto em falta
            if (destaque.getProduto().getEmFalta()) continue;

            EmpresaProdutoEmDestaqueView dto = new EmpresaProdutoEmDestaqueView();
            dto.setNome(destaque.getProduto().getNome());
            dto.setTitulo(destaque.getTitulo());
            dto.setProdutoId(destaque.getProduto().getId());
            dto.setValor(destaque.getProduto().getValor());

            // Discount is a percentage taken off the price: price 50.00 with valorDesconto 10
            // gives 10 / 100 = 0.1, 50.00 × 0.1 = 5.00, so 45.00. A null or non-positive discount
            // leaves the price as is. Dividing by 100 always terminates, so BigDecimal.divide
            // without a scale cannot fail here.
            if (NullUtil.isNotNull(destaque.getProduto().getValorDesconto()) && destaque.getProduto().getValorDesconto().doubleValue() > 0) {
                dto.setValor(destaque.getProduto().getValor()
                        .subtract(destaque.getProduto().getValor()
                                .multiply(destaque.getProduto().getValorDesconto().divide(new BigDecimal(100))))
                );
            } else {
                dto.setValor(destaque.getProduto().getValor());
            }

            dto.setVendaPorFracao(destaque.getProduto().getVendaPorFracao());
            dto.setVendaPorTamanho(destaque.getProduto().getVendaPorTamanho());
            dto.setExibirPreco(destaque.getExibirPreco());

            // Photos come from the spotlight entry, not the product: an external entry uses its
            // path for both fields. A stored path gets both URLs. With neither, both fields stay
            // unset.
            if (destaque.getFotoExterna()) {
                dto.setFoto(destaque.getCaminhoFoto());
                dto.setMiniatura(destaque.getCaminhoFoto());
            } else if (StringUtil.isNotBlank(destaque.getCaminhoFoto())) {
                dto.setFoto(fileService.getPictureUrl(destaque, false));
                dto.setMiniatura(fileService.getPictureUrl(destaque, true));
            }

            destaques.add(dto);
        }

        return destaques;
    }

    /**
     * Same mapping as the non-promotional list, including the out-of-stock skip and the percentage
     * discount, but fed by the promotional spotlight query.
     */
    public List<EmpresaProdutoEmDestaqueView> listarProdutosEmDestaquePromocionaisPorEmpresa(Long empresaId) throws ApiException {
        if (NullUtil.isNullOrZero(empresaId))
            throw new ApiException("erro.api.padrao", "empresaId não foi informado");

        List<EmpresaProdutoEmDestaqueView> destaques = new ArrayList<>();

        DiaDaSemana dayOfWeek = DiaDaSemana.get(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        List<EmpresaProdutoEmDestaque> produtosEmDestaque =
                spotilightProductRepository.findByProdutoEmDestaquePromocional(empresaId, dayOfWeek.ordinal() + "");

        for (EmpresaProdutoEmDestaque destaque : produtosEmDestaque) {
            // Ignorar produto em falta
            if (destaque.getProduto().getEmFalta()) continue;

            EmpresaProdutoEmDestaqueView dto = new EmpresaProdutoEmDestaqueView();
            dto.setNome(destaque.getProduto().getNome());
            dto.setTitulo(destaque.getTitulo());
            dto.setProdutoId(destaque.getProduto().getId());
            dto.setValor(destaque.getProduto().getValor());

            if (NullUtil.isNotNull(destaque.getProduto().getValorDesconto()) && destaque.getProduto().getValorDesconto().doubleValue() > 0) {
                dto.setValor(destaque.getProduto().getValor()
                        .subtract(destaque.getProduto().getValor()
                                .multiply(destaque.getProduto().getValorDesconto().divide(new BigDecimal(100))))
                );
            } else {
                dto.setValor(destaque.getProduto().getValor());
            }

            dto.setVendaPorFracao(destaque.getProduto().getVendaPorFracao());
            dto.setVendaPorTamanho(destaque.getProduto().getVendaPorTamanho());
            dto.setExibirPreco(destaque.getExibirPreco());

            if (destaque.getFotoExterna()) {
                dto.setFoto(destaque.getCaminhoFoto());
                dto.setMiniatura(destaque.getCaminhoFoto());
            } else if (StringUtil.isNotBlank(destaque.getCaminhoFoto())) {
                dto.setFoto(fileService.getPictureUrl(destaque, false));
                dto.setMiniatura(fileService.getPictureUrl(destaque, true));
            }

            destaques.add(dto);
        }

        return destaques;
    }

    /**
     * Same spotlight-to-view mapping, with the discounted price and the entry's own photo, but
     * from findSpotlightProductByCompany and without skipping out-of-stock products.
     */
    public List<EmpresaProdutoEmDestaqueView> listSpotlightProductsByCompany(Long companyId) throws ApiException {
        if (NullUtil.isNullOrZero(companyId))
            throw new ApiException("erro.api.padrao", "empresaId não foi informado");

        DiaDaSemana dayOfWeek = DiaDaSemana.get(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        List<EmpresaProdutoEmDestaque> productsSpotlights =
                spotilightProductRepository.findSpotlightProductByCompany(companyId, dayOfWeek.ordinal() + "");

        List<EmpresaProdutoEmDestaqueView> spotlights = new ArrayList<>();

        productsSpotlights.forEach(spotlight -> {
            EmpresaProdutoEmDestaqueView dto = new EmpresaProdutoEmDestaqueView();
            dto.setNome(spotlight.getProduto().getNome());
            dto.setTitulo(spotlight.getTitulo());
            dto.setProdutoId(spotlight.getProduto().getId());
            dto.setValor(spotlight.getProduto().getValor());

            // Example: price 20.00 with discount 25 gives 20.00 − 20.00 × 0.25 = 15.00.
            if (NullUtil.isNotNull(spotlight.getProduto().getValorDesconto()) && spotlight.getProduto().getValorDesconto().doubleValue() > 0) {
                dto.setValor(spotlight.getProduto().getValor()
                        .subtract(spotlight.getProduto().getValor()
                                .multiply(spotlight.getProduto().getValorDesconto().divide(new BigDecimal(100))))
                );
            } else {
                dto.setValor(spotlight.getProduto().getValor());
            }

            dto.setVendaPorFracao(spotlight.getProduto().getVendaPorFracao());
            dto.setVendaPorTamanho(spotlight.getProduto().getVendaPorTamanho());
            dto.setExibirPreco(spotlight.getExibirPreco());

            if (spotlight.getFotoExterna()) {
                dto.setFoto(spotlight.getCaminhoFoto());
                dto.setMiniatura(spotlight.getCaminhoFoto());
            } else if (StringUtil.isNotBlank(spotlight.getCaminhoFoto())) {
                dto.setFoto(fileService.getPictureUrl(spotlight, false));
                dto.setMiniatura(fileService.getPictureUrl(spotlight, true));
            }

            spotlights.add(dto);
        });

        return spotlights;
    }

    /**
     * Throws for a null or zero company id; every promotion available today gets both picture
     * URLs, with no check for a missing photo path.
     */
    public List<PromocaoView> listSpotlightPromotionsByCompany(Long companyId) throws ApiException {
        if (NullUtil.isNullOrZero(companyId)) {
            throw new ApiException("erro.api.padrao", "empresaId não foi informado");
        }

        List<PromocaoView> promotions = promotionRepository
                .findAvaliablePromotions(companyId, DateUtil.obterDiaDaSemanaCorrente().ordinal() + "");

        promotions.forEach(promotion -> {
            promotion.setFoto(fileService.getPictureUrl(promotion, companyId, false));
            promotion.setMiniatura(fileService.getPictureUrl(promotion, companyId, true));
        });

        return promotions;
    }

    /**
     * Builds slim views (id, name, price, codigoAtos and size prices) of the products the
     * listRandomProductsToCatalog query returns for the company.
     */
    public List<ProdutoView> listTempSpotlightProductsByCompany(Long companyId) throws ApiException {
        if (NullUtil.isNullOrZero(companyId)) {
            throw new ApiException("erro.api.padrao", "empresaId não foi informado");
        }

        List<Produto> products = productRepository.listRandomProductsToCatalog(companyId);
        List<ProdutoView> items = new ArrayList<>();

        products.forEach(product -> {
            ProdutoView item = new ProdutoView();

            item.setId(product.getId());
            item.setNome(product.getNome());
            item.setValor(product.getValor());
            item.setCodigoAtos(product.getCodigoAtos());

            // Only size prices are copied, not labels or selection limits.
            if (product.getVendaPorTamanho()) {
                item.setValorTamanhoBroto(product.getValorTamanhoBroto());

                item.setValorTamanhoMedio(product.getValorTamanhoMedio());

                item.setValorTamanhoGrande(product.getValorTamanhoGrande());

                item.setValorTamanhoGigante(product.getValorTamanhoGigante());
            }

            // A null fotoExterna counts as not external. Such products always get FileService
            // URLs, even with a blank photo path.
            if (NullUtil.isNotNull(product.getFotoExterna()) && product.getFotoExterna()) {
                item.setFoto(product.getCaminhoFoto());
                item.setMiniatura(product.getCaminhoFoto());
            } else {
                item.setFoto(fileService.getPictureUrl(product, false));
                item.setMiniatura(fileService.getPictureUrl(product, true));
            }

            items.add(item);
        });

        return items;
    }

    /**
     * Unlike the other lists, the offer products are returned as the loaded entities with photo
     * fields set on them directly, and fotoExterna is unboxed without a null check.
     */
    public List<Produto> listSomeOfferProducts(Long empresaId) throws ApiException {
        if (NullUtil.isNullOrZero(empresaId)) {
            throw new ApiException("erro.api.padrao", "empresaId não foi informado");
        }

        List<Produto> products = productRepository.listRandomProductsOnOffer(empresaId);

        products.forEach(product -> {
            if (product.getFotoExterna()) {
                product.setFoto(product.getCaminhoFoto());
                product.setMiniatura(product.getCaminhoFoto());
            } else {
                product.setFoto(fileService.getPictureUrl(product, false));
                product.setMiniatura(fileService.getPictureUrl(product, true));
            }
        });

        return products;
    }

    public List<CategoriaDoProduto> listarSubCategoriasDaCategoria(Long categoriaId) throws ApiException {
        // Only active, non-deleted direct children of the category are returned.
        return categoryRepository.findByCategoriaPaiIdAndAtivoIsTrueAndExcluidaIsFalse(categoriaId);
    }

    /**
     * Builds the table menu from leaf categories only. A category that is the parent of any other
     * category in the list is skipped. Each remaining category becomes a menu section titled with
     * its labelled description. It holds today's available products as copies sorted by name.
     * Empty sections are dropped and sections are sorted by title.
     */
    public List<CardapioDaMesa> listTableMenu(Long companyId) throws ApiException {
        List<CardapioDaMesa> menu = new ArrayList<>();

        List<CategoriaDoProduto> categories = categoryRepository.listAllCategoriesByCompany(companyId);

        categories.forEach(category -> {
            // não incluir categorias mestre
            boolean hasChildren = categories.stream()
                    .filter(c -> NullUtil.isNotNull(c.getCategoriaPai()) &&
                            category.getId().equals(c.getCategoriaPai().getId())
                    ).count() > 0;

            if (hasChildren) return;

            // The category copy is titled "Parent - Child" when it has a parent, e.g. "Bebidas -
            // Sucos", otherwise just its description.
            CardapioDaMesa menuItem = new CardapioDaMesa(populateCategoryList(category));
            menuItem.setTitulo(menuItem.getCategoria().getDescricao());

            //recuperar produtos da categoria
            DiaDaSemana dayOnWeek = DiaDaSemana.get(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
            List<Produto> products = productRepository
                    .findAvaliableProductsByCategory(companyId, category.getId(), dayOnWeek.ordinal() + "");

            // Copies go through populateProductList, which also attaches the category emblem when
            // the product has no stored photo.
            products.forEach(p -> menuItem.getProdutos().add(populateProductList(p)));
            menuItem.getProdutos().sort(Comparator.comparing(Produto::getNome));

            if (!CollectionUtils.isEmpty(menuItem.getProdutos()))
                menu.add(menuItem);
        });

        // Sorting by title puts child sections in order by parent description first, since titles
        // start with it.
        menu.sort(Comparator.comparing(CardapioDaMesa::getTitulo));

        return menu;
    }

    @Deprecated
    public Page<Produto> paginateProductsByCompanyAndCategory(String searchCriteria, int pageNumber, List<String> sortBy,
                                                              String sortDirection, Integer entriesByPage) {
        // Example: "categoria:5" with ordinal 3 becomes "categoria:5@@disponibilidades:3".
        searchCriteria = searchCriteria.concat("@@").concat("disponibilidades:").concat(DateUtil.obterDiaDaSemanaCorrente().ordinal() + "");
        ProdutoSpecificationBuilder builder = new ProdutoSpecificationBuilder(searchCriteria);

        Specification<Produto> spec = builder.build();

        List<Sort.Order> orders = CriteriaUtil.makeOrderList(sortBy, sortDirection);
        // pageNumber is zero-based as PageRequest expects; entriesByPage is unboxed, so it must
        // not be null.
        Pageable pageable = PageRequest.of(pageNumber, entriesByPage, Sort.by(orders));
        Page<Produto> results = productRepository.findAll(spec, pageable);

        // recarregar dados dos produtos com seus emblemas
        return results.map(this::populateProductList);
    }

    /**
     * Same criteria and paging as above, but over ProdutoDoCatalogo; the returned page holds the
     * loaded entities with photo and thumbnail set in place by the usual three-way photo rule.
     */
    public Page<ProdutoDoCatalogo> paginateCatalogProduct(String searchCriteria, int pageNumber, List<String> sortBy,
                                                          String sortDirection, Integer entriesByPage) {
        searchCriteria = searchCriteria.concat("@@").concat("disponibilidades:").concat(DateUtil.obterDiaDaSemanaCorrente().ordinal() + "");
        ProdutoDoCatalogoSpecificationBuilder builder = new ProdutoDoCatalogoSpecificationBuilder(searchCriteria);

        Specification<ProdutoDoCatalogo> spec = builder.build();

        List<Sort.Order> orders = CriteriaUtil.makeOrderList(sortBy, sortDirection);
        Pageable pageable = PageRequest.of(pageNumber, entriesByPage, Sort.by(orders));
        Page<ProdutoDoCatalogo> results = catalogProductRepository.findAll(spec, pageable);

        // recarregar dados dos produtos com seus emblemas
        results.forEach(product -> {
            if (StringUtil.isBlank(product.getCaminhoFoto())) {
                Emblema emblem = emblemRepository.findByCategoryId(product.getCategoria().getId()).get();
                try {
                    product.setFoto(null);
                    product.setMiniatura(fileService.getPictureUrl(emblem));
                } catch (ApiException e) {
                    LOGGER.warn(Message.getInstance().getMessage("msg.erro.091", e.getMessage()));
                }
            } else if (product.getFotoExterna()) {
                product.setFoto(product.getCaminhoFoto());
                product.setMiniatura(product.getCaminhoFoto());
            } else {
                product.setFoto(fileService.getPictureUrl(product, false));
                product.setMiniatura(fileService.getPictureUrl(product, true));
            }
        });

        return results;
    }

    /**
     * Copies id, description and emblem fields into the API object; the photo is whatever the
     * emblem already holds, the URL set by listCategoriesByCompanyId.
     */
    private CategoriaDoProdutoApi popularApi(CategoriaDoProduto category) throws ApiException {
        CategoriaDoProdutoApi api = new CategoriaDoProdutoApi();
        api.setId(category.getId());
        api.setDescricao(category.getDescricao());
        api.setEmblemaId(category.getEmblema().getId());
        api.setDescricaoEmblema(category.getEmblema().getDescricao());
        api.setFoto(category.getEmblema().getFoto());

        return api;
    }

    /**
     * Copies the category for the table menu, prefixing the parent's description when there is
     * one; the null check reads the copy, which already has the parent set on the line above.
     */
    private CategoriaDoProduto populateCategoryList(CategoriaDoProduto category) {
        CategoriaDoProduto item = new CategoriaDoProduto();
        item.setId(category.getId());
        item.setCategoriaPai(category.getCategoriaPai());
        item.setDescricao(NullUtil.isNull(item.getCategoriaPai()) ? category.getDescricao() :
                String.format("%s - %s", category.getCategoriaPai().getDescricao(), category.getDescricao()));
        item.setQuantitativa(category.getQuantitativa());
        item.setComposicao(category.getComposicao());
        item.setOrdem(category.getOrdem());

        return item;
    }

    /**
     * Detached copy of a product for catalog and menu listings, carrying prices, stock, wholesale,
     * dimension and size data. The category is copied as a new object with description, quantity
     * flag and composition. Photo handling matches listarProdutosPorEmpresaECategoria, except that
     * a stored photo also gets a full-size URL and an emblem-URL failure is logged instead of
     * thrown.
     */
    private Produto populateProductList(Produto product) {
        Produto item = new Produto();
        CategoriaDoProduto category = product.getCategoria();

        item.setId(product.getId());
        item.setNome(product.getNome());
        item.setDescricao(product.getDescricao());
        item.setValor(product.getValor());
        item.setVendaPorTamanho(product.getVendaPorTamanho());

        item.setCategoria(new CategoriaDoProduto(category.getId()));
        item.getCategoria().setDescricao(category.getDescricao());
        item.getCategoria().setQuantitativa(category.getQuantitativa());
        item.getCategoria().setComposicao(category.getComposicao());

        item.setValorDesconto(product.getValorDesconto());
        item.setEmFalta(product.getEmFalta());
        item.setVendaPorFracao(product.getVendaPorFracao());
        item.setPesoMedio(product.getPesoMedio());

        item.setDisponibilidades(product.getDisponibilidades());

        item.setEstoque(product.getEstoque());
        item.setEstoqueIlimitado(product.getEstoqueIlimitado());
        item.setVendaPorFracao(product.getVendaPorFracao());

        item.setVendaPorAtacado(product.getVendaPorAtacado());
        item.setQtdeMinVendaPorAtacado(product.getQtdeMinVendaPorAtacado());
        item.setValorAtacado(product.getValorAtacado());

        item.setValorAPrazo(product.getValorAPrazo());
        item.setOpcionaisPorProduto(product.getOpcionaisPorProduto());

        item.setAltura(product.getAltura());
        item.setLargura(product.getLargura());
        item.setProfundidade(product.getProfundidade());
        item.setPeso(product.getPeso());

        // Size data is copied only for products sold by size.
        if (item.getVendaPorTamanho()) {
            item.setValorTamanhoBroto(product.getValorTamanhoBroto());
            item.setLabelTamanhoBroto(product.getLabelTamanhoBroto());
            item.setValorTamanhoMedio(product.getValorTamanhoMedio());
            item.setLimiteSelecaoTamanhoBroto(product.getLimiteSelecaoTamanhoBroto());
            item.setLabelTamanhoMedio(product.getLabelTamanhoMedio());
            item.setLimiteSelecaoTamanhoMedio(product.getLimiteSelecaoTamanhoMedio());
            item.setValorTamanhoGrande(product.getValorTamanhoGrande());
            item.setLabelTamanhoGrande(product.getLabelTamanhoGrande());
            item.setLimiteSelecaoTamanhoGrande(product.getLimiteSelecaoTamanhoGrande());
            item.setValorTamanhoGigante(product.getValorTamanhoGigante());
            item.setLabelTamanhoGigante(product.getLabelTamanhoGigante());
            item.setLimiteSelecaoTamanhoGigante(product.getLimiteSelecaoTamanhoGigante());
        }

        if (StringUtil.isNotBlank(product.getCaminhoFoto()) && !product.getFotoExterna()) {
            item.setFoto(fileService.getPictureUrl(product, false));
            item.setMiniatura(fileService.getPictureUrl(product, true));
        } else {
            if (product.getFotoExterna()) {
                item.setMiniatura(product.getCaminhoFoto());
            }

            // Clears the description on the emblem object of the loaded category, which is then
            // shared with the copy.
            category.getEmblema().setDescricao(null);
            try {
                category.getEmblema().setFoto(fileService.getPictureUrl(category.getEmblema()));
            } catch (ApiException e) {
                LOGGER.warn(Message.getInstance().getMessage("msg.erro.091", e.getMessage()));
            }
            item.getCategoria().setEmblema(category.getEmblema());
        }

        return item;
    }

    public List<ValorDaPersonalizacao> listUnavaiableCustomizationValues(List<Long> customizationIds) {
        // Delegates to the repository; the meaning of unavailable is decided entirely by that
        // query.
        return customizationValueRepository.listUnavaiableCustomizationValues(customizationIds);
    }

    public List<CategoriaDoProduto> listSubCategoriesByCategory(Long categoryId) {
        return categoryRepository.listSubCategories(categoryId);
    }

}
