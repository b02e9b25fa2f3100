package com.pelravik.omni.api.service;

import br.com.uol.pagseguro.api.common.domain.TransactionStatus;
import br.com.uol.pagseguro.api.transaction.search.TransactionDetail;

import com.pelravik.omni.api.domain.Domains;
import com.pelravik.omni.api.enumeration.ControleEstoque;
import com.pelravik.omni.api.enumeration.FormaDeEntrega;
import com.pelravik.omni.api.enumeration.FormaDePagamento;
import com.pelravik.omni.api.enumeration.LojaDeOrigem;
import com.pelravik.omni.api.enumeration.Origem;
import com.pelravik.omni.api.enumeration.SituacaoDoPedido;
import com.pelravik.omni.api.enumeration.StatusDaTransacao;
import com.pelravik.omni.api.enumeration.StatusDaTransacaoCielo;
import com.pelravik.omni.api.enumeration.TipoCupomDesconto;
import com.pelravik.omni.api.enumeration.TipoDeExtratoDeCashback;
import com.pelravik.omni.api.enumeration.TipoRegraCupom;
import com.pelravik.omni.api.enumeration.TipoToken;
import com.pelravik.omni.api.enumeration.ValorConfiguracaoBooleano;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Cashback;
import com.pelravik.omni.api.model.entity.CestaDePromocao;
import com.pelravik.omni.api.model.entity.Cliente;
import com.pelravik.omni.api.model.entity.CupomDeDesconto;
import com.pelravik.omni.api.model.entity.CupomUtilizado;
import com.pelravik.omni.api.model.entity.Empresa;
import com.pelravik.omni.api.model.entity.EmpresaConfiguracao;
import com.pelravik.omni.api.model.entity.EnderecoDeEntrega;
import com.pelravik.omni.api.model.entity.ExtratoDeCashback;
import com.pelravik.omni.api.model.entity.ItemDoPedido;
import com.pelravik.omni.api.model.entity.ItemDoPedidoPorPromocao;
import com.pelravik.omni.api.model.entity.Municipio;
import com.pelravik.omni.api.model.entity.MunicipioAtendido;
import com.pelravik.omni.api.model.entity.OpcaoDePagamentoComCartao;
import com.pelravik.omni.api.model.entity.OpcionalDoItemDoPedido;
import com.pelravik.omni.api.model.entity.Pagamento;
import com.pelravik.omni.api.model.entity.Pedido;
import com.pelravik.omni.api.model.entity.PedidoResumido;
import com.pelravik.omni.api.model.entity.Personalizacao;
import com.pelravik.omni.api.model.entity.PersonalizacaoDeProduto;
import com.pelravik.omni.api.model.entity.ProdutoComposto;
import com.pelravik.omni.api.model.entity.Promocao;
import com.pelravik.omni.api.model.entity.SolicitacaoDePagamento;
import com.pelravik.omni.api.model.entity.TarifaDeEntregaExclusiva;
import com.pelravik.omni.api.model.entity.TarifacaoDeEntrega;
import com.pelravik.omni.api.model.entity.Token;
import com.pelravik.omni.api.model.entity.Usuario;
import com.pelravik.omni.api.model.entity.ValorDaPersonalizacao;
import com.pelravik.omni.api.model.entity.dto.DashboardInfo;
import com.pelravik.omni.api.model.entity.dto.GrupoDePersonalizacoes;
import com.pelravik.omni.api.model.entity.dto.Top10Dto;
import com.pelravik.omni.api.model.projection.CategoriaDoProdutoView;
import com.pelravik.omni.api.model.projection.ClienteView;
import com.pelravik.omni.api.model.projection.CupomDeDescontoView;
import com.pelravik.omni.api.model.projection.EnderecoDeEntregaView;
import com.pelravik.omni.api.model.projection.IdView;
import com.pelravik.omni.api.model.projection.MunicipioView;
import com.pelravik.omni.api.model.projection.OpcaoDePagamentoComCartaoView;
import com.pelravik.omni.api.model.projection.PedidoView;
import com.pelravik.omni.api.model.projection.ProdutoCompostoView;
import com.pelravik.omni.api.model.projection.ProdutoView;
import com.pelravik.omni.api.model.projection.PromocaoView;
import com.pelravik.omni.api.model.projection.RegistroView;
import com.pelravik.omni.api.model.projection.TotalPedidoView;
import com.pelravik.omni.api.model.projection.UsuarioView;
import com.pelravik.omni.api.model.specification.builder.PedidoResumidoSpecificationBuilder;
import com.pelravik.omni.api.model.specification.builder.PedidoSpecificationBuilder;
import com.pelravik.omni.api.repository.BairroNaoAtendidoRepository;
import com.pelravik.omni.api.repository.CashbackRepository;
import com.pelravik.omni.api.repository.CestaDePromocaoRepository;
import com.pelravik.omni.api.repository.ClienteRepository;
import com.pelravik.omni.api.repository.CupomUtilizadoRepository;
import com.pelravik.omni.api.repository.EmpresaConfiguracaoRepository;
import com.pelravik.omni.api.repository.EmpresaRepository;
import com.pelravik.omni.api.repository.EnderecoDeEntregaRepository;
import com.pelravik.omni.api.repository.ExtratoDeCashbackRepository;
import com.pelravik.omni.api.repository.ItemDoPedidoPorPromocaoRepository;
import com.pelravik.omni.api.repository.ItemDoPedidoRepository;
import com.pelravik.omni.api.repository.MunicipioAtendidoRepository;
import com.pelravik.omni.api.repository.MunicipioRepository;
import com.pelravik.omni.api.repository.OpcaoDePagamentoComCartaoRepository;
import com.pelravik.omni.api.repository.OpcionalDoItemDoPedidoRepository;
import com.pelravik.omni.api.repository.PagamentoRepository;
import com.pelravik.omni.api.repository.PedidoRepository;
import com.pelravik.omni.api.repository.PedidoResumidoRepository;
import com.pelravik.omni.api.repository.PersonalizacaoDeProdutoRepository;
import com.pelravik.omni.api.repository.PersonalizacaoRepository;
import com.pelravik.omni.api.repository.ProdutoCompostoRepository;
import com.pelravik.omni.api.repository.ProdutoRepository;
import com.pelravik.omni.api.repository.PromocaoRepository;
import com.pelravik.omni.api.repository.SolicitacaoDePagamentoRepository;
import com.pelravik.omni.api.repository.TarifacaoDeEntregaRepository;
import com.pelravik.omni.api.repository.TokenRepository;
import com.pelravik.omni.api.repository.UsuarioRepository;
import com.pelravik.omni.api.repository.ValorDaPersonalizacaoRepository;
import com.pelravik.omni.api.util.CriteriaUtil;
import com.pelravik.omni.api.util.DateUtil;
import com.pelravik.omni.api.util.NullUtil;
import com.pelravik.omni.api.util.StringUtil;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.transaction.Transactional;

import org.hibernate.Hibernate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Spring service with no state of its own beyond the injected collaborators, so one instance
 * serves every request; transactions are declared per method.
 */
@Service
public class PedidoService {

    /**
     * Used only to log failures while building product thumbnail URLs in getCustomizations.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(PedidoService.class);

    @Autowired
    private BairroNaoAtendidoRepository bairroNaoAtendidoRepository;

    @Autowired
    private CestaDePromocaoRepository basketRepository;

    @Autowired
    private CashbackRepository cashbackRepository;

    /**
     * Cashback ledger; the newest entry for an order (findTopByPedidoIdOrderByIdDesc) decides how
     * cancellation and crediting treat that order's cashback.
     */
    @Autowired
    private ExtratoDeCashbackRepository cashbackExtractRepository;

    @Autowired
    private ClienteRepository clienteRepository;

    @Autowired
    private MunicipioRepository cityRepository;

    @Autowired
    private MessengerService messengerService;

    @Autowired
    private MunicipioAtendidoRepository municipioAtendidoRepository;

    @Autowired
    private CieloService cieloService;

    @Autowired
    private CupomUtilizadoRepository cupomUtilizadoRepository;

    @Autowired
    private EmpresaRepository companyRepository;

    @Autowired
    private EmpresaConfiguracaoRepository companyConfigRepository;

    @Autowired
    private EnderecoDeEntregaRepository addressRepository;

    @Autowired
    private ControleDeEstoqueService stockManagementService;

    @Autowired
    private FileService fileService;

    @Autowired
    private TokenRepository fcmTokenRepository;

    @Autowired
    private ItemDoPedidoRepository orderItemRepository;

    @Autowired
    private OpcionalDoItemDoPedidoRepository optionalRepository;

    @Autowired
    private ItemDoPedidoPorPromocaoRepository orderItemByPromotionRepository;

    @Autowired
    private OpcaoDePagamentoComCartaoRepository paymentCardRepository;

    @Autowired
    private PagamentoRepository paymentRepository;

    @Autowired
    private PagamentoService paymentService;

    @Autowired
    private PedidoResumidoRepository shortOrderRepository;

    @Autowired
    private PedidoRepository repository;

    @Autowired
    private PersonalizacaoRepository customizationRepository;

    @Autowired
    private PersonalizacaoDeProdutoRepository customizationProductRepository;

    @Autowired
    private ProdutoRepository productRepository;

    @Autowired
    private ProdutoCompostoRepository composedProductRepository;

    @Autowired
    private PromocaoRepository promocaoRepository;

    @Autowired
    private PushNotificationService pushService;

    @Autowired
    private SolicitacaoDePagamentoRepository requestPaymentRepository;

    @Autowired
    private TarifacaoDeEntregaRepository tarifacaoRepository;

    @Autowired
    private ValorDaPersonalizacaoRepository customizationValueRepository;

    @Autowired
    private CupomDeDescontoService cupomDeDescontoService;

    @Autowired
    private PagSeguroService pagSeguroService;

    @Autowired
    private UsuarioRepository usuarioRepository;

    @Autowired
    private TarifaDeEntregaExclusivaService exclusiveDeliveryFeeService;

    /**
     * Gives the amount the customer pays, also storing the item subtotal on the order as a side
     * effect. Worked example: items 50 + basket 30 = 80; a 10% coupon gives 8; a fee of 5 is added
     * because 80 is below an exemption of 100, giving 85; less the coupon, 77; a cash discount of
     * 2 gives 75; a cashback debit of 5 gives 70. A stored total that is negative skips all of
     * this and returns zero.
     */
    public BigDecimal calculateTotalOrderValue(Pedido order) {
        BigDecimal totalItems = BigDecimal.ZERO;
        BigDecimal totalOrder = BigDecimal.ZERO;

        // Proceeds when the stored total is null, zero or positive; isNullOrZero is checked first,
        // so compareTo never runs on a null total.
        if (NullUtil.isNullOrZero(order.getTotalDoPedido()) || order.getTotalDoPedido().compareTo(BigDecimal.ZERO) == 1) {
            if (!CollectionUtils.isEmpty(order.getItensDoPedido())) {
                // Adds each item's stored value as it is; quantities are not multiplied here, so
                // the value is taken as the item's full amount.
                totalItems = totalItems.add(order.getItensDoPedido().stream().map(item -> item.getValor()).reduce(BigDecimal.ZERO, (total, valor) -> total.add(valor)));
            }

            if (!CollectionUtils.isEmpty(order.getCestasDePromocao())) {
                totalItems = totalItems.add(order.getCestasDePromocao().stream().map(cesta -> cesta.getValor())
                        .reduce(BigDecimal.ZERO, (total, valor) -> total.add(valor)));
            }

            // Mutates the argument: callers that only want a number still see totalItensPedido
            // updated on the entity.
            order.setTotalItensPedido(totalItems);
            totalOrder = totalItems;
            BigDecimal discountValue = BigDecimal.ZERO;
            // The coupon discount is computed from the item and basket subtotal before the
            // delivery fee is added, so the fee itself is never discounted.
            discountValue = calculateTotalOrderByDiscountTicket(order, totalOrder, discountValue);
            // Adds the delivery fee unless the subtotal reaches the company's exemption value; see
            // exemptDeliveryFeeWhenAllowed.
            totalOrder = exemptDeliveryFeeWhenAllowed(order, totalOrder);

            if (NullUtil.isNotNullOrZero(discountValue)) {
                totalOrder = totalOrder.subtract(discountValue);
            }
            if (NullUtil.isNotNull(order.getFormaPagamento())) {
                // The cash discount needs all three: payment by DINHEIRO, the company flag set
                // (Boolean.TRUE.equals treats a null flag as false) and a non-zero discount on the
                // order.
                if (Boolean.TRUE.equals((order.getFormaPagamento().equals(FormaDePagamento.DINHEIRO)
                        && Boolean.TRUE.equals(order.getEmpresa().getDescontoPagamentoEmDinheiro()))) &&
                        NullUtil.isNotNullOrZero(order.getValorDescontoPagamentoEmDinheiro())) {
                    totalOrder = totalOrder.subtract(order.getValorDescontoPagamentoEmDinheiro());
                }

                if (order.getFormaPagamento().equals(FormaDePagamento.MAQUINA_MOVEL)
                        && NullUtil.isNotNull(order.getOpcaoPagamentoCartao())
                        && NullUtil.isNotNullOrZero(order.getOpcaoPagamentoCartao().getDescontoAplicado())) {
                    // A card-machine discount is a percentage of the item subtotal only, not of
                    // the fee: items 80 at 5% gives 80 × 5 / 100 = 4. Dividing by 100 always ends,
                    // so divide needs no rounding mode.
                    BigDecimal discount = totalItems.multiply((new BigDecimal(order.getOpcaoPagamentoCartao().getDescontoAplicado().doubleValue()))).divide(new BigDecimal(100));
                    totalOrder = totalOrder.subtract(discount);
                }

                if (order.getFormaPagamento().equals(FormaDePagamento.OUTROS)
                        && NullUtil.isNotNull(order.getOpcaoPagamentoCartao())
                        && NullUtil.isNotNullOrZero(order.getOpcaoPagamentoCartao().getDescontoAplicado())) {
                    // Same percentage rule for the OUTROS payment method, again applied to the
                    // item subtotal.
                    BigDecimal discount = totalItems.multiply((new BigDecimal(order.getOpcaoPagamentoCartao().getDescontoAplicado().doubleValue()))).divide(new BigDecimal(100));
                    totalOrder = totalOrder.subtract(discount);
                }

                if (order.getFormaPagamento().equals(FormaDePagamento.PAGAMENTO_ONLINE)
                        && NullUtil.isNotNullOrZero(order.getParcelas())
                        && NullUtil.isNotNullOrZero(order.getValorDaParcela())) {
                    // For online payment with instalments the total is replaced by instalment
                    // value × count, e.g. 3 × 25.50 = 76.50, so the coupon, fee and discounts
                    // computed above no longer appear in the result.
                    totalOrder = order.getValorDaParcela().multiply(new BigDecimal(order.getParcelas().intValue()));
                }
            }

            // The cashback debit is taken off last, after the online-payment replacement, so it
            // lowers the total for every payment method.
            if (NullUtil.isNotNullOrZero(order.getDebitoCashback())) {
                totalOrder = totalOrder.subtract(order.getDebitoCashback());
            }
        }

        return totalOrder;
    }

    /**
     * Gives the subtotal plus the delivery fee, less only the cash-payment discount; it skips the
     * coupon, card discounts, instalments and cashback, and it ignores the stored total. Like the
     * method above, it also writes totalItensPedido on the order.
     */
    public BigDecimal calculateTotalOrderValueWithoutDiscount(Pedido order) {
        BigDecimal totalItems = BigDecimal.ZERO;
        BigDecimal totalOrder = BigDecimal.ZERO;

        if (!CollectionUtils.isEmpty(order.getItensDoPedido())) {
            totalItems = totalItems
                    .add(order.getItensDoPedido().stream().map(item -> item.getValor())
                            .reduce(BigDecimal.ZERO, (total, valor) -> total.add(valor)));
        }

        if (!CollectionUtils.isEmpty(order.getCestasDePromocao())) {
            totalItems = totalItems.add(order.getCestasDePromocao().stream().map(cesta -> cesta.getValor())
                    .reduce(BigDecimal.ZERO, (total, valor) -> total.add(valor)));
        }

        order.setTotalItensPedido(totalItems);
        totalOrder = totalItems;
        totalOrder = exemptDeliveryFeeWhenAllowed(order, totalOrder);

        // Here the company's cash-discount flag is checked for null and then unboxed, which gives
        // the same effect as Boolean.TRUE.equals in calculateTotalOrderValue.
        if (NullUtil.isNotNull(order.getFormaPagamento())
                && order.getFormaPagamento().equals(FormaDePagamento.DINHEIRO)
                && NullUtil.isNotNull(order.getEmpresa().getDescontoPagamentoEmDinheiro())
                && order.getEmpresa().getDescontoPagamentoEmDinheiro()
                && NullUtil.isNotNullOrZero(order.getValorDescontoPagamentoEmDinheiro())) {
            totalOrder = totalOrder.subtract(order.getValorDescontoPagamentoEmDinheiro());
        }
        return totalOrder;
    }

    /**
     * Returns the coupon discount, or discountValue unchanged when there is no coupon or the
     * coupon's rule does not apply; despite the parameter name, callers pass the item subtotal as
     * totalItems.
     */
    public BigDecimal calculateTotalOrderByDiscountTicket(Pedido order, BigDecimal totalItems, BigDecimal discountValue) {
        if (NullUtil.isNotNull(order.getCupomDeDesconto())) {
            // A percentage coupon applies when its whole-number part is at most 100: 15% of 80
            // gives 80 × 0.15 = 12.
            if (order.getCupomDeDesconto().getTipoDesconto().equals(TipoCupomDesconto.PERCENTUAL)
                    && order.getCupomDeDesconto().getValorDesconto().intValue() <= 100) {
                discountValue = totalItems.multiply(BigDecimal.valueOf((order.getCupomDeDesconto().getValorDesconto().doubleValue() / 100.0)));
            }

            // A fixed coupon applies only when its value, cut to a whole number, is no more than
            // the subtotal: a coupon of 20 on a subtotal of 15 returns the incoming discount, zero
            // from calculateTotalOrderValue.
            if (order.getCupomDeDesconto().getTipoDesconto().equals(TipoCupomDesconto.VALOR_FIXO)
                    && order.getCupomDeDesconto().getValorDesconto().longValue() <= totalItems.doubleValue()) {
                discountValue = BigDecimal.valueOf(order.getCupomDeDesconto().getValorDesconto().doubleValue());
            }
        }

        return discountValue;
    }

