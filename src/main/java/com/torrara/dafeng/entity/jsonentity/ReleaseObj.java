/*
 * Holds one page of ReleaseInfo statuses together with hasvisible and the next and previous cursor
 * strings; every value is stored as given through JavaBean accessors.
 */
package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReleaseObj implements Serializable {
	private static final long serialVersionUID = 1L;
	private String hasvisible;
	/**
	 * Cursors are opaque strings here; this class neither parses nor compares them.
	 */
	private String nextCursor;
	private String previousCursor;
	/**
	 * Starts as an empty list so getStatuses is non-null by default; setStatuses keeps the
	 * caller's reference.
	 */
	private List<ReleaseInfo> statuses =new ArrayList<ReleaseInfo>();

	public String getHasvisible() {
		return hasvisible;
	}

	public void setHasvisible(String hasvisible) {
		this.hasvisible = hasvisible;
	}

	public String getNextCursor() {
		return nextCursor;
	}

	public void setNextCursor(String nextCursor) {
		this.nextCursor = nextCursor;
	}

	public String getPreviousCursor() {
		return previousCursor;
	}

	public void setPreviousCursor(String previousCursor) {
		this.previousCursor = previousCursor;
	}

	public List<ReleaseInfo> getStatuses() {
		return statuses;
	}

	public void setStatuses(List<ReleaseInfo> statuses) {
		this.statuses = statuses;
	}

	@Override
	public String toString() {
		return "ReleaseObj [hasvisible=" + hasvisible + ", nextCursor=" + nextCursor + ", previousCursor="
				+ previousCursor + ", statuses=" + statuses + "]";
	}

	 
}
