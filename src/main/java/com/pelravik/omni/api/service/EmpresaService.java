/*
 * Manages company records: profile and settings edits, the active, open and test flags, served
 * cities, plans and contracts, media files, configuration values, opening hours, payment options
 * and pre-registrations. Most write methods load the stored Empresa through findById, copy chosen
 * fields from the caller's object onto it and save it, so fields outside each copy list never
 * change. The three flag toggles also write a LogDeAcesso entry. File paths and public URLs come
 * from FileService, which both the media writer and the read methods use to turn stored file names
 * into disk paths or URLs. fromEntity is the shared mapping into EmpresaDto, and every
 * DTO-returning method uses it.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.enumeration.Entidade;
import com.pelravik.omni.api.enumeration.FormaDePagamento;
import com.pelravik.omni.api.enumeration.Operacao;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.BairroNaoAtendido;
import com.pelravik.omni.api.model.entity.Contratacao;
import com.pelravik.omni.api.model.entity.Empresa;
import com.pelravik.omni.api.model.entity.EmpresaConfiguracao;
import com.pelravik.omni.api.model.entity.HorarioDeFuncionamento;
import com.pelravik.omni.api.model.entity.IdentificacaoDaEmpresa;
import com.pelravik.omni.api.model.entity.LogDeAcesso;
import com.pelravik.omni.api.model.entity.Municipio;
import com.pelravik.omni.api.model.entity.MunicipioAtendido;
import com.pelravik.omni.api.model.entity.OpcaoDePagamentoComCartao;
import com.pelravik.omni.api.model.entity.PreCadastroDaEmpresa;
import com.pelravik.omni.api.model.entity.Segmento;
import com.pelravik.omni.api.model.entity.TarifacaoDeEntrega;
import com.pelravik.omni.api.model.entity.Usuario;
import com.pelravik.omni.api.model.entity.api.OpcaoDePagamentoApi;
import com.pelravik.omni.api.model.entity.dto.CartaoDeCredito;
import com.pelravik.omni.api.model.entity.dto.EmpresaDto;
import com.pelravik.omni.api.model.projection.AutocompleteView;
import com.pelravik.omni.api.model.projection.ConfiguracaoView;
import com.pelravik.omni.api.model.projection.EmpresaView;
import com.pelravik.omni.api.model.projection.StatusDaLojaView;
import com.pelravik.omni.api.repository.BairroNaoAtendidoRepository;
import com.pelravik.omni.api.repository.ContratacaoRepository;
import com.pelravik.omni.api.repository.EmpresaConfiguracaoRepository;
import com.pelravik.omni.api.repository.EmpresaRepository;
import com.pelravik.omni.api.repository.HorarioDeFuncionamentoRepository;
import com.pelravik.omni.api.repository.IdentificacaoDaEmpresaRepository;
import com.pelravik.omni.api.repository.LogDeAcessoRepository;
import com.pelravik.omni.api.repository.MunicipioAtendidoRepository;
import com.pelravik.omni.api.repository.MunicipioRepository;
import com.pelravik.omni.api.repository.OpcaoDePagamentoComCartaoRepository;
import com.pelravik.omni.api.repository.PreCadastroDaEmpresaRepository;
import com.pelravik.omni.api.repository.SegmentoRepository;
import com.pelravik.omni.api.repository.TarifacaoDeEntregaRepository;
import com.pelravik.omni.api.repository.UsuarioRepository;
import com.pelravik.omni.api.service.impl.BaseCrudService;
import com.pelravik.omni.api.util.CollectionUtil;
import com.pelravik.omni.api.util.DateUtil;
import com.pelravik.omni.api.util.FileUtil;
import com.pelravik.omni.api.util.NullUtil;
import com.pelravik.omni.api.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Holds no state of its own beyond the injected repositories and services, so calls depend on each
 * other only through the database and the company's file directory.
 */
@Service
public class EmpresaService implements BaseCrudService<Empresa, Long> {

    /**
     * Hashes a new password in updateSettings before it is stored on the company's Usuario.
     */
    @Autowired
    private BCryptPasswordEncoder encoder;

    @Autowired
    private BairroNaoAtendidoRepository bairroNaoAtendidoRepository;

    /**
     * Used only by populateCompanyPreRegistration to find a city by IBGE id; municipioRepository,
     * of the same type, serves the name-and-UF lookup in save.
     */
    @Autowired
    private MunicipioRepository cityRepository;

    @Autowired
    private EmpresaConfiguracaoRepository empresaConfiguracaoRepository;

    @Autowired
    private IdentificacaoDaEmpresaRepository companyIdentifyRepository;

    /**
     * Main Empresa repository; besides entity reads it supplies the projection queries for
     * EmpresaView and StatusDaLojaView and the direct flag update used by changeOpeningState.
     */
    @Autowired
    private EmpresaRepository repository;

    @Autowired
    private PreCadastroDaEmpresaRepository companyPreRegistrationRepository;

    /**
     * Builds the configuration list attached to full company DTOs and branch DTOs.
     */
    @Autowired
    private EmpresaConfiguracaoService empresaConfiguracaoService;

    @Autowired
    private MunicipioAtendidoRepository municipioAtendidoRepository;

    @Autowired
    private ContratacaoRepository contractRepository;

    /**
     * Resolves the company's directory path and public URL, and reads and writes media files; the
     * media methods here take their paths and URLs from it.
     */
    @Autowired
    private FileService fileService;

    @Autowired
    private HorarioDeFuncionamentoRepository horarioDeFuncionamentoRepository;

    @Autowired
    private LogDeAcessoRepository logDeAcessoRepository;

    @Autowired
    private MunicipioRepository municipioRepository;

    @Autowired
    private OpcaoDePagamentoComCartaoRepository opcaoDePagamentoComCartaoRepository;

    @Autowired
    private TarifacaoDeEntregaRepository tarifacaoRepository;

    @Autowired
    private UsuarioRepository userRepository;

    @Autowired
    private ParceiroService partnerService;

    @Autowired
    private SegmentoRepository segmentRepository;

    @Autowired
    private PlanoService planService;

    /**
     * Lists companies matching a trade name, for autocomplete
     * @param fancyName
     * @return
     */
    public List<AutocompleteView> autocompleteByFancyName(String fancyName) {
        // Passes the text straight to the repository's autocomplete query; the matching rules live
        // in that query.
        return repository.findByAutocomplete(fancyName);
    }

    /**
     * Binds a company to assisted city by company and city id
     * @param empresaId - company id
     * @param municipio - assisted city data
     * @throws ApiException - If the city is already assisted, is the company's own city or has no delivery fee
     */
    public void attachCity(Long empresaId, MunicipioAtendido municipio) throws ApiException {

        // A company may serve each city once, counted by company id and city id, so attaching the
        // same city a second time fails here before anything is loaded or built.
        if( municipioAtendidoRepository.countByEmpresaIdAndMunicipioId(empresaId, municipio.getMunicipio().getId()) > 0) {
           throw new ApiException("erro.entidade.existente.m", "Município Atendido");
        }

        // findById throws for an unknown company, so a bad empresaId stops here rather than at
        // save time.
        Empresa empresa = findById(empresaId);

        // The company's own city is never a served city; only other cities get a served-city row
        // with its own delivery fee.
        if (empresa.getMunicipio().getId().equals(municipio.getMunicipio().getId())) {
            throw new ApiException("msg.erro.094");
        }

        if (NullUtil.isNull(municipio.getTaxaDeEntrega())) {
            throw new ApiException("msg.erro.104");
        }

        // A new entity is built instead of saving the caller's object, so only the two ids and the
        // fee come from the input and any other field on municipio is ignored. The setId calls
        // need MunicipioAtendido to create its nested Empresa and Municipio objects.
        MunicipioAtendido municipioAtendido = new MunicipioAtendido();
        municipioAtendido.getEmpresa().setId(empresaId);
        municipioAtendido.getMunicipio().setId(municipio.getMunicipio().getId());
        municipioAtendido.setTaxaDeEntrega(municipio.getTaxaDeEntrega());
        municipioAtendidoRepository.save(municipioAtendido);
    }

