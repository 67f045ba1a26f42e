/*
 * Holds the app's shared endpoint addresses plus a few mutable global values. The base addresses
 * are read once, at class initialization, from JVM system properties with built-in defaults.
 * Nearly every endpoint is a string built by concatenating a base with a path, and some image
 * paths also include FusionCode.PIC_NO. Because the concatenation happens during static
 * initialization, later reassigning a base field does not change any field already derived from
 * it. Only the two helper methods at the end rebuild image URLs at call time from the current
 * base.
 */
package com.torrara.dafeng.util.constants;

import com.torrara.dafeng.entity.jsonentity.TableEntity;

/**
 * 接口地址常量
 * 
 */
public class Constant {
	
	public static final String HAPPY_URL_RECEIVER = "com.qzhousoft.happyurl_receiver";
	
	/** 闪屏页接口参数 **/
	public static final  String CNML_PARAMID = "YOUR_CNML_PARAMID";
	public static final  String CNML_PARAMKEY = "YOUR_CNML_PARAMKEY";	
	
	/** 小时天气本地保存 **/
	public static TableEntity tableEntity;
	
	public static final float PERCENT_TOP_PIC = 2.0382166f; //顶部图片比例
	
	/**
	 * Process-wide mutable credentials that start as null; any code that reads them before
	 * something assigns them gets null.
	 */
	public static String USERNAME;
	public static String PASSWORS;
	
	/**
	 * System.getProperty returns the second argument when no property with that key is set, so
	 * defining the property before this class loads overrides the default.
	 */
	public static String WEATHER_URL = System.getProperty("WEATHER_URL", "http://www.weather.com.cn/data/cityinfo/101190708.html");
	public static String WEATHERICON_URL = System.getProperty("WEATHERICON_URL", "http://m.weather.com.cn/img/");
	
	/** IP **/
	public static String SERVER_URL_NOAPI = System.getProperty("SERVER_URL_NOAPI", "http://203.0.113.10:8080/dzkhd/");
	/**
	 * Derived once from SERVER_URL_NOAPI; for a base B this is B + "api/", and the endpoints below
	 * that start from SERVER_URL all inherit that prefix.
	 */
	public static String SERVER_URL = SERVER_URL_NOAPI+"api/";
	public static String ADV_URL = SERVER_URL_NOAPI+"advertise/get?sign=";
	public static String SEMINAR_URL = SERVER_URL_NOAPI+"/api/article/securi_topicdetails?sign=";
	public static String ZAN_URL = SERVER_URL+"/article/securi_clickZan?sign=";
	public static String COMMENT_FABU_LIST = SERVER_URL + "webcomment/show?sign=";
	public static String FORCEUPDATE_URL = SERVER_URL_NOAPI+"apkupdate/forceUpdate?sign=";
	/**
	 * These two bases have their own property keys and do not derive from SERVER_URL_NOAPI, so
	 * overriding the main base leaves them unchanged.
	 */
	public static String SERVER_URL_RUGAO = System.getProperty("SERVER_URL_RUGAO", "http://203.0.113.20/news_service.php?"); 
	public static String SERVER_URL_RUDONG = System.getProperty("SERVER_URL_RUDONG", "http://publishapi.media.example/publishcontent/content.php?"); 
	public static String GETARTICLE_URL = SERVER_URL + "article/securi_news?sign=";
	/**
	 * 上传渠道统计
	 */
	public static String UPLOAD_CHANNEL = SERVER_URL + "apkDownload/securi_count?sign=";
	/**
	 * 收藏接口地址
	 */
	public static String COLLECT_URL = SERVER_URL + "collect/securi_collect";
	/**
	 * 获取栏目接口地址
	 */
	public static String GETMENU_URL = SERVER_URL + "column/securi_tagColumn?sign=";
	/**
	 * 获取屏幕分辨率间接口地址
	 */
	public static String GETRESOLUTION_URL = SERVER_URL + "resolution/securi_getResolution?sign=";
	
	/**
	 * Uses the fixed city number FusionCode.PIC_NO ("4"), so with base B this becomes B +
	 * "upload/images/city_4/small/smallpic/". The two lines below follow the same pattern.
	 */
	public static String SMALL_URL = SERVER_URL_NOAPI + "upload/images/city_"+FusionCode.PIC_NO+"/small/smallpic/";
	public static String BIG_URL = SERVER_URL_NOAPI + "upload/images/city_"+FusionCode.PIC_NO+"/orig/originalpic/";    
	public static String VIDEO_URL = SERVER_URL_NOAPI + "upload/video/city_"+FusionCode.PIC_NO+"/video/";    
	
	/**
	 * 稿件详情
	 */
	public static String GETDETAILS_URL = SERVER_URL + "article/securi_newsdetail"; 
	/**
	 *互动列表地址
	 */
	public static String ZXHDLIST_URL = SERVER_URL + "interactive/securi_interactiveList?sign="; 
	/**
	 *互动详情地址
	 */
	public static String ZXHDDETAILS_URL = SERVER_URL + "interactive/securi_interactiveOption?sign="; 
	/**
	 * 图库详情
	 */
	public static String FIGUREDETAILS_URL = SERVER_URL + "article/securi_3SmallDetail?sign="; 
	/**
	 * 收藏列表
	 */
	public static String COLLECTIONLIST_URL = SERVER_URL + "collect/securi_collectList"; 
	/**
	 * 消息提醒列表
	 */
	public static String NOTIFY_URL = SERVER_URL + "push/history?sign="; 
	/**
	 * 互动投票地址
	 */
	public static String ZXHDVOTE_URL = SERVER_URL + "interactive/securi_interactiveTp"; 
	/**
	 * 投票结果界面地址
	 */
	public static String ZXHDVOTERESULT_URL = SERVER_URL + "interactive/securi_interactiveCount?sign="; 
	/**
	 * 随手拍评论发送
	 */
	public static String VSEND_URL = SERVER_URL + "webcomment/securi_timeline?sign="; 
	
