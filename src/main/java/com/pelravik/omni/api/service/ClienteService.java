/*
 * Manages customer accounts for each company: creating, editing, saving and deleting customers,
 * plus activation by emailed code, reactivation, inactivation with a cancellation record and lock
 * toggles. It also syncs delivery addresses, runs paged searches, imports customers from the PDV
 * and checks the online-payment confirmation code. Activation works in steps:
 * requestActivationAccount or requestAccountReactivation stores an open SolicitacaoDeAtivacao with
 * a random code, a notify method emails that code, and activateAccount closes the request and sets
 * the customer active when the code matches. On creation, the user row is saved before the
 * customer that references it, and the addresses are saved last.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.domain.Domains;
import com.pelravik.omni.api.enumeration.TipoPessoa;
import com.pelravik.omni.api.enumeration.ValorConfiguracaoBooleano;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.CancelamentoDaConta;
import com.pelravik.omni.api.model.entity.CartaoDoCliente;
import com.pelravik.omni.api.model.entity.Cliente;
import com.pelravik.omni.api.model.entity.Empresa;
import com.pelravik.omni.api.model.entity.EmpresaConfiguracao;
import com.pelravik.omni.api.model.entity.EnderecoDeEntrega;
import com.pelravik.omni.api.model.entity.Municipio;
import com.pelravik.omni.api.model.entity.Perfil;
import com.pelravik.omni.api.model.entity.SolicitacaoDeAtivacao;
import com.pelravik.omni.api.model.entity.SolicitacaoDePagamento;
import com.pelravik.omni.api.model.entity.Token;
import com.pelravik.omni.api.model.entity.Usuario;
import com.pelravik.omni.api.model.entity.dto.ClienteDto;
import com.pelravik.omni.api.model.projection.UsuarioView;
import com.pelravik.omni.api.model.specification.builder.ClienteSpecificationBuilder;
import com.pelravik.omni.api.repository.CancelamentoDaContaRepository;
import com.pelravik.omni.api.repository.CartaoDoClienteRepository;
import com.pelravik.omni.api.repository.ClienteRepository;
import com.pelravik.omni.api.repository.EmpresaRepository;
import com.pelravik.omni.api.repository.EnderecoDeEntregaRepository;
import com.pelravik.omni.api.repository.MunicipioRepository;
import com.pelravik.omni.api.repository.PerfilRepository;
import com.pelravik.omni.api.repository.SolicitacaoDeAtivacaoRepository;
import com.pelravik.omni.api.repository.SolicitacaoDePagamentoRepository;
import com.pelravik.omni.api.repository.UsuarioRepository;
import com.pelravik.omni.api.service.impl.BaseCrudService;
import com.pelravik.omni.api.util.CriteriaUtil;
import com.pelravik.omni.api.util.CryptUtil;
import com.pelravik.omni.api.util.DateUtil;
import com.pelravik.omni.api.util.NullUtil;
import com.pelravik.omni.api.util.NumberUtil;
import com.pelravik.omni.api.util.StringUtil;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.transaction.Transactional;

import org.hibernate.Hibernate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Spring service whose collaborators are all field-injected; findAll, findById, delete, filter,
 * save and validate implement the BaseCrudService contract for Cliente keyed by Long.
 */
@Service
public class ClienteService implements BaseCrudService<Cliente, Long> {

    /**
     * Hashes every password before it is stored, so the raw value in the incoming Usuario is
     * replaced by its BCrypt hash in each create, edit and save path.
     */
    @Autowired
    private BCryptPasswordEncoder encoder;
    @Autowired
    private ClienteRepository repository;
    @Autowired
    private CancelamentoDaContaRepository accountCancelmentRepository;
    @Autowired
    private SolicitacaoDeAtivacaoRepository activationRequestRepository;
    @Autowired
    private MunicipioRepository cityRepository;
    @Autowired
    private EmpresaRepository companyRepository;
    @Autowired
    private CartaoDoClienteRepository customerCardRepository;
    @Autowired
    private EnderecoDeEntregaRepository deliveryAddressRepository;
    @Autowired
    private PerfilRepository profileRepository;
    @Autowired
    private UsuarioRepository userRepository;
    /**
     * Used only by getCompanyLogo to fetch the company's configured logo file.
     */
    @Autowired
    private EmpresaService companyService;
    @Autowired
    private EmpresaConfiguracaoService companyConfigService;
    /**
     * Stores the FCM token given to the four-argument createCustomerAccount, linked to the company
     * and the new user's id.
     */
    @Autowired
    private TokenService fcmTokenService;
    /**
     * Resolves the logo and app-store badge files that are attached to notification emails.
     */
    @Autowired
    private FileService fileService;
    /**
     * Read only by validateOnlinePaymentConfirmationCode to find the customer's open payment
     * request.
     */
    @Autowired
    private SolicitacaoDePagamentoRepository requestPaymentRepository;
    /**
     * Sends the composed HTML notification emails with their attached images.
     */
    @Autowired
    private UsuarioService userService;

    /**
     * Email subject passed by notifyActivationAccount and notifyNewActivationAccount; the
     * reactivation email uses the constant below.
     */
    private static final String ACTIVATION_ACCOUNT_SUBJECT = "Ativa\u00e7\u00e3o de Conta";
    private static final String REACTIVATION_ACCOUNT_SUBJECT = "Reativa\u00e7\u00e3o de Conta";

    /**
     * Never returns false. It either returns true after activating the customer or throws
     * msg.erro.023 when there is no open request for this login and company, or when the code
     * differs. numeroAutenticacao must be non-null because equals is called on it.
     */
    @Transactional
    public boolean activateAccount(Long empresaId, String email, Integer numeroAutenticacao) throws ApiException {
        SolicitacaoDeAtivacao solicitacao = getNewAccountActivationRequest(empresaId, email);

        // Integer.equals compares values, so a typed 4821 matches a stored 4821 even when they are
        // different boxed instances.
        if (NullUtil.isNotNull(solicitacao) && numeroAutenticacao.equals(solicitacao.getNumeroAutenticacao())) {
            // Closing the request means a later call to getNewAccountActivationRequest for this
            // login no longer finds it, so the same code cannot activate the account twice.
            solicitacao.setEncerrada(true);
            activationRequestRepository.save(solicitacao);

            Cliente cliente = repository.findByUsuarioLoginAndEmpresaId(email, empresaId)
                    .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Cliente", email));

            Empresa empresa = companyRepository.findById(empresaId)
                    .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Empresa", empresaId.toString()));

            cliente.setAtivo(true);
            // The update timestamp is computed in the company's own time zone (fusoHorario), as in
            // the other account-changing methods here.
            cliente.setDataHoraAtualizacao(DateUtil.setTimeByTimezone(empresa.getFusoHorario()));
            repository.save(cliente);

            return true;
        }

        throw new ApiException("msg.erro.023");
    }

    /**
     * Flips the lock flag on the projection and then writes the flipped value through a dedicated
     * repository update instead of saving an entity. For example, a stored true becomes false and
     * false is sent to toggleUserLocking. An unknown customer id throws not-found.
     */
    @Transactional
    public void changeStatusLockIn(Long customerId) throws ApiException {
        UsuarioView user = repository.findByUserCustomerId(customerId)
                .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Cliente", customerId.toString()));

        user.setBloqueado(!user.getBloqueado());

        userRepository.toggleUserLocking(user.getId(), user.getBloqueado());
    }

    /**
     * Inverts the customer's online-payment block flag and saves it; each call toggles the value,
     * so two calls restore the original state.
     */
    @Transactional
    public void changeOnlinePaymentReceivementStatus(Long customerId) throws ApiException {
        Cliente customer = repository.findById(customerId)
                .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Cliente", customerId.toString()));

        customer.setPagamentoOnlineBloqueado(!customer.getPagamentoOnlineBloqueado());

        repository.save(customer);
    }