    /**
     * Flips the active flag and the user's blocked flag, then sets the store open exactly when the
     * user is not blocked. Example: ativo true and bloqueado false become ativo false, bloqueado
     * true and aberto false; the next call gives ativo true, bloqueado false and aberto true. Each
     * flag is negated on its own, so they stay opposite only if they started opposite.
     */
    @Transactional
    public Empresa changeLockingState(Long id) throws ApiException {
        Empresa edit = findById(id);
        edit.setAtivo(!edit.getAtivo());
        edit.getUsuario().setBloqueado(!edit.getUsuario().getBloqueado());
        edit.setAberto(!edit.getUsuario().getBloqueado());
        // The company and its user are saved separately, because the user is written through its
        // own repository.
        repository.save(edit);
        userRepository.save(edit.getUsuario());

        // The audit entry is written after both saves and is attributed to the company's own user;
        // the message says "bloqueada" or "desbloqueada" from the blocked flag after the flip.
        LogDeAcesso log = new LogDeAcesso();
        log.setEmpresa(edit);
        log.setEntidade(Entidade.EMPRESA);
        log.setOperacao(Operacao.ALTERACAO);
        log.setUsuario(edit.getUsuario());
        log.setMensagem(String.format("Empresa %s %s com sucesso!",
                                      edit.getNomeFantasia(),
                                      edit.getUsuario().getBloqueado() ? "bloqueada" : "desbloqueada"));
        logDeAcessoRepository.save(log);

        return edit;
    }

    /**
     * Opens or closes a company's store.
     *
     * @param id - company id
     * @return Returns the company with its new opening state
     */
    @Transactional
    public EmpresaView changeOpeningState(Long id) throws ApiException {
        // Works on the EmpresaView projection, not the entity: the flag is negated in memory and
        // persisted through repository.changeOpeningState, so no entity save happens. An unknown
        // id throws before anything changes.
        EmpresaView edit = repository.findToClose(id)
                .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Empresa", id.toString()));
        edit.setAberto(!edit.getAberto());
        // The projection has no user, so the user id is fetched separately and wrapped in a bare
        // Usuario to attribute the log entry; the Optional is read with get, which throws when no
        // user id is found.
        edit.setUsuario(new Usuario((Long) repository.getCompanyUserId(edit.getId()).get()));
        // Writes the value computed above, and the returned view carries that same value.
        repository.changeOpeningState(id, edit.getAberto());

        LogDeAcesso log = new LogDeAcesso();
        // The log needs an Empresa reference, so one holding only the id is built from the
        // projection.
        log.setEmpresa(new Empresa(edit.getId()));
        log.setEntidade(Entidade.EMPRESA);
        log.setOperacao(Operacao.ALTERACAO);
        log.setUsuario(edit.getUsuario());
        log.setMensagem(String.format("Empresa %s %s com sucesso!",
                edit.getNomeFantasia(),
                edit.getAberto() ? "aberta" : "fechada"));
        logDeAcessoRepository.save(log);

        return edit;
    }

    /**
     * Puts a company on training mode, which allows the company to simulate service
     *
     * @param id - company id
     * @return Returns company in training mode
     */
    @Transactional
    public Empresa changeTestingState(Long id) throws ApiException {
        // Negates emTeste only; unlike the locking toggle it changes no other flag and no user
        // record.
        Empresa edit = findById(id);
        edit.setEmTeste(!edit.getEmTeste());
        repository.save(edit);

        // The audit message says "com modo teste" or "sem modo teste" according to the flag after
        // the flip.
        LogDeAcesso log = new LogDeAcesso();
        log.setEmpresa(edit);
        log.setEntidade(Entidade.EMPRESA);
        log.setOperacao(Operacao.ALTERACAO);
        log.setUsuario(edit.getUsuario());
        log.setMensagem(String.format("Empresa %s %s com sucesso!",
                edit.getNomeFantasia(),
                edit.getEmTeste() ? "com modo teste" : "sem modo teste"));

        logDeAcessoRepository.save(log);

        return edit;
    }

    /**
     * Check if a company is locked
     *
     * @param companyId - company id
     * @return Returns if company is locked or not
     */
    public boolean companyIsLocked(Long companyId) throws ApiException {
        // A company with no activation status found, such as an unknown id, counts as inactive, so
        // this returns true, meaning locked.
        Boolean isActive = repository.getCompanyActivationStatus(companyId).orElse(false);
        return !isActive;
    }

    /**
     * Check if a company exists by id
     *
     * @param id - company id
     * @return Returns if company exists or not
     */
    public boolean companyExists(Long id) throws ApiException {
        // Loads the whole entity just to test presence; a missing id gives false, not the
        // exception findById raises.
        return repository.findById(id).isPresent();
    }

    /**
     * Check if a company exists by cpf or cnpj
     *
     * @param cpfCnpj - cpf or cnpj
     * @return Returns if company exists or not
     */
    public boolean companyExists(String cpfCnpj) throws IOException {
        // The value goes to findByCnpj as given, with no mask removal here.
        Empresa company = repository.findByCnpj(cpfCnpj).orElse(null);
        if (NullUtil.isNotNull(company)) {
            return true;
        }
        return false;
    }

    /**
     * Creates a subscription contract to a free plan
     *
     * @param company - company
     */
    @Transactional
    public void createContractToFreePlan(Empresa company) {
        // A free contract has zero installments, zero contracted and installment values and the
        // company's current plan. It starts now and ends 365 days later through DateUtil.addDay.
        Contratacao contract = new Contratacao();
        contract.setEmpresa(company);
        contract.setPlano(company.getPlano());
        contract.setParcelas(0);
        contract.setValorContratado(new BigDecimal(0.0));
        contract.setValorDaParcela(new BigDecimal(0.0));
        contract.setInicioDoContrato(new Date());
        contract.setFimDoContrato(DateUtil.addDay(contract.getInicioDoContrato(), 365));
        contractRepository.save(contract);
    }

    /**
     * Creates a subscription contract to a paid plan
     *
     * @param creditCard - credit card data
     * @throws ApiException - If company does not exist
     */
    @Transactional
    public Contratacao createContractToPaidPlan(CartaoDeCredito creditCard) throws ApiException {

        // If the company already has a current contract, it is renewed in place: installments and
        // values come from the card data and a new 365-day term starts now. The plan on that
        // contract is left unchanged.
        Contratacao edit = contractRepository.findCurrentContract(creditCard.getEmpresaId()).orElse(null);

        if(NullUtil.isNotNull(edit)) {
            edit.setParcelas(creditCard.getParcelas());
            edit.setValorDaParcela(creditCard.getValorDaParcela());
            edit.setValorContratado(creditCard.getTotalDaCompra());
            edit.setInicioDoContrato(new Date());
            edit.setFimDoContrato(DateUtil.addDay(edit.getInicioDoContrato(), 365));
            return contractRepository.save(edit);
        }

        // The company is loaded only when no current contract exists, and an unknown id throws
        // here; the renewal branch above does not load the company.
        Empresa company = repository.findById(creditCard.getEmpresaId()).orElseThrow(
                () -> new ApiException("erro.entidade.nao.encontrada", "Empresa", creditCard.getEmpresaId().toString()));

        // A new contract takes the plan currently set on the company, with the same card values
        // and 365-day term as the renewal branch.
        Contratacao contract = new Contratacao();
        contract.setEmpresa(company);
        contract.setPlano(company.getPlano());
        contract.setParcelas(creditCard.getParcelas());
        contract.setValorDaParcela(creditCard.getValorDaParcela());
        contract.setValorContratado(creditCard.getTotalDaCompra());
        contract.setInicioDoContrato(new Date());
        contract.setFimDoContrato(DateUtil.addDay(contract.getInicioDoContrato(), 365));
        return contractRepository.save(contract);
    }

