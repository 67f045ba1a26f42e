/*
 * Holds five string values (cmsCount, id, onlineid, orderid and value) with accessors and a
 * toString that prints all of them.
 */
package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;

public class InteractionDetaiInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * cmsCount is a string even though it is a count, so callers must parse it and handle null
	 * before any arithmetic.
	 */
	private String cmsCount;
	private String id;
	private String onlineid;
	private String orderid;
	private String value;
	public String getCmsCount() {
		return cmsCount;
	}
	public void setCmsCount(String cmsCount) {
		this.cmsCount = cmsCount;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public String getOnlineid() {
		return onlineid;
	}
	public void setOnlineid(String onlineid) {
		this.onlineid = onlineid;
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	/**
	 * Unset fields print as "null" in this output.
	 */
	@Override
	public String toString() {
		return "InteractionDetaiInfo [cmsCount=" + cmsCount + ", id=" + id + ", onlineid=" + onlineid + ", orderid="
				+ orderid + ", value=" + value + "]";
	}
	
}
