/*
 * Holds the head of a topic, meaning its title, summary and cover picture, together with the list
 * of sections under it. Every field is read-only here and stays null when it is absent.
 */
package com.torrara.dafeng.entity.jsonentity.seminar;

import java.io.Serializable;
import java.util.List;

/**
 * Topic head (title, summary, cover) and its sections.
 */
public class SeminarPContent implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String summary;
	private String originalpic;
	private List<SeminarTopicItem> topicColumns;

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getOriginalpic() {
		return originalpic;
	}

	public List<SeminarTopicItem> getTopicColumns() {
		return topicColumns;
	}
}
