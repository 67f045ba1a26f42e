/*
 * Holds one related article link as three String fields (id, title and columnid), read through
 * getters.
 */
package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;

/**
 * Related article link of a detail page (pcollectList).
 */
public class NewDetailInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String columnid;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getColumnid() {
		return columnid;
	}
}
