/*
 * Holds a code and message with two lists of ScreenObj, obj and top, each initialized empty. The
 * fields are public, so direct field access and the accessors reach the same state.
 */
package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScreenEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String code;
	public String msg;

 
	public List<ScreenObj> obj=new ArrayList<ScreenObj>();
	public List<ScreenObj> top=new ArrayList<ScreenObj>();

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<ScreenObj> getObj() {
		return obj;
	}

	public void setObj(List<ScreenObj> obj) {
		this.obj = obj;
	}

	
	public List<ScreenObj> getTop() {
		return top;
	}

	public void setTop(List<ScreenObj> top) {
		this.top = top;
	}

	/**
	 * Prints code, msg and obj; top is not in the output.
	 */
	@Override
	public String toString() {
		return "ScreenEntity [code=" + code + ", msg=" + msg + ", obj=" + obj + "]";
	}
		
}
