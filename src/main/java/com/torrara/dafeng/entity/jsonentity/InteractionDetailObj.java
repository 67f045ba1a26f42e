/*
 * Holds one poll's detail, with every scalar kept as a String, plus its list of options. It
 * exposes getters only, so its values are filled from outside the class's own code.
 */
package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;
import java.util.List;

/**
 * Poll detail with its options; isnDl "1" means voting needs a login.
 */
public class InteractionDetailObj implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String summary;
	private String imagefile;
	private String isOp;
	private String isnDl;
	private String oitype;
	private String status;
	/**
	 * usrCount holds a number as text; callers must parse it before doing arithmetic.
	 */
	private String usrCount;
	/**
	 * validBegin and validEnd are kept as the received text, not parsed into dates.
	 */
	private String validBegin;
	private String validEnd;
	private List<InteractionDetaiInfo> options;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getImagefile() {
		return imagefile;
	}

	public String getIsOp() {
		return isOp;
	}

	public String getIsnDl() {
		return isnDl;
	}

	public String getOitype() {
		return oitype;
	}

	public String getStatus() {
		return status;
	}

	public String getUsrCount() {
		return usrCount;
	}

	public String getValidBegin() {
		return validBegin;
	}

	public String getValidEnd() {
		return validEnd;
	}

	public List<InteractionDetaiInfo> getOptions() {
		return options;
	}
}
