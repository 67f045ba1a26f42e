package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;

/**
 * Author of a comment; dn is the phone number, shown partly hidden.
 */
public class ReviewLispContentpuserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Stored in full. Only the displayed text is partly hidden.
	 */
	private String dn;

	public String getDn() {
		return dn;
	}
}
