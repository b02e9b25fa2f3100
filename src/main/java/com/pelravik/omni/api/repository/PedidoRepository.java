/*
 * Gives the service layer its reads and writes on orders (Pedido) through Spring Data JPA, which
 * generates every implementation at runtime. Queries are written in three ways: derived from
 * method names, JPQL (often building read-only projection views through constructor expressions),
 * and native PostgreSQL SQL for the dashboard rankings. Most filters combine a company or customer
 * id with a situacao set, a test flag and a date window. The two @Modifying updates at the end run
 * as bulk JPQL statements. No state is kept between calls.
 */
package com.pelravik.omni.api.repository;

import com.pelravik.omni.api.enumeration.FormaDeEntrega;
import com.pelravik.omni.api.enumeration.LojaDeOrigem;
import com.pelravik.omni.api.enumeration.SituacaoDoPedido;
import com.pelravik.omni.api.model.entity.Pedido;
import com.pelravik.omni.api.model.projection.ClienteView;
import com.pelravik.omni.api.model.projection.CupomDeDescontoView;
import com.pelravik.omni.api.model.projection.EnderecoDeEntregaView;
import com.pelravik.omni.api.model.projection.OpcaoDePagamentoComCartaoView;
import com.pelravik.omni.api.model.projection.PedidoView;
import com.pelravik.omni.api.model.projection.ProdutoView;
import com.pelravik.omni.api.model.projection.StatusDoPedidoView;
import com.pelravik.omni.api.model.projection.TotalPedidoView;
import com.pelravik.omni.api.model.projection.TotalView;
import com.pelravik.omni.api.model.projection.UsuarioView;

import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * The JpaSpecificationExecutor parent adds findAll(Specification) style methods, so callers can
 * also build dynamic criteria beyond the fixed queries declared here.
 */
@Repository
public interface PedidoRepository extends JpaRepository<Pedido,Long>, JpaSpecificationExecutor<Pedido> {

    /**
     * Interface fields are implicitly public static final, so this is a shared constant rather
     * than per-repository state.
     */
    String ENTITY_NAME = "Pedido";
    /**
     * Derived query: Spring Data parses the method name into WHERE cliente.id = ? ORDER BY id
     * DESC, so the highest id (most recently inserted) comes first.
     */
    List<Pedido> findByClienteIdOrderByIdDesc(Long clienteId);
    /**
     * The Top20 keyword caps the result at twenty rows after sorting by dataHoraPedido descending,
     * so a seller gets at most their twenty latest orders.
     */
    List<Pedido> findTop20ByVendedorIdOrderByDataHoraPedidoDesc(Long vendedorId);
    List<Pedido> findByEmpresaIdOrderByIdAsc(Long empresaId);
    /**
     * Matches mesa by exact string equality; it has no date or situacao filter, so old closed
     * orders for the same table are returned too.
     */
    List<Pedido> findByEmpresaIdAndMesa(Long empresaId, String mesa);

    @Query("FROM Pedido p WHERE p.empresa.id = :companyId AND p.mesa = :table AND p.nomeClienteMesa IN(:customers)")
    List<Pedido> findByEmpresaIdAndMesaAndCustomers(Long companyId, String table, List<String> customers);

    /**
     * Returns null when nothing matches; if more than one order shares the external id, Spring
     * Data throws IncorrectResultSizeDataAccessException instead of choosing one.
     */
    Pedido findByIdExterno(String idExterno);

    /**
     * The path p.cliente is an implicit inner join, so an order with no customer yields an empty
     * Optional rather than a view of nulls. The selected columns must match the ClienteView
     * constructor in order and type.
     */
    @Query(value = "SELECT new com.pelravik.omni.api.model.projection.ClienteView(p.cliente.id, p.cliente.nome, p.cliente.telefone) FROM Pedido p WHERE p.id = ?1")
    Optional<ClienteView> findCustomerByOrderId(Long pedidoId);

    /**
     * Same pattern as the customer lookup: the six selected fields feed the view constructor
     * positionally, and an order without a card payment option produces an empty Optional.
     */
    @Query(value = "SELECT new com.pelravik.omni.api.model.projection.OpcaoDePagamentoComCartaoView(p.opcaoPagamentoCartao.id, p.opcaoPagamentoCartao.descricao, p.opcaoPagamentoCartao.funcao, p.opcaoPagamentoCartao.exclusivoDoVendedor, "+
            "p.opcaoPagamentoCartao.temDetalhes, p.opcaoPagamentoCartao.descontoAplicado) FROM Pedido p WHERE p.id = ?1")
    Optional<OpcaoDePagamentoComCartaoView> findCardOptionPaymentByOrderId(Long pedidoId);