    /**
     * Verifica se usuário está cadastrado.
     *
     * @param email
     * @param empresaId
     * @return true - se estiver cadastrado. false - não estiver cadastrado.
     *
     */
    public boolean hasRegistredCustomer(String email, Long empresaId) {
        // A login registered under a different company does not count; only the pair of login and
        // empresaId is matched.
        return repository.findByUsuarioLoginAndEmpresaId(email, empresaId).orElse(null) != null;
    }

    /**
     * Verifica se usuário possui alguma solicitação de ativação em aberto.
     *
     * @param email
     * @param empresaId
     * @return true - se possuir. false - não possuir.
     *
     */
    public boolean customerHasActiveActivationRequest(String email, Long empresaId) throws ApiException {
        // A non-null open request means the login is waiting for activation, and
        // validateAccountCreate uses this to reject a second sign-up with msg.confirm.003.
        SolicitacaoDeAtivacao solicitacao = getNewAccountActivationRequest(empresaId, email);

        return solicitacao != null;
    }

    /**
     * *
     * Cria o cadastro de um cliente.
     *
     * @param cliente objeto contendo os dados do cliente.
     * @param empresaId código da empresa, passado no uso da api.
     * @param cadastroWeb
     * @return
     * @throws ApiException
     *
     */
    @Deprecated
    @Transactional
    public Cliente createCustomerAccount(Cliente cliente, Long empresaId, boolean cadastroWeb) throws ApiException {

        // Runs before any value is changed, because the password checks compare the raw password
        // and confirmation, which are replaced by the hash further down.
        validateAccountCreate(cliente, empresaId);

        // The configuration is compared as a string with ValorConfiguracaoBooleano.FALSE; only on
        // a match is the customer made active at once, otherwise ativo keeps whatever value the
        // payload carried.
        EmpresaConfiguracao configAtivacaoObrigatoria = companyConfigService.findByEmpresaIdAndName(empresaId, "config-ativacao-conta-obrigatorio");
        Empresa empresa = companyRepository.findById(empresaId).get();
        // Requires at least one delivery address: iterator().next() throws NoSuchElementException
        // on an empty set, and only the first element the set yields is saved.
        EnderecoDeEntrega endereco = cliente.getEnderecosDeEntrega().iterator().next();
        endereco.setCep(StringUtil.removerMascara(endereco.getCep()));
        // The city is re-read by its IBGE id so that the address links to the stored Municipio;
        // Optional.get throws if that id is unknown.
        Municipio municipio = cityRepository.findByIbgeId(endereco.getMunicipio().getIbgeId()).get();
        cliente.setEmpresa(empresa);
        cliente.setTelefone(StringUtil.removerMascara(cliente.getTelefone()));
        cliente.setCpf(StringUtil.removerMascara(cliente.getCpf()));
        // The raw password is overwritten with its BCrypt hash; the user also takes the customer's
        // name and unmasked phone.
        cliente.getUsuario().setSenha(encoder.encode(cliente.getUsuario().getSenha()));
        cliente.getUsuario().setNome(cliente.getNome());// atribui o nome do cliente ao usuário
        cliente.getUsuario().setTelefone(StringUtil.removerMascara(cliente.getTelefone()));// telefone
        cliente.setDataCadastro(DateUtil.setTimeByTimezone(empresa.getFusoHorario()));
        cliente.setDataHoraAtualizacao(cliente.getDataCadastro());
        cliente.setPagamentoOnlineBloqueado(false);// define o valor booleano
        if (configAtivacaoObrigatoria.getValor().equals(ValorConfiguracaoBooleano.FALSE.getValor())) {
            cliente.setAtivo(Boolean.TRUE);
        }
        endereco.setCliente(cliente);
        endereco.setExcluido(false);
        endereco.setMunicipio(municipio);
        cliente.getUsuario().setDemonstracao(false);
        // atribui o perfil ao usuário
        cliente.getUsuario().setPerfil(profileRepository.findById(Domains.ID_PERFIL_CLIENTE).get());
        // Order matters: the user is saved first so the customer references a persisted user, then
        // the customer, then the address that points to the customer.
        userRepository.save(cliente.getUsuario());// cria o usuário
        repository.save(cliente);// cria o cliente
        deliveryAddressRepository.save(endereco);

        return cliente;
    }

    /**
     * *
     * Cria o cadastro de um cliente, ativando-o quando a ativação da conta não
     * for obrigatória, e registra o token FCM informado.
     *
     * @param cliente objeto contendo os dados do cliente.
     * @param empresaId código da empresa, passado no uso da api.
     * @param cadastroWeb
     * @param fcmToken
     * @return
     * @throws ApiException
     *
     */
    @Transactional
    public Cliente createCustomerAccount(Cliente cliente, Long empresaId, boolean cadastroWeb, String fcmToken) throws ApiException {

        // Same validation as the deprecated overload: name with a space, valid e-mail, phone,
        // matching passwords of at least 8 characters, and no existing customer or open request
        // for the login.
        validateAccountCreate(cliente, empresaId);

        EmpresaConfiguracao configAtivacaoObrigatoria = companyConfigService.findByEmpresaIdAndName(empresaId, "config-ativacao-conta-obrigatorio");
        // An unknown company does not throw here; the method skips all work and returns null
        // instead, so callers must handle a null result.
        Empresa empresa = companyRepository.findById(empresaId).orElse(null);

        if (NullUtil.isNotNull(empresa)) {
            // Capitalizes the text fields of every address in the payload, although only one
            // address is persisted below.
            cliente.getEnderecosDeEntrega().forEach(endereco -> {
                endereco.setBairro(StringUtil.capitalizar(endereco.getBairro()));
                endereco.setComplemento(StringUtil.capitalizar(endereco.getComplemento()));
                endereco.setDescricao(StringUtil.capitalizar(endereco.getDescricao()));
                endereco.setLogradouro(StringUtil.capitalizar(endereco.getLogradouro()));
                endereco.setPontoDeReferencia(StringUtil.capitalizar(endereco.getPontoDeReferencia()));
            });

            // Placeholders used when the payload has no address; in that case nothing is linked or
            // saved for the address, and the customer is still created.
            EnderecoDeEntrega endereco = new EnderecoDeEntrega();
            Municipio municipio = new Municipio();

            if (!CollectionUtils.isEmpty(cliente.getEnderecosDeEntrega())) {
                endereco = cliente.getEnderecosDeEntrega().iterator().next();
                endereco.setCep(StringUtil.removerMascara(endereco.getCep()));
                // Only the first address from the set is kept, with its CEP unmasked and its city
                // resolved by IBGE id; an unknown IBGE id makes Optional.get throw.
                municipio = cityRepository.findByIbgeId(endereco.getMunicipio().getIbgeId()).get();
            }

            // The name is capitalized before it is copied to the user, so the customer and the
            // user store the same form.
            cliente.setNome(StringUtil.capitalizar(cliente.getNome()));
            cliente.setEmpresa(empresa);
            cliente.setTelefone(StringUtil.removerMascara(cliente.getTelefone()));
            cliente.getUsuario().setSenha(encoder.encode(cliente.getUsuario().getSenha()));
            cliente.getUsuario().setNome(cliente.getNome());
            cliente.getUsuario().setTelefone(StringUtil.removerMascara(cliente.getTelefone()));
            cliente.setDataCadastro(DateUtil.setTimeByTimezone(empresa.getFusoHorario()));
            cliente.setDataHoraAtualizacao(cliente.getDataCadastro());
            cliente.setPagamentoOnlineBloqueado(false);//define o valor booleano
            // Accounts created through this path are always registered as TipoPessoa.FISICA.
            cliente.setTipoPessoa(TipoPessoa.FISICA);

            // Same switch as the deprecated overload: the account starts active only when
            // mandatory activation is configured as false.
            if (configAtivacaoObrigatoria.getValor().equals(ValorConfiguracaoBooleano.FALSE.getValor())) {
                cliente.setAtivo(Boolean.TRUE);
            }

            if (!CollectionUtils.isEmpty(cliente.getEnderecosDeEntrega())) {
                endereco.setCliente(cliente);
                endereco.setExcluido(false);
                endereco.setMunicipio(municipio);
            }

            cliente.getUsuario().setDemonstracao(false);
            // atribui o perfil ao usuário
            cliente.getUsuario().setPerfil(profileRepository.findById(Domains.ID_PERFIL_CLIENTE).get());
            // The user is saved before the customer so the customer refers to a persisted user;
            // the address is saved only after the customer.
            userRepository.save(cliente.getUsuario());
            repository.save(cliente);

            if (!CollectionUtils.isEmpty(cliente.getEnderecosDeEntrega())) {
                deliveryAddressRepository.save(endereco);
            }

            // The token is built from the user's id after the user has been saved, together with
            // the company and the fcmToken string as received.
            fcmTokenService.save(new Token(empresa, cliente.getUsuario().getId(), fcmToken));

            return cliente;
        }

        return null;
    }

