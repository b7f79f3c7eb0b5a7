/*
 * Holds the id and title of one article as Jackson fills them from JSON. Both stay null if their
 * keys are absent.
 */
package com.velbetro.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One article of the news, guide or help list. Unknown JSON keys are skipped rather than failing
 * the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Messages {
	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