    /**
     * Eight address fields are passed positionally; adding a field to EnderecoDeEntregaView means
     * updating this select list in the same order.
     */
    @Query(value = "SELECT new com.pelravik.omni.api.model.projection.EnderecoDeEntregaView(p.enderecoEntrega.id, p.enderecoEntrega.logradouro, p.enderecoEntrega.numero, p.enderecoEntrega.complemento, "+
            "p.enderecoEntrega.cep, p.enderecoEntrega.pontoDeReferencia, p.enderecoEntrega.descricao, p.enderecoEntrega.bairro) FROM Pedido p WHERE p.id = ?1")
    Optional<EnderecoDeEntregaView> findDeliveryAddressByOrderId(Long pedidoId);

    /**
     * An order placed without a coupon returns an empty Optional because the cupomDeDesconto path
     * joins with inner-join semantics.
     */
    @Query(value = "SELECT new com.pelravik.omni.api.model.projection.CupomDeDescontoView(p.cupomDeDesconto.id, p.cupomDeDesconto.codigo, p.cupomDeDesconto.tipoDesconto, p.cupomDeDesconto.valorDesconto,"+
            "p.cupomDeDesconto.tipoRegra, p.cupomDeDesconto.valorRegraCupom, p.cupomDeDesconto.tipoUtilizacao) FROM Pedido p WHERE p.id = ?1")
    Optional<CupomDeDescontoView> findDiscountTicketByOrderId(Long pedidoId);

    /**
     * Reads the produtoDeRodizio linked to the order, copying its eleven price and identity fields
     * into ProdutoView in constructor order.
     */
    @Query(value = "SELECT new com.pelravik.omni.api.model.projection.ProdutoView(p.produtoDeRodizio.id, p.produtoDeRodizio.codigoAtos, p.produtoDeRodizio.nome, p.produtoDeRodizio.descricao, p.produtoDeRodizio.valor,"+
            "p.produtoDeRodizio.valorTamanhoBroto, p.produtoDeRodizio.valorTamanhoMedio, p.produtoDeRodizio.valorTamanhoGrande,"+
            "p.produtoDeRodizio.valorTamanhoGigante, p.produtoDeRodizio.valorMeioRodizio, p.produtoDeRodizio.valorAtacado) FROM Pedido p WHERE p.id = ?1")
    Optional<ProdutoView> findProductByOrder(Long pedidoId);

    /**
     * Projects the order's vendedor into a UsuarioView; empty when the order has no seller.
     */
    @Query(value = "SELECT new com.pelravik.omni.api.model.projection.UsuarioView(p.vendedor.id, p.vendedor.nome, p.vendedor.login) FROM Pedido p WHERE p.id = ?1")
    Optional<UsuarioView> findSallerByOrderId(Long pedidoId);

    /**
     * Returns only ids, newest first, for orders of one company whose situacao is in the given
     * list, that were last updated today or later, are not rodizio and whose formaEntrega is not
     * 2. DATE() strips the time so anything updated at any hour today qualifies.
     */
    @Query(value = "SELECT p.id FROM Pedido p WHERE p.empresa.id = :companyId AND p.situacao IN (:status) "+
            "AND DATE(p.dataAtualizacaoPedido) >= CURRENT_DATE AND p.rodizio IS FALSE AND p.formaEntrega <> 2 ORDER BY p.id DESC")
    List<Long> findNewOrdersIds(@Param("companyId") Long companyId, @Param("status") List<SituacaoDoPedido> status);
    /**
     * Derived top-1 query: the highest-id order for this customer at this company, or null when
     * there is none.
     */
    Pedido findTopByClienteIdAndEmpresaIdOrderByIdDesc(Long clienteId, Long empresaId);

    /**
     * Native SQL, so it reads the raw situacao column as an Integer rather than the enum; LIMIT 1
     * after id DESC gives the latest order's value, and an empty Optional when the customer has no
     * orders.
     */
    @Query(nativeQuery = true, value = "SELECT p.situacao FROM pedidos p WHERE p.cliente_id = ?1 ORDER BY id DESC LIMIT 1")
    Optional<Integer> getLastOrderStatusByCustomer(Long clienteId);

