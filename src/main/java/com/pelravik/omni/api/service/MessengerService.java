/*
 * Builds chat messages about orders and password reset codes and posts them as JSON to a messenger
 * endpoint that can be configured. The public methods run on the messengerExecutor pool. Each one
 * loads the company to get its bot id and server, fills a MensagemDto and passes it to
 * sendToMessenger. For orders, getContent picks one compose method from the order's status, and
 * those methods share helpers that append items, payment, discount, progress bar and footer onto a
 * single StringBuilder. A RestClientException from the post is rethrown as ApiException with key
 * msg.erro.191.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.domain.Domains;
import com.pelravik.omni.api.enumeration.FormaDeEntrega;
import com.pelravik.omni.api.enumeration.FormaDePagamento;
import com.pelravik.omni.api.enumeration.SituacaoDoPedido;
import com.pelravik.omni.api.enumeration.TipoCupomDesconto;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Empresa;
import com.pelravik.omni.api.model.entity.Pedido;
import com.pelravik.omni.api.model.entity.SolicitacaoDeSenha;
import com.pelravik.omni.api.model.entity.dto.MensagemDto;
import com.pelravik.omni.api.repository.EmpresaRepository;
import com.pelravik.omni.api.util.NullUtil;
import com.pelravik.omni.api.util.StringUtil;

import java.math.BigDecimal;
import java.time.LocalDate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@Service
public class MessengerService {

    @Autowired
    private EmpresaRepository companyRepository;

    @Autowired
    private EmpresaService companyService;

    @Autowired
    private PedidoService orderService;

    /**
     * Uses the Domains.PedidoAgoraMessenger.POST__SEND_MESSAGE constant when the property
     * omni.messenger.send-message-url is not set.
     */
    @Value("${omni.messenger.send-message-url:" + Domains.PedidoAgoraMessenger.POST__SEND_MESSAGE + "}")
    private String sendMessageUrl;

    @Async(value = "messengerExecutor")
    public void sendOrderMessage (Pedido order) throws ApiException {
        Empresa company = companyService.findById(order.getEmpresa().getId());

        // A message goes out only if the status is neither AGUARDANDO_CONFIRMACAO nor FINALIZADO,
        // the company's flag is exactly TRUE (null counts as off) and the bot id is not blank. A
        // status with no compose method in getContent gets empty content, which is still posted.
        if (
            !order.getSituacao().equals(SituacaoDoPedido.AGUARDANDO_CONFIRMACAO) &&
            !order.getSituacao().equals(SituacaoDoPedido.FINALIZADO) &&
            Boolean.TRUE.equals(company.getWhatsapp()) &&
            StringUtil.isNotBlank(company.getAtosBotId())
        ) {
            try {
                String content = getContent(order);
                // The unregistered-customer phone is used only when getClienteSemCadastro is TRUE.
                // A null flag falls through to the registered customer's phone.
                String phone = Boolean.TRUE.equals(order.getClienteSemCadastro()) ? order.getTelefoneClienteSemCadastro() : order.getCliente().getTelefone();

                MensagemDto message = new MensagemDto();
                // The phone mask is removed and the result is prefixed with 55 to form the number
                // field.
                message.setNumeroWhatsapp(String.format("55%s", StringUtil.removerMascara(phone)));
                message.setAtosBotId(company.getAtosBotId());
                message.setConteudo(content);
                message.setServidor(company.getServidor());
                message.setRetorno(null);

                sendToMessenger(message);
            } catch (RestClientException e) {
                // The cause's message is preferred, for example the I/O error underneath a failed
                // connection, and the RestClientException's own message is used only when it has
                // no cause.
                throw new ApiException("msg.erro.191", e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
            }
        }
    }

    /**
     * The company is found through the requesting user's id. If none is found, the ApiException
     * from orElseThrow is not caught by the RestClientException handler, so it leaves the method
     * as is.
     */
    @Async(value = "messengerExecutor")
    public void sendRequestCompanyPasswordValidationCode (SolicitacaoDeSenha request) throws ApiException {
        try {
            Empresa company = companyRepository.findByUsuarioId(request.getUsuario().getId())
                .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Empresa", "Usuário " + request.getUsuario().getId()));
            
            StringBuilder content = new StringBuilder(
                String.format("Olá, %s 😀!!! Informe o código abaixo para redefinir sua senha:%n%n", request.getUsuario().getNome()));

            // The validation code sits on its own line between asterisks, matching the other
            // emphasised text, with blank lines around it.
            content.append(String.format("*%s*%n%n", request.getNumeroAutenticacao()));
            content.append("*Lembre-se:* O código vai expirar em 24 horas. Redefina sua nova senha o quanto antes!");

            MensagemDto message = new MensagemDto();
            message.setNumeroWhatsapp(String.format("55%s", StringUtil.removerMascara(request.getUsuario().getTelefone())));
            message.setAtosBotId(company.getAtosBotId());
            message.setConteudo(content.toString());
            message.setServidor(company.getServidor());
            message.setRetorno(null);

            sendToMessenger(message);
        } catch (RestClientException e) {
            throw new ApiException("msg.erro.191", e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
        }
    }

    /**
     * The text is the same as the company variant, but the company comes from the companyId
     * argument and not from the user. Neither password method checks the company's flag or bot id
     * the way sendOrderMessage does.
     */
    @Async(value = "messengerExecutor")
    public void sendRequestCustomerPasswordValidationCode (SolicitacaoDeSenha request, Long companyId) throws ApiException {
        try {
            Empresa company = companyService.findById(companyId);
            
            StringBuilder content = new StringBuilder(
                String.format("Olá, %s 😀!!! Informe o código abaixo para redefinir sua senha:%n%n", request.getUsuario().getNome()));

            content.append(String.format("*%s*%n%n", request.getNumeroAutenticacao()));
            content.append("*Lembre-se:* O código vai expirar em 24 horas. Redefina sua nova senha o quanto antes!");

            MensagemDto message = new MensagemDto();
            message.setNumeroWhatsapp(String.format("55%s", StringUtil.removerMascara(request.getUsuario().getTelefone())));
            message.setAtosBotId(company.getAtosBotId());
            message.setConteudo(content.toString());
            message.setServidor(company.getServidor());
            message.setRetorno(null);

            sendToMessenger(message);
        } catch (RestClientException e) {
            throw new ApiException("msg.erro.191", e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
        }
    }

    /**
     * Sections are appended in a fixed order: greeting, order number and type, average time,
     * address for delivery, items, payment, discounts, cashback credit, delivery fee, total, then
     * footer. The company is reloaded to read the delivery and pickup times.
     */
    private String composeConfirmedOrder (Pedido order) throws ApiException {
        Empresa company = companyService.findById(order.getEmpresa().getId());
        StringBuilder template = new StringBuilder("*Pedido Confirmado*\n\n");
        template.append(String.format("Olá %s 😀!!!%nSeu pedido foi confirmado e encaminhado para preparo.%n%n", getCustomerName(order)))
        .append(String.format("*Pedido:* Nº %s%n", order.getId()))
        .append(String.format("🛵 *Tipo:* %s%n", order.getFormaEntrega().getDescricao()));
        // DELIVERY orders show tempoDeEntrega. Every other delivery form shows tempoDeRetirada.
        template.append(String.format("⏱️ *Tempo médio:* %s min.%n",
            order.getFormaEntrega().equals(FormaDeEntrega.DELIVERY) ? company.getTempoDeEntrega() : company.getTempoDeRetirada()));
        if (order.getFormaEntrega().equals(FormaDeEntrega.DELIVERY)) {
            // A non-blank address typed by an unregistered customer takes precedence over the
            // registered address entity's formatted address.
            if (StringUtil.isNotBlank(order.getEnderecoDeEntregaClienteSemCadastro())) {
                template.append(String.format("🏠 *End. de Entrega:* %s%n", order.getEnderecoDeEntregaClienteSemCadastro()));
            } else {
                template.append(String.format("🏠 *End. de Entrega:* %s%n", order.getEnderecoEntrega().getEnderecoFormatado()));
            }
        }

        template.append("\n*Itens do Pedido*\n");

        renderOrderItems(order, template);

        renderPaymentData(order, template);

        renderDiscountData(order, template);

        // The cashback credit line appears only when the amount is neither null nor zero.
        if (NullUtil.isNotNullOrZero(order.getCreditoCashback())) {
            template.append(String.format("🤑 *Cashback aprovisionado:* +%s%n", StringUtil.formatarMoeda(order.getCreditoCashback().doubleValue())));
        }
        if (order.getFormaEntrega().equals(FormaDeEntrega.DELIVERY)) {
            // A null or zero fee prints "Grátis". For example, a fee of 5 prints the value
            // formatted as currency.
            template.append(String.format("*Taxa de Entrega:* %s%n", 
                NullUtil.isNotNullOrZero(order.getTaxaDeEntrega()) ? StringUtil.formatarMoeda(order.getTaxaDeEntrega().doubleValue()) : "Grátis"));
        }
        template.append(String.format("*Total do Pedido:* %s%n", StringUtil.formatarMoeda(order.getTotalDoPedido().doubleValue())))
        .append("\nTe avisaremos sobre o andamento do seu pedido 😉!\n\n");

        renderFooter(template);

        return template.toString();
    }

    /**
     * Only the pickup branch adds the "we will notify you" line, before the progress bar. Delivery
     * goes straight from the sentence to the bar.
     */
    private String composePreparingOrder (Pedido order) {
        StringBuilder template = new StringBuilder("*Pedido em Preparo*\n\n")
        .append(String.format("%s, ", getCustomerName(order)));

        if (order.getFormaEntrega().equals(FormaDeEntrega.DELIVERY)) {
            template.append(String.format("o seu pedido nº *%s* está em preparo e logo sairá para entrega:%n", order.getId()));
        } else {
            template.append(String.format("o seu pedido nº *%s* está em preparo e logo estará pronto para retirar:%n", order.getId()))
                .append("\nTe avisaremos sobre o andamento do seu pedido 😉!\n\n");
        }

        template.append(getOrderProgress(order));

        renderFooter(template);

        return template.toString();
    }

    private String composeReadyToDispatchOrder (Pedido order) {
        StringBuilder template = new StringBuilder("*Pedido em entrega*\n\n")
        .append(String.format("Tudo pronto %s 😁!!!%n", getCustomerName(order)))
        .append("Seu pedido saiu para entrega. Esteja atento, nosso entregador chegará em breve:\n")
        .append(getOrderProgress(order))
        .append("\nNosso muito obrigado pela confiança e preferência! ☺️🙏🏻\n\n");

        renderFooter(template);

        return template.toString();
    }

    private String composeReadyToWithdrawOrder (Pedido order) {
        StringBuilder template = new StringBuilder("*Pedido aguardando retirada*\n\n")
        .append(String.format("Tudo pronto %s 😁!!!%n", getCustomerName(order)))
        .append("Te esperamos em nossa loja para retirar seu pedido:\n")
        .append(getOrderProgress(order))
        .append(String.format("*Nosso endereço:* %s%n", order.getEmpresa().getEndereco()))
        .append("\nNosso muito obrigado pela confiança e preferência! ☺️🙏🏻\n\n");

        renderFooter(template);

        return template.toString();
    }

    private String composeCanceledOrder (Pedido order) {
        StringBuilder template = new StringBuilder("*Pedido Cancelado*\n")
        .append(String.format("%s, que pena 😔!!! Seu pedido foi cancelado!%n", getCustomerName(order)))
        .append(getOrderProgress(order));

        renderFooter(template);

        return template.toString();
    }
    
    /**
     * The checks are separate ifs, but each compares one status, so at most one compose method
     * runs. Any other status leaves the initial empty string.
     */
    private String getContent (Pedido order) throws ApiException {
        String content = "";

        if (order.getSituacao().equals(SituacaoDoPedido.CONFIRMADO)) {
            content = composeConfirmedOrder(order);
        }

        if (order.getSituacao().equals(SituacaoDoPedido.PEDIDO_EM_PREPARO)) {
            content = composePreparingOrder(order);
        }

        if (order.getSituacao().equals(SituacaoDoPedido.SAIU_PARA_ENTREGA)) {
            content = composeReadyToDispatchOrder(order);
        }
        
        if (order.getSituacao().equals(SituacaoDoPedido.AGUARDANDO_RETIRADA)) {
            content = composeReadyToWithdrawOrder(order);
        }

        if (order.getSituacao().equals(SituacaoDoPedido.CANCELADO)) {
            content = composeCanceledOrder(order);
        }

        content = content.replace("\\/g", "\\\\");

        return content;
    }

    /**
     * Only the first name, taken by StringUtil.getFirstName, is used in every greeting. The
     * unregistered name is chosen only when the flag is TRUE.
     */
    private String getCustomerName (Pedido order) {
        return Boolean.TRUE.equals(order.getClienteSemCadastro()) ? 
            StringUtil.getFirstName(order.getNomeClienteSemCadastro()) : 
            StringUtil.getFirstName(order.getCliente().getNome());
    }

    // Text progress bar showing where the order is between the store and the customer
    private String getOrderProgress (Pedido order) {
        // Icons depend only on whether the order is DELIVERY. The moving icon's position gives the
        // stage, with 11 underscores in total: 9 then 2 for CONFIRMADO, 6 then 5 for
        // PEDIDO_EM_PREPARO, and 2 then 9 for SAIU_PARA_ENTREGA or AGUARDANDO_RETIRADA. Any other
        // status, for example CANCELADO, replaces the destination with ❌ and the moving icon with
        // 12 plain underscores.
        String startIcon = order.getFormaEntrega().equals(FormaDeEntrega.DELIVERY) ? "🏬" : "🏠";
        String movingIcon = order.getFormaEntrega().equals(FormaDeEntrega.DELIVERY) ? "🛵" : "🚶";
        String destinationIcon = order.getFormaEntrega().equals(FormaDeEntrega.DELIVERY) ? "🏠" : "🏬";

        if (order.getSituacao().equals(SituacaoDoPedido.CONFIRMADO)) {
            return String.format("%n%s_________%s__%s%n%n", destinationIcon, movingIcon, startIcon);
        }
        if (order.getSituacao().equals(SituacaoDoPedido.PEDIDO_EM_PREPARO)) {
            return String.format("%n%s______%s_____%s%n%n", destinationIcon, movingIcon, startIcon);
        }
        if (order.getSituacao().equals(SituacaoDoPedido.SAIU_PARA_ENTREGA) ||
            order.getSituacao().equals(SituacaoDoPedido.AGUARDANDO_RETIRADA)) {
            return String.format("%n%s__%s_________%s%n%n", destinationIcon, movingIcon, startIcon);
        }

        return String.format("%n%s____________%s%n%n", "❌", startIcon);
    }

    /**
     * Each promotion basket prints its promotion description and optional notes, then its items in
     * the same layout as common items. Composite product names are bold here, and the
     * customisation collections are iterated without an emptiness check.
     */
    private void renderByBasketItems(Pedido order, StringBuilder template) {
        order.getCestasDePromocao().forEach(basket -> {
            template.append(String.format("*%s*%n", basket.getPromocao().getDescricao()));
            if (StringUtil.isNotBlank(basket.getObservacoes())) {
                template.append(String.format("📝 *Obs.:* %s%n", basket.getObservacoes()));
            }
            basket.getItens().forEach(item -> {
                if (NullUtil.isNotNull(item.getProdutoComposto())) {
                    item.getProdutoComposto().getProdutos().forEach(product -> {
                        // A composite product lists each part as a fraction of the part count. Two
                        // flavours print "1/2 A" and "1/2 B", followed by the size line.
                        int size = item.getProdutoComposto().getProdutos().size();
                        template.append(String.format("✅ *1/%s %s*%n", size, product.getNome()));
                    });
                    template.append(String.format("*Tamanho:* %s%n", item.getProdutoComposto().getTamanho()));
                } else {
                    template.append(String.format("✅ %sx %s%n", item.getQuantidade(), item.getProduto().getNome()));
                }
                if (StringUtil.isNotBlank(item.getObservacoes())) {
                    template.append(String.format("📝 *Obs.:* %s%n", item.getObservacoes()));
                }
                item.getGrupoPersonalizacoesDeProduto().forEach(group -> {
                    template.append(String.format("  👉 %s %n", group.getPersonalizacao().getDescricao()));
                    group.getOpcionais().forEach(optional -> {
                        template.append(String.format("    %sx %s%n", optional.getQuantidade(), optional.getDescricao()));
                    });
                });
                item.getGrupoPersonalizacoes().stream().forEach(group -> {
                    System.out.println(group.getPersonalizacao().getDescricao());
                    template.append(String.format("  👉 %s %n", group.getPersonalizacao().getDescricao()));
                    group.getOpcionais().forEach(optional -> {
                        template.append(String.format("    %sx %s%n", optional.getQuantidade(), optional.getDescricao()));
                    });
                });
            });
        });
    }

    /**
     * Plain items print as quantity x name, for example "2x Soda". Product customisation groups
     * and general customisation groups are each printed only when non-empty, with optionals
     * indented under their group.
     */
    private void renderByCommonItems(Pedido order, StringBuilder template) {
        order.getItensDoPedido().forEach(item -> {
            if (NullUtil.isNotNull(item.getProdutoComposto())) {
                item.getProdutoComposto().getProdutos().forEach(product -> {
                    int size = item.getProdutoComposto().getProdutos().size();
                    template.append(String.format("✅ 1/%s %s%n", size, product.getNome()));
                });
                template.append(String.format("*Tamanho:* %s%n", item.getProdutoComposto().getTamanho()));
            } else {
                template.append(String.format("✅ %sx %s%n", item.getQuantidade(), item.getProduto().getNome()));
            }
            if (StringUtil.isNotBlank(item.getObservacoes())) {
                template.append(String.format("  📝 *Obs.:* %s%n", item.getObservacoes()));
            }
            if (!CollectionUtils.isEmpty(item.getGrupoPersonalizacoesDeProduto())) {
                item.getGrupoPersonalizacoesDeProduto().forEach(group -> {
                    template.append(String.format("  👉 %s %n", group.getPersonalizacao().getDescricao()));
                    group.getOpcionais().forEach(optional -> {
                        template.append(String.format("    %sx %s%n", optional.getQuantidade(), optional.getDescricao()));
                    });
                });
            }
            if (!CollectionUtils.isEmpty(item.getGrupoPersonalizacoes())) {
                item.getGrupoPersonalizacoes().stream().forEach(group -> {
                    template.append(String.format("  👉 %s %n", group.getPersonalizacao().getDescricao()));
                    group.getOpcionais().forEach(optional -> {
                        template.append(String.format("    %sx %s%n", optional.getQuantidade(), optional.getDescricao()));
                    });
                });
            }
        });
    }

    /**
     * totalItems sums getValor over itensDoPedido only, so basket items are not included. That sum
     * and a zero third argument go to PedidoService.calculateTotalOrderByDiscountTicket, and the
     * coupon line appears only when the result is greater than zero.
     */
    private void renderDiscountData(Pedido order, StringBuilder template) {
        if (order.getCupomDeDesconto() != null) {
            BigDecimal totalItems = order.getItensDoPedido().stream()
            .map(item -> item.getValor())
            .reduce(BigDecimal.ZERO, (total, value) -> total.add(value));

            BigDecimal discountsByTicket = orderService.calculateTotalOrderByDiscountTicket(order, totalItems, BigDecimal.ZERO);

            if (discountsByTicket.compareTo(BigDecimal.ZERO) >= 1) {
                // VALOR_FIXO coupons show their value as currency. Every other coupon type shows
                // it through formatarDecimal.
                String discountValue = order.getCupomDeDesconto().getTipoDesconto().equals(TipoCupomDesconto.VALOR_FIXO) ?
                    StringUtil.formatarMoeda(order.getCupomDeDesconto().getValorDesconto()) :
                    StringUtil.formatarDecimal(order.getCupomDeDesconto().getValorDesconto());
                template.append(String.format("🎟️ *Cupom de Desconto:* %s (-%s)%n", order.getCupomDeDesconto().getCodigo(), discountValue));
            }
        }
        // The cashback used as payment is shown as a negative amount, only when it is neither null
        // nor zero.
        if (NullUtil.isNotNullOrZero(order.getDebitoCashback())) {
            template.append(String.format("💰 *Desconto do Cashback:* -%s%n", StringUtil.formatarMoeda(order.getDebitoCashback().doubleValue())));
        }
    }

    private void renderFooter(StringBuilder template) {
        // The year is read from the system clock each time a message is composed.
        template.append(String.format("© %s Acme Delivery%n", LocalDate.now().getYear()))
        .append("https://acme-delivery.example");
    }

    /**
     * Common items come before basket items, and a blank line always follows, even when both lists
     * are empty.
     */
    private void renderOrderItems(Pedido order, StringBuilder template) {
        if (!CollectionUtils.isEmpty(order.getItensDoPedido())) {
            renderByCommonItems(order, template);
        }
        if (!CollectionUtils.isEmpty(order.getCestasDePromocao())) {
            renderByBasketItems(order, template);
        }

        template.append("\n");
    }

    /**
     * Cash shows the change amount or a "no change needed" line. MAQUINA_MOVEL shows the card
     * option description and PIX a fixed line. A null or any other payment form adds nothing.
     */
    private void renderPaymentData(Pedido order, StringBuilder template) {
        if (order.getFormaPagamento() != null) {
            if (order.getFormaPagamento().equals(FormaDePagamento.DINHEIRO)) {
                template.append("💵 *Pagamento em Dinheiro*\n");
                if (NullUtil.isNotNullOrZero(order.getValorTroco())) {
                    template.append(String.format("*Troco para:* %s%n", StringUtil.formatarMoeda(order.getValorTroco().doubleValue())));
                } else {
                    template.append("Não precisa de troco\n");
                }
            } else if (order.getFormaPagamento().equals(FormaDePagamento.MAQUINA_MOVEL)) {
                template.append(String.format("💳 *Pagamento com Cartão:* %s%n", order.getOpcaoPagamentoCartao().getDescricao()));
            } else if (order.getFormaPagamento().equals(FormaDePagamento.PIX)) {
                template.append("🏦 *Pagamento em PIX*\n");
            }
        }
    }

    /**
     * A new RestTemplate is created on each call. The DTO is posted as the request body, and the
     * response, mapped back to MensagemDto, is not used. Failures surface as RestClientException
     * for the callers to wrap.
     */
    private void sendToMessenger (MensagemDto message) {
        RestTemplate httpRest = new RestTemplate();

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);

        httpRest.postForEntity(
            sendMessageUrl, 
            new HttpEntity<MensagemDto>(message), 
            MensagemDto.class
        );
    }
}
