package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;

/**
 * One comment of a micro-post; name is the phone number, shown partly hidden.
 */
public class CommentInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ctime;
	private String content;
	/**
	 * Stored in full. Hiding part of the number happens only when it is displayed.
	 */
	private String name;

	public String getCtime() {
		return ctime;
	}

	public String getContent() {
		return content;
	}

	public String getName() {
		return name;
	}
}