    /**
     * Single-order variant of the status projection; the seven fields go to StatusDoPedidoView in
     * constructor order.
     */
    @Query(value = "SELECT new com.pelravik.omni.api.model.projection.StatusDoPedidoView(p.id, p.formaEntrega , p.situacao,p.classificacao, p.respostaFeedback, p.feedbackUtil, p.clienteSemCadastro) FROM Pedido p WHERE p.id = ?1")
    Optional<StatusDoPedidoView> getOrderState(Long pedidoId);

    /**
     * Same projection for every order of a customer, newest id first; unlike the latest-order
     * variants it is not limited to one row.
     */
    @Query(value = "SELECT new com.pelravik.omni.api.model.projection.StatusDoPedidoView(p.id, p.formaEntrega , p.situacao,p.classificacao, p.respostaFeedback, p.feedbackUtil, p.clienteSemCadastro) FROM Pedido p WHERE p.cliente.id = ?1 ORDER BY p.id DESC")
    List<StatusDoPedidoView> getOrderStateByCustomer(Long clienteId);

    /**
     * Returns only the situacao value, without loading the whole entity.
     */
    @Query(value = "SELECT p.situacao FROM Pedido p WHERE p.id = ?1")
    Optional<Integer> getOrderStatusByOrder(Long pedidoId);

    /**
     * Keeps orders whose dataAtualizacaoPedido falls on the current database date, newest id
     * first, so the first element is the latest order touched today.
     */
    @Query(value = "FROM Pedido p WHERE p.cliente.id = :clienteId AND DATE(p.dataAtualizacaoPedido) = CURRENT_DATE ORDER BY p.id DESC")
    List<Pedido> findLastCustomersOrderFromDay(@Param("clienteId") Long clienteId);

    /**
     * Table orders touched today, excluding situacao 5 and rodizio orders; sorted by id descending
     * so the caller can take the first as the most recent.
     */
    @Query(value = "FROM Pedido p WHERE p.empresa.id = :companyId AND p.mesa = :table AND p.situacao != 5 AND DATE(p.dataAtualizacaoPedido) = CURRENT_DATE AND p.rodizio IS FALSE ORDER BY p.id DESC")
    List<Pedido> findLastCustomerOrderByTableFromDay(@Param("companyId") Long companyId, @Param("table") String table);

    /**
     * BETWEEN is inclusive on both ends, so orders on the diasDeDiferenca day and on today are
     * both included; the parameter is a lower-bound date, not a day count.
     */
    @Query(value = "SELECT p FROM Pedido p WHERE p.cliente.id = :clienteId AND p.empresa.id = :empresaId AND p.situacao = :situacao "+
            "AND DATE(p.dataHoraPedido) BETWEEN :diasDeDiferenca AND CURRENT_DATE ORDER BY p.dataHoraPedido DESC")
    List<Pedido> findUltimosPedidosRealizados(@Param("clienteId") Long clienteId,
                                              @Param("empresaId") Long empresaId,
                                              @Param("situacao") SituacaoDoPedido situacao,
                                              @Param("diasDeDiferenca") Date diasDeDiferenca);

    /**
     * Sorting by empresa.id places all orders of one company next to each other, which lets a
     * caller group them in a single pass.
     */
    @Query(value = "FROM Pedido p WHERE p.situacao IN (:situacoes) ORDER BY p.empresa.id")
    List<Pedido> findOrdersBySituacoes(@Param("situacoes") List<SituacaoDoPedido> situacoes);

    /**
     * Excludes the listed situacoes and, via the implicit join on empresa, drops orders of
     * companies whose ativo flag is not true.
     */
    @Query(value = "FROM Pedido p WHERE p.situacao NOT IN (:status) AND p.empresa.ativo IS TRUE")
    List<Pedido> findOrdersBySituacoesNotIn(@Param("status") List<SituacaoDoPedido> status);

    Long countByEnderecoEntregaId(@Param("enderecoEntregaId") Long enderecoEntregaId);

    /**
     * Counts orders with situacao 0 or 1 whose placement time falls on the current date; orders
     * updated today but placed earlier are not counted.
     */
    @Query(value ="SELECT COUNT(p) FROM Pedido p WHERE p.empresa.id = :companyId AND p.situacao IN (0,1) AND DATE(p.dataHoraPedido) = DATE(CURRENT_DATE)")
    Long countCompanyNewOrders(@Param("companyId") Long companyId);