    /**
     * Removes a supported city
     *
     * @param empresaId            - company id
     * @param municipioAtendidoId - supported city id
     * @throws ApiException - If supported city does not exists
     */
    @Transactional
    public void detachCity(Long empresaId, Long municipioAtendidoId) throws ApiException {
        // The served-city row must exist and belong to empresaId; a row owned by another company
        // raises the same not-found error as a missing id.
        MunicipioAtendido exclusao = municipioAtendidoRepository.findById(municipioAtendidoId).orElseThrow(
                () -> new ApiException("msg.erro.entidade.nao.encontrado", "Município Atendido", municipioAtendidoId.toString()));

        if (municipioAtendidoRepository.countById(municipioAtendidoId) == 0 || !exclusao.getEmpresa().getId().equals(empresaId)) {
            throw new ApiException("erro.entidade.nao.encontrado", "Município Atendido", municipioAtendidoId.toString());
        }

        // The rows keyed by this company and city go first: the non-served neighborhoods, then the
        // delivery fare entries, each deleted by id. The served-city row itself is deleted last.
        List<BairroNaoAtendido> bairrosNaoAtendidos = bairroNaoAtendidoRepository.findByEmpresaIdAndMunicipioId(empresaId, exclusao.getMunicipio().getId());
        bairrosNaoAtendidos.forEach(bairro -> {
            bairroNaoAtendidoRepository.deleteById(bairro.getId());
        });

        List<TarifacaoDeEntrega> tarifacoes = tarifacaoRepository.findByEmpresaIdAndMunicipioId(empresaId, exclusao.getMunicipio().getId());
        tarifacoes.forEach(tarifacao -> {
            tarifacaoRepository.deleteById(tarifacao.getId());
        });

        municipioAtendidoRepository.deleteById(municipioAtendidoId);
    }

    /**
     * Deletes every served-city row of the company, loaded in city-name order. Unlike detachCity
     * it does not touch non-served neighborhoods or fare entries, and an empty list does nothing.
     */
    public void detachAllCity(Long empresaId) throws ApiException {
        List<MunicipioAtendido> municipios = findByEmpresaId(empresaId);
        municipios.forEach(municipio -> {
            municipioAtendidoRepository.delete(municipio);
        });
    }

    /**
     * Finds a company configuration
     *
     * @param companyId - company id
     * @param configName - configuration name
     * @return Returns a company configuration
     * @throws ApiException - If the configuration does not exist
     */
    public EmpresaConfiguracao findCompanyConfigById(Long companyId, String configName) throws ApiException {
        // Throws when the company has no row for that configuration name; the error text carries
        // both the company id and the name.
        EmpresaConfiguracao config = empresaConfiguracaoRepository.findByEmpresaIdAndConfiguracaoNome(companyId, configName)
                .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Configuração da Empresa", "{ Empresa " + companyId + " | Configuração " + configName + " }"));
        // Replaces the loaded company with one holding only its id, so the returned configuration
        // does not carry the full company.
        config.setEmpresa(new Empresa(config.getEmpresa().getId()));
        // A blank stored value falls back to the configuration's default; for example, an empty
        // value with default "10" is returned as "10".
        if (StringUtil.isBlank(config.getValor())) {
            config.setValor(config.getConfiguracao().getValorPadrao());
        }
        return config;
    }

    /**
     * Finds a company configuration
     *
     * @param storeId - store id
     * @param configName - configuration name
     * @return Returns a company configuration
     * @throws ApiException - If the configuration does not exist
     */
    public ConfiguracaoView findCompanyConfigById(String storeId, String configName) throws ApiException {
        // Store-facing variant keyed by the store id string; it returns a projection and applies
        // no default to a blank value.
        return empresaConfiguracaoRepository.findByStoreIdAndConfigName(storeId, configName)
                .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Configuração da Empresa"));
    }

    /**
     * Finds a company pre-registration
     *
     * @param id - pre-register id
     * @return Returns a company pre-registration
     * @throws ApiException - If the pre-registration does not exist
     */
    public PreCadastroDaEmpresa findCompanyPreRegistration(Long id) throws ApiException {
        return companyPreRegistrationRepository
                .findById(id)
                .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Pré-cadastro da Empresa", id.toString()));
    }

    /**
     * List cities supported by company by id
     * order by city name
     *
     * @param empresaId
     * @return Returns assisted cities
     */
    public List<MunicipioAtendido> findByEmpresaId(Long empresaId) {
        return municipioAtendidoRepository.findByEmpresaIdOrderByMunicipioNome(empresaId);
    }

    /**
     * Finds a company by id
     *
     * @param id - company id
     * @return Returns a company based on it's id
     * @throws ApiException - If company does not exists
     */
    @Override
    public Empresa findById(Long id) throws ApiException {
        // Central lookup used by most methods here; a missing id raises ApiException
        // "erro.entidade.nao.encontrada", so callers get a non-null company or an exception.
        return repository.findById(id)
                .orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Empresa", id.toString()));
    }

    /**
     * Finds a company by id, with its media files encoded in Base64
     *
     * @param id - company id
     * @return Returns a company based on it's id
     * @throws ApiException - If company does not exists
     */
    public Empresa findByIdWithMedias(Long id) throws ApiException {
        Empresa company = findById(id);

        // Media is read only when FileService returns a non-blank company directory; otherwise the
        // company comes back without any Base64 fields.
        String path = fileService.getCompanyPath(company.getId().toString(), null, true);
        if (StringUtil.isNotBlank(path)) {

            // Each file is read only when its name is stored and the file is found, so a missing
            // file leaves that Base64 field unset rather than failing. The logo is read through
            // obterArquivoDoLogotipo with the full-size name.
            if (StringUtil.isNotBlank(company.getLogotipo())) {
                File logoFile = this.obterArquivoDoLogotipo(company, false);
                if (NullUtil.isNotNull(logoFile)) {
                    company.setFoto(FileUtil.encodeToBase64(logoFile));
                }
            }

            if (StringUtil.isNotBlank(company.getLogotipoStore())) {
                // The store logo and background come from the same directory; the store logo path
                // is joined with "/" and the background path with File.separator.
                File logoStoreFile = fileService.getFile(path.concat("/".concat(company.getLogotipoStore())));
                if (NullUtil.isNotNull(logoStoreFile))
                    company.setFotoStore(FileUtil.encodeToBase64(logoStoreFile));
            }

            if (StringUtil.isNotBlank(company.getPlanoDeFundoStore())) {
                File backgruondStoreFile = fileService.getFile(path.concat(File.separator.concat(company.getPlanoDeFundoStore())));
                if (NullUtil.isNotNull(backgruondStoreFile))
                    company.setPlanoDeFundoNaLoja(FileUtil.encodeToBase64(backgruondStoreFile));
            }
        }

        return company;
    }

    /**
     * Finds a company Api nickname
     *
     * @param storeId - company Api nickname
     * @return Returns a company
     */
    public EmpresaView findByIdStore(String storeId) {
        // Returns null, not an exception, for an unknown store id.
        return repository.findByIdStore(storeId).orElse(null);
    }

    /**
     * Obtains a company to be displayed on the Web Store
     *
     * @param storeId - Company nickname
     * @return Returns a company with it's settings and data, or null if the nickname does not exist
     * @throws ApiException
     */
    public EmpresaView findCompanyByStoreId(String storeId) throws ApiException {

        // Returns null for an unknown store id. Otherwise the stored logo and background file
        // names are replaced by the company URL plus "/" plus the name; for example,
        // "logo-store.png" becomes that URL followed by "/logo-store.png".
        EmpresaView company = repository.findByIdStore(storeId).orElse(null);
        if (NullUtil.isNull(company)) {
            return null;
        }

        if (StringUtil.isNotBlank(company.getLogotipoStore())) {
            company.setLogotipoStore(fileService.getCompanyUrl(company.getId(), null).concat("/").concat(company.getLogotipoStore()));
        }

        if (StringUtil.isNotBlank(company.getPlanoDeFundoStore())) {
            company.setPlanoDeFundoStore(fileService.getCompanyUrl(company.getId(), null).concat("/").concat(company.getPlanoDeFundoStore()));
        }

        // A new Segmento is built from the projection's values before its photo path changes, so
        // the prefix is applied to that copy.
        company.setSegmento(new Segmento(company.getSegmento().getId(),
                                        company.getSegmento().getDescricao(),
                                        company.getSegmento().getCaminhoFoto()));

        // The segment photo path becomes a fixed image-host prefix plus "segmentos/" plus the
        // stored name.
        company.getSegmento().setCaminhoFoto("https://images.example/".concat("segmentos/").concat(company.getSegmento().getCaminhoFoto()));

        // All company configurations are attached, and each blank value is filled with its
        // default, so the store sees the default wherever no value is set.
        company.setConfiguracoesDaEmpresa(empresaConfiguracaoRepository.getCompanyConfigs(company.getId()));
        company.getConfiguracoesDaEmpresa()
                .stream()
                .filter(config -> StringUtil.isBlank(config.getValor()))
                .forEach(config -> config.setValor(config.getValorPadrao()));

        return company;
    }

