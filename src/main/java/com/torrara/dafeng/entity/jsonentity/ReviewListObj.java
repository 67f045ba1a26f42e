/*
 * Holds one review-list record: string fields for type, time, id, audit and delete status and
 * summary, plus three eagerly created nested objects for pcid, pcontent and puser. Accessors store
 * references as given, and toString chains into each nested object's toString.
 */
package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;

public class ReviewListObj implements Serializable{
	private static final long serialVersionUID = 1L;
	private String cmttype;
	private String ctime;
	private String id;
	private String isAudit;
	private String isdel;
   private String summary;
	/**
	 * Nested objects start non-null, so getPcontent().getTitle() needs no null check unless a
	 * setter was given null.
	 */
	private ReviewListPcidInfo pcid=new ReviewListPcidInfo();
	
	/**
	 * pcontent's own columnId is created eagerly too, so getPcontent().getColumnId() is non-null
	 * by default as well.
	 */
	private ReviewLispcontentInfo pcontent=new ReviewLispcontentInfo();
	
	private ReviewLispContentpuserInfo puser=new ReviewLispContentpuserInfo();
	
	
	public String getCmttype() {
		return cmttype;
	}
	public void setCmttype(String cmttype) {
		this.cmttype = cmttype;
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
	public String getIsAudit() {
		return isAudit;
	}
	public void setIsAudit(String isAudit) {
		this.isAudit = isAudit;
	}
	public String getIsdel() {
		return isdel;
	}
	public void setIsdel(String isdel) {
		this.isdel = isdel;
	}
	public ReviewListPcidInfo getPcid() {
		return pcid;
	}
	public void setPcid(ReviewListPcidInfo pcid) {
		this.pcid = pcid;
	}
	public ReviewLispcontentInfo getPcontent() {
		return pcontent;
	}
	public void setPcontent(ReviewLispcontentInfo pcontent) {
		this.pcontent = pcontent;
	}
	public ReviewLispContentpuserInfo getPuser() {
		return puser;
	}
	public void setPuser(ReviewLispContentpuserInfo puser) {
		this.puser = puser;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	/**
	 * Output length grows with the nested objects' toString, which for pcontent lists all of its
	 * fields.
	 */
	@Override
	public String toString() {
		return "ReviewListObj [cmttype=" + cmttype + ", ctime=" + ctime + ", id=" + id + ", isAudit=" + isAudit
				+ ", isdel=" + isdel + ", pcid=" + pcid + ", pcontent=" + pcontent + ", puser=" + puser + ", summary="
				+ summary + "]";
	}

	
	
	
}
