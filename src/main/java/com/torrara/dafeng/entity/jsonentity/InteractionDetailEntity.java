package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;

/**
 * Poll detail response: code, msg and the poll with its options in obj; "2000" is success,
 * "1000" a failed vote.
 */
public class InteractionDetailEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Compared as text: "2000" is success, "1000" a failed vote, and other codes are neither.
	 */
	private String code;
	private String msg;
	private InteractionDetailObj obj;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public InteractionDetailObj getObj() {
		return obj;
	}
}
