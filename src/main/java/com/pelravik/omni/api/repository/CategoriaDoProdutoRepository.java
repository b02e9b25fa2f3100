package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.CategoriaDoProduto;
import com.pelravik.omni.api.model.projection.AutocompleteView;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * Repositório de categoria do produto.
 */
@Repository
public interface CategoriaDoProdutoRepository extends JpaRepository<CategoriaDoProduto, Long>, JpaSpecificationExecutor<CategoriaDoProduto> {

    /**
     * Implicitly public, static and final. Most queries below filter on excluida false and, where
     * stated, ativo true. The autocomplete strips accents but not case, so "pizza" will not match
     * "Pizza". disponibilidades is matched as a substring of weekDay, so the result depends on how
     * the days are encoded in that column. Finders that return Optional or a single entity throw
     * when more than one row matches; findByDescricaoAndExcluidaIsFalse can only narrow this by
     * descricao, since the ORDER BY sets no limit. countByDescricaoAndEmpresaId compares the
     * description exactly, while the Optional lookup ignores accents, so the two can disagree on
     * the same input. The subquery in findAllExceptMasterAndEmptyCategories uses an unqualified
     * excluido, which resolves to the product.
     */
    String ENTITY_NAME = "Categoria do Produto";

    /**
     * Traz uma lista autocomplete de categoria do produto, através do seu nome.
     *
     * @param empresaId O código da empresa.
     * @param descricao Descrição da categoria do produto.
     * @return Uma lista autocomplete.
     */
    @Query("SELECT new com.pelravik.omni.api.model.projection.AutocompleteView(c.descricao, c.id) " +
            "FROM CategoriaDoProduto c WHERE c.empresa.id = :empresaId AND c.excluida IS FALSE AND UNACCENT(c.descricao) " +
            "LIKE CONCAT('%', UNACCENT(:descricao), '%') ORDER BY c.descricao")
    List<AutocompleteView> autoCompleteByDescription(@Param("empresaId") Long empresaId, @Param("descricao") String descricao);

    /**
     * Contabiliza a quantidade de categorias da composição da pizzaria da empresa.
     *
     * @param empresaId O código da empresa.
     * @return Quantidade de categorias.
     */
    Integer countByComposicaoIsTrueAndEmpresaId(Long empresaId);

    /** Conta uma categoria pela descrição e pela empresa. */
    Long countByDescricaoAndEmpresaId(String descricao, Long id);

    /**
     * Contabiliza uma categoria do produto através da sua descrição, diferente do
     * seu id, do id da empresa à qual pertence e que não seja excluída e ativa.
     *
     * @param descricao Descrição da categoria do produto.
     * @param empresaId     O código da empresa.
     * @param id            O id da categoria do produto.
     * @return Base de dados com o cadastro da categoria do produto.
     */
    Long countByDescricaoAndEmpresaIdAndIdNotAndExcluidaIsFalseAndAtivoIsTrue(String descricao, Long empresaId, Long id);

    /**
     * Lista de categorias com produtos cadastrados. Caso contrário, não pode ser uma categoria ligada ao produto.
     *
     * @param companyId O código da empresa.
     * @return Lista de categorias não excluídas.
     */
    @Query("FROM CategoriaDoProduto c WHERE c.empresa.id = :companyId AND c.excluida IS FALSE AND c.id IN " +
            "(SELECT p.categoria.id FROM Produto p WHERE p.empresa.id = :companyId AND excluido IS FALSE GROUP BY p.categoria.id)")
    List<CategoriaDoProduto> findAllExceptMasterAndEmptyCategories(@Param("companyId") Long companyId);

    /**
     * Busca lista de todas as categorias pais existentes.
     *
     * @param empresaId O código da empresa.
     * @return Todas as categorias pais por empresa.
     */
    @Query("FROM CategoriaDoProduto c WHERE c.id IN (SELECT categoriaPai FROM CategoriaDoProduto cp WHERE cp.empresa.id = :empresaId AND cp.excluida IS FALSE)")
    List<CategoriaDoProduto> findAllParentCategoriesByEmpresaId(@Param("empresaId") Long empresaId);

    /**
     * Pesquisa subcategorias através do seu código mãe. As subcategorias
     * não podem estar ocultas nem excluídas e precisam possuir produtos.
     *
     * @param categoriaId Código da categoria mãe.
     * @return Lista de subcategorias por empresa.
     */
    @Query("SELECT DISTINCT(c) FROM CategoriaDoProduto c INNER JOIN Produto p ON c.id = p.categoria.id " +
            "WHERE c.categoriaPai.id = :categoriaId AND c.ativo IS TRUE AND c.excluida IS FALSE")
    List<CategoriaDoProduto> findByCategoriaPaiIdAndAtivoIsTrueAndExcluidaIsFalse(@Param("categoriaId") Long categoriaId);