    /**
     * Flow: find the customer by unmasked login, close any open request, create a new request with
     * a fresh code, then email it. Any failure while sending is rethrown as ApiException
     * erro.api.padrao carrying the original message.
     */
    @Transactional
    public void createNewActivationRequest(Long empresaId, String email, boolean origemWeb) throws ApiException {
        Cliente cliente = repository.findByUsuarioLoginAndEmpresaId(StringUtil.removerMascara(email), empresaId)
                .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Cliente", email));

        // Closing the earlier open request first means the old code no longer counts as open once
        // the new request is saved.
        commitCustomerAccountActivation(cliente);

        SolicitacaoDeAtivacao solicitacao = requestActivationAccount(cliente);

        try {
            // notifyNewActivationAccount declares the broad Exception, so this wrapper is what
            // turns every email failure into an ApiException.
            notifyNewActivationAccount(solicitacao, origemWeb);
        } catch (Exception e) {
            throw new ApiException("erro.api.padrao", e.getMessage());
        }
    }

    /**
     * Updates only name, birth date, phone and update time on the stored entity; other payload
     * fields are ignored. Returns true or throws.
     */
    @Transactional
    public boolean edit(Cliente cliente, Long empresaId) throws ApiException {
        // Requires that a customer with this login already exists in the company; the password
        // pair is checked only when both fields are filled.
        validarManutencaoDaConta(cliente, empresaId);

        Cliente edicao = repository.findById(cliente.getId())
                .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Cliente", cliente.getId().toString()));

        edicao.setNome(cliente.getNome());
        edicao.setDataNascimento(cliente.getDataNascimento());
        Empresa empresa = companyRepository.findById(empresaId)
                .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Empresa", empresaId.toString()));
        edicao.setDataHoraAtualizacao(DateUtil.setTimeByTimezone(empresa.getFusoHorario()));
        edicao.setTelefone(StringUtil.removerMascara(cliente.getTelefone()));

        // A blank password means keep the current one; only a non-blank value is hashed and saved
        // on the stored user.
        if (StringUtil.isNotBlank(cliente.getUsuario().getSenha())) {
            edicao.getUsuario().setSenha(encoder.encode(cliente.getUsuario().getSenha()));
            userRepository.save(edicao.getUsuario());
        }

        repository.save(edicao);// altera o cliente

        return true;
    }

    /**
     * Unknown ids are skipped silently. Every found customer gets a new open request with a new
     * code and the app-style email (code only, no link); existing open requests are left as they
     * are.
     */
    public void sendEmailListToAccountActivation(List<Long> clientesId) throws ApiException {
        for (Long clienteId : clientesId) {
            Cliente cliente = repository.findById(clienteId).orElse(null);

            if (NullUtil.isNull(cliente)) {
                continue;
            } else {
                notifyActivationAccount(requestActivationAccount(cliente), false);
            }
        }
    }

    /**
     * Only inactive customers can be deleted; an active one throws msg.erro.037 with its name and
     * login. The customer row is removed before its user row.
     */
    @Override
    @Transactional
    public void delete(Long id) throws ApiException {
        Cliente cliente = repository.findById(id)
                .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Cliente", id.toString()));

        if (cliente.getAtivo()) {
            throw new ApiException("msg.erro.037", cliente.getNome(), cliente.getUsuario().getLogin());
        }

        repository.deleteById(cliente.getId());
        userRepository.deleteById(cliente.getUsuario().getId());
    }

    @Override
    public List<Cliente> findAll(Long empresaId) throws ApiException {
        // Returns every customer of the company, ordered by name.
        return repository.findByEmpresaIdOrderByNome(empresaId);
    }

    /**
     * One DTO per customer, in name order, but only dataCadastro is filled; every other DTO field
     * keeps its default.
     */
    public List<ClienteDto> findAllDto(Long empresaId) throws ApiException {
        List<ClienteDto> clientes = new ArrayList<>();

        for (Cliente cliente : repository.findByEmpresaIdOrderByNome(empresaId)) {
            ClienteDto dto = new ClienteDto();
            dto.setDataCadastro(cliente.getDataCadastro());
            clientes.add(dto);
        }

        return clientes;
    }

    /**
     * The matching rule for searchTerm is defined entirely by the repository query.
     */
    public List<Cliente> findByCompanyAndName(Long companyId, String searchTerm) {
        return repository.findByEmpresaIdAndNome(companyId, searchTerm);
    }

    /**
     * *
     * Localiza o cliente pelo identificador passado.
     *
     * @param id identificador
     * @return Cliente encontrado.
     * @throws ApiException
     */
    @Override
    public Cliente findById(Long id) throws ApiException {
        // Addresses flagged as excluded are dropped from the returned customer: stored addresses 1
        // (active) and 2 (excluded) yield a set holding only 1. An empty or null set is left
        // unchanged.
        Cliente customer = repository.findById(id)
                .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Cliente", id.toString()));

        if (!CollectionUtils.isEmpty(customer.getEnderecosDeEntrega())) {
            customer.setEnderecosDeEntrega(customer.getEnderecosDeEntrega()
                    .stream()
                    .filter(address -> !address.getExcluido())
                    .collect(Collectors.toSet()));
        }

        return customer;
    }

    /**
     * Requires customer, company and reason on the cancellation. It loads the customer, marks it
     * inactive with a timestamp in the company's time zone, then saves the cancellation linked to
     * the loaded customer and company.
     */
    @Transactional
    public void inactivateUserAccount(CancelamentoDaConta cancelamento, Long empresaId) throws ApiException {
        validateAccountInactivation(cancelamento);

        // The customer is reloaded by the id carried in the cancellation, so only that id from the
        // payload's customer is used.
        Cliente cliente = repository.findById(cancelamento.getCliente().getId())
                .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Cliente", cancelamento.getCliente().getId().toString()));

        Empresa empresa = companyRepository.findById(empresaId)
                .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Empresa", empresaId.toString()));

        cliente.setDataHoraAtualizacao(DateUtil.setTimeByTimezone(empresa.getFusoHorario()));
        cliente.setAtivo(false);

        repository.save(cliente);

        cancelamento.setCliente(cliente);
        // This second company lookup cannot be empty, because the same id was already found above
        // or the method would have thrown.
        cancelamento.setEmpresa(companyRepository.findById(empresaId).get());

        if (NullUtil.isNull(cancelamento.getCliente())) {
            throw new ApiException("erro.entidade.nao.encontrado", cancelamento.getCliente().getId().toString());
        }

        accountCancelmentRepository.save(cancelamento);
    }

