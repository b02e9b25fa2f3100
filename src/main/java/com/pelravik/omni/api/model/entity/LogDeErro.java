/*
 * Maps one row of logs_erros recording an error: the company it concerns, when it happened, the
 * operation in progress as an Operacao value, a code and a message. Ids come one at a time from
 * logs_erros_seq, the company loads lazily, and Jackson writes only non-null fields.
 */
package com.pelravik.omni.api.model.entity;

import com.pelravik.omni.api.enumeration.Operacao;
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

@Entity
@Table(name = "logs_erros")
@SequenceGenerator(name = "logs_erros_gen", sequenceName = "logs_erros_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LogDeErro implements Serializable {

    private static final long serialVersionUID = 1291113261737188819L;

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "logs_erros_gen")
    @Column(name = "id")
    private Long id;

    /**
     * Lazy link through empresa_id. The long ignore list means only the Empresa properties not
     * named in it appear in the JSON, so the company's contact, address, app-version and token
     * fields are not written inside a log entry.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "empresa_id", referencedColumnName = "id")
    @JsonIgnoreProperties({"matriz", "municipio", "segmento", "usuario", "razaoSocial", "cnpj", "logotipo", "logotipoStore",
            "planoDeFundoStore", "nomeAbreviado", "telefonePrincipal", "telefoneSecundario", "urlSite", "cep", "logradouro",
            "numero", "complemento", "bairro", "contato", "emailContato", "fcmTokenServidor", "tempoDeEntrega", "tempoDeRetirada",
            "urlFacebook", "urlInstagram", "urlTwitter", "urlYoutube", "indWhatsapp", "urlAppAndroid", "urlAppIos", "urlStore",
            "versao", "versaoAndroid", "valorIsencaoEntrega", "aberto", "versaoIOS", "sobre", "aceitaPedidosAuto", "aceitaComandasAuto",
            "valorTarifaUnica", "dataDeCadastro", "dataInicioDeUtilizacao", "fusoHorario", "imprimePedidosAuto", "emailPagSeguro",
            "tokenPagSeguro", "ativo", "parcelaMinima", "maximoDeParcelas", "tokenFcm", "idStore", "quantidadeImpressoes",
            "fazDelivery", "fazRetirada", "imprimePedidosDistribuidosAuto", "emTeste", "valorMinimoParaEntrega", "latitude",
            "longitude", "facebookPixelId", "porcentagemDoCashback", "versaoVendas", "versaoVendasAndroid", "versaoVendasIos",
            "valorPlano", "limitePedidos", "valorPedidoExcedente", "diaVencimentoMensalidade", "porcentagemOutraPlataforma",
            "porcentagemDeComissao", "plano", "receberInformativos", "endereco"})
    private Empresa empresa;

    /**
     * TIMESTAMP keeps both the date and the time of day in data_hora.
     */
    @Temporal(value = TemporalType.TIMESTAMP)
    @Column(name = "data_hora")
    private Date dataHora;

    /**
     * Stored as the constant's name. Reordering Operacao constants leaves existing rows valid, but
     * renaming a constant makes rows that hold the old name fail to load.
     */
    @Enumerated(value = EnumType.STRING)
    @Column(name = "operacao")
    private Operacao operacao;

    /**
     * Free-form error code kept as text; nothing here checks its format.
     */
    @Column(name = "codigo")
    private String codigo;

    @Column(name = "mensagem")
    private String mensagem;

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

    /**
     * Returns the same Date object the entity holds, so changing it changes the logged time.
     */
    public Date getDataHora() {
        return dataHora;
    }

    public void setDataHora(Date dataHora) {
        this.dataHora = dataHora;
    }

    public Operacao getOperacao() {
        return operacao;
    }

    public void setOperacao(Operacao operacao) {
        this.operacao = operacao;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getMensagem() {
        return mensagem;
    }

    /**
     * Stores the message as given, with no length check here.
     */
    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }
}
