/*
 * Manages user accounts and their password-recovery requests on top of Spring Data repositories,
 * with passwords stored as BCrypt hashes. A recovery starts when a login is checked by
 * validarRecuperacaoSenha. The owning customer or company is then found to supply a timezone, and
 * a SolicitacaoDeSenha holding a random authentication number is saved. For the request-creating
 * methods that notify, notificarRecuperacaoDeSenha fills a placeholder map, builds an HTML
 * template and sends it through EmailService with a company logo file. A reset finds the stored
 * request by number plus login or phone, checks it with validarRedefinicaoDaSenha, closes it and
 * writes the new hash. Deletion is soft, through the excluido flag, which findById filters on.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.domain.Domains;
import com.pelravik.omni.api.domain.Message;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Cliente;
import com.pelravik.omni.api.model.entity.Empresa;
import com.pelravik.omni.api.model.entity.Perfil;
import com.pelravik.omni.api.model.entity.SolicitacaoDeSenha;
import com.pelravik.omni.api.model.entity.Usuario;
import com.pelravik.omni.api.model.specification.builder.UsuarioSpecificationBuilder;
import com.pelravik.omni.api.repository.ClienteRepository;
import com.pelravik.omni.api.repository.EmpresaRepository;
import com.pelravik.omni.api.repository.PerfilRepository;
import com.pelravik.omni.api.repository.SolicitacaoDeSenhaRepository;
import com.pelravik.omni.api.repository.UsuarioRepository;
import com.pelravik.omni.api.util.CriteriaUtil;
import com.pelravik.omni.api.util.DateUtil;
import com.pelravik.omni.api.util.EnviromentUtil;
import com.pelravik.omni.api.util.NullUtil;
import com.pelravik.omni.api.util.NumberUtil;
import com.pelravik.omni.api.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.transaction.Transactional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Service;

@Service
public class UsuarioService {

    /**
     * Hashes every password this service writes: in save, saveSellerFromPDV and both reset
     * methods, so plain text never reaches the repository here.
     */
    @Autowired
    private BCryptPasswordEncoder encoder;

    @Autowired
    private UsuarioRepository repository;

    @Autowired
    private ClienteRepository customerRepository;

    @Autowired
    private EmpresaRepository companyRepository;

    @Autowired
    private EmpresaService companyService;

    @Autowired
    private FileService fileService;

    @Autowired
    private PerfilRepository profileRepository;

    @Autowired
    private SolicitacaoDeSenhaRepository solicitacaoDeSenhaRepository;

    /**
     * Subject line shared by every password-recovery email sent from this class.
     */
    private static final String ASSUNTO_RECUPERACAO_SENHA = "Recuperar Senha";

    /**
     * Used only to record email sends that failed, which enviarEmailDeNotificacao swallows.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(UsuarioService.class);

    /**
     * Login strings that StringUtil reads as numeric are rejected with an error, because the
     * lookup below matches customer login only. Otherwise it returns true when any user with that
     * customer login exists in the given company.
     */
    public boolean accountExists(Long companyId, String login) throws ApiException {
        if (StringUtil.isNumericString(login)) {
            throw new ApiException("erro.autenticacao.usuario.login.email");
        }

        return this.repository.findByCustomerLoginAndEmpresaId(login, companyId).isPresent();
    }

    public Boolean checkIfCompanyIsBlocked(Long companyId) throws ApiException {
        // A missing company is an error rather than false; the blocked flag comes from the user
        // linked to the company, reloaded by checkIsBlocked.
        Empresa company = this.companyRepository.findById(companyId).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Empresa", companyId.toString()));
        return this.checkIsBlocked(company.getUsuario());
    }

    @Transactional
    public void delete(Long id) throws ApiException {
        // Soft delete: the row stays and only excluido is set, so findById below returns null for
        // it while repository lookups that ignore the flag still see it.
        Usuario edit = this.repository.findById(id).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Usuário", id.toString()));
        edit.setExcluido(true);
        this.repository.save(edit);
    }

    @Transactional
    public void closePasswordRecoveryRequest(Usuario user, Long companyId) throws ApiException {
        this.solicitacaoDeSenhaRepository.findByUsuarioId(user.getId());

        // Only requests not yet closed are loaded; each is marked encerrada and saved one by one.
        // The request-creating callers run this first so earlier numbers for the same user stop
        // counting as open.
        List<SolicitacaoDeSenha> requests = this.solicitacaoDeSenhaRepository.findByUsuarioIdAndEncerradaIsFalse(user.getId());

        requests.forEach(request2 -> {
            request2.setEncerrada(true);
            this.solicitacaoDeSenhaRepository.save(request2);
        });
    }

    /**
     * Every exception from EmailService is caught and logged as a warning, so a failed send never
     * reaches the caller and any request saved earlier in the same transaction is kept.
     */
    public void enviarEmailDeNotificacao(Map<String, String> parametros, String assunto, String mensagem, File logotipo, File badgeGooglePlay, File badgeAppStore) throws ApiException {
        try {
            EmailService.enviarEmail(assunto, mensagem, parametros, logotipo, badgeGooglePlay, badgeAppStore);
        } catch (Exception e) {
            LOGGER.warn(Message.getInstance().getMessage("erro.api.padrao", e.getMessage()));
        }
    }

    public Page<Usuario> filter(String searchCriteria, int pageNumber, List<String> sortBy, String sortDirection, Integer entriesByPage) {
        // The criteria string is turned into a JPA Specification, and CriteriaUtil turns the sort
        // fields and direction into Sort orders. PageRequest pages are zero-based, so pageNumber 2
        // with entriesByPage 10 asks for rows 20 to 29 of the filtered, sorted result.
        UsuarioSpecificationBuilder builder = new UsuarioSpecificationBuilder(searchCriteria);
        Specification<Usuario> spec = builder.build();

        List<Sort.Order> orders = CriteriaUtil.makeOrderList(sortBy, sortDirection);

        Pageable pageable = PageRequest.of(pageNumber, entriesByPage, Sort.by(orders));

        return this.repository.findAll(spec, pageable);
    }

    public Usuario findById(Long id) {
        // Returns null instead of throwing when the id is unknown or the user is soft-deleted, so
        // callers must check the result.
        return this.repository.findByIdAndExcluidoIsFalse(id).orElse(null);
    }

    public Usuario findVendorByLogin(String login) throws ApiException {
        // Restricted to the collaborator profile; the same login under another profile is not
        // found and raises an error.
        return this.repository.findByLoginAndPerfil(login, Domains.PROFILE_COLABORATOR_ID).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Usuário", "{Login " + login + "}"));
    }

    public Usuario findVendorByLoginAndCompany(Long companyId, String username) throws ApiException {
        // Like findVendorByLogin but also scoped to one company, so equal logins in different
        // companies do not clash.
        return this.repository.findByLoginAndCompanyAndProfile(username, companyId, Domains.PROFILE_COLABORATOR_ID).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Usuário", "{ Login " + username + " | Empresa " + companyId + " }"));
    }

    public Usuario findVendorByCompanyTelephone(Long companyId, String telephone) throws ApiException {
        return this.repository.findByTelephoneCompanyAndProfile(telephone, companyId, Domains.PROFILE_COLABORATOR_ID).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Usuário", "{ Empresa " + companyId + " | Telefone " + telephone + "}"));
    }

    public Usuario findRootByLogin(String login) throws ApiException {
        // Same login lookup as findVendorByLogin, but for the administrator profile.
        return this.repository.findByLoginAndPerfil(login, Domains.PROFILE_ADMINISTRATOR_ID).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Usuário", "{ Login " + login + " }"));
    }

    public List<Usuario> findUserAccounts(Long companyId, String login) {
        List<Cliente> customers = new ArrayList<>();

        // A numeric login is treated as a phone number and matched against customer phones;
        // anything else is matched as a login. Each matching customer contributes its Usuario, so
        // the result can hold several accounts or be empty.
        if (StringUtil.isNumericString(login)) {
            customers.addAll(this.customerRepository.findAccountsByTelefoneAndEmpresaId(login, companyId));
        } else {
            customers.addAll(this.customerRepository.findAccountsByLoginAndEmpresaId(login, companyId));
        }

        return customers.stream().map(Cliente::getUsuario).collect(Collectors.toList());
    }

    public SolicitacaoDeSenha obterSolicitacaoDeSenha(Integer numeroAutenticacao, Long usuarioId, Long profileId) throws ApiException {
        // Only a request that is still open and matches the number, user and the user's profile is
        // returned; a closed or foreign request raises the not-found error.
        return this.solicitacaoDeSenhaRepository.findByNumeroAutenticacaoAndUsuarioIdAndUsuarioPerfilIdAndEncerradaIsFalse(numeroAutenticacao, usuarioId, profileId).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Solicitação de Senha", "{ Usuário " + usuarioId + " | Perfil " + profileId + " }"));
    }

    @Transactional
    public SolicitacaoDeSenha getPasswordRequest(Long id) throws ApiException {
        return this.solicitacaoDeSenhaRepository.findById(id).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Solicitação de Senha", id.toString()));
    }

    public SolicitacaoDeSenha getPasswordRequest(String email, Long profileId) throws ApiException {
        // The user is resolved by login and profile first, then one request for that user is taken
        // with the repository's findTop query. Which request counts as top is decided by that
        // repository method, not here.
        Usuario user = this.repository.findByLoginAndPerfilId(email, profileId).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Usuário", "{ Login " + email + " | Perfil " + profileId + " }"));

        return this.solicitacaoDeSenhaRepository.findTopByUsuarioId(user.getId()).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Solicitação de Senha", "{ Usuario " + user.getId() + " | Perfil " + profileId + " }"));
    }

    @Transactional
    public void solicitarRecuperacaoSenhaDaEmpresa(String login, Long profileId, HttpServletRequest request, boolean web) throws ApiException {
        // Rejects a blank login, or a non-numeric one that is not a valid email, before any lookup
        // is made.
        this.validarRecuperacaoSenha(login);

        Usuario usuario = this.repository.findByLoginAndPerfilId(login, profileId).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Usuário", "{ Login " + login + " | Perfil " + profileId + " }"));

        SolicitacaoDeSenha solicitacao = new SolicitacaoDeSenha();

        // For a customer profile the timestamp uses the timezone of the customer's company. The
        // number is generated with argument 4, shorter than the 6 used by requestCustomerPassword
        // and requestCompanyPassword.
        if (usuario.getPerfil().getId().equals(Domains.PROFILE_CUSTOMER_ID)) {
            Cliente cliente = this.customerRepository.findByUsuarioId(usuario.getId()).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Cliente", "{ Usuário  " + usuario.getId() + " }"));
            solicitacao.setDataHoraSolicitacao(DateUtil.setTimeByTimezone(cliente.getEmpresa().getFusoHorario()));
            solicitacao.setUsuario(usuario);
            solicitacao.setEncerrada(false);
            solicitacao.setNumeroAutenticacao(NumberUtil.generateRandomNumber(4));
        }

        // For a company profile the company is found by the same login, and its own timezone
        // stamps the request.
        if (usuario.getPerfil().getId().equals(Domains.PROFILE_COMPANY_ID)) {
            Empresa empresa = this.companyRepository.findByLogin(login).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Empresa", "{ Login " + login + " }"));
            solicitacao.setDataHoraSolicitacao(DateUtil.setTimeByTimezone(empresa.getFusoHorario()));
            solicitacao.setUsuario(usuario);
            solicitacao.setEncerrada(false);
            solicitacao.setNumeroAutenticacao(NumberUtil.generateRandomNumber(4));
        }
        // The request is saved before the email is built, so the code sent is the persisted one;
        // because send errors are swallowed, it stays saved even when no email goes out.
        this.solicitacaoDeSenhaRepository.save(solicitacao);
        this.notificarRecuperacaoDeSenha(solicitacao, request, web);
    }

    @Deprecated
    @Transactional
    public void solicitarRecuperacaoSenha(String email, Long empresaId, boolean solicitacaoWeb) throws ApiException {
        // Kept for older callers: the customer is found by login inside one company, and that
        // company supplies the timezone; open requests are not closed first here.
        this.validarRecuperacaoSenha(email);

        Cliente cliente = this.customerRepository.findByLoginAndEmpresaId(email, empresaId).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Usuário", "{ Email " + email + " | Empresa " + empresaId + " }"));

        SolicitacaoDeSenha solicitacao = new SolicitacaoDeSenha();
        solicitacao.setUsuario(cliente.getUsuario());

        Empresa empresa = this.companyRepository.findById(empresaId).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Empresa", empresaId.toString()));
        solicitacao.setDataHoraSolicitacao(DateUtil.setTimeByTimezone(empresa.getFusoHorario()));
        solicitacao.setEncerrada(false);
        solicitacao.setNumeroAutenticacao(NumberUtil.generateRandomNumber(4));
        this.solicitacaoDeSenhaRepository.save(solicitacao);
        // The Cliente overload sends either a store link or a numeric code, chosen by
        // solicitacaoWeb.
        this.notificarRecuperacaoDeSenha(solicitacao, cliente, solicitacaoWeb);
    }

    @Transactional
    public void redefinePassword(SolicitacaoDeSenha request) throws ApiException {
        // A reset with no login is rejected before any lookup.
        if (!NullUtil.isNotNull(request.getUsuario().getLogin())) {
            throw new ApiException("msg.erro.001", "Login");
        }

        SolicitacaoDeSenha edit;

        // A numeric login is copied into the phone field, so the stored request is found by number
        // and phone. Then validarRedefinicaoDaSenha sees a non-blank phone and skips its email
        // checks; a non-numeric login is matched as a login and must pass them.
        if (StringUtil.isNumericString(request.getUsuario().getLogin())) {
            request.getUsuario().setTelefone(request.getUsuario().getLogin());
            edit = this.solicitacaoDeSenhaRepository.findByNumeroAutenticacaoAndTelephone(request.getNumeroAutenticacao(), request.getUsuario().getLogin()).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Solicitação de Recuperação de Senha", "{ Usuário " + request.getUsuario().getLogin() + " }"));
        } else {
            edit = this.solicitacaoDeSenhaRepository.findByNumeroAutenticacaoAndLogin(request.getNumeroAutenticacao(), request.getUsuario().getLogin()).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Solicitação de Recuperação de Senha", "{ Usuário " + request.getUsuario().getLogin() + " }"));
        }

        // Validation runs before the request is closed, so a wrong number, weak password or
        // expired request throws and leaves the stored request open for another attempt.
        this.validarRedefinicaoDaSenha(request, edit);
        // Closing the request removes it from lookups that filter on open requests, such as
        // obterSolicitacaoDeSenha.
        edit.setEncerrada(true);
        this.solicitacaoDeSenhaRepository.save(edit);

        // The user is reloaded from the stored request, not from the incoming one, and gets the
        // BCrypt hash of the new plain password sent in the request.
        Usuario usuario = this.repository.findById(edit.getUsuario().getId()).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Usuário", edit.getUsuario().getId().toString()));
        usuario.setSenha(this.encoder.encode(request.getUsuario().getSenha()));
        this.repository.save(usuario);
    }

    @Transactional
    public void redefineCompanyPassword(SolicitacaoDeSenha request) throws ApiException {
        // Company resets are looked up by number and login only; no phone branch. The phone field
        // of the incoming request still decides whether the validator checks the login as an
        // email.
        SolicitacaoDeSenha edit = this.solicitacaoDeSenhaRepository.findByNumeroAutenticacaoAndLogin(request.getNumeroAutenticacao(), request.getUsuario().getLogin()).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Solicitação de Recuperação de Senha", "{ Usuario " + request.getUsuario().getLogin() + " }"));

        this.validarRedefinicaoDaSenha(request, edit);
        edit.setEncerrada(true);
        this.solicitacaoDeSenhaRepository.save(edit);

        Usuario user = this.repository.findById(edit.getUsuario().getId()).get();
        user.setSenha(this.encoder.encode(request.getUsuario().getSenha()));
        this.repository.save(user);
    }

    @Transactional
    public SolicitacaoDeSenha requestCustomerPassword(String email, Long companyId) throws ApiException {
        this.validarRecuperacaoSenha(email);

        // The customer's phone is copied onto its user before the old requests are closed and the
        // new one is created.
        Cliente customer = this.customerRepository.findByLoginAndEmpresaId(email, companyId).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Usuário", email));
        customer.getUsuario().setTelefone(customer.getTelefone());
        // Any earlier open requests are closed first, so only the number created here is left open
        // by this path.
        this.closePasswordRecoveryRequest(customer.getUsuario(), companyId);

        SolicitacaoDeSenha request = new SolicitacaoDeSenha();
        request.setUsuario(customer.getUsuario());

        Empresa company = this.companyRepository.findById(companyId).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Empresa", companyId.toString()));
        request.setDataHoraSolicitacao(DateUtil.setTimeByTimezone(company.getFusoHorario()));
        request.setEncerrada(false);

        // A number generated with argument 6 is stored and returned to the caller, which delivers
        // it; no email is sent from this method.
        request.setNumeroAutenticacao(NumberUtil.generateRandomNumber(6));
        this.solicitacaoDeSenhaRepository.save(request);
        return request;
    }

    @Transactional
    public SolicitacaoDeSenha requestCompanyPassword(String login) throws ApiException {
        // Only users with the company profile qualify; the company is then found through the user
        // id and supplies both the id for closing old requests and the timezone.
        Usuario user = this.repository.findByLoginAndPerfil(login, Domains.PROFILE_COMPANY_ID).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Usuário", login));

        Empresa company = this.companyRepository.findByUsuarioId(user.getId()).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Empresa", "{ Usuário " + user.getId() + " }"));
        this.closePasswordRecoveryRequest(user, company.getId());

        SolicitacaoDeSenha request = new SolicitacaoDeSenha();
        request.setUsuario(user);
        request.setDataHoraSolicitacao(DateUtil.setTimeByTimezone(company.getFusoHorario()));
        request.setEncerrada(false);

        // As in requestCustomerPassword, the new number is saved and returned without being
        // emailed here.
        request.setNumeroAutenticacao(NumberUtil.generateRandomNumber(6));
        this.solicitacaoDeSenhaRepository.save(request);
        return request;
    }

    @Transactional
    public void save(Usuario user) throws ApiException {
        // All field, password and uniqueness checks in validate run before anything is loaded or
        // written.
        this.validate(user);

        // A non-null, non-zero id means update: the stored user is loaded and fields are copied
        // onto it. Any other id inserts the given object.
        if (NullUtil.isNotNullOrZero(user.getId())) {
            Usuario edit = this.repository.findById(user.getId()).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Usuário", user.getId().toString()));
            edit.setLogin(user.getLogin());
            edit.setNome(user.getNome());
            edit.setBloqueado(user.getBloqueado());
            // An unknown company id leaves the user without a company instead of raising an error.
            edit.setEmpresa(this.companyRepository.findById(user.getEmpresa().getId()).orElse(null));
            edit.setPerfil(this.profileRepository.findById(user.getPerfil().getId()).get());
            // Saving an existing user always clears excluido and demonstracao, so saving a
            // soft-deleted user brings it back.
            edit.setExcluido(false);
            edit.setDemonstracao(false);
            edit.setCodigoDoPdv(user.getCodigoDoPdv());
            edit.setTelefone(user.getTelefone());

            // A blank password on update keeps the stored hash; only a supplied password is
            // re-hashed.
            if (StringUtil.isNotBlank(user.getSenha())) {
                edit.setSenha(this.encoder.encode(user.getSenha()));
            }
            this.repository.save(edit);
        } else {
            // New users always start not deleted and not demo, and their password is hashed before
            // the first save.
            user.setDemonstracao(false);
            user.setExcluido(false);
            user.setEmpresa(this.companyRepository.findById(user.getEmpresa().getId()).orElse(null));
            user.setPerfil(this.profileRepository.findById(user.getPerfil().getId()).get());
            user.setSenha(this.encoder.encode(user.getSenha()));
            this.repository.save(user);
        }
    }

    @Transactional
    public boolean saveSellerFromPDV(Long companyId, List<Usuario> sellers) {
        // Returns true only if at least one seller was saved and none failed. An empty list gives
        // false, and the first exception returns false at once, leaving later sellers unprocessed.
        boolean saved = false;

        for (Usuario seller : sellers) {
            try {
                // Sellers are matched by company id and their code, so the same code in another
                // company is a different user.
                Usuario edit = this.repository.findByEmpresaIdAndCodigoDoPdv(companyId, seller.getCodigoDoPdv()).orElse(null);

                // An existing match gets its code, name, login, phone and lock state overwritten;
                // a blank incoming password keeps the stored hash.
                if (NullUtil.isNotNull(edit)) {
                    edit.setCodigoDoPdv(seller.getCodigoDoPdv());
                    edit.setNome(seller.getNome());
                    edit.setLogin(seller.getLogin());
                    edit.setTelefone(seller.getTelefone());
                    edit.setBloqueado(seller.getBloqueado());

                    if (StringUtil.isNotBlank(seller.getSenha())) {
                        edit.setSenha(this.encoder.encode(seller.getSenha()));
                    }

                    this.repository.save(edit);
                } else {
                    // New sellers are saved as received, with the password hashed only when one is
                    // given.
                    if (StringUtil.isNotBlank(seller.getSenha())) {
                        seller.setSenha(this.encoder.encode(seller.getSenha()));
                    }
                    this.repository.save(seller);
                }
                saved = true;
            } catch (Exception e) {
                return false;
            }
        }
        return saved;
    }

    @Transactional
    public void toggleUserLock(Long id) throws ApiException {
        Usuario edit = this.repository.findById(id).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Usuário", id.toString()));
        // Flips the stored blocked flag, so two calls bring the user back to its first state.
        edit.setBloqueado(!edit.getBloqueado());

        this.repository.save(edit);
    }

    public boolean userExists(String login, Long profileId) {
        // True when any user has this login under the given profile, regardless of company.
        return this.repository.findByLoginAndPerfil(login, profileId).isPresent();
    }

    public boolean userExists(Long companyId, String login, Long profileId) {
        Usuario user;

        // A numeric login is checked as a phone within the company and profile, any other login as
        // a login.
        if (StringUtil.isNumericString(login)) {
            user = this.repository.findByTelephoneCompanyAndProfile(login, companyId, profileId).orElse(null);
        } else {
            user = this.repository.findByLoginAndCompanyAndProfile(login, companyId, profileId).orElse(null);
        }
        return NullUtil.isNotNull(user);
    }

    private Boolean checkIsBlocked(Usuario user) throws ApiException {
        // The user is reloaded by id so the flag comes from the stored row, not from the possibly
        // stale object passed in.
        return this.repository.findById(user.getId()).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Usuário", user.getId().toString())).getBloqueado();
    }

    @Deprecated
    private String comporTemplateEmailRedefinirSenha(Cliente cliente, SolicitacaoDeSenha solicitacao, Map<String, String> parametros) {
        // The keys put into parametros match the brace placeholders in the template. The same map
        // is later handed to enviarEmailDeNotificacao, so these values reach EmailService twice,
        // once for the body and once for the send.
        StringBuilder template = new StringBuilder();

        parametros.put("empresaNomeAbreviado", cliente.getEmpresa().getNomeAbreviado());
        parametros.put("usuarioNome", StringUtil.getFirstName(cliente.getNome()));
        parametros.put("codigoAtivacao", solicitacao.getNumeroAutenticacao().toString());
        parametros.put("logoEmpresa", cliente.getEmpresa().getLogotipo());
        parametros.put("empresaNomeFantasia", cliente.getEmpresa().getNomeFantasia());
        parametros.put("empresaEndereco", cliente.getEmpresa().getEndereco());
        parametros.put("emailUsuario", solicitacao.getUsuario().getLogin());

        // The text tells the reader the password must be set within 24 hours, matching the 24-hour
        // limit in validarRedefinicaoDaSenha.
        template.append("<h1>{usuarioNome} redefina sua senha!</h1>" + "<h4>Você solicitou a recuperação de sua senha de acesso. Lembre-se, sua nova senha deve ser definida em 24 horas. Este é o seu código para definir sua nova conta:</h4>" + "<h1 style=\"padding-top:25px;padding-bottom:25px;\">{codigoAtivacao}</h1>" + "<p style=\"color:#FF0000;font-size:14px;\">" + "<strong>Para definir sua nova senha, acesse seu aplicativo, abra o menu principal, " + "clique em \"Redefinir Senha\" inserindo o código acima.</strong>" + "</p>");

        return EmailService.comporMensagem(parametros, template, false, false);
    }

    @Deprecated
    private String comporTemplateEmailRedefinirSenha(Empresa empresa, SolicitacaoDeSenha solicitacao, Map<String, String> parametros, HttpServletRequest request, boolean web) {
        // The link base comes from the current request. When the server name contains localhost,
        // ":4200" is appended to that base.
        String url = EnviromentUtil.getCurrentUrl(request);

        // Local
        if (request.getServerName().contains("localhost")) {
            url = url.concat(":4200");
        }

        StringBuilder template = new StringBuilder();

        parametros.put("empresaNomeAbreviado", empresa.getNomeAbreviado());
        // The greeting uses the company's contact name, reduced to the first name.
        parametros.put("usuarioNome", StringUtil.getFirstName(empresa.getContato()));

        // The web variant sends a link built from the base URL, the user id and the number. For
        // user 7 and number 1234 it is the base followed by /auth/7/1234/reset-password. The app
        // variant puts only the number in the map.
        if (web) {
            parametros.put("linkAtivacao", String.format("%s/auth/%s/%s/reset-password", url, solicitacao.getUsuario().getId(), solicitacao.getNumeroAutenticacao()));
        } else {
            parametros.put("codigoAtivacao", solicitacao.getNumeroAutenticacao().toString());
        }
        parametros.put("empresaNomeFantasia", empresa.getNomeFantasia());
        parametros.put("empresaEndereco", empresa.getEndereco());
        parametros.put("emailUsuario", solicitacao.getUsuario().getLogin());

        // The template must match the web flag, because {linkAtivacao} is only filled for web and
        // {codigoAtivacao} only for the app.
        if (web) {
            template.append("<h1>{usuarioNome}, redefina sua senha!</h1>" + "<h4>Você solicitou a recuperação de sua senha de acesso. " + "Lembre-se, sua nova senha deve ser definida em 24 horas. " + "Para definir sua nova senha clique no botão abaixo: </h4>" + "<p><strong><a style=\"padding: 15px;background-color: #8f465a;font-weight: bold;text-transform: uppercase;font-family: Arial, Heveltica, sans-serif;border-radius: 10px;text-decoration: none;color: #ffffff;box-shadow: 3px 3px 8px rgba(125, 125, 125, 0.65);\" href=\"{linkAtivacao}\" target=\"_blank\">Clique aqui!</a></strong></p>");
        } else {
            template.append("<h1>{usuarioNome} redefina sua senha!</h1>" + "<h4>Você solicitou a recuperação de sua senha de acesso. Lembre-se, sua nova senha deve ser definida em 24 horas. Este é o seu código para definir sua nova conta:</h4>" + "<h1 style=\"padding-top:25px;padding-bottom:25px;\">{codigoAtivacao}</h1>" + "<p style=\"color:#FF0000;font-size:14px;\">" + "<strong>Para definir sua nova senha, acesse seu aplicativo, toque em <strong>\"Redefinir Senha\"</strong>.</p>");
        }

        return EmailService.comporMensagem(parametros, template, false, false);
    }

    private void notificarRecuperacaoDeSenha(SolicitacaoDeSenha solicitacao, HttpServletRequest request, boolean web) throws ApiException {
        // The user is reloaded so its profile is known; the profile decides which template and
        // logo are used.
        Usuario usuario = this.repository.findById(solicitacao.getUsuario().getId()).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Usuário", solicitacao.getUsuario().getId().toString()));

        Map<String, String> parametros = new HashMap<>();
        String mensagem;
        File logotipo;

        Perfil perfilCliente = this.profileRepository.findById(Domains.ID_PERFIL_CLIENTE).get();

        // Customer users get the customer template and their company's logo. Every other profile
        // is resolved to a company through EmpresaService and gets the request-based template,
        // which needs the servlet request and web flag.
        if (usuario.getPerfil().getId().equals(perfilCliente.getId())) {
            Cliente cliente = this.customerRepository.findByUsuarioId(usuario.getId()).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Cliente", "{ Usuário " + usuario.getId().toString() + " }"));
            mensagem = this.comporTemplateEmailRedefinirSenha(cliente, solicitacao, parametros);
            logotipo = this.obterLogotipoDaEmpresa(solicitacao, cliente.getEmpresa());
        } else {
            Empresa empresa = this.companyService.obterPorUsuario(usuario);
            mensagem = this.comporTemplateEmailRedefinirSenha(empresa, solicitacao, parametros, request, web);
            logotipo = this.obterLogotipoDaEmpresa(solicitacao, empresa);
        }
        // The map was filled by the template method above, so composing must come before sending;
        // the last two file arguments are left null.
        this.enviarEmailDeNotificacao(parametros, ASSUNTO_RECUPERACAO_SENHA, mensagem, logotipo, null, null);
    }

    private void notificarRecuperacaoDeSenha(SolicitacaoDeSenha solicitacao, Cliente cliente, boolean solicitacaoWeb) throws ApiException {
        Map<String, String> parametros = new HashMap<>();

        // Fills the same placeholders as the Cliente template overload but chooses between a store
        // link and a code itself.
        Empresa empresa = cliente.getEmpresa();
        parametros.put("empresaNomeAbreviado", empresa.getNomeAbreviado());
        parametros.put("usuarioNome", StringUtil.getFirstName(cliente.getNome()));
        parametros.put("codigoAtivacao", solicitacao.getNumeroAutenticacao().toString());
        parametros.put("logoEmpresa", empresa.getLogotipo());
        parametros.put("empresaNomeFantasia", empresa.getNomeFantasia());
        parametros.put("empresaEndereco", empresa.getEndereco());
        parametros.put("emailUsuario", solicitacao.getUsuario().getLogin());

        StringBuilder template = new StringBuilder();

        if (solicitacaoWeb) {
            // The web link uses the company's store URL instead of the current request URL; the
            // path is built the same way as in the company template.
            parametros.put("linkAtivacao", String.format("%s/auth/%s/%s/reset-password", cliente.getEmpresa().getUrlStore(), solicitacao.getUsuario().getId(), solicitacao.getNumeroAutenticacao()));
            template.append("<h1>{usuarioNome} redefina sua senha!</h1>" + "<h4>Você solicitou a recuperação de sua senha de acesso. Lembre-se, sua nova senha deve ser definida em 24 horas. Para definir sua nova senha clique no link abaixo: </h4>" + "<p><strong>{linkAtivacao}</strong></p>");
        } else {
            template.append("<h1>{usuarioNome} redefina sua senha!</h1>" + "<h4>Você solicitou a recuperação de sua senha de acesso. Lembre-se, sua nova senha deve ser definida em 24 horas. Este é o seu código para definir sua nova conta:</h4>" + "<h1 style=\"padding-top:25px;padding-bottom:25px;\">{codigoAtivacao}</h1>" + "<p style=\"color:#FF0000;font-size:14px;\">" + "<strong>Para definir sua nova senha, acesse seu aplicativo, abra o menu principal, " + "clique em \"Redefinir Senha\" inserindo o código acima.</strong>" + "</p>");
        }

        String mensagem = EmailService.comporMensagem(parametros, template, false, false);
        File logotipo = this.obterLogotipoDaEmpresa(solicitacao, cliente.getEmpresa());

        this.enviarEmailDeNotificacao(parametros, ASSUNTO_RECUPERACAO_SENHA, mensagem, logotipo, null, null);
    }

    private File obterLogotipoDaEmpresa(SolicitacaoDeSenha request, Empresa company) throws ApiException {
        File logotipo = null;

        // A company with a non-blank logo name gets that logo file from EmpresaService. Otherwise
        // logo.jpg from the file service root path is used.
        if (StringUtil.isNotBlank(company.getLogotipo())) {
            logotipo = this.companyService.obterArquivoDoLogotipo(company, false);
        } else {
            logotipo = this.fileService.getFile(this.fileService.getRootPath().concat(File.separator).concat("logo.jpg"));
        }
        return logotipo;
    }

    private void validate(Usuario user) throws ApiException {
        // Checks run in order and the first failure throws, so a user missing both name and login
        // is reported only for the name.
        if (!NullUtil.isNotNull(user)) {
            throw new ApiException("msg.erro.001", "Usuário");
        }

        if (StringUtil.isBlank(user.getNome())) {
            throw new ApiException("msg.erro.001", "Nome");
        }

        if (StringUtil.isBlank(user.getLogin())) {
            throw new ApiException("msg.erro.001", "Login");
        }

        // Password rules apply only when a password or its confirmation is supplied; then both
        // must be present and equal. On update this lets a blank pair keep the stored password.
        if (!StringUtil.isBlank(user.getSenha()) || !StringUtil.isBlank(user.getConfirmacaoSenha())) {
            if (StringUtil.isBlank(user.getSenha())) {
                throw new ApiException("msg.erro.001", "Senha");
            }

            if (StringUtil.isBlank(user.getConfirmacaoSenha())) {
                throw new ApiException("msg.erro.001", "Confirmação da Senha");
            }

            if (!user.getSenha().equals(user.getConfirmacaoSenha())) {
                throw new ApiException("msg.erro.004");
            }
        }

        // Updates call the count queries with the user id as an extra argument. Any count of 1 or
        // more rejects the login, and a non-blank phone is checked the same way.
        if (NullUtil.isNotNullOrZero(user.getId())) {
            if (this.repository.countByLoginAndPerfil(user.getId(), user.getPerfil().getId(), user.getLogin()) >= 1) {
                throw new ApiException("erro.entidade.existente.m", "Vendedor(a)");
            }

            if (StringUtil.isNotBlank(user.getTelefone())) {
                if (this.repository.countByTelefone(user.getId(), user.getTelefone(), user.getPerfil().getId()) >= 1) {
                    throw new ApiException("erro.entidade.existente.m", "Telefone do Vendedor(a))");
                }
            }
        } else {
            // For new users a non-blank phone already used in the same profile is rejected first,
            // then the login within the profile.
            if (StringUtil.isNotBlank(user.getTelefone())) {
                if (this.repository.countByTelefone(user.getTelefone(), user.getPerfil().getId()) > 0) {
                    throw new ApiException("erro.entidade.existente.m", "Telefone do Vendedor(a))");
                }
            }

            if (this.repository.countByLoginAndPerfil(user.getPerfil().getId(), user.getLogin()) >= 1) {
                throw new ApiException("erro.entidade.existente.m", "Vendedor(a)");
            }
        }
    }

    private void validarRecuperacaoSenha(String login) throws ApiException {
        // Blank logins fail first. Numeric logins pass without the email check, so a phone number
        // is accepted while a plain name such as "ana" fails as an invalid email.
        if (StringUtil.isBlank(login)) {
            throw new ApiException("msg.erro.001", "E-mail");
        }

        if (!StringUtil.isNumericString(login)) {
            if (!StringUtil.emailValido(login)) {
                throw new ApiException("msg.erro.002", "E-mail");
            }
        }
    }

    private void validarRedefinicaoDaSenha(SolicitacaoDeSenha solicitacaoRedefinicao, SolicitacaoDeSenha solicitacaoAtual) throws ApiException {
        // The login is checked as an email only when the incoming request has no phone.
        // redefinePassword fills the phone for numeric logins, so those skip this block.
        if (StringUtil.isBlank(solicitacaoRedefinicao.getUsuario().getTelefone())) {
            if (StringUtil.isBlank(solicitacaoRedefinicao.getUsuario().getLogin())) {
                throw new ApiException("msg.erro.001", "E-mail");
            }

            if (!StringUtil.emailValido(solicitacaoRedefinicao.getUsuario().getLogin())) {
                throw new ApiException("msg.erro.002", "E-mail");
            }
        }

        // A null or zero number is reported as missing before it is compared with the stored
        // request's number.
        if (NullUtil.isNullOrZero(solicitacaoRedefinicao.getNumeroAutenticacao())) {
            throw new ApiException("msg.erro.001", "Número de Autenticação");
        }

        // The incoming number must equal the stored one; a mismatch raises a different error than
        // a missing number.
        if (!solicitacaoRedefinicao.getNumeroAutenticacao().equals(solicitacaoAtual.getNumeroAutenticacao())) {
            throw new ApiException("msg.erro.032");
        }

        if (StringUtil.isBlank(solicitacaoRedefinicao.getUsuario().getSenha())) {
            throw new ApiException("msg.erro.001", "Nova Senha");
        }

        if (StringUtil.isBlank(solicitacaoRedefinicao.getUsuario().getConfirmacaoSenha())) {
            throw new ApiException("msg.erro.001", "Confirme a Senha");
        }

        if (!solicitacaoRedefinicao.getUsuario().getSenha().equals(solicitacaoRedefinicao.getUsuario().getConfirmacaoSenha())) {
            throw new ApiException("msg.erro.004");
        }

        // Passwords shorter than 8 characters are rejected, so a 7-character password fails and an
        // 8-character one passes.
        if (StringUtil.isBlank(solicitacaoRedefinicao.getUsuario().getSenha()) || solicitacaoRedefinicao.getUsuario().getSenha().length() < 8) {
            throw new ApiException("msg.erro.005");
        }

        // The request expires once the helper reports 24 or more hours between its stored time and
        // now. At 23 hours it still passes; at 24 it is refused.
        if (DateUtil.calcularDiferencaEntreDatasEmHoras(solicitacaoAtual.getDataHoraSolicitacao(), new Date()) >= 24) {
            throw new ApiException("msg.erro.033");
        }
    }
}
