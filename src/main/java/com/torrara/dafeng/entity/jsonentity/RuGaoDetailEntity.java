package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;

/**
 * RuGao news detail response; error "0" is success, errmsg the failure text.
 */
public class RuGaoDetailEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String error;
	private String errmsg;

	public String getError() {
		return error;
	}

	public String getErrmsg() {
		return errmsg;
	}
}
