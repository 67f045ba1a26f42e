/*
 * Holds an article's detail page: title, time, source and content, the like and comment counts,
 * the like and favourite flags, and the share URL, all as Strings. It also holds a list of
 * SeminarListInfo entries and a list of related NewDetailInfo links.
 */
package com.torrara.dafeng.entity.jsonentity;

import com.torrara.dafeng.entity.jsonentity.seminar.SeminarListInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Article detail; isZan is parsed as an int by the caller (1 = already liked), iscollect is
 * "1" or "0".
 */
public class NewDetailObj implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String ctime;
	private String source;
	private String content;
	private String isZan;
	/**
	 * zanCount and cmtCount are numbers held as text and must be parsed before use as numbers.
	 */
	private String zanCount;
	private String cmtCount;
	private String iscollect;
	private String shareUrl;
	private List<SeminarListInfo> list;
	private List<NewDetailInfo> pcollectList;

	public String getTitle() {
		return title;
	}

	public String getCtime() {
		return ctime;
	}

	public String getSource() {
		return source;
	}

	public String getContent() {
		return content;
	}

	public String getIsZan() {
		return isZan;
	}

	public String getZanCount() {
		return zanCount;
	}

	public String getCmtCount() {
		return cmtCount;
	}

	public String getIscollect() {
		return iscollect;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public List<SeminarListInfo> getList() {
		return list;
	}

	public List<NewDetailInfo> getPcollectList() {
		return pcollectList;
	}
}