    /**
     * Obtains a company to be displayed on the Web Store
     *
     * @param storeId - Company nickname
     * @return Returns a company with it's settings and data, or null if the nickname does not exist
     * @throws ApiException
     */
    @Deprecated
    public EmpresaView getCompanyByStoreId(String storeId) throws ApiException {

        // Same steps as findCompanyByStoreId, with the company's user attached at the end.
        EmpresaView company = repository.findByIdStore(storeId).orElse(null);
        if (NullUtil.isNull(company)) {
            return null;
        }
        if (StringUtil.isNotBlank(company.getLogotipoStore())) {
            company.setLogotipoStore(fileService.getCompanyUrl(company.getId(), null).concat("/").concat(company.getLogotipoStore()));
        }

        if (StringUtil.isNotBlank(company.getPlanoDeFundoStore())) {
            company.setPlanoDeFundoStore(fileService.getCompanyUrl(company.getId(), null).concat("/").concat(company.getPlanoDeFundoStore()));
        }

        company.setSegmento(new Segmento(company.getSegmento().getId(),
                                        company.getSegmento().getDescricao(),
                                        company.getSegmento().getCaminhoFoto()));

        company.getSegmento().setCaminhoFoto("https://images.example/".concat("segmentos/").concat(company.getSegmento().getCaminhoFoto()));

        company.setConfiguracoesDaEmpresa(empresaConfiguracaoRepository.getCompanyConfigs(company.getId()));
        company.getConfiguracoesDaEmpresa()
               .stream()
               .filter(config -> StringUtil.isBlank(config.getValor()))
               .forEach(config -> config.setValor(config.getValorPadrao()));

        // Only the user's id and demonstration flag are copied into a new Usuario; a company with
        // no user gets null.
        company.setUsuario(repository.getUserByCompany(company.getId()).map(user -> new Usuario(user.getId(), user.isDemonstracao())).orElse(null));
        return company;
    }

    /**
     * Finds a company configuration based on id and configuration name
     *
     * @param id         - company id
     * @param configName - configuration name
     * @return Returns a company configuration, or null if it does not exist
     */
    public EmpresaConfiguracao getCompanyConfig(Long id, String configName) {
        // Unlike findCompanyConfigById, this returns null when the row is missing and leaves a
        // blank value as stored.
        return empresaConfiguracaoRepository.findByEmpresaIdAndConfiguracaoNome(id, configName).orElse(null);
    }

    /**
     * Check if company is open
     *
     * @param id - company id
     * @return Returns if company is open or not; false if the company does not exist
     */
    public boolean getOpeningState(Long id) throws ApiException {
        // An unknown company or a missing status reads as closed.
        return repository.getCompanyOpeningStatus(id).orElse(false);
    }

    public StatusDaLojaView getStoreOpeningStatus(Long companyId) throws ApiException {
        // Throws for an unknown company instead of returning a default.
        return repository.getStoreOpeningStatus(companyId).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Empresa"));
    }

    /**
     * Finds all configurations of a company
     *
     * @param companyId - company id
     * @return Returns a list with company configuration
     */
    public List<EmpresaConfiguracao> listCompanyConfigs(Long companyId) {
        // Returns the stored values as they are, ordered by configuration id, with no default
        // applied to blank values.
        return empresaConfiguracaoRepository.findByEmpresaIdOrderByConfiguracaoId(companyId);
    }

    /**
     * Finds all operating hours of a company
     *
     * @param empresaId - company id
     * @return Returns a list of operating hours of a company
     */
    public List<HorarioDeFuncionamento> listarHorariosDeFuncionamentoPorEmpresa(Long empresaId) {

        // Reads the hours in weekday order and folds a shift that opens in the early morning into
        // the previous day's shift, so a night past midnight shows as one entry.
        // DateUtil.eHorarioDaMadrugada decides whether an opening time counts as early morning.
        List<HorarioDeFuncionamento> horariosDeFuncionamento = horarioDeFuncionamentoRepository.findHorarioDeFuncionamentoByEmpresaOrderByDiaDaSemana(empresaId);
        List<HorarioDeFuncionamento> horariosDisponiveis = new ArrayList<>();

        for (int i = 0; i < horariosDeFuncionamento.size(); i++) {

            HorarioDeFuncionamento horario = horariosDeFuncionamento.get(i);
            // A middle entry that opens in the early morning and was not absorbed by its
            // predecessor matches neither branch below, so it is left out.
            boolean horarioExtendido = DateUtil.eHorarioDaMadrugada(horario.getHoraAbertura());

            // An early-morning first entry belongs to the end of the week: it is skipped here, and
            // its closing time is used when the last entry is handled. A list whose only entry
            // opens in the early morning gives an empty result.
            if (i == 0 && horarioExtendido) {
                continue;
            }

            // For the last entry, when the first entry opened in the early morning, a copy of the
            // last entry is added with the first entry's closing time, wrapping the week. Example:
            // last 20:00-23:59 and first 00:00-03:00, with 00:00 counted as early morning, give
            // 20:00-03:00.
            if (CollectionUtil.eUltimoElementoDaLista(i, horariosDeFuncionamento)) {
                if (DateUtil.eHorarioDaMadrugada(horariosDeFuncionamento.get(0).getHoraAbertura())) {
                    HorarioDeFuncionamento hf = new HorarioDeFuncionamento();
                    hf.setAbreNoDia(horario.getAbreNoDia());
                    hf.setDiaDaSemana(horario.getDiaDaSemana());
                    hf.setEmpresa(horario.getEmpresa());
                    hf.setHoraAbertura(horario.getHoraAbertura());
                    hf.setHoraFechamento(horariosDeFuncionamento.get(0).getHoraFechamento());
                    horariosDisponiveis.add(hf);
                }else {
                    horariosDisponiveis.add(horario);
                }

            }else if (!CollectionUtil.eUltimoElementoDaLista(i, horariosDeFuncionamento) &&
                      !DateUtil.eHorarioDaMadrugada(horario.getHoraAbertura())) {

                // A middle entry absorbs the next one when that one opens in the early morning.
                // The copy keeps this entry's day and opening time, takes the next entry's closing
                // time, and i++ skips the absorbed entry. Example: Friday 18:00-23:59 then
                // Saturday 00:00-02:00 give one Friday 18:00-02:00 entry.
                if (DateUtil.eHorarioDaMadrugada(horariosDeFuncionamento.get(i + 1).getHoraAbertura())) {
                    HorarioDeFuncionamento hf = new HorarioDeFuncionamento();
                    hf.setHoraAbertura(horario.getHoraAbertura());
                    hf.setHoraFechamento(horariosDeFuncionamento.get(i + 1).getHoraFechamento());
                    hf.setAbreNoDia(horario.getAbreNoDia());
                    hf.setDiaDaSemana(horario.getDiaDaSemana());
                    hf.setEmpresa(horario.getEmpresa());
                    horariosDisponiveis.add(hf);
                    i++;
                }else {
                    horariosDisponiveis.add(horario);
                }

            }

        }

        // Merged entries are new objects; unmerged entries are the loaded ones.
        return horariosDisponiveis;
    }

