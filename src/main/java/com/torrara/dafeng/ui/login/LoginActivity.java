/*
 * Signs the user in with a name and password and remembers them in preferences under
 * Constant.NODE. initView reads the "remember" flag and, when it is set, fills both fields from
 * the stored "phoneNumber" and "password". The login button checks that both fields are filled,
 * shows a dialog and calls getHttppData, which posts the credentials and handles the reply. On a
 * "2000" reply it saves the credentials, sets the login fields in Constant, returns result 100 and
 * closes. The register and forgot-password links both open RegisActivity, told apart by the
 * "flage" extra.
 */
package com.torrara.dafeng.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.torrara.dafeng.ui.base.BaseActivity;
import com.torrara.dafeng.util.PreferenceUtil;
import com.torrara.dafeng.util.Utility;
import com.torrara.dafeng.util.constants.Constant;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvorio.cnml.CNMLManager;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    private ImageView backImageView;
    private TextView titleTextView;
    private Button loginBtn;
    private TextView regisBtn;
    private EditText usernameET, passwordET;
    private CheckBox mRememberPswCB;
    private LinearLayout user_bg, pwd_bg;
    private ImageView usernameIV, passwordIV;
    private TextView fogetPswTV;
    private TextView regisTV;
    /**
     * Saves the "remember" flag on every toggle, whether or not a login follows, so the next
     * launch of this screen reads the latest choice.
     */
    private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            PreferenceUtil.saveValue(LoginActivity.this, Constant.NODE, "remember", isChecked);
        }
    };
    /**
     * A fresh Bundle is built on each click; only the register and forgot-password branches fill
     * and use it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int what = v.getId();
            Bundle bundle = new Bundle();
            switch (what) {
                case R.id.backImageView: // 返回
                    finish();
                    break;
                case R.id.login_regis_tv: // 注册
                    // "0" marks the register path; the forgot-password branch below opens the same
                    // activity with "1".
                    bundle.putString("flage", "0");
                    openActivity(RegisActivity.class, bundle);
                    break;
                case R.id.login_btn:
                    // Neither field is trimmed, so text of only spaces passes the empty checks and
                    // is sent as typed.
                    String userName = usernameET.getText().toString();
                    String password = passwordET.getText().toString();
                    if (TextUtils.isEmpty(userName)) {
                        showToast(LoginActivity.this,
                                getString(R.string.input_username_str));
                        return;
                    }
                    if (TextUtils.isEmpty(password)) {
                        showToast(LoginActivity.this,
                                getString(R.string.input_userpwd_str));
                        return;
                    }
                    // The dialog shown here is closed by dissDialog in both the success and the
                    // failure callback.
                    showDialog();
                    getHttppData();
                    break;
                case R.id.login_fogetpsw_tv: // 忘记密码
                    bundle.putString("flage", "1");
                    openActivity(RegisActivity.class, bundle);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        // Defaults to false, so on first launch the fields stay empty and the box unchecked.
        boolean isRemember = PreferenceUtil.getValue(this, Constant.NODE, "remember", false);
        regisBtn = (TextView) findViewById(R.id.login_regis_tv);
        regisBtn.setTypeface(MyApplication.typeface);
        regisBtn.setOnClickListener(clickListener);
        backImageView = (ImageView) findViewById(R.id.backImageView);
        backImageView.setOnClickListener(clickListener);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setTypeface(MyApplication.typeface);
        titleTextView.setText(R.string.login_str);

        loginBtn = (Button) findViewById(R.id.login_btn);
        loginBtn.setTypeface(MyApplication.typeface);
        loginBtn.setOnClickListener(clickListener);

        user_bg = (LinearLayout) findViewById(R.id.user_bg);
        pwd_bg = (LinearLayout) findViewById(R.id.pwd_bg);
        usernameET = (EditText) findViewById(R.id.login_username_et);
        passwordET = (EditText) findViewById(R.id.login_password_et);
        usernameIV = (ImageView) findViewById(R.id.login_username_iv);
        passwordIV = (ImageView) findViewById(R.id.login_password_iv);

        fogetPswTV = (TextView) findViewById(R.id.login_fogetpsw_tv);
        fogetPswTV.setTypeface(MyApplication.typeface);
        fogetPswTV.setOnClickListener(clickListener);

        mRememberPswCB = (CheckBox) findViewById(R.id.login_remember_checkbox);
        // Only prefilled when remembering; the stored password may be an empty string if the box
        // was unchecked at the last successful login.
        if (isRemember) {
            String userName_str = PreferenceUtil.getValue(this, Constant.NODE, "phoneNumber", "");
            String password = PreferenceUtil.getValue(this, Constant.NODE, "password", "");
            usernameET.setText(userName_str);
            passwordET.setText(password);
        }
        // The box is checked before the listener is attached, so restoring the stored state does
        // not write the same value back.
        mRememberPswCB.setChecked(isRemember);
        mRememberPswCB.setOnCheckedChangeListener(changeListener);
        usernameET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    user_bg.setBackgroundResource(R.drawable.username_p);
                } else {
                    user_bg.setBackgroundResource(R.drawable.username_default);
                }
            }
        });

        passwordET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    pwd_bg.setBackgroundResource(R.drawable.password_p);
                } else {
                    pwd_bg.setBackgroundResource(R.drawable.password_default);
                }
            }
        });
    }

    /**
     * 提交登录请求
     *
     */
    public void getHttppData() {

        // The keys "loginname" and "pwd" carry the raw field text; jsonToParams turns them into
        // the request parameters of the POST to LOGIN_URL.
        JSONObject params = new JSONObject();
        try {
            params.put("loginname", usernameET.getText().toString());
            params.put("pwd", passwordET.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
        httpUtils.send(null, HttpRequest.HttpMethod.POST, Constant.LOGIN_URL, Utility.jsonToParams(params),
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dissDialog();
                        String json = responseInfo.result;
                        try {
                            if (TextUtils.isEmpty(json)) {
                                showToast(LoginActivity.this,
                                        getString(R.string.toast_parameter_error));
                                return;
                            }
                            JSONObject jo = new JSONObject(json);
                            // getString throws when "code" is absent; the catch below shows the
                            // network-failed toast.
                            String code = jo.getString("code");
                            if (TextUtils.isEmpty(code)) {
                                showToast(LoginActivity.this,
                                        getString(R.string.toast_parameter_error));
                                return;
                            }
                            if (code.equals("2000")) {
                                // The phone number is saved on every successful login, whatever
                                // the box state, while the password is saved only when the box is
                                // checked.
                                PreferenceUtil.saveValue(LoginActivity.this, Constant.NODE,
                                        "phoneNumber", usernameET.getText().toString());
                                // 只在勾选“记住密码”时保存密码，否则清掉以前保存的
                                PreferenceUtil.saveValue(LoginActivity.this, Constant.NODE, "password",
                                        mRememberPswCB.isChecked() ? passwordET.getText().toString() : "");
                                showToast(LoginActivity.this,
                                        getString(R.string.toast_login_succee));
                                // These are static fields, so the login state and credentials stay
                                // set for the rest of the process after this screen closes.
                                Constant.ISLOGIN = true;
                                Constant.USERNAME = usernameET.getText().toString();
                                Constant.PASSWORS = passwordET.getText().toString();
                                // The result code is set before finish so that 100 is delivered to
                                // a caller that started this screen for a result.
                                LoginActivity.this.setResult(100);
                                finish();
                                // finish only schedules the close, so this call still runs and
                                // passes the logged-in name to CNMLManager.
                                CNMLManager.getInstance().setUserName(Constant.USERNAME);

                            } else if (code.equals("1004")) {
                                showToast(LoginActivity.this,
                                        getString(R.string.toast_username_pwd_error));
                            } else {
                                showToast(LoginActivity.this,
                                        getString(R.string.toast_parameter_error));
                            }
                        } catch (Exception e) {
                            showToast(LoginActivity.this,
                                    getString(R.string.toast_net_failed));
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Transport failures close the dialog and show the same network-failed
                        // toast as a reply that cannot be parsed.
                        dissDialog();
                        showToast(LoginActivity.this,
                                getString(R.string.toast_net_failed));
                    }
                });
    }

}
