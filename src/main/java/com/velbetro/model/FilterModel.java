/*
 * Carries one filter option as Jackson parses it from server JSON. The optional sub-area list lets
 * an area option open a second level of choices.
 */
package com.velbetro.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One option of a route or ticket filter; kuozhan holds an area's sub-areas. Unknown JSON keys
 * are skipped rather than failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FilterModel {
	private long id;
	private String name;
	private String value;
	/**
	 * Stays null when the JSON has no kuozhan key, so callers that read it must allow for null.
	 */
	private List<ChildAreaModel> kuozhan;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public List<ChildAreaModel> getKuozhan() {
		return kuozhan;
	}

	public void setKuozhan(List<ChildAreaModel> kuozhan) {
		this.kuozhan = kuozhan;
	}
}
