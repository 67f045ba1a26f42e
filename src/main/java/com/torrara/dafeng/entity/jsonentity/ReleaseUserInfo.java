/*
 * Holds only the poster's screenName for a micro-post.
 */
package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;

/**
 * Poster of a micro-post (ReleaseInfo.user).
 */
public class ReleaseUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String screenName;

	public String getScreenName() {
		return screenName;
	}
}