    /**
     * The varargs situacoes are bound as a collection for IN. The date test is on-or-before: an
     * order updated on the diasDeDiferenca day or earlier is counted, later updates are not.
     */
    @Query(value = "SELECT COUNT(p) FROM Pedido p WHERE p.cliente.id = :clienteId AND DATE(p.dataAtualizacaoPedido) <= DATE(:diasDeDiferenca)"
            +" AND p.situacao IN (:situacoes)")
    Long countEncerradosOuCanceladosNosUltimos90Dias(@Param("clienteId") Long clienteId,
                                                     @Param("diasDeDiferenca") Date diasDeDiferenca,
                                                     @Param("situacoes") SituacaoDoPedido... situacoes
    );

    /**
     * Same filter as the count above, but ordered oldest update first and paged, so
     * Pageable.ofSize(10) returns the ten oldest matching orders.
     */
    @Query(value = "FROM Pedido p WHERE p.cliente.id = :clienteId AND DATE(p.dataAtualizacaoPedido) <= DATE(:diasDeDiferenca)"+
            " AND p.situacao IN (:situacoes) ORDER BY p.dataAtualizacaoPedido ASC")
    List<Pedido> findEncerradosOuCanceladosNosUltimos90Dias(@Param("clienteId") Long clienteId,
                                                            @Param("diasDeDiferenca") Date diasDeDiferenca,
                                                            Pageable pageable,
                                                     @Param("situacoes") SituacaoDoPedido... situacoes);

    /**
     * Latest order of the company by id, wrapped in Optional so an empty company gives
     * Optional.empty() instead of null.
     */
    Optional<Pedido> findTopByEmpresaIdOrderByIdDesc(@Param("empresaId") Long empresaId);

    /**
     * Unlike the DATE()-based queries, BETWEEN here compares full timestamps, so finalDate's time
     * part matters: a finalDate at midnight excludes later updates on that same day.
     */
    @Query(value = "FROM Pedido p WHERE p.empresa.id = :companyId AND p.teste IS FALSE AND p.situacao = :status "+
            "AND p.dataAtualizacaoPedido BETWEEN :initialDate AND :finalDate ")
    List<Pedido> findCompanyOrdersByStatusOnPeriod(@Param("companyId") Long companyId,@Param("status") SituacaoDoPedido status,
                                                   @Param("initialDate") Date initialDate, @Param("finalDate") Date finalDate);
    /**
     * Same filters as findCompanyOrdersByStatusOnPeriod but builds PedidoView objects directly.
     * The long argument list must match the PedidoView constructor exactly; this list, the one
     * below and findViewById must be changed together.
     */
    @Query(value = "SELECT new com.pelravik.omni.api.model.projection.PedidoView(p.id, p.taxaDeEntrega, p.valorDescontoPagamentoEmDinheiro," +
            "p.dataHoraPedido, p.formaEntrega, p.formaPagamento, p.valorTroco," +
            "p.cpfCnpjNota, p.mesa, p.situacao, p.dataAtualizacaoPedido, p.feedback," +
            "p.classificacao, p.sugestaoMelhoria, p.origem, p.respostaFeedback," +
            "p.feedbackUtil, p.dataHoraAgendamento, p.totalDoPedido, p.nomeClienteMesa," +
            "p.teste, p.parcelas, p.valorDaParcela, p.lojaDeOrigem, p.idExterno," +
            "p.nomeClienteExterno, p.enderecoEntregaExterno, p.telefoneClienteExterno," +
            "p.dataHoraCancelamento, p.creditoCashback," +
            "p.debitoCashback, p.rodizio, p.qtdeRodizioCompleto," +
            "p.qtdeMeioRodizio, p.valorRodizioCompleto, p.valorMeioRodizio," +
            "p.rodizioFechado, p.detalheDoPagamento, p.observacoes, p.comFrete," +
            "p.nomeDaEmpresaDoFrete, p.urlDoLogoDaEmpresaDoFrete, p.nomeDoServicoDoFrete," +
            "p.valorDeDescontoDoFrete, p.estimativaDeEntrega, p.taxaDeComissao," +
            "p.taxaAdicional, p.pedidoExcedente, p.descontoExterno, p.clienteSemCadastro," +
            "p.nomeClienteSemCadastro, p.telefoneClienteSemCadastro," +
            "p.enderecoDeEntregaClienteSemCadastro,p.importado) "+ "FROM Pedido p WHERE p.empresa.id = :companyId AND p.teste IS FALSE AND p.situacao = :status "+
            "AND p.dataAtualizacaoPedido BETWEEN :initialDate AND :finalDate ")
    List<PedidoView> findCompanyOrdersViewByStatusOnPeriod(@Param("companyId") Long companyId,@Param("status") SituacaoDoPedido status,
                                                           @Param("initialDate") Date initialDate, @Param("finalDate") Date finalDate);

