package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;

/**
 * Article detail response: code, msg and the article in obj; "2000" is success.
 */
public class NewDetailEntity implements Serializable {
	/**
	 * A fixed id keeps serialized copies readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String code;
	private String msg;
	private NewDetailObj obj;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public NewDetailObj getObj() {
		return obj;
	}
}
