package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;

/**
 * One sent push; contentId is the article a tap opens. title and ctime are for the list rows.
 */
public class NotifyInfo implements Serializable {
	/**
	 * A fixed id keeps serialized copies readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * This is the article to open, which is not the same field as id.
	 */
	private String contentId;
	private String title;
	private String ctime;

	public String getId() {
		return id;
	}

	public String getContentId() {
		return contentId;
	}

	public String getTitle() {
		return title;
	}

	public String getCtime() {
		return ctime;
	}
}
