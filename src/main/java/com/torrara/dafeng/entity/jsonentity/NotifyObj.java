/*
 * Wraps a list of NotifyInfo rows that starts empty, so getRows is non-null until setRows is given
 * null; setRows keeps the given reference without copying.
 */
package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NotifyObj implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<NotifyInfo> rows=new ArrayList<NotifyInfo>();

	public List<NotifyInfo> getRows() {
		return rows;
	}

	public void setRows(List<NotifyInfo> rows) {
		this.rows = rows;
	}

	@Override
	public String toString() {
		return "NotifyObj [rows=" + rows + "]";
	}
}