    /**
     * Selects orders not yet marked importado with situacao 1 or 2 in the timestamp window;
     * setImported or updateOrderStatus flip importado so a later call no longer returns them.
     */
    @Query(value = "SELECT new com.pelravik.omni.api.model.projection.PedidoView(p.id, p.taxaDeEntrega, p.valorDescontoPagamentoEmDinheiro," +
            "p.dataHoraPedido, p.formaEntrega, p.formaPagamento, p.valorTroco," +
            "p.cpfCnpjNota, p.mesa, p.situacao, p.dataAtualizacaoPedido, p.feedback," +
            "p.classificacao, p.sugestaoMelhoria, p.origem, p.respostaFeedback," +
            "p.feedbackUtil, p.dataHoraAgendamento, p.totalDoPedido, p.nomeClienteMesa," +
            "p.teste, p.parcelas, p.valorDaParcela, p.lojaDeOrigem, p.idExterno," +
            "p.nomeClienteExterno, p.enderecoEntregaExterno, p.telefoneClienteExterno," +
            "p.dataHoraCancelamento, p.creditoCashback," +
            "p.debitoCashback, p.rodizio, p.qtdeRodizioCompleto," +
            "p.qtdeMeioRodizio, p.valorRodizioCompleto, p.valorMeioRodizio," +
            "p.rodizioFechado, p.detalheDoPagamento, p.observacoes, p.comFrete," +
            "p.nomeDaEmpresaDoFrete, p.urlDoLogoDaEmpresaDoFrete, p.nomeDoServicoDoFrete," +
            "p.valorDeDescontoDoFrete, p.estimativaDeEntrega, p.taxaDeComissao," +
            "p.taxaAdicional, p.pedidoExcedente, p.descontoExterno, p.clienteSemCadastro," +
            "p.nomeClienteSemCadastro, p.telefoneClienteSemCadastro," +
            "p.enderecoDeEntregaClienteSemCadastro,p.importado) "+"FROM Pedido p WHERE p.empresa.id = :companyId AND p.teste IS FALSE "+
            "AND p.dataAtualizacaoPedido BETWEEN :initialDate AND :finalDate AND p.importado IS FALSE AND p.situacao IN (1,2)")
    List<PedidoView> findCompanyNotImportedOrdersViewOnPeriod(@Param("companyId") Long companyId,@Param("initialDate") Date initialDate, @Param("finalDate") Date finalDate);

    /**
     * Derived query with IsNull: orders of the company whose totalDoPedido has never been set.
     */
    List<Pedido> findByEmpresaIdAndTotalDoPedidoIsNull(@Param("empresaId") Long empresaId);

    /**
     * The window is exclusive at the start and inclusive at the end by day: with dataInicio on day
     * 10 and dataFim on day 20, orders from days 11 through 20 are returned.
     */
    @Query(value = "FROM Pedido p WHERE p.empresa.id = :empresaId AND DATE(p.dataHoraPedido) > DATE(:dataInicio) AND DATE(p.dataHoraPedido) <= DATE(:dataFim)")
    List<Pedido> findByDataPedidoAndEmpresaId(@Param("empresaId") Long empresaId,@Param("dataInicio") Date dataInicio, @Param("dataFim") Date dataFim);

    /**
     * PostgreSQL casts the timestamp to text and keeps the first seven characters, the year-month
     * prefix under ISO DateStyle. The colons are escaped so the JPA layer does not read ::TEXT as
     * a named parameter.
     */
    @Query(value = "SELECT DISTINCT(SUBSTRING(dthr_pedido\\:\\:TEXT, 1, 7)) as anoMes FROM pedidos WHERE empresa_id = :empresaId ORDER BY anoMes DESC", nativeQuery = true)
    List<String> findDistinctMonths(@Param("empresaId") Long empresaId);