    /**
     * *
     * Localiza o cliente pelo login e empresa.
     *
     * @param email Login.
     * @param empresaId Empresa
     * @return Cliente encontrado.
     * @throws ApiException
     */
    public Cliente get(String email, Long empresaId) throws ApiException {
        // Same excluded-address filtering as findById, but the customer is looked up by login
        // within the company.
        Cliente customer = repository.findByUsuarioLoginAndEmpresaId(email, empresaId)
                .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Cliente", email));

        if (!CollectionUtils.isEmpty(customer.getEnderecosDeEntrega())) {
            customer.setEnderecosDeEntrega(customer.getEnderecosDeEntrega()
                    .stream()
                    .filter(address -> !address.getExcluido())
                    .collect(Collectors.toSet()));
        }

        return customer;
    }

    /**
     * The cutoff is derived by DateUtil from the server's current date (LocalDate.now(), not the
     * company time zone) and 90; the repository query decides which customers fall before it.
     */
    public List<Cliente> getCustomersDoesntBuySince90Days(Long empresaId) {
        return repository.findClientesQueNaoCompramA90Dias(
                DateUtil.obterDiferencaEmDias(LocalDate.now(), 90), empresaId
        );
    }

    /**
     * Unlike the other list queries, this one has no company filter and covers customers of every
     * company, with a cutoff derived from today and 30.
     */
    public List<Cliente> getInactiveAccountsLast30days() {
        return repository.findContasInativasNosUltimos30Dias(
                DateUtil.obterDiferencaEmDias(LocalDate.now(), 30)
        );
    }

    /**
     * The meaning of inactive is defined by the repository query, limited to the given company.
     */
    public List<Cliente> getInactiveCustomers(Long empresaId) throws ApiException {
        return repository.findClientesInativos(empresaId);
    }

    /**
     * Callers put the company's logotipo under logoEmpresa; when it is non-blank the logo comes
     * from companyService, otherwise from a logo.jpg file under the company's directory returned
     * by fileService.
     */
    File getCompanyLogo(Empresa empresa, Map<String, String> parametros) throws ApiException {
        File logotipo = null;

        if (StringUtil.isNotBlank(parametros.get("logoEmpresa"))) {
            logotipo = companyService.obterArquivoDoLogotipo(empresa, false);
        } else {
            logotipo = fileService.getFile(fileService.getCompanyPath(empresa.getId().toString(), null, true).concat(File.separator).concat("logo.jpg"));
        }

        return logotipo;
    }

    public ClienteDto findByLogin(String login, Long empresaId) throws ApiException {
        if (login.contains(":")) {
            login = login.split(":")[0];
        }

        Cliente cliente = repository.findByLoginAndEmpresaId(login, empresaId)
                .orElseThrow(() -> new ApiException("erro.autenticacao.usuario.nao.encontrado"));

        return parseToDto(cliente);
    }

    /**
     * *
     * Recupera a solicitação de ativação em aberto.
     *
     * @param empresaId
     * @param email
     * @return Solicitação em aberto
     * @throws ApiException
     */
    public SolicitacaoDeAtivacao getNewAccountActivationRequest(Long empresaId, String email) throws ApiException {
        // Callers in this class treat a null result as "no open request", so this method returns
        // the repository value without wrapping it.
        return activationRequestRepository.findSolicitacaoDeAtivacaoConta(empresaId, email);
    }

    /**
     * Recupera os cartões de crédito do cliente.
     *
     * @param clienteId identificador.
     * @return lista de cartões.
     *
     */
    public List<CartaoDoCliente> listCustomerCards(Long clienteId) {
        // Only cards not flagged as excluded are returned, each with its number passed through
        // CryptUtil.shuffleCreditCardNumber before it leaves the service.
        List<CartaoDoCliente> customerCards = customerCardRepository.findByClienteIdAndExcluidoIsFalse(clienteId);

        customerCards.forEach(card
                -> card.setNumeroCartao(CryptUtil.shuffleCreditCardNumber(card.getNumeroCartao())));

        return customerCards;
    }

    /**
     * *
     * Solicita a reativação da conta do cliente.
     * @param empresaId
     *
     * @param clienteId identificador
     * @throws ApiException
     */
    @Transactional
    public void requestAccountReactivation(Long empresaId, Long clienteId) throws ApiException {
        // Both the customer and the company must exist, and the customer must belong to that
        // company, otherwise erro.usuario.nao.vinculado names the customer and the company.
        Cliente cliente = repository.findById(clienteId)
                .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Cliente", clienteId.toString()));

        Empresa empresa = companyRepository.findById(empresaId)
                .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Empresa", empresaId.toString()));

        if (!cliente.getEmpresa().getId().equals(empresaId)) {
            throw new ApiException("erro.usuario.nao.vinculado", cliente.getNome(), empresa.getNomeFantasia());
        }

        SolicitacaoDeAtivacao solicitacaoAtual = activationRequestRepository.findSolicitacaoDeAtivacaoConta(empresaId, cliente.getUsuario().getLogin());

        // An open request is closed before the new one is created, and its timestamp is moved to
        // now in the company's time zone.
        if (NullUtil.isNotNull(solicitacaoAtual)) {
            solicitacaoAtual.setEncerrada(true);
            solicitacaoAtual.setDataHoraSolicitacao(DateUtil.setTimeByTimezone(empresa.getFusoHorario()));
            activationRequestRepository.save(solicitacaoAtual);
        }

        // The new request gets a fresh 4-digit code, the customer's company and a time in the
        // company's zone; it is saved before the email is sent, so the emailed code is already
        // stored.
        SolicitacaoDeAtivacao solicitacao = new SolicitacaoDeAtivacao();

        solicitacao.setDataHoraSolicitacao(DateUtil.setTimeByTimezone(empresa.getFusoHorario()));
        solicitacao.setEmpresa(cliente.getEmpresa());
        solicitacao.setEncerrada(false);
        solicitacao.setNumeroAutenticacao(NumberUtil.generateRandomNumber(4));
        solicitacao.setCliente(cliente);

        activationRequestRepository.save(solicitacao);

        notifyReactivationAccount(solicitacao);
    }

    /**
     * An empty Optional from the repository means the customer id is unknown and becomes a
     * not-found ApiException.
     */
    public Boolean checkCustomerLockIn(Long clienteId) throws ApiException {
        return repository.checkCustomerLockIn(clienteId)
                .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Cliente", clienteId.toString()));
    }

    /**
     * Hibernate.unproxy replaces a lazy Usuario proxy with the real entity, and the company is
     * reduced to an Empresa built from the id alone.
     */
    private ClienteDto parseToDto(Cliente cliente) {
        ClienteDto dto = new ClienteDto();

        dto.setId(cliente.getId());
        dto.setLogin(cliente.getUsuario().getLogin());
        dto.setNome(cliente.getNome());
        dto.setTelefone(cliente.getTelefone());
        dto.setAtivo(cliente.getAtivo());
        dto.setUsuario((Usuario) Hibernate.unproxy(cliente.getUsuario()));
        dto.setDataCadastro(cliente.getDataCadastro());
        dto.setEmpresa(new Empresa(cliente.getEmpresa().getId()));

        return dto;
    }

    /**
     * Does nothing when no open request exists. It is called from createNewActivationRequest and
     * runs inside that transaction.
     */
    @Transactional
    private void commitCustomerAccountActivation(Cliente cliente) throws ApiException {
        SolicitacaoDeAtivacao solicitacao = activationRequestRepository.findSolicitacaoDeAtivacaoConta(cliente.getEmpresa().getId(), cliente.getUsuario().getLogin());

        if (NullUtil.isNotNull(solicitacao)) {
            solicitacao.setEncerrada(true);
            activationRequestRepository.save(solicitacao);
        }
    }