    /**
     * Lists all payment methods by company
     *
     * @param empresaId
     * @return Returns all payment methods from a company
     */
    public List<OpcaoDePagamentoApi> listarOpcoesDePagamentoDaEmpresa(Long empresaId) throws ApiException {

        // Cash comes first, and only when the company has the "label-opcao-pgto-dinheiro"
        // configuration row; its label is the stored value or, when that is blank, the default.
        List<OpcaoDePagamentoApi> opcoes = new ArrayList<>();
        List<OpcaoDePagamentoComCartao> opcoesComCartao = opcaoDePagamentoComCartaoRepository.findByEmpresaIdAndExcluidaIsFalse(empresaId);

        EmpresaConfiguracao configuracao = empresaConfiguracaoRepository
                .findByEmpresaIdAndConfiguracaoNome(empresaId, "label-opcao-pgto-dinheiro")
                .orElse(null);

        if (NullUtil.isNotNull(configuracao)) {
            opcoes.add(new OpcaoDePagamentoApi(StringUtil.isBlank(configuracao.getValor()) ? configuracao.getConfiguracao().getValorPadrao() : configuracao.getValor(), FormaDePagamento.DINHEIRO));
        }

        // Then one entry follows per card option not marked deleted, labelled with its description
        // and using MAQUINA_MOVEL.
        opcoesComCartao.forEach(opcao -> opcoes.add(new OpcaoDePagamentoApi(opcao.getDescricao(), FormaDePagamento.MAQUINA_MOVEL)));

        return opcoes;
    }

    /**
     * Obtains a company logo file
     *
     * @param empresa   - company
     * @param miniatura - mini picture
     * @return
     */
    public File obterArquivoDoLogotipo(Empresa empresa, boolean miniatura) throws ApiException {
        // The path is the company directory, a separator and the logo name, with "_" prepended for
        // the miniature; for example, "logo.png" becomes "_logo.png". A blank directory gives
        // null.
        String path = fileService.getCompanyPath(empresa.getId().toString(), null, true);
        if (StringUtil.isNotBlank(path))
            return fileService.getFile(path + File.separator + (miniatura ? "_" : "") + empresa.getLogotipo());

        return null;
    }

    /**
     * Gets the full data from a company
     *
     * @param id - company id
     * @return Returns a full set of data from a company
     * @throws ApiException - If company does not exists
     */
    public EmpresaDto obterCadastroCompletoDaEmpresa(Long id) throws ApiException {

        // The full profile is the base DTO with logo URLs, plus the merged opening hours and the
        // configurations from EmpresaConfiguracaoService.
        Empresa empresa = findById(id);
        EmpresaDto dto = fromEntity(empresa, true);
        dto.setHorariosDeFuncionamento(listarHorariosDeFuncionamentoPorEmpresa(id));
        dto.setConfiguracoesDaEmpresa(empresaConfiguracaoService.obterConfiguracoes(id));

        return dto;
    }

    /**
     * Obtains a company branches
     *
     * @param id - company's id
     * @return a company's branch
     * @throws ApiException - If company does not exists
     */
    public List<EmpresaDto> obterFiliais(Long id) throws ApiException {

        List<EmpresaDto> dtos = new ArrayList<>();

        // The head company's DTO is built once, and that same object is set as matriz on every
        // branch DTO; the head company is not in the result. An unknown id throws before any
        // branch is read, and branches come ordered by the aberto flag descending.
        EmpresaDto matriz = fromEntity(findById(id), true);
        List<Empresa> filiais = repository.findByMatrizOrderByAbertoDesc(new Empresa(id));

        for (Empresa filial : filiais) {
            EmpresaDto dto = fromEntity(filial, true);
            dto.setHorariosDeFuncionamento(listarHorariosDeFuncionamentoPorEmpresa(filial.getId()));
            dto.setConfiguracoesDaEmpresa(empresaConfiguracaoService.obterConfiguracoes(filial.getId()));
            dto.setMatriz(matriz);
            dtos.add(dto);
        }

        return dtos;
    }

    /**
     * Gets the full data from a company
     *
     * @param usuario - user
     * @return Returns a full set of data from a company
     * @throws ApiException - If company does not exists
     */
    public Empresa obterPorUsuario(Usuario usuario) throws ApiException {
        // When no company belongs to the user, the not-found error carries the user id.
        return repository.findByUsuarioId(usuario.getId()).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrada", "Empresa", "{ Usuário " + usuario.getId() + " }"));
    }

    /**
     * Obtains a company based on it's email
     *
     * @param email - email of the company's representative
     * @return Returns a company based on it's representative by email
     * @throws ApiException - If email does not exists
     */
    public EmpresaDto obterPorEmail(String email) throws ApiException {
        // The email is matched through findByLogin; when no company matches, the error is
        // msg.erro.039.
        Empresa empresa = repository.findByLogin(email).orElseThrow(() -> new ApiException("msg.erro.039"));
        return fromEntity(empresa, true);
    }

    /**
     * Update medias from company
     *
     * @param empresa - Company
     * @throws ApiException
     */
    @Transactional
    public void updateMedias(Empresa empresa) throws ApiException {

        Empresa edicao = findById(empresa.getId());

        String path = getPathEmpresa(empresa.getId()) + File.separator;

        // The logo, store logo and store background each follow the same rule. When both the new
        // name and its Base64 content are sent, the old file is deleted and the content is written
        // under a fixed name plus the extension of the sent name. When they are not both sent and
        // a name is stored, the stored file is deleted and the name cleared, but only if that file
        // exists on disk.
        if (StringUtil.isNotBlank(empresa.getLogotipo()) && StringUtil.isNotBlank(empresa.getFoto())) {

            if (StringUtil.isNotBlank(edicao.getLogotipo())) {
                String caminhoAtual = getPathEmpresa(edicao.getId()) + File.separator + edicao.getLogotipo();

                if (FileUtil.fileExists(caminhoAtual))
                    FileUtil.deleteFile(caminhoAtual);

                // Because the name is fixed to "logo" plus the extension, a later upload with the
                // same extension lands on the same path.
                edicao.setLogotipo("logo" + StringUtil.obterExtensao(empresa.getLogotipo()));
                fileService.saveBase64File(path + edicao.getLogotipo(), empresa.getFoto());

            } else {
                edicao.setLogotipo("logo" + StringUtil.obterExtensao(empresa.getLogotipo()));
                fileService.saveBase64File(path + edicao.getLogotipo(), empresa.getFoto());
            }

        } else if (StringUtil.isNotBlank(edicao.getLogotipo())) {
            String caminhoAtual = getPathEmpresa(edicao.getId()) + File.separator + edicao.getLogotipo();
            if (FileUtil.fileExists(caminhoAtual)) {
                FileUtil.deleteFile(caminhoAtual);
                edicao.setLogotipo(null);
            }
        }

        // The store logo follows the same rules under the fixed name "logo-store".
        if (StringUtil.isNotBlank(empresa.getLogotipoStore()) && StringUtil.isNotBlank(empresa.getFotoStore())) {

            if (StringUtil.isNotBlank(edicao.getLogotipoStore())) {
                String caminhoAtual = getPathEmpresa(edicao.getId()) + File.separator + edicao.getLogotipoStore();

                if (FileUtil.fileExists(caminhoAtual))
                    FileUtil.deleteFile(caminhoAtual);

                edicao.setLogotipoStore("logo-store" +  StringUtil.obterExtensao(empresa.getLogotipoStore()));
                fileService.saveBase64File(path + edicao.getLogotipoStore(), empresa.getFotoStore());

            } else {
                edicao.setLogotipoStore("logo-store" + StringUtil.obterExtensao(empresa.getLogotipoStore()));
                fileService.saveBase64File(path + edicao.getLogotipoStore(), empresa.getFotoStore());
            }

        } else if (StringUtil.isNotBlank(edicao.getLogotipoStore())) {
            String caminhoAtual = getPathEmpresa(edicao.getId()) + File.separator + edicao.getLogotipoStore();
            if (FileUtil.fileExists(caminhoAtual)) {
                FileUtil.deleteFile(caminhoAtual);
                edicao.setLogotipoStore(null);
            }
        }

        // The background name comes from planoDeFundoStore and its content from
        // planoDeFundoNaLoja; it is stored as "bg-store" plus the extension.
        if (StringUtil.isNotBlank(empresa.getPlanoDeFundoStore()) &&
            StringUtil.isNotBlank(empresa.getPlanoDeFundoNaLoja())) {
            if (StringUtil.isNotBlank(edicao.getPlanoDeFundoStore())) {
                String caminhoAtual = getPathEmpresa(edicao.getId()) + File.separator + edicao.getPlanoDeFundoStore();
                if (FileUtil.fileExists(caminhoAtual))
                    FileUtil.deleteFile(caminhoAtual);

                edicao.setPlanoDeFundoStore("bg-store" + StringUtil.obterExtensao(empresa.getPlanoDeFundoStore()));
                fileService.saveBase64File(path + edicao.getPlanoDeFundoStore(), empresa.getPlanoDeFundoNaLoja());

            } else {
                edicao.setPlanoDeFundoStore("bg-store" + StringUtil.obterExtensao(empresa.getPlanoDeFundoStore()));
                fileService.saveBase64File(path + edicao.getPlanoDeFundoStore(), empresa.getPlanoDeFundoNaLoja());
            }

        }else if (StringUtil.isNotBlank(edicao.getPlanoDeFundoStore())) {


            // Here the name is cleared before the delete, while the two blocks above clear it
            // after; in every case it is cleared only when the file exists.
            String caminhoAtual = getPathEmpresa(edicao.getId()) + File.separator + edicao.getPlanoDeFundoStore();
            if (FileUtil.fileExists(caminhoAtual)) {
                edicao.setPlanoDeFundoStore(null);
                FileUtil.deleteFile(caminhoAtual);
            }
        }

        // One save at the end records all three names, after the files were written.
        repository.save(edicao);
    }

