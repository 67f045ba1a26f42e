package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;

/**
 * Micro-post timeline response: code, msg and the page of statuses in obj; "2000" is success.
 */
public class ReleasetListEntity implements Serializable {
	/**
	 * A fixed id keeps serialized copies readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String code;
	private String msg;
	private ReleaseObj obj;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public ReleaseObj getObj() {
		return obj;
	}
}
