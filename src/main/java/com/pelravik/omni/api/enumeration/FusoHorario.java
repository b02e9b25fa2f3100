/*
 * Describes the Brazilian time zones by their offset in hours from Brasília and links them to
 * federative units. getUfsByTimezone gives the fixed set of units for a zone. getTimezone goes the
 * other way: it reads a unit's abbreviation and tests it against those sets in turn.
 */
package com.pelravik.omni.api.enumeration;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public enum FusoHorario {
	
	BRASILIA("Brasília", 0),
	AMAZONIA("Amazônia", -1),
	ACRE("Acre", -2),
	FERNANDO_DE_NORONHA("Fernando de Noronha", 1);
	
	private String descricao;
	/**
	 * Hours are relative to BRASILIA, so AMAZONIA at -1 is one hour behind and FERNANDO_DE_NORONHA
	 * at 1 is one hour ahead.
	 */
	private Integer diferencaHoras;
	
	private FusoHorario(String descricao, Integer diferencaHoras) {
		this.descricao = descricao;
		this.diferencaHoras = diferencaHoras;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public Integer getDiferencaHoras() {
		return diferencaHoras;
	}
	
	public void setDiferencaHoras(Integer diferencaHoras) {
		this.diferencaHoras = diferencaHoras;
	}
	
	public static List<FusoHorario> listarTodos() {
		return Arrays.asList(FusoHorario.values());
	}
	
	/**
	 * Matches the exact display label, accents included, so 'Brasília' resolves and 'Brasilia'
	 * gives null.
	 */
	public static FusoHorario get(String descricao) {
		return listarTodos().stream()
				.filter(enviroment -> enviroment.getDescricao().equals(descricao))
				.findFirst().orElse(null);
	}
	
	/**
	 * Builds a new set on each call. FERNANDO_DE_NORONHA has no branch and gets an empty set, and
	 * a null zone throws NullPointerException at the first equals.
	 */
	public static Set<UnidadeFederativa> getUfsByTimezone(FusoHorario timezone) {
		
		if(timezone.equals(FusoHorario.ACRE)) {
			
			return new HashSet<>(Arrays.asList(UnidadeFederativa.AC));
			
		} else if(timezone.equals(FusoHorario.AMAZONIA)) {
			
			return new HashSet<>(Arrays.asList(UnidadeFederativa.AM, UnidadeFederativa.MT, 
					UnidadeFederativa.MS, UnidadeFederativa.RO, UnidadeFederativa.RR));
			
		} else if(timezone.equals(FusoHorario.BRASILIA)) {
			
			return new HashSet<>(Arrays.asList(UnidadeFederativa.AL, UnidadeFederativa.AP, 
					UnidadeFederativa.BA, UnidadeFederativa.CE, UnidadeFederativa.DF, UnidadeFederativa.ES, 
					UnidadeFederativa.GO, UnidadeFederativa.MA, UnidadeFederativa.PA, UnidadeFederativa.PB, 
					UnidadeFederativa.PE, UnidadeFederativa.PI, UnidadeFederativa.PR, UnidadeFederativa.MG, 
					UnidadeFederativa.RJ,  UnidadeFederativa.RN, UnidadeFederativa.RS, UnidadeFederativa.SP, 
					UnidadeFederativa.SC, UnidadeFederativa.SE, UnidadeFederativa.TO));
		}
		
		return new HashSet<>();
	}
	
	/**
	 * Checks AC directly, then the AMAZONIA set, then the BRASILIA set. Whatever is found in none
	 * of them falls through to FERNANDO_DE_NORONHA. A null uf throws NullPointerException at the
	 * first equals.
	 */
	public static FusoHorario getTimezone(String uf) {
		
		if(uf.equals(UnidadeFederativa.AC.getSigla())) {
			
			return FusoHorario.ACRE;
			
		} else if(getUfsByTimezone(FusoHorario.AMAZONIA).contains(UnidadeFederativa.get(uf))) {
			
			return FusoHorario.AMAZONIA;
			
		} else if(getUfsByTimezone(FusoHorario.BRASILIA).contains(UnidadeFederativa.get(uf))) {
			
			return FusoHorario.BRASILIA;
		}
		
		return FusoHorario.FERNANDO_DE_NORONHA;
	}

}