    /**
     * Executa uma pesquisa na base de dados listando todas as categorias
     * através do seu código de empresa e todas elas NÃO podem estar com
     * status de EXCLUÍDA.
     *
     * @param empresaId O código da empresa.
     * @return Lista de todas as categorias cadastradas na base de dados.
     */
    List<CategoriaDoProduto> findByEmpresaIdAndExcluidaIsFalseOrderByDescricao(Long empresaId);

    /**
     * Busca lista de categorias do produto sem categoria pai e sem produtos
     * ligados a elas, ordenadas pela descrição, desde que elas não estejam
     * com status de EXCLUÍDA.
     *
     * @param empresaId O código da empresa.
     * @return Lista de categorias sem categoria pai e sem produtos.
     */
    @Query("FROM CategoriaDoProduto c WHERE c.empresa.id = :empresaId AND c.excluida IS FALSE AND c.categoriaPai.id IS NULL AND c.id NOT IN " +
            "(SELECT p.categoria.id FROM Produto p WHERE p.empresa.id = :empresaId AND p.excluido IS FALSE GROUP BY p.categoria.id) " +
            "ORDER BY c.descricao")
    List<CategoriaDoProduto> findByEmpresaIdAndExcluidaIsFalseAndCategoriaPaiIsNullOrderByDescricao(@Param("empresaId") Long empresaId);

    /**
     * Lista de categorias desativadas.
     *
     * @param empresaId O código da empresa.
     * @return Lista de categorias desativadas.
     */
    List<CategoriaDoProduto> findByEmpresaIdAndAtivoIsFalse(Long empresaId);

    /**
     * Lista de categorias ativadas.
     *
     * @param empresaId O código da empresa.
     * @return Lista de categorias ativadas.
     */
    List<CategoriaDoProduto> findByEmpresaIdAndAtivoIsTrue(Long empresaId);

    /**
     * Busca as categorias em destaque segundo alguns parâmetros citados abaixo:
     * <ul>
     * <li>Se a categoria é uma categoria em destaque, onde a propriedade 'destaque' estiver como verdadeiro.</li>
     * <li>A categoria não pode estar oculta.</li>
     * <li>A categoria não pode estar excluída.</li>
     * <li>A categoria só será retornada se estiver disponível no dia da semana informado.</li>
     * </ul>
     *
     * @param companyId O código da empresa.
     * @param weekDay   O dia da semana.
     * @return Lista de categorias em destaque.
     */
    @Query("FROM CategoriaDoProduto c WHERE c.empresa.id = :companyId AND c.ativo IS TRUE " +
            "AND c.destaque IS TRUE AND c.excluida IS FALSE AND c.disponibilidades LIKE CONCAT('%', :weekDay, '%') ")
    List<CategoriaDoProduto> listSpotlightCategoryByCompany(@Param("companyId") Long companyId, @Param("weekDay") String weekDay);

    /**
     * Lista todas as categorias ativas e nao excluídas.
     *
     * @param empresaId O código da empresa.
     * @return A lista de todas as categorias.
     */
    @Query("FROM CategoriaDoProduto c WHERE c.empresa.id = :empresaId AND c.ativo IS TRUE AND c.excluida IS FALSE ORDER BY c.ordem, c.descricao")
    List<CategoriaDoProduto> listAllCategoriesByCompany(@Param("empresaId") Long empresaId);

    /**
     * Lista de categorias da empresa, ordenada pela ordem de prioridade desejada
     * na exibição no aplicativo, ou alfabeticamente, caso não tenha a ordem definida.
     *
     * @param empresaId O código da empresa.
     * @return A Lista de categorias da empresa.
     */
    @Query("FROM CategoriaDoProduto c WHERE c.empresa.id = :empresaId AND c.excluida IS FALSE AND c.ativo IS TRUE AND (SELECT COUNT (p) " +
            "FROM Produto p WHERE p.excluido IS FALSE AND p.categoria.id = c.id AND c.categoriaPai IS NULL) > 0 " +
            "OR c.empresa.id = :empresaId AND c.excluida IS FALSE AND c.ativo IS TRUE AND (SELECT COUNT(cp) FROM CategoriaDoProduto cp WHERE c.id = cp.categoriaPai AND cp.ativo IS TRUE AND " +
            "cp.excluida IS FALSE AND (SELECT COUNT(p) FROM Produto p WHERE p.categoria.id = cp.id AND p.excluido IS FALSE) > 0) > 0 ORDER BY c.ordem, c.descricao")
    List<CategoriaDoProduto> listCategoriesByCompany(@Param("empresaId") Long empresaId);

