package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;

/**
 * Column of a commented article (its columnId): id, fun and style open the article.
 */
public class ReviewLispcontentcolumnIdInfo implements Serializable {
	/**
	 * A fixed id keeps serialized copies readable while id, fun and style are unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String fun;
	private String style;

	public String getId() {
		return id;
	}

	public String getFun() {
		return fun;
	}

	public String getStyle() {
		return style;
	}
}
