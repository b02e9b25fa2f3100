package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.model.entity.Cliente;
import com.pelravik.omni.api.model.projection.UsuarioView;

import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * Repositório de cliente.
 */
@Repository
public interface ClienteRepository extends JpaRepository<Cliente, Long>, JpaSpecificationExecutor<Cliente> {

    /**
     * Implicitly public, static and final. countByEmpresaIdAndDate applies DATE() to both sides,
     * which drops the time. The start day is excluded and the end day included, so a start of the
     * 1st and an end of the 31st counts sign-ups from the 2nd through the 31st. Despite their
     * names, the two "days" queries take a ready cutoff date, not a number of days. A customer
     * counts as having bought only with an order dated strictly after the cutoff. The
     * inactive-accounts query has no company filter and takes rows updated on or before the
     * cutoff. The Optional lookups by login or phone throw if more than one account matches within
     * the company.
     */
    String ENTITY_NAME = "Cliente";

    /**
     * Reading c.usuario.bloqueado joins the user implicitly, so the Optional is empty both when no
     * customer has this id and when the customer has no linked user.
     */
    @Query("SELECT c.usuario.bloqueado FROM Cliente c WHERE c.id = :clienteId")
    Optional<Boolean> checkCustomerLockIn(@Param("clienteId") Long clienteId);

    /**
     * Contabilizar os clientes cadastrados.
     *
     * @param empresaId O código da empresa.
     * @return Quantidade de clientes.
     */
    Long countByEmpresaId(Long empresaId);

    /**
     * Contabilizar clientes cadastrados por período.
     *
     * @param empresaId O código da empresa.
     * @param dataInicio Data de início.
     * @param dataFim Data de fim.
     * @return Quantidade de clientes filtrados.
     */
    @Query("SELECT COUNT(id) FROM Cliente c WHERE c.empresa.id = :empresaId AND DATE(c.dataCadastro) > DATE(:dataInicio) AND DATE(c.dataCadastro) <= DATE(:dataFim)")
    Optional<Long> countByEmpresaIdAndDate(@Param("empresaId") Long empresaId, @Param("dataInicio") Date dataInicio,
                                           @Param("dataFim") Date dataFim);
    /**
     * Verificar se já existe um cadastro com o telefone na mesma empresa.
     * <p>Se exisitir, então é uma conta duplicada de clientes em base da mesma empresa.</p>
     *
     * @param telefone  O telefone da pessoa.
     * @param empresaId     O código da empresa.
     * @return Quantidade de pessoas pelo telefone.
     */
    Long countByTelefoneAndEmpresaId(String telefone, Long empresaId);

    /**
     * Lista de contas pelo login do usuário e o código da empresa.
     *
     * @param login     Login do usuário.
     * @param empresaId Código da empresa.
     * @return Lista de conta dos clientes.
     */
    @Query("FROM Cliente c WHERE c.usuario.login = :login AND c.empresa.id = :empresaId")
    List<Cliente> findAccountsByLoginAndEmpresaId(@Param("login") String login,
                                             @Param("empresaId") Long empresaId);

    /**
     * Lista de contas pelo telefone e o código da empresa.
     *
     * @param telefone  Telefone do cliente.
     * @param empresaId Código da empresa.
     * @return Lista de conta dos clientes
     */
    @Query("FROM Cliente c WHERE c.telefone = :telefone AND c.empresa.id = :empresaId")
    List<Cliente> findAccountsByTelefoneAndEmpresaId(@Param("telefone") String telefone,
                                                     @Param("empresaId") Long empresaId);

    /**
     * Buscar cliente pelo código do PDV (popularmente conhecido como fichas de cliente)
     * da empresa.
     *
     * @param empresaId  Código da empresa.
     * @param codigoDoPdv Código do cadastro de cliente do PDV.
     * @return O cliente encontrado.
     */
    Optional<Cliente> findByEmpresaIdAndCodigoDoPdv(Long empresaId, Long codigoDoPdv);

    /**
     * Busca cliente pelo seu login.
     *
     * @param login Login do cliente.
     * @param empresaId Código da empresa.
     * @return O cliente da empresa.
     */
    Optional<Cliente> findByUsuarioLoginAndEmpresaId(String login, Long empresaId);