    /**
     * Check if company is open
     *
     * @param empresaId - company id
     * @return Returns if company is open
     * @throws ApiException - If company does not exists
     */
    @Deprecated
    public boolean obterSituacaoDeFuncionamento(Long empresaId) throws ApiException {
        // Returns the stored aberto flag; an unknown id throws, while getOpeningState returns
        // false.
        return findById(empresaId).getAberto();
    }

    /**
     * Updates company settings
     *
     * @param company - company data
     * @throws ApiException
     */
    @Transactional
    public void updateSettings(final Empresa company) throws ApiException {
        // Validation runs first, including the store id uniqueness check, so a taken idStore stops
        // the update before any field is copied.
        validateSettings(company);

        // The settings fields are copied as sent, so a null in the input clears the stored value;
        // plano is the exception and changes only when sent.
        Empresa edit = findById(company.getId());
        edit.setValorTarifaUnica(company.getValorTarifaUnica());
        edit.setValorIsencaoEntrega(company.getValorIsencaoEntrega());
        edit.setFusoHorario(company.getFusoHorario());
        edit.setAceitaPedidosAuto(company.getAceitaPedidosAuto());
        edit.setAceitaComandasAuto(company.getAceitaComandasAuto());
        edit.setImprimePedidosAuto(company.getImprimePedidosAuto());
        edit.setDescontoPagamentoEmDinheiro(company.getDescontoPagamentoEmDinheiro());
        edit.setValorDescontoPagamentoEmDinheiro(company.getValorDescontoPagamentoEmDinheiro());
        edit.setParcelaMinima(company.getParcelaMinima());
        edit.setMaximoDeParcelas(company.getMaximoDeParcelas());
        edit.setQuantidadeImpressoes(company.getQuantidadeImpressoes());
        edit.setControleEstoque(company.getControleEstoque());
        edit.setFazDelivery(company.getFazDelivery());
        edit.setFazRetirada(company.getFazRetirada());
        edit.setImprimePedidosDistribuidosAuto(company.getImprimePedidosDistribuidosAuto());
        edit.setValorMinimoParaEntrega(company.getValorMinimoParaEntrega());
        edit.setLatitude(company.getLatitude());
        edit.setLongitude(company.getLongitude());
        edit.setPorcentagemDoCashback(company.getPorcentagemDoCashback());
        edit.setPorcentagemDeComissao(company.getPorcentagemDeComissao());
        edit.setValorPlano(company.getValorPlano());
        edit.setIdStore(company.getIdStore());
        edit.setAtosBotId(company.getAtosBotId());
        edit.setServidor(company.getServidor());
        edit.setInstancia(company.getInstancia());
        edit.setWhatsapp(company.getWhatsapp());

        if (NullUtil.isNotNull(company.getPlano())) {
            edit.setPlano(company.getPlano());

        }

        // The password changes only when both the password and its confirmation are non-blank.
        // Differing values throw msg.erro.004, and matching ones are stored as a BCrypt hash on
        // the company's user, saved through its own repository. Sending only one of the two leaves
        // the password unchanged.
        if (StringUtil.isNotBlank(company.getSenha()) && StringUtil.isNotBlank(company.getConfirmacaoSenha())) {
            if (!company.getSenha().equals(company.getConfirmacaoSenha())) {
                throw new ApiException("msg.erro.004");
            }

            edit.getUsuario().setSenha(encoder.encode(company.getSenha()));
            userRepository.save(edit.getUsuario());
        }

        repository.save(edit);
    }

    /**
     * Updates company's information
     *
     * @param company - company
     * @throws ApiException
     */
    @Override
    @Transactional
    public void save(Empresa company) throws ApiException {
        // validate loads the stored company and checks each required field against the input or
        // the stored value.
        validate(company);

        // The city is found by name and UF, trimmed and case-insensitive, so " curitiba " with
        // "pr" finds "Curitiba"/"PR"; no match throws. The caller's municipality id is not used.
        Municipio municipio = municipioRepository.findByNomeIgnoreCaseAndUfIgnoreCase(company.getMunicipio().getNome().trim(), company.getMunicipio().getUf().trim())
                .orElseThrow(() -> new ApiException("msg.erro.entidade.nao.encontrado", "Município", company.getMunicipio().getNome()));

        Empresa edicao = findById(company.getId());
        // The core profile fields are copied as sent, nulls included.
        edicao.setContato(company.getContato());
        edicao.setEmailContato(company.getEmailContato());
        edicao.setRazaoSocial(company.getRazaoSocial());
        edicao.setNomeFantasia(company.getNomeFantasia());
        edicao.setNomeAbreviado(company.getNomeAbreviado());
        edicao.setTelefonePrincipal(company.getTelefonePrincipal());
        edicao.setTelefoneSecundario(company.getTelefoneSecundario());
        edicao.setUrlSite(company.getUrlSite());
        edicao.setCep(company.getCep());
        edicao.setLogradouro(company.getLogradouro());
        edicao.setNumero(company.getNumero());
        edicao.setBairro(company.getBairro());
        edicao.setComplemento(company.getComplemento());
        edicao.setMunicipio(municipio);
        edicao.setTokenFcm(company.getTokenFcm());
        edicao.setSegmento(company.getSegmento());
        edicao.setControleEstoque(company.getControleEstoque());
        edicao.setAtosBotId(company.getAtosBotId());

        // The social, app and store links are overwritten only with non-blank values, so an empty
        // link keeps the old one; whatsapp likewise changes only when it is non-null.
        if (StringUtil.isNotBlank(company.getUrlFacebook())) {
            edicao.setUrlFacebook(company.getUrlFacebook());
        }

        if (StringUtil.isNotBlank(company.getUrlInstagram())) {
            edicao.setUrlInstagram(company.getUrlInstagram());
        }

        if (StringUtil.isNotBlank(company.getUrlTwitter())) {
            edicao.setUrlTwitter(company.getUrlTwitter());
        }

        if (StringUtil.isNotBlank(company.getUrlYoutube())) {
            edicao.setUrlYoutube(company.getUrlYoutube());
        }

        if (NullUtil.isNotNull(company.getWhatsapp())) {
            edicao.setWhatsapp(company.getWhatsapp());
        }

        if (StringUtil.isNotBlank(company.getUrlAppAndroid())) {
            edicao.setUrlAppAndroid(company.getUrlAppAndroid());
        }

        if (StringUtil.isNotBlank(company.getUrlAppIos())) {
            edicao.setUrlAppIos(company.getUrlAppIos());
        }

        if (StringUtil.isNotBlank(company.getUrlStore())) {
            edicao.setUrlStore(company.getUrlStore());
        }

        repository.save(edicao);
    }

