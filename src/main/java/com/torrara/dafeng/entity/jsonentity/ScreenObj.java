/*
 * Carries one video row as twelve plain String fields, each with a getter and a setter. Nothing
 * converts or checks a value, so flag fields such as isHot, isTj or iscollect and the time in
 * ctime stay in whatever text form the source gave them.
 */
package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;

/**
 * Video row of ScreenEntity; the fields are public because JsonController fills them directly.
 */
public class ScreenObj implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Every field starts as null, and a getter returns null for any field that was never set.
	 */
	public String columnid;
	public String ctime;
	public String id;
	public String isClick;
	public String isHot;
	public String isTj;
	public String iscollect;
	/**
	 * originalpic and smallpic are two separate strings; neither is worked out from the other
	 * here.
	 */
	public String originalpic;
	public String smallpic;
	public String summary;
	public String title;
	/**
	 * The video value is stored exactly as given; no form is checked or enforced here.
	 */
	public String video;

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

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}
}