    /**
     * Pesquisar o usuário pelo código do cliente.
     *
     * @param clienteId O código do cliente.
     * @return O usuário do cliente.
     */
    @Query("SELECT new com.pelravik.omni.api.model.projection.UsuarioView(c.usuario.id, c.usuario.nome, c.usuario.login, " +
            "c.usuario.bloqueado) FROM Cliente c WHERE c.id = ?1")
    Optional<UsuarioView> findByUserCustomerId(Long clienteId);

    /**
     * Lista a base de clientes, ordenados por nome.
     *
     * @param empresaId Código da empresa.
     * @return Uma lista de clientes.
     */
    List<Cliente> findByEmpresaIdOrderByNome(Long empresaId);

    /**
     * Pesquisa clientes por nomes.
     *
     * @param empresaId Código da empresa.
     * @param nome Nome do cliente.
     * @return Lista de clientes encontrados na pesquisa.
     */
    @Query("SELECT c FROM Cliente c WHERE c.empresa.id = :empresaId AND UNACCENT(c.nome) LIKE CONCAT('%', UNACCENT(:nome), '%') ORDER BY c.nome")
    List<Cliente> findByEmpresaIdAndNome(@Param("empresaId") Long empresaId, @Param("nome") String nome);

    /**
     * Busca por clientes que não compraram depois da data informada.
     *
     * @param diasDeDiferenca Data limite para que o relatório reporte quais clientes compraram antes ou depois.
     * @param empresaId Código da empresa.
     * @return Lista de clientes sem pedidos depois da data informada.
     */
    @Query("FROM Cliente c WHERE NOT EXISTS (FROM Pedido p WHERE DATE(p.dataHoraPedido) >:diasDeDiferenca AND p.cliente.id = c.id) "
            + "AND c.empresa.id = :empresaId")
    List<Cliente> findClientesQueNaoCompramA90Dias(@Param("diasDeDiferenca") Date diasDeDiferenca, @Param("empresaId") Long empresaId);

    /**
     * Lista de clientes inativos que não atualizaram a conta
     * desde a data informada.
     *
     * @param diasDeDiferenca Data limite da última atualização.
     * @return Lista de clientes.
     */
    @Query("FROM Cliente c WHERE c.ativo = FALSE AND DATE(c.dataHoraAtualizacao) <=:diasDeDiferenca ORDER BY c.id")
    List<Cliente> findContasInativasNosUltimos30Dias(@Param("diasDeDiferenca") Date diasDeDiferenca);

    /**
     * Busca cliente através do seu login.
     *
     * @param login Login de acesso.
     * @param empresaId Código da empresa.
     * @return Dados do cliente.
     */
    @Query("FROM Cliente c WHERE c.usuario.login = :login AND c.empresa.id = :empresaId")
    Optional<Cliente> findByLoginAndEmpresaId(@Param("login") String login, @Param("empresaId") Long empresaId);

    /**
     * Busca cliente através do seu telefone.
     *
     * @param telefone Telefone do cliente.
     * @param empresaId Código da empresa.
     * @return Dados do cliente.
     */
    @Deprecated
    @Query("FROM Cliente c WHERE c.telefone = :telefone AND c.empresa.id = :empresaId")
    Optional<Cliente> findByTelefoneAndEmpresaId(@Param("telefone") String telefone, @Param("empresaId") Long empresaId);

    /**
     * Busca cliente através do código do usuário.
     *
     * @param usuarioId Código do usuário.
     * @return Cliente.
     */
    Optional<Cliente> findByUsuarioId(Long usuarioId);

    /**
     * Lista clientes inativos, ou seja, clientes que estão com a conta desativada.
     *
     * @param empresaId Código da empresa.
     * @return Uma lista de clientes desativados da base.
     */
    @Query("FROM Cliente c WHERE c.ativo = FALSE AND c.empresa.id = :empresaId ORDER BY c.nome")
    List<Cliente> findClientesInativos(@Param("empresaId") Long empresaId);
}