    /**
     * Native rows come back as Object[] pairs of category description and summed quantity. Only
     * non-composition categories count, rows with situacao 6 and test orders are skipped, and
     * LIMIT 10 keeps the highest totals.
     */
    @Query(value = "SELECT c.descricao, SUM(ip.quantidade) AS qtd FROM itens_pedidos ip INNER JOIN pedidos p ON ip.pedido_id = p.id " +
            "INNER JOIN produtos pr ON pr.id = ip.produto_id INNER JOIN categorias_produtos c ON c.id = pr.categoria_id " +
            "WHERE p.empresa_id = :empresaId AND DATE(p.dthr_pedido) BETWEEN DATE(:dataInicio) AND DATE(:dataFim) AND p.situacao <> 6 " +
            "AND p.ind_teste IS FALSE AND c.ind_composicao_produtos IS FALSE " +
            "GROUP BY c.id ORDER BY qtd DESC LIMIT 10", nativeQuery = true)
    List<Object> findTop10Categories(@Param("empresaId") Long empresaId, @Param("dataInicio") Date dataInicio, @Param("dataFim") Date dataFim);

    /**
     * Composite items are credited to every product whose id appears as a whole number inside produtos_ids.
     * Only composition categories count here.
     */
    @Query(value = "SELECT c.descricao, SUM(ip.quantidade) AS qtd FROM itens_pedidos ip INNER JOIN pedidos p ON ip.pedido_id = p.id " +
            "INNER JOIN produtos_compostos pc ON pc.id = ip.produto_composto_id INNER JOIN produtos pr ON pc.produtos_ids ~ concat('\\m', pr.id, '\\M') " +
            "INNER JOIN categorias_produtos c ON c.id = pr.categoria_id " +
            "WHERE p.empresa_id = :empresaId AND DATE(p.dthr_pedido) BETWEEN DATE(:dataInicio) AND DATE(:dataFim) AND p.situacao <> 6 " +
            "AND p.ind_teste IS FALSE AND c.ind_composicao_produtos IS TRUE " +
            "GROUP BY c.id ORDER BY qtd DESC LIMIT 10", nativeQuery = true)
    List<Object> findTop10CategoriesByComposition(@Param("empresaId") Long empresaId, @Param("dataInicio") Date dataInicio, @Param("dataFim") Date dataFim);

    /**
     * Ranks customers by the sum of total_pedido, with each Object[] row holding name, order count
     * and sum. The date range is inclusive at both ends and orders without a customer are dropped
     * by the inner join.
     */
    @Query(value = "SELECT c.nome AS nome, COUNT(p.id) AS quantidade, SUM(p.total_pedido) AS soma FROM pedidos p " +
            "INNER JOIN clientes c ON p.cliente_id = c.id WHERE p.empresa_id = :companyId AND DATE(p.dthr_pedido) BETWEEN DATE(:initialDate) AND DATE(:finalDate) " +
            "AND p.situacao <> 6 AND p.ind_teste IS FALSE " +
            "GROUP BY c.id ORDER BY soma DESC LIMIT 10", nativeQuery = true)
    List<Object> findTop10Customers(@Param("companyId") Long companyId, @Param("initialDate") Date initialDate, @Param("finalDate") Date finalDate);

    /**
     * Groups by neighborhood text, so identical names from different addresses merge. Orders
     * without a delivery fee or address are excluded, and the start day itself is excluded because
     * of the strict greater-than.
     */
    @Query(value = "SELECT e.bairro, COUNT(p.id) AS quantidade, SUM(p.taxa_de_entrega) AS soma " +
            "FROM pedidos p INNER JOIN enderecos_entrega e ON p.endereco_entrega_id = e.id " +
            "WHERE empresa_id = :empresaId " +
            "AND DATE(p.dthr_pedido) > DATE(:dataInicio) AND DATE(p.dthr_pedido) <= DATE(:dataFim) " +
            "AND p.taxa_de_entrega IS NOT NULL AND p.ind_teste IS FALSE " +
            "GROUP BY e.bairro ORDER BY soma DESC LIMIT 10", nativeQuery = true)
    List<Object> findTop10Neighborhoods(@Param("empresaId") Long empresaId, @Param("dataInicio") Date dataInicio, @Param("dataFim") Date dataFim);

