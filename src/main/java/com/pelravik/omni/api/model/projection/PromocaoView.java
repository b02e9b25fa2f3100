/*
 * Carries a promotion's id, title, description, fixed value and photo data in a mutable bean whose
 * wrapper-typed fields default to null. Each of the two argument constructors first runs the
 * no-arg one, then fills either the four core fields or those plus caminhoFoto and fotoExterna. No
 * constructor sets foto or miniatura, so those need their setters.
 */
package com.pelravik.omni.api.model.projection;

import java.math.BigDecimal;

public class PromocaoView {

	private Long id;
	private String titulo;
	private String descricao;
	private BigDecimal valorFixo;
	
	private String caminhoFoto;
	private Boolean fotoExterna;
	
    private String foto;
    private String miniatura;
	
	public PromocaoView () {
		super();
	}
	
	public PromocaoView (Long id, String titulo, String descricao, BigDecimal valorFixo) {
		// this() runs the no-arg constructor first. That constructor only calls super(), so the
		// chain adds no state.
		this();
		
		this.id = id;
		this.titulo = titulo;
		this.descricao = descricao;
		this.valorFixo = valorFixo;
	}

    public PromocaoView (Long id, String titulo, String descricao, BigDecimal valorFixo, String caminhoFoto, Boolean fotoExterna) {
        this();
        
        this.id = id;
        this.titulo = titulo;
        this.descricao = descricao;
        this.valorFixo = valorFixo;
        this.caminhoFoto = caminhoFoto;
        this.fotoExterna = fotoExterna;
    }

	public Long getId () {
		return id;
	}

	public void setId (Long id) {
		this.id = id;
	}

	public String getTitulo () {
		return titulo;
	}

	public void setTitulo (String titulo) {
		this.titulo = titulo;
	}

	public String getDescricao () {
		return descricao;
	}

	public void setDescricao (String descricao) {
		this.descricao = descricao;
	}

	public BigDecimal getValorFixo () {
		return valorFixo;
	}

	public void setValorFixo (BigDecimal valorFixo) {
		this.valorFixo = valorFixo;
	}
	
	public String getCaminhoFoto() {
		return caminhoFoto;
	}

	/**
	 * Stores its argument in caminhoFoto, not in foto; setFoto further down is the method that
	 * writes foto.
	 */
	public void setCaminhoFoto(String foto) {
		this.caminhoFoto = foto;
	}

    public Boolean getFotoExterna() {
        return fotoExterna;
    }

    public void setFotoExterna(Boolean fotoExterna) {
        this.fotoExterna = fotoExterna;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getMiniatura() {
        return miniatura;
    }

    public void setMiniatura(String miniatura) {
        this.miniatura = miniatura;
    }
}
