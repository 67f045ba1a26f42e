/*
 * Holds a list of SeminarInfoObject plus string fields for ids, text, time, ordering and flags,
 * all public with no accessors, so callers read and write the fields directly.
 */
package com.torrara.dafeng.entity.jsonentity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SeminarEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Starts empty, so it is non-null unless reassigned.
	 */
	public List<SeminarInfoObject> seminarInfoObjectsList =new ArrayList<SeminarInfoObject>();
	public String columnid;
	public String content;
	public String ctime;
	public String disorder;
	public String id;
	public String isClick;
	public String isContact;
	public String isHot;
	public String isTj;
	public String iscollect;
	public String smallpic;
	 
 
	public String summary;
	public String title;
	public String topicColumns;
	public String versionId;
	
	

}
