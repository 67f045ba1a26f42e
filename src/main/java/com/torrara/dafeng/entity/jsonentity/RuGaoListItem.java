/*
 * Holds one RuGao news row as read from the list response; RuGaoFragment shows these rows and
 * opens the article for a row by its tid when that row is tapped.
 */
package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;

/**
 * RuGao news row; pic_url is a full URL.
 */
public class RuGaoListItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String tid;
	private String subject;
	private String resume;
	private String releasetime;
	private String pic_url;

	public String getTid() {
		return tid;
	}

	public String getSubject() {
		return subject;
	}

	public String getResume() {
		return resume;
	}

	public String getReleasetime() {
		return releasetime;
	}

	public String getPic_url() {
		return pic_url;
	}
}
