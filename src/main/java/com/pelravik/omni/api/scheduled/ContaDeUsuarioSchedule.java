/*
 * Once a day at 03:30, deletes every client account that ClienteService reports as inactive for 30
 * days. Each account is deleted through ClienteService.delete, and an ApiException on one account
 * is logged so the loop goes on to the next.
 */
package com.pelravik.omni.api.scheduled;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Cliente;
import com.pelravik.omni.api.service.ClienteService;
import com.pelravik.omni.api.util.LoggerUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class ContaDeUsuarioSchedule {

    @Autowired
    private ClienteService clienteService;

    /**
     * Spring's six-field cron: second 0, minute 30, hour 3, every day, in the server's time zone.
     */
    @Scheduled(cron = "0 30 3 * * *")
    public void excluirContasInativasApos30Dias() {
        LoggerUtil.log("*** EXCLUIR CONTAS INATIVAS A 30 DIAS ***");
        List<Cliente> clientesInativosA30Dias = this.clienteService.getInactiveAccountsLast30days();
        // An empty or null list only logs that there is nothing to delete.
        if (!CollectionUtils.isEmpty(clientesInativosA30Dias)) {
            clientesInativosA30Dias.forEach(cliente -> {
                // Only ApiException is caught per account, so any other exception ends the loop
                // and leaves the remaining accounts for the next run.
                try {
                    LoggerUtil.log(String.format("Excluindo conta %s <%s>...", cliente.getNome(), cliente.getUsuario().getLogin()));
                    this.clienteService.delete(cliente.getId());
                    LoggerUtil.log(String.format("Conta %s <%s> excluída com sucesso!", cliente.getNome(), cliente.getUsuario().getLogin()));
                } catch (ApiException e) {
                    LoggerUtil.error(String.format("O usuário %s não foi excluído: %s", cliente.getNome(), e.getMessage()));
                }
            });
        } else {
            LoggerUtil.info("Nenhuma conta para excluir neste momento");
        }
    }
}