    /**
     * Reduces the address set to a single address: the main one if defined, otherwise the one with
     * the highest id, otherwise an empty set. For example, with no main address and ids 5 and 9,
     * only 9 is kept.
     */
    private Cliente groupCustomerAddress(Cliente customer) {
        //Recupera o endereço principal...
        EnderecoDeEntrega address = deliveryAddressRepository.findEnderecoPrincipal(customer.getId()).orElse(null);

        //Nenhum endereço principal foi definido...
        if (NullUtil.isNull(address)) {
            List<EnderecoDeEntrega> addresses = deliveryAddressRepository.findByClienteIdOrderByIdDesc(customer.getId());

            if (!CollectionUtils.isEmpty(addresses)) {
                address = addresses.get(0);//Pega o último cadastrado.
            }
        }

        customer.setEnderecosDeEntrega(
                NullUtil.isNull(address) ? new HashSet<>() : new HashSet<>(Arrays.asList(address))
        );

        return customer;
    }

    /**
     * The map keys match the {key} placeholders in the HTML template, and
     * EmailService.comporMensagem fills them in. The web variant sends an activation link and
     * optional store badges; the app variant sends the 4-digit code.
     */
    private void notifyActivationAccount(SolicitacaoDeAtivacao solicitacao, boolean solicitacaoWeb) throws ApiException {
        Map<String, String> parametros = new HashMap<>();
        parametros.put("empresaNomeAbreviado", solicitacao.getEmpresa().getNomeAbreviado());
        parametros.put("usuarioNome", StringUtil.getFirstName(solicitacao.getCliente().getNome()));
        // String.valueOf prints the code as-is, so a null code appears as the text "null" instead
        // of throwing.
        parametros.put("codigoAtivacao", String.valueOf(solicitacao.getNumeroAutenticacao()));
        parametros.put("logoEmpresa", solicitacao.getEmpresa().getLogotipo());
        parametros.put("empresaNomeFantasia", solicitacao.getEmpresa().getNomeFantasia());
        parametros.put("empresaEndereco", solicitacao.getEmpresa().getEndereco());
        parametros.put("emailUsuario", solicitacao.getCliente().getUsuario().getLogin());

        StringBuilder template = new StringBuilder();
        boolean possuiAppAndroid = false;
        boolean possuiAppIos = false;
        File badgeGooglePlay = null;
        File badgeAppStore = null;

        if (solicitacaoWeb) {
            possuiAppAndroid = StringUtil.isNotBlank(solicitacao.getEmpresa().getUrlAppAndroid());
            possuiAppIos = StringUtil.isNotBlank(solicitacao.getEmpresa().getUrlAppIos());

            // The link has the shape urlStore/auth/companyId/customerId/accounts/activate, for
            // example <urlStore>/auth/3/7/accounts/activate for company 3 and customer 7.
            parametros.put("linkAtivacao", String.format("%s/auth/%s/%s/accounts/activate", solicitacao.getEmpresa().getUrlStore(), solicitacao.getEmpresa().getId(), solicitacao.getCliente().getId()));

            // A badge file is loaded and its store URL added only when the company has a non-blank
            // app URL; otherwise the badge stays null and is passed to the email as null.
            if (possuiAppAndroid) {
                badgeGooglePlay = fileService.getFile(fileService.getRootPath() + File.separator + "google-play-badge.png");
                parametros.put("urlGooglePlay", solicitacao.getEmpresa().getUrlAppAndroid());
            }

            if (possuiAppIos) {
                badgeAppStore = fileService.getFile(fileService.getRootPath() + File.separator + "app-store-badge.png");
                parametros.put("urlAppStore", solicitacao.getEmpresa().getUrlAppIos());
            }

            template.append("<h1>Bem-vindo {usuarioNome}!</h1>"
                    + "<h4>Complete seu cadastro ativando sua conta clicando no link abaixo:</h4>"
                    + "<p><strong>{linkAtivacao}</strong></p>");
        } else {
            template.append("<h1>Bem-vindo {usuarioNome}!</h1>"
                    + "<h4>Falta pouco para começar a fazer seus pedidos no aplicativo {empresaNomeFantasia}. Este é o seu código de ativação da conta:</h4>"
                    + "<h1 style=\"padding-top:25px;padding-bottom:25px;\">{codigoAtivacao}</h1>"
                    + "<h5 style=\"color:#555555;font-size:12px;\">Para ativar sua conta com o código fornecido, faça seu login no aplicativo, abra o menu principal, clique em \"Ativar minha conta\" e siga as instruções.</h5>");
        }

        // The two flags tell comporMensagem whether to include the Google Play and App Store
        // sections; in the app-code branch both stay false.
        String mensagem = EmailService.comporMensagem(parametros, template, possuiAppAndroid, possuiAppIos);
        File logotipo = getCompanyLogo(solicitacao.getEmpresa(), parametros);

        userService.enviarEmailDeNotificacao(parametros, ACTIVATION_ACCOUNT_SUBJECT, mensagem, logotipo, badgeGooglePlay, badgeAppStore);
    }

    /**
     * Email for a repeated activation request. The web branch also puts a link containing the
     * Base64 form of the code, written both as the href placeholder and as visible text. Failures
     * propagate as Exception and are wrapped by the caller.
     */
    private void notifyNewActivationAccount(SolicitacaoDeAtivacao solicitacao, boolean origemWeb) throws Exception {
        StringBuilder template = new StringBuilder();
        Map<String, String> parametros = new HashMap<>();

        parametros.put("empresaNomeAbreviado", solicitacao.getEmpresa().getNomeAbreviado());
        parametros.put("usuarioNome", StringUtil.getFirstName(solicitacao.getCliente().getNome()));
        // toString() is called on the code, so a null code throws here, unlike String.valueOf in
        // notifyActivationAccount.
        parametros.put("codigoAtivacao", solicitacao.getNumeroAutenticacao().toString());
        parametros.put("logoEmpresa", solicitacao.getEmpresa().getLogotipo());
        parametros.put("empresaEndereco", solicitacao.getEmpresa().getEndereco());
        parametros.put("emailUsuario", solicitacao.getCliente().getUsuario().getLogin());

        template.append("<h1>{usuarioNome} ative sua conta!</h1>"
                + "<h4>A ativação da sua conta expirou e uma nova ativação foi solicitada. Lembre-se, sua conta deve ser ativada em 24 horas. Este é o seu código de ativação da conta:</h4>"
                + "<h1 style=\"padding-top:25px;padding-bottom:25px;\">{codigoAtivacao}</h1>");

        if (origemWeb) {
            String autenticacaoCodificado = StringUtil.codificarBase64(solicitacao.getNumeroAutenticacao());
            // The link has the shape urlStore/accounts/account-activate/encoded-code, so the web
            // store receives the code through the Base64 path segment.
            String url = String.format("%s/accounts/account-activate/%s", solicitacao.getEmpresa().getUrlStore(), autenticacaoCodificado);
            parametros.put("linkAtivacao", url);

            template.append("<h5 style=\"color:#555555;font-size:12px;\">Para ativar sua conta com o código fornecido, faça seu login em nossa loja, abra o menu principal (Olá {usuarioNome}!!), clique em \"Ativar minha conta\" e siga as instruções. Caso esteja logado, clique no link abaixo:</h5>"
                    + "<a href=\"{linkAtivacao}\" target=\"_blank\">"
                    + url + "</a>");
        } else {
            template.append("<h5 style=\"color:#555555;font-size:12px;\">Para ativar sua conta com o código fornecido, faça seu login no aplicativo, abra o menu principal, clique em \"Ativar minha conta\" e siga as instruções.</h5>");
        }

        // No badges are attached on this path, so both app flags are false and both badge files
        // are null.
        String mensagem = EmailService.comporMensagem(parametros, template, false, false);
        File logotipo = getCompanyLogo(solicitacao.getEmpresa(), parametros);

        userService.enviarEmailDeNotificacao(parametros, ACTIVATION_ACCOUNT_SUBJECT, mensagem, logotipo, null, null);
    }