    /**
     * Undoes cashback that was set aside for a cancelled order: it deletes that order's newest
     * ledger entry and sets the customer's reserved credit to zero. It acts only when the order is
     * CANCELADO or CANCELADO_PELO_CLIENTE and that newest entry is an APROVISIONAMENTO; otherwise
     * it does nothing.
     */
    @Transactional
    public void cancelCustomerCashback(Pedido order) throws ApiException {//NOSONAR
        ExtratoDeCashback currentExtract = cashbackExtractRepository
                .findTopByPedidoIdOrderByIdDesc(order.getId()).orElse(null);

        boolean isToCanceled = (order.getSituacao().equals(SituacaoDoPedido.CANCELADO)
                || order.getSituacao().equals(SituacaoDoPedido.CANCELADO_PELO_CLIENTE))
                && NullUtil.isNotNull(currentExtract)
                && currentExtract.getTipoDeLancamento().equals(TipoDeExtratoDeCashback.APROVISIONAMENTO);

        if (isToCanceled) {
            // The provisioning entry is deleted rather than balanced by a new entry, so no trace
            // of the reserve stays in the ledger.
            cashbackExtractRepository.delete(currentExtract);

            Cashback cashback = cashbackRepository
                    .findCurrentCashback(order.getEmpresa().getId(),
                            order.getCliente().getId())
                    .orElse(null);

            // The whole reserved credit is reset to zero, not reduced by this order's amount.
            cashback.setCreditoReservado(BigDecimal.ZERO);
            cashbackRepository.save(cashback);
        }
    }

    /**
     * Cancels an order on behalf of a user, then returns its stock, settles its cashback and sends
     * the order message. A user with the customer profile may cancel only while the order awaits
     * confirmation or payment; any other status throws msg.aviso.001. The status becomes
     * CANCELADO_PELO_CLIENTE for customers and CANCELADO for anyone else, including an unknown
     * user id.
     */
    @Transactional
    public void cancelOrder(Long orderId, Long userId) throws ApiException, IOException, InterruptedException {//NOSONAR
        Pedido order = repository.findById(orderId)
                .orElseThrow(() -> new ApiException("msg.aviso.001"));
        // An unknown userId yields null, which skips the customer restriction and leaves the
        // cancelling user unset.
        Usuario user = usuarioRepository.findById(userId).orElse(null);

        if (NullUtil.isNotNull(user) && user.getPerfil().getId().equals(Domains.PROFILE_CUSTOMER_ID)
                && !order.getSituacao().equals(SituacaoDoPedido.AGUARDANDO_CONFIRMACAO)
                && !order.getSituacao().equals(SituacaoDoPedido.AGUARDANDO_PAGAMENTO)) {
            throw new ApiException("msg.aviso.001");
        }

        // A rodizio order is marked closed when cancelled; getRodizio is expected to be non-null
        // because equals is called on it.
        if (order.getRodizio().equals(Boolean.TRUE)) {
            order.setRodizioFechado(true);
        }

        if (NullUtil.isNotNull(user)) {
            order.setUsuarioCancelamento(user);
        }

        order.setDataHoraCancelamento(new Date());
        order.setSituacao(NullUtil.isNotNull(user) && user.getPerfil().getId().equals(Domains.PROFILE_CUSTOMER_ID)
                ? SituacaoDoPedido.CANCELADO_PELO_CLIENTE
                : SituacaoDoPedido.CANCELADO);
        // The cancellation is saved before stock and cashback are touched, so
        // cancelCustomerCashback later sees the cancelled status on the same entity.
        repository.save(order);

        // Expects the company to have a stock-control value; get() throws NoSuchElementException
        // when the Optional is empty.
        ControleEstoque stockControl = companyRepository
                .getCompanyStockControl(order.getEmpresa().getId())
                .get();

        if (!stockControl.equals(ControleEstoque.SEM_CONTROLE)) {
            if (!CollectionUtils.isEmpty(order.getItensDoPedido())) {
                // This setting must exist whenever stock is controlled and the order has items;
                // get() throws otherwise.
                EmpresaConfiguracao config = companyConfigRepository
                        .findByEmpresaIdAndConfiguracaoNome(order.getEmpresa().getId(), "config-estoque-personalizacoes")
                        .get();

                // With per-customization stock on, quantities go back to each chosen customization
                // value; with it off, they go back to the product. Basket items below always go
                // back to product stock.
                if (config.getValor().equals(ValorConfiguracaoBooleano.TRUE.getValor())) {
                    for (ItemDoPedido item : order.getItensDoPedido()) {
                        stockManagementService.sumCustomizationValueFromStock(item.getValoresDasPersonalizacoes(), item.getQuantidade());
                    }
                } else {
                    for (ItemDoPedido item : order.getItensDoPedido()) {
                        stockManagementService.sumProductToStock(item.getProduto(), item.getQuantidade());
                    }
                }
            }

            if (!CollectionUtils.isEmpty(order.getCestasDePromocao())) {
                for (CestaDePromocao basket : order.getCestasDePromocao()) {
                    for (ItemDoPedidoPorPromocao item : basket.getItens()) {
                        stockManagementService.sumProductToStock(item.getProduto(), item.getQuantidade().doubleValue());
                    }
                }
            }
        }

        // The order's newest ledger entry decides the cashback action: if the order spent cashback
        // (a debit), that amount is refunded; if not, the provisioning entry is removed.
        ExtratoDeCashback extract = cashbackExtractRepository.findTopByPedidoIdOrderByIdDesc(orderId).orElse(null);

        if (NullUtil.isNotNull(extract)) {
            // The debit is read from the entry's linked order, which is expected to be this same
            // order.
            if (NullUtil.isNotNullOrZero(extract.getPedido().getDebitoCashback())) {
                exonerateCashback(extract);
            } else {
                cancelCustomerCashback(order);
            }
        }

        // The message is sent only after the status, stock and cashback changes, so it reflects
        // the final state.
        messengerService.sendOrderMessage(order);
    }

    /**
     * Cancels a guest order with no user check: the caller picks the status through byCustomer. It
     * closes a rodizio and returns stock just as cancelOrder does, but sets no cancelling user,
     * leaves cashback alone and sends no message.
     */
    @Transactional
    public void cancelGuestOrder(Long orderId, boolean byCustomer) throws ApiException { //NOSONAR
        Pedido order = repository.findById(orderId)
                .orElseThrow(() -> new ApiException("msg.aviso.001"));

        if (order.getRodizio().equals(Boolean.TRUE)) {
            order.setRodizioFechado(true);
        }

        order.setDataHoraCancelamento(new Date());
        order.setSituacao(byCustomer
                ? SituacaoDoPedido.CANCELADO_PELO_CLIENTE
                : SituacaoDoPedido.CANCELADO);
        repository.save(order);

        ControleEstoque stockControl = companyRepository
                .getCompanyStockControl(order.getEmpresa().getId())
                .get();

        if (!stockControl.equals(ControleEstoque.SEM_CONTROLE)) {
            if (!CollectionUtils.isEmpty(order.getItensDoPedido())) {
                EmpresaConfiguracao config = companyConfigRepository
                        .findByEmpresaIdAndConfiguracaoNome(order.getEmpresa().getId(), "config-estoque-personalizacoes")
                        .get();

                if (config.getValor().equals(ValorConfiguracaoBooleano.TRUE.getValor())) {
                    for (ItemDoPedido item : order.getItensDoPedido()) {
                        stockManagementService.sumCustomizationValueFromStock(item.getValoresDasPersonalizacoes(), item.getQuantidade());
                    }
                } else {
                    for (ItemDoPedido item : order.getItensDoPedido()) {
                        stockManagementService.sumProductToStock(item.getProduto(), item.getQuantidade());
                    }
                }
            }

            if (!CollectionUtils.isEmpty(order.getCestasDePromocao())) {
                for (CestaDePromocao basket : order.getCestasDePromocao()) {
                    for (ItemDoPedidoPorPromocao item : basket.getItens()) {
                        stockManagementService.sumProductToStock(item.getProduto(), item.getQuantidade().doubleValue());
                    }
                }
            }
        }
    }

    /**
     * Refunds cashback spent or reserved on a cancelled order by writing an ESTORNO entry. When
     * credit is reserved, the entry gets the negated value and the reserve is zeroed; when credit
     * was used, available credit grows by the entry's absolute value and used credit shrinks by
     * it, never below zero. Example: debit entry −20, available 10, used 50 → available 30, used
     * 30, new entry +20.
     */
    @Transactional
    private void exonerateCashback(ExtratoDeCashback extract) {
        Cashback cashback = cashbackRepository.findById(extract.getCashback().getId()).orElse(null);

        if (NullUtil.isNotNull(cashback)) {
            // The new entry is built from the cashback record, then described, typed and dated
            // before it is saved.
            ExtratoDeCashback exonerateExtract = new ExtratoDeCashback(cashback);
            exonerateExtract.setDescricao("Cashback estornado pelo cancelamento de pedido.");
            exonerateExtract.setTipoDeLancamento(TipoDeExtratoDeCashback.ESTORNO);
            exonerateExtract.setDataHoraDoLancamento(new Date());

            if (NullUtil.isNotNull(extract.getPedido())) {
                exonerateExtract.setPedido(extract.getPedido());
            }

            // Both blocks can run; when they do, they set the same negated value on the entry.
            if (NullUtil.isNotNullOrZero(cashback.getCreditoReservado())) {
                exonerateExtract.setValor(new BigDecimal(extract.getValor().doubleValue() * -1.0));
                cashback.setCreditoReservado(BigDecimal.ZERO);
            }

            if (NullUtil.isNotNullOrZero(cashback.getCreditoUtilizado())) {
                exonerateExtract.setValor(new BigDecimal(extract.getValor().doubleValue() * -1.0));
                cashback.setCreditoDisponivel(cashback.getCreditoDisponivel().add(extract.getValor().abs()));
                // max(ZERO) stops used credit going negative when the refund is larger than what
                // is recorded as used: used 5, refund 20 → 0.
                cashback.setCreditoUtilizado(cashback.getCreditoUtilizado().subtract(extract.getValor().abs()).max(BigDecimal.ZERO));
            }

            // The balance is saved before the ledger entry that refers to it.
            cashbackRepository.save(cashback);
            cashbackExtractRepository.save(exonerateExtract);
        }
    }

    /**
     * Removes one item from an order and lowers the stored total by that item's value; stock and
     * cashback are not touched. Example: total 60, item 15 → 45. Throws when the item id is
     * unknown.
     */
    @Transactional
    public void cancelOrderItem(Long orderItemId) throws ApiException {
        ItemDoPedido orderItem = orderItemRepository
                .findById(orderItemId)
                .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Item do Pedido", orderItemId.toString()));

        // Loads the parent order through the item's link; the stored total must be non-null for
        // the subtraction.
        Pedido order = repository.findById(orderItem.getPedido().getId()).get();
        order.setTotalDoPedido(order.getTotalDoPedido().subtract(orderItem.getValor()));

        orderItemRepository.delete(orderItem);
        repository.save(order);
    }

    /**
     * Moves cashback set aside for an order into the customer's available credit and records a
     * CREDITO entry. It runs only for an active cashback record and a non-zero order credit.
     * Available grows by the credit and reserved shrinks by it, down to zero: reserved 15, credit
     * 10 → 5; reserved 8, credit 10 → 0.
     */
    @Transactional
    public void creditCustomerCashback(Pedido order) throws ApiException {//NOSONAR
        ExtratoDeCashback currentExtract = cashbackExtractRepository
                .findTopByPedidoIdOrderByIdDesc(order.getId())
                .orElse(null);

        // Guards against double crediting: if the order's newest entry is already a CREDITO, a
        // repeated finalization returns at once.
        if (NullUtil.isNotNull(currentExtract)
                && currentExtract.getTipoDeLancamento().equals(TipoDeExtratoDeCashback.CREDITO)) {
            return;
        }

        Cashback cashback = cashbackRepository
                .findCurrentCashback(order.getEmpresa().getId(),
                        order.getCliente().getId())
                .orElse(null);

        // getAtivo is unboxed, so the record's active flag must be non-null once a record is
        // found.
        if (NullUtil.isNotNull(cashback) && cashback.getAtivo() && NullUtil.isNotNullOrZero(order.getCreditoCashback())) {
            cashback.setCreditoDisponivel(cashback.getCreditoDisponivel().add(order.getCreditoCashback()));
            cashback.setCreditoReservado(
                    cashback.getCreditoReservado().compareTo(order.getCreditoCashback()) > 0
                            ? cashback.getCreditoReservado().subtract(order.getCreditoCashback())
                            : BigDecimal.ZERO);
            // The balance is saved before the ledger entry is written, as elsewhere in this class.
            cashbackRepository.save(cashback);

            ExtratoDeCashback extract = new ExtratoDeCashback(cashback);
            extract.setPedido(order);
            extract.setDataHoraDoLancamento(new Date());
            extract.setTipoDeLancamento(TipoDeExtratoDeCashback.CREDITO);
            extract.setDescricao("Cashback recebido");
            extract.setValor(order.getCreditoCashback());
            cashbackExtractRepository.save(extract);
        }
    }

    /**
     * Pages through a company's orders for listings or history. The results are always ordered by
     * dataAtualizacaoPedido, newest first, whatever sort arguments are given. In history mode each
     * row becomes a slim copy; otherwise each order keeps its entity, with a recomputed total and
     * a fallback address.
     */
    public Page<Pedido> filter(String searchCriteria, int pageNumber, List<String> sortBy,
                               String sortDirection, Integer entriesByPage, boolean isHistory) {

        // Appends a further criterion on lojaDeOrigem, joined with "@@", so the builder receives
        // it with the caller's criteria; searchCriteria must be non-null.
        searchCriteria = searchCriteria.concat("@@").concat("lojaDeOrigem:0");

        PedidoSpecificationBuilder builder = new PedidoSpecificationBuilder(searchCriteria);
        Specification<Pedido> spec = builder.build();
        List<Sort.Order> orders = CriteriaUtil.makeOrderList(Arrays.asList("dataAtualizacaoPedido"), "desc");
        // pageNumber counts from zero, as PageRequest.of requires.
        Pageable pageable = PageRequest.of(pageNumber, entriesByPage, Sort.by(orders));

        Page<Pedido> results = repository.findAll(spec, pageable);

        if (isHistory) {
            return results.map(this::populateOrderHistory);
        } else if (results.hasContent()) {
            results.forEach(pedido -> {
                // Only orders with a non-zero stored total are recomputed here; null or zero
                // totals stay as they are in this branch, unlike populateOrderHistory.
                if (NullUtil.isNotNullOrZero(pedido.getTotalDoPedido())) {
                    pedido.setTotalDoPedido(calculateTotalOrderValue(pedido));
                }

                if (NullUtil.isNull(pedido.getEnderecoEntrega())) {
                    // With no delivery address, the customer's main address is shown instead, with
                    // its customer link cleared before it is set on the order.
                    EnderecoDeEntrega endereco = addressRepository
                            .findEnderecoPrincipal(pedido.getCliente().getId())
                            .orElse(null);
                    if (NullUtil.isNotNull(endereco)) {
                        endereco.setCliente(null);
                    }
                    pedido.setEnderecoEntrega(endereco);
                }
            });
        }

        return results;
    }

    /**
     * Pages through orders for the feedback screen, newest update first, mapping each row to a
     * copy that holds only the date, customer name and phone, feedback, reply and rating. The sort
     * arguments are not applied.
     */
    public Page<Pedido> filterFeedbacks(String searchCriteria, int pageNumber, List<String> sortBy,
                                        String sortDirection, Integer entriesByPage) throws ApiException {

        PedidoSpecificationBuilder builder = new PedidoSpecificationBuilder(searchCriteria);
        Specification<Pedido> spec = builder.build();
        List<Sort.Order> orders = CriteriaUtil.makeOrderList(Arrays.asList("dataAtualizacaoPedido"), "desc");
        Pageable pageable = PageRequest.of(pageNumber, entriesByPage, Sort.by(orders));

        Page<Pedido> results = repository
                .findAll(spec, pageable)
                .map(this::populateFeedback);

        return results;
    }

    /**
     * Marks an order FINALIZADO and, when the company has cashback enabled, credits the cashback
     * set aside for it. Only the argument's id is used; the rest is reloaded and throws when the
     * order is missing.
     */
    @Transactional
    public void finalizeOrder(Pedido order) throws ApiException {
        Pedido edit = findById(order.getId());
        edit.setSituacao(SituacaoDoPedido.FINALIZADO);
        repository.save(edit);

        if (hasCashback(edit)) {
            creditCustomerCashback(edit);
        }
    }

    /**
     * Fetches the company's orders between the dates DateUtil derives from today minus 8 and today
     * minus 1 days.
     */
    public List<Pedido> findByDataPedidoAndEmpresaId(Long empresaId) {
        return repository.findByDataPedidoAndEmpresaId(
                empresaId,
                DateUtil.obterDiferencaEmDias(LocalDate.now(), 8),
                DateUtil.obterDiferencaEmDias(LocalDate.now(), 1)
        );
    }

    /**
     * Loads one order or throws erro.entidade.nao.encontrado naming "Pedido" and the id.
     */
    public Pedido findById(Long id) throws ApiException {
        return repository.findById(id)
                .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Pedido", id.toString()));
    }

    public Pedido findByIdExterno(String externalId) {
        return repository.findByIdExterno(externalId);
    }

    public List<String> findDistinctMonths(Long empresaId) {
        return repository.findDistinctMonths(empresaId);
    }

