package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;

/**
 * Advertisement response: code, msg and the entry list in obj; "2000" is success.
 */
public class AdvEntity implements Serializable {
	/**
	 * A fixed id keeps serialized copies readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String code;
	private String msg;
	private AdvObj obj;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public AdvObj getObj() {
		return obj;
	}
}
