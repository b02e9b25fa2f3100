/*
 * Queries over customization option values (ValorDaPersonalizacao), which can reference a
 * category-level Personalizacao or a product-level PersonalizacaoDeProduto. The catalogue listings
 * skip values flagged excluido, and one of them also skips values flagged emFalta. The
 * RegistroView finders return only the parent's id and description. The usage counts walk from
 * ItemDoPedido options back to these values.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.ValorDaPersonalizacao;
import com.pelravik.omni.api.model.projection.RegistroView;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ValorDaPersonalizacaoRepository extends JpaRepository<ValorDaPersonalizacao, Long> {

    final String ENTITY_NAME = "Valor da Personalização";

    /**
     * Returns the parent Personalizacao as id plus description; the path vp.personalizacao becomes
     * an inner join, so an unknown value id and a value with no such parent both give an empty
     * result.
     */
    @Query(value = "SELECT new com.pelravik.omni.api.model.projection.RegistroView(vp.personalizacao.id, vp.personalizacao.descricao) FROM ValorDaPersonalizacao vp WHERE vp.id = ?1")
    Optional<RegistroView> findCustomizationByValueId(final Long customizationValueId);

    @Query(value = "SELECT new com.pelravik.omni.api.model.projection.RegistroView(vp.personalizacaoDeProduto.id, vp.personalizacaoDeProduto.descricao) FROM ValorDaPersonalizacao vp WHERE vp.id = ?1")
    Optional<RegistroView> findCustomizationProductByValueId(final Long customizationValueId);

    List<ValorDaPersonalizacao> findByPersonalizacaoIdAndExcluidoIsFalseOrderByDescricaoAsc(@Param("personalizacaoId") final Long customizationId);

    List<ValorDaPersonalizacao> findByPersonalizacaoDeProdutoIdAndExcluidoIsFalseAndEmFaltaIsFalse(final Long customizationProductId);

    List<ValorDaPersonalizacao> findByPersonalizacaoDeProdutoIdAndExcluidoIsFalseOrderByDescricaoAsc(final Long customizationProductId);

    List<ValorDaPersonalizacao> findByProdutoIdAndExcluidoIsFalse(final Long productId);

    /**
     * Counts option rows on order items whose value is flagged excluido; a value used by several
     * items counts once per use, not once per value.
     */
    @Query("SELECT COUNT(op) FROM ItemDoPedido ip INNER JOIN ip.opcionais op WHERE op.valorDaPersonalizacao.excluido = TRUE")
    Long countValoresDaPersonalizacaoUtilizados();

    @Query("SELECT COUNT(vp)" +
            " FROM ValorDaPersonalizacao vp" +
            " WHERE vp.personalizacao.id = :personalizacaoId" +
            " AND vp.personalizacao.excluido = TRUE")
    Long countValoresDaPersonalizacaoComPersonalizacoesNaoUtilizadas(@Param("personalizacaoId") Long personalizacaoId);

    /**
     * From the given ids, returns the values not flagged emFalta that have limited stock and a
     * stock of zero or less. Example: stock 0 with estoqueIlimitado false is returned, while stock
     * 0 with estoqueIlimitado true, or stock 5 with it false, is not.
     */
    @Query(value = "FROM ValorDaPersonalizacao vp" +
            " WHERE vp.id IN (:customizationValueIds)" +
            " AND vp.emFalta IS FALSE" +
            " AND vp.estoqueIlimitado IS FALSE" +
            " AND vp.estoque <= 0 ")
    List<ValorDaPersonalizacao> listUnavaiableCustomizationValues(@Param("customizationValueIds") List<Long> customizationValueIds);

    @Query("SELECT op.valorDaPersonalizacao FROM ItemDoPedido ip INNER JOIN ip.opcionais op WHERE op.valorDaPersonalizacao.excluido = TRUE")
    List<ValorDaPersonalizacao> listarValoresDaPersonalizacaoExcluidas();
}
