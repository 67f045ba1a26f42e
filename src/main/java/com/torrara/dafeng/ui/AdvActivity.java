/*
 * Launch ad screen: reads two image/link pairs and a display type from the starting Intent, shows
 * an ad, then opens MainActivity and finishes itself after a delay. Type 0 shows the cnml ad
 * first, swaps to the plain ad after 5 seconds through displayHandler, and leaves after 10 seconds
 * through jumpHandler. Other types show a single ad and leave after 5 seconds. The back key is
 * consumed, so the screen cannot be skipped, and JPush is told of each resume and pause.
 */
package com.torrara.dafeng.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.ui.base.BaseActivity;
import com.torrara.dafeng.util.Utility;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * app启动广告页
 */
public class AdvActivity extends BaseActivity {
    private String imgUrl, hrefUrl;//大风无衔接广告图片链接地址
    private String cnmlImgUrl, cnmlHrefUrl;//大风有衔接广告图片链接地址
    /**
     * 0 means two ads in turn, 1 only the cnml ad, 2 only the plain ad; any other value shows no
     * image but still leaves after 5 seconds.
     */
    private int type = 0;//广告显示方式

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adv);
        initView();
        // type is read from the Intent inside initView, so this check sees the passed value, not
        // the default.
        if (type == 0) {
            jumpHandler.sendEmptyMessageDelayed(0, 10 * 1000);
        } else {
            jumpHandler.sendEmptyMessageDelayed(0, 5 * 1000);
        }
    }

    @Override
    public void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("imgUrl")) {
            imgUrl = bundle.getString("imgUrl");
        }
        if (bundle.containsKey("hrefUrl")) {
            hrefUrl = bundle.getString("hrefUrl");
        }

        if (bundle.containsKey("cnmlImgUrl")) {
            cnmlImgUrl = bundle.getString("cnmlImgUrl");
        }
        if (bundle.containsKey("cnmlHrefUrl")) {
            cnmlHrefUrl = bundle.getString("cnmlHrefUrl");
        }
        if (bundle.containsKey("type")) {
            type = bundle.getInt("type");
        }
        if (type == 0) {//先显示cnml广告图,5秒后换成adv广告图
            displayImage((ImageView) findViewById(R.id.img_adv), cnmlImgUrl, cnmlHrefUrl);
            displayHandler.sendEmptyMessageDelayed(0, 5 * 1000);
        } else if (type == 1) {//显示cnml广告图
            displayImage((ImageView) findViewById(R.id.img_adv), cnmlImgUrl, cnmlHrefUrl);
        } else if (type == 2) {//显示adv广告图
            displayImage((ImageView) findViewById(R.id.img_adv), imgUrl, hrefUrl);
        }
    }

    private void displayImage(ImageView imageView, String imgUrl, final String hrefUrl) {
        BitmapDisplayConfig config = new BitmapDisplayConfig();
        // A null loading drawable means the view shows no placeholder while the image downloads.
        config.setLoadingDrawable(null);
        MyApplication.getInstance().getBitmapUtils().display(imageView, imgUrl, config);
        // With an empty link no listener is attached here, so tapping opens no browser.
        if (!TextUtils.isEmpty(hrefUrl)) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.startBrowser(AdvActivity.this, hrefUrl);
                }
            });
        }
    }

    /**
     * 启动MainActivity界面
     */
    private void enterMainActivity() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    openActivity(MainActivity.class);
                    finish();
                }
            }).start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Created during field initialisation on the main thread, so its messages run on the main
     * thread, where touching the ImageView is allowed.
     */
    private Handler displayHandler = new Handler() {// 定时
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Uses the fields, i.e. the plain ad pair, not the cnml pair shown first.
            displayImage((ImageView) findViewById(R.id.img_adv), imgUrl, hrefUrl);
        }
    };
    private Handler jumpHandler = new Handler() {// 定时
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            enterMainActivity();
        }
    };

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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed; other keys return false without calling super, so this Activity does
        // not handle them.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return false;
    }
}
