/*
 * Pairs a message string with a NotifyObj; obj is created eagerly so getObj is non-null unless set
 * to null, and toString nests NotifyObj's own toString.
 */
package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;

public class NotifyEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String msg;
	private NotifyObj obj = new NotifyObj();

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public NotifyObj getObj() {
		return obj;
	}

	public void setObj(NotifyObj obj) {
		this.obj = obj;
	}

	@Override
	public String toString() {
		return "NotifyEntity [msg=" + msg + ", obj=" + obj + "]";
	}
}
