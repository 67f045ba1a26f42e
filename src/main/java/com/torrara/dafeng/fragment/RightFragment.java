/*
 * Builds a settings side menu: onCreateView inflates the layout into the view field, and
 * onActivityCreated then looks up every widget from it, so those two calls must run in that order.
 * One shared click listener routes each tap by view id. It handles login and logout, the collect
 * and follow lists (which need a login), the push and no-image toggles kept in PreferenceUtil
 * under Constant.NODE, cache clearing through a Handler, an HTTP update check, sharing, and the
 * about and recommend screens. Login state lives in the static fields Constant.USERNAME and
 * Constant.PASSWORS, which changeLoginStatus reads in onResume and after logout.
 */
package com.torrara.dafeng.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.ui.AboutActivity;
import com.torrara.dafeng.ui.CollectListActivity;
import com.torrara.dafeng.ui.NotifyListActivity;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.ui.ReconmendAppActivity;
import com.torrara.dafeng.ui.ReviewListActivity;
import com.torrara.dafeng.ui.login.LoginActivity;
import com.torrara.dafeng.util.AlertDialogUtil;
import com.torrara.dafeng.util.LogUtil;
import com.torrara.dafeng.util.PreferenceUtil;
import com.torrara.dafeng.util.Utility;
import com.torrara.dafeng.util.constants.Constant;
import com.torrara.dafeng.util.constants.FusionCode;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvorio.cnml.CNMLManager;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class RightFragment extends CommonFragment  {
	/**
	 * Passed to ShareSDK.initSDK both when the view is created and again before each share.
	 */
	private final String shareKey = "YOUR_SHARESDK_APP_KEY";
	private View view;
	private ImageView iconImg,noDownPicView,pushImageView;
	private ImageView collectImageView, messageImageView, followImageView;
	private Button btnLogin;
	private Button btnLoginOut;
	private TextView titleTv;
	private TextView txtLoginOut;
	private TextView logintxtView, right_collection, right_follow, right_message, right_update, right_share, txt_version;
	/**
	 * Stored push preference: empty or "0" means push is on, "1" means push was stopped.
	 */
	private String isPush;
	/**
	 * True when image loading is paused; mirrors the "isNoDown" preference.
	 */
	private boolean isNoDown;
	private RelativeLayout reconmend,clearFile, updateBtn, aboutView;
	private LinearLayout linearAvatar;
	private LinearLayout linearCollect;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {


		ShareSDK.initSDK(getActivity(),shareKey);
		// The root view is kept in a field because onActivityCreated finds every widget through
		// it.
		view = inflater.inflate(R.layout.menu_rigth, null);
		return view;
	}

	private TextView clearCacheTextView;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		logintxtView = (TextView) view.findViewById(R.id.logintxtView);
		logintxtView.setTypeface(MyApplication.typeface);
		right_collection = (TextView) view.findViewById(R.id.right_collection);
		right_collection.setTypeface(MyApplication.typeface);
		right_follow = (TextView) view.findViewById(R.id.right_follow);
		right_follow.setTypeface(MyApplication.typeface);
		right_message = (TextView) view.findViewById(R.id.right_message);
		right_message.setTypeface(MyApplication.typeface);
		right_update = (TextView) view.findViewById(R.id.right_update);
		right_update.setTypeface(MyApplication.typeface);
		right_share = (TextView) view.findViewById(R.id.right_share);
		right_share.setTypeface(MyApplication.typeface);
		txt_version = (TextView) view.findViewById(R.id.aboutTextView);
		txt_version.setTypeface(MyApplication.typeface);
		titleTv = (TextView) view.findViewById(R.id.title);
		titleTv.setTypeface(MyApplication.typeface);
		iconImg = (ImageView) view.findViewById(R.id.icon);
		collectImageView = (ImageView) view.findViewById(R.id.collectImageView);
		collectImageView.setOnClickListener(clickListener);
		messageImageView = (ImageView) view.findViewById(R.id.messageImageView);
		messageImageView.setOnClickListener(clickListener);
		followImageView = (ImageView) view.findViewById(R.id.followImageView);
		followImageView.setOnClickListener(clickListener);
		updateBtn = (RelativeLayout) view.findViewById(R.id.set_four_layout);
		aboutView = (RelativeLayout) view.findViewById(R.id.set_five_layout);
		updateBtn.setOnClickListener(clickListener);
		aboutView.setOnClickListener(clickListener);

		RelativeLayout shareRl = (RelativeLayout) view.findViewById(R.id.set_six_layout);
		shareRl.setOnClickListener(clickListener);
		
		reconmend = (RelativeLayout) view.findViewById(R.id.set_seven_layout);
		reconmend.setOnClickListener(clickListener);
		titleTv.setText(getResources().getString(com.lorvorio.httputil.R.string.action_settings));
		iconImg.setVisibility(View.GONE);
		// Same id as logintxtView, so both fields point at the same TextView; changeLoginStatus
		// writes the greeting or login prompt through this one.
		txtLoginOut=(TextView) view.findViewById(R.id.logintxtView);
		txtLoginOut.setTypeface(MyApplication.typeface);
		btnLogin=(Button) view.findViewById(R.id.loginImageView);
		btnLogin.setTypeface(MyApplication.typeface);
		btnLogin.setOnClickListener(clickListener);

		clearCacheTextView = (TextView)view.findViewById(R.id.clearCacheTextView);
		clearCacheTextView.setTypeface(MyApplication.typeface);
		// Sums the sizes of all files in the disk cache directory and shows them formatted;
		// onResume repeats this so the label follows later changes.
		long cacheLength = Utility.getTotalSizeOfFilesInDir(new File(Utility.getDiskCacheDir(MyApplication.context)));
		clearCacheTextView.setText(Utility.convertFileSize(cacheLength));


		clearFile = (RelativeLayout)view.findViewById(R.id.set_three_layout);
		clearFile.setOnClickListener(clickListener);

		pushImageView=(ImageView) view.findViewById(R.id.yes_ImageView);
		pushImageView.setOnClickListener(clickListener);
		//是否推送
		isPush=PreferenceUtil.getValue(getActivity(), Constant.NODE, "ispush","");
		// Push counts as off only when a non-empty value other than "0" is stored, so a fresh
		// install with no value shows the "yes" icon.
		if(!TextUtils.isEmpty(isPush)&&!isPush.equals("0")){
			pushImageView.setImageResource(R.drawable.no);
		}else{
			pushImageView.setImageResource(R.drawable.yes);
		}

		//无图下载
		noDownPicView = (ImageView) view.findViewById(R.id.no_ImageView);
		noDownPicView.setOnClickListener(clickListener);
		isNoDown=PreferenceUtil.getValue(getActivity(), Constant.NODE, "isNoDown", false);
		if(isNoDown){
			noDownPicView.setImageResource(R.drawable.yes);
		}else{
			noDownPicView.setImageResource(R.drawable.no);
		}

		linearAvatar = (LinearLayout) view.findViewById(R.id.id_linear_avatar);
		linearCollect = (LinearLayout) view.findViewById(R.id.collectLayout);
		// From here on btnLogin refers to id_btn_login, the button that changeLoginStatus shows or
		// hides against btnLoginOut.
		btnLogin = (Button) view.findViewById(R.id.id_btn_login);
		btnLogin.setTypeface(MyApplication.typeface);
		btnLoginOut = (Button) view.findViewById(R.id.id_btn_login_out);
		btnLoginOut.setTypeface(MyApplication.typeface);
		btnLogin.setOnClickListener(clickListener);
		btnLoginOut.setOnClickListener(clickListener);
		
		try {
			// Shows the installed versionName with a "V" prefix, so "2.1" is shown as "V2.1"; a
			// missing package only logs the stack trace and leaves the label unchanged.
			txt_version.setText("V"+getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}
	
	

	/**
	 * Dispatches on the clicked view's id; any id without a case is ignored.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id=v.getId();
			switch (id) {
			case R.id.id_btn_login:
				openActivity(LoginActivity.class);
				break;
				case R.id.id_btn_login_out:
					showAlertDialog("提示", "你确定要注销吗？", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The name is captured before the static credentials are cleared so
							// the behavior request below can still report which user logged out.
							String userName = Constant.USERNAME;
							Constant.USERNAME="";
							Constant.PASSWORS="";
							// Both fields were just set to "", so this branch always runs;
							// changeLoginStatus then swaps the buttons to the logged-out state.
							if(TextUtils.isEmpty(Constant.USERNAME)||TextUtils.isEmpty(Constant.PASSWORS)){
								txtLoginOut.setText(R.string.txt_please_login);
							}
							changeLoginStatus();
							CNMLManager.getInstance().doUserBehaviorRequest(CNMLManager.getInstance().
									getOperateType(getActivity())[15], "4", userName, null);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}, new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {

						}
					});
					break;
			case R.id.collectImageView:
				// Both the user name and the password must be non-empty; otherwise the tap opens
				// the login screen instead.
				if(!TextUtils.isEmpty(Constant.USERNAME)&&!TextUtils.isEmpty(Constant.PASSWORS)){
					openActivity(CollectListActivity.class);
	            }else{
	            	openActivity(LoginActivity.class);

				}
				break;
			case R.id.followImageView:
				if(!TextUtils.isEmpty(Constant.USERNAME)&&!TextUtils.isEmpty(Constant.PASSWORS)){
					Bundle bundle=new Bundle();
					bundle.putString("flage", "0");
					openActivity(ReviewListActivity.class,bundle);
				}else{
	            	openActivity(LoginActivity.class);
	            }

				break;
			case R.id.messageImageView:
				openActivity(NotifyListActivity.class);
				break;
			case R.id.no_ImageView:
				// The current value is re-read from preferences so the toggle always flips the
				// stored state, not a possibly stale field.
				isNoDown=PreferenceUtil.getValue(MyApplication.context, Constant.NODE, "isNoDown", false);
					if(isNoDown){
						noDownPicView.setImageResource(R.drawable.no);
						PreferenceUtil.saveValue(getActivity(), Constant.NODE, "isNoDown", false);
						// Resuming or pausing the shared BitmapUtils turns image loading back on
						// or off at once, matching the saved flag.
						MyApplication.getInstance().getBitmapUtils().resume();
					}else{
						noDownPicView.setImageResource(R.drawable.yes);
						PreferenceUtil.saveValue(getActivity(), Constant.NODE, "isNoDown", true);
						MyApplication.getInstance().getBitmapUtils().pause();
					}

				break;

			case R.id.yes_ImageView:
				// Empty and "0" both mean push is on, so either stops push and stores "1"; "1"
				// resumes push and stores "0". With nothing stored, the first tap turns push off.
				isPush=PreferenceUtil.getValue(MyApplication.context, Constant.NODE, "ispush","");
				if(TextUtils.isEmpty(isPush)){
					JPushInterface.stopPush(MyApplication.context);
					pushImageView.setImageResource(R.drawable.no);
					PreferenceUtil.saveValue(getActivity(), Constant.NODE, "ispush", "1");
				}else{
					if(isPush.equals("0")){
						JPushInterface.stopPush(MyApplication.context);
						pushImageView.setImageResource(R.drawable.no);
						PreferenceUtil.saveValue(getActivity(), Constant.NODE, "ispush", "1");
					}else{
						pushImageView.setImageResource(R.drawable.yes);
						JPushInterface.resumePush(MyApplication.context);
						PreferenceUtil.saveValue(getActivity(), Constant.NODE, "ispush", "0");
					}
				}

				break;
			case R.id.set_three_layout:
				// Cache clearing is posted as message 0 to the handler below instead of running
				// inline.
				handler.sendEmptyMessage(0);
				break;
			case R.id.set_four_layout:

				getUpdateData();

				break;
			case R.id.set_five_layout:
				Intent intent = new Intent(getActivity(),AboutActivity.class);
				startActivity(intent);
				break;
			case R.id.set_six_layout:
				showShare();
				break;
			case R.id.set_seven_layout:
				Intent reconmendIntent = new Intent(getActivity(),ReconmendAppActivity.class);
				startActivity(reconmendIntent);
				break;
			}
		}
	};

	/**
	 * Created with the default constructor, so it runs messages on the Looper of the thread that
	 * builds the fragment; only what == 0 (clear cache) does anything.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				try {
					Utility.delAllFile(Utility.getDiskCacheDir(MyApplication.context));
					showToast(MyApplication.context, "清除缓存成功");
					// The label is set to "0M" directly instead of measuring the emptied directory
					// again; any exception from the delete shows the failure toast and leaves the
					// old size showing.
					clearCacheTextView.setText("0M");
				} catch (Exception e) {
					showToast(MyApplication.context, "清除缓存失败");
				}
				break;
			default:
				break;
			}
		}
	};
	
	private String imgPath = null;

	/**
	 * Makes sure a JPEG copy of the app icon exists as icon.jpg in the disk cache directory,
	 * because the share dialog takes an image path, not a resource. It writes the file only when
	 * it is absent, so a cache clear causes the next share to write it again.
	 */
	private void initImagePath() {
		try {
		    imgPath = Utility.getDiskCacheDir(MyApplication.context)+"/icon.jpg";
			    File file = new File(imgPath);
			    if (!file.exists()) {
			    	file.createNewFile();
			    	Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
			  		FileOutputStream fos = new FileOutputStream(file);
			  		// Quality 100 is the highest JPEG quality Bitmap.compress accepts.
			  		pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			  		fos.flush();
			  		fos.close();
			  	}
			} catch (Exception t) {
			    t.printStackTrace();
			}
	}
	
	/**
	 * Prepares the image file first, then fills a OnekeyShare with the title, text, image and the
	 * download link used as title, content and site URL, and shows it over the host activity.
	 */
	private void showShare() {
		initImagePath();
		String downLoadUrl = getString(R.string.share_download_url);
		String shareMsg = getString(R.string.share_message_str);
		ShareSDK.initSDK(getActivity(), shareKey);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(getString(com.lorvorio.httputil.R.string.share));
		oks.setTitleUrl(downLoadUrl);
		oks.setText(shareMsg);
		oks.setImagePath(imgPath);
		oks.setUrl(downLoadUrl);
		oks.setSite(getString(com.lorvorio.httputil.R.string.app_name));
		oks.setSiteUrl(downLoadUrl);
		oks.show(getActivity());
	}


	/**
	 * Sends the city number and OS code as a POST, with the JSON appended to the update URL by
	 * Utility.jsonToStr. It then compares the server's version with the installed one and either
	 * forces an update, offers one, or says the app is current.
	 */
	private void getUpdateData() {
		JSONObject params = new JSONObject();
		try {
			params.put("cityNo", FusionCode.CITYNO);
			params.put("mobileOs", "02");
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send(null, HttpRequest.HttpMethod.POST, Constant.FORCEUPDATE_URL + Utility.jsonToStr(params),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						try {
							JSONObject res = new JSONObject(json);
							// A reply without "success", or with success false or no "obj", ends
							// silently with no toast.
							if (!res.has("success")) {
								return;
							}
							if (res.getBoolean("success") && res.has("obj")) {
								JSONObject obj = res.getJSONObject("obj");
								if (obj.has("version")) {
									String version = obj.getString("version");
									String local = Utility.getVersionName(getActivity());
									String apkPath = null;
									if (obj.has("apkPath")) {
										apkPath = obj.getString("apkPath");
									}
									// Without a non-empty apkPath nothing is shown, not even the
									// up-to-date toast.
									if (TextUtils.isEmpty(apkPath)) {
										return;
									}
									// ret[0] selects the forced path and ret[1] the optional one;
									// when both are false the up-to-date toast is shown. The tip
									// text has every "##" replaced by the app name.
									boolean[] ret = Utility.matchVersion(local, version);
									String msg = getString(R.string.dialog_update_tip).replace("##", getString(com.lorvorio.httputil.R.string.app_name));
									if (ret[0]) {
										// 强制升级
										final String apkUrl = apkPath;
										AlertDialogUtil.getInstance().showSingleAlertDialg(getActivity(), msg, new Handler() {
											public void handleMessage(Message msg) {
												super.handleMessage(msg);
												switch (msg.what) {
													case 1:
														Utility.startBrowser(getActivity(), apkUrl);
														// After opening the download link in the browser the
														// process is ended, so a forced update cannot be
														// dismissed and the app kept running.
														System.exit(0);
														android.os.Process.killProcess(android.os.Process.myPid());
														break;
												}
											};
										});

									} else if (ret[1]) {
										// 提示升级
										final String apkUrl = apkPath;
										AlertDialogUtil.getInstance().showAlertDialg(getActivity(), msg, new Handler() {
											public void handleMessage(Message msg) {
												super.handleMessage(msg);
												switch (msg.what) {
													case 1:
														// The optional dialog only opens the link on message
														// 1; any other result leaves the app running as
														// before.
														Utility.startBrowser(getActivity(), apkUrl);
														break;
												}
											};
										});
									} else {
										showToast(getActivity(), "当前是最新版本");
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed request dismisses any progress dialog and shows a network error
						// toast; JSON parse errors in onSuccess only log a stack trace.
						dissDialog();
						showToast(getActivity(), "网络访问异常");
					}
				});
	}
	
		@Override
		public void onResume() {
			super.onResume();
			long cacheLength = Utility.getTotalSizeOfFilesInDir(new File(Utility.getDiskCacheDir(MyApplication.context)));
			clearCacheTextView.setText(Utility.convertFileSize(cacheLength));
			LogUtil.e("ddd", "onResume");
			changeLoginStatus();
		}

	/**
	 * Logged in means both static credentials are non-empty. Then the avatar and collect rows and
	 * the logout button are shown, the login button is hidden and the welcome text is set.
	 * Otherwise only the two buttons and the prompt text change.
	 */
	private void changeLoginStatus(){
		if (!TextUtils.isEmpty(Constant.USERNAME) && !TextUtils.isEmpty(Constant.PASSWORS)) {
			linearAvatar.setVisibility(View.VISIBLE);
			btnLogin.setVisibility(View.GONE);
			btnLoginOut.setVisibility(View.VISIBLE);
			linearCollect.setVisibility(View.VISIBLE);
			txtLoginOut.setText(R.string.welcome_right);
		} else {
			btnLogin.setVisibility(View.VISIBLE);
			btnLoginOut.setVisibility(View.GONE);
			txtLoginOut.setText(R.string.txt_please_login);
		}
	}
}
