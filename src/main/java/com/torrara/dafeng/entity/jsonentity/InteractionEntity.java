package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;
import java.util.List;

/**
 * Poll list response: code, msg and the polls in obj; "2000" is success.
 */
public class InteractionEntity implements Serializable {
	/**
	 * A fixed id keeps serialized copies readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String code;
	private String msg;
	private List<InteractionObj> obj;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<InteractionObj> getObj() {
		return obj;
	}
}
