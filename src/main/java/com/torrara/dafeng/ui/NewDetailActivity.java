/*
 * Shows one news article by fetching it from a server, rendering its HTML body in a WebView and
 * filling the title, time, source, like count, related-news list and recommendation links around
 * it. The intent extras read in initView pick the request: "sn" with "op", or "a", selects a
 * district article loaded by GET in getQxHttppData, and anything else selects a POST to the main
 * details endpoint. The bundle, articleId, fun, style and columnId fields are shared state that
 * onNewIntent overwrites before reloading, and the like, collect and comment requests reuse
 * articleId and deviceid. Title-bar buttons, the popup menu and list rows all route through
 * clickListener and the two item listeners, which open login, sharing, font-size or other article
 * screens. Both a font change and a return from login reload the article through onActivityResult.
 */
package com.torrara.dafeng.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.R;
import com.torrara.dafeng.adapter.RelatedNewsAdapter;
import com.torrara.dafeng.adapter.RemindSelectAdapter;
import com.torrara.dafeng.controller.JsonController;
import com.torrara.dafeng.controller.ShareManager;
import com.torrara.dafeng.entity.jsonentity.NewDetailEntity;
import com.torrara.dafeng.entity.jsonentity.NewDetailInfo;
import com.torrara.dafeng.entity.jsonentity.NewDetailObj;
import com.torrara.dafeng.entity.jsonentity.RuDongDetail;
import com.torrara.dafeng.entity.jsonentity.RuGaoDetailEntity;
import com.torrara.dafeng.entity.jsonentity.TableObj;
import com.torrara.dafeng.entity.jsonentity.seminar.SeminarListInfo;
import com.torrara.dafeng.ui.base.BaseActivity;
import com.torrara.dafeng.ui.login.LoginActivity;
import com.torrara.dafeng.util.Utility;
import com.torrara.dafeng.util.constants.Constant;
import com.torrara.dafeng.util.constants.FusionCode;
import com.torrara.dafeng.widget.MarqueeText;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.Util;
import com.lorvorio.httputil.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class NewDetailActivity extends BaseActivity {

	private LinearLayout linear_bottom_edit;
	private LinearLayout layout, layout_news;
	private TextView zan;
	private ImageView zanimg;
	/**
	 * Like state sent to and returned by the server: 1 means liked, 0 not liked. The like button
	 * flips it before posting, and a successful response overwrites it with the server's value.
	 */
	private int isZan = 0;
	private TextView collectTV;
	private PopupWindow arrowPopupWindow;
	private View arrowView;
	private String imgUrl;
	private String newsDes;
	/**
	 * Set as soon as any collect response arrives, whatever its code; setResultCode then reports
	 * result 2000 to the caller.
	 */
	private boolean sendFavRequest = false;
	/**
	 * Together with hideBtnFlag, this hides the right title button, so the popup holding collect,
	 * font size and share can't be opened.
	 */
	private boolean hideFavFlag = false;
	/**
	 * Written from the details response only when a user name is stored, and by collect responses:
	 * code 2000 sets "1" and code 1003 sets "0".
	 */
	private String iscollect = "0";// 1收藏
	private View loading;//等待控件
	private View refresh;// 加载异常控件

	private WebView mWebView = null;
	private Button btnSend;
	private TextView detailTitleMT;// 标题
	public Dialog dialog;
	private EditText commentET;// 回复内容
	private ImageView commentIV;
	private TextView commentTV;// 查看评论
	private ScrollView scrollView;// 滚动
	private ListView mListView;
	private TextView textSizeTV;// 字体大小
	private TextView fxbtn;// 分享
	private TextView mSourceTV;// 来源
	private String articleId = "";// 文章ID号
	/**
	 * fun and style are passed through unchanged as parameters of the details request;
	 * related-news rows always open with "1" and "0".
	 */
	private String fun = "";
	private String style = "";
	private String columnId = "";// 栏目的id
	/**
	 * Computed once in initView and sent with the details and like requests.
	 */
	private String deviceid;
	private TextView mTimeTV;// 时间
	private List<SeminarListInfo> entitiesList = new ArrayList<SeminarListInfo>();// 列表数据对象
	private RelatedNewsAdapter mylistAdapter;
	/**
	 * Only the "normal" font choice writes this; onActivityResult applies it when it is called
	 * with result code 101.
	 */
	private WebSettings.TextSize textSize = WebSettings.TextSize.NORMAL;
	/**
	 * Filled from a string array resource and shown in the font dialog. Its order must match the
	 * position cases 0 to 4 in itemClickListener.
	 */
	private List<String> textSizeBgList = new ArrayList<String>();
	/**
	 * Hides the comment count, the bottom comment bar and the right title button.
	 */
	private boolean hideBtnFlag = false;
	// 标题部分
	private ImageView ivTitleBtnLeft; // 返回按钮
	private ImageView ivTitleBtnRight;// 右侧按钮
	private MarqueeText ivTitleName; // 标题
	private RelativeLayout ivTitleBg;
	private String title;
	/**
	 * Extras of the current intent. getHttppData tests its keys to choose the request, so it must
	 * be set before any load starts.
	 */
	private Bundle bundle;
	private LinearLayout moreLayout, moreTextLayout;

	// 系统推送相关
	private boolean pushFlag = false;
	/**
	 * sn, op and id are filled only for district articles: all three when the extras hold "sn" and
	 * "op", and only id when they hold "a". getQxHttppData builds its GET URL from them.
	 */
	private String sn;
	private String op;
	private String id;
	/**
	 * Taken from the details response and handed to the share dialog. It stays null until that
	 * response arrives and is never set on the district path.
	 */
	private String shareURL;
	private Button refreshBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView both wires the views and starts the first load, so the layout must be set
		// before it runs.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_detailsl);
		initView();
	}

	/**
	 * 通过系统通知接受到的信息
	 *
	 * @param intent
	 */
	@Override
	public void onNewIntent(Intent intent) {
		// Loads a different article in this same instance. The new extras replace the bundle and
		// the main-endpoint fields (id as articleId, fun, style, columnid, title), and the
		// pushFlag is re-read before getHttppData reloads. getHttppData then chooses the request
		// from the new bundle's keys.
		super.onNewIntent(intent);
		bundle = intent.getExtras();
		pushFlag = bundle.getBoolean("pushFlag", false);
		articleId = bundle.getString("id");
		fun = bundle.getString("fun");
		style = bundle.getString("style");
		columnId = bundle.getString("columnid");
		title = bundle.getString("title");
		getHttppData();
	}

	/**
	 * Used by both the title back button and the back key. The result code is set before finish so
	 * the caller receives it. For an article opened from a push, WelcomeActivity is started first
	 * when FusionCode.mainStartedFlag is false; otherwise the screen just finishes.
	 */
	private void onBackClick() {
		setResultCode();
		if (pushFlag) {// 推送的都要回启动页面
			if (FusionCode.mainStartedFlag) {
				;// 主页面启了 就是关了就可以
			} else {
				Intent intent = new Intent(NewDetailActivity.this,
						WelcomeActivity.class);
				startActivity(intent);
			}
		}
		finish();
	}

	/* 初始化 */
	@Override
	public void initView() {
		// The extras come in three shapes. "sn" plus "op" gives a district article with sn, op and
		// id. "a" gives one with only id. Anything else makes id the articleId, with fun, style
		// and columnid for the main endpoint. getHttppData repeats the same key test, so the two
		// must change together.
		super.initView();
		deviceid = getUniqueDeviceId();
		bundle = getIntent().getExtras();
		pushFlag = bundle.getBoolean("pushFlag", false);

		imgUrl = bundle.getString("imgUrl");
		newsDes = bundle.getString("newsDes");

		if (bundle.containsKey("sn") && bundle.containsKey("op")) {
			sn = bundle.getString("sn");
			op = bundle.getString("op");
			id = bundle.getString("id");
		} else if (bundle.containsKey("a")) {
			id = bundle.getString("id");
		} else {
			articleId = bundle.getString("id");
			fun = bundle.getString("fun");
			style = bundle.getString("style");
			columnId = bundle.getString("columnid");
		}

		title = bundle.getString("title");
		hideBtnFlag = bundle.getBoolean("hideBtnFlag", false);
		// getBoolean already falls back to false when the key is missing, so both branches end
		// with the same default.
		if (bundle.containsKey("hideflag")) {
			hideFavFlag = bundle.getBoolean("hideflag", false);
		} else {
			hideFavFlag = false;
		}

		// 标题部分
		detailTitleMT = (TextView) findViewById(R.id.detail_title_martext);
		mTimeTV = (TextView) findViewById(R.id.detail_time_tv);
		mWebView = (WebView) findViewById(R.id.webView);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		ivTitleName = (MarqueeText) findViewById(R.id.ivTitleName);

		ivTitleName.setText(title);
		ivTitleBtnLeft = (ImageView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRight = (ImageView) findViewById(R.id.ivTitleBtnRight);
		ivTitleBtnLeft.setOnClickListener(clickListener);
		linear_bottom_edit = (LinearLayout) findViewById(R.id.linear_bottom_edit);
		// INVISIBLE keeps the button's space in the title layout. No click listener is attached in
		// this case, so the popup can't be opened.
		if (hideFavFlag || hideBtnFlag) {
			ivTitleBtnRight.setVisibility(View.INVISIBLE);
		} else {
			ivTitleBtnRight.setOnClickListener(clickListener);
		}

		ivTitleBg = (RelativeLayout) findViewById(R.id.ivTitleBg);

		moreLayout = (LinearLayout) findViewById(R.id.details_moreCommend_layout);
		moreTextLayout = (LinearLayout) findViewById(R.id.details_morecommend_tv_layout);

		commentET = (EditText) findViewById(R.id.xwzx_writecomment_et);

		btnSend = (Button) findViewById(R.id.xwzx_sendcomment_iv);
		btnSend.setOnClickListener(clickListener);

		commentTV = (TextView) findViewById(R.id.commetncount_tv);
		// With hideBtnFlag set, the comment entry points are removed entirely; otherwise the count
		// text opens the comment list through clickListener.
		if (hideBtnFlag) {
			commentTV.setVisibility(View.GONE);
			linear_bottom_edit.setVisibility(View.GONE);
		} else {
			commentTV.setOnClickListener(clickListener);
			commentTV.setVisibility(View.VISIBLE);
			linear_bottom_edit.setVisibility(View.VISIBLE);
		}
		// 字号收藏
		if (null == arrowPopupWindow) {
			arrowView = LayoutInflater.from(this).inflate(
					R.layout.details_inpop_layout, null);
			collectTV = (TextView) arrowView
					.findViewById(R.id.details_inpop_collect_tv);
			textSizeTV = (TextView) arrowView
					.findViewById(R.id.details_inpop_textsize_tv);
			fxbtn = (TextView) arrowView.findViewById(R.id.details_inpop_fx);
			arrowPopupWindow = new PopupWindow(ivTitleBtnRight,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			arrowPopupWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.details_inpop_bg));
			arrowPopupWindow.setOutsideTouchable(true);
			arrowPopupWindow.setFocusable(true);
			arrowPopupWindow.setContentView(arrowView);
		}

		// JavaScript must be on for page scripts and for the "android" bridge object registered
		// below.
		mWebView.getSettings().setJavaScriptEnabled(true); // h如果要支持js 必须开启，因为默认是不开启的
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 设置显示方式
		mWebView.setHorizontalScrollBarEnabled(true); // 设置横向滑动条
		mWebView.setBackgroundColor(Color.TRANSPARENT); // 设置背景颜色透明
		mWebView.setBackgroundResource(R.drawable.main_bg);

		mWebView.getSettings().setSupportZoom(true); // 设置能够解析缩放
		mWebView.getSettings().setBuiltInZoomControls(false); // 不显示内置缩放控件
		mWebView.setHorizontalScrollbarOverlay(true);
		mWebView.canGoBack();

		// A link containing "://" is handed to the system with ACTION_VIEW, so web pages open
		// outside this screen. If starting that fails, for example because no app handles the
		// scheme, the exception is printed and the WebView loads the URL itself. A link without
		// "://" always loads inside the WebView. Returning true tells the WebView that the
		// navigation was handled here.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url != null && url.contains("://")) {
					try {// 带协议的链接交给系统打开
						view.getContext().startActivity(
								new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						return true;
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				view.loadUrl(url);
				return true;
			}
		});
		// The like block is visible by default; the district path hides it because its articles
		// can't be liked.
		layout = (LinearLayout) findViewById(R.id.layout_zan);
		layout.setVisibility(View.VISIBLE);
		zan = (TextView) findViewById(R.id.zan);
		zanimg = (ImageView) findViewById(R.id.zan_img);
		zanimg.setOnClickListener(clickListener);
		// 注入js函数监听
		mWebView.addJavascriptInterface(new VideoBridge(), "android");

		// loading and refresh are toggled as a pair. Each request shows loading, success hides
		// both, and failure shows refresh, whose button reruns getHttppData.
		loading = findViewById(R.id.loading);// 加载loading
		refresh = findViewById(R.id.refreshBtn);// 加载异常
		refreshBtn = (Button) findViewById(R.id.refresh);
		refreshBtn.setOnClickListener(refreshOnClickListener);

		// The array entries become the rows of the font-size dialog opened from the popup.
		String string[] = getResources()
				.getStringArray(R.array.Typeface_Size_Array);
		for (String temp : string) {
			textSizeBgList.add(temp);
		}
		// The request starts before the views below are assigned. Its response handlers use
		// mSourceTV, mylistAdapter, mListView and layout_news, so these must be assigned before
		// any response is handled.
		getHttppData();

		mSourceTV = (TextView) findViewById(R.id.detail_source_tv);
		// entitiesList is passed to the adapter, and the success handler refills this same list
		// before calling notifyDataSetChanged.
		entitiesList.clear();
		mListView = (ListView) findViewById(R.id.mListView1);
		mylistAdapter = new RelatedNewsAdapter(this, entitiesList, null);
		mListView.setAdapter(mylistAdapter);
		mListView.setOnItemClickListener(onItemClickListener);
		layout_news = (LinearLayout) findViewById(R.id.layout_head);
		// Hidden until a details response carries at least one related item.
		layout_news.setVisibility(View.GONE);
	}

	/**
	 * 获取设备ID，取不到时用设备信息生成UUID
	 */
	private String getUniqueDeviceId() {
		// Prefers the telephony device ID. When that ID is empty, or equals the fixed string
		// compared here, a UUID is built from hash codes instead. The ANDROID_ID hash fills the
		// high 64 bits, and the device ID and SIM serial hashes are combined into the low 64 bits.
		// String concatenation turns a null part into the text "null", so every hash is defined
		// and the same inputs give the same UUID on each launch.
		final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();

		if (TextUtils.isEmpty(deviceId) || deviceId.trim().equals("000000000000000")) {
			final String tmDevice, tmSerial, androidId;
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();
			androidId = ""
					+ Settings.Secure.getString(
							getContentResolver(),
							Settings.Secure.ANDROID_ID);
			UUID deviceUuid = new UUID(androidId.hashCode(),
					((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
			deviceId = deviceUuid.toString();
		}
		return deviceId;
	}

	/**
	 * 设置返回值
	 */
	private void setResultCode() {
		// Reports 2000 only after a collect response has arrived; otherwise no result is set here.
		if (sendFavRequest) {
			setResult(2000);
		}
	}

	/**
	 * 相关新闻列表点击
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		// Routes a related-news row by type. Topics (isTopic 1) open SeminarActivity. Editions
		// equal to SANXIAOTU or TONGLAN open PicPreviewActivity with the picture list. WEISHI
		// starts VideoPlayActivity in a new task with VIDEO_URL plus the video path. Anything else
		// opens another NewDetailActivity. arg2 indexes entitiesList directly, so the list must
		// match the adapter's rows.
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			SeminarListInfo info = entitiesList.get(arg2);
			String edition = info.getEdition();
			if (info.getIsTopic() == 1) {
				Bundle bundle = new Bundle();
				bundle.putString("id", info.getId());
				bundle.putString("filelistitem", info.getOriginalpic());
				// A topic is opened with this screen's title, not the row's title.
				bundle.putString("title", title);
				bundle.putString("fileContent", info.getFileContent());// 文章主体
				openActivity(SeminarActivity.class, bundle);
			} else if (Constant.SANXIAOTU.equals(edition)
					|| Constant.TONGLAN.equals(edition)) {
				Bundle bundle = new Bundle();
				bundle.putString("filelistitem", info.getOriginalpic());
				bundle.putString("title", info.getTitle());
				bundle.putString("fileContent", info.getFileContent());
				openActivity(PicPreviewActivity.class, bundle);
			} else if (Constant.WEISHI.equals(edition)) {
				Bundle bundle = new Bundle();
				bundle.putString("name", getString(R.string.app_name));
				bundle.putString("url", Constant.VIDEO_URL + info.getVideo());
				Intent inent = new Intent(NewDetailActivity.this,
						VideoPlayActivity.class);
				inent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				inent.putExtras(bundle);
				startActivity(inent);
			} else {
				// This screen shows loading and scrolls to the top as the next article opens. Only
				// a later response or refresh handled by this instance hides loading again.
				loading.setVisibility(View.VISIBLE);
				refresh.setVisibility(View.GONE);
				Bundle bundle = new Bundle();
				bundle.putString("id", "" + info.getId());
				bundle.putString("fun", "1");
				bundle.putString("style", "0");
				bundle.putString("columnid", info.getColumnid());
				bundle.putString("title", title);
				bundle.putString("newsDes", info.getSummary());
				// The small picture URL becomes the next screen's imgUrl, which is used as the
				// share image.
				bundle.putString("imgUrl", Constant.SMALL_URL
						+ info.getSmallpic());
				openActivity(NewDetailActivity.class, bundle);
				scrollView.scrollTo(0, 0);
			}
		}
	};

	/**
	 * 刷新按钮
	 */
	private View.OnClickListener refreshOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Shows loading before the retry so the refresh view can't be pressed twice while a
			// request is pending.
			loading.setVisibility(View.VISIBLE);
			refresh.setVisibility(View.GONE);
			getHttppData();
		}
	};

	/**
	 * 赞
	 */
	public void getZantHttppData() {
		// Posts the like state that clickListener has already flipped. The parameters are
		// serialized with Utility.jsonToStr and appended to ZAN_URL instead of being sent as a
		// body. On code 2000 the nested obj sets isZan, the icon (z_1 when liked, z otherwise) and
		// the count label. Any other code, or a parse error, only shows a toast, and isZan keeps
		// the flipped value.
		JSONObject params = new JSONObject();// 请求参数
		try {
			params.put("contentId", articleId);// 文章ID
			params.put("deviceId", deviceid);// Android设备的deviceId
			params.put("isClick", isZan);// 是否点赞（0：否，1：是）
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send(
				null,
				HttpRequest.HttpMethod.POST,
				Constant.ZAN_URL
						+ Utility.jsonToStr(params),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							if (2000 == jsonObject.getInt("code")) {
								// obj arrives as a JSON string inside the response, so it is
								// parsed a second time.
								JSONObject json = new JSONObject(jsonObject.getString("obj"));
								// 为1时表示点赞过
								isZan = json.getInt("isZan");
								String zancount = json.getString("zanCount");
								if (isZan == 1) {
									zanimg.setImageDrawable(getResources()
											.getDrawable(R.drawable.z_1));
								} else {
									zanimg.setImageDrawable(getResources()
											.getDrawable(R.drawable.z));
								}
								setTextColour(zancount);
							} else {
								showToast(NewDetailActivity.this,
										"请求参数出错,请联系厂商");
							}
						} catch (Exception e) {
							showToast(NewDetailActivity.this, "解析数据异常");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showToast(NewDetailActivity.this, "网络异常");
						dissDialog();
					}
				});
	}

	/**
	 * 加载详情数据
	 */
	public void getHttppData() {
		// Single entry point for loading. The same extras test as in initView sends district
		// articles to getQxHttppData. Otherwise the request posts the city number, fun, style,
		// device ID, article ID and IP, plus the stored login name and password when a user name
		// exists.
		if ((bundle.containsKey("sn") && bundle.containsKey("op")) || bundle.containsKey("a")) {
			getQxHttppData();// 如皋、如东的新闻
			return;
		}
		JSONObject params = new JSONObject();// 请求参数
		try {
			params.put("cityNo", FusionCode.CITYNO);// 城市编号
			params.put("fun", fun);
			params.put("style", style);
			params.put("deviceId", deviceid);// Android设备的deviceId
			params.put("articleId", articleId);// 文章的ID号
			params.put("ip", Utility.getIp(this));
			if (!TextUtils.isEmpty(Constant.USERNAME)) {
				params.put("loginname", Constant.USERNAME);// 登陆的用户名
				params.put("pwd", Constant.PASSWORS);// 密码
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send(
				articleId,
				HttpRequest.HttpMethod.POST,
				Constant.GETDETAILS_URL,
				Utility.jsonToParams(params),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// JsonController returns a String holding an error message, or the parsed
						// entity. A null result falls through to the code that shows refresh.
						Object objec = JsonController.getInstance()
								.getNewDetailInfo(NewDetailActivity.this,
										responseInfo.result);
						LogUtil.e("XY", "----》" + responseInfo.result);
						if (objec instanceof String) {
							showShortToast(objec.toString());
							loading.setVisibility(View.GONE);
							refresh.setVisibility(View.VISIBLE);
						} else {
							try {
								if (objec != null) {
									NewDetailEntity newDetailEntity = (NewDetailEntity) objec;
									NewDetailObj obj = newDetailEntity.getObj();
									// A non-numeric isZan throws here, and the catch below shows
									// refresh.
									isZan = Integer.parseInt(obj.getIsZan());
									if (isZan==1) {
										zanimg.setImageDrawable(getResources().getDrawable(R.drawable.z_1));
									}
									setTextColour(obj.getZanCount());
									shareURL = obj.getShareUrl();
									String content = obj.getContent();
									// The lookbehind and lookahead match only the text between
									// "width:" and a following ;" pair. For example,
									// style="width:600px;" becomes
									// style="width:100%;height:auto;", so images and tables fit
									// the column layout. replace swaps every copy of the matched
									// text in content.
									Pattern pat = Pattern
											.compile("(?<=width:).*?(?=;\")");
									Matcher mat = pat.matcher(content);
									while (mat.find()) {
										content = content.replace(mat.group(),
												"100%;height:auto");
									}
									List<SeminarListInfo> listInfos = obj
											.getList();
									// The related block is shown only when there is at least one
									// item. A null list leaves entitiesList and the list height
									// unchanged.
									if (listInfos != null && listInfos.size() > 0) {
										layout_news.setVisibility(View.VISIBLE);
									}
									if(listInfos!= null){
									entitiesList.clear();
									entitiesList.addAll(listInfos);
									// 设置 listView的高度
									setListViewHeight();
									}
									mylistAdapter.notifyDataSetChanged();
									// Removes each href whose target ends in one of the listed
									// media extensions. For example, <a href="clip.mp4"> becomes
									// <a >, so tapping it no longer loads the media.
									Pattern pat1 = Pattern
											.compile("href=\"([^\"]+.(swf|fla|mp4|flv|avi|wma|rmvb|rm|flash|mid|3GP))\"");
									Matcher mat1 = pat1.matcher(content);
									while (mat1.find()) {
										content = content.replace(
												mat1.group(),
												"");
									}
									LogUtil.e("DH", content);
									// ctime must have the form yyyy-MM-dd HH:mm:ss and is shown as
									// MM-dd HH:mm, dropping the year and seconds. Any other form
									// throws ParseException, and the catch then shows refresh even
									// though the title is already set.
									detailTitleMT.setText(obj.getTitle());
									// 用SimpleDateFormat来定义时间格式
									SimpleDateFormat sdf = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									// 时间字符串转化为Date
									Date data = sdf.parse(obj.getCtime());
									SimpleDateFormat sdf1 = new SimpleDateFormat(
											"MM-dd HH:mm");
									// 进行格式化
									mTimeTV.setText(sdf1.format(data));
									// The detail_source string must contain "####", which is
									// replaced by the source name. An empty source hides the line.
									if (!TextUtils.isEmpty(obj.getSource())) {
										mSourceTV.setVisibility(View.VISIBLE);
										mSourceTV
												.setText(
														getText(
																R.string.detail_source)
																.toString()
												.replace("####",
														obj.getSource()));

									} else {
										mSourceTV.setVisibility(View.GONE);
									}
									// The cleaned body is wrapped in a full HTML document before
									// loadDataWithBaseURL renders it.
									content = "<html><head><title>ffff</title><meta http-equiv='Content-Type' content='text/html; charset=gb2312'></head><body>"
											+ content;
									content = content
											+ "</body></html>";
									mWebView.loadDataWithBaseURL(null, content,
											"text/html", "utf-8", null);// 调用这个函数用于解析
									commentTV
											.setText(obj.getCmtCount() + "评论");
									// The collect icon is updated only when a real user name is
									// stored, meaning one that is neither empty nor the literal
									// text "null". collectTV comes from the popup inflated in
									// initView.
									if (!TextUtils.isEmpty(Constant.USERNAME)
											&& !Constant.USERNAME
													.equals("null")) {
										iscollect = obj.getIscollect();
										if ("1".equals(iscollect)
												&& null != collectTV) {
											collectTV
													.setBackgroundResource(R.drawable.collected);
										} else if ("0".equals(iscollect)
												&& null != collectTV) {
											collectTV
													.setBackgroundResource(R.drawable.details_inpop_no_collect_xml);
										}
									}
									// Builds one gray text link per recommended article.
									// removeAllViews stops the links from piling up when the
									// article is reloaded.
									List<NewDetailInfo> pcollectList = obj
											.getPcollectList();
									if (null != pcollectList
											&& !pcollectList.isEmpty()) {
										moreLayout.setVisibility(View.VISIBLE);
										moreTextLayout.removeAllViews();
										for (int i = 0; i < pcollectList.size(); i++) {
											final NewDetailInfo info = pcollectList
													.get(i);
											TextView textView = new TextView(
													NewDetailActivity.this);
											textView.setText(info.getTitle());
											textView.setTextColor(getResources()
													.getColor(R.color.gray));
											textView.setPadding(0, 5, 0, 5);
											textView.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													try {
														Bundle tttjBundle = new Bundle();
														tttjBundle.putString(
																"id",
																info.getId());

														// An empty column id becomes 0; a non-numeric one
														// throws, and the catch below means nothing opens.
														int columnid;
														if (TextUtils
																.isEmpty(info
																		.getColumnid())) {
															columnid = 0;
														} else {
															columnid = Integer
																	.parseInt(info
																			.getColumnid());
														}
														tttjBundle
																.putString(
																		"columnid",
																		""
																				+ columnid);
														// Takes fun and style from the Constant.tableEntity
														// entry whose id equals columnid. With no match,
														// neither key is put in the bundle.
														List<TableObj> obj = Constant.tableEntity
																.getObj();
														for (int i = 0; i < obj
																.size(); i++) {
															if (columnid == Integer
																	.parseInt(obj
																			.get(i)
																			.getId())) {
																tttjBundle.putString(
																		"fun",
																		obj.get(
																				i)
																				.getFun());
																tttjBundle.putString(
																		"style",
																		obj.get(
																				i)
																				.getStyle());
															}
														}

														tttjBundle
																.putString(
																		"title",
																		"更多推荐");
														openActivity(
																NewDetailActivity.class,
																tttjBundle);
													} catch (Exception e) {
														e.printStackTrace();
													}

												}
											});
											moreTextLayout.addView(textView);
										}
									}
									// Success returns early so the shared fallback below doesn't
									// show refresh.
									scrollView.setVisibility(View.VISIBLE);
									loading.setVisibility(View.GONE);
									refresh.setVisibility(View.GONE);
									return;
								}
								// Reached only when the parsed result is null.
								loading.setVisibility(View.GONE);
								refresh.setVisibility(View.VISIBLE);
							} catch (Exception e) {
								loading.setVisibility(View.GONE);
								refresh.setVisibility(View.VISIBLE);
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showLongToast(getResources().getString(
								R.string.network_warn));
						loading.setVisibility(View.GONE);
						refresh.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * 加载如皋（op、id、sn）或如东（id）的新闻详情
	 */
	private void getQxHttppData() {
		// Loads a district article by GET. With op set, the URL carries op, id and sn, and the
		// body is parsed by getRGNewDetailInfo; otherwise the URL carries only id and
		// getRDNewDetailInfo parses it. A String result is an error message that is shown, and
		// refresh appears. The content goes into a minimal HTML page with no regex rewriting.
		// shareURL and the related lists aren't set on this path.
		final boolean ruGao = op != null;// initView keeps op only for a RuGao article
		String url = ruGao ? Constant.SERVER_URL_RUGAO + "op=" + op + "&id=" + id + "&sn=" + sn
				: Constant.SERVER_URL_RUDONG + "id=" + id;
		MyApplication.getInstance().getHttpUtils().send(id, HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Object objec = ruGao ? JsonController.getInstance().getRGNewDetailInfo(
								NewDetailActivity.this, responseInfo.result) : JsonController
								.getInstance().getRDNewDetailInfo(NewDetailActivity.this, responseInfo.result);
						loading.setVisibility(View.GONE);
						if (objec instanceof String) {
							showShortToast(objec.toString());
							refresh.setVisibility(View.VISIBLE);
							return;
						}
						String content;
						if (ruGao) {
							RuGaoDetailEntity detail = (RuGaoDetailEntity) objec;
							detailTitleMT.setText(detail.getSubject());
							mTimeTV.setText(detail.getReleasetime());
							content = detail.getContent();
						} else {
							RuDongDetail detail = (RuDongDetail) objec;
							detailTitleMT.setText(detail.getTitle());
							mTimeTV.setText(detail.getPublish_time());
							content = detail.getContent();
						}
						mWebView.loadDataWithBaseURL(null, "<html><body>" + content + "</body></html>",
								"text/html", "utf-8", null);
						layout.setVisibility(View.GONE);// 区县新闻不能点赞
						scrollView.setVisibility(View.VISIBLE);
						refresh.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showLongToast(getResources().getString(R.string.network_warn));
						loading.setVisibility(View.GONE);
						refresh.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * Shows the count in red followed by a black suffix. Html.fromHtml turns the font tags into
	 * spans for the TextView.
	 */
	public void setTextColour (String zanCount){
		String s2 = "人赞过";    
		String news1 = "<font color='#FF0000'>" + zanCount
				+ "</font>";
		String news2 = "<font color='#000000'>" + s2
				+ "</font>";
		zan.setText(Html.fromHtml(news1 + news2));
	}
	
	/**
	 * Sizes the related list to show all its rows without scrolling inside the ScrollView. The
	 * height is the row count times a fixed per-row height converted from dip: 110dp per row when
	 * the latched edition equals SANXIAOTU or TONGLAN, and 95dp otherwise. For example, 4 rows at
	 * 95dp give 380dp in pixels.
	 */
	public void setListViewHeight() {
		int col = entitiesList.size();// 列数
		String edition = null;

		int totalHeight = 0;

		for (int i = 0; i < entitiesList.size(); i++) {

			SeminarListInfo listInfo = entitiesList.get(i);
			// Only editions "9" and "10" are recorded, and once recorded the value stays for later
			// rows. The last row's check therefore decides the final height for the whole list.
			if (listInfo.getEdition().equals("9")
					|| listInfo.getEdition().equals("10")) {
				edition = listInfo.getEdition();
			}
			if ((edition != null && Constant.SANXIAOTU.equals(edition))
					|| (edition != null && Constant.TONGLAN.equals(edition))) {
				totalHeight = col * Utility.dip2px(this, 110);
			} else {
				totalHeight = col * Utility.dip2px(this, 95);
			}

		}

		ViewGroup.LayoutParams params = mListView.getLayoutParams();

		params.height = totalHeight;

		mListView.setLayoutParams(params);
	}

	/**
	 * 收藏文章
	 */
	public void getCollectHttppData() {
		// Posts the stored credentials with the city, column and article IDs. The same request
		// marks or unmarks the article, depending on the code returned. clickListener calls it
		// only when a user name is stored and shows the progress dialog first, which dissDialog
		// closes here.
		JSONObject params = new JSONObject();// 请求参数
		try {
			params.put("loginname", Constant.USERNAME);// 登陆的用户名
			params.put("pwd", Constant.PASSWORS); // 密码,
			params.put("cityNo", FusionCode.CITYNO);// 城市编号
			params.put("columnId", columnId);// 栏目ID
			params.put("conId", articleId);// 文章的ID号
			params.put("ip", Utility.getIp(this)); // 登陆IP
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send(
				articleId,
				HttpRequest.HttpMethod.POST,
				Constant.COLLECT_URL,
				Utility.jsonToParams(params),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Set before parsing, so even an error response makes setResultCode report
						// 2000.
						sendFavRequest = true;
						dissDialog();
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							Util.LOG("=================收藏返回code",jsonObject.getInt("code"));
							// Code 2000 marks the article as collected and code 1003 unmarks it;
							// both update iscollect and the icon and close the popup. Code 1004
							// reports wrong credentials, and any other code shows a generic error.
							if (2000 == jsonObject.getInt("code")) {
								showToast(NewDetailActivity.this, "收藏成功");
								iscollect = "1";
								collectTV.setBackgroundResource(R.drawable.collected);
								if(arrowPopupWindow!=null){
									arrowPopupWindow.dismiss();
								}
							} else if (1003 == jsonObject.getInt("code")) {
								showToast(NewDetailActivity.this, "取消收藏");
								iscollect = "0";
								collectTV.setBackgroundResource(R.drawable.details_inpop_no_collect_xml);
								if(arrowPopupWindow!=null){
									arrowPopupWindow.dismiss();
								}
							}else if (1004 == jsonObject.getInt("code")) {
								showToast(NewDetailActivity.this, "用户名密码错误");
							} else {
								showToast(NewDetailActivity.this, "请求参数出错,请联系厂商");
							}
						} catch (Exception e) {
							showToast(NewDetailActivity.this, "解析数据异常");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showToast(NewDetailActivity.this, "网络异常");
						dissDialog();
					}
				});
	}

	/**
	 * 评论
	 */
	public void getCommentHttppData() {
		// Posts the text in commentET with the IP, city and article ID, and adds credentials when
		// a user name is stored. clickListener makes sure the text is non-empty and shows the
		// progress dialog first.
		JSONObject params = new JSONObject();// 请求参数
		try {
			HashMap<String, String> map = new HashMap<>();
			params.put("ip", Utility.getIp(this)); // 登陆IP
			params.put("cityId", FusionCode.CITYNO);// 城市编号
			params.put("conId", articleId);// 文章的ID号
			params.put("summary", commentET.getText().toString());// 评论内容
			if (!TextUtils.isEmpty(Constant.USERNAME)) {
				params.put("loginname", Constant.USERNAME);// 登陆的用户名
				params.put("pwd", Constant.PASSWORS); // 密码,当登陆的时候需要写
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send(
				articleId,
				HttpRequest.HttpMethod.POST,
				Constant.COMMENT_URL,
				Utility.jsonToParams(params),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dissDialog();
						try {
							if (responseInfo.result == null) {
								showToast(NewDetailActivity.this, "网络访问异常");
							} else {
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								// Code 1003 means the comment was accepted for moderation and
								// clears the input; code 1004 asks the user to log in.
								if (1003 == jsonObject.getInt("code")) {
									showToast(NewDetailActivity.this,
											"评论成功，请等待管理员审核");
									commentET.setText("");
								} else if (1004 == jsonObject.getInt("code")) {
									showToast(NewDetailActivity.this, "请登陆");
								} else {
									showToast(NewDetailActivity.this,
											"请求参数出错,请联系厂商");
								}
							}
						} catch (Exception e) {
							showToast(NewDetailActivity.this, "解析数据异常");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showToast(NewDetailActivity.this, "网络异常");
						dissDialog();
					}
				});
	}

	/**
	 * 弹窗
	 */
	private void initPopupWindow() {
		// Listeners are attached on every open, replacing the earlier ones. The popup shows below
		// the right title button, offset 20 by 15 pixels, and only when it isn't already showing.
		textSizeTV.setOnClickListener(clickListener);
		collectTV.setOnClickListener(clickListener);
		fxbtn.setOnClickListener(clickListener);

		arrowPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		if (!arrowPopupWindow.isShowing()) {
			arrowPopupWindow.showAsDropDown(ivTitleBtnRight, 20, 15);
		}
	}

	/**
	 * 显示选择列表对话框
	 *
	 * @param textStr
	 * @param list
	 */
	public void ShowRemindDialog(String textStr, List<String> list) {
		// Builds a titled list dialog each time it is called and keeps it in the dialog field, so
		// itemClickListener can dismiss it after a choice. Any inflation or display failure is
		// printed and no dialog appears.
		try {
			View v = LayoutInflater.from(this).inflate(
					R.layout.dialog_area_list_layout, null);
			((TextView) v.findViewById(R.id.dialog_title)).setText(textStr);
			((ListView) v.findViewById(R.id.listView1))
					.setAdapter(new RemindSelectAdapter(this, list));
			((ListView) v.findViewById(R.id.listView1))
					.setOnItemClickListener(itemClickListener);
			dialog = new Dialog(this, R.style.dialogNeed);
			dialog.setContentView(v);
			dialog.show();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private class VideoBridge {

		@JavascriptInterface
		public void goMarket(String path) {
			Bundle bundle = new Bundle();
			bundle.putString("name", getString(R.string.app_name));
			bundle.putString("url", path);
			Intent inent = new Intent(NewDetailActivity.this,
					VideoPlayActivity.class);
			inent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			inent.putExtras(bundle);
			startActivity(inent);
		}
	}

	/* 监听点击 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		// Single handler that dispatches on the view id for the title buttons, comment views,
		// popup menu items and like icon.
		@Override
		public void onClick(View v) {
			int what = v.getId();
			switch (what) {
			case R.id.ivTitleBtnLeft: // 返回
				onBackClick();
				break;
			case R.id.commetncount_tv: // 查看所有评论
				 // The comment list requires both a user name and a password; otherwise
				 // LoginActivity opens, without asking for a result.
				 if(TextUtils.isEmpty(Constant.USERNAME) || TextUtils.isEmpty(Constant.PASSWORS)){
					 openActivity(LoginActivity.class);
				 } else {
					Bundle bundle = new Bundle();
					bundle.putString("flage", "1");
					bundle.putString("conId", articleId);// 文章的ID号
					openActivity(ReviewListActivity.class, bundle);
				 }
				break;
			case R.id.xwzx_sendcomment_iv: // 发送
				// Without a user name, login starts with request code 100. A return with result
				// 100 then reloads the article in onActivityResult.
				if (TextUtils.isEmpty(Constant.USERNAME)) {
					Intent intent = new Intent(NewDetailActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, 100);
				} else {
					if (TextUtils.isEmpty(commentET.getText().toString())) {
						showShortToast("请输入评论内容");
					} else {
						showDialog();
						getCommentHttppData();
					}
				}
				break;
			case R.id.ivTitleBtnRight:
				initPopupWindow();
				break;
			case R.id.details_inpop_collect_tv: // 收藏
				if (TextUtils.isEmpty(Constant.USERNAME)) {
					Intent intent = new Intent(NewDetailActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, 100);
				} else {
					showDialog();
					getCollectHttppData();
				}
				break;
			case R.id.details_inpop_textsize_tv: // 字阔
				ShowRemindDialog("字体大小", textSizeBgList);
				break;
			case R.id.details_inpop_fx: // 分享
				ShareManager.getInstance().showShare(NewDetailActivity.this,
						detailTitleMT.getText().toString(), newsDes, shareURL,
						imgUrl, 0);
				break;
			// Flips isZan first so the request carries the new state; the response may set it
			// back.
			case R.id.zan_img:
				if(isZan==1){
					isZan = 0;
					getZantHttppData();		
				}else{
					isZan = 1;
					getZantHttppData();	
				}
				break;
			}
		}
	};

	/**
	 * item点击事件
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		// Positions 0 to 4 map to largest, larger, normal, smaller and smallest text, in the order
		// of the font-size array. Only "normal" goes through onActivityResult, which both applies
		// textSize and reloads the article.
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			switch (arg2) {
			case 0: // 特大
				mWebView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
				System.out.println(mWebView.getHeight());
				break;
			case 1: // 大
				mWebView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
				System.out.println(mWebView.getHeight());
				break;
			case 2: // 正常
				textSize = WebSettings.TextSize.NORMAL;
				onActivityResult(100, 101, null);
				System.out.println(mWebView.getHeight());
				break;
			case 3: // 小
				mWebView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
				System.out.println(mWebView.getHeight());
				break;
			case 4: // 最小
				mWebView.getSettings()
						.setTextSize(WebSettings.TextSize.SMALLEST);
				break;
			default:
				break;
			}
			// dialog is the instance created by the latest ShowRemindDialog call, which shows this
			// list.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};

	/**
	 * Request code 100 is shared. Result 100 (a return from login) reloads the article, and result
	 * 101 (sent internally by the font dialog) applies textSize and then reloads. Exceptions are
	 * printed and swallowed.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (resultCode == 100 && 100 == requestCode) // 登陆
			{
				getHttppData();
			} else if (resultCode == 101 && 100 == requestCode) // 调整字体
			{
				mWebView.getSettings().setTextSize(textSize);
				getHttppData();
			}
			super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the back key's down event is consumed, so it takes the same path as the title back
	 * button; every other key gets the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			onBackClick();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
