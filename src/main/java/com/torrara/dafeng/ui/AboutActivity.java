/*
 * Shows the about screen: the back arrow closes it, and the version label takes the about_version
 * string with "##" replaced by the app's version name, drawn in the app typeface.
 */
package com.torrara.dafeng.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.ui.base.BaseActivity;
import com.torrara.dafeng.util.Utility;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private AboutActivity context;
    private ImageView imgBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which registers context as the back arrow's click listener.
        initApp();
        setContentView(R.layout.activity_about);

        initView();
        TextView txv_version=(TextView)findViewById(R.id.version_number_tv);
        txv_version.setTypeface(MyApplication.typeface);
        // For example, a template "Version ##" with version name 2.1 gives "Version 2.1".
        txv_version.setText(getString(R.string.about_version).replace("##", Utility.getVersionName(this)));
    }

    private void initApp() {
        context = this;
    }

    /**
     * 初始化界面
     */
    @Override
    public void initView() {
        super.initView();
        imgBack = (ImageView) findViewById(R.id.backImageView);
        imgBack.setOnClickListener(context);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backImageView:
                finish();
                break;
            default:
                break;
        }
    }
}