    /**
     * Same query text as listCategoriesByCompany, so both return the same rows. AND binds tighter
     * than OR, which gives two branches that both require the company and excluida false. The
     * first branch keeps active top-level categories that have at least one product not flagged
     * excluido. The second keeps active categories with at least one active, non-excluded subcategory
     * that itself has such a product. Both branches sort by ordem, then descricao. A null ordem lands first or last depending on the
     * database's null ordering.
     */
    @Deprecated
    @Query("FROM CategoriaDoProduto c WHERE c.empresa.id = :empresaId AND c.excluida IS FALSE AND c.ativo IS TRUE AND (SELECT COUNT (p) " +
            "FROM Produto p WHERE p.excluido IS FALSE AND p.categoria.id = c.id AND c.categoriaPai IS NULL) > 0 " +
            "OR c.empresa.id = :empresaId AND c.excluida IS FALSE AND c.ativo IS TRUE AND (SELECT COUNT(cp) FROM CategoriaDoProduto cp WHERE c.id = cp.categoriaPai AND cp.ativo IS TRUE AND " +
            "cp.excluida IS FALSE AND (SELECT COUNT(p) FROM Produto p WHERE p.categoria.id = cp.id AND p.excluido IS FALSE) > 0) > 0 ORDER BY c.ordem, c.descricao")
    List<CategoriaDoProduto> listCategoriesWithoutExclusivesByCompany(@Param("empresaId") Long empresaId);

    /**
     * Lista categorias segundo alguns parâmetros citados abaixo:
     * <ul>
     * <li>A categoria não pode estar oculta.</li>
     * <li>A categoria não pode estar excluída.</li>
     * <li>A categoria não pode ter categoria pai.</li>
     * <li>A categoria só será retornada se estiver disponível no dia da semana informado.</li>
     * <li>A categoria será ordenada pela ordem e depois pela descrição.</li>
     * </ul>
     *
     * @param companyId O código da empresa.
     * @param weekDay   O dia da semana.
     * @return Uma lista de categorias.
     */
    @Query("FROM CategoriaDoProduto c WHERE c.empresa.id = :companyId AND c.ativo IS TRUE AND c.excluida IS FALSE " +
            "AND c.categoriaPai IS NULL AND c.disponibilidades LIKE CONCAT('%', :weekDay, '%') ORDER BY c.ordem, c.descricao")
    List<CategoriaDoProduto> listCategories(@Param("companyId") Long companyId, @Param("weekDay") String weekDay);

    /**
     * Lista subcategoria da categoria.
     * <p>
     * A lista das categorias são ordenadas através da ordem
     * de prioridade se está configurada. Caso não esteja ordenada, então
     * é pelo nome da descrição em ordem alfabética. As categorias excluídas
     * não são exibidas na listagem.
     *
     * @param categoryId O código da categoria.
     * @return A lista de subcategoria.
     */
    @Query("FROM CategoriaDoProduto c WHERE c.categoriaPai.id = :categoryId AND c.excluida IS FALSE ORDER BY c.ordem, c.descricao")
    List<CategoriaDoProduto> listSubCategories(Long categoryId);

    /**
     * Lista de todas as categorias da empresa que não possuem
     * subcategorias filhas e que não estejam excluídas.
     *
     * @param empresaId O código da empresa.
     * @return Lista de todas as subcategorias de produtos.
     */
    @Query("FROM CategoriaDoProduto c WHERE c.empresa.id = :empresaId AND c.excluida IS FALSE AND " +
            "(SELECT COUNT(cp) FROM CategoriaDoProduto cp WHERE cp.empresa.id = :empresaId AND " +
            "cp.categoriaPai.id = c.id AND cp.excluida IS FALSE) = 0 ORDER BY c.descricao")
    List<CategoriaDoProduto> findSubcategories(@Param("empresaId") Long empresaId);

    /**
     * Busca todas as subcategorias da categoria, desde que nem a subcategoria
     * nem a categoria pai estejam excluídas.
     *
     * @param categoriaId O id da categoria pai.
     * @return Lista de subcategorias de produtos.
     */
    @Query("FROM CategoriaDoProduto c WHERE c.categoriaPai.id = :categoriaId AND c.excluida IS FALSE AND " +
            "c.categoriaPai.excluida IS FALSE ORDER BY c.descricao")
    List<CategoriaDoProduto> findSubcategoriesByParent(@Param("categoriaId") Long categoriaId);

    /**
     * Procura a última categoria cadastrada na base de dados.
     *
     * @param empresaId O código da empresa.
     * @return A última categoria cadastrada na base de dados.
     */
    CategoriaDoProduto findTop1ByEmpresaIdOrderByIdDesc(Long empresaId);

    /**
     * Busca categoria através da descrição.
     *
     * @param empresaId Código da empresa.
     * @param descricao Descrição da categoria.
     * @return Objeto de uma categoria.
     */
    CategoriaDoProduto findTopByEmpresaIdAndDescricaoOrderByIdDesc(Long empresaId, String descricao);

    /**
     * Busca categoria não excluída através da descrição, ignorando acentos.
     *
     * @param empresaId Código da empresa.
     * @param descricao Descrição da categoria.
     * @return Objeto de uma categoria.
     */
    @Query("FROM CategoriaDoProduto c WHERE c.empresa.id = :empresaId AND c.excluida IS FALSE AND UNACCENT(c.descricao) = " +
            "UNACCENT(:descricao) ORDER BY c.descricao")
    Optional<CategoriaDoProduto> findByDescricaoAndExcluidaIsFalse(Long empresaId, String descricao);
}
