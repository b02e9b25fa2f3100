/*
 * Turns a company pre-registration into a company with its user, defaults, a sample catalogue,
 * payment options and per-company settings. buildCompany drives the flow. It copies the
 * pre-registration fields, reloads plan, segment and city through their services, builds the login
 * user, applies fixed defaults and saves the company. It then seeds the company folder,
 * categories, products, spotlight entries and card payment options, and finally links every
 * configuration row to the company. Steps that need the generated company id run only after the
 * save, and generateStoreName appends a counter until the store id is free.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.domain.Domains;
import com.pelravik.omni.api.enumeration.ControleEstoque;
import com.pelravik.omni.api.enumeration.FuncaoCartao;
import com.pelravik.omni.api.enumeration.FusoHorario;
import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.CategoriaDoProduto;
import com.pelravik.omni.api.model.entity.Configuracao;
import com.pelravik.omni.api.model.entity.Empresa;
import com.pelravik.omni.api.model.entity.EmpresaConfiguracao;
import com.pelravik.omni.api.model.entity.EmpresaProdutoEmDestaque;
import com.pelravik.omni.api.model.entity.OpcaoDePagamentoComCartao;
import com.pelravik.omni.api.model.entity.Perfil;
import com.pelravik.omni.api.model.entity.PreCadastroDaEmpresa;
import com.pelravik.omni.api.model.entity.Produto;
import com.pelravik.omni.api.model.entity.Usuario;
import com.pelravik.omni.api.model.entity.id.EmpresaId;
import com.pelravik.omni.api.repository.CategoriaDoProdutoRepository;
import com.pelravik.omni.api.repository.ConfiguracaoRepository;
import com.pelravik.omni.api.repository.EmpresaConfiguracaoRepository;
import com.pelravik.omni.api.repository.EmpresaProdutoEmDestaqueRepository;
import com.pelravik.omni.api.repository.EmpresaRepository;
import com.pelravik.omni.api.repository.OpcaoDePagamentoComCartaoRepository;
import com.pelravik.omni.api.repository.PerfilRepository;
import com.pelravik.omni.api.repository.UsuarioRepository;
import com.pelravik.omni.api.util.NullUtil;
import com.pelravik.omni.api.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Service;

@Service
public class FactoryService {

	/**
	 * These logo file names and map coordinates are given to every new company by
	 * setCompanyDefaultSettings.
	 */
	private static final String DEFAULT_LOGO_STORE_NAME = "logo-store.png";
	private static final String DEFAULT_LOGO_NAME = "logo.jpg";
	private static final String DEFAULT_LATITUDE = "-22.98533739183495";
	private final String DEFAULT_LONGITUDE = "-49.86687138649489";

	@Autowired
	private BCryptPasswordEncoder encoder;
	@Autowired
	private CategoriaDoProdutoRepository categoryRepository;
	@Autowired
	private EmpresaRepository companyRepository;
	@Autowired
	private ConfiguracaoRepository configRepository;
	@Autowired
	private EmpresaConfiguracaoRepository companyConfigRepository;
	@Autowired
	private EmpresaProdutoEmDestaqueRepository spotlightProductRepository;
	@Autowired
	private EmpresaProdutoEmDestaqueService spotlightProductService;
	@Autowired
	private OpcaoDePagamentoComCartaoRepository paymentOptionRepository;
	@Autowired
	private PerfilRepository profileRepository;
	@Autowired
	private UsuarioRepository userRepository;

	@Autowired
	private MunicipioService cityService;
	@Autowired
	private EmpresaService companyService;
	@Autowired
	private EmblemaService emblemService;
	@Autowired
	private FileService fileService;
	@Autowired
	private PlanoService planService;
	@Autowired
	private ProdutoService productService;
	@Autowired
	private SegmentoService segmentService;
	
	/**
	 * rollbackOn = Exception.class also rolls the database work back on checked failures, such as
	 * an IOException from a file copy. A login that is already taken fails in buildCompanyUser
	 * before anything is saved.
	 */
	@Transactional(rollbackOn = Exception.class)
	public Empresa buildCompany(PreCadastroDaEmpresa preRegistration) throws ApiException, IOException {
		Empresa company = new Empresa();
		company.setContato(preRegistration.getContato());
		company.setEmailContato(preRegistration.getEmailContato());
		company.setTelefonePrincipal(preRegistration.getTelefoneContato());
		
		
		// Plan, segment and city are reloaded from the ids in the pre-registration rather than
		// taken as sent. The city is matched by getIbgeId.
		company.setPlano(planService.findById(preRegistration.getPlano().getId()));
		company.setCnpj(StringUtil.removerMascara(preRegistration.getCnpjCpf()));
		
		company.setNomeFantasia(preRegistration.getNomeFantasia());
		company.setNomeAbreviado(preRegistration.getNomeAbreviado());
		company.setSegmento(segmentService.findById(preRegistration.getSegmento().getId()));
		
		company.setCep(StringUtil.removerMascara(preRegistration.getCep()));
		company.setLogradouro(preRegistration.getLogradouro());
		company.setMunicipio(cityService.findByIbgeId(preRegistration.getMunicipio().getIbgeId()));
		company.setNumero(preRegistration.getNumero());
		company.setBairro(preRegistration.getBairro());
		company.setComplemento(preRegistration.getComplemento());
		
		company.setConfirmacaoSenha(preRegistration.getSenha());
		// The user must be built before setCompanyDefaultSettings runs, because that method reads
		// the user's login to fill the contact e-mail.
		company.setUsuario(buildCompanyUser(preRegistration));
		
		company.setReceberInformativos(preRegistration.getReceberInformativos());
		company.setAtivo(true);
		
		// This runs before the save so that the defaults and the unique store id go into the first
		// insert. It needs usuario, municipio and nomeAbreviado already set, or it fails on null.
		setCompanyDefaultSettings(company);
		companyRepository.save(company);
		
		// Seeding comes after the save because the folder name, the category owner and the image
		// paths all use company.getId().
		buildCompanyStore(company);
		setCompanySettings(company);	
		
		return company;
	}
	
	@Transactional
	private void setCompanySettings(Empresa company) {
		// Each row of the configuration table gets one EmpresaConfiguracao linking it to this
		// company. With no rows, nothing is created.
		List<Configuracao> settings = configRepository.findAll();
		settings.forEach(config -> {
			EmpresaConfiguracao companySetting = new EmpresaConfiguracao();
			companySetting.setEmpresa(company);
			companySetting.setConfiguracao(config);
			companyConfigRepository.save(companySetting);
		});
	}

	@Transactional
	private void buildCompanyStore(Empresa company) throws ApiException, IOException {
		// The company folder is copied first, so the gallery paths resolved below exist before
		// images are copied into them.
		createCompanyFolder(company.getId());
		String galeryPath = "galeria" + File.separator + "produtos";
		String spotlightPath = "galeria" + File.separator + "destaques";
		
		String productImagePath = fileService.getCompanyPath(company.getId().toString(), galeryPath, false);
		String spotlightImagePath = fileService.getCompanyPath(company.getId().toString(), spotlightPath, false);
		// Three categories with three products each gives 9 products per new company, with
		// category order 0, 1 and 2.
		int totalItemsPerComponent = 3;
		
		for (int companyCounter = 1; companyCounter <= totalItemsPerComponent; companyCounter++) {
			CategoriaDoProduto category = new CategoriaDoProduto();
			category.setEmpresa(new EmpresaId(company.getId()));
			category.setDescricao(String.format("Categoria Teste %s", companyCounter));
			category.setEmblema(emblemService.findById(Domains.DEFAULT_EMBLEM_ID));
			
			category.setAtivo(true);
			category.setOrdem(companyCounter - 1);
			
			category.setComposicao(false);
			category.setDestaque(false);
			category.setExcluida(false);
			categoryRepository.save(category);
			
			for (int productCounter = 1; productCounter <= totalItemsPerComponent; productCounter++) {
				Produto product = new Produto();
				product.setEmpresa(company);
				// Both placeholders take productCounter, so every category holds "Produto Teste
				// 1.1", "2.2" and "3.3".
				product.setNome(String.format("Produto Teste %s.%s", productCounter, productCounter));
				product.setDescricao("Descrição do produto aqui.");
				product.setCategoria(category);
				product.setDisponibilidades("1,2,3,4,5,6,7");
				product.setEmFalta(false);
				product.setExibeNaTelaInicial(true);
				product.setOpcionaisPorProduto(false);
				product.setApenasOpcionaisPorProduto(false);
				product.setVendaPorFracao(false);
				product.setValor(new BigDecimal("15.99"));
				product.setVendaPorAtacado(false);
				product.setVendaPorTamanho(false);
				product.setFotoExterna(false);
				product.setEstoqueIlimitado(true);
				// A timestamp name is set first and then replaced by generatePictureName, which
				// receives the product with that value already in place.
				product.setCaminhoFoto(String.format("%s.jpg", new Date().getTime()));
				
				product.setCaminhoFoto(productService.generatePictureName(product));
				// Two copies of the default picture go into the product gallery, one under the
				// generated name and one under the same name prefixed with an underscore.
				fileService.copyFile(fileService.getDefaultsPath() + File.separator + "produto.jpg", productImagePath + File.separator + product.getCaminhoFoto());
				fileService.copyFile(fileService.getDefaultsPath() + File.separator + "_produto.jpg", productImagePath + File.separator + "_" + product.getCaminhoFoto());
				productService.save(product);
				
				// Every product with an even id also becomes a spotlight entry
				if ((product.getId()% 2) == 0) {
					// The id is read after productService.save. For example, id 14 gets an entry
					// and 15 does not, so how many of the nine products become spotlights depends
					// on the ids handed out.
					EmpresaProdutoEmDestaque spotlight = new EmpresaProdutoEmDestaque();
					spotlight.setProduto(product);
					spotlight.setTitulo("Exemplo Destaque");
					spotlight.setExibir(true);
					spotlight.setExibirPreco(false);
					spotlight.setPromocional(false);
					spotlight.setFotoExterna(false);
					spotlight.setCaminhoFoto(String.format("%s.jpg", new Date().getTime()));
					
					// The name comes from gerarNomeImagem with the product id and the timestamp
					// name. As with products, a plain and an underscore-prefixed copy go into the
					// spotlight gallery.
					spotlight.setCaminhoFoto(spotlightProductService.gerarNomeImagem(product.getId(), spotlight.getCaminhoFoto()));
					fileService.copyFile(fileService.getDefaultsPath() + File.separator + "destaque.jpg", spotlightImagePath + File.separator + spotlight.getCaminhoFoto());
					fileService.copyFile(fileService.getDefaultsPath() + File.separator + "_destaque.jpg", spotlightImagePath + File.separator + "_" + spotlight.getCaminhoFoto());
					spotlightProductRepository.save(spotlight);
					
				}
			}
		}
		// Card payment options are added once per company, after all categories and products.
		buildDefaultPaymentOptions(company);
	}

	@Transactional
	public Usuario buildCompanyUser(PreCadastroDaEmpresa preRegistration) throws ApiException {
		// A login already held by a user of the company profile fails registration with
		// erro.entidade.existente.m; a count of 0 lets it continue.
		Long totalUser = userRepository.countByLoginAndPerfil(Domains.PROFILE_COMPANY_ID, preRegistration.getEmailContato());
		
		if (totalUser >= 1)
			throw new ApiException("erro.entidade.existente.m", "Login");
		
		Usuario user = new Usuario();
		user.setLogin(preRegistration.getEmailContato());
		user.setDemonstracao(false);
		// The password is stored as a BCrypt hash produced by the injected encoder.
		user.setSenha(this.encoder.encode(preRegistration.getSenha()));
		// Optional.get() throws NoSuchElementException if the company profile row is missing.
		user.setPerfil((Perfil) profileRepository.findById(Domains.PROFILE_COMPANY_ID).get());
		user.setTelefone(preRegistration.getTelefoneContato());
		
		return userRepository.save(user);
	}

	/**
	 * For example, if the base "pizzaboa" is taken, a null complement becomes 0, is raised to 1,
	 * and the recursive call checks "pizzaboa1". If that is taken too, the call moves on to 2 and
	 * checks "pizzaboa2". The suffix is always added to the accent-stripped base, never stacked,
	 * and each taken id costs one more recursive call.
	 */
	private String generateStoreName(String storeId, Integer complement) throws ApiException {
		storeId = StringUtil.removerAcentos(storeId);
		String baseStoreId = storeId;
		if (NullUtil.isNotNull(complement))
			storeId += complement;
		
		// Append a numeric suffix while the store id is already taken
		if (NullUtil.isNotNull(companyService.findByIdStore(storeId))) {
			complement = NullUtil.isNotNull(complement) ? complement : 0;
			storeId = generateStoreName(baseStoreId, ++complement);
		}
		
		return storeId;
	}

	@Transactional
	private void buildDefaultPaymentOptions(Empresa company) {
		// Exactly two options are created, debit and credit. Neither is flagged as excluded and
		// neither has details.
		OpcaoDePagamentoComCartao debitCard = new OpcaoDePagamentoComCartao();
		debitCard.setEmpresa(company);
		debitCard.setDescricao("Cartão de Débito");
		debitCard.setFuncao(FuncaoCartao.DEBITO);
		debitCard.setExcluida(false);
		debitCard.setTemDetalhes(false);
		paymentOptionRepository.save(debitCard);
		
		OpcaoDePagamentoComCartao creditCard = new OpcaoDePagamentoComCartao();
		creditCard.setEmpresa(company);
		creditCard.setDescricao("Cartão de Crédito");
		creditCard.setFuncao(FuncaoCartao.CREDITO);
		creditCard.setExcluida(false);
		creditCard.setTemDetalhes(false);
		paymentOptionRepository.save(creditCard);
	}

	private void createCompanyFolder(Long companyId) throws ApiException, IOException {
		// Copies the directory that getCompanyPath returns for "0999", with the flag true, onto
		// the path built from the new company id and the flag false.
		fileService.copyDirectory(fileService.getCompanyPath("0999", "", true), fileService.getCompanyPath(String.valueOf(companyId), "", false));
	}

	private void setCompanyDefaultSettings(Empresa company) throws ApiException {
		company.setAberto(false);
		company.setAceitaComandasAuto(false);
		company.setAceitaPedidosAuto(false);
		company.setControleEstoque(ControleEstoque.SEM_CONTROLE);
		company.setDataDeCadastro(new Date());
		company.setDataInicioDeUtilizacao(new Date());
		company.setDescontoPagamentoEmDinheiro(false);
		company.setDiaVencimentoMensalidade(1);
		company.setFazDelivery(true);
		company.setFazRetirada(true);
		company.setEmTeste(false);
		// This equals the pre-registration contact e-mail, since buildCompanyUser used that value
		// as the login.
		company.setEmailContato(company.getUsuario().getLogin());
		// The time zone is looked up from the UF of the city resolved in buildCompany.
		company.setFusoHorario(FusoHorario.getTimezone(company.getMunicipio().getUf()));
		
		// For example, nomeAbreviado " Pizza Boa " becomes "pizzaboa", which generateStoreName
		// then makes unique. Only plain spaces are removed here.
		company.setIdStore(company.getNomeAbreviado().trim().toLowerCase().replaceAll(" ", ""));
		company.setIdStore(generateStoreName(company.getIdStore(), null));
		
		company.setImprimePedidosAuto(false);
		company.setImprimePedidosDistribuidosAuto(false);
		company.setWhatsapp(false);
		company.setLatitude(DEFAULT_LATITUDE);
		// The remaining values are fixed starting settings, the same for every new company and not
		// taken from the pre-registration.
		company.setLimitePedidos(50);
		company.setLogotipo(DEFAULT_LOGO_NAME);
		company.setLogotipoStore(DEFAULT_LOGO_STORE_NAME);
		company.setLongitude(DEFAULT_LONGITUDE);
		company.setMaximoDeParcelas(1);
		company.setParcelaMinima(new BigDecimal(1));
		company.setPorcentagemOutraPlataforma(25.0);
		company.setQuantidadeImpressoes(1);
		company.setTempoDeEntrega(60);
		company.setTempoDeRetirada(60);
		company.setValorDescontoPagamentoEmDinheiro(BigDecimal.ZERO);
		company.setValorPedidoExcedente(new BigDecimal(2));
		company.setValorPlano(new BigDecimal(0));
		company.setVersao("3.0.2");
		company.setVersaoAndroid("3.0.2");
		company.setVersaoIOS("3.0.2");
	}
}
