/*
 * Holds the server endpoints and the path fragments that the manager joins into request URLs; each
 * endpoint can be overridden by a system property of the same name.
 */
package com.lorvorio.cnml;

/**
 *  CNML 相关常量
 */
public class CNMLConstant {
	
	/** cnml服务器地址 */
	public static String CNML_STARTED = System.getProperty("CNML_STARTED", "http://portal.example/open/startad");
	public static String CNML_INDEX = System.getProperty("CNML_INDEX", "http://portal.example/open/index");
	

	public static final String HOST_NAME = System.getProperty("HOST_NAME", "http://203.0.113.10:8080/dzkhd/api/"); //接口路径
    
	/**
	 * Ends in "?sign=", so callers append the encoded parameters straight after it.
	 */
	public static final String OPT_USER_BEHAVIOR = "userBehavior/securi_add?sign=";//用户行为
	public static final String OPT_USER_REGISTER = "user/securi_reguser_new";//注册用户（POST，sign在请求体中）
	
	public static final String MOBILEOS = "02";//手机平台编码表

}
