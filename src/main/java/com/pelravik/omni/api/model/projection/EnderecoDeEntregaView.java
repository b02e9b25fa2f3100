/*
 * Carries one delivery address as an id, street, number, complement, postal code, reference point,
 * description and neighbourhood, plus a MunicipioView for the city; no field is validated or
 * derived.
 */
package com.pelravik.omni.api.model.projection;

public class EnderecoDeEntregaView {

	private Long id;

	private String logradouro;

	private String numero;

	private String complemento;

	/**
	 * cep is text, so leading zeros survive and no format is enforced here.
	 */
	private String cep;

	private String pontoDeReferencia;

	/**
	 * descricao is free text kept apart from the structured parts; nothing here builds it from
	 * them.
	 */
	private String descricao;

	private String bairro;

	/**
	 * Not a constructor argument; stays null until setMunicipio runs.
	 */
	private MunicipioView municipio;

	/**
	 * Seven String parameters follow the id, so arguments bind only by position.
	 */
	public EnderecoDeEntregaView(Long id, String logradouro, String numero, String complemento, String cep,
			String pontoDeReferencia, String descricao, String bairro) {
		// Copies each argument straight into its field; swapping two String arguments, such as
		// numero and complemento, still compiles and stores each in the other's field.
		super();
		this.id = id;
		this.logradouro = logradouro;
		this.numero = numero;
		this.complemento = complemento;
		this.cep = cep;
		this.pontoDeReferencia = pontoDeReferencia;
		this.descricao = descricao;
		this.bairro = bairro;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getLogradouro() {
		return logradouro;
	}

	public void setLogradouro(String logradouro) {
		this.logradouro = logradouro;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public String getPontoDeReferencia() {
		return pontoDeReferencia;
	}

	public void setPontoDeReferencia(String pontoDeReferencia) {
		this.pontoDeReferencia = pontoDeReferencia;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	/**
	 * A chained call such as getMunicipio().getUf() throws NullPointerException on an address
	 * built only through the constructor.
	 */
	public MunicipioView getMunicipio() {
		return municipio;
	}

	public void setMunicipio(MunicipioView municipio) {
		this.municipio = municipio;
	}
}
