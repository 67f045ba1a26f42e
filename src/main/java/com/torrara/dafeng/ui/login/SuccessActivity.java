/*
 * Shows a completion screen titled "完成" and reveals one of two panels chosen by the "op" string
 * extra of the launching Intent: "0" shows the registration layout, "1" the password-reset layout,
 * and any other value leaves both as the layout defines them. Tapping the back image closes the
 * activity.
 */
package com.torrara.dafeng.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.ui.base.BaseActivity;
import com.torrara.dafeng.widget.MarqueeText;

public class SuccessActivity extends BaseActivity {
	private MarqueeText titleTextView;
	private ImageView backImageView;
	private LinearLayout regisLayout;
	private LinearLayout setPSWLayout;
	private String op = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.success);
		// Must run after setContentView, because initView looks its views up by id in the inflated
		// layout.
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		titleTextView = (MarqueeText) findViewById(R.id.titleTextView);
		titleTextView.setTypeface(MyApplication.typeface);
		titleTextView.setText("完成");
		backImageView = (ImageView) findViewById(R.id.backImageView);
		backImageView.setOnClickListener(clickListener);
		regisLayout = (LinearLayout) findViewById(R.id.setpsw_regis_layout);
		setPSWLayout = (LinearLayout) findViewById(R.id.setpsw_resetpsw_layout);
		Intent intent = getIntent();
		String op = intent.getStringExtra("op");
		// The caller must put an "op" extra; without it getStringExtra returns null and this
		// equals call throws NullPointerException.
		if(op.equals("0")){
			regisLayout.setVisibility(View.VISIBLE);
		}else if(op.equals("1")){
			setPSWLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Field initializers run before onCreate, so this listener already exists when initView
	 * attaches it to the back image.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int what = v.getId();
			switch (what) {
			case R.id.backImageView:
				finish();
				break;

			default:
				break;
			}
		}
	};
}
