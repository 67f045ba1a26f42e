package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;
import java.util.List;

/**
 * RuGao news list response; error "0" is success, errmsg the failure text.
 */
public class RuGaoListEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String error;
	private String errmsg;
	/**
	 * May be null; RuGaoFragment checks for null before adding the rows.
	 */
	private List<RuGaoListItem> list;

	public String getError() {
		return error;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public List<RuGaoListItem> getList() {
		return list;
	}
}
