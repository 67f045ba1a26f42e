/*
 * Gathers device, app and location data into one shared parameter object and sends it to the
 * server, either as user-behaviour reports or together with registration data. initCNML must run
 * first: it stores the context, then on a background thread builds the shared parameters and loads
 * the operate-type codes, and finally posts to the handler, which starts a location lookup. That
 * lookup's result fills in longitude and latitude and triggers one behaviour report.
 * checkUpOperateType maps a request URL to an operate-type code and reports it, while getParams
 * builds the signed, timestamped query string used by the start-up and index requests.
 */
package com.lorvorio.cnml;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.amap.api.location.AMapLocation;
import com.lorvorio.cnml.deviceinfo.DeviceInfoTool;
import com.lorvorio.cnml.deviceinfo.PhoneServiceInfo;
import com.lorvorio.httputil.LogUtil;
import com.lorvorio.httputil.R;
import com.lorvorio.httputil.request.Request;
import com.lorvorio.httputil.util.Util;
import com.lorvorio.locate.NetLoacationTask;
import com.lorvorio.locate.PositionLocationState;
import com.lorvorio.utils.Sha1;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single shared instance, so every method reads and writes the same params, mContext and
 * operate-type cache.
 */
public class CNMLManager {
	/**
	 * Set by initCNML and by every getOperateType call; it stays null until one of them runs,
	 * which is what doRequestStart and doRequestIndex test for.
	 */
	private Context mContext;
	private static CNMLManager instance = null;
	/** 定义参数 */
	private JSONObject params;
	/**
	 * Kept only for the report sent after location succeeds, where cityNo is passed as the operate
	 * object ID.
	 */
	private String cityNo;
	private String userName;

	/**
	 * The three column fragments include "?sign=", so the detail path "article/securi_newsdetail",
	 * which also contains "article/securi_news", does not match COLUMN_URL.
	 */
	private final String COLUMN_URL = "article/securi_news?sign=";//topic列表
	private final String COLUMN_RELEASE_URL = "webcomment/securi_timeline?sign=";//微发布列表
	private final String COLUMN_INTERACTION_URL = "interactive/securi_interactiveList?sign=";//交互列表
	private final String DETAIL_URL = "article/securi_newsdetail";//详情
	private final String FAV_URL = "collect/securi_collect";//收藏
	private final String COMMENT_URL = "comment/securi_sendcmt";//评论
	private final String VOTE_URL = "interactive/securi_interactiveTp";//投票
	private final String LOGIN_URL = "user/securi_login";//登录
	private final String UPDATE_URL = "resouce_IgetAPKMessage";//升级

	private CNMLManager() {
	}
	
	/**
	 * Created lazily on the first call. That first call must come from a thread with a Looper,
	 * because building the instance also builds locationHandler with the no-arg Handler
	 * constructor.
	 */
	public static CNMLManager getInstance() {
		if (instance == null) {
			instance = new CNMLManager();
		}
		return instance;
	}

	public void initCNML(final Context context, final String cityNo, String userName) {
		mContext = context;
		this.cityNo = cityNo;
		this.userName = userName;
		// The fields are assigned before the thread starts, so initTheSameParams can read mContext
		// for bundleID.
		new Thread(new Runnable() {
			public void run() {	
				//设备基本信息
				DeviceInfoTool deviceInfoTool = new DeviceInfoTool(context);
		        PhoneServiceInfo psi = deviceInfoTool.getPhoneServiceInfo();
				//---请求初始化参数
				CNMLManager.getInstance().initTheSameParams(cityNo,
						Util.getVersionName(context),
						CNMLManager.getInstance().getChannel(context),
						psi.serviceMarkId,
						psi.imsi,
						psi.os,
						psi.brand,
						psi.model,
						psi.osVersion,
						psi.screenResolution,
						psi.netType,
						"", //当前手机未提供，通过高德地图获取
						""); //当前手机未提供，通过高德地图获取
				
				//获取操作类型
				CNMLManager.getInstance().getOperateType(context);

				//高德地图初始地理位置
				locationHandler.sendEmptyMessage(0);
			}
		}).start();
	}
	
	public void setUserName(String userName) {
		 this.userName = userName;
	}
	
