package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.enumeration.ControleEstoque;
import com.pelravik.omni.api.enumeration.FusoHorario;
import com.pelravik.omni.api.model.entity.Empresa;
import com.pelravik.omni.api.model.entity.Usuario;
import com.pelravik.omni.api.model.projection.AutocompleteView;
import com.pelravik.omni.api.model.projection.EmpresaView;
import com.pelravik.omni.api.model.projection.StatusDaLojaView;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * The single-column getters return Optional, which is empty both when the company does not exist
 * and when the selected column is null, so callers cannot tell the two cases apart.
 */
@Repository
public interface EmpresaRepository extends JpaRepository<Empresa, Long> {

    String ENTITY_NAME = "Empresa";

    /**
     * Retorna o total de empresas cadastradas com o mesmo telefone principal.
     *
     * @param phoneNumber Número do telefone a ser localizado.
     * @return Retorna o total de registros em lista.
     */
    Long countByTelefonePrincipal(String phoneNumber);

    /**
     * Bulk JPQL delete: it skips entity cascades and lifecycle callbacks, leaves already-loaded
     * entities in the persistence context untouched, and needs an active transaction.
     */
    @Modifying
    @Query("DELETE FROM Empresa e WHERE e.id = :id")
    void deleteCompany(@Param("id") Long id);

    /**
     * Recupera a configuração definida para receber pedidos automaticamente.
     *
     * @param companyId Identificador da empresa.
     * @return Retorna verdadeiro se aceitar, ou false caso recuse os pedidos automáticos.
     */
    @Query("SELECT e.aceitaPedidosAuto FROM Empresa e WHERE e.id = ?1")
    Optional<Boolean> getCompanyReceivesAutoOrdersConfig(Long companyId);

    /**
     * Recupera o tipo configuração para controle de estoque.
     *
     * @param companyId Identificador da empresa.
     * @return Retorna o tipo de controle configurado.
     */
    @Query("SELECT e.controleEstoque FROM Empresa e WHERE e.id = ?1")
    Optional<ControleEstoque> getCompanyStockControl(Long companyId);

    /**
     * Recupera a configuração de fuso horário da empresa.
     *
     * @param companyId Identificador da empresa.
     * @return Retorna o fuso horário configurado.
     */
    @Query("SELECT e.fusoHorario FROM Empresa e WHERE e.id = ?1")
    Optional<FusoHorario> getTimeZone(Long companyId);

    /**
     * Recupera uma empresa através do seu número de CNPJ.
     *
     * @param cnpj Número de identificação da empresa. Identificador deve ser válido.
     * @return Retorna uma empresa.
     */
    Optional<Empresa> findByCnpj(String cnpj);

    /**
     * Recupera o status da empresa
     *
     * @param companyId Identificador com o qual será localizado na base de dados.
     * @return Retorna verdadeiro se a empresa estiver ativa, ou false, caso contrário.
     */
    @Query("SELECT e.ativo FROM Empresa e WHERE e.id = ?1")
    Optional<Boolean> getCompanyActivationStatus(Long companyId);

    /**
     * Recupera o status de abertura da loja.
     *
     * @param companyId ID da empresa a ser localizado.
     * @return Retorna verdadeiro se a loja estiver aberta, ou false, caso contrário.
     */
    @Query("SELECT e.aberto FROM Empresa e WHERE e.id = ?1")
    Optional<Boolean> getCompanyOpeningStatus(Long companyId);

    /**
     * Argument order and types must match a StatusDaLojaView constructor.
     */
    @Query("SELECT new com.pelravik.omni.api.model.projection.StatusDaLojaView(e.tempoDeEntrega, e.tempoDeRetirada, e.aberto) "
            + "FROM Empresa e WHERE e.id = :companyId")
    Optional<StatusDaLojaView> getStoreOpeningStatus(@Param("companyId") Long companyId);

    /**
     * Recupera o identificador do usuário relacionado com a empresa filtrando pelo identificador da própria empresa.
     *
     * @param companyId Identificador da empresa.
     * @return Retorna o identificador do usuário relacionado com a empresa.
     */
    @Query("SELECT e.usuario.id FROM Empresa e WHERE e.id = ?1")
    Optional<Long> getCompanyUserId(Long companyId);

    /**
     * Optional result: a token shared by two companies makes this lookup throw.
     */
    Optional<Empresa> findByFcmTokenServidor(String token);

    /**
     * Navigating e.usuario.login is an inner join, so companies without a user are never found.
     */
    @Query("FROM Empresa e " + "WHERE e.usuario.login = :login")
    Optional<Empresa> findByLogin(@Param("login") String login);

