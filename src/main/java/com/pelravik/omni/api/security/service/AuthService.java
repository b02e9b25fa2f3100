/*
 * Resolves a Spring Security credential string into a client, root administrator, vendor or
 * company account by the string's shape. It returns a User whose authorities come from that
 * account's profile permissions. Login attempts are written through LogDeAcessoService: client and
 * company failures, and company and root successes. An ApiException while writing that log only
 * goes to LOGGER and never changes the login outcome. Missing or blocked accounts, and
 * ApiExceptions from UsuarioService, reach Spring Security as UsernameNotFoundException.
 */
package com.pelravik.omni.api.security.service;

import com.pelravik.omni.api.domain.Message;
import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.enumeration.Operacao;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Cliente;
import com.pelravik.omni.api.model.entity.Empresa;
import com.pelravik.omni.api.model.entity.Usuario;
import com.pelravik.omni.api.model.projection.EmpresaView;
import com.pelravik.omni.api.repository.ClienteRepository;
import com.pelravik.omni.api.repository.EmpresaRepository;
import com.pelravik.omni.api.service.LogDeAcessoService;
import com.pelravik.omni.api.service.UsuarioService;
import com.pelravik.omni.api.util.NullUtil;
import com.pelravik.omni.api.util.StringUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

@Service
public class AuthService implements UserDetailsService {

    @Autowired
    private ClienteRepository clienteRepository;
    @Autowired
    private EmpresaRepository empresaRepository;
    @Autowired
    private LogDeAcessoService logService;
    @Autowired
    private UsuarioService usuarioService;
    /**
     * Used only to record failures while writing the access log.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(AuthService.class);

    // "login:empresa:..." -> cliente; "login:empresa" -> root; "login@@empresa" -> vendedor; demais -> empresa
    @Override
    public UserDetails loadUserByUsername(String credencial) throws UsernameNotFoundException {
        // The order of checks matters. Three or more colon parts means a client and exactly two
        // means root. "@@" is checked only after both colon cases fail. split drops trailing empty
        // parts, so "ana:7:" has two parts and goes to loginToRoot, while "ana:" has one part and
        // falls through. Each account's user name is the credential it signed in with, so the
        // refresh_token grant loads it again through this same dispatch.
        if (credencial.contains(":") && credencial.split(":").length >= 3) return loginToCustomer(credencial);
        else if (credencial.contains(":") && credencial.split(":").length == 2)
            return loginToRoot(credencial);
        else if (credencial.contains("@@")) return loginWithSeller(credencial);
        else return loginToCompany(credencial);
    }

    /**
     * Authorities are the uppercased permission descriptions, collected in a set. Descriptions
     * such as "read" and "READ" therefore become a single "READ" authority.
     */
    private Collection<? extends GrantedAuthority> getPermissoes(Usuario usuario) {
        Set<GrantedAuthority> authorities = new HashSet<>();
        usuario.getPerfil().getPermissoes().forEach(permissao -> authorities.add(new SimpleGrantedAuthority((permissao.getDescricao().toUpperCase()))));
        return authorities;
    }

    /**
     * The first part is the login and the second the company id; any further parts are ignored. No
     * success entry is written to the access log for clients.
     */
    private UserDetails loginToCustomer(String credencial) {
        String[] credenciais = credencial.split(":");
        try {
            // When StringUtil.isNumericString accepts the login part, the attempt is refused
            // before any repository lookup.
            if (StringUtil.isNumericString(credenciais[0]))
                throw new UsernameNotFoundException(Message.getInstance().getMessage("erro.autenticacao.usuario.login.email"));

            Cliente cliente = this.clienteRepository.findByLoginAndEmpresaId(credenciais[0], new Long(credenciais[1]))
                    .orElseThrow(() -> new UsernameNotFoundException(Message.getInstance().getMessage("erro.autenticacao.usuario.nao.encontrado")));
            // The password is not compared here. The returned User carries the stored password for
            // Spring Security to check afterwards.
            if (cliente.getUsuario().getBloqueado())
                throw new UsernameNotFoundException(Message.getInstance().getMessage("erro.usuario.cliente.bloqueado"));

            return new User(credencial, cliente.getUsuario().getSenha(), getPermissoes(cliente.getUsuario()));
        } catch (UsernameNotFoundException e) {
            try {
                // The failure is logged under the company id taken from the credential, and the
                // same exception is then rethrown so the caller sees the original message.
                this.logService.save(new Long(credenciais[1]), Entidade.USUARIO, Operacao.LOGIN, e.getMessage());
            } catch (ApiException ex) {
                this.LOGGER.error(Message.getInstance().getMessage("erro.api.padrao", ex.getMessage()));
            }
            throw e;
        }

    }