    /**
     * Builds an open request for the customer's company with a time in the company's zone and a
     * random code, saves it and returns it so the caller can email the same code.
     */
    @Transactional
    private SolicitacaoDeAtivacao requestActivationAccount(Cliente cliente) throws ApiException {
        SolicitacaoDeAtivacao solicitacao = new SolicitacaoDeAtivacao();

        solicitacao.setCliente(cliente);
        solicitacao.setEmpresa(cliente.getEmpresa());

        // The company is reloaded only to read its time zone; a missing company throws
        // erro.entidade.nao.encontrada before anything is saved.
        Empresa empresa = companyRepository.findById(cliente.getEmpresa().getId())
                .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Empresa", cliente.getEmpresa().getId().toString()));

        solicitacao.setDataHoraSolicitacao(DateUtil.setTimeByTimezone(empresa.getFusoHorario()));
        solicitacao.setNumeroAutenticacao(NumberUtil.generateRandomNumber(4)); //Número de autenticação aleatório de 4 dígitos
        solicitacao.setEncerrada(false);

        activationRequestRepository.save(solicitacao);

        return solicitacao;
    }

    /**
     * Single template with no link and no store badges, sent with REACTIVATION_ACCOUNT_SUBJECT;
     * the code placeholder shows the request's new 4-digit code.
     */
    private void notifyReactivationAccount(SolicitacaoDeAtivacao solicitacao) throws ApiException {
        StringBuilder template = new StringBuilder();
        Map<String, String> parametros = new HashMap<>();

        parametros.put("empresaNomeAbreviado", solicitacao.getEmpresa().getNomeAbreviado());
        parametros.put("usuarioNome", StringUtil.getFirstName(solicitacao.getCliente().getNome()));
        parametros.put("codigoAtivacao", solicitacao.getNumeroAutenticacao().toString());
        parametros.put("logoEmpresa", solicitacao.getEmpresa().getLogotipo());
        parametros.put("empresaNomeFantasia", solicitacao.getEmpresa().getNomeFantasia());
        parametros.put("empresaEndereco", solicitacao.getEmpresa().getEndereco());
        parametros.put("emailUsuario", solicitacao.getCliente().getUsuario().getLogin());

        template.append("<h1>{usuarioNome} reative sua conta!</h1>"
                + "<h4>A reativação foi solicitada com sucesso. Lembre-se, sua conta deve ser ativada em 24 horas. Este é o seu código de reativação da conta:</h4>"
                + "<h1 style=\"padding-top:25px;padding-bottom:25px;\">{codigoAtivacao}</h1>"
                + "<h5 style=\"color:#555555;font-size:12px;\">Para re-ativar sua conta com o código fornecido, faça seu login no aplicativo, abra o menu principal, clique em \"Ativar minha conta\" e siga as instruções.</h5>");

        String mensagem = EmailService.comporMensagem(parametros, template, false, false);
        File logotipo = getCompanyLogo(solicitacao.getEmpresa(), parametros);

        userService.enviarEmailDeNotificacao(parametros, REACTIVATION_ACCOUNT_SUBJECT, mensagem, logotipo, null, null);
    }

    /**
     * Checks run in order and the first failure wins. The name must contain a space ("Ana" fails
     * with msg.erro.003, "Ana Lima" passes) and getUsuario() must be non-null. The passwords must
     * match and be at least 8 characters, and the login must not already have an open request or
     * an existing customer.
     */
    private void validateAccountCreate(Cliente cliente, Long empresaId) throws ApiException {
        if (StringUtil.isBlank(cliente.getNome())) {
            throw new ApiException("msg.erro.001", "Nome do Cliente");
        }

        if (!cliente.getNome().contains(" ")) {
            throw new ApiException("msg.erro.003");
        }

        if (StringUtil.isBlank(cliente.getUsuario().getLogin())) {
            throw new ApiException("msg.erro.001", "E-mail do Cliente");
        }

        if (!StringUtil.emailValido(cliente.getUsuario().getLogin())) {
            throw new ApiException("msg.erro.002", "E-mail do Cliente");
        }

        if (StringUtil.isBlank(cliente.getTelefone())) {
            throw new ApiException("msg.erro.001", "Telefone do Cliente");
        }

        // Objects.equals accepts two nulls as equal; a null password then fails the blank check on
        // the next step with msg.erro.005.
        if (!Objects.equals(cliente.getUsuario().getSenha(), cliente.getUsuario().getConfirmacaoSenha())) {
            throw new ApiException("msg.erro.004");
        }

        // A 7-character password such as "abc1234" is rejected; 8 or more characters pass.
        if (StringUtil.isBlank(cliente.getUsuario().getSenha()) || cliente.getUsuario().getSenha().length() < 8) {
            throw new ApiException("msg.erro.005");
        }

        // Duplicate checks come last because they query the database; an open activation request
        // is reported before an existing registration.
        if (customerHasActiveActivationRequest(cliente.getUsuario().getLogin(), empresaId)) {
            throw new ApiException("msg.confirm.003");
        }

        if (hasRegistredCustomer(cliente.getUsuario().getLogin(), empresaId)) {
            throw new ApiException("msg.confirm.001");
        }

        if (NullUtil.isNotNull(repository.findByLoginAndEmpresaId(cliente.getUsuario().getLogin(), empresaId).orElse(null))) {
            throw new ApiException("msg.erro.095");
        }
    }

    /**
     * Requires a customer, a company and a non-blank reason, in that order, before any entity is
     * loaded.
     */
    private void validateAccountInactivation(CancelamentoDaConta cancelamento) throws ApiException {
        if (NullUtil.isNull(cancelamento.getCliente())) {
            throw new ApiException("msg.erro.001", "Cliente");
        }

        if (NullUtil.isNull(cancelamento.getEmpresa())) {
            throw new ApiException("msg.erro.001", "Empresa");
        }

        if (StringUtil.isBlank(cancelamento.getMotivo())) {
            throw new ApiException("msg.erro.018");
        }
    }

    /**
     * The reverse of the creation check: the login must already belong to a customer of the
     * company, otherwise msg.erro.095 is thrown.
     */
    private void validarManutencaoDaConta(Cliente cliente, Long empresaId) throws ApiException {
        if (StringUtil.isBlank(cliente.getNome())) {
            throw new ApiException("msg.erro.001", "Nome do Cliente");
        }

        if (!cliente.getNome().contains(" ")) {
            throw new ApiException("msg.erro.003");
        }

        if (StringUtil.isBlank(cliente.getTelefone())) {
            throw new ApiException("msg.erro.001", "Telefone do Cliente");
        }

        if (StringUtil.isBlank(cliente.getUsuario().getLogin())) {
            throw new ApiException("msg.erro.001", "E-mail");
        }

        if (NullUtil.isNull(repository.findByLoginAndEmpresaId(cliente.getUsuario().getLogin(), empresaId).orElse(null))) {
            throw new ApiException("msg.erro.095");
        }

        // The password rules apply only when both fields are filled; if just one is non-blank,
        // nothing is checked here, and edit still hashes a non-blank password.
        if (StringUtil.isNotBlank(cliente.getUsuario().getSenha()) && StringUtil.isNotBlank(cliente.getUsuario().getConfirmacaoSenha())) {
            if (!cliente.getUsuario().getSenha().equals(cliente.getUsuario().getConfirmacaoSenha())) {
                throw new ApiException("msg.erro.004");
            }

            if (StringUtil.isBlank(cliente.getUsuario().getSenha()) || cliente.getUsuario().getSenha().length() < 8) {
                throw new ApiException("msg.erro.005");
            }
        }
    }

