/*
 * Lets the user enter the verification code for the phone number passed in the launching intent,
 * showing a seconds countdown while waiting. initView reads the "op" and "phoneNum" extras, fills
 * the views and starts the countdown by posting updateThread, which reposts itself every second
 * until the count runs out. On submit, getHttppData sends the phone number and code to the
 * validation URL and handles the reply in its callback. A "2000" reply opens SetPswActivity with
 * the same phone number and op and closes this screen; other replies only show a toast.
 */
package com.torrara.dafeng.ui.login;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.ui.base.BaseActivity;
import com.torrara.dafeng.util.Utility;
import com.torrara.dafeng.util.constants.Constant;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class CodeActivity extends BaseActivity {
    /**
     * Seconds left in the countdown; initView sets it to 60 before the first run of updateThread,
     * which then lowers it by one per run.
     */
    private int count = -2;
    private ImageView backImageView;
    private TextView titleTextView;
    private Bundle bundle;
    private Button codeSumbitBtn;
    private TextView phoneTV;
    private TextView countTV;
    /**
     * Both are read from the intent extras in initView; "op" picks the title and is passed on to
     * SetPswActivity unchanged.
     */
    private String op = "";
    private String phoneNum = "";
    /**
     * Shared by the back image and the submit button, told apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int what = v.getId();
            switch (what) {
                case R.id.backImageView:
                    finish();
                    break;
                case R.id.regis_codesubim_btn:
                    // The input is trimmed, so a code of only spaces counts as empty and no
                    // request is sent.
                    String code = codeET.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        showToast(CodeActivity.this, "请输入验证码");
                        return;
                    }
                    // The dialog opened here is closed by dissDialog in both the success and the
                    // failure callback.
                    showDialog();
                    getHttppData();
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Created while the activity is constructed on the main thread, so updateThread runs on the UI
     * thread and may update countTV.
     */
    Handler handler = new Handler();
    /**
     * Each run with count >= 0 shows the count in blue followed by count_down_prompt, lowers count
     * and reposts itself after 1000 ms. Starting at 60 it shows 60, 59, ... 0 (61 runs); the next
     * run finds -1 and shows code_error_str instead.
     */
    Runnable updateThread = new Runnable() {

        @Override
        public void run() {
            if (count >= 0) {
                SpannableString ss2 = new SpannableString(String.valueOf(count));
                // The span covers the whole digit string, so only the number is blue and the
                // appended prompt keeps the default color.
                ss2.setSpan(new ForegroundColorSpan(Color.rgb(62, 146, 233)), 0, ss2.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableStringBuilder ssb2 = new SpannableStringBuilder();
                ssb2.append(ss2).append(getString(R.string.count_down_prompt));
                countTV.setText(ssb2);
                count--;
                handler.postDelayed(updateThread, 1000);
            } else {
                countTV.setText(R.string.code_error_str);
                // The else branch does not repost, so the chain ends here; removeCallbacks also
                // drops any post still queued.
                handler.removeCallbacks(updateThread);
            }
        }
    };
    private EditText codeET;
    private ImageView codeIV;
    private LinearLayout user_bg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regis_code);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        // The caller must supply a "op" extra, because op.equals below is called on the value read
        // here.
        bundle = getIntent().getExtras();
        op = bundle.getString("op");
        phoneNum = bundle.getString("phoneNum");
        codeSumbitBtn = (Button) findViewById(R.id.regis_codesubim_btn);
        codeSumbitBtn.setTypeface(MyApplication.typeface);
        codeSumbitBtn.setOnClickListener(clickListener);

        phoneTV = (TextView) findViewById(R.id.code_phone_tv);
        phoneTV.setTypeface(MyApplication.typeface);

        countTV = (TextView) findViewById(R.id.code_count_tv);
        countTV.setTypeface(MyApplication.typeface);

        user_bg = (LinearLayout) findViewById(R.id.user_bg);
        codeET = (EditText) findViewById(R.id.code_et);
        codeIV = (ImageView) findViewById(R.id.code_et_iv);
        codeET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    user_bg.setBackgroundResource(R.drawable.username_p);
                } else {
                    user_bg.setBackgroundResource(R.drawable.username_default);
                }
            }
        });
        backImageView = (ImageView) findViewById(R.id.backImageView);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        // "0" sets the register title and "1" the modify-password title; any other value keeps the
        // title from the layout.
        if (op.equals("0")) {
            titleTextView.setText(R.string.register_str);
        } else if (op.equals("1")) {
            // 忘记密码
            titleTextView.setText(R.string.modify_pwd_title);
        }
        backImageView.setOnClickListener(clickListener);

        phoneTV.setText(phoneNum);

        // The first run is posted without delay, so 60 appears at once and each later value one
        // second apart.
        count = 60;

        handler.post(updateThread);

    }

    /**
     * 校验验证码
     */
    public void getHttppData() {
        JSONObject params = new JSONObject();
        try {
            params.put("dn", phoneNum);
            params.put("code", codeET.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
        // The JSON from jsonToStr is appended to the URL, so the phone number and code travel in
        // the URL and the POST carries no separate parameters.
        httpUtils.send(null, HttpRequest.HttpMethod.POST, Constant.VALIDATECODE_URL + Utility.jsonToStr(params),
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dissDialog();
                        String json = responseInfo.result;
                        try {
                            if (TextUtils.isEmpty(json)) {
                                showToast(CodeActivity.this, "请求参数出错,请联系厂商");
                                return;
                            }
                            JSONObject jo = new JSONObject(json);
                            // getString throws when "code" is absent; the catch below then shows
                            // the network-error toast.
                            String code = jo.getString("code");
                            if (TextUtils.isEmpty(code)) {
                                showToast(CodeActivity.this, "请求参数出错,请联系厂商");
                                return;
                            }
                            // On "2000" the phone number and op go on to SetPswActivity, and
                            // finish removes this screen so Back does not return to it.
                            if (code.equals("2000")) {

                                Bundle bundle = new Bundle();
                                bundle.putString("phoneNum", phoneNum);
                                bundle.putString("op", op);
                                openActivity(SetPswActivity.class, bundle);
                                finish();

                            } else if (code.equals("1003")) {
                                showToast(CodeActivity.this, "验证码已过期,请重新获取");
                            } else if (code.equals("1004")) {
                                showToast(CodeActivity.this, "验证码错误");
                            } else {
                                showToast(CodeActivity.this, "请求参数出错,请联系厂商");
                            }
                        } catch (Exception e) {
                            showToast(CodeActivity.this, "网络访问异常");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Transport failures close the dialog and show the network-error toast,
                        // the same text as a reply that cannot be parsed.
                        dissDialog();
                        showToast(CodeActivity.this, "网络访问异常");
                    }
                });
    }
}
