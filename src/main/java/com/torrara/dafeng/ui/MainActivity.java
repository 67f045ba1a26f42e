/*
 * Main screen with a content pane between a left and a right sliding menu. onCreate sets up the
 * window and analytics, queues a message that triggers the version check, starts the menu-table
 * download, binds the header views, builds the menus, loads the cached menu table from the local
 * database into Constant.tableEntity and posts channel information. LeftFragment navigates through
 * switchContent, which swaps the content fragment, sets the header title and closes the menu. The
 * back key goes through exit, where mHandler clears isExit two seconds after the first press so
 * that only a quick second press ends the process.
 */
package com.torrara.dafeng.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.controller.AdvManager;
import com.torrara.dafeng.controller.FragmentControlCenter;
import com.torrara.dafeng.controller.FragmentModel;
import com.torrara.dafeng.controller.JsonController;
import com.torrara.dafeng.dbhelper.TableMenudb;
import com.torrara.dafeng.entity.jsonentity.TableEntity;
import com.torrara.dafeng.entity.jsonentity.TableObj;
import com.torrara.dafeng.fragment.RightFragment;
import com.torrara.dafeng.util.AlertDialogUtil;
import com.torrara.dafeng.util.Utility;
import com.torrara.dafeng.util.constants.Constant;
import com.torrara.dafeng.util.constants.FusionCode;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends SlidingFragmentActivity implements
		View.OnClickListener {

 	private LinearLayout menubtn,menubtn1;
	private TextView dingweiTv;
	private FragmentControlCenter mControlCenter;// fragment控制中心
	
	/**
	 * Static and assigned only in initSlidingMenu; switchContent and the setScanMode methods test
	 * it for null because the first switchContent call happens before it is assigned.
	 */
	public static SlidingMenu sm;	// 侧拉菜单
	private TextView mTitleTextView;	// 顶部标题TextView
	private String mTitle;
	/**
	 * Replaced on every switchContent call with the fragment from the given model.
	 */
	private Fragment mContent;	// 当前显示的内容Fragment
	
	/**
	 * True during the two seconds after a first Back press; mHandler resets it.
	 */
	private boolean isExit;	// 判断是否应该退出
	
	private TableMenudb tableMenudb;	// 菜单表的数据库对象
	
	/**
	 * Any message runs getUpdateData; onCreate sends one, so the version check starts on a later
	 * pass of the message loop, after onCreate returns.
	 */
	Handler upgradeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			getUpdateData();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	// 保持屏幕常亮
		setContentView(R.layout.content_frame);

		// 友盟统计
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		upgradeHandler.sendEmptyMessage(0);
		
		// Must exist before getHttppData, because that request's callback deletes and rewrites
		// rows through it.
		tableMenudb = new TableMenudb(this);
		getHttppData();
				
		// Must be set before initSlidingMenu, which asks it for the default consultation model.
		mControlCenter = FragmentControlCenter.getInstance(this);
		menubtn = (LinearLayout) findViewById(R.id.Linear_above_toHome);
		menubtn1 = (LinearLayout) findViewById(R.id.Linear_above_toHome2);
		dingweiTv = (TextView) findViewById(R.id.tv_above_toHome3);
		mTitleTextView = (TextView)findViewById(R.id.title);
		mTitleTextView.setTypeface(MyApplication.typeface);
		menubtn.setOnClickListener(this);
		menubtn1.setOnClickListener(this);
		dingweiTv.setOnClickListener(this);

		// Runs after mTitleTextView is bound, because its switchContent call sets the title text.
		initSlidingMenu();
		
		TableEntity tableEntity = tableMenudb.getAllTableMenu();
		if (tableEntity != null) {
			// The cached table is used only when it has at least one entry; otherwise
			// Constant.tableEntity keeps its previous value.
			if (tableEntity != null && tableEntity.getObj() != null && !tableEntity.getObj().isEmpty()) {
				Constant.tableEntity = tableEntity;
			}
		}
		
		uploadChannelInfo();
		AdvManager.getInstance().showBarTypeAdv(this, findViewById(R.id.relative_adv));	// 信息条类广告
	}
	
	/**
	 * 获取渠道（value值）
	 * @return
	 */
	private String getChannel() {
		
		// Properties.load reads the raw resource as ISO-8859-1, so the value is turned back into
		// bytes and decoded as UTF-8; a Chinese character stored as three UTF-8 bytes first reads
		// as three Latin-1 characters and comes out as one again.
		String value = "";
		InputStream is = null;
		Properties props = new Properties();
		try {
			// The resource is looked up by name at run time; when it is absent the lookup returns
			// 0, openRawResource throws, the catch prints it and props stays empty.
			int resource = getResources().getIdentifier("channel", "raw", getPackageName());
			is = getResources().openRawResource(resource);
			props.load(is);
			  
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			value = new String(props.getProperty("channel").getBytes("ISO-8859-1"), "utf-8");  
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * 获取设备ID
	 * @return
	 */
	private String getUniqueDeviceId() {
		final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		// When the telephony ID is empty or equals the fixed value compared here, an ID is derived
		// from the telephony ID, SIM serial and ANDROID_ID instead.
		if (TextUtils.isEmpty(deviceId) || deviceId.trim().equals("000000000000000")) {
		    String tmDevice, tmSerial, androidId;  
		      
		    // Prefixing "" turns a null result into the text "null", so the hashCode calls below
		    // never get null.
		    tmDevice = "" + tm.getDeviceId();  
		  
		    tmSerial = "" + tm.getSimSerialNumber();  
		  
		    androidId = "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);  
		  
		    // The ANDROID_ID hash forms the high 64 bits; the telephony ID hash is shifted into
		    // the top half of the low 64 bits and combined with the SIM serial hash, so the same
		    // inputs always yield the same UUID string.
		    UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());  
		    deviceId = deviceUuid.toString();
		  
		}  
		return deviceId;
	}
	
	/**
	 * 上传渠道信息
	 */
	private void uploadChannelInfo() {
		// A failing put is printed and the request is still sent with whatever fields were added.
		JSONObject params = new JSONObject();
		try {
			params.put("cityNo", FusionCode.CITYNO);
			
			params.put("appStoreID", getChannel());
			params.put("deviceId", getUniqueDeviceId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send(null,
				HttpRequest.HttpMethod.POST,
				Constant.UPLOAD_CHANNEL + Utility.jsonToStr(params),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	/**
	 * 从后台获取更新数据
	 */
	private void getUpdateData(){
		JSONObject params = new JSONObject();
		try {
			params.put("cityNo", FusionCode.CITYNO);
			params.put("mobileOs", "02");	// android:02
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send(null,
				HttpRequest.HttpMethod.POST,
				Constant.FORCEUPDATE_URL + Utility.jsonToStr(params),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(json);
							// Each key is checked before it is read, so a missing success, obj or
							// version ends handling with no dialog; a wrongly typed value throws
							// JSONException, which the catch below prints.
							if (jsonObject.has("success")) {
								boolean success = jsonObject.getBoolean("success");
								if(success){
									if (jsonObject.has("obj")) {
										JSONObject obj = jsonObject.getJSONObject("obj");
										if (obj.has("version")) {
											String serverVersion = obj.getString("version");	// 服务器返回的版本
											String localVersion = Utility.getVersionName(MainActivity.this);	// 本地保存的版本
											String apkPath = null;
											// APK下载地址
											if (obj.has("apkPath")) {
												apkPath = obj.getString("apkPath");
											}
											// Without an APK address no dialog is shown, whatever
											// the versions are.
											if (!TextUtils.isEmpty(apkPath)) {
												// Index 0 of the result means a forced update and
												// index 1 an optional one; the forced case is tested
												// first, so it wins when both are true.
												boolean[] isNeedUpdate = Utility.matchVersion(localVersion, serverVersion);
												// The "##" marker in the tip text is replaced by the
												// app name.
												String message = MainActivity.this.getString(R.string.dialog_update_tip).replace("##", MainActivity.this.getString(R.string.app_name));
												if(isNeedUpdate[0]) {
													//强制升级
													final String url = apkPath;
													// Single-button dialog: after the browser opens on
													// the APK address the process is ended, so the old
													// version cannot keep running.
													AlertDialogUtil.getInstance().showSingleAlertDialg(MainActivity.this, message, new Handler(){
														@Override
														public void handleMessage(Message msg) {
															super.handleMessage(msg);
															switch (msg.what) {
															case 1:// 确定
																Utility.startBrowser(MainActivity.this, url);
																System.exit(0);
																android.os.Process
																		.killProcess(android.os.Process
																				.myPid());
																break;
															default:// 不更新
																break;
															}
														}
													});
												} else if(isNeedUpdate[1]) {
													//选择升级
													final String url = apkPath;
													// Two-button dialog: only result 1 acts, opening the
													// browser while the app keeps running.
													AlertDialogUtil.getInstance().showAlertDialg(MainActivity.this, message, new Handler(){
														@Override
														public void handleMessage(Message msg) {
															super.handleMessage(msg);
															switch (msg.what) {
															case 1:// 确定
																Utility.startBrowser(MainActivity.this, url);
																break;
															default:// 不更新
																
																break;
															}
														}
													});
												}
											}
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume and cleared only in exit.
		FusionCode.mainStartedFlag = true;// 表示主界面已经打开
		MobclickAgent.onResume(this);
	}
	
	/**
	 * 初始化侧拉菜单
	 */
	private void initSlidingMenu() {
		
		// ContentFragment is placed first and is replaced by the consultation fragment when
		// switchContent runs below; the transactions run in commit order.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, new ContentFragment()).commit();
		
		// 设置behind左侧界面，进入侧拉菜单
		setBehindContentView(R.layout.menu_frame);

		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.menu_frame,
						new LeftFragment()).commit();
		
		final FragmentModel fragmentModel = mControlCenter
				.getConsultationFragmentModel(this);	// 第一次加载的default值
		// sm is still null here, so switchContent skips its touch-mode step, though its delayed
		// showContent still runs.
		switchContent(fragmentModel);

		// 自定义侧拉菜单
		sm = getSlidingMenu();	// 得到侧拉菜单的控制器
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset_);
		sm.setFadeDegree(0.35f);
		sm.setBehindScrollScale(0);
		
	    // Both sides are enabled; the right side gets menu_frame_two, filled with RightFragment.
	    sm.setMode(SlidingMenu.LEFT_RIGHT);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setSecondaryMenu(R.layout.menu_frame_two);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame_two, new RightFragment()).commit();

	}

	/**
	 * 切换content界面
	 * @param fragmentModel
	 */
	public void switchContent(FragmentModel fragmentModel) {
		// Each switch resets dragging to full screen, undoing setScanModeMargin.
		if (sm != null) {
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		}
		this.mTitle = fragmentModel.mTitle;
		this.mContent = fragmentModel.mFragment;
		
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, this.mContent).commit();
		
		Handler h = new Handler();
		// Closes any open menu 50 ms after the content transaction is queued.
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
		
		// An empty model title falls back to the app name.
		mTitleTextView.setText(TextUtils.isEmpty(mTitle) ? getResources().getString(R.string.app_name) : mTitle);
	}

	/**
	 * 设置scanMode为边缘
	 */
	public void setScanModeMargin() {
		if (sm != null) {
			// Restricts menu dragging to the screen edge until setScanModeFull or the next
			// switchContent.
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		}
	}

	/**
	 * 设置scanMode为全屏
	 */
	public void setScanModeFull() {
		if (sm != null) {
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		}
	}
	
	@Override
	public void onClick(View v) {
		// dingweiTv is registered too but has no case, so its clicks fall to default and do
		// nothing.
		switch (v.getId()) {
		case R.id.Linear_above_toHome:
			sm.showMenu();
			break;
		case R.id.Linear_above_toHome2:
			sm.showSecondaryMenu();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with the menu closed is taken by the double-press exit; every other key, and Back
		// while a menu shows (it closes the menu), is passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// sm must already be set by initSlidingMenu, since it is used here without a null
			// check.
			if (!sm.isMenuShowing()) {//菜单未显示
				exit();
				return true;
			}
		}
		return false;
	}

	/**
	 * 退出程序
	 */
	public void exit() {
		// Presses at 0 s and 1.5 s end the app; presses at 0 s and 2.5 s just show the toast
		// twice, since mHandler cleared isExit at 2 s.
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			// Cleared before the process ends, pairing with the set in onResume.
			FusionCode.mainStartedFlag = false;
			MobclickAgent.onKillProcess(MainActivity.this);
			System.exit(0);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	
	/**
	 * Any message clears isExit; only exit sends one, delayed by 2000 ms.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}

	};
	
	/**
	 * 从后台获取菜单数据
	 */
	public void getHttppData(){
		JSONObject params = new JSONObject();
		try {
			// A failed put is printed and the request goes out without the city number.
			params.put("cityNo", FusionCode.CITYNO);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send(null,
				HttpRequest.HttpMethod.POST,
				Constant.GETMENU_URL + Utility.jsonToStr(params),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						
						// A String result is skipped entirely; any other non-null result becomes
						// the global table and replaces all stored rows, deleting before
						// inserting.
						Object object =  JsonController.getInstance().getTableInfo(MainActivity.this, json);
						
						if (!(object instanceof String)) {
							
							if (object != null) {
								Constant.tableEntity = (TableEntity)object;
								tableMenudb.deleteAllTableMenu();
								tableMenudb.insertTableMenu(Constant.tableEntity);
							}
							// Logs each column of the current global table, which may be the
							// cached one when this response held none.
							for (TableObj tableobj : Constant.tableEntity.getObj()) {
								Util.LOG("栏目", tableobj);
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {}
				});
	}
}
