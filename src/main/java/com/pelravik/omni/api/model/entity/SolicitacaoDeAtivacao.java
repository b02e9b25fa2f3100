/*
 * Maps a row of solicitacoes_ativacoes to a JPA entity that doubles as its JSON form. A row ties
 * an Empresa and a Cliente, both loaded lazily by foreign key, to a request timestamp, a closed
 * flag and an integer value. The accessors carry no logic or ordering rules.
 */
package com.pelravik.omni.api.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Null properties are skipped in JSON, so an unset encerrada or numeroAutenticacao is simply
 * absent.
 */
@Entity
@Table(name = "solicitacoes_ativacoes")
@SequenceGenerator(
		name = "solicitacoes_ativacoes_gen", 
		sequenceName = "solicitacoes_ativacoes_seq",
		initialValue = 1,
		allocationSize = 1
)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SolicitacaoDeAtivacao implements Serializable{

	private static final long serialVersionUID = 4049395444386671633L;

	/**
	 * Ids come one at a time from solicitacoes_ativacoes_seq, because allocationSize 1 reserves no
	 * block.
	 */
	@Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "solicitacoes_ativacoes_gen")
    @Column(name = "id")
    private Long id;
    
    /**
     * The nested Empresa is trimmed to the properties not in this list, the same list used by
     * Recado and TarifaDeEntregaPorRaio, so the copies must be kept in step.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "empresa_id", referencedColumnName = "id")
	@JsonIgnoreProperties({"matriz", "municipio", "segmento", "usuario", "razaoSocial", "cnpj", 
		"logotipo", "logotipoStore", "planoDeFundoStore", "nomeAbreviado", "telefonePrincipal", 
		"telefoneSecundario", "urlSite", "cep", "logradouro", "numero", "complemento", "bairro", 
		"contato", "emailContato", "fcmTokenServidor", "tempoDeEntrega", "tempoDeRetirada", "urlFacebook", 
		"urlInstagram", "urlTwitter", "urlYoutube", "indWhatsapp", "urlAppAndroid", "urlAppIos", "urlStore", 
		"versao", "versaoAndroid", "valorIsencaoEntrega", "aberto", "versaoIOS", "sobre", "aceitaPedidosAuto", 
		"aceitaComandasAuto", "valorTarifaUnica", "dataDeCadastro", "dataInicioDeUtilizacao", "fusoHorario", 
		"imprimePedidosAuto", "emailPagSeguro", "tokenPagSeguro", "ativo", "parcelaMinima", "maximoDeParcelas", 
		"tokenFcm", "idStore", "quantidadeImpressoes", "fazDelivery", "fazRetirada", "imprimePedidosDistribuidosAuto", 
		"emTeste", "valorMinimoParaEntrega", "latitude", "longitude", "facebookPixelId", "porcentagemDoCashback", 
		"versaoVendas", "versaoVendasAndroid", "versaoVendasIos", "valorPlano", "limitePedidos", "valorPedidoExcedente", 
		"diaVencimentoMensalidade", "porcentagemOutraPlataforma", "porcentagemDeComissao", "plano", "receberInformativos", 
		"endereco"})
	private Empresa empresa;
    
    /**
     * No ignore list is applied to cliente, so the nested Cliente is serialized according to its
     * own mapping, unlike empresa above.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "cliente_id", referencedColumnName = "id")
	private Cliente cliente;
    
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "dthr_solicitacao")
    private Date dataHoraSolicitacao;
    
    /**
     * A Boolean wrapper: an unset column reads as null rather than false, so
     * Boolean.TRUE.equals(getEncerrada()) is the check that does not unbox.
     */
    @Column(name = "ind_encerrada")
    private Boolean encerrada;
    
    /**
     * A nullable Integer; calling intValue on a null result throws NullPointerException.
     */
    @Column(name = "numero_autenticacao")
    private Integer numeroAutenticacao;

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

	public Cliente getCliente() {
		return cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

	public Date getDataHoraSolicitacao() {
		return dataHoraSolicitacao;
	}

	public void setDataHoraSolicitacao(Date dataHoraSolicitacao) {
		this.dataHoraSolicitacao = dataHoraSolicitacao;
	}

	public Boolean getEncerrada() {
		return encerrada;
	}

	public void setEncerrada(Boolean encerrada) {
		this.encerrada = encerrada;
	}

	public Integer getNumeroAutenticacao() {
		return numeroAutenticacao;
	}

	public void setNumeroAutenticacao(Integer numeroAutenticacao) {
		this.numeroAutenticacao = numeroAutenticacao;
	}
}
