/*
 * Holds the data of a content item: string fields for ids, times, ordering and flags, plus a
 * nested ReviewLispcontentcolumnIdInfo object. Every value, including disorder and the flags, is
 * kept as text exactly as set, so callers must parse what they need. Accessors do no validation,
 * and toString prints all fields with the nested object first.
 */
package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;

public class ReviewLispcontentInfo implements Serializable{
	/**
	 * Fixed serialization version; changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String   ctime;
	/**
	 * disorder is a string here but an int in FigureDetailObj; compare it numerically only after
	 * parsing, since as text "10" sorts before "9".
	 */
	private String   disorder;
	private String   edition;
	private String   id;
	private String   isAudit;
	private String   isClick;
	private String   isContact;
	private String   isHot;
	private String   isTj;
	private String   isTop;
	/**
	 * iscomment and isdel are plain text; nothing here restricts them to particular codes.
	 */
	private String   iscomment;
	private String   isdel;
	private String   pushStatus;
	private String smallpic;
	private String   summary;
	private String   targetId;
	private String   title;
	private String   userid;
	/**
	 * Created eagerly so getColumnId returns a usable object even when no column data was set;
	 * setColumnId replaces the reference outright.
	 */
	private ReviewLispcontentcolumnIdInfo columnId=new ReviewLispcontentcolumnIdInfo();
	public ReviewLispcontentcolumnIdInfo getColumnId() {
		return columnId;
	}
	/**
	 * Passing null makes getColumnId return null and toString print "null" for it.
	 */
	public void setColumnId(ReviewLispcontentcolumnIdInfo columnId) {
		this.columnId = columnId;
	}

	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public String getDisorder() {
		return disorder;
	}
	public void setDisorder(String disorder) {
		this.disorder = disorder;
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
	public String getIsAudit() {
		return isAudit;
	}
	public void setIsAudit(String isAudit) {
		this.isAudit = isAudit;
	}
	public String getIsClick() {
		return isClick;
	}
	public void setIsClick(String isClick) {
		this.isClick = isClick;
	}
	public String getIsContact() {
		return isContact;
	}
	public void setIsContact(String isContact) {
		this.isContact = isContact;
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
	public String getIsTop() {
		return isTop;
	}
	public void setIsTop(String isTop) {
		this.isTop = isTop;
	}
	public String getIscomment() {
		return iscomment;
	}
	public void setIscomment(String iscomment) {
		this.iscomment = iscomment;
	}
	public String getIsdel() {
		return isdel;
	}
	public void setIsdel(String isdel) {
		this.isdel = isdel;
	}
	public String getPushStatus() {
		return pushStatus;
	}
	public void setPushStatus(String pushStatus) {
		this.pushStatus = pushStatus;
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
	public String getTargetId() {
		return targetId;
	}
	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	/**
	 * Concatenation calls the nested columnId's toString and prints unset strings as "null"; a
	 * null columnId prints as "null" too.
	 */
	@Override
	public String toString() {
		return "ReviewLispcontentInfo [columnId=" + columnId + ", ctime=" + ctime + ", disorder=" + disorder
				+ ", edition=" + edition + ", id=" + id + ", isAudit=" + isAudit + ", isClick=" + isClick
				+ ", isContact=" + isContact + ", isHot=" + isHot + ", isTj=" + isTj + ", isTop=" + isTop
				+ ", iscomment=" + iscomment + ", isdel=" + isdel  + ", pushStatus="
				+ pushStatus + ", smallpic=" + smallpic + ", summary=" + summary + ", targetId=" + targetId + ", title="
				+ title + ", userid=" + userid + "]";
	}

	 
	
	
}
