/*
 * Lets the user write a comment on the item whose id arrives in the launching intent's extras,
 * then posts it to the server. initView reads that id and wires the cancel and send buttons to one
 * shared click listener. A text watcher keeps the remaining-character label in step with a budget
 * of 140. Pressing send with non-blank text shows a progress dialog and calls getHttppData. Its
 * callback dismisses the dialog, turns the response code into a toast, and closes the screen only
 * on success.
 */
package com.torrara.dafeng.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.R;
import com.torrara.dafeng.ui.base.BaseActivity;
import com.torrara.dafeng.util.Utility;
import com.torrara.dafeng.util.constants.Constant;
import com.torrara.dafeng.util.constants.FusionCode;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboSendActivity extends BaseActivity {
	private Bundle bundle;
	private String id;
	private Button btn_cancle,btn_send;
	private TextView textView_left;
	private TextView textView_nickname;
	private String leftString;	
	private EditText editText_content;
	private String content = "";
	/**
	 * Character budget for the counter label; the watcher shows it minus the current text length,
	 * e.g. 40 typed characters gives 100.
	 */
	private int currentCount = 140;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_share_layout);
		initView();
	}
	@Override
	public void initView() {
		super.initView();
		leftString = getResources().getString(R.string.reading_wordsleft);
		bundle = getIntent().getExtras();
		// The extras must carry the key "id"; it is sent as the webId parameter of the post.
		id = bundle.getString("id");
		btn_cancle = (Button) this.findViewById(R.id.button_cancle);
		btn_cancle.setTypeface(MyApplication.typeface);
		btn_send = (Button) this.findViewById(R.id.button_send);
		btn_send.setTypeface(MyApplication.typeface);
		btn_cancle.setOnClickListener(clickListener);
		btn_send.setOnClickListener(clickListener);
		textView_left = (TextView) this.findViewById(R.id.textview_share_left);
		textView_left.setTypeface(MyApplication.typeface);
		textView_nickname =  (TextView) this.findViewById(R.id.textview_username);
		textView_nickname.setTypeface(MyApplication.typeface);
		editText_content = (EditText) this.findViewById(R.id.editText_content);
		// The string resource holds a "###" placeholder that is replaced by the count; setting it
		// here makes the label show the full budget before any typing.
		textView_left.setText(leftString.replace("###", currentCount + ""));
		//判断输入框剩余字数 
		editText_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Uses the whole text length after each edit rather than the start/before/count
				// deltas, so pasting or deleting several characters at once still yields the right
				// figure.
				textView_left.setText(leftString.replace("###", (currentCount - s.toString().length()) + ""));
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int what = v.getId();
			switch (what) {
			case R.id.button_cancle:
				finish();
				break;
			case R.id.button_send:
				// Trimmed only for the emptiness check, so text made only of spaces is refused;
				// getHttppData reads the field again without trimming.
				String content = editText_content.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					showToast(WeiboSendActivity.this, "请输入评论内容");
				} else {
					// The dialog is dismissed in both the success and failure callbacks of the
					// request.
					showDialog();
					getHttppData();
				}
				break;
			default:
				break;
			}

		}
	};
	public void getHttppData() {
		JSONObject params = new JSONObject();
		try {
			// All puts share one try, so if one throws, the later keys are skipped and the request
			// still goes out with the keys added so far.
			params.put("ip", Utility.getIp(this));
			params.put("cityId", FusionCode.CITYNO);
			params.put("webId", id);
			params.put("summary", editText_content.getText().toString());//评论文字
			params.put("loginname", Constant.USERNAME);
			params.put("pwd", Constant.PASSWORS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		// The parameters travel in the request body (sign), not in the URL.
		httpUtils.send(null, HttpRequest.HttpMethod.POST, Constant.WEIBO_SHARE_URL, Utility.jsonToParams(params), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissDialog();
				String json = responseInfo.result;
				try {
					if (TextUtils.isEmpty(json)) {
						showToast(WeiboSendActivity.this, "请求参数出错,请联系厂商");
					} else {
						JSONObject jsonObject = new JSONObject(json);
						// getString throws if "code" is missing, which the outer catch turns into
						// the network-error toast; getInt below reads the same field as a number,
						// so a non-numeric code lands in the inner catch.
						String code = jsonObject.getString("code");
						if (TextUtils.isEmpty(code)) {
							showToast(WeiboSendActivity.this, "请求参数出错,请联系厂商");
						} else {
							try {
								// 2000 is treated as success and closes the screen; 1004 prompts a
								// login and keeps the typed text for another try; any other code
								// shows the generic error toast.
								if (2000 == jsonObject.getInt("code")) {
									showToast(WeiboSendActivity.this, "评论成功");
									finish();
								} else if (1004 == jsonObject.getInt("code")) {
									showToast(WeiboSendActivity.this, "请先登陆");
								
								} else {
									showToast(WeiboSendActivity.this, "请求参数出错,请联系厂商");
									
								}
							} catch (JSONException e) {
								e.printStackTrace();
								showToast(WeiboSendActivity.this, "解析数据异常");
							}
						}
					}
				} catch (Exception e) {
					showToast(WeiboSendActivity.this, "网络访问异常");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Dismissing here as well keeps the dialog from staying on screen after a failed
				// request.
				dissDialog();
				showToast(WeiboSendActivity.this, "网络访问异常");
			}
		});
	}
}
