package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;

/**
 * Recommended app entry; type "3" is a grid item, "4" a QR code page.
 */
public class AppReconmendInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String image;
	private String linkaddr;
	/**
	 * Compared as text, so "3" and "4" select grid item or QR page; no number parsing.
	 */
	private String type;

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getLinkaddr() {
		return linkaddr;
	}

	public String getType() {
		return type;
	}
}
