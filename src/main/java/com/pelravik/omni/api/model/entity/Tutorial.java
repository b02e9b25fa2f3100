/*
 * JPA entity for a tutorial row in tutoriais, holding a tag and a url, with a sequence-generated
 * id and null fields omitted from JSON. The url is a plain String that this class never checks, so
 * the "#" marker and a real link are stored the same way.
 */
package com.pelravik.omni.api.model.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Link to a tutorial, grouped by tag, stored in tutoriais. A url of "#" marks a tutorial that is
 * not listed.
 */
@Entity
@Table(name = "tutoriais")
@SequenceGenerator(name = "tutoriais_gen", sequenceName = "tutoriais_seq", initialValue = 1, allocationSize = 1)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Tutorial implements Serializable {

	private static final long serialVersionUID = 3342815776902146185L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "tutoriais_gen")
	@Column(name = "id")
	private Long id;

	/**
	 * Several rows may share a tag, since no uniqueness is declared on this column.
	 */
	@Column(name = "tag")
	private String tag;

	@Column(name = "url")
	private String url;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