    /**
     * Adds promotion sales from the two database functions to the product's own count and sum;
     * COALESCE falls back to the plain aggregate when a function returns NULL. Example: 4 items
     * plus a function result of 3 gives 7, while a NULL result gives 4.
     */
    @Query(value = "SELECT p.nome, COALESCE(COUNT(ip.id) + (select count_promotion_sales_by_product(p.id, p.empresa_id, :dataInicio, :dataFim)), COUNT(ip.id)) AS qtd, " +
            "COALESCE(SUM(ip.valor) + (select sum_promotion_sales_by_product(p.id, p.empresa_id, :dataInicio, :dataFim)), SUM(ip.valor)) AS soma FROM itens_pedidos ip " +
            "INNER JOIN produtos p ON ip.produto_id = p.id INNER JOIN pedidos pd ON ip.pedido_id = pd.id " +
            "WHERE pd.empresa_id = :empresaId AND DATE(pd.dthr_pedido) BETWEEN DATE(:dataInicio) AND DATE(:dataFim) " +
            "AND ip.valor IS NOT NULL AND pd.ind_teste IS FALSE " +
            "GROUP BY p.id ORDER BY soma DESC LIMIT 10", nativeQuery = true)
    List<Object> findTop10Products(@Param("empresaId") Long empresaId, @Param("dataInicio") Date dataInicio, @Param("dataFim") Date dataFim);

    /**
     * Loads a single PedidoView by id, empty when the id does not exist; its constructor argument
     * list mirrors the two period queries above.
     */
    @Query("SELECT new com.pelravik.omni.api.model.projection.PedidoView(p.id, p.taxaDeEntrega, p.valorDescontoPagamentoEmDinheiro," +
            "p.dataHoraPedido, p.formaEntrega, p.formaPagamento, p.valorTroco," +
            "p.cpfCnpjNota, p.mesa, p.situacao, p.dataAtualizacaoPedido, p.feedback," +
            "p.classificacao, p.sugestaoMelhoria, p.origem, p.respostaFeedback," +
            "p.feedbackUtil, p.dataHoraAgendamento, p.totalDoPedido, p.nomeClienteMesa," +
            "p.teste, p.parcelas, p.valorDaParcela, p.lojaDeOrigem, p.idExterno," +
            "p.nomeClienteExterno, p.enderecoEntregaExterno, p.telefoneClienteExterno," +
            "p.dataHoraCancelamento, p.creditoCashback," +
            "p.debitoCashback, p.rodizio, p.qtdeRodizioCompleto," +
            "p.qtdeMeioRodizio, p.valorRodizioCompleto, p.valorMeioRodizio," +
            "p.rodizioFechado, p.detalheDoPagamento, p.observacoes, p.comFrete," +
            "p.nomeDaEmpresaDoFrete, p.urlDoLogoDaEmpresaDoFrete, p.nomeDoServicoDoFrete," +
            "p.valorDeDescontoDoFrete, p.estimativaDeEntrega, p.taxaDeComissao," +
            "p.taxaAdicional, p.pedidoExcedente, p.descontoExterno, p.clienteSemCadastro," +
            "p.nomeClienteSemCadastro, p.telefoneClienteSemCadastro," +
            "p.enderecoDeEntregaClienteSemCadastro,p.importado) FROM Pedido p WHERE p.id = ?1")
    Optional<PedidoView> findViewById(Long pedidoId);

    /**
     * Open orders of a table, meaning any situacao other than 5 or 6, with no date limit, so
     * orders left open on earlier days are included as well.
     */
    @Query(value = "FROM Pedido p WHERE p.empresa.id = :companyId AND p.mesa = :table AND p.situacao NOT IN (5,6)")
    List<Pedido> findOrdersToFinalize(@Param("companyId") Long companyId, @Param("table") String table);

    /**
     * An aggregate with no GROUP BY yields exactly one row, so the list holds a single TotalView.
     * When nothing matches, the count is 0 and the SUM is null, so the view must accept a null
     * total.
     */
    @Query(value = "SELECT new com.pelravik.omni.api.model.projection.TotalView(SUM(p.totalDoPedido), COUNT(id)) FROM Pedido p "+
            "WHERE p.empresa.id = :empresaId AND DATE(p.dataHoraPedido) > DATE(:dataInicio) AND DATE(p.dataHoraPedido) <= DATE(:dataFim)"+
            " AND p.teste IS FALSE AND p.lojaDeOrigem = :lojaDeOrigem")
    List<TotalView> findOrdersValueByDate(@Param("empresaId") Long empresaId, @Param("dataInicio") Date dataInicio, @Param("dataFim") Date dataFim,
                                          @Param("lojaDeOrigem") LojaDeOrigem lojaDeOrigem);

