/*
 * Collects a phone number for registration or password reset and asks the server to send a
 * verification code. The extra "flage" picks the title ("0" for register, "1" for modify password)
 * and is also sent to the server as "op". Tapping the code button checks the number's length and
 * the terms checkbox, shows a progress dialog and calls getHttppData. Depending on the returned
 * code, getHttppData either opens CodeActivity with the phone number and op or shows a toast.
 * Tapping the terms text opens ServiceActivity through the activity's own onClick.
 */
package com.torrara.dafeng.ui.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.ui.ServiceActivity;
import com.torrara.dafeng.ui.base.BaseActivity;
import com.torrara.dafeng.util.Utility;
import com.torrara.dafeng.util.constants.Constant;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

/**
 * 注册界面
 * 
 */
public class RegisActivity extends BaseActivity implements View.OnClickListener {

	private CheckBox mCheckBox;
	private EditText phoneET;
	private Button getCodeBtn;
	private TextView titleTextView, txtServer;
	private ImageView backImageView, phoneIV;
	private Bundle bundle;
	private Context context;
	private String flage;
	private static final String TAG = RegisActivity.class.getName();
	private LinearLayout user_bg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regis);
		context = this;

		initView();
	}

	/**
	 * 初始化控件
	 */
	@Override
	public void initView() {
		super.initView();

		bundle = getIntent().getExtras();
		// getExtras returns null when the intent carries no extras, and flage.equals below throws
		// if "flage" is absent, so callers must always supply it.
		flage = bundle.getString("flage");
		backImageView = (ImageView) findViewById(R.id.backImageView);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setTypeface(MyApplication.typeface);
		if (flage.equals("0")) {
			titleTextView.setText(R.string.register_str);
		} else if (flage.equals("1")) {
			titleTextView.setText(R.string.modify_pwd_title);
		}
		backImageView.setOnClickListener(clickListener);
		getCodeBtn = (Button) findViewById(R.id.regis_getCode_btn);
		getCodeBtn.setTypeface(MyApplication.typeface);
		getCodeBtn.setOnClickListener(clickListener);
		phoneET = (EditText) findViewById(R.id.regis_phone_et);
		phoneIV = (ImageView) findViewById(R.id.regis_phone_iv);
		mCheckBox = (CheckBox) findViewById(R.id.regis_checkbox);
		mCheckBox.setOnCheckedChangeListener(changeListener);
		txtServer = (TextView) findViewById(R.id.id_server);
		txtServer.setTypeface(MyApplication.typeface);

		user_bg = (LinearLayout) findViewById(R.id.user_bg);
		phoneET.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					user_bg.setBackgroundResource(R.drawable.username_p);
				} else {
					user_bg.setBackgroundResource(R.drawable.username_default);
				}
			}
		});

		// 服务条款同意
		String[] strArray = getString(R.string.agree_content).split("#");

		// agree_content must hold at least four '#'-separated parts or indexing throws; "A#B#C#D"
		// renders as "A B C D" with B and D in blue (62, 146, 233).
		SpannableString ss2 = new SpannableString(strArray[1]);
		ss2.setSpan(new ForegroundColorSpan(Color.rgb(62, 146, 233)), 0,
				ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableString ss4 = new SpannableString(strArray[3]);
		ss4.setSpan(new ForegroundColorSpan(Color.rgb(62, 146, 233)), 0,
				ss4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableStringBuilder temp = new SpannableStringBuilder();
		temp.append(strArray[0]).append(" ").append(ss2).append(" ")
				.append(strArray[2]).append(" ").append(ss4);

		txtServer.setText(temp);
		// The terms text is routed to the activity's onClick, not to clickListener, so its case
		// lives there.
		txtServer.setOnClickListener(this);

		// 输入框获得焦点时图标改变
		phoneET.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			// The icon beside the field switches between focused and unfocused images together
			// with the row background.
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					user_bg.setBackgroundResource(R.drawable.username_p);
					phoneIV.setImageResource(R.drawable.login_et_focus);
				} else {
					user_bg.setBackgroundResource(R.drawable.username_default);
					phoneIV.setImageResource(R.drawable.login_et_unfocus);
				}
			}
		});
	}

	/**
	 * 按钮单击事件监听
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Handles the back arrow and the get-code button; other views reach the default branch
			// and do nothing.
			int what = v.getId();
			switch (what) {
			case R.id.backImageView:
				finish();
				break;
			case R.id.regis_getCode_btn:

				String phone = phoneET.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					showToast(context, "请输入手机号码");
				} else {
					// Only the character count is checked, so any 11-character input passes; an
					// empty or wrong-length value gets the same toast.
					if (phone.length() != 11) {
						showToast(context, "请输入手机号码");
					} else {
            if (!mCheckBox.isChecked()) {
              showToast(RegisActivity.this, "请阅读注册条款");
            } else {
              // The dialog is shown before the request; both onSuccess and onFailure close it with
              // dissDialog.
              showDialog();
              // Flags "0" and "1" send the same request, and the server tells them apart by the
              // "op" field.
              if (flage.equals("0")) {
                getHttppData();
              }
              if (flage.equals("1")) {
                getHttppData();
              }
            }
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds a JSON object with the phone ("dn") and mode ("op"), appends the string
	 * Utility.jsonToStr makes from it to GETCODE_URL, and POSTs with no body params; the callback
	 * runs the response-code branching.
	 */
	public void getHttppData() {
		JSONObject params = new JSONObject();
		try {

			params.put("dn", phoneET.getText().toString());
			params.put("op", flage);

		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		String url = Constant.GETCODE_URL + Utility.jsonToStr(params);
		httpUtils.send(null, HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissDialog();
				String json = responseInfo.result;
				try {
					if (TextUtils.isEmpty(json)) {
						showToast(RegisActivity.this, "请求参数出错,请联系厂商");
					} else {
						JSONObject jsonObject = new JSONObject(json);
						// getString throws when "code" is missing; the catch below turns that into
						// the network-error toast.
						String code = jsonObject.getString("code");
						if (TextUtils.isEmpty(code)) {
							showToast(RegisActivity.this, "请求参数出错,请联系厂商");
						} else {
							// Codes 1008 and 2000 both open CodeActivity with phoneNum and op.
							// Only 2000 also finishes this screen, while 1008 keeps it on the back
							// stack and shows a toast. Codes not listed here produce no message
							// after the dialog closes.
							if (code.equals("1008")) {
								Bundle bundle = new Bundle();
								bundle.putString("phoneNum", phoneET.getText().toString());
								bundle.putString("op", flage);
								openActivity(CodeActivity.class, bundle);

								showToast(RegisActivity.this, "短信通道未开通，默认验证码：111111");
							} else if (code.equals("1003")) {
								showToast(RegisActivity.this, "请一分钟后再获取验证码短信");
							} else if (code.equals("1004")) {
								showToast(RegisActivity.this, "该手机号已注册，请直接登陆。");
							} else if (code.equals("1006")) {
								showToast(RegisActivity.this, "该手机号未注册");
							} else if (code.equals("2000")) {
								Bundle bundle = new Bundle();
								bundle.putString("phoneNum", phoneET.getText().toString());
								bundle.putString("op", flage);
								openActivity(CodeActivity.class, bundle);
								finish();
							}
						}
					}
				} catch (Exception e) {
					// Any JSON parse failure shows the same text as a transport failure.
					showToast(RegisActivity.this, "网络访问异常");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dissDialog();
				showToast(RegisActivity.this, "网络访问异常");
			}
		});
	}

	// 选择框，注册条款
	private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		}
	};

	/**
	 * 按钮单击事件监听
	 */
	@Override
	public void onClick(View v) {

		// Only the terms text is handled here; the buttons use clickListener instead.
		switch (v.getId()) {
		case R.id.id_server:
			// 服务条款
			Intent mIntent = new Intent(this, ServiceActivity.class);
			startActivity(mIntent);

			break;
		default:
			break;
		}
	}

}
