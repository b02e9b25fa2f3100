/*
 * Maps a row of recados to a JPA entity that also serves as its JSON shape. Each row references an
 * Empresa through empresa_id, loaded lazily and cut down in JSON to the few properties not
 * ignored. The row also holds subject and body text, two enums stored by ordinal, two timestamps
 * and a read counter. Accessors only store and return fields, so they can be called in any order.
 */
package com.pelravik.omni.api.model.entity;

import com.pelravik.omni.api.enumeration.FormaDeEnvioDoRecado;
import com.pelravik.omni.api.enumeration.SituacaoDoRecado;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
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
 * Null fields are omitted from JSON output, so a message not yet sent has no dataHoraEnvio key
 * rather than a null one.
 */
@Entity
@Table(name = "recados")
@SequenceGenerator(
		name = "recados_gen", 
		sequenceName = "recados_seq",
		initialValue = 1,
		allocationSize = 1
)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Recado implements Serializable{

	private static final long serialVersionUID = -8867871211196251480L;

	/**
	 * Each insert draws one id from recados_seq; allocationSize 1 means no ids are cached ahead.
	 */
	@Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "recados_gen")
    @Column(name = "id")
    private Long id;
    
    /**
     * The ignore list strips nearly every Empresa property from the nested JSON.
     * SolicitacaoDeAtivacao and TarifaDeEntregaPorRaio repeat the same list, so a new Empresa
     * property gets serialized in all three unless it is added to every copy.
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
     * Length 500 only affects generated DDL. mensagem declares no length, so it gets the JPA
     * default of 255 when the schema is generated from these annotations.
     */
    @Column(name = "assunto", length = 500)
    private String assunto;
    
    @Column(name = "mensagem")
    private String mensagem;
    
    /**
     * Both enums are stored by ordinal, so the constant order in SituacaoDoRecado and
     * FormaDeEnvioDoRecado must stay fixed once rows exist; moving a constant remaps every stored
     * value.
     */
    @Enumerated(EnumType.ORDINAL)
    @Column(name = "situacao")
    private SituacaoDoRecado situacao;
    
    @Enumerated(EnumType.ORDINAL)
    @Column(name = "forma_envio")
    private FormaDeEnvioDoRecado formaEnvio;
    
    /**
     * TIMESTAMP keeps the time of day as well as the date. The getters hand back the stored
     * mutable Date itself, so changing the returned object changes the entity.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "dthr_atualizacao")
    private Date dataHoraAtualizacao;
    
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "dthr_envio")
    private Date dataHoraEnvio;
    
    /**
     * A Long wrapper: a NULL column yields null, not 0, so any code that increments the counter
     * has to handle null first.
     */
    @Column(name = "qtde_lidos")
    private Long qtdeLidos;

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
        
    public Date getDataHoraAtualizacao() {
        return dataHoraAtualizacao;
    }

    public void setDataHoraAtualizacao(Date dataHoraAtualizacao) {
        this.dataHoraAtualizacao = dataHoraAtualizacao;
    }

    public String getAssunto() {
        return assunto;
    }

    public void setAssunto(String assunto) {
        this.assunto = assunto;
    }

    public Date getDataHoraEnvio() {
        return dataHoraEnvio;
    }

    public void setDataHoraEnvio(Date dataHoraEnvio) {
        this.dataHoraEnvio = dataHoraEnvio;
    }

    public SituacaoDoRecado getSituacao() {
        return situacao;
    }

    public void setSituacao(SituacaoDoRecado situacao) {
        this.situacao = situacao;
    }

    public Long getQtdeLidos() {
        return qtdeLidos;
    }

    public void setQtdeLidos(Long qtdeLidos) {
        this.qtdeLidos = qtdeLidos;
    }

    public FormaDeEnvioDoRecado getFormaEnvio() {
        return formaEnvio;
    }

    public void setFormaEnvio(FormaDeEnvioDoRecado formaEnvio) {
        this.formaEnvio = formaEnvio;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

}