    /**
     * *
     * Recupera os clientes pelos critérios especificados no parâmetro searchCriteria.
     * <br>Outros dados incluem lista de ordenação, direção da ordenação,
     * página e registros por página.
     *
     * @param searchCriteria critério de busca.
     * @param pageNumber número da página ( para paginação ).
     * @param sortBy lista de ordenações ( critérios de ordenação )
     * @param sortDirection direção da ordenação ( sentido )
     * @param entriesByPage quantidade de registros que aparecerão por página.
     * @return lista de clientes encontrados.
     */
    @Override
    public Page<Cliente> filter(String searchCriteria, int pageNumber, List<String> sortBy, String sortDirection, Integer entriesByPage) {
        // The criteria string is turned into a JPA Specification, and sort fields and direction
        // into Sort orders. PageRequest.of uses a zero-based pageNumber, and entriesByPage must be
        // non-null because intValue() is called on it.
        ClienteSpecificationBuilder builder = new ClienteSpecificationBuilder(searchCriteria);

        Specification<Cliente> spec = builder.build();
        List<Sort.Order> orders = CriteriaUtil.makeOrderList(sortBy, sortDirection);
        Pageable pageable = PageRequest.of(pageNumber, entriesByPage.intValue(), Sort.by(orders));

        // Each customer on the page is mapped through groupCustomerAddress, so the results carry
        // at most one address each.
        Page<Cliente> results = repository.findAll(spec, pageable)
                .map(this::groupCustomerAddress);

        return results;
    }

    /**
     * *
     * Persiste o objeto no banco de dados.
     *
     * @param customer
     * @throws ApiException
     *
     */
    @Override
    @Transactional
    public void save(Cliente customer) throws ApiException {
        //Valida o objeto antes de prosseguir com a lógica de gravação...
        validate(customer);

        // Masks are removed from CPF and phone before both the edit and the insert path use them.
        customer.setCpf(StringUtil.removerMascara(customer.getCpf()));
        customer.setTelefone(StringUtil.removerMascara(customer.getTelefone()));

        // The update time comes from the server clock, not from the company's time zone as in the
        // account methods above.
        Date now = Calendar.getInstance().getTime();
        customer.setDataHoraAtualizacao(now);

        // A non-null, non-zero id selects the edit path; null or 0 means a new record, the same
        // rule validate uses.
        if (NullUtil.isNotNullOrZero(customer.getId())) {//Edição
            Cliente edit = repository.findById(customer.getId())
                    .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Cliente", customer.getId().toString()));

            // Only these fields, the login, the phone and an optional new password are copied onto
            // the stored entity; other payload fields are not applied on edit.
            edit.setNome(customer.getNome());
            edit.setCpf(customer.getCpf());
            edit.setTelefone(customer.getTelefone());
            edit.setCodigoDoPdv(customer.getCodigoDoPdv());
            edit.setObservacoes(customer.getObservacoes());
            edit.setTipoPessoa(customer.getTipoPessoa());

            // A blank password keeps the stored hash; a non-blank one is hashed and replaces it.
            if (StringUtil.isNotBlank(customer.getUsuario().getSenha())) {
                edit.getUsuario().setSenha(encoder.encode(customer.getUsuario().getSenha()));
            }

            edit.getUsuario().setLogin(customer.getUsuario().getLogin());
            edit.getUsuario().setTelefone(customer.getTelefone());
            edit.getUsuario().setBloqueado(edit.getUsuario().getBloqueado());

            repository.save(edit);
            userRepository.save(edit.getUsuario());

            // The payload's addresses replace the set on the stored entity so saveDeliveryAddress
            // can compare them with the rows in the database.
            edit.setEnderecosDeEntrega(customer.getEnderecosDeEntrega());

            saveDeliveryAddress(edit);

            return;
        }

        //Novo cadastro...
        customer.setDataCadastro(now);
        // New records always get a hashed password, the excluded and demonstration flags set to
        // false, and a dataCadastro equal to the update time.
        customer.getUsuario().setSenha(encoder.encode(customer.getUsuario().getSenha()));
        customer.getUsuario().setExcluido(Boolean.FALSE);
        customer.getUsuario().setDemonstracao(Boolean.FALSE);
        // The instance returned by save is put back on the customer so the customer references the
        // persisted user.
        customer.setUsuario(userRepository.save(customer.getUsuario()));

        userRepository.save(customer.getUsuario());
        repository.save(customer);
        // Runs after the customer is saved, since addresses are linked to the customer being
        // stored.
        saveDeliveryAddress(customer);
    }

    /**
     * *
     * Salva os endereços e marca como excluídos os que foram retirados.
     *
     * @param customer cliente para o qual os endereços serão salvos.
     * @throws ApiException
     *
     */
    @Transactional
    public void saveDeliveryAddress(Cliente customer) throws ApiException {
        // Three cases. With no active stored addresses, every payload address is inserted. With
        // both stored and payload addresses, stored ids missing from the payload are flagged
        // excluded, then payload addresses are saved. With an empty payload, every active stored
        // address is flagged excluded.
        if (!CollectionUtils.isEmpty(customer.getEnderecosDeEntrega())) {//Possui endereços...
            List<Long> currentAddresses = deliveryAddressRepository.findByClienteIdAndExcluidoIsFalseOrderByEnderecoPrincipalDesc(customer.getId())
                    .stream()
                    .map(address -> address.getId())
                    .collect(Collectors.toList());

            if (CollectionUtils.isEmpty(currentAddresses)) {//Não possui nenhum endereço...
                customer.getEnderecosDeEntrega().forEach(address -> {
                    address.setCliente(customer);
                    address.setExcluido(false);
                    // Each address's city is resolved by IBGE id before saving; an unknown id
                    // makes Optional.get throw and stops the sync.
                    address.setMunicipio(cityRepository.findByIbgeId(address.getMunicipio().getIbgeId()).get());
                    deliveryAddressRepository.save(address);
                });

                return;
            }

            //Há endereços neste momento. Precisa comparar para identificar os que foram removidos...
            Set<Long> removeEntries = new HashSet<>();
            // Only payload addresses with a non-null, non-zero id are existing rows; the others
            // are new and take no part in the removal comparison.
            Set<Long> ids = customer.getEnderecosDeEntrega()
                    .stream()
                    .filter(address -> NullUtil.isNotNullOrZero(address.getId()))
                    .map(value -> value.getId())
                    .collect(Collectors.toSet());

            //Lista dos identificadores dos endereços que foram retirados no payload...
            removeEntries = currentAddresses.stream()
                    .filter(id -> !ids.contains(id))
                    .collect(Collectors.toSet());

            if (!CollectionUtils.isEmpty(removeEntries)) {//Endereços foram retirados...
                removeEntries.forEach(addressId -> {
                    EnderecoDeEntrega address = deliveryAddressRepository.findById(addressId).get();
                    address.setExcluido(true);
                    deliveryAddressRepository.save(address);
                });
            }

            // Every payload address, new or existing, is re-linked to the customer, un-excluded
            // and saved.
            customer.getEnderecosDeEntrega().forEach(address -> {
                address.setCliente(customer);
                address.setMunicipio(cityRepository.findByIbgeId(address.getMunicipio().getIbgeId()).get());
                address.setExcluido(false);
                deliveryAddressRepository.save(address);
            });

            return;
        }

        //Não possui endereços...
        List<EnderecoDeEntrega> addresses
                = deliveryAddressRepository.findByClienteIdAndExcluidoIsFalseOrderByEnderecoPrincipalDesc(customer.getId());

        addresses.forEach(address -> {
            address.setExcluido(true);
            deliveryAddressRepository.save(address);
        });

    }

