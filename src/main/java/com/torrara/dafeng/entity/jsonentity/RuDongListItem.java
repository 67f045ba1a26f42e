package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;

/**
 * RuDong news row; indexpic is read through toString, which must give a full URL.
 */
public class RuDongListItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String brief;
	private String publish_time;
	/**
	 * Declared as Object, not String. It is read through toString, which needs a non-null value.
	 */
	private Object indexpic;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getBrief() {
		return brief;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public Object getIndexpic() {
		return indexpic;
	}
}
