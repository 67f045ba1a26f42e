package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;

/**
 * Picture article response: code, msg and the record in obj; "2000" is success.
 */
public class FigureDetailEntity implements Serializable {
	/**
	 * A fixed id keeps serialized copies readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String code;
	private String msg;
	private FigureDetailObj obj;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public FigureDetailObj getObj() {
		return obj;
	}
}
