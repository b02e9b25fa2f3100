/*
 * Spring Data JPA repository for Produto that combines derived finders, JPQL queries and two
 * native SQL queries. Most queries are scoped by empresa id and hide rows whose excluido flag is
 * set, and several also require the product's categoria to be active and not excluded.
 * Availability is checked by substring-matching a weekday string against disponibilidades. Name
 * searches pass both sides through UNACCENT, so accented and plain spellings match. Some queries
 * return objects built by constructor expressions instead of fully loaded entities.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.enumeration.SituacaoDoPedido;
import com.pelravik.omni.api.model.entity.Produto;
import com.pelravik.omni.api.model.projection.AutocompleteView;
import com.pelravik.omni.api.model.projection.CategoriaDoProdutoView;
import com.pelravik.omni.api.model.projection.ProdutoView;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * Repositório para os acessos aos objetos persistidos da entidade <b>Produto</b>.
 */
@Repository
public interface ProdutoRepository extends JpaRepository<Produto, Long>, JpaSpecificationExecutor<Produto> {
    String ENTITY_NAME = "Produto";
    String ENTITY_CASTER_NAME = "Rodízio";

    /**
     * Derived count of the products that reference the given categoria, including products marked
     * excluido.
     */
    Long countByCategoriaId(@Param("categoriaId") Long categoriaId);

    /**
     * Reads only the category fields of one product into a CategoriaDoProdutoView, with the
     * positional ?1 bound to productId. The Optional is empty when no product has that id.
     */
    @Query("SELECT new com.pelravik.omni.api.model.projection.CategoriaDoProdutoView(p.categoria.id, p.categoria.descricao, p.categoria.quantitativa, p.categoria.composicao, p.categoria.excluida,p.categoria.ativo) FROM Produto p WHERE p.id = ?1")
    Optional<CategoriaDoProdutoView> findCategoryByProductId(Long productId);

    List<Produto> findByEmpresaId(@Param("empresaId") Long empresaId);

    /**
     * Lists the company's other products in the same categoria, leaving out the product whose id
     * is passed. Excluded products are not filtered out here.
     */
    List<Produto> findByEmpresaIdAndCategoriaIdAndIdNot(@Param("empresaId") Long empresaId, @Param("categoriaId") Long categoriaId, @Param("id") Long id);

    /**
     * A product counts as on offer when valorDesconto is above zero; a null valorDesconto fails
     * the comparison and is left out. The largest discounts come first, and ties are ordered by
     * nome ascending.
     */
    @Query("SELECT p FROM Produto p WHERE p.empresa.id = :empresaId AND p.valorDesconto > 0 AND p.categoria.ativo IS TRUE AND p.categoria.excluida IS FALSE AND p.excluido IS FALSE ORDER BY p.valorDesconto DESC, p.nome ASC")
    List<Produto> findByEmpresaIdAndEmOferta(@Param("empresaId") Long empresaId);

    List<Produto> findByEmpresaIdAndExcluidoIsFalse(@Param("empresaId") Long empresaId);

    List<Produto> findByEmpresaIdAndCategoriaIdAndExcluidoIsFalseOrderByNome(@Param("empresaId") Long empresaId, @Param("categoriaId") Long categoriaId);

    /**
     * diasDaSemana is matched as a substring of disponibilidades. Unlike findByIdToCatlog, this
     * query does not drop emFalta products.
     */
    @Query("FROM Produto p WHERE p.empresa.id = :empresaId AND p.categoria.id = :categoriaId AND p.disponibilidades LIKE CONCAT('%', :diasDaSemana, '%') AND p.excluido IS FALSE ORDER BY p.nome ASC")
    List<Produto> findAvaliableProductsByCategory(@Param("empresaId") Long empresaId, @Param("categoriaId") Long categoriaId, @Param("diasDaSemana") String diasDaSemana);

