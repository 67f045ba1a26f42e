/*
 * Splash screen that plays a two-stage image animation while it starts the CNML manager and
 * requests advertisement data, then sends the user on to the next screen. The alpha animation on
 * images two and four chains into a scale animation on images one and three, and the end of that
 * animation calls enterNextActivity. That method compares the stored version name with the
 * installed one. When there is no stored name or it differs, a user-behaviour report goes through
 * installHandler and the guide opens. Otherwise AdvActivity opens if advertisement fields were
 * filled, or MainActivity if they were not. JPush is told about each resume and pause.
 */
package com.torrara.dafeng.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.R;
import com.torrara.dafeng.controller.JsonController;
import com.torrara.dafeng.entity.jsonentity.AdvEntity;
import com.torrara.dafeng.ui.base.BaseActivity;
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

import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {
    protected Animation animation;
    private ImageView one_ImageView;
    private ImageView two_ImageView;
    private ImageView three_ImageView;
    private ImageView four_ImageView;
    /**
     * Filled by the advertisement callback; enterAdvActivity chooses its type from which of these
     * image fields are non-empty.
     */
    private String hrefString;
    private String imageString;
    private String cnmlHrefUrl;
    private String cnmlImageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        one_ImageView = (ImageView) findViewById(R.id.one_ImageView);
        two_ImageView = (ImageView) findViewById(R.id.two_ImageView);
        three_ImageView = (ImageView) findViewById(R.id.three_ImageView);
        four_ImageView = (ImageView) findViewById(R.id.four_ImageView);
        startAnimal();
        FusionCode.IS_SHOW = true;
        CNMLManager.getInstance().initCNML(this, FusionCode.CITYNO, Constant.USERNAME);
        // The request runs while the animations play, so imageString is set only if the response
        // arrives before the scale animation ends; a later response does not change where the user
        // is sent.
        getAdvRequest();
    }

    private void startAnimal() {
        animation = AnimationUtils.loadAnimation(this, R.anim.my_alpha_action);
        // Declared final so the alpha listener below can start it when the fade ends.
        final Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.my_scale_action);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Each pair of images is made visible only when its own animation starts, so two
                // and four appear with the fade and one and three with the scale.
                two_ImageView.setVisibility(View.VISIBLE);
                four_ImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // One scale animation drives both images; its listener, not the views, triggers
                // the move to the next screen.
                one_ImageView.startAnimation(scaleAnimation);
                three_ImageView.startAnimation(scaleAnimation);
            }
        });
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                one_ImageView.setVisibility(View.VISIBLE);
                three_ImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                enterNextActivity();
            }
        });
        two_ImageView.startAnimation(animation);
        four_ImageView.startAnimation(animation);
    }

    private void enterNextActivity() {
        // Reads the version and preferences on a new thread; installHandler was created with the
        // activity on the main thread, so the behaviour report it triggers runs there.
        new Thread() {
            @Override
            public void run() {
                String nowVersionName = Utility.getVersionName(WelcomeActivity.this);
                String oldVersionName = PreferenceUtil.getValue(WelcomeActivity.this, Constant.NODE, "VersionName", "");
                // An empty stored name (first run) and a name that differs from the current
                // version (an update) both take the first-install branch; e.g. stored "1.0" with
                // current "1.1" opens the guide.
                if (!TextUtils.isEmpty(oldVersionName) && oldVersionName.equals(nowVersionName)) {
                    // Only when neither the advertisement image nor the CNML image is set does the
                    // splash go straight to the main screen.
                    if (TextUtils.isEmpty(imageString) && TextUtils.isEmpty(cnmlImageUrl)) {
                        openActivity(MainActivity.class);
                        finish();
                    } else {
                        enterAdvActivity();
                        finish();
                    }
                    //首次安装该版本
                } else {
                    // 用户行为数据，首次安装
                    installHandler.sendEmptyMessage(0);
                    openActivity(GuideActivity.class);
                    finish();
                }
            }
        }.start();

    }


    public void getHttppData() {
        JSONObject params = new JSONObject();
        try {
            params.put("cityNo", FusionCode.CITYNO);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
        // Here the parameters are serialized into the URL by jsonToStr; the raw body goes to
        // JsonController, and failures are ignored.
        httpUtils.send(null, HttpRequest.HttpMethod.POST, Constant.GETMENU_URL + Utility.jsonToStr(params), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JsonController.getInstance().getTableInfo(WelcomeActivity.this, responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    private void getAdvRequest() {
        JSONObject params = new JSONObject();
        try {
            params.put("cityNo", FusionCode.CITYNO);
            params.put("type", 1);
            params.put("os", "02");
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
        httpUtils.send(null, HttpRequest.HttpMethod.POST, Constant.ADV_URL + Utility.jsonToStr(params), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // getAdvInfo returns a plain Object; only an AdvEntity is used, and any other
                // result leaves the fields empty.
                Object object = JsonController.getInstance().getAdvInfo(WelcomeActivity.this, responseInfo.result);
                if (object instanceof AdvEntity) {
                    AdvEntity advEntity = (AdvEntity) object;
                    // Each entry overwrites both fields, so after the loop they hold the last
                    // entry's values; an empty list leaves them unchanged.
                    for (int i = 0; i < advEntity.getObj().getList().size(); i++) {
                        imageString = Constant.BIG_URL + advEntity.getObj().getList().get(i).getImage();
                        hrefString = advEntity.getObj().getList().get(i).getLinkaddr();

                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    //进入广告页
    private void enterAdvActivity() {
        Intent intent = new Intent(this, AdvActivity.class);
        // type tells AdvActivity which extras to expect: 0 for both sets, 2 for the advertisement
        // only, 1 for CNML only; enterNextActivity calls this method only when at least one image
        // is set.
        int type = 0;
        //内容都不为空
        if (!TextUtils.isEmpty(imageString) && !TextUtils.isEmpty(cnmlImageUrl)) {
            type = 0;
            intent.putExtra("cnmlImgUrl", cnmlImageUrl);
            intent.putExtra("cnmlHrefUrl", cnmlHrefUrl);
            intent.putExtra("imgUrl", imageString);
            intent.putExtra("hrefUrl", hrefString);
            //广告不为空，监测活动为空
        } else if (!TextUtils.isEmpty(imageString)) {
            intent.putExtra("imgUrl", imageString);
            intent.putExtra("hrefUrl", hrefString);
            type = 2;
            //监测活动不空，广告为空
        } else if (!TextUtils.isEmpty(cnmlImageUrl)) {
            intent.putExtra("cnmlImgUrl", cnmlImageUrl);
            intent.putExtra("cnmlHrefUrl", cnmlHrefUrl);
            type = 1;
        }
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    /**
     * Bound to the main thread's looper because the activity is built there; the message content
     * is ignored, and any message triggers the behaviour report.
     */
    private Handler installHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CNMLManager.getInstance().doUserBehaviorRequest(CNMLManager.getInstance().getOperateType(WelcomeActivity.this)[13],
                    "4", Constant.USERNAME, null);

        }
    };
}
