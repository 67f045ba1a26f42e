package com.torrara.dafeng.ui;

import android.view.View;

/**
 * 微视播放：标题栏显示栏目名 activityTitle，视频下方显示视频名 name
 */
public class PlayActivityNew extends VideoPlayActivity {

	@Override
	public void initView() {
		super.initView();
		// columnId is passed by the callers as well, but playing needs only the url.
		titleTextView.setText(getIntent().getStringExtra("activityTitle"));
		nameTextView.setText(getIntent().getStringExtra("name"));
		nameTextView.setVisibility(View.VISIBLE);
	}
}