    /**
     * Each hit is labelled as categoria descricao, then " - ", then nome, and carries the product
     * id. The term is wrapped in % on both sides, so it matches anywhere in the unaccented name.
     */
    @Query("SELECT new com.pelravik.omni.api.model.projection.AutocompleteView(CONCAT(p.categoria.descricao, ' - ', p.nome), p.id) FROM Produto p WHERE p.empresa.id = :companyId AND UNACCENT(p.nome) LIKE CONCAT('%', UNACCENT(:term), '%') AND p.excluido IS FALSE AND p.categoria.ativo IS TRUE AND p.categoria.excluida IS FALSE ORDER BY p.nome")
    List<AutocompleteView> findByAutocomplete(@Param("companyId") Long companyId, @Param("term") String term);

    /**
     * Same filters and labels as the two-argument overload, narrowed to a single categoria id.
     */
    @Query("SELECT new com.pelravik.omni.api.model.projection.AutocompleteView(CONCAT(p.categoria.descricao, ' - ', p.nome), p.id) FROM Produto p WHERE p.empresa.id = :companyId AND p.categoria.id = :categoryId AND UNACCENT(p.nome) LIKE CONCAT('%', UNACCENT(:term), '%') AND p.excluido IS FALSE AND p.categoria.ativo IS TRUE AND p.categoria.excluida IS FALSE ORDER BY p.nome")
    List<AutocompleteView> findByAutocomplete(@Param("companyId") Long companyId, @Param("categoryId") Long categoryId, @Param("term") String term);

    List<Produto> findByIdIn(List<Long> ids);

    /**
     * Builds Produto instances through a constructor that takes only id, nome, estoque and
     * estoqueIlimitado. The other fields of these instances are not read from the database.
     */
    @Query("SELECT new com.pelravik.omni.api.model.entity.Produto(p.id, p.nome, p.estoque, p.estoqueIlimitado) FROM Produto p WHERE id IN(:ids)")
    List<Produto> findCompositionItems(@Param("ids") List<Long> ids);

    /**
     * Returns a ProdutoView for the product only when it is available on diaDaSemana and is
     * neither emFalta nor excluido; otherwise the Optional is empty.
     */
    @Query("SELECT new com.pelravik.omni.api.model.projection.ProdutoView(p.id, p.nome, p.descricao, p.disponibilidades, p.labelTamanhoBroto, p.labelTamanhoMedio, p.labelTamanhoGrande, p.labelTamanhoGigante, p.pesoMedio, p.valor, p.valorTamanhoBroto, p.valorTamanhoMedio, p.valorTamanhoGrande, p.valorTamanhoGigante, p.valorAtacado, p.vendaPorTamanho, p.vendaPorFracao, p.caminhoFoto, p.fotoExterna ) FROM Produto p WHERE id = :id AND p.disponibilidades LIKE CONCAT('%', :diaDaSemana, '%') AND p.emFalta IS FALSE AND p.excluido IS FALSE")
    Optional<ProdutoView> findByIdToCatlog(@Param("id") Long id, @Param("diaDaSemana") String diaDaSemana);

    /**
     * Collects the distinct non-excluded products of the company from the client's orders in the
     * given situacao. A product is kept only if it appears in at least two order items, and the
     * subquery counts items across every ItemDoPedido, not just this client's. Pageable limits how
     * many rows come back.
     */
    @Query("SELECT DISTINCT(prod) FROM Pedido p INNER JOIN p.itensDoPedido ip INNER JOIN ip.produto prod WHERE p.situacao = :situacao AND p.cliente.id = :clienteId AND prod.empresa.id = :empresaId AND prod.excluido IS FALSE AND (SELECT COUNT(prodItem) FROM ItemDoPedido item INNER JOIN item.produto prodItem WHERE prodItem.id = prod.id) >= 2 ORDER BY prod.nome")
    List<Produto> findProdutosRecomendadosPorPerfilAndExcluidoIsFalse(@Param("empresaId") Long empresaId, @Param("clienteId") Long clienteId, @Param("situacao") SituacaoDoPedido situacao, Pageable pageable);

    /**
     * Returns the company's highest-id product, excluded ones included. The Optional is empty when
     * the company has no products.
     */
    Optional<Produto> findTopByEmpresaIdOrderByIdDesc(@Param("empresaId") Long empresaId);

