/*
 * Holds a name and a kuozhan string bound from JSON by Jackson; properties the class lacks are
 * skipped instead of failing the parse.
 */
package com.velbetro.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChildAreaModel {
	private String kuozhan;
	private String name;

	public String getKuozhan() {
		return kuozhan;
	}

	public void setKuozhan(String kuozhan) {
		this.kuozhan = kuozhan;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
