package com.torrara.dafeng.ui;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.ui.base.BaseActivity;

/**
 * 视频播放：extras name（标题）和 url（视频地址）
 */
public class VideoPlayActivity extends BaseActivity {
	protected TextView titleTextView;
	protected TextView nameTextView;
	private VideoView videoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_play);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		titleTextView = (TextView) findViewById(R.id.video_title_tv);
		titleTextView.setTypeface(MyApplication.typeface);
		titleTextView.setText(getIntent().getStringExtra("name"));
		nameTextView = (TextView) findViewById(R.id.video_name_tv);
		videoView = (VideoView) findViewById(R.id.video_view);
		// The controller gives play/pause and seeking; playback starts as soon as the stream is
		// ready.
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
		videoView.requestFocus();
		videoView.start();
	}
}
