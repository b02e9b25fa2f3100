package com.pelravik.omni.api.enumeration;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public enum DiaDaSemana {
	
	/**
	 * This marker sits at ordinal 0, so the real days run from DOMINGO at 1 to SABADO at 7, and
	 * get relies on these positions.
	 */
	TODOS_OS_DIAS("Todos os Dias"),
	DOMINGO("Domingo"),
	SEGUNDA_FEIRA("Segunda"), 
	TERCA_FEIRA("Terça"), 
	QUARTA_FEIRA("Quarta"), 
	QUINTA_FEIRA("Quinta"), 
	SEXTA_FEIRA("Sexta"), 
	SABADO("Sábado");

	private String descricao;

	private DiaDaSemana(String descricao) {
		this.descricao = descricao;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	
	public static List<DiaDaSemana> listarTodos() {
		return Arrays.asList(DiaDaSemana.values());
	}
	
	/**
	 * Drops only the all-days marker, giving the seven real days.
	 */
	public static List<DiaDaSemana> listarTodosOsDiasDaSemana() {
		return listarTodos().stream().filter(dia -> !dia.equals(TODOS_OS_DIAS)).collect(Collectors.toList());
	}
	
	/**
	 * Excludes the marker and both weekend days, leaving Monday through Friday.
	 */
	public static List<DiaDaSemana> listarTodosOsDiasUteis() {
		return listarTodos().stream()
				.filter(dia -> !dia.equals(TODOS_OS_DIAS) && !dia.equals(SABADO) && !dia.equals(DOMINGO))
				.collect(Collectors.toList());
	}
	
	public static List<DiaDaSemana> listarFinsDeSemana() {
		return listarTodos().stream()
				.filter(dia -> dia.equals(SABADO) || dia.equals(DOMINGO))
				.collect(Collectors.toList());
	}
	
	/**
	 * Returns null for any ordinal outside 0 to 7.
	 */
	public static DiaDaSemana get(int ordinal) {
		return listarTodos().stream()
				.filter(dia -> ordinal == dia.ordinal())
				.findFirst().orElse(null);
	}

}
