/*
 * Shows one post passed in the launching intent's extras under "obj": its text, author screen
 * name, age relative to now and an optional picture. It then loads that post's comments from the
 * server into a list view inside a scroll view. initView reads the extras and starts getHttppData,
 * whose callback refills the shared list, resizes the list view and notifies commentAdapter. The
 * loading and refresh views are switched on each outcome so the user sees either a spinner, a
 * retry button or the content. Separate methods post a favourite toggle and a new comment with
 * Constant.USERNAME and Constant.PASSWORS, then report the server code through toasts.
 */
package com.torrara.dafeng.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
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
import android.widget.Toast;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.R;
import com.torrara.dafeng.adapter.RemindSelectAdapter;
import com.torrara.dafeng.adapter.commentAdapter;
import com.torrara.dafeng.controller.JsonController;
import com.torrara.dafeng.entity.jsonentity.CommentInfo;
import com.torrara.dafeng.entity.jsonentity.CommentListInfo;
import com.torrara.dafeng.entity.jsonentity.ReleaseInfo;
import com.torrara.dafeng.ui.base.BaseActivity;
import com.torrara.dafeng.util.Utility;
import com.torrara.dafeng.util.constants.Constant;
import com.torrara.dafeng.util.constants.FusionCode;
import com.torrara.dafeng.widget.MarqueeText;
import com.torrara.dafeng.widget.SingleLayoutListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Covers deprecated platform calls used below, such as Html.fromHtml(String) and
 * WebSettings.TextSize.
 */
@SuppressWarnings("deprecation")
public class FaBuDetailActivity extends BaseActivity {


	private RelativeLayout loadLayout;
	public TextView likeNum;// 点赞数目
	public LinearLayout likeView;// 赞的按钮
	public LinearLayout commentView;// 评论转发的按钮
	public TextView commentNum;// 评论数目
	private LinearLayout moreTextLayout;
	private TextView mSourceTV;
	private String shareURL;
	private LinearLayout moreLayout;
	private String imgUrl;
	private ScrollView scrollView;
	private SingleLayoutListView comList;
	
	private Button commendRetryBtn;
	private String newsDes;
	private RelativeLayout noneLayout;
	/**
	 * Set to true on any successful favourite response, whatever its code; setResultCode turns it
	 * into result code 2000.
	 */
	private boolean sendFavRequest = false;
	private boolean hideFavFlag = false;
	private PopupWindow arrowPopupWindow;// 向上提示框组件
	private View arrowView;
	private LinearLayout backLayout;
	private TextView detailTitleMT;
	private TextView mTimeTV;
	private View fontView;
	private ImageView ztBtn;
	public Dialog dialog;
	private TextView commentTV;
	private TextView textSizeTV;
	private ImageView gtBtn;
	private EditText editText;
	private ImageView scBtn;
	// 是否收藏
	private String iscollect = "0";
	private View fontView2;
	private ImageView fxbtn;
	private String articleId = ""; // 数据id
	private String fun = "";// 数据类型
	private String title;
	private String style = "";// 类型
	private LinearLayout menu;
	public ImageView likeImg; // 点赞状态
	
	private String op;
	private String sn;
	private LinearLayout layout_pl; // 评论布局
	private LinearLayout linear_bottom_edit; // 不可评论布局
	// 栏目id
	private String columnId = "";
	// 字体大小
	private WebSettings.TextSize textSize = WebSettings.TextSize.NORMAL;
	private List<String> textSizeBgList = new ArrayList<String>();

