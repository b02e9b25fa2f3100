/*
 * Maps one row of tokens, which links a company, a user id and a type to the string kept in the
 * fcm_token column. The company is loaded eagerly and written to JSON in the same trimmed form
 * used elsewhere. The user is held by raw id for storage, and a separate non-persistent field can
 * carry the full user object when a caller fills it in. Unlike the other entities here, no
 * NON_NULL rule is set, so null properties are still written.
 */
package com.pelravik.omni.api.model.entity;

import com.pelravik.omni.api.enumeration.TipoToken;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "tokens")
@SequenceGenerator(name = "tokens_gen", sequenceName = "tokens_seq", initialValue = 1, allocationSize = 1)
public class Token implements Serializable {
	
	private static final long serialVersionUID = 8822270351559612750L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "tokens_gen")
	@Column(name = "id")
	private Long id;
	
	/**
	 * EAGER means the company is loaded every time a token is loaded, even if only the token
	 * string is used.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "empresa_id", referencedColumnName = "id")
	@JsonIgnoreProperties({"matriz","municipio","segmento","usuario","razaoSocial","cnpj","logotipo","logotipoStore","planoDeFundoStore","nomeAbreviado","telefonePrincipal","telefoneSecundario","urlSite","cep","logradouro","numero","complemento","bairro","contato","emailContato","fcmTokenServidor","tempoDeEntrega","tempoDeRetirada","urlFacebook","urlInstagram","urlTwitter","urlYoutube","indWhatsapp","urlAppAndroid","urlAppIos","urlStore","versao","versaoAndroid","valorIsencaoEntrega","aberto","versaoIOS","sobre","aceitaPedidosAuto","aceitaComandasAuto","valorTarifaUnica","dataDeCadastro","dataInicioDeUtilizacao","fusoHorario","imprimePedidosAuto","emailPagSeguro","tokenPagSeguro","ativo","parcelaMinima","maximoDeParcelas","tokenFcm","idStore","quantidadeImpressoes","fazDelivery","fazRetirada","imprimePedidosDistribuidosAuto","emTeste","valorMinimoParaEntrega","latitude","longitude","facebookPixelId","porcentagemDoCashback","versaoVendas","versaoVendasAndroid","versaoVendasIos","valorPlano","limitePedidos","valorPedidoExcedente","diaVencimentoMensalidade","porcentagemOutraPlataforma","porcentagemDeComissao","plano","receberInformativos","endereco"})
	private Empresa empresa;
	
	/**
	 * The field is named token but maps to the column fcm_token, and the setter's parameter uses
	 * that column's name.
	 */
	@Column(name = "fcm_token")
	private String token;
	
	/**
	 * ORDINAL stores the constant's position in TipoToken, so inserting or reordering constants
	 * changes what existing rows read back as.
	 */
	@Enumerated(EnumType.ORDINAL)
	@Column(name = "tipo")
	private TipoToken tipo;
	
	/**
	 * The user is referenced only by this numeric column, with no JPA join, so nothing checks that
	 * the id exists.
	 */
	@Column(name = "usuario_id")
	private Long usuarioId;
	
	/**
	 * Transient keeps this out of the table. It is never loaded from the row and stays null unless
	 * a caller sets it.
	 */
	@Transient
	private Usuario usuario;
	
	public Token() {
		
	}

	/**
	 * This leaves tipo null until setTipo is called. The id is left for the sequence to assign on
	 * persist.
	 */
	public Token(Empresa empresa, Long usuarioId, String token) {
		super();
		this.empresa = empresa;
		this.usuarioId = usuarioId;
		this.token = token;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Empresa getEmpresa() {
		return empresa;
	}

	public void setEmpresa(Empresa empresa) {
		this.empresa = empresa;
	}

	public Long getUsuarioId() {
		return usuarioId;
	}

	public void setUsuarioId(Long usuarioId) {
		this.usuarioId = usuarioId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String fcmToken) {
		this.token = fcmToken;
	}

	public TipoToken getTipo() {
		return tipo;
	}

	public void setTipo(TipoToken tipo) {
		this.tipo = tipo;
	}

	public Usuario getUsuario() {
		return usuario;
	}

	public void setUsuario(Usuario usuario) {
		this.usuario = usuario;
	}

}