    /**
     * Save company pre-register
     *
     * @param preRegistration - pre-register
     * @return Returns the pre-register just saved
     */
    @Transactional
    public PreCadastroDaEmpresa saveCompanyPreRegistration(PreCadastroDaEmpresa preRegistration, boolean finalize) throws ApiException {
        // The finalized flag is set on the input before either branch, so it reaches both a new
        // record and an update.
        preRegistration.setFinalizado(finalize);
        // A non-null, non-zero id means an update: the stored record is loaded and the fields are
        // copied onto it. A null or zero id saves the input as a new record.
        if(NullUtil.isNotNullOrZero(preRegistration.getId())) {
            PreCadastroDaEmpresa edit = populateCompanyPreRegistration(preRegistration);
            return companyPreRegistrationRepository.save(edit);

        }
        return companyPreRegistrationRepository.save(preRegistration);
    }

    @Transactional
    public void saveFcmToken(Long empresaId, String tokenFcm) throws ApiException {
        // Only the FCM token changes, and the value is stored as given.
        Empresa edicao = findById(empresaId);
        edicao.setTokenFcm(tokenFcm);
        repository.save(edicao);
    }

    public Date obterHorarioDoUltimoAcesso(Long empresaId) throws ApiException {

        // Returns null when the company has zero or one LOGIN entries; with more, it returns the
        // time of the newest LOGIN entry. Example: three logins give the latest one's time.
        if(logDeAcessoRepository.countByEmpresaIdAndOperacao(empresaId, Operacao.LOGIN) <= 1) return null;

        LogDeAcesso log = logDeAcessoRepository.findTopByEmpresaIdAndOperacaoOrderByDataHoraDesc(empresaId, Operacao.LOGIN).orElse(null);

        if (NullUtil.isNotNull(log)) {
            return log.getDataHora();
        }

        return null;
    }

    @Transactional
    public void updateDeliveryTimes(Empresa empresa) throws ApiException {
        // Only the delivery and pickup times are copied; the rest of the stored company stays as
        // is.
        Empresa emp = findById(empresa.getId());
        emp.setTempoDeEntrega(empresa.getTempoDeEntrega());
        emp.setTempoDeRetirada(empresa.getTempoDeRetirada());
        repository.save(emp);
    }

    @Override
    public void validate(Empresa empresa) throws ApiException {

        // A null company or id fails with msg.erro.001, naming the missing field.
        if (NullUtil.isNull(empresa)) throw new ApiException("msg.erro.001", "Empresa");

        if (NullUtil.isNull(empresa.getId())) throw new ApiException("msg.erro.001", "ID da Empresa");

        // An unknown company throws here, before any field check.
        Empresa edit = findById(empresa.getId());

        // Each required field passes when either the input or the stored company has it, so a
        // partial input can rely on stored values; only null fails, not blank. Example: an input
        // without razaoSocial passes if one is stored.
        if (NullUtil.isNull(empresa.getRazaoSocial()) && NullUtil.isNull(edit.getRazaoSocial())) throw new ApiException("msg.erro.001", "Razão Social");

        if (NullUtil.isNull(empresa.getNomeFantasia()) && NullUtil.isNull(edit.getNomeFantasia())) throw new ApiException("msg.erro.001", "Nome Fantasia");

        if (NullUtil.isNull(empresa.getCep()) && NullUtil.isNull(edit.getCep())) throw new ApiException("msg.erro.001", "CEP");

        if (NullUtil.isNull(empresa.getLogradouro()) && NullUtil.isNull(edit.getLogradouro())) throw new ApiException("msg.erro.001", "Logradouro");

        // The municipality object must be in the input, even though its name and UF may come from
        // the stored company.
        if (NullUtil.isNull(empresa.getMunicipio())) throw new ApiException("msg.erro.001", "Municipio");

        if (NullUtil.isNull(empresa.getMunicipio().getNome()) && NullUtil.isNull(edit.getMunicipio().getNome())) throw new ApiException("msg.erro.001", "Nome do Município");

        if (NullUtil.isNull(empresa.getMunicipio().getUf()) && NullUtil.isNull(edit.getMunicipio().getUf())) throw new ApiException("msg.erro.001", "UF");

        if (NullUtil.isNull(empresa.getSegmento()) && NullUtil.isNull(empresa.getSegmento())) throw new ApiException("msg.erro.001", "Segmento");
    }

    public void validateSettings(Empresa empresa) throws ApiException {

        if (NullUtil.isNull(empresa)) throw new ApiException("msg.erro.001", "Empresa");

        if (NullUtil.isNull(empresa.getId())) throw new ApiException("msg.erro.001", "ID da Empresa");

        // A non-blank idStore must not belong to any other company; a blank idStore skips the
        // check.
        if (!StringUtil.isBlank(empresa.getIdStore()) &&
            !CollectionUtils.isEmpty(repository.findByIdStoreAndIdNot(empresa.getIdStore(), empresa.getId()))) {
            throw new ApiException("erro.entidade.existente.m", "Store ID");
        }
    }

    @Override
    @Transactional
    public void delete(Long id) throws ApiException {
        // Removal goes through the repository's deleteCompany query; the files on disk stay until
        // deleteCompanyFiles is called.
        repository.deleteCompany(id);
    }

    public void deleteCompanyFiles(Long id) throws IOException, ApiException {
        // Deletes the whole company directory returned by FileService.
        FileUtil.deleteDirectory(fileService.getCompanyPath(id.toString(), null, true));
    }

    // Não são implementados
    @Override public Page<Empresa> filter(String searchCriteria, int pageNumber, List<String> sortBy, String sortDirection, Integer entriesByPage) { return null; }
    @Override public List<Empresa> findAll(Long empresaId) throws ApiException { return null; }

    /**
     * Updates all company configurations
     *
     * @param configs - company configurations
     */
    @Transactional
    public void updateCompanyConfigs(List<EmpresaConfiguracao> configs) throws ApiException {
        // Only valor is copied from each item onto the stored row with that id, and each row is
        // saved on its own; Optional.get throws for an unknown id.
        configs.forEach(config -> {
            EmpresaConfiguracao edit = empresaConfiguracaoRepository.findById(config.getId()).get();
            edit.setValor(config.getValor());
            empresaConfiguracaoRepository.save(edit);
        });
    }

