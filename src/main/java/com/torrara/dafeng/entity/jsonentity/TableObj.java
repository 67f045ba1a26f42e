package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;

/**
 * One menu column; serializable because it is handed to each tab in its arguments. Every
 * value is kept as a String; cityNo is set only for the district tabs built on the client.
 */
public class TableObj implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String pid;
	/**
	 * fun and style are kept as text; WapFragment sets them to "1" and "0" for its fixed column.
	 */
	private String fun;
	private String style;
	/**
	 * disorder, isdel and lv stay Strings, so sorting or flag tests must parse them first.
	 */
	private String disorder;
	private String isdel;
	private String lv;
	private String cityNo;
	/**
	 * WapFragment's hand-built column leaves this null, so check it before reading the parent.
	 */
	private TableInfo pcid;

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

	public String getFun() {
		return fun;
	}

	public void setFun(String fun) {
		this.fun = fun;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getDisorder() {
		return disorder;
	}

	public void setDisorder(String disorder) {
		this.disorder = disorder;
	}

	public String getIsdel() {
		return isdel;
	}

	public void setIsdel(String isdel) {
		this.isdel = isdel;
	}

	public String getLv() {
		return lv;
	}

	public void setLv(String lv) {
		this.lv = lv;
	}

	public String getCityNo() {
		return cityNo;
	}

	public void setCityNo(String cityNo) {
		this.cityNo = cityNo;
	}

	public TableInfo getPcid() {
		return pcid;
	}

	public void setPcid(TableInfo pcid) {
		this.pcid = pcid;
	}
}
