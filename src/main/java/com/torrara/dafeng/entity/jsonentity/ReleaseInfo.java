/*
 * Holds one micro-post with its id, creation time, text, comment count as a String, the bmiddlePic
 * value and its poster as a nested ReleaseUserInfo.
 */
package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;

/**
 * One micro-post; serializable because it is passed whole to the detail screen.
 */
public class ReleaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String createdAt;
	private String text;
	private String commentsCount;
	private String bmiddlePic;
	private ReleaseUserInfo user;

	public String getId() {
		return id;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public String getText() {
		return text;
	}

	public String getCommentsCount() {
		return commentsCount;
	}

	public String getBmiddlePic() {
		return bmiddlePic;
	}

	public ReleaseUserInfo getUser() {
		return user;
	}
}