    /**
     * *
     * Persiste os objetos de cliente, vindos do PDV.
     *
     * @param companyId
     * @param customers
     * @return
     * @throws ApiException
     */
    @Transactional
    public boolean saveFromPDV(Long companyId, List<Cliente> customers) throws ApiException {
        // Upserts each customer by PDV code within the company. The first failure is rethrown as
        // erro.api.padrao and ends the loop. The result is true when at least one customer was
        // processed and false for an empty list.
        boolean saved = false;

        for (Cliente customer : customers) {

            try {

                // The PDV code is the matching key: an existing customer of this company with the
                // same code is updated, otherwise a new one is inserted.
                Cliente edit = repository.findByEmpresaIdAndCodigoDoPdv(companyId, customer.getCodigoDoPdv()).orElse(null);

                if (NullUtil.isNotNull(edit)) {
                    edit.setNome(customer.getNome());
                    edit.setCpf(customer.getCpf());
                    edit.setTelefone(customer.getTelefone());
                    edit.setCodigoDoPdv(customer.getCodigoDoPdv());
                    edit.setObservacoes(customer.getObservacoes());
                    edit.setTipoPessoa(customer.getTipoPessoa());
                    // Uses the server clock, like save, and not the company time zone.
                    edit.setDataHoraAtualizacao(new Date());

                    if (StringUtil.isNotBlank(customer.getUsuario().getSenha())) {
                        edit.getUsuario().setSenha(encoder.encode(customer.getUsuario().getSenha()));
                    }

                    edit.getUsuario().setLogin(customer.getUsuario().getLogin());
                    edit.getUsuario().setBloqueado(edit.getUsuario().getBloqueado());

                    repository.save(edit);

                    userRepository.save(edit.getUsuario());
                    // On update, addresses go through updateMainDelveryAddress (first address
                    // only) instead of the full sync used for inserts.
                    updateMainDelveryAddress(edit);
                } else {
                    customer.setDataCadastro(new Date());

                    // A PDV customer may arrive without a password; only a non-blank one is hashed
                    // before the user is saved.
                    if (StringUtil.isNotBlank(customer.getUsuario().getSenha())) {
                        customer.getUsuario().setSenha(encoder.encode(customer.getUsuario().getSenha()));
                    }

                    userRepository.save(customer.getUsuario());
                    repository.save(customer);
                    saveDeliveryAddress(customer);
                }

                saved = true;
            } catch (Exception e) {
                throw new ApiException("erro.api.padrao", e.getMessage());
            }
        }

        return saved;
    }

    @Override
    public void validate(Cliente customer) throws ApiException {
        // Checks run in order and the first failure throws: name with a space, user present,
        // phone, profile, and a valid e-mail as login, followed by the password rules.
        if (StringUtil.isBlank(customer.getNome())) {
            throw new ApiException("msg.erro.001", "Nome do Cliente");
        }

        if (!customer.getNome().contains(" ")) {
            throw new ApiException("msg.erro.003");
        }

        if (NullUtil.isNull(customer.getUsuario())) {
            throw new ApiException("msg.erro.001", "Usuário");
        }

        if (StringUtil.isBlank(customer.getTelefone())) {
            throw new ApiException("msg.erro.001", "Telefone do Cliente");
        }

        if (NullUtil.isNull(customer.getUsuario().getPerfil())) {
            throw new ApiException("msg.erro.001", "Perfil do Usuário");
        }

        if (StringUtil.isBlank(customer.getUsuario().getLogin())) {
            throw new ApiException("msg.erro.001", "Login do Cliente");
        }

        if (!StringUtil.emailValido(customer.getUsuario().getLogin())) {
            throw new ApiException("msg.erro.002", "E-mail do Cliente");
        }

        // New records must send both a password and a confirmation; only their presence is checked
        // here, not equality or length.
        if (NullUtil.isNullOrZero(customer.getId())) {//Validação para novos registros
            if (StringUtil.isBlank(customer.getUsuario().getSenha())) {
                throw new ApiException("msg.erro.001", "Senha");
            }

            if (StringUtil.isBlank(customer.getUsuario().getConfirmacaoSenha())) {
                throw new ApiException("msg.erro.001", "Confirmação da Senha");
            }

            return;
        }

        // On an existing record both fields may be blank to keep the current password. If either
        // one is filled, the password must be non-blank and so must the confirmation; for example,
        // id 12 with password "" and confirmation "x" throws the "Senha" error.
        if (StringUtil.isNotBlank(customer.getUsuario().getSenha()) || StringUtil.isNotBlank(customer.getUsuario().getConfirmacaoSenha())) {//Um dos campos de senha preenchido
            if (StringUtil.isBlank(customer.getUsuario().getSenha())) {
                throw new ApiException("msg.erro.001", "Senha");
            }

            if (StringUtil.isNotBlank(customer.getUsuario().getSenha()) && StringUtil.isBlank(customer.getUsuario().getConfirmacaoSenha())) {
                throw new ApiException("msg.erro.001", "Confirmação da Senha");
            }
        }
    }

    /**
     * Takes the first address the customer's set yields (NoSuchElementException if the set is
     * empty) and copies its fields onto the stored row with the same id, resolving the city by
     * IBGE id.
     */
    @Transactional
    private void updateMainDelveryAddress(Cliente customer) {
        EnderecoDeEntrega currentAddress = customer.getEnderecosDeEntrega().stream()
                .findFirst()
                .get();

        EnderecoDeEntrega editAddress = deliveryAddressRepository.findById(currentAddress.getId()).get();

        editAddress.setLogradouro(currentAddress.getLogradouro());
        editAddress.setNumero(currentAddress.getNumero());
        editAddress.setBairro(currentAddress.getBairro());
        editAddress.setCep(currentAddress.getCep());
        editAddress.setComplemento(currentAddress.getComplemento());
        editAddress.setMunicipio(cityRepository.findByIbgeId(currentAddress.getMunicipio().getIbgeId()).get());
        editAddress.setPontoDeReferencia(currentAddress.getPontoDeReferencia());
        editAddress.setDescricao(currentAddress.getDescricao());
        editAddress.setEnderecoPrincipal(currentAddress.getEnderecoPrincipal());

        deliveryAddressRepository.save(editAddress);

    }

    /**
     * Returns normally when the code is valid; the payment request itself is not modified here. A
     * missing open request, an expired code and a wrong code each throw a different error.
     */
    public void validateOnlinePaymentConfirmationCode(Long customerId, Long validationCode) throws ApiException {
        SolicitacaoDePagamento request = requestPaymentRepository.findTopByClienteIdAndEncerradaIsFalse(customerId).orElse(null);
        Long diffInMinutes;

        if (NullUtil.isNull(request)) {
            throw new ApiException("msg.erro.entidade.nao.encontrada", "Solicitação de Pagamento", "{ Cliente : " + customerId + " ^}");
        }

        // Elapsed minutes are measured from the request time to the current server time.
        diffInMinutes = DateUtil.calcularDiferencaEntreDatasEmMinutos(request.getDataHoraSolicitacao(), new Date());

        // The comparison is inclusive: with a limit of N minutes, a request exactly N minutes old
        // is already rejected as expired.
        if (diffInMinutes >= Domains.EXPIRATION_PAYMENT_VALIDATION_CODE) {//Passou do tempo de utilização do código de validação...
            //Código de verificação expirado.
            throw new ApiException("msg.erro.167");
        }

        // Long.equals compares values, so a code such as 482913 must match exactly; a null stored
        // code would throw here.
        if (!request.getCodigoDeVerificacao().equals(validationCode)) {//Código de verificação inválido...
            //Código inválido
            throw new ApiException("msg.erro.168");
        }
    }

}