    /**
     * No ordering is given, so any product of the company in that categoria may be returned.
     */
    Optional<Produto> findTopByEmpresaIdAndCategoriaId(@Param("empresaId") Long empresaId, @Param("categoriaId") Long categoriaId);

    /**
     * Returns null instead of an empty Optional when the company has no non-excluded product.
     */
    Produto findTopByEmpresaIdAndExcluidoIsFalseOrderByIdDesc(Long empresaId);

    /**
     * Lists every non-excluded product of the company with this codigoAtos, whereas
     * findTopByEmpresaIdAndExcluidoIsFalseAndCodigoAtos returns only the first match.
     */
    List<Produto> findByEmpresaIdAndCodigoAtosAndExcluidoIsFalse(Long empresaId, String codigoAtos);

    Optional<Produto> findTopByEmpresaIdAndExcluidoIsFalseAndCodigoAtos(@Param("empresaId") Long empresaId, @Param("codigoAtos") String codigoAtos);

    /**
     * Unaccented name search within a company. It checks categoria.ativo but not
     * categoria.excluida.
     */
    @Query("FROM Produto p WHERE p.empresa.id = :empresaId AND p.excluido IS FALSE AND p.categoria.ativo IS TRUE AND UNACCENT(p.nome) LIKE CONCAT('%', UNACCENT(:nome), '%') ORDER BY p.nome")
    List<Produto> findByEmpresaIdAndNomeAndExcluidoIsFalse(@Param("empresaId") Long empresaId, @Param("nome") String nome);

    /**
     * Same name search as findByEmpresaIdAndNomeAndExcluidoIsFalse, but scoped by categoria id
     * instead of company.
     */
    @Query("FROM Produto p WHERE p.categoria.id = :categoriaId AND p.excluido IS FALSE AND p.categoria.ativo IS TRUE AND UNACCENT(p.nome) LIKE CONCAT('%', UNACCENT(:nome), '%') ORDER BY p.nome")
    List<Produto> findByNomeAndCategoriaIdAndExcluidoIsFalse(@Param("nome") String nome, @Param("categoriaId") Long categoriaId);

    /**
     * Native SQL that picks up to 12 random products of the company meeting all of these
     * conditions: non-empty caminho_foto, flagged ind_exibe_tela_inicial, not ind_falta, not
     * excluded, no discount (null or zero), and in an active, non-excluded category. Successive
     * calls can return different sets.
     */
    @Query(value = "SELECT p.* FROM produtos p INNER JOIN categorias_produtos c ON c.id = p.categoria_id WHERE p.empresa_id = :empresaId AND p.excluido IS FALSE AND p.ind_falta IS FALSE AND p.caminho_foto IS NOT NULL AND p.caminho_foto <> '' AND c.ind_ativo IS TRUE AND c.ind_excluida IS FALSE AND p.ind_exibe_tela_inicial IS TRUE AND (p.valor_desconto IS NULL OR p.valor_desconto = 0) ORDER BY RANDOM() LIMIT 12", nativeQuery = true)
    List<Produto> listRandomProductsToCatalog(@Param("empresaId") Long empresaId);

    /**
     * Same random pick of up to 12 as listRandomProductsToCatalog, but restricted to products
     * whose valor_desconto is above zero.
     */
    @Query(value = "SELECT p.* FROM produtos p INNER JOIN categorias_produtos c ON c.id = p.categoria_id WHERE p.empresa_id = :empresaId AND p.caminho_foto IS NOT NULL AND p.caminho_foto <> '' AND p.excluido IS FALSE AND p.ind_falta IS FALSE AND p.valor_desconto > 0 AND c.ind_ativo IS TRUE AND c.ind_excluida IS FALSE AND p.ind_exibe_tela_inicial IS TRUE ORDER BY RANDOM() LIMIT 12", nativeQuery = true)
    List<Produto> listRandomProductsOnOffer(@Param("empresaId") Long empresaId);
}