	private Button btn_fs;
	private Button refreshBtn;
	private String id;
	private commentAdapter comadpter;
	private View loading;
	private View refresh;
    private Bundle bundle;
    private boolean hideBtnFlag = false;
    /**
     * Sent as curpage together with psize 10; it starts at 1 and the shown code does not change
     * it.
     */
    private int pageIndex = 1;
    private boolean pushFlag = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fa_bu_detail);

		initView();

	}

	@Override
	public void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		bundle = intent.getExtras();
	}

	/**
	 * Refilled in place rather than replaced, so the same object handed to commentAdapter in
	 * initView holds the new rows.
	 */
	private List<CommentInfo> list = new ArrayList<>();


	public TextView contentTextView;
	public TextView timeTextView;
	public ImageView headImageView;
	public TextView fromwhere;
	@Override
	public void initView() {
		bundle = this.getIntent().getExtras();
		// The intent must carry extras with a ReleaseInfo under "obj"; a null bundle or missing
		// entry fails here with a NullPointerException before any view is set.
		ReleaseInfo obj = (ReleaseInfo) bundle.getSerializable("obj");
		id = obj.getId();
		headImageView = (ImageView)findViewById(R.id.img);
		contentTextView =(TextView)findViewById(R.id.contentTextView);
		timeTextView =(TextView)findViewById(R.id.time);
		fromwhere =(TextView)findViewById(R.id.fromWhere);
		// calDataSpace returns null only when the date cannot be parsed, which selects the
		// rqjxcw_str message.
		String timeStr = calDataSpace(obj.getCreatedAt());
		if(timeStr == null){
			timeTextView.setText(R.string.rqjxcw_str);
		}else {
			timeTextView.setText(timeStr);
		}

		contentTextView.setText(obj.getText());

		// getUser() must be non-null, since its screen name is appended to the lz label.
		fromwhere.setText(getString(R.string.lz)+obj.getUser().getScreenName());
		String imagePath = obj.getBmiddlePic();
		// A null or empty picture path hides the image view, so no empty space is reserved for it.
		if (!TextUtils.isEmpty(imagePath)) {
			headImageView.setVisibility(View.VISIBLE);
			MyApplication.getInstance().getBitmapUtils().display(headImageView, imagePath);
		}else {
			headImageView.setVisibility(View.GONE);
		}
		hideBtnFlag = bundle.getBoolean("hideBtnFlag", false);
		// A missing "hideflag" key and a stored false both give false.
		hideFavFlag = bundle.containsKey("hideflag") == true?
				bundle.getBoolean("hideflag", false) : false;

		detailTitleMT = (TextView) findViewById(R.id.detail_title_martext);
		mTimeTV = (TextView) findViewById(R.id.detail_time_tv);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		ivTitleName = (MarqueeText) findViewById(R.id.ivTitleName);
		ivTitleName.setText("微发布");
		ivTitleBtnLeft = (ImageView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRight = (ImageView) findViewById(R.id.ivTitleBtnRight);
		ivTitleBtnRight.setVisibility(View.GONE);
		ivTitleBtnLeft.setOnClickListener(clickListener);
		loading = findViewById(R.id.loading);
		refresh = findViewById(R.id.refreshBtn);
		refreshBtn = (Button) findViewById(R.id.refresh);
		refreshBtn.setOnClickListener(refreshOnClickListener);
		// The request needs id, set above; its callback uses comList and comadpter, which are
		// assigned a few lines further down.
		getHttppData();

		mSourceTV = (TextView) findViewById(R.id.detail_source_tv);
		comList = (SingleLayoutListView) findViewById(R.id.list_comment);

		comadpter = new commentAdapter(this, list);
		comList.setAdapter(comadpter);

	}

	/** 链接加载Loading 提示信息
	 * 刷新按钮事件
	 */
	private View.OnClickListener refreshOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Shows the spinner again and repeats the same request, with the same page index.
			loading.setVisibility(View.VISIBLE);
			refresh.setVisibility(View.GONE);
			getHttppData();
		}
	};
	private RelativeLayout ivTitleBg;
	private ImageView ivTitleBtnLeft;
	private ImageView ivTitleBtnRight;
	private MarqueeText ivTitleName;




	@SuppressLint("SimpleDateFormat")
	public String calDataSpace(String startDate){
		String spaceText = "";
		// 格式化
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 将字符串转换得Date
		try {
			Date d = sdf.parse(startDate);
			Date end = new Date();
			long startTime = d.getTime();
			long endTime = end.getTime();
			if (endTime >= startTime) {// 结束时间大于开始时间
				long spaceTime = endTime - startTime;
				// 3,700,000 ms skips this branch and matches the next one: 3,700,000 / 3,600,000 =
				// 1, so "1时前".
				if (spaceTime > (long) (24 * 60 * 60 * 1000)) {
					spaceText = spaceTime / (24 * 60 * 60 * 1000) + "天前";
				} else if (spaceTime > (long) (60 * 60 * 1000)) {
					spaceText = spaceTime / (60 * 60 * 1000) + "时前";
				} else if (spaceTime > (long) (60 * 1000)) {
					spaceText = spaceTime / (60 * 1000) + "分钟前";
				} else if (spaceTime > (long) 1000) {
					spaceText = spaceTime / 1000 + "秒前";
				} else {
					// A gap of up to one second, including zero, is shown as "1秒前" rather than
					// "0秒前".
					spaceText = "1秒前";
				}
			} else {
				spaceText = getString(R.string.bjrqcw_str);
			}
			return spaceText;
		}catch (ParseException e){
			e.printStackTrace();

		}
		return null;


	}

	/**
	 * Gives the list a fixed height of 85dp per comment, so 10 comments take 850dp worth of pixels
	 * and an empty list gets height 0. The layout params must be LinearLayout.LayoutParams or the
	 * cast throws.
	 */
	public void setListViewHeight() {
		int col = list.size();
		int tempHeight = col
				* Utility.dip2px(this,85);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)comList.getLayoutParams();
		lp.height = tempHeight;
		comList.setLayoutParams(lp);
	}

	/**
	 * Sets result code 2000 for the caller once a favourite request has succeeded; otherwise the
	 * result is left as it was.
	 */
	private void setResultCode() {
		if (sendFavRequest) {
			setResult(2000);
		}
	}
	
	/**
	 * Sends a GET whose parameters are serialized by Utility.jsonToStr and appended to
	 * Constant.COMMENT_FABU_LIST. It asks for page pageIndex, with 10 items per page, of comments
	 * on post id.
	 */
	public void getHttppData(){
		JSONObject params = new JSONObject();
		try {
			params.put("cityId", FusionCode.CITYNO);
			params.put("weiboid", id);
			params.put("curpage", pageIndex);
			params.put("psize", 10);
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyApplication.getInstance().getHttpUtils().send(null, HttpRequest.HttpMethod.GET, Constant.COMMENT_FABU_LIST + Utility.jsonToStr(params), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// The parser returns null, a String or a CommentListInfo. Null shows the retry
				// button. A String leaves the current list unchanged but still reveals the page.
				Object object = JsonController.getInstance().getFaBuCommentList(FaBuDetailActivity.this, arg0.result);
				try {
					if (object == null) {
						loading.setVisibility(View.GONE);
						refresh.setVisibility(View.VISIBLE);

					} else {
						if (object instanceof String) {
						} else {
							CommentListInfo cli = (CommentListInfo) object;
							list.clear();
							list.addAll(cli.getObj());
							// The height is recalculated before notifying the adapter, so the
							// list's size matches the new row count.
							setListViewHeight();
							if (list != null) {
								comadpter.notifyDataSetChanged();
							}
						}
					}

					// Reached for both the String and the list result, and hides both the spinner
					// and the retry button.
					scrollView.setVisibility(View.VISIBLE);
					loading.setVisibility(View.GONE);
					refresh.setVisibility(View.GONE);
				} catch (Exception e) {
					loading.setVisibility(View.GONE);
					refresh.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				showLongToast(getResources().getString(R.string.network_warn));
				loading.setVisibility(View.GONE);
				refresh.setVisibility(View.VISIBLE);
			}
		});
	} 
	/**
	 * 提交收藏请求
	 */
	public void getCollectHttppData() {
		JSONObject params = new JSONObject();
		try {
			params.put("loginname", Constant.USERNAME);
			params.put("pwd", Constant.PASSWORS);
			params.put("cityNo", FusionCode.CITYNO);
			params.put("columnId", columnId);
			params.put("conId", articleId);
			params.put("ip", Utility.getIp(this));
		} catch (Exception e) {
			e.printStackTrace();

		}
		MyApplication.getInstance().getHttpUtils().send(null, HttpRequest.HttpMethod.POST, Constant.COLLECT_URL, Utility.jsonToParams(params), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// Set before the code is checked, so error codes also count as a sent request for
				// setResultCode.
				sendFavRequest = true;
				dissDialog();
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					if (2000 == jsonObject.getInt("code")) {
						// 收藏成功
						showToast();
						iscollect = "1";
						scBtn.setBackgroundResource(R.drawable.collected);
						if (arrowPopupWindow != null) {
							arrowPopupWindow.dismiss();
						}

					} else if (1003 == jsonObject.getInt("code")) {
						// 取消收藏
						showToast(FaBuDetailActivity.this, "取消收藏");
						iscollect = "0";
						scBtn.setBackgroundResource(R.drawable.details_inpop_no_collect_xml);
						if (arrowPopupWindow != null) {
							arrowPopupWindow.dismiss();
						}
					} else if (1004 == jsonObject.getInt("code")) {
						// 用户名或者密码错误
						showToast(FaBuDetailActivity.this, "用户名密码错误");
					} else {
						// 参数错误
						showToast(FaBuDetailActivity.this, "请求参数出错,请联系厂商");
					}
				} catch (Exception e) {
					showToast(FaBuDetailActivity.this, "解析数据异常");
				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				showToast(FaBuDetailActivity.this, "网络异常");
				dissDialog();
			}
		});
	}
	/**
	 * 提交评论
	 */
	public void getCommentHttppData() {
		JSONObject params = new JSONObject();
		try {
			Map<String, String> map = new HashMap<String, String>();
			params.put("ip", Utility.getIp(this));
			params.put("cityId", FusionCode.CITYNO);
			params.put("conId", articleId);
			params.put("summary", editText.getText().toString());
			if (!TextUtils.isEmpty(Constant.USERNAME)) {
				params.put("loginname", Constant.USERNAME);
				params.put("pwd", Constant.PASSWORS);
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		MyApplication.getInstance().getHttpUtils().send(null, HttpRequest.HttpMethod.POST, Constant.COMMENT_URL, Utility.jsonToParams(params), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dissDialog();
				try {
					if (arg0.result == null) {
						showToast(FaBuDetailActivity.this, "网络访问异常");
					} else {
						JSONObject jsonObject = new JSONObject(arg0.result);
						// Here 1003 means the comment was accepted for review, unlike the
						// favourite request where 1003 means it was removed. Only on this code is
						// the input cleared.
						if (1003 == jsonObject.getInt("code")) {
							// 评论成功
							showToast(FaBuDetailActivity.this, "评论成功，请等待管理员审核");
							editText.setText("");

						} else if (1004 == jsonObject.getInt("code")) {
							// 未登录
						    showToast(FaBuDetailActivity.this,"请登陆");
						} else {
							// 参数错误
							showToast(FaBuDetailActivity.this, "请求参数出错,请联系厂商");
						}
					}
				} catch (Exception e) {
					showToast(FaBuDetailActivity.this, "解析数据异常");
				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				showToast(FaBuDetailActivity.this, "网络异常");
				dissDialog();
			}
		});
	}

	/**
	 * 显示选择列表对话框
	 */
	public void ShowRemindDialog(String textStr, List<String> list) {
		try {
			View v = LayoutInflater.from(FaBuDetailActivity.this).inflate(R.layout.dialog_area_list_layout, null);
			((TextView)v.findViewById(R.id.dialog_title)).setText(textStr);
			((ListView)v.findViewById(R.id.listView1)).setAdapter(new RemindSelectAdapter(FaBuDetailActivity.this, list));
			((ListView)v.findViewById(R.id.listView1)).setOnItemClickListener(itemClickListener);
			dialog = new Dialog(FaBuDetailActivity.this, R.style.dialogNeed);
			dialog.setContentView(v);
			dialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {

			case R.id.ivTitleBtnLeft:
				finish();
				break;
			default:
				break;
			}
		}
	};
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		// Every position takes the default branch, so tapping any row just closes the dialog
		// stored by ShowRemindDialog.
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			switch (arg2) {
			default:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (resultCode == 100 && 100 == requestCode) {

				getHttppData();

			}else if (resultCode == 101 && 100 == requestCode) {

				getHttppData();

			}
			super.onActivityResult(requestCode, resultCode, data);

		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Splits the toast_collection string just after its first "功" and makes the first part an h2
	 * heading. For example, "AB功CD" becomes "<h2>AB功</h2>CD". If there is no "功", indexOf gives
	 * -1, so the heading is empty and the whole string follows it.
	 */
	private void showToast() {
		View layout = getLayoutInflater().inflate(R.layout.toast_view, null);
		Toast toast = new Toast(this);
		TextView toastText = (TextView) layout.findViewById(R.id.toast_text);

		// 字符串的截取
		String str = getString(R.string.toast_collection);
		String s1 = str.substring(0, str.indexOf("功") + 1);
		String s2 = str.substring(str.indexOf("功") + 1);

		String news1 = "<h2>" + s1 + "</h2>";
		toastText.setText(Html.fromHtml(news1 + s2));
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}



}
