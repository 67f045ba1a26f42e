package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;

/**
 * RuGao news detail response; error "0" is success, errmsg the failure text; the article's fields sit beside them.
 */
public class RuGaoDetailEntity implements Serializable {
	/**
	 * No setters: these fields are filled by name from the response, so renaming one breaks the
	 * mapping.
	 */
	private static final long serialVersionUID = 1L;
	private String error;
	private String errmsg;
	private String subject;
	private String releasetime;
	private String content;

	public String getError() {
		return error;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public String getSubject() {
		return subject;
	}

	public String getReleasetime() {
		return releasetime;
	}

	public String getContent() {
		return content;
	}
}
