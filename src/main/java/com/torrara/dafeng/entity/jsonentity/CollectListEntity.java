package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;
import java.util.List;

/**
 * Favourites response: code, msg and the rows in obj; "2000" is success.
 */
public class CollectListEntity implements Serializable {
	/**
	 * A fixed id keeps serialized copies readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String code;
	private String msg;
	private List<CollectListObj> obj;

	/**
	 * The code is text, so the success check compares against the string "2000".
	 */
	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<CollectListObj> getObj() {
		return obj;
	}
}
