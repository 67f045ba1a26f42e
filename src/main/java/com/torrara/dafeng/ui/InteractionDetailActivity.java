/*
 * Shows one online vote passed in through the Intent extra "interactionObj", loads its details
 * from the server, and lets the user vote or view per-option percentages. initView wires the
 * views, then calls getVoteHttppData when the item's status is "1" and getVoteEndHttppData
 * otherwise; the second one renders results only. Both loaders inflate one row per option and
 * store that row's checkbox, bar and percent label in three maps. ControlCheckBox,
 * doVisivleControl, the vote handler and getVoteResultHttp later walk those maps. A vote the
 * server accepts sets isVote, which back() returns to the caller with result code 100.
 */
package com.torrara.dafeng.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
import com.torrara.dafeng.entity.jsonentity.InteractionObj;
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

public class InteractionDetailActivity extends BaseActivity {

	private Bundle bundle;
	/**
	 * Item supplied by the caller; its id keys the detail requests, and its status decides which
	 * loader runs on start and on retry.
	 */
	private InteractionObj interactionObj;
	private LinearLayout zxhd_votedetails_top_layout;
	private LinearLayout zxhd_votedetails_item_layout;
	private MarqueeText ivTitleName;
	private ImageView ivTitleBtnLeft, ivTitleBtnRight, zxhd_votedetails_state_iv, zxhd_votedetails_content_iv;
	private MarqueeText zxhd_votedetails_title_iv;
	private TextView zxhd_votedetails_type_iv, zxhd_votedetails_count_tv,
			zxhd_votedetails_time_tv,
			zxhd_votedetails_conteng_tv, zxhd_votedetails_isOp_iv;
	/**
	 * vote_btn and voteresult_btn show in voting mode and backtovote_btn shows in results mode;
	 * doVisivleControl switches between the two sets.
	 */
	private Button vote_btn, voteresult_btn, backtovote_btn;
	private ScrollView scrollView;
	/**
	 * loading is the progress area and refresh is the retry area; every outcome of a detail load
	 * hides loading and either shows or hides refresh.
	 */
	private View loading, refresh;
	private Button refreshBtn;
	private TelephonyManager telephonyManager;
	/**
	 * Maps option id to its checkbox. Rows that share an id overwrite earlier entries, so only the
	 * last such box is toggled or read.
	 */
	private HashMap<String, View> checkboxMap = new HashMap<String, View>();
	/**
	 * cbId holds the comma-joined ids of the checked options and is rebuilt on every vote click.
	 */
	private String cbId = "", checkIdStr = "";
	/**
	 * Keyed by the row index as a string, unlike checkboxMap. Each bar's tag still holds the
	 * option id, which getVoteResultHttp matches on.
	 */
	private HashMap<String, View> progressMap = new HashMap<String, View>();
	private HashMap<String, View> textViewMap = new HashMap<String, View>();
	private View view;
	/**
	 * Only getVoteHttppData and getVoteResultHttp assign these fields; getVoteEndHttppData works
	 * with locals of the same names.
	 */
	private InteractionDetailEntity detailEntity, detailEntityResult;
	private InteractionDetailObj detailObj, detailObjResult;
	private Button commendRetryBtn;
	/**
	 * Sent back to the caller by back(); it becomes true after the server answers a vote with code
	 * 2000.
	 */
	private Boolean isVote = false;
	/**
	 * Participant count parsed from usrCount. It is raised by one locally after each accepted
	 * vote, so the label updates without a reload.
	 */
	private int voteCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run after this layout is set, because every findViewById in it reads from
		// this layout.
		setContentView(R.layout.interaction_detail);
		initView();
	}


	@Override
	public void initView() {
		// Kept for getVoteHttp, which sends the device id with each vote.
		telephonyManager=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// The caller must supply extras holding a Serializable under "interactionObj"; without
		// extras, getSerializable or the status test below throws a NullPointerException.
		bundle = getIntent().getExtras();
		interactionObj = (InteractionObj) bundle.getSerializable("interactionObj");
		loading = findViewById(R.id.loading);
		// refresh is the container that is shown on errors; refreshBtn inside it re-runs the load
		// through refreshOnClickListener.
		refresh = findViewById(R.id.refreshBtn);
		refreshBtn = (Button) findViewById(R.id.refresh);
		refreshBtn.setTypeface(MyApplication.typeface);
		refreshBtn.setOnClickListener(refreshOnClickListener);
		zxhd_votedetails_top_layout = (LinearLayout) findViewById(R.id.zxhd_votedetails_top_layout);
		zxhd_votedetails_item_layout = (LinearLayout) findViewById(R.id.zxhd_votedetails_item_layout);
		zxhd_votedetails_type_iv = (TextView) findViewById(R.id.zxhd_votedetails_type_iv);
		zxhd_votedetails_type_iv.setTypeface(MyApplication.typeface);
		zxhd_votedetails_state_iv = (ImageView) findViewById(R.id.zxhd_votedetails_state_iv);
		zxhd_votedetails_content_iv = (ImageView) findViewById(R.id.zxhd_votedetails_content_iv);
		zxhd_votedetails_title_iv = (MarqueeText) findViewById(R.id.zxhd_votedetails_title_iv);
		zxhd_votedetails_count_tv = (TextView) findViewById(R.id.zxhd_votedetails_count_tv);
		zxhd_votedetails_count_tv.setTypeface(MyApplication.typeface);
		zxhd_votedetails_time_tv = (TextView) findViewById(R.id.zxhd_votedetails_time_tv);
		zxhd_votedetails_time_tv.setTypeface(MyApplication.typeface);
		zxhd_votedetails_conteng_tv = (TextView) findViewById(R.id.zxhd_votedetails_conteng_tv);
		zxhd_votedetails_conteng_tv.setTypeface(MyApplication.typeface);
		zxhd_votedetails_isOp_iv = (TextView) findViewById(R.id.zxhd_votedetails_isOp_iv);
		zxhd_votedetails_isOp_iv.setTypeface(MyApplication.typeface);;
		scrollView = (ScrollView)findViewById(R.id.scrollview);
		// 标题栏
		ivTitleName = (MarqueeText) findViewById(R.id.ivTitleName);
		ivTitleName.setTypeface(MyApplication.typeface);
		ivTitleName.setText(R.string.main_left_menu_zxhd);
		ivTitleBtnLeft = (ImageView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRight = (ImageView) findViewById(R.id.ivTitleBtnRight);
		ivTitleBtnRight.setVisibility(View.GONE);
		// button
		vote_btn = (Button) findViewById(R.id.vote_btn);
		vote_btn.setTypeface(MyApplication.typeface);
		voteresult_btn = (Button) findViewById(R.id.voteresult_btn);
		voteresult_btn.setTypeface(MyApplication.typeface);
		backtovote_btn = (Button) findViewById(R.id.backtovote_btn);
		backtovote_btn.setTypeface(MyApplication.typeface);

		vote_btn.setOnClickListener(clickListener);
		voteresult_btn.setOnClickListener(clickListener);
		backtovote_btn.setOnClickListener(clickListener);
		ivTitleBtnLeft.setOnClickListener(clickListener);
		// do 数据加载
		if(interactionObj.getStatus().equals("1")){
			getVoteHttppData();
		}else{
			getVoteEndHttppData();
		}

	}
	
	/**
	 * Both the title-bar back icon and the hardware back key call this, so the caller always gets
	 * the isVote extra with result code 100 before the activity finishes.
	 */
	private void back() {
		Intent data = new Intent();
		data.putExtra("isVote", isVote);
		setIntent(data);
		setResult(100, data);
		finish();
	}
	
	/**
	 * Loads detail for an open vote and builds the votable list. cityNo and onlineId are turned
	 * into text and appended to the details URL, and a POST is sent.
	 */
	public  void getVoteHttppData() {
		JSONObject requestParam = new JSONObject();
		try {
			requestParam.put("cityNo", FusionCode.CITYNO);
			requestParam.put("onlineId", interactionObj.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		final HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send(
				null,
				HttpRequest.HttpMethod.POST,
				Constant.ZXHDDETAILS_URL
						+ Utility.jsonToStr(requestParam),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						// A String result is treated as a message to toast and a null as nothing
						// usable; both cases end with the retry area shown. Any other result is
						// cast to InteractionDetailEntity.
						Object object = JsonController.getInstance()
								.getInteractionDetailInfo(InteractionDetailActivity.this,responseInfo.result);
						if (object instanceof String) {
							showShortToast(object.toString());
							loading.setVisibility(View.GONE);
							refresh.setVisibility(View.VISIBLE);
						} else {
							try{
								if (object == null) {
									loading.setVisibility(View.GONE);
									refresh.setVisibility(View.VISIBLE);
									return;
								}
								// Any exception below, for example from a null obj, a non-numeric
								// usrCount or a failed cast, lands in the catch, which hides
								// loading and shows retry.
								detailEntity = (InteractionDetailEntity) object;
								detailObj = detailEntity.getObj();
								// isOp must be final so that each checkbox listener created below
								// can capture it and pass it to ControlCheckBox.
								final String summary = detailObj.getSummary();
								final String title = detailObj.getTitle();
								final String oitype = detailObj.getOitype();
								final String status = detailObj.getStatus();
								final String isOp = detailObj.getIsOp();
								final String usrCount = detailObj.getUsrCount();
								final String imagefile = detailObj.getImagefile();
								final String validBegin = detailObj.getValidBegin();
								final String validEnd = detailObj.getValidEnd();
								zxhd_votedetails_conteng_tv.setText(summary);
								zxhd_votedetails_title_iv.setText(title);
								// oitype values "0", "1" and "2" pick three category labels and
								// backgrounds; any other value, empty or null, falls back to the
								// other category.
								if(!TextUtils.isEmpty(oitype)){
									if("0".equals(oitype)){
										zxhd_votedetails_type_iv.setText(R.string.redian_str);
										zxhd_votedetails_type_iv.setBackgroundResource(R.drawable.zxhd_redian_pic);
									}else if("1".equals(oitype)){
										zxhd_votedetails_type_iv.setText(R.string.yule_str);
										zxhd_votedetails_type_iv.setBackgroundResource(R.drawable.zxhd_yule_pic);
									}else if("2".equals(oitype)){
										zxhd_votedetails_type_iv.setText(R.string.shenghuo_str);
										zxhd_votedetails_type_iv.setBackgroundResource(R.drawable.zxhd_live_pic);
									}else{
										zxhd_votedetails_type_iv.setText(R.string.other_str);
										zxhd_votedetails_type_iv.setBackgroundResource(R.drawable.zxhd_other_pic);
									}
								}else{
									zxhd_votedetails_type_iv.setText(R.string.other_str);
									zxhd_votedetails_type_iv.setBackgroundResource(R.drawable.zxhd_other_pic);
								}
								// Only status "1" shows the active badge; an empty value or any
								// other value shows the ended badge.
								if(!TextUtils.isEmpty(status)){
									if("1".equals(status)){
										zxhd_votedetails_state_iv.setImageResource(R.drawable.zxhd__pic);
									}else{
										zxhd_votedetails_state_iv.setImageResource(R.drawable.zxhd_over_pic);
									}
								}else{
									zxhd_votedetails_state_iv.setImageResource(R.drawable.zxhd_over_pic);
								}
								// isOp "1" labels the vote as multiple choice and every other
								// value, empty included, labels it single choice. ControlCheckBox
								// enforces a single choice only for "0".
								if(!TextUtils.isEmpty(isOp)){
									if("1".equals(isOp)){
										zxhd_votedetails_isOp_iv.setText(R.string.duoxian_str);
										zxhd_votedetails_isOp_iv.setBackgroundResource(R.drawable.zxhd_moreselect);
									}else{
										zxhd_votedetails_isOp_iv.setText(R.string.danxuan_str);
										zxhd_votedetails_isOp_iv.setBackgroundResource(R.drawable.vote_only);
									}
								}else{
									zxhd_votedetails_isOp_iv.setText(R.string.danxuan_str);
									zxhd_votedetails_isOp_iv.setBackgroundResource(R.drawable.vote_only);
								}
								if(!TextUtils.isEmpty(usrCount)){
									zxhd_votedetails_count_tv.setText(usrCount + "人");
									// Integer.parseInt throws on non-numeric text, which sends the
									// whole load to the catch and shows the retry area.
									voteCount = Integer.parseInt(usrCount);
								}else{
									zxhd_votedetails_count_tv.setText("");
								}
								// The image URL is the fixed prefix plus imagefile; a null
								// imagefile is concatenated as the text "null".
								MyApplication.getInstance().getBitmapUtils().display(zxhd_votedetails_content_iv,Constant.ZXHDIMAGEURL_URL + imagefile );
								if(!TextUtils.isEmpty(validBegin) && !TextUtils.isEmpty(validEnd)){
									// Keeps only the text before the first space of each
									// timestamp, so a begin of "d1 t1" and an end of "d2 t2"
									// render in bold as "d1 - d2" after the label. A value with no
									// space makes indexOf return -1, so substring throws and the
									// catch shows retry.
									SpannableString ss = new SpannableString(validBegin.substring(0,validBegin.indexOf(" ")) + " - " +validEnd.substring(0,validEnd.indexOf(" ")));
									ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									SpannableStringBuilder sb = new SpannableStringBuilder();
									sb.append("投票时间：").append(ss);
									zxhd_votedetails_time_tv.setText(sb);
								}else{
									zxhd_votedetails_time_tv.setText("");
								}
								List<InteractionDetaiInfo> options = detailObj.getOptions();
								if (options != null && !options.isEmpty()) {
									// Inflates one row per option and appends it in list order, so
									// screen order matches the server's option order.
									for (int i = 0; i < options.size(); i++) {
										View view = LayoutInflater.from(InteractionDetailActivity.this).inflate(R.layout.zxhd_votedetails_item_layout, null);
										if (view != null) {
											zxhd_votedetails_item_layout.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
										}
										CheckBox checkBox = (CheckBox)view.findViewById(R.id.zxhd_votedetails_item_cb);
										// The box is tagged with the option id so that the
										// listener and the vote handler can tell which option it
										// stands for.
										checkboxMap.put(options.get(i).getId(), checkBox);
										checkBox.setTag(options.get(i).getId());
										checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
											@Override
											public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
												// Unchecks are ignored; only a new check calls
												// ControlCheckBox, which clears the other boxes in
												// single-choice mode.
												if(isChecked){
													ControlCheckBox(isOp,buttonView.getTag().toString());
												}
											}
										});
										ImageView imageView = (ImageView)view.findViewById(R.id.zxhd_votedetails_item_result_iv);
										// Here the bar width depends on the row index (0, 40, 80
										// for rows 0, 1, 2), not on votes. The bars stay hidden in
										// voting mode, and getVoteResultHttp resizes them by
										// percentage before showing them.
										LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((10 * i * 4),20);
										imageView.setLayoutParams(lp);
										imageView.setTag(options.get(i).getId());
										progressMap.put(i+"", imageView);
										TextView tv = (TextView)view.findViewById(R.id.zxhd_votedetails_item_tv);
										tv.setText(options.get(i).getValue());
										TextView nowTv = (TextView)view.findViewById(R.id.zxhd_votedetails_item_result_tv);
										nowTv.setTag(options.get(i).getId());
										textViewMap.put(i+"", nowTv);
									}
								}
								// Switches to voting mode: boxes are shown and cleared, and bars
								// and percentages are hidden.
								doVisivleControl("1");
								loading.setVisibility(View.GONE);
								refresh.setVisibility(View.GONE);
							} catch (Exception e) {// 数据解析错误
								loading.setVisibility(View.GONE);
								refresh.setVisibility(View.VISIBLE);
								return;
							}
						}

					}

					@Override
					public void onFailure(HttpException error,String msg) {
						showLongToast(getResources().getString(R.string.network_warn));
						loading.setVisibility(View.GONE);
						refresh.setVisibility(View.VISIBLE);
					}

				});
		
	}
	/**
	 * Loads detail for a vote whose status is not "1" and renders it straight into results mode.
	 * It sends only onlineId, without cityNo.
	 */
	public  void getVoteEndHttppData() {
		JSONObject requestParam = new JSONObject();
		try {
			requestParam.put("onlineId", interactionObj.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		final HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send(
				null,
				HttpRequest.HttpMethod.POST,
				Constant.ZXHDDETAILS_URL
						+ Utility.jsonToStr(requestParam),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						Object object = JsonController.getInstance()
								.getInteractionDetailInfo(InteractionDetailActivity.this,responseInfo.result);
						if (object instanceof String) {
							showShortToast(object.toString());
							loading.setVisibility(View.GONE);
							refresh.setVisibility(View.VISIBLE);
						} else {
							try{
								if (object == null) {
									loading.setVisibility(View.GONE);
									refresh.setVisibility(View.VISIBLE);
									return;
								}
								// These locals shadow the detailEntity and detailObj fields, so
								// the fields stay unset on this path. The buttons whose handlers
								// read detailObj end up hidden below.
								final InteractionDetailEntity detailEntity = (InteractionDetailEntity) object;
								// When the code is not "2000", nothing in this block is rendered,
								// but the lines after the block still switch the badge to results
								// and hide every button. A null code throws into the catch.
								if (detailEntity.getCode().equals("2000")) {
									final InteractionDetailObj detailObj = detailEntity.getObj();
									final String summary = detailObj.getSummary();
									final String title = detailObj.getTitle();
									final String oitype = detailObj.getOitype();
									final String status = detailObj.getStatus();
									final String isOp = detailObj.getIsOp();
									final String usrCount = detailObj.getUsrCount();
									final String imagefile = detailObj.getImagefile();
									final String validBegin = detailObj.getValidBegin();
									final String validEnd = detailObj.getValidEnd();
									if(!TextUtils.isEmpty(summary)){
										zxhd_votedetails_conteng_tv.setText(summary);
									}else{
										zxhd_votedetails_conteng_tv.setText("");
									}
									if(!TextUtils.isEmpty(title)){
										zxhd_votedetails_title_iv.setText(title);
									}else{
										zxhd_votedetails_title_iv.setText("");
									}
									if(!TextUtils.isEmpty(oitype)){
										if("0".equals(oitype)){
											zxhd_votedetails_type_iv.setText(R.string.redian_str);
											zxhd_votedetails_type_iv.setBackgroundResource(R.drawable.zxhd_redian_pic);
										}else if("1".equals(oitype)){
											zxhd_votedetails_type_iv.setText(R.string.yule_str);
											zxhd_votedetails_type_iv.setBackgroundResource(R.drawable.zxhd_yule_pic);
										}else if("2".equals(oitype)){
											zxhd_votedetails_type_iv.setText(R.string.shenghuo_str);
											zxhd_votedetails_type_iv.setBackgroundResource(R.drawable.zxhd_live_pic);
										}else{
											zxhd_votedetails_type_iv.setText(R.string.other_str);
											zxhd_votedetails_type_iv.setBackgroundResource(R.drawable.zxhd_other_pic);
										}
									}else{
										zxhd_votedetails_type_iv.setText(R.string.other_str);
										zxhd_votedetails_type_iv.setBackgroundResource(R.drawable.zxhd_other_pic);
									}
									if(!TextUtils.isEmpty(status)){
										if("1".equals(status)){
											zxhd_votedetails_state_iv.setImageResource(R.drawable.zxhd__pic);
										}else{
											zxhd_votedetails_state_iv.setImageResource(R.drawable.zxhd_over_pic);
										}
									}else{
										zxhd_votedetails_state_iv.setImageResource(R.drawable.zxhd_over_pic);
									}
									// Only the background is set here; the label text is replaced
									// after the block by the results text.
									if(!TextUtils.isEmpty(isOp)){
										if("1".equals(isOp)){
											zxhd_votedetails_isOp_iv.setBackgroundResource(R.drawable.zxhd_moreselect);
										}else{
											zxhd_votedetails_isOp_iv.setBackgroundResource(R.drawable.vote_only);
										}
									}else{
										zxhd_votedetails_isOp_iv.setBackgroundResource(R.drawable.vote_only);
									}
									if(!TextUtils.isEmpty(usrCount)){
										zxhd_votedetails_count_tv.setText(usrCount + "人");
										// Like parseInt, Integer.valueOf throws on non-numeric
										// text, and that exception ends in the catch.
										voteCount = Integer.valueOf(usrCount);
									}else{
										zxhd_votedetails_count_tv.setText("");
									}
									MyApplication.getInstance().getBitmapUtils().display(zxhd_votedetails_content_iv,Constant.ZXHDIMAGEURL_URL + imagefile );
									if(!TextUtils.isEmpty(validBegin) && !TextUtils.isEmpty(validEnd)){
										SpannableString ss = new SpannableString(validBegin.substring(0,validBegin.indexOf(" ")) + " - " +validEnd.substring(0,validEnd.indexOf(" ")));
										ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										SpannableStringBuilder sb = new SpannableStringBuilder();
										sb.append("投票时间：").append(ss);
										zxhd_votedetails_time_tv.setText(sb);
									}else{
										zxhd_votedetails_time_tv.setText("");
									}
									List<InteractionDetaiInfo> options = detailObj.getOptions();
									// The first pass sums every option's cmsCount so that each
									// share can be taken against the total. Null entries are
									// skipped, and a non-numeric count throws into the catch.
									int cmsCountALL = 0;
									if (options != null && !options.isEmpty()) {
										for (int i = 0; i < options.size(); i++) {
											InteractionDetaiInfo info = options.get(i);
											if (info != null) {
												cmsCountALL += Integer.parseInt(info.getCmsCount());
											}
										}
									}
									int count = 0;
									int nowCount = 0;
									if (options != null && !options.isEmpty()) {
										for (int i = 0; i < options.size(); i++) {
											InteractionDetaiInfo info = options
													.get(i);
											if (info != null) {
												View view = LayoutInflater.from(InteractionDetailActivity.this).inflate(R.layout.zxhd_votedetails_item_layout, null);
												if (view != null) {
													zxhd_votedetails_item_layout.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
												}
												CheckBox checkBox = (CheckBox)view.findViewById(R.id.zxhd_votedetails_item_cb);
												checkboxMap.put(info.getId(), checkBox);
												checkBox.setTag(info.getId());
												checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
													@Override
													public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
														if(isChecked){
															ControlCheckBox(isOp,buttonView.getTag().toString());
														}
													}
												});
												// Every row except the last gets Utility.getPercent
												// of its count against the total, added up in count.
												// The last row takes 100 minus that sum so the
												// shares add to 100: if the first two rows get 33
												// each, the last shows 34. The exception is a last
												// row with zero votes while count is still 0, which
												// shows 0.
												if(i != options.size() - 1){
													count += (nowCount = Utility.getPercent(Integer.parseInt(info.getCmsCount()), cmsCountALL));
												}else{
													if(Integer.parseInt(info.getCmsCount()) == 0 && count ==0){
														nowCount = 0;
													}else{
														nowCount = 100 - count ;
													}
												}
												ImageView imageView = (ImageView)view.findViewById(R.id.zxhd_votedetails_item_result_iv);
												// Bar width is 2 pixels per percent, so 34% gives
												// 68; getVoteResultHttp uses 2.5 per percent
												// instead.
												LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((2 * nowCount),20);
												imageView.setLayoutParams(lp);
												imageView.setTag(info.getId());
												progressMap.put(i+"", imageView);
												TextView tv = (TextView)view.findViewById(R.id.zxhd_votedetails_item_tv);
												tv.setText(info.getValue());
												TextView nowTv = (TextView)view.findViewById(R.id.zxhd_votedetails_item_result_tv);
												nowTv.setText(nowCount +"%");
												nowTv.setTag(info.getId());
												textViewMap.put(i+"", nowTv);
											}
										}
									}
									// Switches to results mode: boxes are hidden, and bars and
									// percentages are shown.
									doVisivleControl("0");
								}
								// Whatever the response code, the badge becomes the results label
								// and all three buttons are hidden. This overrides the
								// backtovote_btn that doVisivleControl("0") has just shown, so an
								// ended vote offers no way back to voting.
								zxhd_votedetails_isOp_iv.setText(R.string.tpjg_str_1);
								zxhd_votedetails_isOp_iv.setBackgroundResource(R.drawable.zxhd_voteresult);
								vote_btn.setVisibility(View.GONE);
								voteresult_btn.setVisibility(View.GONE);
								backtovote_btn.setVisibility(View.GONE);
								loading.setVisibility(View.GONE);
								refresh.setVisibility(View.GONE);
							} catch (Exception e) {// 数据解析错误
								loading.setVisibility(View.GONE);
								refresh.setVisibility(View.VISIBLE);
								return;
							}
						}

					}

					@Override
					public void onFailure(HttpException error,String msg) {
						showLongToast(getResources().getString(R.string.network_warn));
						loading.setVisibility(View.GONE);
						refresh.setVisibility(View.VISIBLE);
					}

				});
		
	}
	
	/**
	 * Retry shows the loading area again and re-runs the same choice of loader that initView
	 * makes.
	 */
	private OnClickListener refreshOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			loading.setVisibility(View.VISIBLE);
			refresh.setVisibility(View.GONE);
			if(interactionObj.getStatus().equals("1")){
				getVoteHttppData();
			}else{
				getVoteEndHttppData();
			}
		}
	};
	
	/**
	 * Enforces a single selection when controlId is "0": the box whose tag equals viewId is
	 * checked and all others are unchecked. Unchecking fires the listeners with false, which they
	 * ignore, and checking an already checked box fires nothing, so this does not recurse. Any
	 * other controlId, "1" or empty included, leaves the boxes independent.
	 */
	public void ControlCheckBox(String controlId,String viewId){
		if("0".equals(controlId)){
			Iterator<String> itCb = checkboxMap.keySet().iterator();
			while (itCb.hasNext()) {
				CheckBox checkBox = (CheckBox) checkboxMap.get(itCb.next());
				if(viewId.equals(checkBox.getTag().toString())){
					checkBox.setChecked(true);
				}else{
					checkBox.setChecked(false);
				}
			}
		}
	}
	
	/**
	 * controlId "0" switches to results mode. Any other value switches to voting mode and also
	 * unchecks every box, so a return from results starts with no selection.
	 */
	public void doVisivleControl(String controlId){
		if("0".equals(controlId)){
			Iterator<String> itCb = checkboxMap.keySet().iterator();
			while (itCb.hasNext()) {
				CheckBox checkBox = (CheckBox) checkboxMap.get(itCb.next());
				checkBox.setVisibility(View.GONE);
			}
			Iterator<String> itPg = progressMap.keySet().iterator();
			while (itPg.hasNext()) {
				ImageView imageView = (ImageView) progressMap.get(itPg.next());
				imageView.setVisibility(View.VISIBLE);
			}
			Iterator<String> itTV = textViewMap.keySet().iterator();
			while (itTV.hasNext()) {
				TextView textView = (TextView) textViewMap.get(itTV.next());
				textView.setVisibility(View.VISIBLE);
			}
			vote_btn.setVisibility(View.GONE);
			voteresult_btn.setVisibility(View.GONE);
			backtovote_btn.setVisibility(View.VISIBLE);
		}else{
			Iterator<String> itCb = checkboxMap.keySet().iterator();
			while (itCb.hasNext()) {
				CheckBox checkBox = (CheckBox) checkboxMap.get(itCb.next());
				checkBox.setVisibility(View.VISIBLE);
				checkBox.setChecked(false);
			}
			Iterator<String> itPg = progressMap.keySet().iterator();
			while (itPg.hasNext()) {
				ImageView imageView = (ImageView) progressMap.get(itPg.next());
				imageView.setVisibility(View.GONE);
			}
			Iterator<String> itTV = textViewMap.keySet().iterator();
			while (itTV.hasNext()) {
				TextView textView = (TextView) textViewMap.get(itTV.next());
				textView.setVisibility(View.GONE);
			}
			vote_btn.setVisibility(View.VISIBLE);
			voteresult_btn.setVisibility(View.VISIBLE);
			backtovote_btn.setVisibility(View.GONE);
		}
	}
	
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ivTitleBtnLeft:
				back();
				break;
				case R.id.vote_btn:
					// A vote whose isnDl is "1" needs a login; if no username is stored,
					// LoginActivity opens and nothing is sent.
					if("1".equals(detailObj.getIsnDl()) && TextUtils.isEmpty(Constant.USERNAME)){
						openActivity(LoginActivity.class);
					}else{
						// cbId is rebuilt on each click from the ids of the checked boxes joined
						// with commas, for example "12,15". Their order follows HashMap iteration,
						// not screen order.
						cbId = "";
						Iterator<String> it = checkboxMap.keySet().iterator();
						while (it.hasNext()) {
							CheckBox checkBox = (CheckBox) checkboxMap.get(it.next());
							if(checkBox.isChecked()){
								if("".equals(cbId)){
									cbId = checkBox.getTag() + "";
								}else{
									cbId = cbId + "," + checkBox.getTag();
								}
							}
						}
						// With nothing checked, a toast asks for a choice. Otherwise the dialog is
						// shown before the request, and both callbacks dismiss it.
						if("".equals(cbId)){
							showToast(InteractionDetailActivity.this, "请选择选项");
						}else{
							showDialog();
							getVoteHttp();
						}
					}
					break;
				// Fetches fresh counts and only resizes the rows that already exist; the list is
				// not rebuilt.
				case R.id.voteresult_btn:
					showDialog();
					getVoteResultHttp(); 
					break;
				case R.id.backtovote_btn:
					// Returns to voting mode; because doVisivleControl unchecks every box, earlier
					// selections are lost.
					doVisivleControl("1");
					break;

			default:
				break;
			}
		}
	};

	/**
	 * Submits the vote as request parameters rather than in the URL: detailObj's id, the comma
	 * list in opt, the stored login name and password, and the device id under ip. detailObj must
	 * already be set by getVoteHttppData.
	 */
	public void getVoteHttp() {
		JSONObject requestParam = new JSONObject();
		try {
			requestParam.put("cityNo", FusionCode.CITYNO);
			requestParam.put("onlineId", detailObj.getId());
			requestParam.put("opt", cbId);
			requestParam.put("loginname", Constant.USERNAME);
			requestParam.put("pwd", Constant.PASSWORS);
			requestParam.put("ip",telephonyManager.getDeviceId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		final HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send(
				null,
				HttpRequest.HttpMethod.POST,
				Constant.ZXHDVOTE_URL,
				Utility.jsonToParams(requestParam),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						dissDialog();
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// Each numeric code maps to a toast. Only 2000 records the vote,
							// setting isVote and adding one to the shown participant count. Other
							// codes leave the state unchanged, unknown ones show the server's msg,
							// and a malformed body ends in the catch with the dialog already
							// dismissed.
							if(2000 == jsonObject.getInt("code")){
								showToast(InteractionDetailActivity.this, "投票成功");
								isVote = true;
								voteCount += 1;
								zxhd_votedetails_count_tv.setText(voteCount + "人");
							}else if(1000 == jsonObject.getInt("code")){
								showToast(InteractionDetailActivity.this, "投票失败，请重试");
							}else if(1005 == jsonObject.getInt("code")){
								showToast(InteractionDetailActivity.this, "您已投票");
							}else if(1004 == jsonObject.getInt("code")){
								showToast(InteractionDetailActivity.this, "请登陆");
							}else{
								showToast(InteractionDetailActivity.this, jsonObject.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error,String msg) {
						dissDialog();
						showToast(InteractionDetailActivity.this, "网络异常");
					}

				});
		
	}
	
	/**
	 * Re-requests the details for detailObj's id and uses the option counts to update the
	 * percentages on rows built earlier, matching them by option id through the view tags.
	 */
	public void getVoteResultHttp() {
		JSONObject requestParam = new JSONObject();
		try {
			requestParam.put("onlineId", detailObj.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		final HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send(
				null,
				HttpRequest.HttpMethod.POST,
				Constant.ZXHDDETAILS_URL
						+ Utility.jsonToStr(requestParam),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						dissDialog();
						Object object = JsonController.getInstance()
								.getInteractionDetailInfo(InteractionDetailActivity.this,responseInfo.result);
						// The dialog has already been dismissed above, so these branches only
						// toggle the loading and retry areas.
						if (object instanceof String) {
							showShortToast(object.toString());
							loading.setVisibility(View.GONE);
							refresh.setVisibility(View.VISIBLE);
						} else {
							try{
								if (object == null) {
									loading.setVisibility(View.GONE);
									refresh.setVisibility(View.VISIBLE);
									return;
								}
								detailEntityResult = (InteractionDetailEntity) object;
								if (detailEntityResult.getCode().equals("2000")) {// 获取成功
									detailObjResult = detailEntityResult.getObj();
									List<InteractionDetaiInfo> options = detailObjResult.getOptions();
									// Sums all option counts first, skipping null entries; a
									// non-numeric count throws into the empty catch, and the
									// screen stays as it was.
									int cmsCountALL = 0;
									if (options != null && !options.isEmpty()) {
										for (int i = 0; i < options.size(); i++) {
											InteractionDetaiInfo info = options.get(i);
											if (info != null) {
												cmsCountALL += Integer.parseInt(info.getCmsCount());
											}
										}
									}
									int count = 0;
									int nowCount = 0;
									if (options != null && !options.isEmpty()) {
										for (int i = 0; i < options.size(); i++) {
											InteractionDetaiInfo info = options.get(i);
											if (info != null) {
												// Same split as in getVoteEndHttppData: earlier rows
												// take getPercent shares, and the last row takes the
												// rest of 100 unless both its count and the running
												// sum are 0.
												if(i != options.size() - 1){
													count += (nowCount = Utility.getPercent(Integer.parseInt(info.getCmsCount()), cmsCountALL));
												}else{
													if(Integer.parseInt(info.getCmsCount()) == 0 && count ==0){
														nowCount = 0;
													}else{
														nowCount = 100 - count ;
													}
												}
												// For each option, every bar and label is scanned
												// and those whose tag equals the option id are
												// updated; an id with no matching row updates
												// nothing.
												String tagName = info.getId();
												Iterator<String> itPg = progressMap.keySet().iterator();
												while (itPg.hasNext()) {
													ImageView imageView = (ImageView) progressMap.get(itPg.next());
													if(tagName.equals(imageView.getTag().toString())){
														// 2.5 pixels per percent, truncated by the int cast,
														// so 33% gives 82.
														LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (2.5 * nowCount),20);
														imageView.setLayoutParams(lp);
													}
												}
												Iterator<String> itTV = textViewMap.keySet().iterator();
												while (itTV.hasNext()) {
													TextView textView = (TextView) textViewMap.get(itTV.next());
													if(tagName.equals(textView.getTag().toString())){
														textView.setText(nowCount +"%");
													}
												}
											}
										}
									}
									// Results mode is entered only after a "2000" response; other
									// codes show a toast and keep the current mode.
									doVisivleControl("0");
								}else if(detailEntityResult.getCode().equals("1000")){
									showToast(InteractionDetailActivity.this, getString(R.string.toast_net_failed_retry));
								}else{
									showToast(InteractionDetailActivity.this, getString(R.string.toast_params_error));
								}
							} catch (Exception e) {// 数据解析错误
							}
						}

					}

					@Override
					public void onFailure(HttpException error,String msg) {
						dissDialog();
						showToast(InteractionDetailActivity.this, getString(R.string.toast_net_failed));
					}

				});
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press goes through back(), so holding the key does not
		// repeat it; other keys use the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
