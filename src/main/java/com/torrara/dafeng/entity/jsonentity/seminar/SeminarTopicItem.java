/*
 * Describes one seminar topic: its id, name, time, ordering and delete markers, text colours, and
 * the list items shown under it. Fields are public and also have getters and setters, and both
 * routes touch the same fields.
 */
package com.torrara.dafeng.entity.jsonentity.seminar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SeminarTopicItem implements Serializable{
    private static final long serialVersionUID = 1L;
    public String id;
    public String name;
    public String ctime;
    /**
     * Kept as text, so comparing two values as strings puts "10" before "9".
     */
    public String disorder;
    public String isDel;
    public String pcontentId;
    /**
     * Starts empty. setPcontents replaces the list reference rather than its contents, so passing
     * null makes getPcontents return null.
     */
    public List<SeminarListInfo> pcontents = new ArrayList<SeminarListInfo>();
    public String textBgColor;
    /**
     * Colour values for the topic's text and background, stored as given; nothing here checks
     * their format.
     */
    public String textColor;
    
    public String getTextBgColor() {
        return textBgColor;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsDel() {
        return isDel;
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPcontentId() {
        return pcontentId;
    }

    public void setPcontentId(String pcontentId) {
        this.pcontentId = pcontentId;
    }

    public List<SeminarListInfo> getPcontents() {
        return pcontents;
    }

    public void setPcontents(List<SeminarListInfo> pcontents) {
        this.pcontents = pcontents;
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

}
