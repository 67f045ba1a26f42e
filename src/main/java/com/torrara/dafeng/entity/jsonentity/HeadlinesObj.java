/*
 * Groups two lists, list of HeadlinesListInfo and top of HeadlinesTopInfo, both initialized empty
 * so their getters return non-null by default; toString prints both through each element's
 * toString.
 */
package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HeadlinesObj implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<HeadlinesListInfo> list=new ArrayList<HeadlinesListInfo>();

	public List<HeadlinesListInfo> getList() {
		return list;
	}

	public void setList(List<HeadlinesListInfo> list) {
		this.list = list;
	}
	private List<HeadlinesTopInfo> top=new ArrayList<HeadlinesTopInfo>();

	public List<HeadlinesTopInfo> getTop() {
		return top;
	}

	/**
	 * Assigns the given list reference directly, so later changes by the caller show through
	 * getTop.
	 */
	public void setTop(List<HeadlinesTopInfo> top) {
		this.top = top;
	}

	@Override
	public String toString() {
		return "HeadlinesObj [list=" + list + ", top=" + top + "]";
	}

	
	
}