    /**
     * Same aggregate and day window as findOrdersValueByDate, filtered by delivery method instead
     * of the originating store.
     */
    @Query(value = "SELECT new com.pelravik.omni.api.model.projection.TotalView(SUM(p.totalDoPedido), COUNT(id)) FROM Pedido p "+
            "WHERE p.empresa.id = :empresaId AND DATE(p.dataHoraPedido) > DATE(:dataInicio) AND DATE(p.dataHoraPedido) <= DATE(:dataFim)"+
            " AND p.formaEntrega = :formaDeEntrega AND p.teste IS FALSE")
    List<TotalView> findOrdersValueByDateAndDeliveryWay(@Param("empresaId") Long empresaId, @Param("dataInicio") Date dataInicio, @Param("dataFim") Date dataFim,
                                                        @Param("formaDeEntrega") FormaDeEntrega formaDeEntrega);

    /**
     * Unlike its neighbours it returns a raw Object[] of sum and count instead of a TotalView, so
     * callers must cast both elements themselves.
     */
    @Query(value = "SELECT SUM(p.totalDoPedido), COUNT(id) FROM Pedido p "+
            "WHERE p.empresa.id = :empresaId AND DATE(p.dataHoraPedido) > DATE(:dataInicio) AND DATE(p.dataHoraPedido) <= DATE(:dataFim)"+
            " AND p.situacao = :situacao AND p.teste IS FALSE")
    List<Object> findOrdersValueByDateAndSituation(@Param("empresaId") Long empresaId, @Param("dataInicio") Date dataInicio, @Param("dataFim") Date dataFim,
                                                   @Param("situacao") SituacaoDoPedido situacao);

    /**
     * Accepts a set of situacoes through IN, so one call can total several statuses; the day
     * window again excludes dataInicio and includes dataFim.
     */
    @Query(value = "SELECT new com.pelravik.omni.api.model.projection.TotalView(SUM(p.totalDoPedido), COUNT(id)) FROM Pedido p "+
            "WHERE p.empresa.id = :empresaId AND DATE(p.dataHoraPedido) > DATE(:initialDate) AND DATE(p.dataHoraPedido) <= DATE(:finalDate)"+
            " AND p.situacao IN(:status) AND p.teste IS FALSE")
    List<TotalView> findOrdersValueByDateAndStatus(@Param("empresaId") Long empresaId, @Param("initialDate") Date initialDate,
                                                   @Param("finalDate") Date finalDate, @Param("status") List<SituacaoDoPedido> status);

    /**
     * Returns one pair of placement time and total per order, not per day, so bucketing by day is
     * left to the caller; situacao 6 and test orders are excluded.
     */
    @Query(value = "SELECT new com.pelravik.omni.api.model.projection.TotalPedidoView(p.dataHoraPedido, p.totalDoPedido) FROM Pedido p WHERE p.empresa.id = :empresaId "+
            "AND DATE(dthr_pedido) > DATE(:dataInicio) AND DATE(dthr_pedido) <= DATE(:dataFim) AND p.situacao <> 6 AND p.teste IS FALSE")
    List<TotalPedidoView> findOrdersByDayInMonth(@Param("empresaId") Long empresaId, @Param("dataInicio") Date dataInicio, @Param("dataFim") Date dataFim);


    /**
     * Counts orders placed after the given day with situacao at least 1 and not 6; an order placed
     * on firstDayInMonth itself is not counted.
     */
    @Query(value = "SELECT COUNT(p) FROM Pedido p WHERE p.empresa.id = :companyId AND DATE(p.dataHoraPedido) > DATE(:firstDayInMonth) "+
            "AND p.situacao >= 1 AND p.situacao <> 6 AND p.teste IS FALSE")
    int countOrdersInCurrentMonthByCompanyId(@Param("companyId") Long companyId, @Param("firstDayInMonth") Date firstDayInMonth);

    /**
     * A bulk JPQL update needs an active transaction and skips the persistence context, so a
     * Pedido already loaded in the same context keeps its old importado value until it is
     * refreshed.
     */
    @Modifying
    @Query(value = "UPDATE Pedido p SET p.importado = TRUE WHERE p.id = ?1")
    void setImported(Long pedidoId);

    /**
     * Writes situacao, update time and importado in one statement; the same bulk-update rules
     * apply, and passing a null imported writes null into the column.
     */
    @Modifying
    @Query(value = "UPDATE Pedido p SET p.situacao = :status, p.dataAtualizacaoPedido = :updateDate, p.importado = :imported WHERE p.id = :id")
    void updateOrderStatus(@Param("status") SituacaoDoPedido status,@Param("updateDate") Date updateDate,@Param("imported") Boolean imported,@Param("id") Long id);

}
