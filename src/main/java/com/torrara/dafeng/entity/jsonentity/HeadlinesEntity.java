package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;

/**
 * Article list response: code, msg and the list/top pair in obj; "2000" is success.
 */
public class HeadlinesEntity implements Serializable {
	/**
	 * A fixed id keeps serialized copies readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String code;
	private String msg;
	private HeadlinesObj obj;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public HeadlinesObj getObj() {
		return obj;
	}
}
