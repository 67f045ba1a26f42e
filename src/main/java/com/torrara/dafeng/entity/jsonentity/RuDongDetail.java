/*
 * Holds one RuDong news article's title, publish time and content, all as unparsed Strings read
 * through getters.
 */
package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;

/**
 * RuDong news detail (first element of the array).
 */
public class RuDongDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String publish_time;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public String getContent() {
		return content;
	}
}
