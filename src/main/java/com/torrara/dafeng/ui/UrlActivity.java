/*
 * Shows the web page named by the "url" extra, with the "title" extra as its heading. Load
 * progress is broadcast by the WebChromeClient and picked up by this activity's own receiver,
 * which shows a percentage and a progress bar and hides both at 100. The receiver is registered in
 * initView and unregistered in onDestroy. Full-screen video from the page is moved into a separate
 * container with its own orientation, and onHideCustomView restores the normal view when the page
 * exits full screen or Back is pressed. Otherwise, Back steps through the WebView's history before
 * leaving, and pause and resume are forwarded to the WebView.
 */
package com.torrara.dafeng.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.R;
import com.torrara.dafeng.ui.base.BaseActivity;

public class UrlActivity extends BaseActivity implements View.OnClickListener{
	private WebView webView; 	
	private TextView ivTitleName, progressTextView;
	private String title, url; 
	private ProgressBar progressBar;
	private ImageView backImageView;
	
	/**
	 * Receives the page's full-screen view while mContentView is made invisible.
	 */
	private FrameLayout mFullscreenContainer;
	private FrameLayout mContentView;
	/**
	 * Kept so the page can be told when full screen ends.
	 */
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	
	BroadcastReceiver urlProgressReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.qzhousoft.happyurl_receiver".equals(intent.getAction())){
				// A missing extra reads as 0, which shows "0%".
				int progress = intent.getIntExtra("progress", 0);
				if(progressTextView != null){
					progressTextView.setVisibility(View.VISIBLE);
					progressTextView.setText(progress+"%");
				}
				if(progressBar != null){
					progressBar.setVisibility(View.VISIBLE);
				}
				// At 100 both progress views are hidden; any lower value shows them again.
				if(100 == progress){//页面加载完成后隐藏进度
					if(progressBar != null){
						progressBar.setVisibility(View.GONE);
					}
					if(progressTextView != null){
						progressTextView.setVisibility(View.GONE);
					}
				}
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.html);
		initView();
		setListener();
	}

	@SuppressLint("SetJavaScriptEnabled") 
	@Override
	public void initView() {
		// Registered here and unregistered once in onDestroy, so initView must run exactly once
		// per activity instance.
		registerReceiver(urlProgressReceiver, new IntentFilter("com.qzhousoft.happyurl_receiver"));
		mFullscreenContainer = (FrameLayout) findViewById(R.id.fullscreen_custom_content);
		mContentView = (FrameLayout) findViewById(R.id.main_content);
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		ivTitleName = (TextView)findViewById(R.id.ivTitleName);
		ivTitleName.setTypeface(MyApplication.typeface);
		ivTitleName.setText(title);
		backImageView = (ImageView) findViewById(R.id.backImageView);
		progressTextView = (TextView)findViewById(R.id.progressTextView);
		progressTextView.setTypeface(MyApplication.typeface);
		progressBar = (ProgressBar) findViewById(R.id.progress); 
 
        webView = (WebView) findViewById(R.id.htmlWebView);
        
        @SuppressWarnings("deprecation")
		  WebSettings s = webView.getSettings();//WebView的设置
        s.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        
        webView.setHorizontalScrollbarOverlay(true);
		s.setJavaScriptEnabled(true);
		s.setPluginState(WebSettings.PluginState.ON);
		s.setJavaScriptCanOpenWindowsAutomatically(true);
		s.setSupportMultipleWindows(true);
		s.setSupportZoom(true);
		s.setBuiltInZoomControls(true);
		s.setAllowFileAccess(true);
		webView.canGoBack();
        webView.loadUrl(url);
        
		webView.setWebChromeClient( new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Each progress change is sent as a broadcast with a "progress" extra, which
				// urlProgressReceiver handles.
				Intent intent = new Intent("com.qzhousoft.happyurl_receiver");
				intent.putExtra("progress", newProgress);
				sendBroadcast(intent);
				super.onProgressChanged(view, newProgress);
			}
			public void onShowCustomView(View view, CustomViewCallback callback){
			 	// Forwards to the three-argument version with portrait orientation, then calls the
			 	// base implementation.
			 	onShowCustomView(view, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, callback);
			 	super.onShowCustomView(view, callback);
			}

			public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
		        // While a full-screen view is already showing, the new one is refused at once
		        // through its own callback.
		        if (mCustomView != null) {
		            callback.onCustomViewHidden();
		        } else if(getPhoneAndroidSDK() >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH){
		        	mFullscreenContainer.addView(view);
		            mCustomView = view;
		            mCustomViewCallback = callback;
		            // Saves the current orientation so onHideCustomView can restore it.
		            mOriginalOrientation = getRequestedOrientation();
		            mContentView.setVisibility(View.INVISIBLE);
		            mFullscreenContainer.setVisibility(View.VISIBLE);
		            mFullscreenContainer.bringToFront();
		            setRequestedOrientation(requestedOrientation);
		        }
		    }
		    
			@Override
			public void onHideCustomView() {
				// The page or its video leaves full screen by itself.
				UrlActivity.this.onHideCustomView();
			}
		});
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded in this same WebView, and returning true stops the system
				// from handling the URL itself.
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
	}
	
	private View mCustomView = null;
	private int mOriginalOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

	public void onHideCustomView() {
        // Runs even when there is no custom view, so the main content is always made visible
        // again.
        mContentView.setVisibility(View.VISIBLE);
        if ( mCustomView == null)
            return;        
        mCustomView.setVisibility(View.GONE);
        mFullscreenContainer.removeView(mCustomView);
        mCustomView = null;
        mFullscreenContainer.setVisibility(View.GONE);
        // Any exception from the callback is ignored so that the orientation is still restored.
        try
        {
        	mCustomViewCallback.onCustomViewHidden();
        }
        catch (Exception e)
        {
        }
        setRequestedOrientation(mOriginalOrientation);
    }
	
	@SuppressLint("NewApi")
	public  static int getPhoneAndroidSDK(){
        int version = 0;
        try {  
            // Parses the SDK string field and falls back to 0 if it is not a number.
            version = Integer.valueOf(android.os.Build.VERSION.SDK);  
        } catch (NumberFormatException e) {  
            e.printStackTrace();
        }  
        return version;
	} 
	
	private void setListener(){
		backImageView.setOnClickListener(this);
	}
	@Override
	protected void onDestroy() {
		if(progressBar != null){
			progressBar.setVisibility(View.GONE);
		}
		if(progressTextView != null){
			progressTextView.setVisibility(View.GONE);
		}
		// Pairs with the registration in initView and must come before super.onDestroy().
		unregisterReceiver(urlProgressReceiver);
		super.onDestroy();
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves full-screen video first and is consumed; other keys, such as volume, go on.
        if ( mCustomView != null && keyCode == KeyEvent.KEYCODE_BACK) {//当视频全屏播放时
            // Runs on both the key-down and key-up events of Back, because the action is not
            // checked here.
            onHideCustomView();
        }else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            //如果当前WebView浏览的不是第一个页面的内容时返回上一个页面，不能直接退出当前Activity
            webView.goBack();
        }else{
            return super.onKeyDown(keyCode, event);
        }
        return true;        
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.backImageView:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onPause() {
		// Forwards the activity's pause and resume to the WebView, which pauses and resumes the
		// page's work along with the screen.
		webView.onPause();
		super.onPause();
	}
	@Override
	protected void onResume() {
		webView.onResume();
		super.onResume();
	}
}
