package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.EmpresaProdutoEmDestaque;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * The native queries below filter with IS TRUE and IS FALSE, so rows whose flag is NULL are left
 * out too, not only those with the opposite value. Day matching is a substring LIKE on
 * produtos.disponibilidades: any product whose text contains the given day string matches.
 */
@Repository
public interface EmpresaProdutoEmDestaqueRepository
        extends JpaRepository<EmpresaProdutoEmDestaque, Long>, JpaSpecificationExecutor<EmpresaProdutoEmDestaque> {

    String ENTITY_NAME = "Produto em Destaque";

    /**
     * Retorna o total de registros no banco de dados filtrando pelo identificador
     * do produto. O retorno dessa query será 1 (um), caso encontre o produto, ou 0
     * (zero), caso não encontre.
     * <p>
     * Obs.: utilizado para verificar a existência do produto.
     *
     * @param productId Identificador do produto.
     * @return Retorna um Long representando o total de registros encontrados.
     */
    Long countByProdutoId(Long productId);

    /**
     * Retorna o total de registros no banco de dados filtrando pelo identificador
     * do produto e pelo identificador desta mesma tabela (empresas_produtos_destaque).
     * O retorno dessa query será 1 (um), caso encontre o produto, ou 0 (zero),
     * caso não encontre.
     * <p>
     * Obs.: utilizado para verificar a existência do produto.
     *
     * @param productId     Identificador do produto.
     * @param spotlightId Identificador desta entidade (empresas_produtos_destaque).
     * @return Retorna um Long representando o total de registros encontrados.
     */
    Long countByProdutoIdAndIdNot(Long productId, Long spotlightId);

    /**
     * Lista todos os produtos em destaque filtrando a lista pelo identificador da empresa.
     *
     * Os produtos devem ter o indicador de falta falso e o exibir deve ser verdadeiro.
     *
     * @param empresaId Identificador da empresa.
     * @return Retorna uma lista de empresa na entidade: empresas_produtos_destaque
     */
    @Query(value = "SELECT pd.* FROM empresas_produtos_destaque pd INNER JOIN produtos p ON p.id = pd.produto_id "
            + "WHERE p.empresa_id = :empresaId AND p.ind_falta IS FALSE AND pd.ind_exibir IS TRUE " +
            "ORDER BY p.id DESC", nativeQuery = true)
    List<EmpresaProdutoEmDestaque> findByEmpresaIdAndProdutoEmFaltaIsFalseAndExibirIsTrueOrderByProdutoIdDesc(
            @Param("empresaId") Long empresaId);

    /**
     * Lista os produtos em destaques promocionais exibidos em tela.
     *
     * @param companyId Identificador da empresa.
     * @param weekDays     Recebe o dia da semana por extenso.
     * @return Retorna uma lista de produto em destaque.
     */
    @Query(value = "SELECT pd.* FROM empresas_produtos_destaque pd "
            + "INNER JOIN produtos p ON p.id = pd.produto_id "
            + "INNER JOIN categorias_produtos c ON c.id = p.categoria_id "
            + "WHERE p.empresa_id = :empresaId AND p.ind_falta IS FALSE "
            + "AND p.disponibilidades LIKE CONCAT('%', :diasDaSemana, '%') "
            + "AND pd.ind_exibir IS TRUE AND pd.ind_promocional IS TRUE "
            + "AND p.ind_exibe_tela_inicial IS TRUE AND c.ind_ativo IS TRUE "
            + "AND c.ind_excluida IS FALSE " + "ORDER BY p.id DESC", nativeQuery = true)
    List<EmpresaProdutoEmDestaque> findByProdutoEmDestaquePromocional(@Param("empresaId") Long companyId,
                                                                      @Param("diasDaSemana") String weekDays);

    /**
     * Lista os produtos em destaque não promocionais exibidos em tela.
     *
     * @param companyId Identificador da empresa.
     * @param weekDays  Recebe o dia da semana por extenso.
     * @return Retorna uma lista de produto em destaque.
     */
    @Query(value = "SELECT pd.* FROM empresas_produtos_destaque pd "
            + "INNER JOIN produtos p ON p.id = pd.produto_id "
            + "INNER JOIN categorias_produtos c ON c.id = p.categoria_id "
            + "WHERE p.empresa_id = :companyId AND p.ind_falta IS FALSE "
            + "AND p.disponibilidades LIKE CONCAT('%', :weekDays, '%') "
            + "AND pd.ind_exibir IS TRUE AND pd.ind_promocional IS FALSE "
            + "AND c.ind_ativo IS TRUE AND c.ind_excluida IS FALSE " + "ORDER BY p.id DESC", nativeQuery = true)
    @Deprecated
    List<EmpresaProdutoEmDestaque> findByProdutoEmDestaqueNaoPromocional(@Param("companyId") Long companyId,
                                                                          @Param("weekDays") String weekDays);

    /**
     * Same filters and order as the deprecated findByProdutoEmDestaqueNaoPromocional. Unlike the
     * promotional query it does not require ind_exibe_tela_inicial, so non-promotional spotlights
     * appear whether or not the product is flagged for the home screen. Newest product first, by
     * descending product id.
     */
    @Query(value = "SELECT pd.* FROM empresas_produtos_destaque pd "
            + "INNER JOIN produtos p ON p.id = pd.produto_id "
            + "INNER JOIN categorias_produtos c ON c.id = p.categoria_id "
            + "WHERE p.empresa_id = :companyId AND p.ind_falta IS FALSE "
            + "AND p.disponibilidades LIKE CONCAT('%', :weekDays, '%') "
            + "AND pd.ind_exibir IS TRUE AND pd.ind_promocional IS FALSE "
            + "AND c.ind_ativo IS TRUE AND c.ind_excluida IS FALSE " + "ORDER BY p.id DESC", nativeQuery = true)
    List<EmpresaProdutoEmDestaque> findSpotlightProductByCompany(@Param("companyId") Long companyId,
                                                                 @Param("weekDays") String weekDays);

    /**
     * Optional result: if more than one spotlight references the same product, this call throws;
     * findTopByProdutoId tolerates duplicates.
     */
    Optional<EmpresaProdutoEmDestaque> findByProdutoId(Long id);

    /**
     * Returns null instead of an empty Optional when nothing matches; with several matches it
     * returns one of them, with no ordering to decide which.
     */
    EmpresaProdutoEmDestaque findTopByProdutoId(Long id);
}
