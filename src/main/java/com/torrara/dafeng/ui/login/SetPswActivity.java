/*
 * Final step of registration (op "0") or password reset (op "1") for the phone number passed in by
 * the previous screen. Registration shows extra sex, birthday and email rows and submits through
 * CNMLManager.doUserRegisterRequest. A Handler maps that call's message codes onto the same
 * RequestCallBack the reset path passes to HttpUtils for RESETPASSWORD_URL. Submit validates the
 * two password fields and the optional email first, and a 2000 code opens SuccessActivity.
 * onDateSet writes the birthday as yyyy-MM-dd, and the birthday field's click listener parses that
 * text back to seed the date picker.
 */
package com.torrara.dafeng.ui.login;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.ui.base.BaseActivity;
import com.torrara.dafeng.util.Utility;
import com.torrara.dafeng.util.constants.Constant;
import com.torrara.dafeng.util.constants.FusionCode;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.Util;
import com.lorvorio.cnml.CNMLManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置密码界面
 *
 */
public class SetPswActivity extends BaseActivity implements
		DatePickerDialog.OnDateSetListener {
	private Button submitBtn;
	private EditText newPasswordET, queryPasswordET;
	private EditText fourBirthdayET, fiveEmailET;
	private TextView titleTextView;
	private ImageView backImageView;
	private Bundle bundle;
	/**
	 * Overwritten in initView by getStringExtra, which yields null when the extra is absent;
	 * op.equals would then throw.
	 */
	private String op = "";
	private String phoneNum = "";
	private LinearLayout pwd_bg, pwd_bg_repeat, birth_bg, mail_bg;

	private LinearLayout threeSexLL, fourBirthdayLL, fiveEmailLL;
	/**
	 * true means the man button, false the woman button; it starts true before any selection and
	 * is sent as "1" or "0".
	 */
	private boolean sexFlag = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setpassword);
		initView();
	}

	/**
	 * 初始化View
	 */
	@Override
	public void initView() {
		super.initView();
		bundle = getIntent().getExtras();
		op = getIntent().getStringExtra("op");
		pwd_bg = (LinearLayout) findViewById(R.id.pwd_bg);
		pwd_bg_repeat = (LinearLayout) findViewById(R.id.pwd_bg_repeat);
		birth_bg = (LinearLayout) findViewById(R.id.birth_bg);
		mail_bg = (LinearLayout) findViewById(R.id.mail_bg);


		threeSexLL = (LinearLayout) findViewById(R.id.three_sex_ll);
		fourBirthdayLL = (LinearLayout) findViewById(R.id.four_birthday_ll);
		fiveEmailLL = (LinearLayout) findViewById(R.id.five_email_ll);
		
		// An op other than "0" or "1" leaves these rows at their layout-defined visibility.
		if(op.equals("0")) {
			threeSexLL.setVisibility(View.VISIBLE);
			fourBirthdayLL.setVisibility(View.VISIBLE);
			fiveEmailLL.setVisibility(View.VISIBLE);
		} else if(op.equals("1")) {
			threeSexLL.setVisibility(View.GONE);
			fourBirthdayLL.setVisibility(View.GONE);
			fiveEmailLL.setVisibility(View.GONE);
		}
		
		phoneNum = getIntent().getStringExtra("phoneNum");
		submitBtn = (Button) findViewById(R.id.setpsw_btn);
		submitBtn.setTypeface(MyApplication.typeface);
		submitBtn.setOnClickListener(clickListener);
		newPasswordET = (EditText) findViewById(R.id.setpsw_newpsw_et);
		queryPasswordET = (EditText) findViewById(R.id.setpsw_querypsw_et);
		backImageView = (ImageView) findViewById(R.id.backImageView);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setTypeface(MyApplication.typeface);
		if (op.equals("0")) {
			titleTextView.setText(R.string.register_str);
		} else if (op.equals("1")) {
			titleTextView.setText(R.string.modify_pwd_title);
		}
		backImageView.setOnClickListener(clickListener);
		
		fourBirthdayET = (EditText) findViewById(R.id.four_birthday_et);
		fiveEmailET = (EditText) findViewById(R.id.five_email_et);
		
		RadioGroup sexRG = (RadioGroup) findViewById(R.id.sex_rg);

		// 输入框获得焦点时背景改变
		newPasswordET.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					pwd_bg.setBackgroundResource(R.drawable.password_p);
				} else {
					pwd_bg.setBackgroundResource(R.drawable.password_default);
				}
			}
		});
		
		queryPasswordET.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					pwd_bg_repeat.setBackgroundResource(R.drawable.password_p);
				} else {
					pwd_bg_repeat.setBackgroundResource(R.drawable.password_default);
				}
			}
		});
		
		fourBirthdayET.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					birth_bg.setBackgroundResource(R.drawable.birth_p);
				} else {
					birth_bg.setBackgroundResource(R.drawable.birth_default);
				}
			}
		});
		
		fiveEmailET.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mail_bg.setBackgroundResource(R.drawable.mail_p);
				} else {
					mail_bg.setBackgroundResource(R.drawable.mail_default);
				}
			}
		});

		sexRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {  
		        @Override
		        public void onCheckedChanged(RadioGroup group, int checkedId) { 
		            // Reads the group's checked id, which equals checkedId here; a button other
		            // than the two listed leaves sexFlag unchanged.
		            switch(group.getCheckedRadioButtonId()){ 
		            case R.id.man_rb: 
		            	sexFlag = true;
		                break; 
		            case R.id.woman_rb: 
		            	sexFlag = false;
		                break; 
		            } 
		        } 
		    });
		
		fourBirthdayET.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Expects the yyyy-MM-dd text onDateSet writes; text in another shape would throw
				// while parsing.
				String temp = fourBirthdayET.getText().toString();
				
				if(!TextUtils.isEmpty(temp)) {

					int year = Integer.parseInt(temp.split("-")[0]);
					// DatePickerDialog months are zero-based, so "1990-05-07" yields year 1990,
					// month 4, day 7.
					int month = Integer.parseInt(temp.split("-")[1]) - 1;
					int day = Integer.parseInt(temp.split("-")[2]);
					new DatePickerDialog(SetPswActivity.this, SetPswActivity.this, year,
							month, day).show();
				} else {
					// With no birthday yet, the picker opens on today's date.
					Calendar calendar = Calendar.getInstance();
	
					int year = calendar.get(Calendar.YEAR);
					int month = calendar.get(Calendar.MONTH);
					int day = calendar.get(Calendar.DAY_OF_MONTH);
					new DatePickerDialog(SetPswActivity.this, SetPswActivity.this, year,
							month, day).show();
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
			int what = v.getId();
			switch (what) {
			case R.id.backImageView:
				finish();
				break;
			case R.id.setpsw_btn:
				String password = queryPasswordET.getText().toString();
				String newpassword = newPasswordET.getText().toString();

				// Both fields must be non-empty and equal before anything is sent, so the value
				// getHttppData reads from newPasswordET matches the confirmation.
				if (TextUtils.isEmpty(password)) {
					showToast(SetPswActivity.this, "密码不能为空");
					return;
				}
				if (TextUtils.isEmpty(newpassword)) {
					showToast(SetPswActivity.this, "确认密码不能为空");
					return;
				}
				if (!newpassword.equals(password)) {
					showToast(SetPswActivity.this, "两次输入的密码不一致");
					return;
				}
				
				// Email is optional and only its format is checked, via Util.checkEmail; in reset
				// mode its row is hidden and the field is normally empty.
				String email = fiveEmailET.getText().toString();
				if (!TextUtils.isEmpty(email)) {
					if (!Util.checkEmail(email)) {
						showToast(SetPswActivity.this,
								getString(R.string.toast_check_email_format));
						return;
					}
				}

				// The dialog shown here is closed by whichever callback method finally runs.
				showDialog();
				getHttppData();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * matches() must consume the whole string, so the value has to start with a letter and end
	 * with a digit, or the reverse. "a1b2" and "1ab" match, while "ab1c" does not because it
	 * starts and ends with letters.
	 */
	public Boolean check(String pwd) {
		String reg = "[A-Za-z].*[0-9]|[0-9].*[A-Za-z]";
		return pwd.matches(reg);
	}

	public void getHttppData() {

		// Built first so the registration Handler and the HttpUtils reset path report through the
		// same success and failure handling.
		final RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissDialog();
				String json = responseInfo.result;
				try {
					if (TextUtils.isEmpty(json)) {
						showToast(SetPswActivity.this, "请求参数出错,请联系厂商");
					} else {
						JSONObject jsonObject = new JSONObject(json);
						String code = jsonObject.getString("code");
						if (TextUtils.isEmpty(code)) {
							showToast(SetPswActivity.this, "请求参数出错,请联系厂商");
						} else {
							// Success passes phoneNum and op on to SuccessActivity and removes
							// this screen. Code 1004 is worded by mode, 1005 means a server error,
							// and every other code gets the generic parameter error.
							if (code.equals("2000")) {
								Bundle bundle = new Bundle();
								bundle.putString("phoneNum", phoneNum);
								bundle.putString("op", op);
								openActivity(SuccessActivity.class, bundle);
								finish();
							} else if (code.equals("1004")) {
								if ("0".equals(op)) {
									showToast(SetPswActivity.this, "帐户已被注册");
								} else {
									showToast(SetPswActivity.this, "密码重置失败");
								}
							} else if (code.equals("1005")) {
								showToast(SetPswActivity.this, "服务器出错");
							} else {
								showToast(SetPswActivity.this, "请求参数出错,请联系厂商");
							}
						}
					}
				} catch (Exception e) {
					// A body that is not JSON, or has no "code" key, ends here with the
					// network-error toast.
					showToast(SetPswActivity.this, "网络访问异常");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dissDialog();
				showToast(SetPswActivity.this, "网络访问异常");
			}
		};

		// dn and pwd make up the form body posted for a reset via Utility.jsonToParams.
		JSONObject params = new JSONObject();
		try {
			params.put("dn", phoneNum);
			params.put("pwd", newPasswordET.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if ("0".equals(op)) {
			try {
				params.put("cityNo", FusionCode.CITYNO);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Registration time is formatted as "yyyy-MM-dd HH:mm:ss" in the device's default time
			// zone.
			Date currentTime = new Date();

			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String dateString = formatter.format(currentTime);

			// Sex goes as "1" or "0" from sexFlag; birthday and email go as typed and may be
			// empty.
			CNMLManager.getInstance().doUserRegisterRequest(phoneNum, newPasswordET.getText().toString(),
					sexFlag ? "1" : "0", fourBirthdayET.getText().toString(),
					fiveEmailET.getText().toString(),
					dateString, new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							// 300 carries the response JSON string in msg.obj, while 500 and 520
							// carry an error whose toString is handed to onFailure; other what
							// values are ignored.
							switch (msg.what) {
							case 300:
								// 服务交互成功
								callBack.onSuccess(new ResponseInfo<String>(null,(String) msg.obj, false));
								break;
							case 500:
							case 520:
								// 服务交互失败
								callBack.onFailure( null,msg.obj.toString());
								break;
							default:
								break;
							}
						}
					});
		} else {
			HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
			// Unlike RegisActivity, which puts the JSON in the URL, the reset sends the parameters
			// as a POST body.
			httpUtils.send(null, HttpRequest.HttpMethod.POST, Constant.RESETPASSWORD_URL, Utility.jsonToParams(params), callBack);
		}
	}

	/**
	 * Zero-pads month and day so the text stays parseable by the birthday click listener. Year
	 * 1990, monthOfYear 4, dayOfMonth 7 becomes "1990-05-07", with the month shifted from
	 * zero-based to one-based.
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		
		String day = String.valueOf(dayOfMonth);
		
		int month = monthOfYear + 1;
		
		String month_str = String.valueOf(month);
		
		if(dayOfMonth < 10) {
			day = "0" + day;
		}
		
		if(month < 10) {
			month_str = "0" + month_str;
		}
		
		String temp = String.valueOf(year) + "-" + month_str + "-" + day;
		
		fourBirthdayET.setText(temp);
		
	}

}
