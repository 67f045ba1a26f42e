/*
 * Holds one top entry's data as strings (id, title, column id, flag values, an image reference and
 * a summary) with JavaBean accessors and a toString for log output.
 */
package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;

public class HeadlinesTopInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * columnid is a plain string here, not a nested object as in CollectListObj.
	 */
	private String columnid;
	private String id;
	private String isClick;
	private String isHot;
	private String isTj;
	private String iscollect;
	/**
	 * Only the original image reference is kept; unlike HeadlinesListInfo there is no smallpic
	 * field.
	 */
	private String originalpic;
	private String title;
	 
	/**
	 * summary is declared apart from the other fields and is absent from the toString output.
	 */
	private String   summary;
	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getColumnid() {
		return columnid;
	}

	public void setColumnid(String columnid) {
		this.columnid = columnid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsClick() {
		return isClick;
	}

	public void setIsClick(String isClick) {
		this.isClick = isClick;
	}

	public String getIsHot() {
		return isHot;
	}

	public void setIsHot(String isHot) {
		this.isHot = isHot;
	}

	public String getIsTj() {
		return isTj;
	}

	public void setIsTj(String isTj) {
		this.isTj = isTj;
	}

	public String getIscollect() {
		return iscollect;
	}

	public void setIscollect(String iscollect) {
		this.iscollect = iscollect;
	}

	public String getOriginalpic() {
		return originalpic;
	}

	public void setOriginalpic(String originalpic) {
		this.originalpic = originalpic;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Null fields render as "null"; adding a field to the output requires editing this expression.
	 */
	@Override
	public String toString() {
		return "HeadlinesTopInfo [columnid=" + columnid + ", id=" + id + ", isClick=" + isClick + ", isHot=" + isHot
				+ ", isTj=" + isTj + ", iscollect=" + iscollect + ", originalpic=" + originalpic + ", title=" + title
				+ "]";
	}



}
