package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.CestaDePromocao;
import com.pelravik.omni.api.model.projection.CestaDePromocaoView;
import com.pelravik.omni.api.model.projection.PromocaoView;

import java.util.Optional;
import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * Repositório de cesta de promoção.
 */
@Repository
public interface CestaDePromocaoRepository extends JpaRepository<CestaDePromocao, Long> {

    /**
     * Busca todas as cestas de promoção do pedido.
     *
     * @param pedidoId Código do pedido.
     * @return Cesta de promoções do pedido se houver.
     */
    Set<CestaDePromocao> findByPedidoId(@Param("pedidoId") Long pedidoId);

    /**
     * Pesquisa todas as cestas pelo código do pedido.
     *
     * @param pedidoId O código do pedido.
     * @return Uma nova projeção dos itens dentro da cesta de promoções.
     */
    @Query("SELECT new com.pelravik.omni.api.model.projection.CestaDePromocaoView(cp.id, cp.quantidade, cp.valor, cp.observacoes) " +
            "FROM CestaDePromocao cp WHERE cp.pedido.id = ?1")
    Set<CestaDePromocaoView> findViewByOrderId(Long pedidoId);

    /**
     * Pesquisa a promoção informada dentro da cesta de produtos.
     *
     * @param cestaId O código da cesta de produtos.
     * @return Uma nova projeção com os dados da promoção.
     */
    @Query("SELECT new com.pelravik.omni.api.model.projection.PromocaoView(cp.promocao.id, cp.promocao.titulo, cp.promocao.descricao, cp.promocao.valorFixo) " +
            "FROM CestaDePromocao cp WHERE cp.id = ?1")
    Optional<PromocaoView> findPromotionByBasketId(Long cestaId);
}