    private UserDetails loginToCompany(String credencial) {
        // Starting from an empty view lets the catch block inspect the id. If getByLogin finds
        // nothing, the assignment never happens and no failure log is written.
        EmpresaView company = new EmpresaView();
        try {
            company = this.empresaRepository.getByLogin(credencial).orElseThrow(() -> new UsernameNotFoundException(Message.getInstance().getMessage("erro.autenticacao.usuario.nao.encontrado")));
            // The user is loaded in a second query by company id, and get() expects it to be
            // present.
            company.setUsuario(this.empresaRepository.getUserByCompany(company.getId()).get());

            // An inactive company is refused after it was found, so its failure is logged with its
            // id.
            if (!company.getAtivo())
                throw new UsernameNotFoundException(Message.getInstance().getMessage("erro.usuario.empresa.bloqueada"));

            try {
                this.logService.save(company.getId(), Entidade.USUARIO, Operacao.LOGIN, "Empresa " + company.getNomeFantasia() + " logada com sucesso!");
            } catch (ApiException e) {
                this.LOGGER.error(Message.getInstance().getMessage("erro.api.padrao", e.getMessage()));
            }

            // Here the user name is the login stored for the company's user, not the raw
            // credential as in the other branches.
            return new User(company.getUsuario().getLogin(), company.getUsuario().getSenha(), getPermissoes(company.getUsuario()));
        } catch (UsernameNotFoundException e) {
            try {
                if (NullUtil.isNotNull(company) && NullUtil.isNotNullOrZero(company.getId()))
                    this.logService.save(company.getId(), Entidade.USUARIO, Operacao.LOGIN, e.getMessage());
            } catch (ApiException ex) {
                this.LOGGER.error(Message.getInstance().getMessage("erro.api.padrao", ex.getMessage()));
            }
            throw e;
        }

    }

    /**
     * The first part is the root login and the second is the company id. ApiException, an unknown
     * company id and a non-numeric company id are turned into UsernameNotFoundException.
     */
    private UserDetails loginToRoot(String credencial) {
        // Declared outside the try so both values stay usable for the log entry and the User built
        // after it.
        Empresa empresa;
        Usuario root;
        try {
            String[] credenciais = credencial.split(":");
            // The company is looked up before the root user, so an unknown company id fails
            // without a root lookup.
            empresa = this.empresaRepository.findById(new Long(credenciais[1])).orElseThrow(() -> new UsernameNotFoundException(Message.getInstance().getMessage("erro.autenticacao.usuario.nao.encontrado")));
            root = this.usuarioService.findRootByLogin(credenciais[0]);
        } catch (ApiException e) {
            throw new UsernameNotFoundException(e.getMessage());
        } catch (NumberFormatException e) {
            throw new UsernameNotFoundException(Message.getInstance().getMessage("erro.autenticacao.usuario.nao.encontrado"));
        }

        try {
            this.logService.save(empresa.getId(), Entidade.USUARIO, Operacao.LOGIN, "Administrador logado na empresa " + empresa.getNomeFantasia() + " logada com sucesso!");
        } catch (ApiException e) {
            this.LOGGER.error(Message.getInstance().getMessage("erro.api.padrao", e.getMessage()));
        }

        // The company only has to exist and is used to label the success log. The password and
        // permissions come from the root user alone.
        return new User(credencial, root.getSenha(), getPermissoes(root));
    }

    private UserDetails loginWithSeller(String credencial) {
        try {
            String login = credencial.split("@@")[0];
            Usuario vendor = StringUtil.isNumericString(login) ? this.usuarioService.findVendorByCompanyTelephone
                    (new Long(credencial.split("@@")[1]), credencial.split("@@")[0]) :
                    this.usuarioService.findVendorByLoginAndCompany(new Long(credencial.split("@@")[1]),
                            credencial.split("@@")[0]);
            // The full credential, including "@@" and the company id, becomes the user name.
            return new User(credencial, vendor.getSenha(), getPermissoes(vendor));
        } catch (ApiException e) {
            throw new UsernameNotFoundException(e.getMessage());
        }
    }
}
