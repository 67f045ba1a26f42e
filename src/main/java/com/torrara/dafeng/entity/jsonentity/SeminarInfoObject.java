/*
 * Holds one seminar entry as string fields plus the headline items that belong to it. Only the
 * style and colour fields have getters and setters, but every field is public, so callers may also
 * read and write fields directly.
 */
package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SeminarInfoObject implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String ctime;
	public String disorder;
	public String isDel;
	public String pcontentId;
	public String pcontents;
	public String style;
	public String textBgColor;
	public String textColor;
	
	/**
	 * Starts as an empty list, so callers can add items without a null check.
	 */
	public List<HeadlinesListInfo> headlinesListInfosList = new ArrayList<HeadlinesListInfo>();
	
	
	public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getTextBgColor() {
        return textBgColor;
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
