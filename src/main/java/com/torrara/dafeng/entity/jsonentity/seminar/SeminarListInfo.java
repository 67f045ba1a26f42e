/*
 * Carries one item of a seminar or headline list: ids, title, time, string flags, picture paths
 * with their sizes, summary, content, edition and display colours. Each field has a getter and a
 * setter. The video and style fields are also public and can be set directly. Instances come from
 * the no-argument constructor and are filled field by field.
 */
package com.torrara.dafeng.entity.jsonentity.seminar;

import java.io.Serializable;

public class SeminarListInfo implements Serializable {
    /**
     * Fixed serial version; changing it makes instances serialized with the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String columnid;
    private String title;
    private String ctime;
    private String isClick;
    private String isHot;
    private String isTj;
    private String iscollect;
    private String isContact;
    private String topicColumnId;
    private String isAudit;
    /**
     * Any value other than 1 marks a plain item. As an int it is 0 when never set, so an unset
     * item is never treated as a topic.
     */
    private int isTopic; // 当为1时为专题
    private String originalpic;
    
    public int getIsTopic() {
        return isTopic;
    }

    public void setIsTopic(int isTopic) {
        this.isTopic = isTopic;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    /**
     * Declared after its accessors but is the same field. Setting it directly or through setVideo
     * has the same effect.
     */
    public String video;
    private String smallpic;
    /**
     * Width and height are kept as strings, so they must be parsed before use as numbers; a null
     * or non-numeric value would fail such parsing.
     */
    private String smallpicWidth;
    private String smallpicHeight;
    private String summary;
    private String source;//作者、来源、编辑
    private String fileContent;
    private String edition;
    
    
    /**
     * Display colours for the item's text, kept as strings in whatever format the source supplies.
     */
    private String textColor;
    private String textBgColor;
    /**
     * Public like video, while the other fields are private. Writes through the field and through
     * setStyle land in the same place.
     */
    public String style;
    public String getTextBgColor() {
        return textBgColor;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setTextBgColor(String textBgColor) {
        this.textBgColor = textBgColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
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

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getFileContent() {
        return fileContent;
    }

    public void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }

    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public String getIsContact() {
        return isContact;
    }

    public void setIsContact(String isContact) {
        this.isContact = isContact;
    }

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

    public String getOriginalpic() {
        return originalpic;
    }

    public void setOriginalpic(String originalpic) {
        this.originalpic = originalpic;
    }

    /**
     * Leaves every String field null and isTopic at 0.
     */
    public SeminarListInfo() {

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
    
    
}
