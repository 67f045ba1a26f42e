package com.torrara.dafeng.model;

/**
 * App row shown by AppAdapter: name, score and detail text.
 */
public class AppItem {
	/**
	 * There are no setters in this class, so these fields are read-only from outside.
	 */
	private String name;
	private String score;
	private String detail;

	public String getName() {
		return name;
	}

	public String getScore() {
		return score;
	}

	public String getDetail() {
		return detail;
	}
}
