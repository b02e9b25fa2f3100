/*
 * Once a day at 04:00, deletes account activation requests that are still open and were made 24 or
 * more hours earlier. Each open request is logged as it is checked. Requests younger than 24 hours
 * are kept for a later run.
 */
package com.pelravik.omni.api.scheduled;

import com.pelravik.omni.api.model.entity.SolicitacaoDeAtivacao;
import com.pelravik.omni.api.repository.SolicitacaoDeAtivacaoRepository;
import com.pelravik.omni.api.util.DateUtil;
import com.pelravik.omni.api.util.LoggerUtil;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class SolicitacaoDeAtivacaoSchedule {

    @Autowired
    private SolicitacaoDeAtivacaoRepository solicitacaoRepository;

    @Scheduled(cron = "0 0 4 * * *")
    public void excluirSolicitacoesExpiradas() {
        LoggerUtil.log("*** EXCLUIR SOLICITAÇÕES DE ATIVAÇÃO DE CONTAS EXPIRADAS ***");
        // Only requests not yet closed are loaded; closed ones are never touched by this job.
        this.solicitacaoRepository.findByEncerradaIsFalse().forEach(solicitacao -> {
            LoggerUtil.info(String.format("Verificando %s", getInfo(solicitacao)));
            // Example: for a 04:00 run, a request made at 05:00 the previous day is 23 hours old
            // and stays. One made at 03:00 the previous day is 25 hours old and is deleted.
            if (DateUtil.calcularDiferencaEntreDatasEmHoras(solicitacao.getDataHoraSolicitacao(), new Date()) >= 24) {
                this.solicitacaoRepository.deleteById(solicitacao.getId());
                LoggerUtil.success(String.format("A %s expirada foi excluída com sucesso!", getInfo(solicitacao)));
            }
        });
    }

    /**
     * Builds the log label from the request id, the client's name and the client user's login.
     */
    private String getInfo(SolicitacaoDeAtivacao solicitacao) {
        return String.format("solicitação nº %s da conta %s <%s>", solicitacao.getId(), solicitacao.getCliente().getNome(), solicitacao.getCliente().getUsuario().getLogin());
    }
}
