/*
 * Holds the id, name and parent id of the column that a TableObj points to through its pcid; all
 * three are Strings, stay null until set, and nothing here links them together.
 */
package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;

/**
 * Parent column of a TableObj (its pcid).
 */
public class TableInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String pid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
}