    /**
     * Retorna a projeção da empresa a partir do login do usuário associado.
     *
     * @param login login do usuário associado à empresa
     * @return Optional contendo o EmpresaView, se encontrado
     */
    @Query("SELECT new com.pelravik.omni.api.model.projection.EmpresaView(e.id, e.nomeFantasia, e.aberto, e.ativo) " +
            "FROM Empresa e WHERE e.usuario.login = ?1")
    Optional<EmpresaView> getByLogin(String login);

    /**
     * Path navigation joins the user, so the result is empty when the company has no user as well
     * as when it does not exist.
     */
    @Query("SELECT e.usuario FROM Empresa e WHERE e.id = ?1")
    Optional<Usuario> getUserByCompany(Long companyId);

    /**
     * Returns the other companies sharing the given idStore, leaving out the company with
     * companyId.
     */
    List<Empresa> findByIdStoreAndIdNot(String mac, Long companyId);

    /**
     * Argument order must match the full EmpresaView constructor; this query and the shorter
     * EmpresaView queries pick constructors by argument count and types. Optional result: two
     * companies with the same idStore make it throw.
     */
    @Query("SELECT new com.pelravik.omni.api.model.projection.EmpresaView(e.id, e.idStore, e.nomeFantasia, "
            + "e.nomeAbreviado, e.ativo,e.aberto, e.cep, e.logradouro, e.numero, e.bairro, e.complemento,"
            + "e.municipio, e.controleEstoque, e.descontoPagamentoEmDinheiro, e.emTeste,"
            + "e.fazDelivery, e.fazRetirada, e.logotipo, e.fusoHorario, e.logotipoStore,"
            + "e.latitude, e.longitude, e.maximoDeParcelas, e.parcelaMinima, e.planoDeFundoStore, "
            + "e.segmento, e.telefonePrincipal, e.telefoneSecundario, e.tempoDeEntrega, e.tempoDeRetirada, "
            + "e.tokenFcm, e.urlAppAndroid, e.urlAppIos, e.urlFacebook, e.urlInstagram, "
            + "e.valorDescontoPagamentoEmDinheiro, e.valorIsencaoEntrega, e.valorTarifaUnica, "
            + "e.valorPedidoExcedente, e.porcentagemDoCashback) " + "FROM Empresa e "
            + "WHERE e.idStore = ?1")
    Optional<EmpresaView> findByIdStore(String idStore);

    /**
     * Localiza as empresas cujo nome fantasia contenha o termo recebido no parâmetro.
     * <p>
     * Obs.: a busca ignora a acentuação e a expressão é envolta de dois %(símbolo de porcentagem)
     * (Ex.: cavalinho = %cavalinho%).
     *
     * @param term Nome da empresa ou parte dele.
     * @return Retorna uma lista de empresas que foram localizadas na base de dados.
     */
    @Query("SELECT new com.pelravik.omni.api.model.projection.AutocompleteView(e.nomeFantasia, e.id) "
            + "FROM Empresa e WHERE UNACCENT(e.nomeFantasia) LIKE CONCAT('%', UNACCENT(:term), '%') "
            + "ORDER BY e.nomeFantasia")
    List<AutocompleteView> findByAutocomplete(@Param("term") String term);

    /**
     * Lista as filiais de uma empresa matriz.
     *
     * A consulta não aceita filtros adicionais. Caso precise recuperar os dados de
     * uma empresa específica, utilize o método findById(...).
     *
     * @param company Recebe a empresa para onde serão buscadas as filiais.
     * @return Retorna uma lista de empresas, se houver.
     */
    List<Empresa> findByMatrizOrderByAbertoDesc(Empresa company);

    /**
     * Exact equality on telefonePrincipal, so the value must be formatted as stored. More than one
     * match throws, whereas countByTelefonePrincipal counts duplicates.
     */
    @Query("FROM Empresa e " + "WHERE e.telefonePrincipal = :telefone")
    Optional<Empresa> findByTelefone(@Param("telefone") String formatarTelefone);

    Optional<Empresa> findByUsuarioId(Long id);

    /**
     * Binds its argument to e.id and passes only id, nomeFantasia and aberto to the constructor.
     */
    @Query("SELECT new com.pelravik.omni.api.model.projection.EmpresaView(e.id, e.nomeFantasia, e.aberto) "
            + "FROM Empresa e  " + "WHERE e.id = ?1")
    Optional<EmpresaView> findToClose(Long validity);

    /**
     * Altera o estado da loja.
     *
     * @param companyId Identificador da empresa a ser atualizada.
     * @param openingState Recebe o tipo de abertura da loja.
     */
    @Modifying
    @Query("UPDATE Empresa e SET e.aberto = :opening " + "WHERE e.id = :id")
    void changeOpeningState(@Param("id") Long companyId, @Param("opening") boolean openingState);
}