    /**
     * Maps an entity object to a DTO object
     *
     * @param company - company
     * @return a company and it's data as a DTO object
     */
    private EmpresaDto fromEntity(Empresa company, boolean loadLogo) throws ApiException {
        // Field-by-field copy into a new DTO; the mapping reads the entity and, for the segment,
        // writes to it as described below.
        EmpresaDto dto = new EmpresaDto();
        dto.setId(company.getId());
        dto.setBairro(company.getBairro());
        dto.setCep(company.getCep());
        dto.setComplemento(company.getComplemento());
        dto.setUsuario(company.getUsuario());
        dto.setLogradouro(company.getLogradouro());
        dto.setMunicipio(company.getMunicipio());
        dto.setNomeAbreviado(company.getNomeAbreviado());
        dto.setNomeFantasia(company.getNomeFantasia());
        dto.setNumero(company.getNumero());
        dto.setRazaoSocial(company.getRazaoSocial());
        dto.setTelefonePrincipal(company.getTelefonePrincipal());
        dto.setTelefoneSecundario(company.getTelefoneSecundario());
        dto.setUrlSite(company.getUrlSite());
        dto.setTempoDeEntrega(company.getTempoDeEntrega());
        dto.setTempoDeRetirada(company.getTempoDeRetirada());
        dto.setUrlFacebook(company.getUrlFacebook());
        dto.setUrlInstagram(company.getUrlInstagram());
        dto.setUrlTwitter(company.getUrlTwitter());
        dto.setUrlYoutube(company.getUrlYoutube());
        dto.setIndWhatsapp(company.getWhatsapp());
        dto.setUrlAppAndroid(company.getUrlAppAndroid());
        dto.setUrlAppIos(company.getUrlAppIos());
        dto.setValorIsencaoEntrega(company.getValorIsencaoEntrega());
        dto.setAberto(company.getAberto());
        dto.setVersao(company.getVersao());
        dto.setVersaoAndroid(company.getVersaoAndroid());
        dto.setVersaoIOS(company.getVersaoIOS());
        dto.setVersaoVendas(company.getVersaoVendas());
        dto.setVersaoVendasAndroid(company.getVersaoVendasAndroid());
        dto.setVersaoVendasIos(company.getVersaoVendasIos());
        dto.setSobre(company.getSobre());
        dto.setAceitaPedidosAuto(company.getAceitaPedidosAuto());
        dto.setAceitaComandasAuto(company.getAceitaComandasAuto());
        dto.setValorTarifaUnica(company.getValorTarifaUnica());
        dto.setImprimePedidosAuto(company.getImprimePedidosAuto());
        dto.setEmailPagSeguro(company.getEmailPagSeguro());
        dto.setTokenPagSeguro(company.getTokenPagSeguro());
        dto.setDescontoPagamentoEmDinheiro(company.getDescontoPagamentoEmDinheiro());
        dto.setValorDescontoPagamentoEmDinheiro(company.getValorDescontoPagamentoEmDinheiro());
        dto.setParcelaMinima(company.getParcelaMinima());
        dto.setMaximoDeParcelas(company.getMaximoDeParcelas());
        dto.setTokenFcm(company.getTokenFcm());
        dto.setFusoHorario(company.getFusoHorario());
        dto.setIdStore(company.getIdStore());
        dto.setQuantidadeImpressoes(company.getQuantidadeImpressoes());
        dto.setFazDelivery(company.getFazDelivery());
        dto.setFazRetirada(company.getFazRetirada());
        dto.setImprimePedidosDistribuidosAuto(company.getImprimePedidosDistribuidosAuto());
        // Sent as the enum's ordinal, so reordering the enum constants changes the numbers clients
        // receive.
        dto.setControleEstoque(company.getControleEstoque().ordinal());
        dto.setLatitude(company.getLatitude());
        dto.setLongitude(company.getLongitude());
        dto.setEmTeste(company.getEmTeste());
        dto.setFacebookPixelId(company.getFacebookPixelId());
        dto.setPorcentagemDoCashback(company.getPorcentagemDoCashback());
        dto.setValorPlano(company.getValorPlano());
        dto.setLimitePedidos(company.getLimitePedidos());
        dto.setValorPedidoExcedente(company.getValorPedidoExcedente());
        dto.setDiaVencimentoMensalidade(company.getDiaVencimentoMensalidade());
        dto.setPorcentagemOutraPlataforma(company.getPorcentagemOutraPlataforma());
        dto.setPorcentagemDaComissao(company.getPorcentagemDeComissao());
        dto.setAtivo(company.getAtivo());

        // A branch shows its head company's segment, while other companies show their own; the
        // image-host prefix is written onto that entity Segmento before it is set on the DTO.
        if (NullUtil.isNotNull(company.getMatriz())) {
            company.getMatriz().getSegmento().setCaminhoFoto("https://images.example/".concat("segmentos/").concat(company.getMatriz().getSegmento().getCaminhoFoto()));
            dto.setSegmento(company.getMatriz().getSegmento());
        }else {
            company.getSegmento().setCaminhoFoto("https://images.example/".concat("segmentos/").concat(company.getSegmento().getCaminhoFoto()));
            dto.setSegmento(company.getSegmento());
        }

        // loadLogo controls only the two logo URLs; the background URL is set whenever a
        // background name is stored.
        if (loadLogo) {
            if (StringUtil.isNotBlank(company.getLogotipo())) {
                dto.setLogotipo(fileService.getCompanyUrl(company.getId(), null).concat("/").concat(company.getLogotipo()));
            }
            if (StringUtil.isNotBlank(company.getLogotipoStore())) {
                dto.setLogotipoStore(fileService.getCompanyUrl(company.getId(), null).concat("/").concat(company.getLogotipoStore()));
            }
        }

        if (StringUtil.isNotBlank(company.getPlanoDeFundoStore())) {
            dto.setPlanoDeFundoStore(fileService.getCompanyUrl(company.getId(),null).concat("/").concat(company.getPlanoDeFundoStore()));
        }

        return dto;
    }

    /**
     * Gets the company directory path on the local host
     *
     * @param empresaId company id
     * @return Returns the company directory path
     */
    private String getPathEmpresa(Long empresaId) throws ApiException {
        // Same directory lookup used for reading and deleting media files.
        return fileService.getCompanyPath(empresaId.toString(), null, true);
    }

    /**
     * Loads a stored company pre-register and copies the new data onto it
     *
     * @param preRegistration - pre-register
     * @return Returns the updated pre-registration, not yet saved
     * @throws ApiException - If the pre-registration does not exist
     */
    private PreCadastroDaEmpresa populateCompanyPreRegistration(PreCadastroDaEmpresa preRegistration) throws ApiException {

        // An unknown id throws. The phone, CPF/CNPJ and CEP are stored without their masks.
        PreCadastroDaEmpresa edit = companyPreRegistrationRepository.findById(preRegistration.getId()).orElseThrow(() -> new ApiException("erro.entidade.nao.encontrado", "Pré-cadastro da Empresa", preRegistration.getId().toString()));

        edit.setContato(preRegistration.getContato());
        edit.setTelefoneContato(StringUtil.removerMascara(preRegistration.getTelefoneContato()));
        edit.setEmailContato(preRegistration.getEmailContato());
        // The plan, segment, city and partner are replaced by loaded records, each only when
        // given. The segment and the city, which is looked up by IBGE id, also need a non-zero id,
        // and Optional.get throws when the lookup finds nothing.
        if(NullUtil.isNotNull(preRegistration.getPlano())) edit.setPlano(planService.findById(preRegistration.getPlano().getId()));
        edit.setCnpjCpf(StringUtil.removerMascara(preRegistration.getCnpjCpf()));
        edit.setNomeFantasia(preRegistration.getNomeFantasia());
        edit.setNomeAbreviado(preRegistration.getNomeAbreviado());
        edit.setCep(StringUtil.removerMascara(preRegistration.getCep()));
        edit.setLogradouro(preRegistration.getLogradouro());
        edit.setNumero(preRegistration.getNumero());
        edit.setBairro(preRegistration.getBairro());
        edit.setComplemento(preRegistration.getComplemento());

        if(NullUtil.isNotNull(preRegistration.getSegmento()) && NullUtil.isNotNullOrZero(preRegistration.getSegmento().getId())) {
            edit.setSegmento(segmentRepository.findById(preRegistration.getSegmento().getId()).get());
        }

        if(NullUtil.isNotNull(preRegistration.getMunicipio()) && NullUtil.isNotNullOrZero(preRegistration.getMunicipio().getIbgeId())) {
            edit.setMunicipio(cityRepository.findByIbgeId(preRegistration.getMunicipio().getIbgeId()).get());
        }


        if(NullUtil.isNotNull(preRegistration.getParceiro())) {
            edit.setParceiro(partnerService.findById(preRegistration.getParceiro().getId()));
        }

        // The newsletter flag, the finalized flag and the password are copied as sent, with no
        // hashing here.
        edit.setReceberInformativos(preRegistration.getReceberInformativos());
        edit.setFinalizado(preRegistration.getFinalizado());
        edit.setSenha(preRegistration.getSenha());

       return edit;
    }

    public Optional<IdentificacaoDaEmpresa> identifyCompany(Long companyId) {
        // Returns an empty Optional, not an exception, when no identification exists for the id.
        return companyIdentifyRepository.findById(companyId);
    }

}
