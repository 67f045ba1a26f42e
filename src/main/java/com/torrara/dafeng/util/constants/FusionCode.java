/*
 * A pool of shared static values read across the app: paging defaults, network-type codes 0
 * through 5, list-load operation markers "0"/"1"/"2", request error codes, and the city number.
 * The non-final fields are mutable global state, and typeface stays null until something assigns
 * it.
 */
package com.torrara.dafeng.util.constants;

import android.graphics.Typeface;

/**
 * 常量数据交换池
 * 
 */
public class FusionCode {

	/**
	 * Starts false and stays false until other code sets it.
	 */
	public static boolean mainStartedFlag = false;
		
	/**
	 * 字体设置
	 */
	public static Typeface typeface;

	/**
	 * 加载数据条数
	 */
	public static int PAGE_SIZE = 10;

	/**
	 * 加载第1页
	 */
	public static int PAGEINDEX = 1;

	/**
	 * Constant concatenates this value into its image and video folder paths, so changing it moves
	 * all of them to another city_N folder.
	 */
	public static final String PIC_NO = "4";
	/**
	 * 无效网络
	 */
	public static final int NETWORKTYPE_INVALID = 0;
	// wap网络
	public static final int NETWORKTYPE_WAP = 1;
	// 2g网络
	public static final int NETWORKTYPE_2G = 2;
	// 3g和3g以上网络，或统称为快速网络
	public static final int NETWORKTYPE_3G = 3;
	// wifi网络
	public static final int NETWORKTYPE_WIFI = 4;
	// 2g和3g混合网络
	public static final int NETWORKTYPE_2G_3G = 5;

	/**
	 * 初始加载
	 */
	public static String INIT = "0";
	/**
	 * 重新加载列表表的操作标记，没有原来的数据
	 */
	public static String REFSH = "1";
	/**
	 * 重新加载列表表的操作标记，添加到原来的数据尾部
	 */
	public static String MORE = "2";

	/**
	 * 是否显示提示框
	 */
	public static boolean IS_SHOW = true;
	/**
	* 数据请求出现问题
	*/
	public static final String ERROR_CODE_FAIL = "fail";
	
	/**
	 * 进度条显示解析数据
	 */
    public static final String ERROR_CODE_PARSE = "parse"; 
    
	/**
	 * 没有更多数据
	 */
    public static final String ERROR_CODE_NOTMORE = "notmore"; 

	/**
	 * Has the same value as PIC_NO but is a separate constant; changing one does not change the
	 * other.
	 */
	public static final String CITYNO = "4";

}
