package com.torrara.dafeng.entity.jsonentity.seminar;

import java.io.Serializable;

/**
 * Topic response: code, msg and the topic wrapper in obj; "2000" is success.
 */
public class SeminarEntityFirst implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String msg;
	/**
	 * Meaningful only when code is "2000"; check code before reading obj.
	 */
	private SeminarObj obj;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public SeminarObj getObj() {
		return obj;
	}
}
