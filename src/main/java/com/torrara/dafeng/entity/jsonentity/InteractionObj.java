package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;

/**
 * One poll of the list; serializable because it is passed to the detail screen. usrCount is
 * a number kept as a String, raised by one on the client after a vote.
 */
public class InteractionObj implements Serializable {
	/**
	 * A fixed id keeps the copy passed to the detail screen readable while the fields are
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String summary;
	private String ctime;
	private String imagefile;
	private String isOp;
	private String isdel;
	private String isnDl;
	private String oitype;
	private String status;
	private String usrCount;
	private String validBegin;
	private String validEnd;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getCtime() {
		return ctime;
	}

	public String getImagefile() {
		return imagefile;
	}

	public String getIsOp() {
		return isOp;
	}

	public String getIsdel() {
		return isdel;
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

	/**
	 * Takes the new count as text, for example "42" after a vote on a poll showing "41". Nothing
	 * here checks that it is numeric.
	 */
	public void setUsrCount(String usrCount) {
		this.usrCount = usrCount;
	}

	public String getValidBegin() {
		return validBegin;
	}

	public String getValidEnd() {
		return validEnd;
	}
}
