/*
 * Wraps a list of AppReconmendInfo entries; the list starts empty, so getList is non-null unless
 * setList was given null.
 */
package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppReconmendEntity implements Serializable{
	private List<AppReconmendInfo> list=new ArrayList<AppReconmendInfo>();

	public List<AppReconmendInfo> getList() {
		return list;
	}

	public void setList(List<AppReconmendInfo> list) {
		this.list = list;
	}
}
