package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.CupomDeDesconto;
import com.pelravik.omni.api.model.projection.AutocompleteView;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * Repositório do cupom de descontos.
 */
@Repository
public interface CupomDeDescontoRepository extends JpaRepository<CupomDeDesconto, Long>, JpaSpecificationExecutor<CupomDeDesconto> {

    /**
     * Implicitly public, static and final. searchByAutoComplete binds its codigo argument under
     * the name "code". It compares with UPPER on both sides as a prefix match, so it returns codes
     * that start with the input ignoring case. findByCodigoAndEmpresaId is a derived
     * query that compares the code exactly, case included. findByEmpresaId also returns coupons
     * flagged excluido. The current-coupon query keeps a coupon on both its first and last day of
     * validity.
     */
    String ENTITY_NAME = "Cupom de Desconto";

    /**
     * Busca um cupom pelo seu código e pelo código da empresa.
     *
     * @param codigo   O código promocional.
     * @param empresaId O código da empresa.
     * @return O cupom de desconto, se encontrado.
     */
    Optional<CupomDeDesconto> findByCodigoAndEmpresaId(@Param("codigo") String codigo, @Param("empresaId") Long empresaId);

    /**
     * Pesquisa o cupom através do auto complete.
     *
     * @param companyId O código da empresa.
     * @param codigo    O código promocional.
     * @return Lista de nomes dos códigos promocionais encontrados na pesquisa.
     */
    @Query("SELECT new com.pelravik.omni.api.model.projection.AutocompleteView(cp.codigo, cp.id) FROM CupomDeDesconto cp " +
            "WHERE cp.empresa.id = :companyId AND UPPER(cp.codigo) LIKE CONCAT(UPPER(:code), '%') ORDER BY cp.codigo")
    List<AutocompleteView> searchByAutoComplete(@Param("companyId") Long companyId, @Param("code") String codigo);

    /**
     * Lista de cupons pelo código da empresa.
     *
     * @param empresaId Código da empresa.
     * @return Uma lista de cupons da empresa.
     */
    List<CupomDeDesconto> findByEmpresaId(@Param("empresaId") Long empresaId);

    /**
     * Lista os cupons não excluídos cuja validade inclui a data de hoje.
     *
     * @param empresaId Código da empresa.
     * @return Uma lista de cupons de desconto da empresa.
     */
    @Query("FROM CupomDeDesconto cp WHERE cp.empresa.id = :empresaId AND CURRENT_DATE BETWEEN " +
            "DATE(cp.dataInicioValidade) AND DATE(cp.dataFimValidade) AND cp.excluido IS FALSE ORDER BY cp.codigo DESC")
    List<CupomDeDesconto> findCurrentByEmpresaId(@Param("empresaId") Long empresaId);

    /**
     * Procura um cupom de desconto que não esteja excluído.
     *
     * @param id Código do cupom de desconto.
     * @return Cupom de desconto, se definido, vazio, caso não encontre um cupom de desconto específico.
     */
    Optional<CupomDeDesconto> findByIdAndExcluidoIsFalse(Long id);

    /**
     * Procura o último cupom de desconto cadastrado na empresa em base de dados.
     *
     * @param empresaId O código da empresa.
     * @return O último cupom de desconto.
     * @throws ApiException Erro na consulta.
     */
    Optional<CupomDeDesconto> findTopByEmpresaIdOrderByIdDesc(@Param("empresaId") Long empresaId) throws ApiException;
}
