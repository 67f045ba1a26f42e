/*
 * Carries one record's fields (mostly strings, one int flag and a nested CollectListInfo) with
 * JavaBean accessors and a toString for log output. Values are stored exactly as given with no
 * parsing or checks, so flag fields such as isHot keep whatever text was set.
 */
package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;

public class CollectListObj implements Serializable {
	/**
	 * Fixed serialization version; changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Lower-case columnid is a plain string, separate from the columnId object below; no code here
	 * keeps the two in step.
	 */
	private String   columnid;
	private String   ctime;
	private String   edition;
	private String   id;
	private String   isClick;
	private String   isHot;
	private String   isTj;
	private String   iscollect;
	private String   smallpic;
	private String   summary;
	private String   title;
	/**
	 * Unlike the string flags this is an int, so it reads 0 when never set rather than null.
	 */
	private int isTopic;

	/**
	 * Created eagerly so getColumnId is non-null unless setColumnId is passed null.
	 */
	private CollectListInfo columnId=new CollectListInfo();

	public int getIsTopic() {
		return isTopic;
	}

	public void setIsTopic(int isTopic) {
		this.isTopic = isTopic;
	}

	public String getColumnid() {
		return columnid;
	}

	public void setColumnid(String columnid) {
		this.columnid = columnid;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getEdition() {
		return edition;
	}

	public void setEdition(String edition) {
		this.edition = edition;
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

	public String getSmallpic() {
		return smallpic;
	}

	public void setSmallpic(String smallpic) {
		this.smallpic = smallpic;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public CollectListInfo getColumnId() {
		return columnId;
	}

	public void setColumnId(CollectListInfo columnId) {
		this.columnId = columnId;
	}

	/**
	 * Concatenation prints null fields as "null" and calls columnId's own toString; isTopic is not
	 * part of the output.
	 */
	@Override
	public String toString() {
		return "CollectListObj [columnid=" + columnid + ", ctime=" + ctime + ", edition=" + edition + ", id=" + id
				+ ", isClick=" + isClick + ", isHot=" + isHot + ", isTj=" + isTj + ", iscollect=" + iscollect
				+ ", smallpic=" + smallpic + ", summary=" + summary + ", title=" + title + ", columnId=" + columnId
				+ "]";
	}

}
