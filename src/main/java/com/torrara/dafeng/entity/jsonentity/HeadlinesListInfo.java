/*
 * Holds one list entry's data as strings plus an int isTopic, with JavaBean accessors for each
 * field. Image sizes, flags and ids are all kept as text, so any numeric use needs parsing by the
 * caller. toString reports only a subset of the fields.
 */
package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;

public class HeadlinesListInfo implements Serializable{
	/**
	 * Fixed serialization version; changing it breaks reading back previously serialized
	 * instances.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String columnid;
	private String edition;
	private String ctime;
	private String isClick;
	private String isHot;
	private String isTj;
	private String iscollect;
	private String smallpic;
	private String summary;  
	private String isAudit;
  	private String   originalpic;
  	private String   fileContent;

  	/**
  	 * Width and height stay as strings, unlike the int fields of the same name in FigureDetailObj;
  	 * an unset value is null, not 0.
  	 */
  	private String   smallpicWidth;
  	private String   smallpicHeight;
   	private String   source;
   	
  	/**
  	 * An int, so it reads 0 when unset while the string fields read null.
  	 */
  	private int isTopic;
  	/**
  	 * Stored independently of columnid; no accessor links the two.
  	 */
  	private String  topicColumnId;

   /**
    * These accessors come before the isContact field declaration; Java resolves fields regardless
    * of their order in the class body.
    */
   public String getIsContact() {
		return isContact;
	}

	public void setIsContact(String isContact) {
		this.isContact = isContact;
	}

	/**
	 * Stays null until setIsContact is called.
	 */
	private String isContact;
  	
 	public String getTopicColumnId() {
		return topicColumnId;
	}

	public void setTopicColumnId(String topicColumnId) {
		this.topicColumnId = topicColumnId;
	}

	public String getIsAudit() {
		return isAudit;
	}

	public void setIsAudit(String isAudit) {
		this.isAudit = isAudit;
	}

 	public int getIsTopic() {
		return isTopic;
	}

	public void setIsTopic(int isTopic) {
		this.isTopic = isTopic;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSmallpicWidth() {
		return smallpicWidth;
	}

	public void setSmallpicWidth(String smallpicWidth) {
		this.smallpicWidth = smallpicWidth;
	}

	public String getSmallpicHeight() {
		return smallpicHeight;
	}

	public void setSmallpicHeight(String smallpicHeight) {
		this.smallpicHeight = smallpicHeight;
	}

	public String getOriginalpic() {
		return originalpic;
	}

	public void setOriginalpic(String originalpic) {
		this.originalpic = originalpic;
	}

	public String getFileContent() {
		return fileContent;
	}

	public void setFileContent(String fileContent) {
		this.fileContent = fileContent;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getColumnid() {
		return columnid;
	}

	public void setColumnid(String columnid) {
		this.columnid = columnid;
	}

	public String getEdition() {
		return edition;
	}

	public void setEdition(String edition) {
		this.edition = edition;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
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

	/**
	 * Only id, title, columnid, ctime, the four flag fields, smallpic and summary appear; edition,
	 * image, size, source, topic, contact and audit fields do not, so debug output will not show
	 * them.
	 */
	@Override
	public String toString() {
		return "HeadlinesListInfo [id=" + id + ", title=" + title + ", columnid=" + columnid + ", ctime=" + ctime
				+ ", isClick=" + isClick + ", isHot=" + isHot + ", isTj=" + isTj + ", iscollect=" + iscollect
				+ ", smallpic=" + smallpic + ", summary=" + summary + "]";
	}
 
	
}
