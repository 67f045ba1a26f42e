/*
 * Holds one picture item's data: text fields such as title, summary and fileContent, two image
 * references, and int values for ordering, edition, id and the small image's size. Accessors store
 * and return values unchanged, and toString lists every field.
 */
package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;

public class FigureDetailObj implements Serializable {
	private static final long serialVersionUID = 1L;
	private String   ctime;
	/**
	 * int fields default to 0 when unset, so a stored 0 cannot be told apart from a value that was
	 * never set.
	 */
	private int   disorder;
	private int   edition;
	private String   fileContent;
	/**
	 * id is an int here but a String in the other classes of this package, so ids must be
	 * converted when passed between them.
	 */
	private int   id;
	private String   originalpic;
	private String   smallpic;
	/**
	 * Height and width are ints here, whereas HeadlinesListInfo keeps the same-named values as
	 * strings.
	 */
	private int   smallpicHeight;
	private int   smallpicWidth;
	private String   summary;
	private String   title;
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public int getDisorder() {
		return disorder;
	}
	public void setDisorder(int disorder) {
		this.disorder = disorder;
	}
	public int getEdition() {
		return edition;
	}
	public void setEdition(int edition) {
		this.edition = edition;
	}
	public String getFileContent() {
		return fileContent;
	}
	public void setFileContent(String fileContent) {
		this.fileContent = fileContent;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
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
	public int getSmallpicHeight() {
		return smallpicHeight;
	}
	public void setSmallpicHeight(int smallpicHeight) {
		this.smallpicHeight = smallpicHeight;
	}
	public int getSmallpicWidth() {
		return smallpicWidth;
	}
	public void setSmallpicWidth(int smallpicWidth) {
		this.smallpicWidth = smallpicWidth;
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
	/**
	 * Concatenation prints null strings as "null", so unset text fields show up literally in log
	 * output.
	 */
	@Override
	public String toString() {
		return "FigureDetailObj [ctime=" + ctime + ", disorder=" + disorder + ", edition=" + edition + ", fileContent="
				+ fileContent + ", id=" + id + ", originalpic=" + originalpic + ", smallpic=" + smallpic + ", smallpicHeight="
				+ smallpicHeight + ", smallpicWidth=" + smallpicWidth + ", summary=" + summary + ", title=" + title + "]";
	}
	
	
}
