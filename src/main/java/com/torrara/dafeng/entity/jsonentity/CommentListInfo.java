package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;
import java.util.List;

/**
 * Micro-post comments response: code, msg and the comments in obj; "2000" is success.
 */
public class CommentListInfo implements Serializable {
	/**
	 * A fixed id keeps serialized copies readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String code;
	private String msg;
	private List<CommentInfo> obj;

	/**
	 * The code is text, compared against the string "2000".
	 */
	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<CommentInfo> getObj() {
		return obj;
	}
}