    /**
     * Builds the monthly dashboard: order value and count from PEDIDO_AGORA, delivery and pickup
     * totals, cancelled totals, orders per day and customer counts. The range runs from the day
     * before the month's first day to the end of its last day, as DateUtil gives them.
     */
    public DashboardInfo findDashboardInfo(Long companyId, Integer month, Integer year) {
        Date initialDate = DateUtil.adicionaDias(DateUtil.primeiroDiaDoMesAno(month, year), -1);
        Date finalDate = DateUtil.maxDateTime(DateUtil.ultimoDiaDoMesAno(month, year));
        DashboardInfo info = new DashboardInfo();

        // Each row's values overwrite the previous ones, so if a query gives several rows the last
        // row's figures remain; with no rows the fields keep DashboardInfo's defaults.
        repository.findOrdersValueByDate(companyId, initialDate, finalDate, LojaDeOrigem.PEDIDO_AGORA).forEach(total -> {
            info.setValorPedidos(total.getValor());
            info.setQuantidadePedidos(total.getQuantidade());
        });

        repository.findOrdersValueByDateAndDeliveryWay(companyId, initialDate, finalDate, FormaDeEntrega.DELIVERY).forEach(total -> {
            info.setValorDelivery(total.getValor());
            info.setQuantidadeDelivery(total.getQuantidade());
        });

        repository.findOrdersValueByDateAndDeliveryWay(companyId, initialDate, finalDate, FormaDeEntrega.RETIRAR_NO_LOCAL).forEach(total -> {
            info.setValorRetirada(total.getValor());
            info.setQuantidadeRetirada(total.getQuantidade());
        });

        // Both cancelled statuses are counted together as one cancelled figure.
        repository.findOrdersValueByDateAndStatus(companyId, initialDate, finalDate,
                Arrays.asList(SituacaoDoPedido.CANCELADO, SituacaoDoPedido.CANCELADO_PELO_CLIENTE)).forEach(total -> {
            info.setValorCancelados(total.getValor());
            info.setQuantidadeCancelados(total.getQuantidade());
        });

        List<TotalPedidoView> pedidosPorDia = new ArrayList<>();

        repository.findOrdersByDayInMonth(companyId, initialDate, finalDate).forEach(order -> pedidosPorDia.add(order));

        info.setPedidos(pedidosPorDia);

        info.setQuantidadeClientes(clienteRepository.countByEmpresaId(companyId));
        // A month with no new customers gives 0 rather than null.
        info.setQuantidadeClientesMes(clienteRepository.countByEmpresaIdAndDate(companyId, initialDate, finalDate).orElse(0L));

        return info;
    }

    /**
     * Lists category totals for the month: each row is [name, sum], first from direct product
     * sales, then from sales inside composed products. The second list is appended to the first
     * without merging or re-sorting, so a category can appear twice.
     */
    public List<Top10Dto> findTop10Categories(Long companyId, Integer month, Integer year) {
        Date initialDate = DateUtil.adicionaDias(DateUtil.primeiroDiaDoMesAno(month, year), -1);
        Date finalDate = DateUtil.maxDateTime(DateUtil.ultimoDiaDoMesAno(month, year));
        List<Top10Dto> top10Categories = new ArrayList<>();

        repository.findTop10Categories(companyId, initialDate, finalDate).forEach(customer -> {
            Object[] obj = (Object[])customer;
            top10Categories.add(new Top10Dto((String) obj[0], (BigDecimal) obj[1]));
        });

        repository.findTop10CategoriesByComposition(companyId, initialDate, finalDate).forEach(customer -> {
            Object[] obj = (Object[])customer;
            top10Categories.add(new Top10Dto((String) obj[0], (BigDecimal) obj[1]));
        });

        return top10Categories;
    }

    /**
     * Rows are [name, order count as BigInteger, sum as BigDecimal], cast positionally, so the
     * query's column order must match.
     */
    public List<Top10Dto> findTop10Customers(Long companyId, Integer month, Integer year) {
        Date initialDate = DateUtil.adicionaDias(DateUtil.primeiroDiaDoMesAno(month, year), -1);
        Date finalDate = DateUtil.maxDateTime(DateUtil.ultimoDiaDoMesAno(month, year));
        List<Top10Dto> top10Customers = new ArrayList<>();

        repository.findTop10Customers(companyId, initialDate, finalDate).forEach(data -> {
            Object[] entry = (Object[]) data;
            top10Customers.add(new Top10Dto((String) entry[0], (BigInteger) entry[1], (BigDecimal) entry[2]));
        });

        return top10Customers;
    }

    /**
     * Same three-column layout as the customer ranking, filled through setters rather than the
     * constructor.
     */
    public List<Top10Dto> findTop10Neighborhoods(Long companyId, Integer month, Integer year) {
        Date initialDate = DateUtil.adicionaDias(DateUtil.primeiroDiaDoMesAno(month, year), -1);
        Date finalDate = DateUtil.maxDateTime(DateUtil.ultimoDiaDoMesAno(month, year));
        List<Top10Dto> top10Neighborhoods = new ArrayList<>();

        repository.findTop10Neighborhoods(companyId, initialDate, finalDate).forEach(neighborhood -> {
            Object[] obj = (Object[]) neighborhood;
            Top10Dto top = new Top10Dto();
            top.setNome((String) obj[0]);
            top.setQuantidade((BigInteger) obj[1]);
            top.setSoma((BigDecimal) obj[2]);
            top10Neighborhoods.add(top);
        });

        return top10Neighborhoods;
    }

    /**
     * Product ranking using the same [name, count, sum] row layout.
     */
    public List<Top10Dto> findTop10Products(Long companyId, Integer month, Integer year) {
        Date initialDate = DateUtil.adicionaDias(DateUtil.primeiroDiaDoMesAno(month, year), -1);
        Date finalDate = DateUtil.maxDateTime(DateUtil.ultimoDiaDoMesAno(month, year));
        List<Top10Dto> top10Products = new ArrayList<>();

        repository.findTop10Products(companyId, initialDate, finalDate).forEach(product -> {
            Object[] obj = (Object[]) product;
            Top10Dto top = new Top10Dto();
            top.setNome((String) obj[0]);
            top.setQuantidade((BigInteger) obj[1]);
            top.setSoma((BigDecimal) obj[2]);
            top10Products.add(top);
        });

        return top10Products;
    }

    /**
     * Loads an order for display within a company. It attaches the customer's saved card for
     * online payment, checks that the order belongs to the company, loads composed-product parts,
     * groups customizations on items and basket items, and names who cancelled it. The payment
     * lookup runs before the ownership check, so a missing payment throws first.
     */
    public Pedido get(Long empresaId, Long pedidoId) throws ApiException {//NOSONAR
        Pedido order = repository
                .findById(pedidoId)
                .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Pedido", pedidoId.toString()));

        // Every status except CANCELADO, including CANCELADO_PELO_CLIENTE, looks up the payment
        // when paid online, and throws if no payment row exists.
        if (!order.getSituacao().equals(SituacaoDoPedido.CANCELADO) && NullUtil.isNotNull(order.getFormaPagamento())
                && order.getFormaPagamento().equals(FormaDePagamento.PAGAMENTO_ONLINE)) {
            Pagamento pagamento = paymentRepository
                    .findByPedidoId(pedidoId)
                    .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Pagamento", "{Pedido " + pedidoId.toString() + "}"));
            order.setCartaoDoCliente(pagamento.getCartaoDoCliente());
        }

        // Throws erro.pedido.nao.vinculado when the order is for another company, so data from
        // another company is never returned.
        if (!order.getEmpresa().getId().equals(empresaId)) {
            throw new ApiException("erro.pedido.nao.vinculado", order.getId().toString(), order.getEmpresa().getNomeFantasia());
        }

        if (!CollectionUtils.isEmpty(order.getItensDoPedido())) {
            order.getItensDoPedido().stream().filter(item -> NullUtil.isNotNull(item.getProdutoComposto()))
                    .forEach(item -> loadProductsFromComposition(item.getProdutoComposto()));
            // groupOrderItems also loads the composed-product parts for each item, so those parts
            // are loaded twice on this path.
            groupOrderItems(order);
        }

        if (!CollectionUtils.isEmpty(order.getCestasDePromocao())) {
            order.getCestasDePromocao()
                    .forEach(basket -> basket.getItens().stream()
                            .filter(item -> NullUtil.isNotNull(item.getProdutoComposto()))
                            .forEach(item -> loadProductsFromComposition(item.getProdutoComposto())));
            groupOrderItemsByPromotion(order);
        }

        // Only CANCELADO gets a canceller name; orders cancelled by the customer through
        // CANCELADO_PELO_CLIENTE keep none here.
        if (order.getSituacao().equals(SituacaoDoPedido.CANCELADO)) {
            if (NullUtil.isNotNull(order.getUsuarioCancelamento())) {
                if (order.getUsuarioCancelamento().getPerfil().getId().equals(Domains.PROFILE_CUSTOMER_ID)) {
                    // A canceller with the customer profile is shown as "Cliente <name>"; get()
                    // expects a Cliente row for that user.
                    Cliente customer = clienteRepository.findByUsuarioId(order.getUsuarioCancelamento().getId()).get();
                    order.setNomeUsuarioCancelamento(String.format("Cliente %s", customer.getNome()));
                } else {
                    // A staff canceller is shown as "<company trade name> (<login>)".
                    order.setNomeUsuarioCancelamento(String.format("%s (%s)",
                            order.getEmpresa().getNomeFantasia(),
                            order.getUsuarioCancelamento().getLogin()));
                }
            } else {
                // A cancellation with no recorded user is labelled "Não Especificado".
                order.setNomeUsuarioCancelamento("Não Especificado");
            }
        }

        return order;
    }

    /**
     * Returns a category's customizations ready for the menu: deleted or out-of-stock values are
     * removed, and for sub-product customizations only values whose product is on sale today are
     * kept, each with a thumbnail URL. A sub-product customization with no such value gets null
     * values rather than an empty set.
     */
    public List<Personalizacao> getCustomizations(Long empresaId, Long categoriaId) throws ApiException {
        List<Personalizacao> customizations = this.customizationRepository
                .findByCategoriaIdAndExcluidoIsFalseOrderByProximaPersonalizacaoIdAscIdAsc(categoriaId, empresaId);

        customizations.forEach(customization -> {
            // Replaces the entity's value set with a filtered copy, so the entities passed back
            // carry only values that are neither deleted nor out of stock.
            customization.setValoresDaPersonalizacao(
                    customization.getValoresDaPersonalizacao().stream()
                            .filter(vp -> !vp.getExcluido() && !vp.getEmFalta())
                            .collect(Collectors.toSet()));

            if (customization.getSubProduto()) {
                // Availability is a string of weekday ordinals; a value stays when it contains
                // today's ordinal, e.g. "1,3,5" keeps the value on ordinal 3 and drops it on
                // ordinal 2.
                Set<ValorDaPersonalizacao> valoresDisponiveis = customization.getValoresDaPersonalizacao().stream()
                        .filter(vp -> vp.getProduto().getDisponibilidades().indexOf(DateUtil.obterDiaDaSemanaCorrente().ordinal() + "") >= 0)
                        .collect(Collectors.toSet());

                if (!CollectionUtils.isEmpty(valoresDisponiveis)) {
                    valoresDisponiveis.forEach(vp -> {
                        try {
                            // Thumbnail choice: a stored, non-external photo becomes a URL from
                            // fileService; an external photo keeps its path as-is; with no photo
                            // the category emblem's URL is used.
                            if (NullUtil.isNotNull(vp.getProduto().getCaminhoFoto()) && !vp.getProduto().getFotoExterna()) {
                                vp.getProduto().setMiniatura(fileService.getPictureUrl(vp.getProduto(), true));
                            } else {
                                vp.getProduto().setMiniatura(
                                        vp.getProduto().getFotoExterna()
                                                ? vp.getProduto().getCaminhoFoto()
                                                : fileService.getPictureUrl(vp.getProduto().getCategoria().getEmblema()));
                            }
                        } catch (ApiException e) {
                            // A URL failure is only logged, so that value is returned without a
                            // thumbnail instead of failing the whole list.
                            LOGGER.error(e.getMessage());
                        }
                    });

                    customization.setValoresDaPersonalizacao(valoresDisponiveis);
                } else {
                    customization.setValoresDaPersonalizacao(null);
                }
            }
        });

        return customizations;
    }

    public List<ValorDaPersonalizacao> getCustomizationValues(Long customizationId) {
        return this.customizationValueRepository.findByPersonalizacaoIdAndExcluidoIsFalseOrderByDescricaoAsc(customizationId);
    }

    /**
     * Finds a delivery fee by id within a company, so a fee id from another company is not found
     * and throws.
     */
    public TarifacaoDeEntrega getDeliveryFee(Long empresaId, Long id) throws ApiException {
        return tarifacaoRepository
                .findByIdAndEmpresaId(id, empresaId)
                .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Tarifação de Entrega", id.toString()));
    }

    /**
     * Works out the delivery fee for a city and neighbourhood. In the company's own city, an
     * excluded neighbourhood throws msg.erro.107; otherwise a fee whose neighbourhood matches
     * ignoring case and accents wins, or else a new fee with the flat rate. In another city, the
     * city must be served and active (else msg.erro.085); a match ignoring case only wins, or else
     * the served city's fee or the flat rate. An active exclusive fee for a non-blank CEP then
     * overrides the value.
     */
    public TarifacaoDeEntrega getDeliveryFeeByCityAndNeighborhood(Long empresaId, Long municipioId, String bairro, String cep) throws ApiException {//NOSONAR
        // The same normalized neighbourhood text is used for the exclusion count, the fee query
        // and the comparisons below; bairro must be non-null.
        bairro = StringUtil.removeAllSpaces(bairro.trim());

        Empresa company = companyRepository
                .findById(empresaId)
                .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Empresa", empresaId.toString()));

        // Ensures a non-null flat rate on the loaded company, so the fallbacks below set zero
        // rather than null.
        if (NullUtil.isNullOrZero(company.getValorTarifaUnica())) {
            company.setValorTarifaUnica(BigDecimal.ZERO);
        }

        List<TarifacaoDeEntrega> deliveryFees = new ArrayList<>();
        TarifacaoDeEntrega deliveryFee = null;

        if (company.getMunicipio().getId().equals(municipioId)) {
            if (bairroNaoAtendidoRepository.countByEmpresaAndBairroAndMunicipio(empresaId, municipioId, bairro) > 0L) {
                throw new ApiException("msg.erro.107");
            }

            deliveryFees = tarifacaoRepository
                    .findTarifacaoPorMunicipioEBairro(empresaId, municipioId, bairro)
                    .stream()
                    .collect(Collectors.toList());

            for (TarifacaoDeEntrega fee : deliveryFees) {
                // In the company's own city, matching ignores both case and accents, so a stored
                // neighbourhood with accents matches input without them.
                if (StringUtil.removerAcentos(bairro.toLowerCase()).equals(StringUtil.removerAcentos(fee.getBairro().toLowerCase()))) {
                    deliveryFee = fee;
                    break;
                }
            }

            // The fallback is a new, unsaved fee holding only the city and a value; it has no id
            // or neighbourhood.
            if (NullUtil.isNull(deliveryFee)) {
                deliveryFee = new TarifacaoDeEntrega();
                deliveryFee.setMunicipio(company.getMunicipio());
                deliveryFee.setValor(NullUtil.isNotNullOrZero(company.getValorTarifaUnica()) ? company.getValorTarifaUnica() : BigDecimal.ZERO);
            }
        } else {
            MunicipioAtendido servedCity = municipioAtendidoRepository
                    .findByEmpresaIdAndMunicipioIdAndAtivoIsTrue(company.getId(), municipioId);

            if (NullUtil.isNull(servedCity)) {
                throw new ApiException("msg.erro.085");
            }

            deliveryFees = tarifacaoRepository
                    .findTarifacaoPorMunicipioEBairro(empresaId, municipioId, bairro)
                    .stream()
                    .collect(Collectors.toList());

            for (TarifacaoDeEntrega fee : deliveryFees) {
                // In served cities the match ignores case only, so accents must be the same as in
                // the stored neighbourhood.
                if (bairro.toLowerCase().equals(fee.getBairro().toLowerCase())) {
                    deliveryFee = fee;
                    break;
                }
            }

            if (NullUtil.isNull(deliveryFee)) {
                deliveryFee = new TarifacaoDeEntrega();
                deliveryFee.setMunicipio(servedCity.getMunicipio());
                // A served city's own fee wins over the company's flat rate when it is non-zero.
                if (NullUtil.isNotNullOrZero(servedCity.getTaxaDeEntrega())) {
                    deliveryFee.setValor(servedCity.getTaxaDeEntrega());
                } else {
                    deliveryFee.setValor(company.getValorTarifaUnica());
                }
            }
        }

        if (StringUtils.hasText(cep)) {
            // The exclusive fee replaces only the value on the chosen fee, whether that fee came
            // from the repository or was built as a fallback.
            TarifaDeEntregaExclusiva exclusiveDeliveryFee = exclusiveDeliveryFeeService.findActiveExclusiveFee(empresaId, cep, municipioId);

            if (NullUtil.isNotNull(exclusiveDeliveryFee)) {
                deliveryFee.setValor(exclusiveDeliveryFee.getValor());
            }
        }

        return deliveryFee;
    }

    /**
     * Lists the company's orders placed before a cutoff that are still open: not awaiting
     * confirmation, CANCELADO or FINALIZADO. The cutoff is now minus 24 hours, shifted by the
     * company's time-zone offset in hours: an offset of −3 gives 27 hours ago. The filtering is
     * done in memory over every order of the company.
     */
    public List<Pedido> getMonitoredOrders(Long empresaId) throws ApiException {
        List<Pedido> pedidos = repository.findByEmpresaIdOrderByIdAsc(empresaId);
        List<Pedido> pedidosMonitorados = new ArrayList<>();
        Empresa empresa = companyRepository
                .findById(empresaId)
                .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Empresa", empresaId.toString()));

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.HOUR_OF_DAY, -24);
        // Adds the company's hour difference to the JVM-local clock so that the cutoff is compared
        // with order times stored in company time.
        cal.add(Calendar.HOUR_OF_DAY, empresa.getFusoHorario().getDiferencaHoras());

        Date data = new Date();
        data.setTime(new Long(cal.getTimeInMillis()));

        pedidos.forEach(pedido -> {
            // CANCELADO_PELO_CLIENTE is not among the excluded statuses, so such orders past the
            // cutoff are listed.
            if (pedido.getDataHoraPedido().before(data)
                    && !pedido.getSituacao().equals(SituacaoDoPedido.AGUARDANDO_CONFIRMACAO)
                    && !pedido.getSituacao().equals(SituacaoDoPedido.CANCELADO)
                    && !pedido.getSituacao().equals(SituacaoDoPedido.FINALIZADO)) {
                pedidosMonitorados.add(pedido);
            }
        });

