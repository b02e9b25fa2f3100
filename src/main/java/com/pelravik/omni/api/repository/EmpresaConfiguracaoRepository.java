package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.EmpresaConfiguracao;
import com.pelravik.omni.api.model.projection.ConfiguracaoView;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * The projection queries here return the configuration's default value next to the company's own
 * value; choosing between them is left to the caller. UNACCENT is a database function, not
 * standard JPQL, so the database must provide it.
 */
@Repository
public interface EmpresaConfiguracaoRepository extends JpaRepository<EmpresaConfiguracao, Long> {

    String ENTITY_NAME = "Configuração da Empresa";

    /**
     * Unordered; use findByEmpresaIdOrderByConfiguracaoId when a stable order is needed.
     */
    List<EmpresaConfiguracao> findByEmpresaId(@Param("empresaId") Long empresaId);

    List<EmpresaConfiguracao> findByEmpresaIdOrderByConfiguracaoId(Long empresaId);

    /**
     * Optional result: a company may hold at most one configuration with a given name, otherwise
     * this lookup throws instead of picking one.
     */
    Optional<EmpresaConfiguracao> findByEmpresaIdAndConfiguracaoNome(@Param("empresaId") Long empresaId,
                                                                     @Param("configuracaoNome") String configuracaoNome);

    /**
     * Localiza uma configuração pelo identificador da loja e pelo nome da configuração.
     *
     * @param storeId    Identificador da loja.
     * @param configName Nome da configuração.
     * @return Retorna a configuração encontrada, se houver.
     */
    @Query("SELECT new com.pelravik.omni.api.model.projection.ConfiguracaoView(" +
            "ec.configuracao.nome, ec.configuracao.valorPadrao, ec.valor) " +
            "FROM EmpresaConfiguracao ec WHERE ec.empresa.idStore = :storeId AND ec.configuracao.nome = :configName")
    Optional<ConfiguracaoView> findByStoreIdAndConfigName(@Param("storeId") String storeId,
                                                          @Param("configName") String configName);

    /**
     * Localiza as configurações de uma empresa cujo nome contenha o termo recebido, ignorando acentuação.
     *
     * @param companyId  Identificador da empresa.
     * @param configName Nome ou parte do nome da configuração.
     * @return Retorna uma lista de configurações da empresa.
     */
    @Query(value = "FROM EmpresaConfiguracao ep " + "WHERE ep.empresa.id = :companyId "
            + "AND UNACCENT(ep.configuracao.nome) LIKE CONCAT('%', UNACCENT(:configName), '%')")
    List<EmpresaConfiguracao> findByCompanyIdAndConfigName(@Param("companyId") Long companyId,
                                                           @Param("configName") String configName);

    /**
     * Retorna as configurações de uma empresa.
     *
     * @param companyId Identificador da empresa.
     * @return Retorna uma lista de configurações da empresa.
     */
    @Query("SELECT new com.pelravik.omni.api.model.projection.ConfiguracaoView(ec.configuracao.nome, "
            + "ec.configuracao.valorPadrao, ec.valor) FROM EmpresaConfiguracao ec "
            + "WHERE ec.empresa.id = ?1 ORDER BY ec.configuracao.nome")
    List<ConfiguracaoView> getCompanyConfigs(Long companyId);
}
