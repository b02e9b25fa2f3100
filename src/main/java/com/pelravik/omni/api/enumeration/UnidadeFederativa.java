package com.pelravik.omni.api.enumeration;

import java.util.Arrays;
import java.util.List;

public enum UnidadeFederativa {

	AC("AC", "Acre"),
	AL("AL", "Alagoas"),
	AP("AP", "Amapá"),
	AM("AM", "Amazonas"),
	BA("BA", "Bahia"),
	CE("CE", "Ceará"),
	DF("DF", "Distrito Federal"),
	ES("ES", "Espírito Santo"),
	GO("GO", "Goiás"),
	MA("MA", "Maranhão"),
	MT("MT", "Mato Grosso"),
	MS("MS", "Mato Grosso do Sul"),
	MG("MG", "Minas Gerais"),
	PA("PA", "Pará"),
	PB("PB", "Paraíba"),
	PR("PR", "Paraná"),
	PE("PE", "Pernambuco"),
	PI("PI", "Piauí"),
	RJ("RJ", "Rio de Janeiro"),
	RN("RN", "Rio Grande do Norte"),
	RS("RS", "Rio Grande do Sul"),
	RO("RO", "Rondônia"),
	RR("RR", "Roraima"),
	SC("SC", "Santa Catarina"),
	SP("SP", "São Paulo"),
	SE("SE", "Sergipe"),
	TO("TO", "Tocantins");

	/**
	 * Each sigla equals the constant's own name: SC has sigla "SC".
	 */
	private String sigla;
	private String descricao;

	private UnidadeFederativa(String sigla, String descricao) {
		this.sigla = sigla;
		this.descricao = descricao;
	}

	public String getSigla() {
		return sigla;
	}

	public void setSigla(String sigla) {
		this.sigla = sigla;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	/**
	 * Returns a fixed-size list over the new array from values(), in declaration order.
	 */
	public static List<UnidadeFederativa> listarTodos() {
		return Arrays.asList(UnidadeFederativa.values());
	}

	/**
	 * Lookup is by the exact sigla, for example "SC"; anything else returns null.
	 */
	public static UnidadeFederativa get(String sigla) {
		// Scans all 27 constants in order, and the match is case-sensitive: "sc" returns null. A
		// null sigla also returns null, since equals(null) is false.
		return listarTodos().stream()
				.filter(uf -> uf.getSigla().equals(sigla))
				.findFirst().orElse(null);
	}

}