        return pedidosMonitorados;
    }

    /**
     * Groups a basket item's chosen values by their customization for display. Customizations are
     * deduplicated by description, keeping the first one seen; each group then holds the values
     * whose customization id matches that kept one, sorted by description. Basket items have no
     * optionals, so the third group argument is null.
     */
    private void groupBasketOrderItemByCustomization(ItemDoPedidoPorPromocao item) {
        Set<Personalizacao> customizations = item.getValoresDasPersonalizacoes().stream()
                .filter(value -> value.getPersonalizacao() != null)
                .map(value -> value.getPersonalizacao())
                .collect(Collectors.toMap(Personalizacao::getDescricao, c -> c, (c, c2) -> c)).values()
                .stream()
                .collect(Collectors.toSet());

        // The group list must already exist on the item; groupOrderItemsByPromotion resets it
        // before calling here.
        if (!CollectionUtils.isEmpty(customizations)) {
            customizations.forEach(customization -> item.getGrupoPersonalizacoes().add(
                    new GrupoDePersonalizacoes(
                            customization,
                            item.getValoresDasPersonalizacoes().stream()
                                    .filter(value -> NullUtil.isNotNull(value.getPersonalizacao())
                                            && value.getPersonalizacao().getId().equals(customization.getId()))
                                    .sorted(Comparator.comparing(ValorDaPersonalizacao::getDescricao))
                                    .collect(Collectors.toList()),
                            null)));
        }
    }

    /**
     * Same grouping for product-level customizations (PersonalizacaoDeProduto) on a basket item,
     * deduplicated by description and matched by id, with no optionals.
     */
    private void groupBasketOrderItemByCustomizationProduct(ItemDoPedidoPorPromocao item) {
        Set<PersonalizacaoDeProduto> productCustomizations = item.getValoresDasPersonalizacoes().stream()
                .filter(value -> value.getPersonalizacaoDeProduto() != null)
                .map(optional -> optional.getPersonalizacaoDeProduto())
                .collect(Collectors.toMap(PersonalizacaoDeProduto::getDescricao, c -> c, (c, c2) -> c)).values()
                .stream()
                .collect(Collectors.toSet());

        if (!CollectionUtils.isEmpty(productCustomizations)) {
            productCustomizations.forEach(customization -> item.getGrupoPersonalizacoesDeProduto().add(
                    new GrupoDePersonalizacoes(
                            customization,
                            item.getValoresDasPersonalizacoes().stream()
                                    .filter(value -> NullUtil.isNotNull(value.getPersonalizacaoDeProduto())
                                            && value.getPersonalizacaoDeProduto().getId().equals(customization.getId()))
                                    .sorted(Comparator.comparing(ValorDaPersonalizacao::getDescricao))
                                    .collect(Collectors.toList()),
                            null)));
        }
    }

    /**
     * Groups a regular item's customizations for display, taking them from the item's optionals
     * rather than its values. Each customization is reloaded from the repository (get() throws if
     * it is missing) and deduplicated by description; each group gets the matching values and the
     * matching optionals, both sorted by description. An item with values but no optionals gets no
     * groups.
     */
    private void groupOrderItemByCustomization(ItemDoPedido item) {
        if (!CollectionUtils.isEmpty(item.getOpcionais())) {
            Set<Personalizacao> customizations = item.getOpcionais().stream()
                    .filter(optional -> optional.getValorDaPersonalizacao().getPersonalizacao() != null)
                    .map(optional -> customizationRepository.findById(optional.getValorDaPersonalizacao().getPersonalizacao().getId())).map(Optional::get)
                    .collect(Collectors.toMap(Personalizacao::getDescricao, c -> c, (c, c2) -> c)).values()
                    .stream()
                    .collect(Collectors.toSet());

            if (!CollectionUtils.isEmpty(customizations)) {
                customizations.forEach(customization -> item.getGrupoPersonalizacoes().add(
                        new GrupoDePersonalizacoes(
                                customization,
                                item.getValoresDasPersonalizacoes().stream()
                                        .filter(value -> NullUtil.isNotNull(value.getPersonalizacao())
                                                && value.getPersonalizacao().getId().equals(customization.getId()))
                                        .sorted(Comparator.comparing(ValorDaPersonalizacao::getDescricao))
                                        .collect(Collectors.toList()),
                                item.getOpcionais().stream()
                                        .filter(optional -> NullUtil.isNotNull(optional.getValorDaPersonalizacao().getPersonalizacao())
                                                && optional.getValorDaPersonalizacao().getPersonalizacao().getId().equals(customization.getId()))
                                        .sorted(Comparator.comparing(OpcionalDoItemDoPedido::getDescricao))
                                        .collect(Collectors.toList()))));
            }
        }
    }

    /**
     * Product-level counterpart of groupOrderItemByCustomization: it reloads each
     * PersonalizacaoDeProduto through its optionals and builds groups of matching values and
     * optionals.
     */
    private void groupOrderItemByCustomizationProduct(ItemDoPedido item) {
        if (!CollectionUtils.isEmpty(item.getOpcionais())) {
            Set<PersonalizacaoDeProduto> productCustomizations = item.getOpcionais().stream()
                    .filter(optional -> optional.getValorDaPersonalizacao().getPersonalizacaoDeProduto() != null)
                    .map(optional -> customizationProductRepository.findById(optional.getValorDaPersonalizacao().getPersonalizacaoDeProduto().getId()))
                    .map(Optional::get)
                    .collect(Collectors.toMap(PersonalizacaoDeProduto::getDescricao, c -> c, (c, c2) -> c)).values()
                    .stream()
                    .collect(Collectors.toSet());

            if (!CollectionUtils.isEmpty(productCustomizations)) {
                productCustomizations.forEach(customization -> item.getGrupoPersonalizacoesDeProduto().add(
                        new GrupoDePersonalizacoes(
                                customization,
                                item.getValoresDasPersonalizacoes().stream()
                                        .filter(value -> NullUtil.isNotNull(value.getPersonalizacaoDeProduto())
                                                && value.getPersonalizacaoDeProduto().getId().equals(customization.getId()))
                                        .sorted(Comparator.comparing(ValorDaPersonalizacao::getDescricao))
                                        .collect(Collectors.toList()),
                                item.getOpcionais().stream()
                                        .filter(optional -> NullUtil.isNotNull(optional.getValorDaPersonalizacao().getPersonalizacaoDeProduto())
                                                && optional.getValorDaPersonalizacao().getPersonalizacaoDeProduto().getId().equals(customization.getId()))
                                        .sorted(Comparator.comparing(OpcionalDoItemDoPedido::getDescricao))
                                        .collect(Collectors.toList()))));
            }
        }
    }

    /**
     * Rebuilds the display groups for each item of an order: it resets both group lists so that
     * repeated calls do not add groups twice, loads composed-product parts, then builds
     * product-customization groups before plain ones. The entities are changed in place.
     */
    public void groupOrderItems(Pedido order) {
        if (!CollectionUtils.isEmpty(order.getItensDoPedido())) {
            order.getItensDoPedido().forEach(item -> {
                item.setGrupoPersonalizacoes(new ArrayList<>());
                item.setGrupoPersonalizacoesDeProduto(new ArrayList<>());

                if (NullUtil.isNotNull(item.getProdutoComposto())) {
                    loadProductsFromComposition(item.getProdutoComposto());
                }

                groupOrderItemByCustomizationProduct(item);
                groupOrderItemByCustomization(item);
            });
        }
    }

    /**
     * Basket counterpart of groupOrderItems: it resets the groups of each item in each basket,
     * loads composed parts and builds product-customization then plain customization groups.
     */
    public void groupOrderItemsByPromotion(Pedido order) {
        if (!CollectionUtils.isEmpty(order.getCestasDePromocao())) {
            order.getCestasDePromocao().forEach(basket -> {
                if (!CollectionUtils.isEmpty(basket.getItens())) {
                    basket.getItens().forEach(item -> {
                        item.setGrupoPersonalizacoes(new ArrayList<>());
                        item.setGrupoPersonalizacoesDeProduto(new ArrayList<>());

                        if (NullUtil.isNotNull(item.getProdutoComposto())) {
                            loadProductsFromComposition(item.getProdutoComposto());
                        }

                        groupBasketOrderItemByCustomizationProduct(item);
                        groupBasketOrderItemByCustomization(item);
                    });
                }
            });
        }
    }

    /**
     * Returns the company's orders with the given status between 23:00:00 on the day before
     * finalDate and finalDate itself, as DateUtil builds them.
     */
    @Deprecated
    public List<Pedido> listOrderByStatus(Long empresaId, SituacaoDoPedido situacao) {
        Date finalDate = DateUtil.criarHora(23, 59, 59);
        Calendar initialDate = Calendar.getInstance();
        // Steps back one day from finalDate, then the hour, minute and second are set to 23:00:00;
        // milliseconds are left as Calendar.getInstance gave them.
        initialDate.setTime(DateUtil.retrocederDias(finalDate, 1));
        initialDate.set(Calendar.HOUR_OF_DAY, 23);
        initialDate.set(Calendar.MINUTE, 0);
        initialDate.set(Calendar.SECOND, 0);

        return repository.findCompanyOrdersByStatusOnPeriod(
                empresaId,
                situacao,
                initialDate.getTime(),
                finalDate
        );
    }

    /**
     * Returns order views not yet imported for the company, between the times DateUtil.criarHora
     * gives for 08:00:00 and 23:59:59, each filled out through populateOrderViewData.
     */
    public List<PedidoView> listNotImportedOrderView(Long companyId) {
        Date initialDate = DateUtil.criarHora(8, 0, 0);
        Date finalDate = DateUtil.criarHora(23, 59, 59);
        List<PedidoView> orders = repository.findCompanyNotImportedOrdersViewOnPeriod(companyId, initialDate, finalDate);
        orders.forEach(order -> populateOrderViewData(companyId, order));
        return orders;
    }

    /**
     * View counterpart of listOrderByStatus: the same window from 23:00 the day before, then each
     * view is filled out, which issues several queries per order.
     */
    public List<PedidoView> listdOrderViewByStatus(Long empresaId, SituacaoDoPedido situacao) {
        Date finalDate = DateUtil.criarHora(23, 59, 59);
        Calendar initialDate = Calendar.getInstance();
        initialDate.setTime(DateUtil.retrocederDias(finalDate, 1));
        initialDate.set(Calendar.HOUR_OF_DAY, 23);
        initialDate.set(Calendar.MINUTE, 0);
        initialDate.set(Calendar.SECOND, 0);

        List<PedidoView> orders = repository.findCompanyOrdersViewByStatusOnPeriod(
                empresaId,
                situacao,
                initialDate.getTime(),
                finalDate
        );
        orders.forEach(order -> populateOrderViewData(empresaId, order));
        return orders;
    }

    /**
     * Returns the company's orders awaiting confirmation, oldest id first, by filtering every
     * order of the company in memory.
     */
    public List<Pedido> getNewOrders(Long empresaId) {
        List<Pedido> novosPedidos = new ArrayList<>();

        for (Pedido pedido : repository.findByEmpresaIdOrderByIdAsc(empresaId)) {
            if (pedido.getSituacao().equals(SituacaoDoPedido.AGUARDANDO_CONFIRMACAO)) {
                novosPedidos.add(pedido);
            }
        }

        return novosPedidos;
    }

    /**
     * Runs a paged search on the summary entity, newest update first; any time window has to come
     * in searchCriteria, since none is added here.
     */
    public Page<PedidoResumido> getOrdersFromOfficeHours(String searchCriteria, int numeroPagina, Integer entriesByPage) throws ApiException {
        PedidoResumidoSpecificationBuilder builder = new PedidoResumidoSpecificationBuilder(searchCriteria);
        Specification<PedidoResumido> spec = builder.build();
        List<Sort.Order> orders = CriteriaUtil.makeOrderList(Arrays.asList("dataAtualizacaoPedido"), "desc");
        Pageable pageable = PageRequest.of(numeroPagina, entriesByPage, Sort.by(orders));

        Page<PedidoResumido> results = shortOrderRepository.findAll(spec, pageable);

        return results;
    }

    /**
     * Pages scheduled orders by scheduled time, earliest first, mapping each to the flat copy
     * built by populateOrderOfDay.
     */
    public Page<Pedido> getScheduledOrders(String searchCriteria, int numeroPagina, Integer entriesByPage) throws ApiException {
        PedidoSpecificationBuilder builder = new PedidoSpecificationBuilder(searchCriteria);
        Specification<Pedido> spec = builder.build();
        List<Sort.Order> orders = CriteriaUtil.makeOrderList(Arrays.asList("dataHoraAgendamento"), "asc");
        Pageable pageable = PageRequest.of(numeroPagina, entriesByPage, Sort.by(orders));

        Page<Pedido> results = repository
                .findAll(spec, pageable)
                .map(this::populateOrderOfDay);

        return results;
    }

    /**
     * Returns the open orders found for the given id, searched as a customer id, newest first.
     * FINALIZADO and CANCELADO orders are dropped, and each kept order has its total recomputed on
     * the entity before it is returned.
     */
    public List<Pedido> getOrderInProgress(Long usuarioId) {
        List<Pedido> userOrders = repository.findByClienteIdOrderByIdDesc(usuarioId);
        List<Pedido> orders = new ArrayList<>();
        userOrders.forEach(order -> {
            if (!order.getSituacao().equals(SituacaoDoPedido.FINALIZADO) && !order.getSituacao().equals(SituacaoDoPedido.CANCELADO)) {
                order.setTotalDoPedido(calculateTotalOrderValue(order));
                orders.add(order);
            }
        });

        return orders;
    }

    /**
     * Returns open orders among the seller's 20 most recent, with totals recomputed and
     * customization groups built; older open orders beyond those 20 are not seen.
     */
    public List<Pedido> getOrderInProgressByVendor(Long vendorId) {
        List<Pedido> userOrders = repository.findTop20ByVendedorIdOrderByDataHoraPedidoDesc(vendorId);
        List<Pedido> orders = new ArrayList<>();
        userOrders.forEach(order -> {
            if (!order.getSituacao().equals(SituacaoDoPedido.FINALIZADO) && !order.getSituacao().equals(SituacaoDoPedido.CANCELADO)) {
                order.setTotalDoPedido(calculateTotalOrderValue(order));
                this.groupOrderItems(order);
                orders.add(order);
            }
        });

        return orders;
    }

    public Pedido getLastOrder(Long customerId, Long companyId) {
        return repository.findTopByClienteIdAndEmpresaIdOrderByIdDesc(customerId, companyId);
    }

    /**
     * Maps the stored integer status of the customer's latest order to the enum; null when the
     * customer has no order.
     */
    public SituacaoDoPedido getLastOrderStatusByCustomer(Long customerId) {
        Integer statusCode = repository.getLastOrderStatusByCustomer(customerId).orElse(null);

        if (NullUtil.isNull(statusCode)) {
            return null;
        }

        return SituacaoDoPedido.get(statusCode);
    }

    /**
     * Same mapping for a single order; null when the order is missing or has no status.
     */
    public SituacaoDoPedido getOrderStatusByOrder(Long orderId) {
        Integer statusCode  = repository.getOrderStatusByOrder(orderId).orElse(null);

        if (NullUtil.isNull(statusCode)) {
            return null;
        }

        return SituacaoDoPedido.get(statusCode);
    }

    /**
     * Returns the user's FINALIZADO orders at the company since the start of the day periodDays
     * ago, in the system time zone: on the 15th with 30 days, the cutoff is midnight 30 days
     * earlier. Each order is stripped to what a reorder screen uses.
     */
    public List<Pedido> getLastOrders(Long userId, Long companyId, Integer periodDays) {
        Date diffDays = Date
                .from(LocalDate.now()
                        .minus(Period.ofDays(periodDays))
                        .atStartOfDay(ZoneId.systemDefault())
                        .toInstant());

        List<Pedido> lastOrders = repository
                .findUltimosPedidosRealizados(userId, companyId, SituacaoDoPedido.FINALIZADO, diffDays);

        lastOrders.forEach(order -> {
            // The exemption value is read before the company is replaced, since the replacement
            // Empresa carries only that value.
            BigDecimal isencaoEntrega = order.getEmpresa().getValorIsencaoEntrega();
            // The customer and the full company are cut from each returned order; a caller that
            // needs them must load them again.
            order.setCliente(null);
            order.setEmpresa(new Empresa());
            order.getEmpresa().setValorIsencaoEntrega(isencaoEntrega);

            if (!CollectionUtils.isEmpty(order.getItensDoPedido())) {
                getProductsFromComposedProduct(order);
            }

            if (!CollectionUtils.isEmpty(order.getCestasDePromocao())) {
                getProductsFromPromotionComposedProduct(order);
            }
        });

        return lastOrders;
    }

    /**
     * Builds a small copy of the customer's first order from findLastCustomersOrderFromDay,
     * holding the id, customer id, status, delivery mode, rating and feedback fields; null when
     * there is none. The empresaId argument is not passed to the query.
     */
    public Pedido getLastCustomerOrder(Long clienteId, Long empresaId) {
        List<Pedido> orders = repository.findLastCustomersOrderFromDay(clienteId);

        if (CollectionUtils.isEmpty(orders)) {
            return null;
        }

        // Only the fields copied below are on the result; items and baskets are checked on this
        // new copy, not on the loaded order.
        Pedido order = new Pedido(orders.get(0).getId());
        order.setCliente(new Cliente(orders.get(0).getCliente().getId()));
        order.setSituacao(orders.get(0).getSituacao());
        order.setFormaEntrega(orders.get(0).getFormaEntrega());
        order.setClassificacao(orders.get(0).getClassificacao());
        order.setRespostaFeedback(orders.get(0).getRespostaFeedback());
        order.setFeedbackUtil(orders.get(0).getFeedbackUtil());

        if (!CollectionUtils.isEmpty(order.getItensDoPedido())) {
            getProductsFromComposedProduct(order);
        }

        if (!CollectionUtils.isEmpty(order.getCestasDePromocao())) {
            getProductsFromPromotionComposedProduct(order);
        }

        return order;
    }

    /**
     * Returns the table's orders from findLastCustomerOrderByTableFromDay with composed-product
     * parts loaded; null rather than an empty list when there are none.
     */
    public List<Pedido> getLastCustomerOrdersByTableNumber(Long companyId, String tableNumber) {
        List<Pedido> orders = repository.findLastCustomerOrderByTableFromDay(companyId, tableNumber);

        if (CollectionUtils.isEmpty(orders)) {
            return null;
        }

        orders.forEach(order -> {
            if (!CollectionUtils.isEmpty(order.getItensDoPedido())) {
                getProductsFromComposedProduct(order);
            }

            if (!CollectionUtils.isEmpty(order.getCestasDePromocao())) {
                getProductsFromPromotionComposedProduct(order);
            }
        });

        return orders;
    }

    /**
     * True when any order has this external id.
     */
    public Boolean iFoodOrderExists(String orderId) {
        return NullUtil.isNotNull(repository.findByIdExterno(orderId));
    }

    /**
     * Every order in any status other than FINALIZADO, CANCELADO or CANCELADO_PELO_CLIENTE, across
     * all companies.
     */
    public List<Pedido> listOpenedOrders() throws ApiException {
        return repository.findOrdersBySituacoesNotIn(Arrays.asList(
                SituacaoDoPedido.FINALIZADO,
                SituacaoDoPedido.CANCELADO,
                SituacaoDoPedido.CANCELADO_PELO_CLIENTE
        ));
    }

    /**
     * Paged summary search, newest update first; same query shape as getOrdersFromOfficeHours.
     */
    public Page<PedidoResumido> listNewOrders(String searchCriteria, int numberPage, Integer entriesByPage) throws ApiException, IOException {
        PedidoResumidoSpecificationBuilder builder = new PedidoResumidoSpecificationBuilder(searchCriteria);
        Specification<PedidoResumido> spec = builder.build();
        List<Sort.Order> orders = CriteriaUtil.makeOrderList(Arrays.asList("dataAtualizacaoPedido"), "desc");
        Pageable pageable = PageRequest.of(numberPage, entriesByPage, Sort.by(orders));

        Page<PedidoResumido> results = shortOrderRepository.findAll(spec, pageable);

        return results;
    }

    /**
     * Card payment options that are not deleted, for one company.
     */
    public List<OpcaoDePagamentoComCartao> listPaymentOptionsByCard(Long empresaId) {
        return paymentCardRepository.findByEmpresaIdAndExcluidaIsFalse(empresaId);
    }

    /**
     * Loads the parts of a composed product from its comma-separated id list, e.g. "12,7,30" →
     * [12, 7, 30]. Ids must be plain digits with no spaces, because new Long throws
     * NumberFormatException on " 7" or an empty entry.
     */
    public void loadProductsFromComposition(ProdutoComposto composition) {
        List<String> productsIds = Arrays.asList(composition.getProdutosIds().split(","));
        composition.setProdutos(productRepository
                .findCompositionItems(productsIds.stream().map(id -> new Long(id)).collect(Collectors.toList())));
    }

    /**
     * Updates the rodizio counts, values and total from the caller, stamps the time in company
     * time and sets RODIZIO_ATUALIZADO. The total is taken as given, not recomputed. Items without
     * an id are attached to the order and saved; items that already have an id are left unchanged.
     * Returns the order freshly reloaded.
     */
    @Transactional
    public Pedido updateOrderCasterValues(Pedido caster) throws ApiException {
        Pedido edit = repository.findById(caster.getId()).get();
        edit.setQtdeRodizioCompleto(caster.getQtdeRodizioCompleto());
        edit.setValorRodizioCompleto(caster.getValorRodizioCompleto());
        edit.setQtdeMeioRodizio(caster.getQtdeMeioRodizio());
        edit.setValorMeioRodizio(caster.getValorMeioRodizio());
        edit.setDataAtualizacaoPedido(DateUtil.setTimeByTimezone(edit.getEmpresa().getFusoHorario()));
        edit.setSituacao(SituacaoDoPedido.RODIZIO_ATUALIZADO);
        edit.setTotalDoPedido(caster.getTotalDoPedido());
        repository.save(edit);

        if (!CollectionUtils.isEmpty(caster.getItensDoPedido())) {
            // An item counts as new when its id is null or zero; each new item's order link is set
            // before saving so the foreign key is filled.
            Set<ItemDoPedido> newItems = caster.getItensDoPedido().stream().filter(item -> NullUtil.isNullOrZero(item.getId())).collect(Collectors.toSet());
            newItems.forEach(item -> {
                item.setPedido(edit);
                orderItemRepository.save(item);
            });
        }

        return repository.findById(edit.getId()).get();
    }

    /**
     * Applies a status and import flag sent by the caller, then does the follow-up work the status
     * needs: coupon release when cancelled, cashback credit when finished, stock return when
     * cancelled. Only id, situacao and importado are read from the argument.
     */
    @Transactional
    public Pedido updateOrderStatus(Pedido order) throws ApiException, IOException, InterruptedException {//NOSONAR
        Pedido edit = repository.findById(order.getId()).get();
        // Replaces the lazy Empresa proxy with the real instance before its time zone and stock
        // setting are read and before the order is returned.
        edit.setEmpresa((Empresa) Hibernate.unproxy(edit.getEmpresa()));
        edit.setSituacao(order.getSituacao());
        edit.setDataAtualizacaoPedido(DateUtil.setTimeByTimezone(edit.getEmpresa().getFusoHorario()));
        edit.setImportado(order.getImportado());

        if (NullUtil.isNotNull(edit.getCupomDeDesconto())
                && edit.getSituacao().equals(SituacaoDoPedido.CANCELADO)) {

            // When a cancelled order used a coupon, every usage record of that coupon by this
            // customer at this company is deleted, not only the one for this order.
            List<CupomUtilizado> usedDiscountTickets = cupomUtilizadoRepository
                    .findByCupomIdAndEmpresaIdAndClienteId(edit.getCupomDeDesconto().getId(), edit.getEmpresa().getId(), edit.getCliente().getId());

            usedDiscountTickets.forEach(discountTicket -> cupomUtilizadoRepository.deleteById(discountTicket.getId()));
        }

        // Status, update time and import flag are written through a dedicated update query keyed
        // by id.
        repository.updateOrderStatus(edit.getSituacao(), edit.getDataAtualizacaoPedido(), edit.getImportado(), edit.getId());

        // Cashback is credited only when the order did not spend cashback; an order that was paid
        // partly with cashback earns no credit on this path.
        if (edit.getSituacao().equals(SituacaoDoPedido.FINALIZADO)
                && hasCashback(edit)
                && !NullUtil.isNotNullOrZero(edit.getDebitoCashback())) {
            creditCustomerCashback(edit);
        }

        // Only CANCELADO returns stock here, and always to product stock, whatever the
        // per-customization stock setting; the stock setting is read from the loaded company.
        if (!edit.getEmpresa().getControleEstoque().equals(ControleEstoque.SEM_CONTROLE)
                && edit.getSituacao().equals(SituacaoDoPedido.CANCELADO)) {

            if (!CollectionUtils.isEmpty(edit.getItensDoPedido())) {
                for (ItemDoPedido item : edit.getItensDoPedido()) {
                    stockManagementService.sumProductToStock(item.getProduto(), item.getQuantidade());
                }
            }

            if (!CollectionUtils.isEmpty(edit.getCestasDePromocao())) {
                for (CestaDePromocao basket : edit.getCestasDePromocao()) {
                    for (ItemDoPedidoPorPromocao item : basket.getItens()) {
                        stockManagementService.sumProductToStock(item.getProduto(), item.getQuantidade().doubleValue());
                    }
                }
            }
        }

        return edit;
    }

    /**
     * Fills in a stored total for each company order whose total is null, using
     * calculateTotalOrderValue, and saves each order.
     */
    @Transactional
    public void upadteTotalOrderValue(Long companyId) {
        repository.findByEmpresaIdAndTotalDoPedidoIsNull(companyId).forEach(pedido -> {
            pedido.setTotalDoPedido(calculateTotalOrderValue(pedido));
            repository.save(pedido);
        });
    }

    public void save(Pedido order) {
        repository.save(order);
    }

    /**
     * Saves the company's reply to a customer's feedback and pushes a notice to the customer's
     * newest token. A blank reply throws msg.erro.001. The token type comes from the argument's
     * origin (APP or WEB), not from the stored order. With no token the reply is saved and no push
     * is sent.
     */
    @Transactional
    public Pedido saveFeedbackReply(Pedido pedido) throws ApiException, JsonProcessingException {
        if (StringUtil.isBlank(pedido.getRespostaFeedback())) {
            throw new ApiException("msg.erro.001", "Resposta do feedback");
        }

        Pedido edit = repository
                .findById(pedido.getId())
                .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Pedido", pedido.getId().toString()));

        edit.setRespostaFeedback(pedido.getRespostaFeedback());
        repository.save(edit);

        TipoToken tokenType = pedido.getOrigem().equals(Origem.APP) ? TipoToken.APP : TipoToken.WEB;
        Token fcmToken = fcmTokenRepository
                .findTopByUsuarioIdAndEmpresaIdAndTipoOrderByIdDesc(edit.getCliente().getUsuario().getId(), edit.getEmpresa().getId(), tokenType)
                .orElse(null);

        if (NullUtil.isNotNull(fcmToken)) {
            pushService.enviarRecado(
                    fcmToken.getToken(),
                    "Nova mensagem",
                    "Respondemos a sua mensagem. Clique aqui para visualizar nossa resposta!",
                    edit.getEmpresa().getFcmTokenServidor());
        }

        return edit;
    }

    /**
     * Records a customer's rating and feedback once: a null classification means not yet rated,
     * and a second attempt throws msg.info.011.
     */
    @Transactional
    public void saveOrderFeedback(Pedido order) throws ApiException {
        Pedido edicao = repository
                .findById(order.getId())
                .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Pedido", order.getId().toString()));

        if (NullUtil.isNull(edicao.getClassificacao())) {
            edicao.setFeedback(order.getFeedback());
            edicao.setClassificacao(order.getClassificacao());
            edicao.setSugestaoMelhoria(order.getSugestaoMelhoria());
            edicao.setDataAtualizacaoPedido(DateUtil.setTimeByTimezone(edicao.getEmpresa().getFusoHorario()));

            repository.save(edicao);
        } else {
            throw new ApiException("msg.info.011");
        }
    }

    /**
     * Records once whether the company's reply helped; a later attempt throws msg.info.011.
     */
    @Transactional
    public void sendFeedbackResponse(Long pedidoId, Boolean feedbackUtil) throws ApiException {
        Pedido edicao = repository
                .findById(pedidoId)
                .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Pedido", pedidoId.toString()));

        if (NullUtil.isNull(edicao.getFeedbackUtil())) {
            edicao.setFeedbackUtil(feedbackUtil);
            edicao.setDataAtualizacaoPedido(DateUtil.setTimeByTimezone(edicao.getEmpresa().getFusoHorario()));

            repository.save(edicao);
        } else {
            throw new ApiException("msg.info.011");
        }
    }

    /**
     * Builds the text announcing new orders, or an empty string when none. Orders awaiting
     * confirmation always count; CONFIRMADO ones count too when the company accepts orders
     * automatically. Example: ids [41, 42] give "Você tem novos pedidos: Nos. Nº 41, Nº 42".
     */
    @Transactional
    public String notifyNewOrders(Long companyId) throws ApiException {
        List<SituacaoDoPedido> orderStatus = new ArrayList<>();
        orderStatus.add(SituacaoDoPedido.AGUARDANDO_CONFIRMACAO);
        // A company without the setting is treated as not accepting orders automatically.
        Boolean allowReceivesAutoOrders = companyRepository.getCompanyReceivesAutoOrdersConfig(companyId).orElse(false);

        if (allowReceivesAutoOrders) {
            orderStatus.add(SituacaoDoPedido.CONFIRMADO);
        }

        List<Long> orderIds = repository.findNewOrdersIds(companyId, orderStatus);
        String notify = "";

        if (!CollectionUtils.isEmpty(orderIds)) {
            if (orderIds.size() == 1) {
                notify = String.format("Você tem um novo pedido: No. %s", orderIds.get(0));
            } else {
                notify = String.format("Você tem novos pedidos: Nos. %s",
                        orderIds.stream().map(orderId -> String.format("Nº %s", orderId))
                                .collect(Collectors.joining(", ")));
            }
        }

        return notify;
    }

    /**
     * Creates an order. It resolves the customer and seller, fills defaults, takes the company and
     * its time, checks promotions, sets the status, applies the monthly free-plan limit, prices
     * the order, checks the customer's recent order, then saves the order, its items, baskets,
     * coupon use and cashback in that order. Children are saved after the order so they can
     * reference it.
     */
    @Transactional
    public Pedido saveOrder(Pedido order, Long companyId, boolean withOnlinePayment) throws ApiException {//NOSONAR
        // Uses the registered customer when an id is given, otherwise the shared external
        // customer; an unknown id throws.
        Cliente customer = identifyIOrderCustomer(order);

        if (NullUtil.isNotNull(order.getVendedor())) {
            order.setVendedor(usuarioRepository
                    .findById(order.getVendedor().getId())
                    .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Vendedor", order.getVendedor().getId().toString())));
        }

        // Defaults that the later steps and the listing filters rely on: origin PEDIDO_AGORA,
        // registered customer, and awaiting confirmation.
        if (NullUtil.isNull(order.getLojaDeOrigem())) {
            order.setLojaDeOrigem(LojaDeOrigem.PEDIDO_AGORA);
        }

        if (NullUtil.isNull(order.getClienteSemCadastro())) {
            order.setClienteSemCadastro(false);
        }

        if (NullUtil.isNull(order.getSituacao())) {
            order.setSituacao(SituacaoDoPedido.AGUARDANDO_CONFIRMACAO);
        }

        // The real Empresa replaces any proxy; get() expects the company to exist.
        order.setEmpresa((Empresa) Hibernate.unproxy(companyRepository.findById(companyId).get()));

        // A company in test mode marks every order it receives as a test.
        order.setTeste(order.getEmpresa().getEmTeste());

        // Strips the mask from the invoice CPF/CNPJ so that only the bare number is stored.
        if (StringUtil.isNotBlank(order.getCpfCnpjNota())) {
            order.setCpfCnpjNota(StringUtil.removerMascara(order.getCpfCnpjNota()));
        }

        order.setCliente(customer);
        order.setRodizio(false);
        // New orders here are never rodizio, are closed from the start, and are not yet imported.
        order.setRodizioFechado(true);
        order.setImportado(false);
        // One company-local timestamp is used for both the order time and the update time, so they
        // are equal on creation.
        Date now = DateUtil.setTimeByTimezone(order.getEmpresa().getFusoHorario());
        order.setDataHoraPedido(now);
        order.setDataAtualizacaoPedido(now);

        if (!CollectionUtils.isEmpty(order.getCestasDePromocao())) {
            for (CestaDePromocao basket : order.getCestasDePromocao()) {
                validatePromotion(basket.getPromocao());
            }
        }

        // an order paid online keeps the situation its payment's status gave it
        if (!withOnlinePayment) {
            // Without automatic acceptance the order waits for confirmation; with it, a scheduled
            // order becomes AGENDADO and any other becomes CONFIRMADO.
            if (!order.getEmpresa().getAceitaPedidosAuto()) {
                order.setSituacao(SituacaoDoPedido.AGUARDANDO_CONFIRMACAO);
            } else {
                order.setSituacao(NullUtil.isNotNull(order.getDataHoraAgendamento())
                        ? SituacaoDoPedido.AGENDADO
                        : SituacaoDoPedido.CONFIRMADO);
            }
        }

        Integer monthOrders = repository
                .countOrdersInCurrentMonthByCompanyId(order.getEmpresa().getId(), DateUtil.primeiroDiaMes(new Date()));

        // A demo account that has reached the monthly free-plan limit has its order flagged as
        // excess and sent back to awaiting confirmation, overriding any status set above, online
        // payment included.
        if (order.getEmpresa().getUsuario().isDemonstracao()
                && monthOrders >= Domains.LIMITE_PEDIDOS_FREEMIUM) {
            order.setPedidoExcedente(true);
            order.setSituacao(SituacaoDoPedido.AGUARDANDO_CONFIRMACAO);
        } else {
            order.setPedidoExcedente(false);
        }

        // The total is priced before the fee default below, so it uses the delivery fee exactly as
        // received.
        order.setTotalDoPedido(calculateTotalOrderValue(order));

        // Runs after pricing, so a null or zero fee is stored as zero without changing the
        // computed total.
        if (NullUtil.isNullOrZero(order.getTaxaDeEntrega())) {
            order.setTaxaDeEntrega(BigDecimal.ZERO);
        }

        CupomDeDesconto discountTicket = null;

        // The coupon is loaded by id before anything is saved, so an unknown coupon fails the call
        // before any row is written.
        if (NullUtil.isNotNull(order.getCupomDeDesconto())
                && NullUtil.isNotNullOrZero(order.getCupomDeDesconto().getId())) {
            discountTicket = cupomDeDescontoService.findById(order.getCupomDeDesconto().getId());
        }

        // Runs before the order is saved, so the new order is not yet the customer's latest one.
        validateLastOrder(order);

        repository.save(order);

        if (!CollectionUtils.isEmpty(order.getItensDoPedido())) {
            saveOrderItems(order);
        }

        if (!CollectionUtils.isEmpty(order.getCestasDePromocao())) {
            saveOrderItensByPromotion(order);
        }

        if (NullUtil.isNotNull(discountTicket)) {
            // Records one coupon use for the company and customer at company-local time.
            consumeDiscountTicket(order, order.getTotalDoPedido(), discountTicket);
        }

        // Cashback entries are written only when the order carries a non-zero credit or debit.
        if (NullUtil.isNotNullOrZero(order.getCreditoCashback()) || NullUtil.isNotNullOrZero(order.getDebitoCashback())) {
            saveOrderCashback(order);
        }

        return order;
    }

    /**
     * Sets the import flag for each id through repository.setImported.
     */
    @Transactional
    public void setImportedOrders(List<Long> importedOrders) {
        importedOrders.forEach(id -> {
            repository.setImported(id);
        });
    }

    /**
     * Applies statuses sent by the point-of-sale system: for each order it stamps company-local
     * time, sets the status, saves, credits cashback when finished and enabled, then sends the
     * order message. Orders are handled one by one, so an unknown id throws after the earlier
     * orders in the list were processed.
     */
    @Transactional
    public void updatePedidosByPDV(List<Pedido> orders) throws ApiException, IOException, InterruptedException {
        for (Pedido order : orders) {
            Pedido edit = repository
                    .findById(order.getId())
                    .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Pedido", order.getId().toString()));

            edit.setDataAtualizacaoPedido(DateUtil.setTimeByTimezone(edit.getEmpresa().getFusoHorario()));
            edit.setSituacao(order.getSituacao());
            repository.save(edit);

            // creditCustomerCashback skips an order already credited, so sending FINALIZADO twice
            // does not double the credit.
            if (edit.getSituacao().equals(SituacaoDoPedido.FINALIZADO) && hasCashback(edit)) {
                creditCustomerCashback(edit);
            }

            messengerService.sendOrderMessage(edit);
        }
    }

    /**
     * Checks a registered customer's delivery request; pickup orders pass untouched. It needs a
     * payment method, replaces the address with the stored one, enforces the company's minimum
     * order, reloads the card option, rejects excluded neighbourhoods and, unless national
     * coverage is on, requires the city to be served. Example: minimum 30, total 28.50 →
     * msg.erro.143 with the minimum formatted as currency.
     */
    public void validateDelivery(Pedido pedido) throws ApiException {
        if (pedido.getFormaEntrega().equals(FormaDeEntrega.DELIVERY)) {
            if (!NullUtil.isNotNull(pedido.getFormaPagamento())) {
                throw new ApiException("msg.erro.001", "Forma de Pagamento");
            }

            // The submitted address must carry an id that exists; get() throws otherwise.
            EnderecoDeEntrega address = addressRepository.findById(pedido.getEnderecoEntrega().getId()).get();
            pedido.setEnderecoEntrega(address);

            Empresa company = companyRepository.findById(pedido.getEmpresa().getId()).get();
            if (NullUtil.isNotNullOrZero(company.getValorMinimoParaEntrega())) {
                // The minimum is compared with the full priced total (fee, coupon and discounts
                // included), not the item subtotal.
                BigDecimal totalOrder = calculateTotalOrderValue(pedido);
                if (totalOrder.compareTo(company.getValorMinimoParaEntrega()) == -1) {
                    throw new ApiException("msg.erro.143", StringUtil.formatarMoeda(company.getValorMinimoParaEntrega().doubleValue()));
                }
            }

            if (NullUtil.isNotNull(pedido.getOpcaoPagamentoCartao())) {
                OpcaoDePagamentoComCartao pagamentoCartao = paymentCardRepository.findById(pedido.getOpcaoPagamentoCartao().getId()).get();
                pedido.setOpcaoPagamentoCartao(pagamentoCartao);
            }

            // Excluded neighbourhoods are matched on the stored address's city and neighbourhood.
            if (bairroNaoAtendidoRepository.countByEmpresaAndBairroAndMunicipio(
                    pedido.getEmpresa().getId(), address.getMunicipio().getId(), address.getBairro()) > 0L) {
                throw new ApiException("msg.erro.107");
            }

            EmpresaConfiguracao coberturaNacional = companyConfigRepository
                    .findByEmpresaIdAndConfiguracaoNome(pedido.getEmpresa().getId(), "config-cobertura-nacional").get();

            // The setting value "1" turns on national coverage and skips the city check; the
            // setting must exist, since get() throws otherwise.
            if (!coberturaNacional.getValor().equals("1")) {
                // Rejection needs all of: a city other than the company's, a company that is not
                // one of the two ids held in Domains, and no served-city row for that city.
                if (!pedido.getEnderecoEntrega().getMunicipio().getId().equals(pedido.getEmpresa().getMunicipio().getId())
                        && !pedido.getEmpresa().getId().equals(Domains.ID_PEDIDOAGORA)
                        && !pedido.getEmpresa().getId().equals(Domains.ID_PEDIDOAGORA_2)
                        && municipioAtendidoRepository.countByEmpresaIdAndMunicipioId(pedido.getEmpresa().getId(),
                        pedido.getEnderecoEntrega().getMunicipio().getId()).longValue() == 0L) {
                    throw new ApiException("msg.erro.085");
                }
            }
        }
    }

    /**
     * Checks a guest's delivery request, as validateDelivery does, but without a stored address:
     * the city comes from parsing the free-text guest address, and excluded neighbourhoods are not
     * checked.
     */
    public void validateGuestDelivery(Pedido pedido) throws ApiException {//NOSONAR
        if (pedido.getFormaEntrega().equals(FormaDeEntrega.DELIVERY)) {
            if (!NullUtil.isNotNull(pedido.getFormaPagamento())) {
                throw new ApiException("msg.erro.001", "Forma de Pagamento");
            }

            Empresa company = companyRepository.findById(pedido.getEmpresa().getId()).get();
            if (NullUtil.isNotNullOrZero(company.getValorMinimoParaEntrega())) {
                BigDecimal totalOrder = calculateTotalOrderValue(pedido);
                if (totalOrder.compareTo(company.getValorMinimoParaEntrega()) == -1) {
                    throw new ApiException("msg.erro.143", StringUtil.formatarMoeda(company.getValorMinimoParaEntrega().doubleValue()));
                }
            }

            if (NullUtil.isNotNull(pedido.getOpcaoPagamentoCartao())) {
                OpcaoDePagamentoComCartao pagamentoCartao = paymentCardRepository.findById(pedido.getOpcaoPagamentoCartao().getId()).get();
                pedido.setOpcaoPagamentoCartao(pagamentoCartao);
            }

            EmpresaConfiguracao coberturaNacional = companyConfigRepository
                    .findByEmpresaIdAndConfiguracaoNome(pedido.getEmpresa().getId(), "config-cobertura-nacional").get();

            if (!coberturaNacional.getValor().equals("1")) {
                // Commas followed by whitespace are closed up, then the text is split on commas;
                // the fifth part must be "City/UF…", e.g. "Rua A, 10, Centro, 11000-000,
                // Santos/SP" gives "Santos" and "SP". Fewer than five parts, or no "/", throws an
                // index exception.
                String[] address = pedido.getEnderecoDeEntregaClienteSemCadastro().replaceAll(",\\s", ",").split(",");
                String[] cityAndUf = address[4].split("/");
                // Only the first two characters after "/" are used as the state, and the city must
                // match a Municipio by name and UF ignoring case, or msg.erro.001-style not-found
                // is thrown naming the city.
                Municipio city = cityRepository
                        .findByNomeIgnoreCaseAndUfIgnoreCase(cityAndUf[0].trim(), cityAndUf[1].substring(0, 2).trim())
                        .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Município", cityAndUf[0]));

                // This rejection also needs a non-null delivery address on the order, alongside
                // the company-city, Domains-id and served-city conditions.
                if (!city.getId().equals(company.getMunicipio().getId())
                        && NullUtil.isNotNull(pedido.getEnderecoEntrega())
                        && !pedido.getEmpresa().getId().equals(Domains.ID_PEDIDOAGORA)
                        && !pedido.getEmpresa().getId().equals(Domains.ID_PEDIDOAGORA_2)
                        && municipioAtendidoRepository.countByEmpresaIdAndMunicipioId(pedido.getEmpresa().getId(),
                        city.getId()).longValue() == 0L) {
                    throw new ApiException("msg.erro.085");
                }
            }
        }
    }

    /**
     * Checks that a promotion can be ordered now: within its validity period, available on today's
     * weekday, coupon-compatible and active, throwing msg.erro.076 to 079 in that order. Only the
     * argument's id is used; everything else is reloaded.
     */
    public void validatePromotion(Promocao promotion) throws ApiException {
        Long promotionId = promotion.getId();

        promotion = promocaoRepository.findById(promotionId)
                .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Promoção", promotionId.toString().toString()));

        // The period check runs first, so an expired promotion reports msg.erro.076 even if it is
        // also inactive.
        if (!DateUtil.pertenceAoPeriodo(new Date(), promotion.getDtInicioValidade(), promotion.getDtFimValidade())) {
            throw new ApiException("msg.erro.076", promotion.getTitulo());
        }

        if (StringUtil.isBlank(promotion.getDisponibilidades())) {
            throw new ApiException("msg.erro.077", promotion.getTitulo());
        }

        // Availability is a comma-separated list of weekday ordinals: "0,6" becomes [0, 6] and
        // passes only when today's ordinal is 0 or 6. Entries must be plain digits with no spaces.
        List<Integer> disponibilidades = new ArrayList<>();
        Arrays.asList(promotion.getDisponibilidades().split(","))
                .forEach(disponibilidade -> disponibilidades.add(new Integer(disponibilidade)));

        if (disponibilidades.stream().noneMatch(disponibilidade ->
                disponibilidade.equals(DateUtil.diaDaSemana().ordinal()))) {
            throw new ApiException("msg.erro.077", promotion.getTitulo());
        }

        // A promotion that refuses coupons is rejected when it is linked to a coupon itself.
        if (!promotion.getAceitaCupomDeDesconto() && NullUtil.isNotNull(promotion.getCupomDeDesconto())) {
            throw new ApiException("msg.erro.078", promotion.getTitulo());
        }

        if (!promotion.getAtivo()) {
            throw new ApiException("msg.erro.079", promotion.getTitulo());
        }
    }

    /**
     * Checks an order total against a coupon's rule and throws msg.erro.028 when it fails; it
     * returns true in every other case and never returns false. MENOR_QUE needs total < limit,
     * MENOR_OU_IGUAL_QUE ≤, MAIOR_QUE >, MAIOR_OU_IGUAL_QUE ≥, IGUAL_A equal. Example: MAIOR_QUE
     * 50 with total 50.00 throws, since compareTo gives 0.
     */
    public boolean validateDiscountTicketRole(CupomDeDesconto discountTicket, BigDecimal totalOrder) throws ApiException {//NOSONAR
        // BigDecimal.compareTo returns exactly −1, 0 or 1, so the tests against −1 and 1 are
        // exact; comparison ignores scale, so 50 and 50.00 are equal.
        if (discountTicket.getTipoRegra().equals(TipoRegraCupom.MENOR_QUE)
                && totalOrder.compareTo(new BigDecimal(discountTicket.getValorRegraCupom().doubleValue())) != -1) {

            throw new ApiException("msg.erro.028");
        }

        if (discountTicket.getTipoRegra().equals(TipoRegraCupom.MENOR_OU_IGUAL_QUE)
                && totalOrder.compareTo(new BigDecimal(discountTicket.getValorRegraCupom().doubleValue())) > 0) {

            throw new ApiException("msg.erro.028");
        }

        if (discountTicket.getTipoRegra().equals(TipoRegraCupom.MAIOR_QUE)
                && totalOrder.compareTo(new BigDecimal(discountTicket.getValorRegraCupom().doubleValue())) != 1) {

            throw new ApiException("msg.erro.028");
        }

        if (discountTicket.getTipoRegra().equals(TipoRegraCupom.MAIOR_OU_IGUAL_QUE) &&
                totalOrder.compareTo(new BigDecimal(discountTicket.getValorRegraCupom().doubleValue())) < 0) {

            throw new ApiException("msg.erro.028");
        }

        if (discountTicket.getTipoRegra().equals(TipoRegraCupom.IGUAL_A) &&
                totalOrder.compareTo(new BigDecimal(discountTicket.getValorRegraCupom().doubleValue())) != 0) {

            throw new ApiException("msg.erro.028");
        }

        return true;
    }

    /**
     * Checks a guest order request: it loads the company first (unknown id throws), then requires
     * delivery mode, items or baskets, status, name and phone, reporting the first that is
     * missing. It then checks items, baskets, opening hours or scheduling, and repeat-order
     * timing.
     */
    public void validateGuestOrderRequest(Pedido order) throws ApiException {//NOSONAR
        Empresa company = companyRepository.findById(order.getEmpresa().getId())
                .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Empresa", order.getEmpresa().getId().toString()));

        order.setEmpresa(company);

        if (!NullUtil.isNotNull(order)) {
            throw new ApiException("msg.erro.001", "Pedido");
        } else if (!NullUtil.isNotNull(order.getEmpresa())) {
            throw new ApiException("msg.erro.001", "Empresa");
        } else if (!NullUtil.isNotNull(order.getFormaEntrega())) {
            throw new ApiException("msg.erro.001", "Forma de Entrega");
        } else if (CollectionUtils.isEmpty(order.getItensDoPedido()) && CollectionUtils.isEmpty(order.getCestasDePromocao())) {
            throw new ApiException("msg.erro.001", "Itens do Pedido/Itens do Pedido por Promoção");
        } else if (NullUtil.isNull(order.getSituacao())) {
            throw new ApiException("msg.erro.001", "Situação do Pedido");
        } else if (!NullUtil.isNotNull(order.getNomeClienteSemCadastro())) {
            throw new ApiException("msg.erro.001", "Nome");
        } else if (!NullUtil.isNotNull(order.getTelefoneClienteSemCadastro())) {
            throw new ApiException("msg.erro.001", "Telefone");
        }

        // Item checks run before basket checks, so an item problem is reported even when a basket
        // also fails.
        validateOrderItems(order);
        validateOrderItemsByPromotion(order);
        validateOrderSchedule(order);
        validateLastGuestOrder(order);
    }

    /**
     * Checks a registered customer's order request. After the required fields and the company's
     * blocked flag, online payment needs the customer not to be blocked and a recent, open payment
     * request whose verification code matches. Then items, baskets, cashback balance, delivery for
     * DELIVERY orders and repeat-order timing are checked.
     */
    public void validateOrderRequest(Pedido order) throws ApiException {//NOSONAR
        Empresa company = companyRepository.findById(order.getEmpresa().getId())
                .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Empresa"));
        order.setEmpresa(company);

        if (!NullUtil.isNotNull(order)) {
            throw new ApiException("msg.erro.001", "Pedido");
        } else if (!NullUtil.isNotNull(company)) {
            throw new ApiException("msg.erro.001", "Empresa");
        } else if (company.getUsuario().getBloqueado()) {
            throw new ApiException("msg.erro.147", "Pedido");
        } else if (!NullUtil.isNotNull(order.getFormaEntrega())) {
            throw new ApiException("msg.erro.001", "Forma de Entrega");
        } else if (CollectionUtils.isEmpty(order.getItensDoPedido()) && CollectionUtils.isEmpty(order.getCestasDePromocao())) {
            throw new ApiException("msg.erro.001", "Itens do Pedido/Itens do Pedido por Promoção");
        } else if (NullUtil.isNull(order.getSituacao())) {
            throw new ApiException("msg.erro.001", "Situação do Pedido");
        } else if (!NullUtil.isNotNull(order.getCliente())) {
            throw new ApiException("msg.erro.001", "Usuário");
        } else if (NullUtil.isNotNull(order.getFormaPagamento())
                && order.getFormaPagamento().equals(FormaDePagamento.PAGAMENTO_ONLINE)) {
            // A customer barred from online payment gets msg.erro.140 before any payment request
            // is looked up.
            if (customerCantUseOnlinePayment(order)) {
                throw new ApiException("msg.erro.140");
            }

            SolicitacaoDePagamento request = requestPaymentRepository
                    .findTopByClienteIdAndEncerradaIsFalse(order.getCliente().getId()).orElse(null);

            // Age is checked before the code: a request older than
            // EXPIRATION_PAYMENT_VALIDATION_CODE minutes gives msg.erro.167 even when the code
            // matches.
            if (NullUtil.isNotNull(request)
                    && DateUtil.calcularDiferencaEntreDatasEmMinutos(request.getDataHoraSolicitacao(), new Date())
                    >= Domains.EXPIRATION_PAYMENT_VALIDATION_CODE) {
                throw new ApiException("msg.erro.167");
            }

            // No open request, or a code different from the one submitted, gives msg.erro.168.
            if (NullUtil.isNull(request) || !request.getCodigoDeVerificacao().equals(order.getCodigoDeConfirmacaoDePagamento())) {
                throw new ApiException("msg.erro.168");
            }
        }

        validateOrderItems(order);
        validateOrderItemsByPromotion(order);
        // Makes sure a cashback debit does not exceed the available credit before delivery and
        // timing are checked.
        validadeOrderCashback(order);

        if (order.getFormaEntrega().equals(FormaDeEntrega.DELIVERY)) {
            validateDelivery(order);
        }

        validateLastOrder(order);
    }

    /**
     * Reads the customer's online-payment block; a null flag counts as not blocked, and an unknown
     * customer throws.
     */
    private Boolean customerCantUseOnlinePayment(Pedido pedido) throws ApiException {
        Cliente customer = clienteRepository.findById(pedido.getCliente().getId())
                .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Cliente", pedido.getCliente().getId().toString()));
        return NullUtil.isNotNull(customer.getPagamentoOnlineBloqueado())
                ? customer.getPagamentoOnlineBloqueado()
                : Boolean.FALSE;
    }

    /**
     * Writes one coupon-usage row tying the coupon to the company and customer, stamped in company
     * time; the total passed in and the order itself are not stored on the row.
     */
    @Transactional
    private void consumeDiscountTicket(Pedido pedido, BigDecimal valorTotalPedido, CupomDeDesconto cupom) throws ApiException {
        CupomUtilizado cupomUtilizado = new CupomUtilizado();
        cupomUtilizado.setCupom(cupom);
        cupomUtilizado.setEmpresa(pedido.getEmpresa());
        cupomUtilizado.setCliente(pedido.getCliente());
        cupomUtilizado.setDataHoraUsoDoCupom(DateUtil.setTimeByTimezone(pedido.getEmpresa().getFusoHorario()));
        cupomUtilizadoRepository.save(cupomUtilizado);
    }

    /**
     * Adds the delivery fee to totalItems for DELIVERY orders, unless the company's exemption
     * value is reached. With an exemption of 100 and a fee of 7: subtotal 80 gives 87, subtotal
     * 120 stays 120. Without an exemption, the order's fee is added, or the company's flat rate
     * when the order has none. Pickup orders are returned unchanged.
     */
    private BigDecimal exemptDeliveryFeeWhenAllowed(Pedido order, BigDecimal totalItems) {
        if (order.getFormaEntrega().equals(FormaDeEntrega.DELIVERY)) {
            if (NullUtil.isNotNullOrZero(order.getEmpresa().getValorIsencaoEntrega())) {
                // Reaching the exemption exactly waives the fee, since only a subtotal strictly
                // below it adds the fee.
                if (totalItems.doubleValue() < order.getEmpresa().getValorIsencaoEntrega().doubleValue()) {
                    totalItems = totalItems.add(order.getTaxaDeEntrega());
                }
            } else if (NullUtil.isNotNull(order.getTaxaDeEntrega())) {
                totalItems = totalItems.add(order.getTaxaDeEntrega());
            } else {
                totalItems = totalItems.add(order.getEmpresa().getValorTarifaUnica());
            }
        }

        return totalItems;
    }

    /**
     * Loads composed-product parts on each item, as loadProductsFromComposition does but through
     * findByIdIn; the same rule of digit-only comma-separated ids applies.
     */
    private void getProductsFromComposedProduct(Pedido order) {
        order.getItensDoPedido().stream().filter(item -> NullUtil.isNotNull(item.getProdutoComposto()))
                .forEach(item -> {
                    List<Long> productsIds = Arrays.asList(item.getProdutoComposto().getProdutosIds().split(",")).stream()
                            .map(id -> new Long(id)).collect(Collectors.toList());
                    item.getProdutoComposto().setProdutos(productRepository.findByIdIn(productsIds));
                });
    }

    /**
     * Basket counterpart: it loads composed-product parts for each basket item that has one.
     */
    private void getProductsFromPromotionComposedProduct(Pedido order) {
        order.getCestasDePromocao().forEach(basket -> basket.getItens().stream()
                .filter(item -> NullUtil.isNotNull(item.getProdutoComposto()))
                .forEach(item -> {
                    List<Long> productsIds = Arrays.asList(item.getProdutoComposto().getProdutosIds().split(",")).stream()
                            .map(id -> new Long(id)).collect(Collectors.toList());
                    item.getProdutoComposto().setProdutos(productRepository.findByIdIn(productsIds));
                }));
    }

    /**
     * Cashback counts as enabled only when the "config-ativar-cashback" setting exists and holds
     * the TRUE value; a missing setting means disabled.
     */
    private boolean hasCashback(Pedido order) {
        EmpresaConfiguracao cashbackConfig = companyConfigRepository
                .findByEmpresaIdAndConfiguracaoNome(order.getEmpresa().getId(), "config-ativar-cashback")
                .orElse(null);

        return NullUtil.isNotNull(cashbackConfig)
                && cashbackConfig.getValor().equals(ValorConfiguracaoBooleano.TRUE.getValor());
    }

    /**
     * Finds the order's customer: a registered one by id, or the shared external customer held in
     * Domains when no id is given. An unknown id, or a missing external customer, throws
     * not-found.
     */
    private Cliente identifyIOrderCustomer(Pedido order) throws ApiException {
        if (NullUtil.isNotNull(order.getCliente()) && NullUtil.isNotNullOrZero(order.getCliente().getId())) {
            return clienteRepository.findById(order.getCliente().getId())
                    .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Cliente", order.getCliente().getId().toString()));
        }

        return clienteRepository.findById(Domains.CLIENTE_EXTERNO_ID)
                .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Cliente", "{Pedido " + order.getId() + "}"));
    }

    /**
     * True when the company's new-order count is neither null nor zero.
     */
    public boolean hasNewOrders(Long companyId) {
        return NullUtil.isNotNullOrZero(repository.countCompanyNewOrders(companyId));
    }

    /**
     * Writes the cashback effect of a new order when cashback is enabled, and requires a cashback
     * record (otherwise it throws). A debit moves credit from available to used, clears the
     * reserve and writes a negative DEBITO entry: debit 12, available 40, used 5 → 28 and 17,
     * entry −12. Otherwise the credit is added to the reserve and an APROVISIONAMENTO entry is
     * written.
     */
    @Transactional
    private void saveOrderCashback(Pedido order) throws ApiException {//NOSONAR
        if (hasCashback(order)) {
            Cashback cashback = cashbackRepository
                    .findCurrentCashback(order.getEmpresa().getId(),
                            order.getCliente().getId())
                    .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Cashback", "Cliente {" + order.getCliente().getId() + "}"));

            ExtratoDeCashback extract = new ExtratoDeCashback();
            extract.setDataHoraDoLancamento(new Date());
            // When an order carries both a debit and a credit, only the debit branch runs, so the
            // credit is not reserved.
            boolean isDebit = NullUtil.isNotNull(order.getDebitoCashback())
                    && order.getDebitoCashback().compareTo(BigDecimal.ZERO) > 0;

            if (isDebit) {
                cashback.setCreditoUtilizado(cashback.getCreditoUtilizado().add(order.getDebitoCashback()));
                cashback.setCreditoDisponivel(cashback.getCreditoDisponivel().subtract(order.getDebitoCashback()));
                cashback.setCreditoReservado(BigDecimal.ZERO);

                extract.setDescricao("Crédito de cashback utilizado utilizado.");
                extract.setTipoDeLancamento(TipoDeExtratoDeCashback.DEBITO);
            } else {
                // A reserve of zero or below is replaced by the order's credit; a positive reserve
                // is added to: 5 + 8 = 13.
                cashback.setCreditoReservado(
                        cashback.getCreditoReservado().compareTo(BigDecimal.ZERO) > 0
                                ? cashback.getCreditoReservado().add(order.getCreditoCashback())
                                : order.getCreditoCashback());

                extract.setDescricao("Crédito de cashback aprovisionado para receber após a finalização do pedido.");
                extract.setTipoDeLancamento(TipoDeExtratoDeCashback.APROVISIONAMENTO);
            }

            cashbackRepository.save(cashback);
            extract.setCashback(cashback);
            extract.setPedido(order);
            // Debits are stored as negative amounts and credits as positive, which
            // exonerateCashback later reverses by negating.
            extract.setValor(isDebit ? order.getDebitoCashback().multiply(new BigDecimal(-1)) : order.getCreditoCashback());
            cashbackExtractRepository.save(extract);
        }
    }

    /**
     * Saves each item of a new order and takes its stock. The order must already be saved.
     * Composed products are saved first, the optionals and chosen values are brought into line,
     * then the item is saved, and stock is reduced per customization value or per product,
     * according to the company setting.
     */
    @Transactional
    private void saveOrderItems(Pedido order) throws ApiException {
        // The company's stock-control mode is read once for all items.
        ControleEstoque stockControl = companyRepository
                .getCompanyStockControl(order.getEmpresa().getId())
                .get();

        for (ItemDoPedido item : order.getItensDoPedido()) {
            item.setPedido(order);

            // A composed item drops its single product and saves its composition first, so the
            // item's link to the composition has an id.
            if (NullUtil.isNotNull(item.getProdutoComposto())) {
                item.setProduto(null);
                composedProductRepository.save(item.getProdutoComposto());
            }

            if (!CollectionUtils.isEmpty(item.getOpcionais())) {
                item.getOpcionais().forEach(optional -> {
                    optional.setItemDoPedido(item);

                    // A null or zero optional quantity is stored as 1.
                    if (NullUtil.isNullOrZero(optional.getQuantidade())) {
                        optional.setQuantidade(1L);
                    }
                });
            }

            // Optionals and values describe the same choices: with only optionals, the values are
            // built from them; when values are present, the optionals are rebuilt from the values
            // with quantity 1, replacing any optionals that were sent.
            if (!CollectionUtils.isEmpty(item.getOpcionais()) && CollectionUtils.isEmpty(item.getValoresDasPersonalizacoes())) {
                item.setValoresDasPersonalizacoes(new HashSet<>());
                item.getOpcionais().forEach(optional -> item.getValoresDasPersonalizacoes().add(optional.getValorDaPersonalizacao()));
            } else if (!CollectionUtils.isEmpty(item.getValoresDasPersonalizacoes())) {
                item.setOpcionais(new HashSet<>());

                for (ValorDaPersonalizacao value : item.getValoresDasPersonalizacoes()) {
                    OpcionalDoItemDoPedido optional = new OpcionalDoItemDoPedido();
                    optional.setItemDoPedido(item);
                    optional.setValorDaPersonalizacao(value);
                    optional.setQuantidade(1L);
                    item.getOpcionais().add(optional);
                }
            }

            // The item is saved before stock changes, so a stock failure happens after the row is
            // written in the same transaction.
            orderItemRepository.save(item);

            if (!stockControl.equals(ControleEstoque.SEM_CONTROLE)) {
                EmpresaConfiguracao config = companyConfigRepository
                        .findByEmpresaIdAndConfiguracaoNome(order.getEmpresa().getId(), "config-estoque-personalizacoes")
                        .get();

                // The stock setting is read again for each item and must exist when stock is
                // controlled; get() throws otherwise.
                if (config.getValor().equals(ValorConfiguracaoBooleano.TRUE.getValor())) {
                    stockManagementService.subtractCustomizationValueFromStock(item.getValoresDasPersonalizacoes(), item.getQuantidade());
                } else {
                    stockManagementService.subtractProductFromStock(item.getProduto(), item.getQuantidade());
                }
            }
        }
    }

    /**
     * Saves each promotion basket of a new order, then its items, then takes each item's product
     * stock. Each basket is saved before its items so that the items' basket link has an id. Null
     * flags and value are defaulted to false and zero, and a composed item drops its product and
     * saves its composition first.
     */
    @Transactional
    private void saveOrderItensByPromotion(Pedido pedido) throws ApiException {
        for (CestaDePromocao cesta : pedido.getCestasDePromocao()) {
            cesta.setPedido(pedido);
            basketRepository.save(cesta);

            for (ItemDoPedidoPorPromocao item : cesta.getItens()) {
                if (NullUtil.isNull(item.getOpcaoQuantitativa())) {
                    item.setOpcaoQuantitativa(false);
                }

                item.setCesta(cesta);

                if (NullUtil.isNull(item.getGratuito())) {
                    item.setGratuito(false);
                }

                if (NullUtil.isNull(item.getOpcaoQuantitativa())) {
                    item.setOpcaoQuantitativa(false);
                }

                if (NullUtil.isNull(item.getValor())) {
                    item.setValor(BigDecimal.ZERO);
                }

                if (NullUtil.isNotNull(item.getProdutoComposto())) {
                    item.setProduto(null);
                    composedProductRepository.save(item.getProdutoComposto());
                }

                orderItemByPromotionRepository.save(item);

                // Basket stock always comes off the product, whatever the per-customization stock
                // setting, using the stock mode on the order's company.
                if (!pedido.getEmpresa().getControleEstoque().equals(ControleEstoque.SEM_CONTROLE)) {
                    stockManagementService.subtractProductFromStock(item.getProduto(), item.getQuantidade().doubleValue());
                }
            }
        }
    }

    /**
     * Copies only what the feedback list shows: the id, order time, customer id, name and phone,
     * the feedback, the reply and the rating.
     */
    private Pedido populateFeedback(Pedido order) {
        Pedido feedback = new Pedido(order.getId());
        feedback.setDataHoraPedido(order.getDataHoraPedido());
        feedback.setCliente(new Cliente(order.getCliente().getId()));
        feedback.getCliente().setNome(order.getCliente().getNome());
        feedback.getCliente().setTelefone(order.getCliente().getTelefone());
        feedback.setFeedback(order.getFeedback());
        feedback.setRespostaFeedback(order.getRespostaFeedback());
        feedback.setClassificacao(order.getClassificacao());

        return feedback;
    }

    /**
     * Builds the slim history row: id, time, customer name and phone, test and rodizio flags,
     * delivery mode, total, and for PEDIDO_AGORA delivery orders with a saved address, just the
     * city and neighbourhood. A null or zero stored total is recomputed.
     */
    private Pedido populateOrderHistory(Pedido order) {
        Pedido history = new Pedido(order.getId());
        history.setDataHoraPedido(order.getDataHoraPedido());
        history.setCliente(new Cliente(order.getCliente().getId()));
        history.getCliente().setNome(order.getCliente().getNome());
        history.getCliente().setTelefone(order.getCliente().getTelefone());
        history.setTeste(order.getTeste());
        history.setRodizio(order.getRodizio());

        // The address is fetched only when the stored delivery address has an id; the copy gets
        // only the city and neighbourhood, not the street.
        if (order.getFormaEntrega().equals(FormaDeEntrega.DELIVERY)
                && order.getLojaDeOrigem().equals(LojaDeOrigem.PEDIDO_AGORA)
                && NullUtil.isNotNull(order.getEnderecoEntrega())
                && NullUtil.isNotNull(order.getEnderecoEntrega().getId())) {

            EnderecoDeEntrega address = new EnderecoDeEntrega();
            address = addressRepository.findById(order.getEnderecoEntrega().getId()).orElse(null);

            if (NullUtil.isNotNull(address)) {
                history.setEnderecoEntrega(new EnderecoDeEntrega());
                history.getEnderecoEntrega().setMunicipio(address.getMunicipio());
                history.getEnderecoEntrega().setBairro(address.getBairro());
            }
        }

        history.setTotalDoPedido(order.getTotalDoPedido());

        if (NullUtil.isNullOrZero(history.getTotalDoPedido())) {
            history.setTotalDoPedido(calculateTotalOrderValue(order));
        }

        history.setFormaEntrega(order.getFormaEntrega());

        return history;
    }

    /**
     * Builds the flat order copy used by the scheduled-order listing: status, times, payment and
     * delivery mode, customer name, phone and login, guest and external-customer fields, feedback,
     * seller, and rodizio fields. The copy's company holds only the id and its PagSeguro token and
     * email. A null or zero total is recomputed from the full order.
     */
    private Pedido populateOrderOfDay(Pedido order) {
        Pedido orderItem = new Pedido(order.getId());
        orderItem.setEmpresa(new Empresa(order.getEmpresa().getId()));
        orderItem.getEmpresa().setTokenPagSeguro(order.getEmpresa().getTokenPagSeguro());
        orderItem.getEmpresa().setEmailPagSeguro(order.getEmpresa().getEmailPagSeguro());
        orderItem.setDataAtualizacaoPedido(order.getDataAtualizacaoPedido());
        orderItem.setDataHoraPedido(order.getDataHoraPedido());
        orderItem.setFormaEntrega(order.getFormaEntrega());
        orderItem.setFormaPagamento(order.getFormaPagamento());
        orderItem.setSituacao(order.getSituacao());
        orderItem.setCliente(new Cliente());
        orderItem.getCliente().setNome(order.getCliente().getNome());
        orderItem.getCliente().setTelefone(order.getCliente().getTelefone());
        orderItem.getCliente().setUsuario(new Usuario());
        // The customer's login is copied only when a linked user exists; otherwise the copy holds
        // an empty user with a null login.
        orderItem.getCliente().getUsuario().setLogin(NullUtil.isNotNull(order.getCliente().getUsuario())
                ? order.getCliente().getUsuario().getLogin() : null);
        orderItem.setOrigem(order.getOrigem());
        orderItem.setTotalDoPedido(order.getTotalDoPedido());
        orderItem.setFeedback(order.getFeedback());
        orderItem.setRespostaFeedback(order.getRespostaFeedback());
        orderItem.setClassificacao(order.getClassificacao());
        orderItem.setMesa(order.getMesa());
        orderItem.setNomeClienteMesa(order.getNomeClienteMesa());
        orderItem.setTeste(order.getTeste());
        orderItem.setPedidoExcedente(order.getPedidoExcedente());
        orderItem.setClienteSemCadastro(order.getClienteSemCadastro());
        orderItem.setNomeClienteSemCadastro(order.getNomeClienteSemCadastro());
        orderItem.setTelefoneClienteSemCadastro(order.getTelefoneClienteSemCadastro());
        orderItem.setEnderecoDeEntregaClienteSemCadastro(order.getEnderecoDeEntregaClienteSemCadastro());

        if (NullUtil.isNotNull(order.getTelefoneClienteExterno())) {
            orderItem.setTelefoneClienteExterno(order.getTelefoneClienteExterno());
        }

        if (NullUtil.isNotNull(order.getLojaDeOrigem())) {
            orderItem.setLojaDeOrigem(order.getLojaDeOrigem());
        }

        if (NullUtil.isNotNull(order.getNomeClienteExterno())) {
            orderItem.setNomeClienteExterno(order.getNomeClienteExterno());
        }

        if (NullUtil.isNotNull(order.getEnderecoEntregaExterno())) {
            orderItem.setEnderecoEntregaExterno(order.getEnderecoEntregaExterno());
        }

        if (NullUtil.isNullOrZero(orderItem.getTotalDoPedido())) {
            orderItem.setTotalDoPedido(calculateTotalOrderValue(order));
        }

        if (NullUtil.isNotNull(order.getDataHoraAgendamento())) {
            orderItem.setDataHoraAgendamento(order.getDataHoraAgendamento());
        }

        if (NullUtil.isNotNull(order.getDescontoExterno())) {
            orderItem.setDescontoExterno(order.getDescontoExterno());
        }

        orderItem.setClassificacao(order.getClassificacao());
        orderItem.setFeedback(order.getFeedback());
        orderItem.setFeedbackUtil(order.getFeedbackUtil());

        // Rodizio fields are copied only for rodizio orders; getRodizio is unboxed and must be
        // non-null.
        if (order.getRodizio()) {
            orderItem.setQtdeRodizioCompleto(order.getQtdeRodizioCompleto());
            orderItem.setQtdeMeioRodizio(order.getQtdeMeioRodizio());
            orderItem.setProdutoDeRodizio(order.getProdutoDeRodizio());
            orderItem.setValorRodizioCompleto(order.getValorRodizioCompleto());
            orderItem.setValorMeioRodizio(order.getValorMeioRodizio());
            orderItem.setRodizioFechado(order.getRodizioFechado());
        }

        // The seller copy carries only id, name and login.
        if (NullUtil.isNotNull(order.getVendedor())) {
            orderItem.setVendedor(new Usuario(order.getVendedor().getId()));
            orderItem.getVendedor().setNome(order.getVendedor().getNome());
            orderItem.getVendedor().setLogin(order.getVendedor().getLogin());
        }

        return orderItem;
    }

    /**
     * Fills one order view through many small queries: customer and user, address and city, card
     * option, rodizio product, seller, coupon, then each item's product, category, composition,
     * optionals and values, then baskets and their items. With a customer, an address and three
     * products each holding two optionals and two values, that is 9 order queries + 3 × 11 item
     * queries + 1 basket query = 43 before basket items.
     */
    private void populateOrderViewData(Long empresaId, PedidoView order) {
        order.setEmpresa(new IdView(empresaId));
        order.setCliente((ClienteView) repository.findCustomerByOrderId(order.getId()).orElse(null));

        if (NullUtil.isNotNull(order.getCliente())) {
            // A found customer must have a user view; get() throws otherwise.
            order.getCliente().setUsuario((UsuarioView) clienteRepository.findByUserCustomerId(order.getCliente().getId()).get());
        }

        order.setEnderecoEntrega((EnderecoDeEntregaView) repository.findDeliveryAddressByOrderId(order.getId()).orElse(null));

        if (NullUtil.isNotNull(order.getEnderecoEntrega())) {
            // A found address must resolve to a city view; get() throws otherwise.
            order.getEnderecoEntrega().setMunicipio((MunicipioView) addressRepository.findCityByDeliveryAddress(order.getEnderecoEntrega().getId()).get());
        }

        order.setOpcaoPagamentoCartao((OpcaoDePagamentoComCartaoView) repository.findCardOptionPaymentByOrderId(order.getId()).orElse(null));
        order.setProdutoDeRodizio((ProdutoView) repository.findProductByOrder(order.getId()).orElse(null));
        order.setVendedor((UsuarioView) repository.findSallerByOrderId(order.getId()).orElse(null));
        order.setCupomDeDesconto((CupomDeDescontoView) repository.findDiscountTicketByOrderId(order.getId()).orElse(null));
        order.setItensDoPedido(orderItemRepository.findViewByOrderId(order.getId()));

        // Every item needs its optionals' customization values and its products' categories to
        // exist, since those lookups use get().
        order.getItensDoPedido().forEach(item -> {
            item.setProduto((ProdutoView) orderItemRepository.findProductByItemId(item.getId()).orElse(null));

            if (NullUtil.isNotNull(item.getProduto())) {
                item.getProduto().setCategoria((CategoriaDoProdutoView) productRepository
                        .findCategoryByProductId(item.getProduto().getId()).get());
            }

            item.setProdutoComposto((ProdutoCompostoView)
                    orderItemRepository.findComposedProductByItemId(item.getId()).orElse(null));
            item.setOpcionais(orderItemRepository.findItemOptionals(item.getId()));

            item.getOpcionais().forEach(optional -> {
                optional.setItemDoPedido(new IdView(item.getId()));
                optional.setValorDaPersonalizacao((RegistroView) optionalRepository
                        .findCustomizationValueByOptional(optional.getId()).get());
            });

            item.setValoresDasPersonalizacoes(orderItemRepository.findItemCustomizationValues(item.getId()));
            item.getValoresDasPersonalizacoes().forEach(value -> {
                value.setPersonalizacao((RegistroView) customizationValueRepository
                        .findCustomizationByValueId(value.getId()).orElse(null));
                value.setPersonalizacaoDeProduto((RegistroView) customizationValueRepository
                        .findCustomizationProductByValueId(value.getId()).orElse(null));
            });
        });

        // Each basket must resolve to its promotion view; get() throws otherwise.
        order.setCestasDePromocao(basketRepository.findViewByOrderId(order.getId()));

        order.getCestasDePromocao().forEach(basket -> {
            basket.setPromocao((PromocaoView) basketRepository.findPromotionByBasketId(basket.getId()).get());
            basket.setItens(orderItemByPromotionRepository.findViewByBasketId(basket.getId()));

            basket.getItens().forEach(item -> {
                item.setProduto((ProdutoView)
                        orderItemByPromotionRepository.findProductByItemId(item.getId()).orElse(null));

                if (NullUtil.isNotNull(item.getProduto())) {
                    item.getProduto().setCategoria((CategoriaDoProdutoView) productRepository
                            .findCategoryByProductId(item.getProduto().getId()).get());
                }

                item.setProdutoComposto((ProdutoCompostoView) orderItemByPromotionRepository
                        .findComposedProductByItemId(item.getId()).orElse(null));
                item.setValoresDasPersonalizacoes(orderItemByPromotionRepository.findItemCustomizationValues(item.getId()));

                item.getValoresDasPersonalizacoes().forEach(value -> {
                    value.setPersonalizacao((RegistroView) customizationValueRepository
                            .findCustomizationByValueId(value.getId()).orElse(null));
                    value.setPersonalizacaoDeProduto((RegistroView) customizationValueRepository
                            .findCustomizationProductByValueId(value.getId()).orElse(null));
                });
            });
        });
    }

    /**
     * Rejects a cashback debit larger than the customer's available credit with msg.erro.152. It
     * passes when cashback is disabled, when there is no debit, or when the customer has no
     * cashback record.
     */
    private void validadeOrderCashback(Pedido order) throws ApiException {
        if (hasCashback(order)) {
            Cashback cashback = cashbackRepository
                    .findCurrentCashback(order.getEmpresa().getId(), order.getCliente().getId()).orElse(null);

            Boolean isDebit = NullUtil.isNotNull(order.getDebitoCashback())
                    && order.getDebitoCashback().compareTo(BigDecimal.ZERO) > 0;

            if (NullUtil.isNotNull(cashback)
                    && isDebit
                    && cashback.getCreditoDisponivel().compareTo(order.getDebitoCashback()) < 0) {
                throw new ApiException("msg.erro.152");
            }
        }
    }

    /**
     * Checks the order's regular items in this order: products marked out of stock (msg.erro.120),
     * deleted or out-of-stock customization values (msg.erro.121), products or composed parts not
     * sold today (msg.erro.127), then stock levels by customization value or by product according
     * to the company setting.
     */
    private void validateOrderItems(Pedido order) throws ApiException { //NOSONAR
        if (!CollectionUtils.isEmpty(order.getItensDoPedido())) {
            List<ItemDoPedido> itemsWithMissingProducts = order.getItensDoPedido().stream()
                    .filter(item -> {
                        if (NullUtil.isNull(item.getProduto())) {
                            return false;
                        }

                        // The out-of-stock flag comes from a fresh database read, while the
                        // message below names the product as sent in the request.
                        return productRepository.findById(item.getProduto().getId()).get().getEmFalta();
                    })
                    .collect(Collectors.toList());

            if (!CollectionUtils.isEmpty(itemsWithMissingProducts)) {
                throw new ApiException("msg.erro.120", itemsWithMissingProducts.stream()
                        .map(item -> item.getProduto().getNome()).collect(Collectors.joining(", ")));
            }

            // A value that is both deleted and out of stock is collected twice, so its name
            // appears twice in the message.
            List<ValorDaPersonalizacao> missingCustomizationValues = new ArrayList<>();

            order.getItensDoPedido().stream().forEach(item -> {
                missingCustomizationValues.addAll(item.getValoresDasPersonalizacoes().stream()
                        .filter(value -> customizationValueRepository.findById(value.getId()).get().getExcluido())
                        .collect(Collectors.toList()));

                missingCustomizationValues.addAll(item.getValoresDasPersonalizacoes().stream()
                        .filter(value -> customizationValueRepository.findById(value.getId()).get().getEmFalta())
                        .collect(Collectors.toList()));
            });

            if (!CollectionUtils.isEmpty(missingCustomizationValues)) {
                throw new ApiException("msg.erro.121", missingCustomizationValues.stream()
                        .map(item -> NullUtil.isNotNull(item.getProduto())
                                ? item.getProduto().getDescricao()
                                : item.getDescricao()).collect(Collectors.joining(", ")));
            }

            // Items with no product are treated as composed: each part not sold today adds one. A
            // single msg.erro.127 covers every unavailable product.
            long unavaliableProducts = 0L;

            for (ItemDoPedido orderItem : order.getItensDoPedido()) {
                if (NullUtil.isNotNull(orderItem.getProduto())) {
                    if (orderItem.getProduto().getDisponibilidades().indexOf(DateUtil.obterDiaDaSemanaCorrente().ordinal() + "") == -1) {
                        unavaliableProducts++;
                    }
                } else {
                    List<Long> productsIds = Arrays.asList(orderItem.getProdutoComposto().getProdutosIds().split(",")).stream()
                            .map(id -> new Long(id)).collect(Collectors.toList());

                    unavaliableProducts += productRepository.findByIdIn(productsIds).stream()
                            .filter(product -> {
                                return product.getDisponibilidades().indexOf(DateUtil.obterDiaDaSemanaCorrente().ordinal() + "") == -1;
                            }).count();
                }
            }

            if (unavaliableProducts > 0L) {
                throw new ApiException("msg.erro.127");
            }

            ControleEstoque stockControl = companyRepository
                    .getCompanyStockControl(order.getEmpresa().getId())
                    .get();

            // Stock checks run only after every availability check has passed.
            if (!stockControl.equals(ControleEstoque.SEM_CONTROLE)) {
                EmpresaConfiguracao config = companyConfigRepository
                        .findByEmpresaIdAndConfiguracaoNome(order.getEmpresa().getId(), "config-estoque-personalizacoes")
                        .get();

                if (config.getValor().equals(ValorConfiguracaoBooleano.TRUE.getValor())) {
                    stockManagementService.validateCustomizationValueOnStock(order);
                } else {
                    stockManagementService.validateOrderItemsOnStock(order);
                }
            }
        }
    }

    /**
     * Checks promotion baskets: each promotion's validity period (msg.erro.076 with the title as
     * sent), products marked out of stock (msg.erro.120), products or composed parts not sold
     * today (msg.erro.127), then basket stock when stock is controlled. get() expects every
     * promotion id to exist.
     */
    private void validateOrderItemsByPromotion(Pedido order) throws ApiException {//NOSONAR
        if (!CollectionUtils.isEmpty(order.getCestasDePromocao())) {
            for (CestaDePromocao cesta : order.getCestasDePromocao()) {
                Promocao promotion = promocaoRepository.findById(cesta.getPromocao().getId()).get();

                if (!DateUtil.pertenceAoPeriodo(new Date(), promotion.getDtInicioValidade(), promotion.getDtFimValidade())) {
                    throw new ApiException("msg.erro.076", cesta.getPromocao().getTitulo());
                }
            }

            List<ItemDoPedidoPorPromocao> promotionItemsWithMissingProducts  = new ArrayList<>();

            order.getCestasDePromocao().forEach(basket -> promotionItemsWithMissingProducts.addAll(
                    basket.getItens().stream()
                            .filter(item -> {
                                if (NullUtil.isNull(item.getProduto())) {
                                    return false;
                                }

                                return productRepository.findById(item.getProduto().getId()).get().getEmFalta();
                            })
                            .collect(Collectors.toList())));

            if (!CollectionUtils.isEmpty(promotionItemsWithMissingProducts)) {
                throw new ApiException("msg.erro.120", promotionItemsWithMissingProducts.stream()
                        .map(item -> item.getProduto().getNome()).collect(Collectors.joining(", ")));
            }

            // Collects basket items from every basket into one set before counting, so that a
            // single loop covers all baskets.
            Set<ItemDoPedidoPorPromocao> items = new HashSet<>();

            order.getCestasDePromocao().stream().forEach(basket -> basket.getItens().forEach(item -> items.add(item)));

            long unavaliableProducts = 0L;

            for (ItemDoPedidoPorPromocao orderItemPromotion : items) {
                if (NullUtil.isNotNull(orderItemPromotion.getProduto())) {
                    if (orderItemPromotion.getProduto().getDisponibilidades().indexOf(DateUtil.obterDiaDaSemanaCorrente().ordinal() + "") == -1) {
                        unavaliableProducts++;
                    }
                } else {
                    List<Long> productsIds = Arrays.asList(orderItemPromotion.getProdutoComposto().getProdutosIds().split(",")).stream()
                            .map(id -> new Long(id)).collect(Collectors.toList());

                    unavaliableProducts += productRepository.findByIdIn(productsIds).stream()
                            .filter(product -> product.getDisponibilidades().indexOf(DateUtil.obterDiaDaSemanaCorrente().ordinal() + "") == -1)
                            .count();
                }
            }

            if (unavaliableProducts > 0L) {
                throw new ApiException("msg.erro.127");
            }

            ControleEstoque stockControl = companyRepository
                    .getCompanyStockControl(order.getEmpresa().getId())
                    .get();

            if (!stockControl.equals(ControleEstoque.SEM_CONTROLE)) {
                stockManagementService.validateProductPromotionBasketsOnStock(order);
            }
        }
    }

    /**
     * Blocks a repeat order: it throws msg.erro.114 when the customer's latest order at this
     * company is awaiting confirmation, awaiting payment or confirmed, and was updated no more
     * than TEMPO_SOLICITACAO_PEDIDO minutes ago. The shared external customer is exempt.
     */
    private void validateLastOrder(Pedido order) throws ApiException {
        Pedido lastOrder = repository.findTopByClienteIdAndEmpresaIdOrderByIdDesc(order.getCliente().getId(), order.getEmpresa().getId());

        if (NullUtil.isNotNull(lastOrder)) {
            // True exactly when the latest order's status is one of the three listed and
            // listarTodos() is not empty; the streamed status itself plays no part in the test.
            boolean orderInPrePreparingStatus = SituacaoDoPedido.listarTodos().stream()
                    .filter(status -> lastOrder.getSituacao().equals(SituacaoDoPedido.AGUARDANDO_CONFIRMACAO)
                            || lastOrder.getSituacao().equals(SituacaoDoPedido.AGUARDANDO_PAGAMENTO)
                            || lastOrder.getSituacao().equals(SituacaoDoPedido.CONFIRMADO)).count() > 0L;

            if (!order.getCliente().getId().equals(Domains.CLIENTE_EXTERNO_ID)
                    && orderInPrePreparingStatus &&
                    DateUtil.calcularDiferencaEntreDatasEmMinutos(lastOrder.getDataAtualizacaoPedido(), new Date())
                            <= Domains.TEMPO_SOLICITACAO_PEDIDO) {
                throw new ApiException("msg.erro.114", Domains.TEMPO_SOLICITACAO_PEDIDO.toString());
            }
        }
    }

    /**
     * Guest version of the repeat-order check: it runs only when the request carries an order id,
     * and it checks the stored order with that same id rather than the customer's latest order.
     */
    private void validateLastGuestOrder(Pedido order) throws ApiException {
        if (NullUtil.isNotNullOrZero(order.getId())) {
            Pedido lastOrder = repository.findById(order.getId()).orElse(null);

            if (NullUtil.isNotNull(lastOrder)) {
                boolean orderInPrePreparingStatus = SituacaoDoPedido.listarTodos().stream()
                        .filter(status -> lastOrder.getSituacao().equals(SituacaoDoPedido.AGUARDANDO_CONFIRMACAO)
                                || lastOrder.getSituacao().equals(SituacaoDoPedido.AGUARDANDO_PAGAMENTO)
                                || lastOrder.getSituacao().equals(SituacaoDoPedido.CONFIRMADO)).count() > 0L;

                if (!order.getCliente().getId().equals(Domains.CLIENTE_EXTERNO_ID)
                        && orderInPrePreparingStatus &&
                        DateUtil.calcularDiferencaEntreDatasEmMinutos(lastOrder.getDataAtualizacaoPedido(), new Date())
                                <= Domains.TEMPO_SOLICITACAO_PEDIDO) {
                    throw new ApiException("msg.erro.114", Domains.TEMPO_SOLICITACAO_PEDIDO.toString());
                }
            }
        }
    }

    /**
     * Allows an order while the company is closed only when the "config-faz-agendamento" setting
     * is "1" and the order has a scheduled time or a non-zero table number; otherwise it throws
     * msg.erro.108. An open company passes, and a missing company is treated as closed.
     */
    private void validateOrderSchedule(Pedido order) throws ApiException {
        Empresa company = companyRepository.findById(order.getEmpresa().getId()).orElse(null);

        EmpresaConfiguracao doesCompanySchedule = companyConfigRepository
                .findByEmpresaIdAndConfiguracaoNome(order.getEmpresa().getId(), "config-faz-agendamento").get();

        if (NullUtil.isNull(company) || !company.getAberto()) {
            if (!doesCompanySchedule.getValor().equals("1")) {
                throw new ApiException("msg.erro.108");
            } else if (NullUtil.isNull(order.getDataHoraAgendamento()) && NullUtil.isNullOrZero(order.getMesa())) {
                throw new ApiException("msg.erro.108");
            }
        }
    }

    /**
     * For an order awaiting payment, asks the gateway for the transaction state and maps it.
     * PagSeguro is used when the company pays through it, Cielo otherwise. Approval sets APROVADO
     * and CONFIRMADO; cancel, return, deny, void, refund or abort set the refused status
     * PAGAMENTO_RECUSADO. Any other state leaves both statuses as they are, but both are still
     * saved.
     */
    @Deprecated
    @Transactional
    private void updatePaymentStatus(Pedido order) throws ApiException, IOException {
        if (order.getSituacao().equals(SituacaoDoPedido.AGUARDANDO_PAGAMENTO)) {
            Pedido currentOrder = findById(order.getId());

            Pagamento payment = paymentRepository
                    .findByPedidoId(currentOrder.getId())
                    .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Pagamento", "Pedido {" + currentOrder.getId() + "}"));

            // The gateway choice comes from paymentService for the order's company.
            if (paymentService.fazPagamentoViaPagSeguro(currentOrder.getEmpresa())) {
                TransactionDetail transaction = pagSeguroService.findTransactionByPayment(currentOrder.getEmpresa(), payment.getCodigoTransacao());

                if (transaction.getStatus().getStatus().equals(TransactionStatus.Status.APPROVED)) {
                    payment.setStatus(StatusDaTransacao.APROVADO);
                    currentOrder.setSituacao(SituacaoDoPedido.CONFIRMADO);
                }

                if (transaction.getStatus().getStatus().equals(TransactionStatus.Status.CANCELLED)
                        || transaction.getStatus().getStatus().equals(TransactionStatus.Status.RETURNED)) {
                    // PagSeguro cancels and returns keep the gateway's own status id, mapped
                    // through StatusDaTransacao.get, whereas Cielo refusals below are all stored
                    // as CANCELADO.
                    payment.setStatus(StatusDaTransacao.get(transaction.getStatus().getStatusId()));
                    currentOrder.setSituacao(SituacaoDoPedido.PAGAMENTO_RECUSADO);
                }
            } else {
                int status = cieloService.getTransactionStatus(payment.getCodigoTransacao());

                if (status == StatusDaTransacaoCielo.PAYMENT_CONFIRMED.getStatus()) {
                    payment.setStatus(StatusDaTransacao.APROVADO);
                    currentOrder.setSituacao(SituacaoDoPedido.CONFIRMADO);
                }

                if (status == StatusDaTransacaoCielo.DENIED.getStatus()
                        || status == StatusDaTransacaoCielo.VOIDED.getStatus()
                        || status == StatusDaTransacaoCielo.REFUNDED.getStatus()
                        || status == StatusDaTransacaoCielo.ABORTED.getStatus()) {
                    payment.setStatus(StatusDaTransacao.CANCELADO);
                    currentOrder.setSituacao(SituacaoDoPedido.PAGAMENTO_RECUSADO);
                }
            }

            paymentRepository.save(payment);
            repository.save(currentOrder);
        }
    }

    /**
     * Flips the order's imported flag and saves; an unknown id throws, and the flag must be
     * non-null.
     */
    @Transactional
    public void toggleImported(Long id) throws ApiException {
        Pedido edit = repository
                .findById(id)
                .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Pedido", id.toString()));

        edit.setImportado(!edit.getImportado());
        repository.save(edit);
    }

    /**
     * Flips the order's test flag and saves; an unknown id throws, and the flag must be non-null.
     */
    @Transactional
    public void toggleTestMode(Long id) throws ApiException {
        Pedido edit = repository
                .findById(id)
                .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Pedido", id.toString()));

        edit.setTeste(!edit.getTeste());
        repository.save(edit);
    }
}
