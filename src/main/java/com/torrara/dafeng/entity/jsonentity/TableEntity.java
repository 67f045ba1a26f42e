package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;
import java.util.List;

/**
 * Menu response: code, msg and the column list in obj; "2000" is success.
 */
public class TableEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as text and compared against "2000"; with any other code, obj should not be relied on.
	 */
	private String code;
	private String msg;
	private List<TableObj> obj;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public List<TableObj> getObj() {
		return obj;
	}

	public void setObj(List<TableObj> obj) {
		this.obj = obj;
	}
}
