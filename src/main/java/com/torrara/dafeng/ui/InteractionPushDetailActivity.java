/*
 * Shows one poll, chosen by the "id" extra of the launching Intent, and lets the user vote on it
 * and then view the share of votes per option. initView binds the views and starts
 * getVoteHttppData, whose callback fills the header and adds one row per option, each with a
 * checkbox, a result bar and a percent label. Those row views are kept in three maps so
 * doVisivleControl can switch the whole list between voting mode and result mode. The vote and
 * result requests both read the id of detailObj, so they rely on a finished first load. Back
 * navigation opens the welcome screen first when the screen came from a push and the main screen
 * was not started.
 */
package com.torrara.dafeng.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.R;
import com.torrara.dafeng.controller.JsonController;
import com.torrara.dafeng.entity.jsonentity.InteractionDetaiInfo;
import com.torrara.dafeng.entity.jsonentity.InteractionDetailEntity;
import com.torrara.dafeng.entity.jsonentity.InteractionDetailObj;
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

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractionPushDetailActivity extends BaseActivity {
	//存放按钮
	private HashMap<String, View> checkboxMap=new HashMap<String, View>();
	//checkbox选择的id
	private String checkIdStr="";
	private MarqueeText ivTitleName;
	private ImageView ivTitleBtnLeft;
	private ImageView ivTitleBtnRight;
	/**
	 * Every response path toggles loading and refresh: on any failure the spinner hides and the
	 * refresh view shows; on a good load both are hidden.
	 */
	private View loading;
	//刷新按钮
	private View refresh;
	
	private ScrollView scrollView;
	//获取的资讯对象
	private InteractionDetailEntity detailEntity;
	/**
	 * Filled by the first detail load and never replaced, so its id is what the vote and result
	 * requests send.
	 */
	private InteractionDetailObj  detailObj;
	private InteractionDetailEntity detailEntityResult;
	private InteractionDetailObj detailObjResult;
	
	/**
	 * Sent only by the first detail load; later requests use the id of detailObj instead.
	 */
	private String onlineId;
	
	private TextView commetncount_tv;
	private LinearLayout zxhd_votedetails_top_layout;
	private LinearLayout zxhd_votedetails_item_layout;
	
	//投票类型
	private TextView zxhd_votedetails_type_iv;
	//图像
	private ImageView zxhd_votedetails_state_iv;
	//票数
	private TextView zxhd_votedetails_count_tv;
	//内容
	private ImageView zxhd_votedetails_content_iv;
	//标题
	private MarqueeText  zxhd_votedetails_title_iv;
	//时间
	private TextView zxhd_votedetails_time_tv;
	//简介
	private TextView zxhd_votedetails_conteng_tv;
	//显示多选
	private TextView zxhd_votedetails_isOp_iv;
	
	
	
	private Button refreshBtn;
	private Button vote_btn;
	private Button voteresult_btn;
	private Button backtovote_btn;
	/**
	 * Ids of the checked boxes joined by commas, for example "12,15", rebuilt on each vote tap;
	 * empty means nothing was selected.
	 */
	private String cbId="";
	/**
	 * Set once the server answers a vote with code 2000.
	 */
	private Boolean isVote=false;
	private Bundle bundle;
	/**
	 * Parsed from usrCount on load and raised by one after each accepted vote, so the shown count
	 * changes without a reload.
	 */
	private int voteCount=0;
	private TelephonyManager telephonyManager;
	//进度条 
	private HashMap<String, View> progressMap=new HashMap<String, View>();
	//文本内容
	private HashMap<String, View> textViewMap=new HashMap<String, View>();
	// 是否由推送打开
	private boolean pushFlag = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because initView looks up every view in it.
		setContentView(R.layout.interaction_detail);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		// Kept so that each vote can send the device id.
		telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
		bundle=getIntent().getExtras();
		// Defaults to false when the extra is absent, which makes the back key just finish.
		pushFlag = bundle.getBoolean("pushFlag", false);
		onlineId=bundle.getString("id");
		loading = findViewById(R.id.loading);
		// The ids are crossed: the field refresh is the R.id.refreshBtn view whose visibility is
		// toggled, while refreshBtn is the R.id.refresh button that gets the click listener.
		refresh = findViewById(R.id.refreshBtn);
		refreshBtn=(Button) findViewById(R.id.refresh);
		refreshBtn.setOnClickListener(refreshOnClickListener);
		commetncount_tv=(TextView) findViewById(R.id.commetncount_tv);
		commetncount_tv.setVisibility(View.GONE);
		//资讯详情布局
		zxhd_votedetails_top_layout=(LinearLayout) findViewById(R.id.zxhd_votedetails_top_layout);
		zxhd_votedetails_item_layout=(LinearLayout) findViewById(R.id.zxhd_votedetails_item_layout);
		
		zxhd_votedetails_type_iv=(TextView) findViewById(R.id.zxhd_votedetails_type_iv);
		zxhd_votedetails_type_iv.setTypeface(MyApplication.typeface);
		zxhd_votedetails_state_iv=(ImageView) findViewById(R.id.zxhd_votedetails_state_iv);
		zxhd_votedetails_content_iv=(ImageView) findViewById(R.id.zxhd_votedetails_content_iv);
		zxhd_votedetails_title_iv=(MarqueeText) findViewById(R.id.zxhd_votedetails_title_iv);
		
		zxhd_votedetails_count_tv=(TextView) findViewById(R.id.zxhd_votedetails_count_tv);
		zxhd_votedetails_count_tv.setTypeface(MyApplication.typeface);
		
		
		zxhd_votedetails_time_tv=(TextView) findViewById(R.id.zxhd_votedetails_time_tv);
		zxhd_votedetails_time_tv.setTypeface(MyApplication.typeface);
		zxhd_votedetails_conteng_tv=(TextView) findViewById(R.id.zxhd_votedetails_conteng_tv);
		zxhd_votedetails_conteng_tv.setTypeface(MyApplication.typeface);
		zxhd_votedetails_isOp_iv=(TextView) findViewById(R.id.zxhd_votedetails_isOp_iv);
		zxhd_votedetails_isOp_iv.setTypeface(MyApplication.typeface);
		
		scrollView=(ScrollView) findViewById(R.id.scrollview);
		
		ivTitleName = (MarqueeText) findViewById(R.id.ivTitleName);
		
		ivTitleName.setTypeface(MyApplication.typeface);
		ivTitleName.setText(R.string.main_left_menu_zxhd);
		ivTitleBtnLeft = (ImageView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRight = (ImageView) findViewById(R.id.ivTitleBtnRight);
		ivTitleBtnRight.setVisibility(View.GONE);
		
		vote_btn=(Button) findViewById(R.id.vote_btn);
		vote_btn.setTypeface(MyApplication.typeface);
		voteresult_btn=(Button) findViewById(R.id.voteresult_btn);
		voteresult_btn.setTypeface(MyApplication.typeface);
		backtovote_btn=(Button) findViewById(R.id.backtovote_btn);
		backtovote_btn.setTypeface(MyApplication.typeface);
		
		vote_btn.setOnClickListener(clickListener);
		voteresult_btn.setOnClickListener(clickListener);
		backtovote_btn.setOnClickListener(clickListener);
		
		ivTitleBtnLeft.setOnClickListener(clickListener);
		// Started last, because its callback writes to all the views bound above.
		getVoteHttppData();
	}
	
	/**
	 * Sends cityNo and onlineId, appended to the URL as a string through Utility.jsonToStr, and
	 * turns the reply into the header and the option rows.
	 */
	public void getVoteHttppData(){
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("cityNo", FusionCode.CITYNO);
			jsonData.put("onlineId", onlineId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send(null,HttpRequest.HttpMethod.POST,Constant.ZXHDDETAILS_URL + Utility.jsonToStr(jsonData),new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The parser returns a String to show as a message, null when there is nothing to
				// use, or the parsed entity.
				Object object = JsonController.getInstance().getInteractionDetailInfo(InteractionPushDetailActivity.this,responseInfo.result);
				
				if (object instanceof String) {
					showShortToast(object.toString());
					loading.setVisibility(View.GONE);
					refresh.setVisibility(View.VISIBLE);
				}else{
					
					try {
						if (object == null) {
							loading.setVisibility(View.GONE);
							refresh.setVisibility(View.VISIBLE);
						} 
						else {
							// Any exception from here on, such as a usrCount that is not a number,
							// reaches the catch below, which shows the refresh view.
							detailEntity = (InteractionDetailEntity) object;
							detailObj=detailEntity.getObj();
							
							
							String summary=detailObj.getSummary();
							String title=detailObj.getTitle();
							String oitype=detailObj.getOitype();
							String	status=detailObj.getStatus();
							final String	isOp=detailObj.getIsOp();
							String	usrCount=detailObj.getUsrCount();
							String	imagefile=detailObj.getImagefile();
							String	validBegin=detailObj.getValidBegin();
							String	validEnd=detailObj.getValidEnd();
							
							
						   zxhd_votedetails_conteng_tv.setText(summary);
						   zxhd_votedetails_title_iv.setText(title);
						   
						   // Maps "0", "1" and "2" to their own label and background; any other
						   // value, or an empty one, gets the "other" style.
						   if (!TextUtils.isEmpty(oitype)) {
								//投票类型（0：热点投票，1：娱乐投票，2：生活投票，其他：其他投票）
								if ("0".equals(oitype)) {
									zxhd_votedetails_type_iv.setText(R.string.redian_str);
									zxhd_votedetails_type_iv.setBackgroundResource(R.drawable.zxhd_redian_pic);
								}else if ("1".equals(oitype)) {
									zxhd_votedetails_type_iv.setText(R.string.yule_str);
									zxhd_votedetails_type_iv.setBackgroundResource(R.drawable.zxhd_yule_pic);
								}else if ("2".equals(oitype)) {
									zxhd_votedetails_type_iv.setText(R.string.shenghuo_str);
									zxhd_votedetails_type_iv.setBackgroundResource(R.drawable.zxhd_live_pic);
								}else {
									zxhd_votedetails_type_iv.setText(R.string.other_str);
									zxhd_votedetails_type_iv.setBackgroundResource(R.drawable.zxhd_other_pic);
								}
							}else {
								zxhd_votedetails_type_iv.setText(R.string.other_str);
								zxhd_votedetails_type_iv.setBackgroundResource(R.drawable.zxhd_other_pic);
							}
							if (!TextUtils.isEmpty(status)) {
								// Only "1" shows the open image; any other value, or none, shows
								// the ended image.
								if ("1".equals(status)) {
									zxhd_votedetails_state_iv.setImageResource(R.drawable.zxhd__pic);
								}else {
									zxhd_votedetails_state_iv.setImageResource(R.drawable.zxhd_over_pic);
								}
							}else {
								zxhd_votedetails_state_iv.setImageResource(R.drawable.zxhd_over_pic);
							}
							
							//投票类型（0：单选，1：多选）
							if (!TextUtils.isEmpty(isOp)) {
								// Only "1" shows the multi-choice label; any other value, or none,
								// shows single-choice. ControlCheckBox makes choices exclusive
								// only for exactly "0".
								if ("1".equals(isOp)) {
									zxhd_votedetails_isOp_iv.setText(R.string.duoxian_str);
									zxhd_votedetails_isOp_iv.setBackgroundResource(R.drawable.zxhd_moreselect);
								}else {
									zxhd_votedetails_isOp_iv.setText(R.string.danxuan_str);
									zxhd_votedetails_isOp_iv.setBackgroundResource(R.drawable.vote_only);
								}
							}else {
								zxhd_votedetails_isOp_iv.setText(R.string.danxuan_str);
								zxhd_votedetails_isOp_iv.setBackgroundResource(R.drawable.vote_only);
							}
							
							if (!TextUtils.isEmpty(usrCount)) {
								zxhd_votedetails_count_tv.setText(usrCount+"人");
								voteCount=Integer.parseInt(usrCount);
							}else {
								zxhd_votedetails_count_tv.setText("");
							}
							
							MyApplication
							.getInstance()
							.getBitmapUtils()
							.display(zxhd_votedetails_content_iv,
									Constant.ZXHDIMAGEURL_URL
											+ imagefile);
							
							if (!TextUtils.isEmpty(validBegin)&&!TextUtils.isEmpty(validEnd)) {
								// Keeps each value up to its first space, so a date-and-time value
								// shows only its date part; a value with no space gives indexOf
								// -1, substring throws, and the catch shows refresh.
								zxhd_votedetails_time_tv.setText("投票时间："+validBegin.substring(0,validBegin.indexOf(" "))+" - "+validEnd.substring(0,validEnd.indexOf(" ")));
							}else {
								zxhd_votedetails_time_tv.setText("");
							}
							
							
							List<InteractionDetaiInfo> options=detailObj.getOptions();
							
							if (options!=null&&!options.isEmpty()) {
								for (int i = 0; i < options.size(); i++) {
									// Inflated without a parent and then added with explicit
									// MATCH_PARENT width and WRAP_CONTENT height.
									View zxhdItemView=LayoutInflater.from(InteractionPushDetailActivity.this).inflate(R.layout.zxhd_votedetails_item_layout, null);
									if (zxhdItemView!=null) {
										zxhd_votedetails_item_layout.addView(zxhdItemView, LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
									}
									CheckBox checkBox=(CheckBox) zxhdItemView.findViewById(R.id.zxhd_votedetails_item_cb);
									checkboxMap.put(options.get(i).getId(),checkBox);
									checkBox.setTag(options.get(i).getId());
									// Reacts only when a box becomes checked; isOp is captured as
									// final so each listener knows the poll's selection mode.
									checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
										
										@Override
										public void onCheckedChanged(CompoundButton buttonView,
												boolean isChecked) {
											if (isChecked) {
												ControlCheckBox(isOp, buttonView.getTag().toString());
											}
										}
									});
									ImageView imageView=(ImageView) zxhdItemView.findViewById(R.id.zxhd_votedetails_item_result_iv);
									// The starting width is i*40 px, so the third option (i = 2)
									// gets 80 px at 20 px high; the bars stay hidden until result
									// mode resizes them.
									android.widget.LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(i*4*10, 20);
									imageView.setLayoutParams(lp);
									imageView.setTag(options.get(i).getId());
									// The bar and percent maps are keyed by row index ("0", "1",
									// …), while the views carry the option id as a tag; result
									// drawing matches on the tags, not the keys.
									progressMap.put(i + "", imageView);
									TextView tv=(TextView) zxhdItemView.findViewById(R.id.zxhd_votedetails_item_tv);
									tv.setText(options.get(i).getValue());
									TextView textView=(TextView) zxhdItemView.findViewById(R.id.zxhd_votedetails_item_result_tv);
									textView.setTag(options.get(i).getId());
									textViewMap.put(i + "", textView);
								}
							}
							
							
							// Enters voting mode: the checkboxes are shown and cleared, and the
							// result views are hidden.
							doVisivleControl("1");
							loading.setVisibility(View.GONE);
							refresh.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						loading.setVisibility(View.GONE);
						refresh.setVisibility(View.VISIBLE);
					}
				}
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
	 * controlId is the poll's isOp value. For "0" the tapped box stays checked and every other box
	 * is cleared. Clearing a box fires its listener with isChecked false, which does nothing, and
	 * setChecked(true) on a box already checked fires nothing, so there is no loop.
	 */
	public void ControlCheckBox(String controlId,String viewId){
		
		//单选 多选（0：单选,1：多选）
		if ("0".equals(controlId)) {
			Iterator<String> keySetIt = checkboxMap.keySet().iterator();
			while (keySetIt.hasNext()) {
				CheckBox checkBox = (CheckBox) checkboxMap.get(keySetIt.next());
				if (viewId.equals(checkBox.getTag().toString())) {
					checkBox.setChecked(true);
				}else {
					checkBox.setChecked(false);
				}
			}
		}
	}
	
	/**
	 * "0" switches every row to results and shows only the back-to-vote button; any other value
	 * switches to voting and shows the vote and result buttons.
	 */
	public void doVisivleControl(String controlId){
		//0：显示投票结果，其他：显示投票选项
		if ("0".equals(controlId)) {
			Iterator<String> keySetIt = checkboxMap.keySet().iterator();
			while (keySetIt.hasNext()) {
				CheckBox checkBox = (CheckBox) checkboxMap.get(keySetIt.next());
				checkBox.setVisibility(View.GONE);
				
			}
			Iterator<String> progressIt = progressMap.keySet().iterator();
			while (progressIt.hasNext()) {
				ImageView imageView = (ImageView) progressMap.get(progressIt.next());
				imageView.setVisibility(View.VISIBLE);
			}
			Iterator<String> textViewIt = textViewMap.keySet().iterator();
			while (textViewIt.hasNext()) {
				TextView textView = (TextView) textViewMap.get(textViewIt.next());
				textView.setVisibility(View.VISIBLE);
			}
			vote_btn.setVisibility(View.GONE);
			voteresult_btn.setVisibility(View.GONE);
			backtovote_btn.setVisibility(View.VISIBLE);
		}else {
			Iterator<String> keySetIt = checkboxMap.keySet().iterator();
			while (keySetIt.hasNext()) {
				CheckBox checkBox = (CheckBox) checkboxMap.get(keySetIt.next());
				checkBox.setVisibility(View.VISIBLE);
				// Returning to voting mode clears all selections, so the user must choose again.
				checkBox.setChecked(false);
			}
			Iterator<String> progressIt = progressMap.keySet().iterator();
			while (progressIt.hasNext()) {
				ImageView imageView = (ImageView) progressMap.get(progressIt.next());
				imageView.setVisibility(View.GONE);
			}
			Iterator<String> textViewIt = textViewMap.keySet().iterator();
			while (textViewIt.hasNext()) {
				TextView textView = (TextView) textViewMap.get(textViewIt.next());
				textView.setVisibility(View.GONE);
			}
			vote_btn.setVisibility(View.VISIBLE);
			voteresult_btn.setVisibility(View.VISIBLE);
			backtovote_btn.setVisibility(View.GONE);
		}
	}

	/**
	 * Needs detailObj loaded and cbId set by the click handler. The fields go as form parameters
	 * through Utility.jsonToParams rather than in the URL, and the device id is sent under the key
	 * "ip".
	 */
	public void getVoteHttp(){
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("cityNo", FusionCode.CITYNO);
			jsonData.put("onlineId", detailObj.getId());
			jsonData.put("opt", cbId);
			jsonData.put("loginname", Constant.USERNAME);
			jsonData.put("pwd", Constant.PASSWORS);
			jsonData.put("ip", telephonyManager.getDeviceId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send(null,HttpRequest.HttpMethod.POST,Constant.ZXHDVOTE_URL, Utility.jsonToParams(jsonData),new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The click handler shows the dialog before calling this method, so both callbacks
				// close it first.
				dissDialog();
				try {
					JSONObject jsonObject=new JSONObject(responseInfo.result);
					// 2000 means accepted; 1000, 1005 and 1004 map to fixed messages; any other
					// code shows the server's msg. A reply with no "code" throws JSONException,
					// which is caught with no toast.
					if (2000==jsonObject.getInt("code")) {
						showToast(InteractionPushDetailActivity.this, "投票成功");
						isVote=true;
						voteCount++;
						zxhd_votedetails_count_tv.setText(voteCount+"人");
					}else if (1000==jsonObject.getInt("code")) {
						showToast(InteractionPushDetailActivity.this, "投票失败，请重试");
					}else if (1005==jsonObject.getInt("code")) {
						showToast(InteractionPushDetailActivity.this, "您已投票");
					}else if (1004==jsonObject.getInt("code")) {
						showToast(InteractionPushDetailActivity.this, "请登陆");
					}else {
						showToast(InteractionPushDetailActivity.this,jsonObject.getString("msg") );
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				dissDialog();

				showToast(InteractionPushDetailActivity.this,"网络异常");
			}
		});
	}
	
	/**
	 * Requests the same detail URL with only onlineId. The reply goes into detailObjResult, so
	 * only the bars and percents change and the header stays as it was.
	 */
	public void getVoteResultHttp(){
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("onlineId", detailObj.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send(null,HttpRequest.HttpMethod.POST,Constant.ZXHDDETAILS_URL + Utility.jsonToStr(jsonData),new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissDialog();
				
				Object object = JsonController.getInstance().getInteractionDetailInfo(InteractionPushDetailActivity.this,responseInfo.result);
				
				if (object instanceof String) {
					showShortToast(object.toString());
					loading.setVisibility(View.GONE);
					refresh.setVisibility(View.VISIBLE);
				}else{
					
					try {
						if (object == null) {
							loading.setVisibility(View.GONE);
							refresh.setVisibility(View.VISIBLE);
						} 
						else {
							detailEntityResult= (InteractionDetailEntity) object;
							// Only code 2000 draws results; 1000 and any other code show a message
							// and keep the current mode.
							if (detailEntityResult.getCode().equals("2000")) {
								
							detailObjResult=detailEntityResult.getObj();
							List<InteractionDetaiInfo> options=detailObjResult.getOptions();
							// Total of cmsCount over the non-null options, used as the base for
							// each percentage.
							int cmsCountALL = 0;
							if (options!=null&&!options.isEmpty()) {
								for (int i = 0; i < options.size(); i++) {
									InteractionDetaiInfo detailInfo=options.get(i);
									if (detailInfo!=null) {
										cmsCountALL=cmsCountALL+Integer.parseInt(detailInfo.getCmsCount());
									}
								}
							}
							if (options!=null&&!options.isEmpty()) {
								int sizeSum = 0;
								for (int i = 0; i < options.size(); i++) {
									InteractionDetaiInfo detailInfo=options.get(i);
									int size=0;
									if (detailInfo!=null) {
										// Each option except the last gets Utility.getPercent of
										// its count, and the last gets 100 minus the running sum
										// so the shown values add up to 100. If getPercent gave 33
										// and 33, the last option shows 34. When the last count is
										// 0 and the sum is still 0, the last option shows 0
										// instead of 100.
										if (i != (options.size() - 1)) {
											size = Utility.getPercent(Integer.parseInt(detailInfo.getCmsCount()), cmsCountALL);
											sizeSum += size;
										} else if (Integer.parseInt(detailInfo.getCmsCount()) == 0 && sizeSum == 0) {
											size = 0;
										} else {
											size = 100 - sizeSum;
										}
									
										String id =detailInfo.getId();
										Iterator<String> progressIt = progressMap.keySet().iterator();
										while (progressIt.hasNext()) {
											ImageView imageView = (ImageView) progressMap.get(progressIt.next());
											// Each option id is checked against every bar's tag,
											// since the map keys are row indexes.
											if (id.equals(imageView.getTag().toString())) {
												// Width is three pixels per percent, so 34% draws a
												// bar 102 px wide.
												android.widget.LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(size*3, 20);
												imageView.setLayoutParams(lp);
											}
										}
										
										Iterator<String> textViewIt = textViewMap.keySet().iterator();
										while (textViewIt.hasNext()) {
											TextView textView = (TextView) textViewMap.get(textViewIt.next());
											if (id.equals(textView.getTag().toString())) {
												textView.setText(size+"%");
											}
										}
									}
								}
							}
							
								// Switches to result mode only after every bar and label has been
								// updated.
								doVisivleControl("0");
							}else if (detailEntityResult.getCode().equals("1000")) {
								showToast(InteractionPushDetailActivity.this, "请求失败，请重试");
							}else {
								showToast(InteractionPushDetailActivity.this,"请求参数出错,请联系厂商");
							}
						}
					} catch (Exception e) {
						
					}
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				dissDialog();
				showToast(InteractionPushDetailActivity.this,"网络异常");
			}
		});
	}
	
	/**
	 * 按钮点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			/* 返回上一级 */
			case R.id.ivTitleBtnLeft:
				onBackClick();
				break;

			case R.id.vote_btn:
				// When the poll sets isnDl to "1" and no user name is stored, the login screen
				// opens instead of a vote being sent.
				if ("1".equals(detailObj.getIsnDl()) && TextUtils.isEmpty(Constant.USERNAME)) {
					openActivity(LoginActivity.class);
				}else {
					cbId="";
					// Builds cbId from the checked boxes; the id order follows the map's
					// iteration, not the screen order.
					Iterator<String> keySetIt = checkboxMap.keySet().iterator();
					while (keySetIt.hasNext()) {
						CheckBox checkBox = (CheckBox) checkboxMap.get(keySetIt.next());
						if (checkBox.isChecked()) {
							if ("".equals(cbId)) {
								cbId=checkBox.getTag()+"";
							}else {
								cbId=cbId+","+checkBox.getTag();
							}
						}
					}
					// With nothing checked, a prompt is shown and no request or dialog is started.
					if ("".equals(cbId)) {
						showToast(InteractionPushDetailActivity.this, "请选择选项");
					}else {
						showDialog();
						getVoteHttp();
					}
				}
				
				
				break;
				
			case R.id.voteresult_btn:
				// The dialog shown here is closed in both callbacks of getVoteResultHttp.
				showDialog();
				getVoteResultHttp();
				break;
				
			case R.id.backtovote_btn:
				// Goes back to voting mode, which also clears every checkbox.
				doVisivleControl("1");
				break;
			}
		}
	};
	private void back() {
		this.finish();
	}
	
	private void onBackClick(){
		// When opened from a push and the main screen has not started, the welcome screen opens
		// before this one finishes, so the app stays open.
		if (pushFlag && !FusionCode.mainStartedFlag) {
			Intent intent = new Intent(this, WelcomeActivity.class);
			startActivity(intent);
		}
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Boolean returnFlag = true;
		// Only the first back event (repeat count 0) goes to onBackClick and returns true.
		// Repeated back events and other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 处理返回
			onBackClick();
		} else {
			returnFlag = super.onKeyDown(keyCode, event);
		}
		return returnFlag;
	}
	
	private View.OnClickListener refreshOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Shows the spinner again and reloads the details; the new callback toggles the views
			// back when it finishes.
			loading.setVisibility(View.VISIBLE);
			refresh.setVisibility(View.GONE);
			getVoteHttppData();
		}
	};
	
}
