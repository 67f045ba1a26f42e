/*
 * Holds one service entry: image and name resource ids plus its URL.
 */
package com.torrara.dafeng.model;

public class ServiceItem {
	public int imgRes;//资源
	public int nameRes;
	public String url;
	public ServiceItem(int imgRes,int nameRes,String url)
	{
		this.imgRes=imgRes;
		this.nameRes=nameRes;
		this.url=url;
	}
}
