/*
 * Once a day at 04:30, deletes password recovery requests that are already marked closed and were
 * made 24 or more hours earlier. Each closed request is logged as it is checked. Newer closed
 * requests, and all open ones, are left in place.
 */
package com.pelravik.omni.api.scheduled;

import com.pelravik.omni.api.model.entity.SolicitacaoDeSenha;
import com.pelravik.omni.api.repository.SolicitacaoDeSenhaRepository;
import com.pelravik.omni.api.util.DateUtil;
import com.pelravik.omni.api.util.LoggerUtil;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class SolicitacaoDeSenhaSchedule {

    @Autowired
    private SolicitacaoDeSenhaRepository solicitacaoRepository;

    @Scheduled(cron = "0 30 4 * * *")
    public void encerrarSolicitacoesEncerradas() {
        LoggerUtil.log("*** EXCLUIR SOLICITAÇÕES DE RECUPERAÇÃO DE SENHAS EXPIRADAS ***");
        // This loads requests whose closed flag is true, so open requests are never deleted here,
        // however old they are.
        this.solicitacaoRepository.findByEncerradaIsTrue().forEach(solicitacao -> {
            LoggerUtil.info(String.format("Verificando %s", getInfo(solicitacao)));
            // A closed request made 23 hours before the run survives until the next day's run. One
            // made 24 hours or more before is deleted.
            if (DateUtil.calcularDiferencaEntreDatasEmHoras(solicitacao.getDataHoraSolicitacao(), new Date()) >= 24) {
                this.solicitacaoRepository.deleteById(solicitacao.getId());
                LoggerUtil.success(String.format("A %s expirada foi excluída com sucesso!", getInfo(solicitacao)));
            }
        });
    }

    /**
     * Unlike the activation label, this one shows only the request id and the user's login.
     */
    private String getInfo(SolicitacaoDeSenha solicitacao) {
        return String.format("solicitação nº %s da conta %s", solicitacao.getId(), solicitacao.getUsuario().getLogin());
    }
}
