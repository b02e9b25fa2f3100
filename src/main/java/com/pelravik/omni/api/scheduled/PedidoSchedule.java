/*
 * Once a day at 03:00, trims each client's history of finished or cancelled orders. The trim
 * happens only when the client has more than 15 such orders within the 90-day window. It deletes
 * one page of up to 15 orders, removing each order's items before the order itself. After a
 * client's orders are trimmed, the job also deletes personalization values and personalizations
 * that the repository queries report as unused. The cutoff date and the pair of states are built
 * once and shared by every client in the run.
 */
package com.pelravik.omni.api.scheduled;

import com.pelravik.omni.api.enumeration.SituacaoDoPedido;
import com.pelravik.omni.api.repository.ClienteRepository;
import com.pelravik.omni.api.repository.ItemDoPedidoRepository;
import com.pelravik.omni.api.repository.PedidoRepository;
import com.pelravik.omni.api.repository.PersonalizacaoRepository;
import com.pelravik.omni.api.repository.ValorDaPersonalizacaoRepository;
import com.pelravik.omni.api.util.DateUtil;
import com.pelravik.omni.api.util.LoggerUtil;

import java.time.LocalDate;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class PedidoSchedule {

    @Autowired
    private ClienteRepository usuarioRepository;
    @Autowired
    private ItemDoPedidoRepository itemDoPedidoRepository;
    @Autowired
    private PedidoRepository pedidoRepository;
    @Autowired
    private PersonalizacaoRepository personalizacaoRepository;
    @Autowired
    private ValorDaPersonalizacaoRepository valorDaPersonalizacaoRepository;

    @Scheduled(cron = "0 0 3 * * *")
    public void excluirHistoricoDePedidosApos90Dias() {
        LoggerUtil.log("*** EXCLUIR PEDIDOS ENCERRADOS OU CANCELADOS NOS ÚLTIMOS 90 DIAS***");
        // The date is computed once before the loop, so every client in a run is compared against
        // the same cutoff.
        final Date diasDeDiferenca = DateUtil.obterDiferencaEmDias(LocalDate.now(), 90);
        // Both FINALIZADO and CANCELADO orders count toward the limit and can be deleted.
        final SituacaoDoPedido[] situacoes = new SituacaoDoPedido[]{SituacaoDoPedido.FINALIZADO, SituacaoDoPedido.CANCELADO};
        usuarioRepository.findAll().forEach(cliente -> {
            LoggerUtil.info(String.format("Obtendo histórico de pedidos do cliente %s <%s>...", cliente.getNome(), cliente.getUsuario().getLogin()));
            Long totalNoHistorico = this.pedidoRepository.countEncerradosOuCanceladosNosUltimos90Dias(cliente.getId(), diasDeDiferenca, situacoes);
            // Example: a client with 20 matching orders loses at most 15 in this run. The rest
            // stay until a later run finds the count above 15 again. A client with exactly 15
            // keeps them all.
            if (totalNoHistorico.intValue() > 15) {
                // Page 0 of size 15 caps deletions per client per run. Which 15 orders are chosen
                // depends on the repository query's ordering.
                this.pedidoRepository.findEncerradosOuCanceladosNosUltimos90Dias(cliente.getId(), diasDeDiferenca, PageRequest.of(0, 15), situacoes).forEach(pedido -> {
                    LoggerUtil.log(String.format("Excluindo o pedido nº %s realizado em <%s>...", pedido.getId(), DateUtil.format("dd/MM/yyyy 'às' HH:mm:ss", pedido.getDataAtualizacaoPedido())));
                    // Items are deleted one by one before their order, so the order row is removed
                    // only after the rows that refer to it.
                    this.itemDoPedidoRepository.findByPedidoId(pedido.getId()).forEach(item -> this.itemDoPedidoRepository.deleteById(item.getId()));
                    this.pedidoRepository.deleteById(pedido.getId());
                    LoggerUtil.success(String.format("Pedido nº %s excluído com sucesso!", pedido.getId()));
                });

                LoggerUtil.info("Obtendo valores de personalização não utilizadas para exclusão...");
                // These queries take no client id. The personalization cleanup therefore covers
                // every client's data, and it repeats for each client whose history was trimmed.
                if (this.valorDaPersonalizacaoRepository.countValoresDaPersonalizacaoUtilizados() > 0) {
                    this.valorDaPersonalizacaoRepository.listarValoresDaPersonalizacaoExcluidas().forEach(valor -> {
                        this.valorDaPersonalizacaoRepository.deleteById(valor.getId());
                        LoggerUtil.info("Obtendo personalizações não utilizadas para exclusão...");
                        // Each deleted value's personalization is itself deleted only when this
                        // count is above zero. Otherwise it is kept and the job only logs.
                        if (this.valorDaPersonalizacaoRepository.countValoresDaPersonalizacaoComPersonalizacoesNaoUtilizadas(valor.getPersonalizacao().getId()) > 0)
                            this.personalizacaoRepository.deleteById(valor.getPersonalizacao().getId());
                        else LoggerUtil.info("Nenhuma personalização não utilizada encontrada para excluir.");
                    });
                    LoggerUtil.info("Obtendo personalizações não utilizadas para exclusão...");
                } else
                    LoggerUtil.info("Nenhum valor de personalização não utilizada encontrada para excluir.");
            } else
                LoggerUtil.info("Nenhum histórico para excluir.");
        });
    }
}