	/**
	 * Bound to the Looper of the thread that created the instance, so the background thread's
	 * empty message runs the location lookup on that thread; the message content is ignored.
	 */
	private Handler locationHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CNMLManager.this.getGaoDeLocationAction(mContext);
		}
	};
	
	//高德地图获取地理位置
	private void getGaoDeLocationAction(Context context) {
		new NetLoacationTask(context, new PositionLocationState() {
			@Override
			public void positionFail(boolean isFirstLocate) {
			}
			
			@Override
			public void getLocationMessage(AMapLocation loc) {
				Double geoLat = loc.getLatitude();// 纬度
				Double geoLng = loc.getLongitude();// 经度
				// Longitude goes first to match setLoLa's parameter order; the Double values are
				// stringified by concatenation.
				CNMLManager.getInstance().setLoLa(geoLng+"", geoLat+"");
				//定位成功后上报用户行为
				CNMLManager.getInstance().doUserBehaviorRequest(CNMLManager.getInstance().getOperateType(mContext)[23], 
						CNMLManager.this.cityNo, CNMLManager.this.userName,
						null);
			}
		});
	}
	
	/** 操作类型 */
	private String[] operateTypeArray = null;

	/**
	 * Reads the resource array once and caches it. As a side effect it replaces mContext, so later
	 * requests use the most recently passed context.
	 */
	public String[] getOperateType(Context context) {

		mContext = context;
		if (operateTypeArray == null) {
			operateTypeArray = context.getResources().getStringArray(R.array.operateType);
		}
		return operateTypeArray;
	}
	
	public String getOperateType(Context context, int position) {
		mContext = context;
		if (operateTypeArray == null) {
			operateTypeArray = context.getResources().getStringArray(R.array.operateType);
		}
		// Out-of-range positions fall back to "c001", e.g. -1 or a position equal to the array
		// length.
		if(position < operateTypeArray.length && position >= 0)
			return operateTypeArray[position];
		else
			return "c001";
		
	}

	/**
	 * 获取渠道号信息
	 * 
	 * @param context
	 * @return
	 */
	private String getChannel(Context context) {
		String channel = "";
		Properties properties = new Properties();
		try {
			// If there is no raw resource named "channel", opening the resource throws. The
			// exception is caught, properties stays empty and the channel becomes "".
			int rid = context.getResources().getIdentifier("channel", "raw",
					context.getPackageName());
			properties.load(context.getResources().openRawResource(rid));
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			// Properties.load(InputStream) decodes as ISO-8859-1, so turning the value back into
			// those bytes and decoding them as UTF-8 recovers non-Latin channel names.
			channel = new String(properties.getProperty("channel", "").getBytes(
					"ISO-8859-1"), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return channel;
	}
	

	/**
	 * 初始化
	 * 
	 * @param appVersion
	 *            应用版本号
	 * @param appStoreID
	 *            渠道号，即APP应用商店
	 * @param deviceID
	 *            手机唯一标志
	 * @param mobileOS
	 *            手机平台编号
	 * @param deviceBrand
	 *            手机品牌
	 * @param deviceModel
	 *            手机型号
	 * @param deviceOSVersion
	 *            手机操作系统版本号
	 * @param deviceResolution
	 *            手机分辨率
	 * @param netWorkType
	 *            手机网络类型
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 */
	private void initTheSameParams(String cityNo, String appVersion,
			String appStoreID, String deviceID, String deviceIMSI,
			String mobileOS, String deviceBrand, String deviceModel,
			String deviceOSVersion, String deviceResolution,
			String netWorkType, String longitude, String latitude) {

		// Each call replaces the shared object, so coordinates are reset to the passed values
		// (empty from initCNML) until setLoLa runs.
		params = new JSONObject();
		try {

			params.put("cityNo", cityNo);
			params.put("appVersion", appVersion);
			params.put("deviceID", deviceID);
			params.put("deviceIMSI", deviceIMSI);
			// The value sent comes from CNMLConstant.MOBILEOS, whatever is passed as mobileOS.
			params.put("mobileOS", CNMLConstant.MOBILEOS);
			params.put("deviceBrand", deviceBrand);
			params.put("deviceModel", deviceModel);
			params.put("deviceOSVersion", deviceOSVersion);
			params.put("deviceResolution", deviceResolution);
			params.put("netWorkType", netWorkType);
			params.put("longitude", longitude);
			params.put("latitude", latitude);
			params.put("appStoreID", appStoreID);
			// Requires mContext to be non-null; initCNML sets it before the thread starts.
			params.put("bundleID", mContext.getPackageName());// 获取bundleId
																// ，应用标识
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置经纬度
	 * 
	 * @param longitude
	 *            经度
	 * @param latitude
	 *            纬度
	 */
	private void setLoLa(String longitude, String latitude) {
		LogUtil.println("", "longitude : " + longitude + "  latitude : "
				+ latitude);
		// Before the init thread has built params, the coordinates are dropped rather than stored.
		if (params != null) {
			try {
				params.put("longitude", longitude);
				params.put("latitude", latitude);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 设置App Store Id
	 * 
	 * @param appStoreID
	 *            渠道号，即APP应用商店
	 */
	public void setAppStoreId(String appStoreID) {
		// Has no effect if called before params exists; a later initTheSameParams also overwrites
		// it with the raw-resource channel.
		if (params != null) {
			try {
				// 修改渠道标识符
				params.put("appStoreID", appStoreID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * 用户操作类型参数 
	 * @param operateType  操作类型标识 
	 * @param operateObjID 操作对象ID 
	 * @param userName 登录用户账号
	 * @return
	 */
	private JSONObject getOperateTypeParams(String operateType, String operateObjID, String userName) {
		
		JSONObject tempParams = new JSONObject();

		try {
			tempParams.put("operateType", operateType);
			tempParams.put("userName", userName);
			// Left out entirely when null or empty.
			if (!TextUtils.isEmpty(operateObjID)) {
				tempParams.put("operateObjID", operateObjID);
			}

			// Shared fields are copied after the per-call ones, so a duplicate key would take the
			// shared value. If params is still null, the NullPointerException is caught and only
			// the per-call fields are returned.
			Iterator<String> it = params.keys();
			while (it.hasNext()) {
				String key = it.next();
				tempParams.put(key, params.get(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return tempParams;
	}

	/**
	 * 注册页面参数
	 * @param dn
	 * @param pwd
	 * @param userSex
	 * @param userBirthday
	 * @param userEmail
	 * @param appActiveTime
	 * @return
	 */
	private JSONObject getRegisterParams(String dn, String pwd, String userSex,
			String userBirthday, String userEmail, String appActiveTime) {

		JSONObject tempParams = new JSONObject();

		try {
			tempParams.put("dn", dn);
			tempParams.put("pwd", pwd);
			tempParams.put("userSex", userSex);
			tempParams.put("userBirthday", userBirthday);

			tempParams.put("userEmail", userEmail);
			// Fixed values sent with every registration.
			tempParams.put("deviceStatus", 1);
			tempParams.put("appActiveTime", appActiveTime);
			tempParams.put("userIdentityTypeID", 0);// 用户身份等级编号
			tempParams.put("userIdentityTypeName", "普通用户");// 用户身份等级名称

			// Same merge as in getOperateTypeParams: shared fields are added last, and a null
			// params leaves only the registration fields.
			Iterator<String> it = params.keys();
			while (it.hasNext()) {
				String key = it.next();
				tempParams.put(key, params.get(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempParams;
	}

	/**
	 * 用户行为接口
	 * @param operateType 用户行为类型
	 * @param operateObjID 操作对象ID   操作对象（文章ID、评论ID、分享ID...）  获取不到的传""或不传
	 * @param userName 登录用户的账号
	 * @param handler 回调
	 */
	public void doUserBehaviorRequest(String operateType, String operateObjID, String userName, Handler handler) {
		// The encoded parameter set goes straight after "?sign=" in the GET query string.
		StringBuffer requestUrl = new StringBuffer(CNMLConstant.HOST_NAME + CNMLConstant.OPT_USER_BEHAVIOR);
		requestUrl.append(Util.jsonToStr(getOperateTypeParams(operateType,operateObjID,userName)));

		Request request = new Request(requestUrl.toString());
		// Without a caller handler, a new Handler is created on the calling thread, which
		// therefore needs a Looper.
		if (handler != null) {
			request.setHandler(handler);
		}else {
			request.setHandler(new Handler());
		}
		request.sendGetRequest(mContext, false);
	}
	
	/**
	 * 注册用户
	 * @param dn
	 * @param pwd
	 * @param userSex
	 * @param userBirthday
	 * @param userEmail
	 * @param appActiveTime
	 */
	public void doUserRegisterRequest(String dn, String pwd, String userSex, String userBirthday, String userEmail, String appActiveTime, Handler handler) {

		// Unlike behaviour reports, the parameters go in the POST body, and no handler is set when
		// none is given.
		String requestUrl = CNMLConstant.HOST_NAME + CNMLConstant.OPT_USER_REGISTER;
		// 参数（含密码）放在POST请求体中，不放进URL
		String body = "sign=" + Util.jsonToStr(getRegisterParams(dn, pwd, userSex, userBirthday, userEmail, appActiveTime));

		Request request = new Request(requestUrl);
		if (handler != null) {
			request.setHandler(handler);
		}
		request.sendPostRequest(mContext, body, false);
	}
	
	/**
	 * 
	 * 公共方法,检测请求的URL中是否包含以下列变量字符,以确定用户的行为类型<br>
	 * 收藏、详情、评论、投票、登录的参数在POST请求体中，URL不带"?sign="<br>
	 * 点击栏目（article/securi_news?sign=、webcomment/securi_timeline?sign=、interactive/securi_interactiveList?sign=）<br>
	 * 收藏 （collect/securi_collect）<br>
	 * 查看新闻详情（article/securi_newsdetail）<br>
	 * 评论（comment/securi_sendcmt）<br>
	 * 投票（interactive/securi_interactiveTp）<br>
	 * 登录用户（user/securi_login）<br>
	 * 获取版本信息（resouce_IgetAPKMessage）<br>
	 * 
	 * @param url
	 *            请求URL地址
	 * @param operateObjID
	 *            相应产生行为的ID
	 * @param userName
	 *            当前登录用户的名字
	 */
	public void checkUpOperateType(String url, String operateObjID,String userName) {
		// Null becomes "", which getOperateTypeParams then omits anyway.
		if (TextUtils.isEmpty(operateObjID)) {
			operateObjID = "";
		}

		// Order matters because the tests are substring checks. For example,
		// ".../article/securi_newsdetail" fails all three column tests and reaches the detail
		// branch, which reports code index 3.
		if (url.indexOf(COLUMN_URL) != -1
				|| url.indexOf(COLUMN_RELEASE_URL) != -1
				|| url.indexOf(COLUMN_INTERACTION_URL) != -1) {// 点击栏目
			// The codes are fixed positions in the operateType array; indexes up to 26 are used,
			// so the array must hold at least 27 entries. URLs matching no branch report nothing.
			doUserBehaviorRequest(getOperateType(mContext)[0], operateObjID,userName,null);
			LogUtil.println("", "点击栏目，（通用、在线互动、微发布）");

		} else if (url.endsWith(FAV_URL)) {// 收藏（收藏列表的URL也以它开头）
			// Reached only when the URL ends with the favourite path, and it reports the same code
			// (index 0) as a column click.
			doUserBehaviorRequest(getOperateType(mContext)[0], operateObjID,userName,null);
			LogUtil.println("", "收藏");

		} else if (url.indexOf(DETAIL_URL) != -1) {// 查看新闻详情
			doUserBehaviorRequest(getOperateType(mContext)[3], operateObjID,userName,null);
			LogUtil.println("", "稿件点击（查看新闻详情）");

		} else if (url.indexOf(COMMENT_URL) != -1) {// 评论
			doUserBehaviorRequest(getOperateType(mContext)[8], operateObjID,userName,null);
			LogUtil.println("", "评论");

		} else if (url.indexOf(VOTE_URL) != -1) {// 投票
			doUserBehaviorRequest(getOperateType(mContext)[12], operateObjID,userName,null);
			LogUtil.println("", "投票");

		} else if (url.indexOf(LOGIN_URL) != -1) {// 登录用户
			doUserBehaviorRequest(getOperateType(mContext)[14], operateObjID,userName,null);
			LogUtil.println("", "登陆");

		} else if (url.indexOf(UPDATE_URL) != -1) {// 获取版本信息
			doUserBehaviorRequest(getOperateType(mContext)[26], operateObjID,userName,null);
			LogUtil.println("", "更新版本");

		}
	}
	
	/**
	 * 开机广告图请求
	 * @param paramId 参数ID
	 * @param paramKey 参数密钥
	 */
	public void doRequestStart(String paramId, String paramKey, final Handler handler) {
		// Returns without sending anything if neither initCNML nor getOperateType has supplied a
		// context yet.
		if(mContext == null) {  //mContext未被初始化的情况
			return;
		}
		String paramString = getParams(paramId, paramKey,false);
    	Request request = new Request(CNMLConstant.CNML_STARTED);
    	if(handler != null){
    		request.setHandler(handler);
    	}
    	request.sendPostRequest(mContext, paramString , true);
	}
	public void doRequestIndex(String paramId, String paramKey, final Handler handler) {
		if(mContext == null) {  //mContext未被初始化的情况
			return;
		}
		// Passes false, so no screen-size fields are added.
		String paramString = getParams(paramId, paramKey,false);
    	Request request = new Request(CNMLConstant.CNML_INDEX);
    	if(handler != null){
    		request.setHandler(handler);
    	}
    	request.sendPostRequest(mContext, paramString , false);
	}
	
	
	 /**
	  * Builds the query string "paramId=…&timeStamp=…&randomNum=…&myEncrypt=…", optionally
	  * prefixed with screen width and height. The signature hashes four values; paramKey appears
	  * only inside the hash, never in the output.
	  */
	 public String getParams(String paramId, String paramKey,  boolean isAll) {

		    long timeStamp = new Date().getTime();
			String id = paramId;
			String key = paramKey;
			// Math.random() is below 1, so num is 0–9 and indexes chars safely; for example num 3
			// gives randNum "d3".
			int num = (int)(Math.random() * 10);
			char[] chars = {'a','b','c','d','e','f','g','h','x','z'};
			String randNum = chars[num] + "" + num;
	
			// TreeMap 按键排序，签名按逆序拼接
			Map<String, String> map = new TreeMap<String, String>();
	
			// The four values are both keys and values. TreeMap orders them by string comparison,
			// and equal values collapse into one entry.
			map.put(id, id);
			map.put(key, key);
			map.put(randNum, randNum);
			map.put(timeStamp + "", timeStamp + "");
	
			String mapKey1 = "";
			String mapKey2 = "";
			String mapKey3 = "";
			String mapKey4 = "";
	
			// Walks the keys in ascending order; if duplicates left fewer than four keys, the
			// remaining mapKey variables stay "".
			int count = 0;
			for(String mapKey : map.keySet()) {
				if(count == 0) {
					mapKey1 = mapKey;
				} else if(count == 1) {
					mapKey2 = mapKey;
				} else if(count == 2) {
					mapKey3 = mapKey;
				} else if(count == 3) {
					mapKey4 = mapKey;
				}
				count++;
			}
	
			// Reverse sorted order. For example, id "a1", key "zz", randNum "d3" and a timestamp
			// T: digits sort before letters, so the order is T, "a1", "d3", "zz", and s is
			// "zz"+"d3"+"a1"+T.
			String s = mapKey4 + mapKey3 + mapKey2 + mapKey1;
	
			Sha1 sha1 = new Sha1();
	        // getBytes() uses the platform default charset, and the hex digest is then lowercased.
	        String myEncrypt =  sha1.getDigestOfString(s.getBytes());
	       
	        myEncrypt = myEncrypt.toLowerCase();//转小写
	        
	        // Needs mContext even when isAll is false, since the display metrics are read before
	        // the check.
	        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
	        
	        StringBuffer stringBuffer = new StringBuffer();;
	        if (isAll) {
	        	stringBuffer.append("clientWidth=");
				stringBuffer.append(dm.widthPixels);
				stringBuffer.append("&");
				stringBuffer.append("clientHeight=");
				stringBuffer.append(dm.heightPixels);
				stringBuffer.append("&");
			}
			stringBuffer.append("paramId=");
			stringBuffer.append(id);
			stringBuffer.append("&");
			stringBuffer.append("timeStamp=");
			stringBuffer.append(timeStamp);
			stringBuffer.append("&");
			stringBuffer.append("randomNum=");
			stringBuffer.append(randNum);
			stringBuffer.append("&");
			stringBuffer.append("myEncrypt=");
			stringBuffer.append(myEncrypt);
			
			return  stringBuffer.toString();
		}
	

}