	/**
	 * 互动并且评论图片
	 */
	public static String ZXHDIMAGEURL_URL = SERVER_URL_NOAPI + "upload/images/city_"+FusionCode.PIC_NO+"/onlineActive/imagefile/"; 
	/**
	 * Points at a single fixed image file under the main base, not at a folder.
	 */
	public static String WFBIMAGE_URL = SERVER_URL_NOAPI + "upload/images/orig/originalpic/13974982974807QDOK.jpg"; 
	/**
	 * 登入
	 */
	public static String LOGIN_URL = SERVER_URL + "user/securi_login"; 
	/**
	 * 自动更新地址
	 */
	public static String UPDATE_SERVER = SERVER_URL_NOAPI + "autoUpdateController/securi_android_update?sign="; 
	/**
	 * 获取验证码
	 */
	public static String GETCODE_URL = SERVER_URL + "user/securi_dncode?sign="; 
	/**
	 * 验证验证码是否有效
	 */
	public static String VALIDATECODE_URL = SERVER_URL + "user/securi_validateCode?sign="; 
	/**
	 * 注册接口地址
	 */
	public static String REGIS_URL = SERVER_URL + "user/securi_reguser?sign="; 
	/**
	 * 重设密码接口地址
	 */
	public static String RESETPASSWORD_URL = SERVER_URL + "user/securi_resetpwd"; 
	/**
	 * 发表评论
	 */
	public static String COMMENT_URL = SERVER_URL + "comment/securi_sendcmt"; 
	/**
	 * 获取评论列表
	 */
	public static String COMMENTLISTBYID_URL = SERVER_URL + "comment/listReqById"; 
	/**
	 * 获取评论列表
	 */
	public static String COMMENTLIST_URL = SERVER_URL + "comment/listReq"; 
	/**
	 * 发表微博评论
	 */
	public static String WEIBO_SHARE_URL = SERVER_URL + "webcomment/securi_sendcmt"; 
	/**
	 * 便民服务
	 */
	public static String BMFW_URL = SERVER_URL_NOAPI;
	/**
	 * An absolute address, unlike the neighbouring service pages, which are all built from
	 * BMFW_URL.
	 */
	public static String DFCYDH_URL = "http://www.00cha.com/tel.htm";
	public static String GJCLX_URL = BMFW_URL+"bmfw/gjclx.htm";
	public static String DFQCKYSKB_URL = BMFW_URL+"bmfw/dfqckyskb.htm";
	public static String YCHCLCSK_URL = BMFW_URL+"bmfw/ychclcsk.htm";
	public static String JCCGHBXX_URL = BMFW_URL+"bmfw/jccghbxx.htm";
	public static String YCJCJGHBXX_URL = BMFW_URL+"bmfw/ycjcjghbxx.htm";
	/**
	 * Interval in milliseconds: 30 × 60 × 1000 = 1800000, that is, 30 minutes.
	 */
	public static long TIME = 1800000;//判断是否在30分钟之内，时间间隔
	public static String NODE = "dafeng";
	/**
	 * Global login flag, false at startup; code elsewhere in the app has to set it.
	 */
	public static boolean ISLOGIN = false;
	/**
	 * Produces the same text as ADV_URL, but it is final and cannot be reassigned.
	 */
	public static final String REQUEST_APP_REC = SERVER_URL_NOAPI+ "advertise/get?sign=";
	public static final String REQUEST_APP_REC_OS = "02";
	public static final String REQUEST_APP_REC_TYPE = "3";
	public static final String IMAGE = SERVER_URL_NOAPI + "/upload/images/city_"+FusionCode.PIC_NO+"/orig/originalpic/"; 
	/**
	 * List-style codes kept as strings, so they can be compared with string fields without
	 * conversion.
	 */
	public static String TONGLAN = "9";//f1
	public static String SANXIAOTU = "10";//f2
	public static String TUPIAN = "1";//f4
	public static String WEISHI = "3";//f5
	public static String UPDATE_SERVER_NEW = SERVER_URL_NOAPI+"APKUpdateController/resouce_IgetAPKMessage";
	
	//固定列表的栏目id
	public static final String COLUMN_ID_XHSFB = "5001";
	
	/**
	 * Builds the small-image folder for a city number at call time, from the current
	 * SERVER_URL_NOAPI. If pic_no is null it falls back to FusionCode.PIC_NO: "7" gives B +
	 * "upload/images/city_7/small/smallpic/", and null gives the city_4 folder, the same as
	 * SMALL_URL.
	 */
	public static String getSmallImageUrl(String pic_no){
		return pic_no==null?SERVER_URL_NOAPI + "upload/images/city_"+FusionCode.PIC_NO+"/small/smallpic/":SERVER_URL_NOAPI+"upload/images/city_"+pic_no+"/small/smallpic/";
	}
	
	/**
	 * Same fallback rule as getSmallImageUrl, but for the original-size folder
	 * "/orig/originalpic/". With null the result matches BIG_URL.
	 */
	public static String getBigImageUrl(String pic_no){
		return pic_no==null?SERVER_URL_NOAPI + "upload/images/city_"+FusionCode.PIC_NO+"/orig/originalpic/":SERVER_URL_NOAPI+"upload/images/city_"+pic_no+"/orig/originalpic/";
	}
}
