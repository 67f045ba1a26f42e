/*
 * Shows a full-screen, swipeable gallery of large images, with a page counter and a per-page
 * caption, built from intent extras. onCreate reads the extras, builds the pager through
 * initPager, binds the caption panel through initContent, then loads the four slide animations.
 * The pager is handed topBottomHandler, and each message that handler receives toggles the top bar
 * and the bottom caption panel between shown and hidden. showFlag records which state the bars are
 * in, and page changes update the counter and pick the caption at the same index from the
 * "###"-separated caption list.
 */
package com.torrara.dafeng.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.R;
import com.torrara.dafeng.adapter.BasePagerAdapter;
import com.torrara.dafeng.adapter.GalleryViewPager;
import com.torrara.dafeng.adapter.UrlPagerAdapter;
import com.torrara.dafeng.ui.base.BaseActivity;
import com.torrara.dafeng.ui.touchview.BitmapManager;
import com.torrara.dafeng.util.Utility;
import com.torrara.dafeng.util.constants.Constant;
import com.torrara.dafeng.widget.MarqueeText;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片大图预览
 */
public class PicPreviewActivity extends BaseActivity {
	private GalleryViewPager mViewPager;
	private TextView pagenumTextView, contentTextView,
			titleNameTv;
	private ImageView img_back;
	private RelativeLayout contentRelativeLayout, topRelativeLayout;
	private Animation upShowAnimation, upHideAnimation, downHideAnimation,
			downShowAnimation;

	/**
	 * Captions indexed by pager position; stays null when the fileContent extra is absent, and
	 * then page changes leave the caption text untouched.
	 */
	private String[] contents = null;
	/**
	 * Image count, used as the denominator of the "n/total" counter.
	 */
	private int total;
	/**
	 * True while the bars are visible, so the first message to topBottomHandler hides them.
	 */
	private boolean showFlag = true;

	/**
	 * 顶部和底部Relatuve显示和隐藏交替处理
	 */
	private Handler topBottomHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The flag flips as soon as the animations start; the views' actual visibility only
			// changes when each animation ends, in setAnimEnd.
			if (showFlag) {
				hide();
				showFlag = false;
			} else {
				show();
				showFlag = true;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_preview);
		BitmapManager.getInstance().initFilePath(
				Utility.getDiskCacheDir(MyApplication.context));
		Bundle bundles = getIntent().getExtras();
		// Comma-separated image names; initPager calls indexOf on this string, so the extra must
		// be present.
		String picUrls = bundles.getString("filelistitem");
		String fileContent = bundles.getString("fileContent");
		String title = bundles.getString("title");
		TextView title_tv = (TextView) findViewById(R.id.pic_title_tv);
		title_tv.setTypeface(MyApplication.typeface);
		title_tv.setText("图片聚焦");
		initPager(picUrls);
		initContent(fileContent, title);
		img_back = (ImageView) findViewById(R.id.img_back);

		img_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// These Animation objects are reused on every toggle, and setAnimEnd re-attaches their end
		// listener each time one is started.
		downHideAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_hide);// 以动画的方式显示或者影藏
		upHideAnimation = AnimationUtils.loadAnimation(this, R.anim.top_hide);
		upShowAnimation = AnimationUtils.loadAnimation(this, R.anim.top_show);
		downShowAnimation = AnimationUtils.loadAnimation(this,
				R.anim.bottom_show);
	}

	private void initPager(String picUrls) {

		String[] sourceStrArray = null;
		// A string without a comma becomes a one-element array: "a.jpg,b.jpg" gives two pages,
		// "a.jpg" one, and since split drops trailing empty pieces "a.jpg," also gives one.
		if (picUrls.indexOf(",") != -1) {
			sourceStrArray = picUrls.split(",");
		} else {
			sourceStrArray = new String[] { picUrls };
		}

		List<String> items = new ArrayList<String>();
		for (int i = 0; i < sourceStrArray.length; i++) {
			// Each name is prefixed with Constant.BIG_URL to form the URL the adapter loads.
			items.add(Constant.BIG_URL + sourceStrArray[i]);
		}
		total = sourceStrArray.length;
		UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(this, items);
		pagerAdapter
				.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
					public void onItemChange(int currentPosition) {
						// Positions are zero-based, so position 0 of 3 shows "1/3"; both text
						// views read here are assigned in initContent, which onCreate runs right
						// after initPager.
						pagenumTextView.setText((currentPosition + 1) + "/"
								+ total);
						// With fewer captions than images, pages past the last caption keep
						// whatever caption was last shown.
						if (contents != null && (currentPosition < contents.length)) {
							contentTextView.setText(contents[currentPosition]);
						}
					}
				});

		mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(pagerAdapter);
		// Routes the pager's messages to topBottomHandler, which drives the show/hide toggle.
		mViewPager.setAnimHandler(topBottomHandler);
	}


	private void hide() {
		contentRelativeLayout.startAnimation(downHideAnimation);
		topRelativeLayout.startAnimation(upHideAnimation);
		setAnimEnd(downHideAnimation, contentRelativeLayout, false);
		setAnimEnd(upHideAnimation, topRelativeLayout, false);
	}


	private void show() {
		contentRelativeLayout.startAnimation(downShowAnimation);
		topRelativeLayout.startAnimation(upShowAnimation);
		setAnimEnd(downShowAnimation, contentRelativeLayout, true);
		setAnimEnd(upShowAnimation, topRelativeLayout, true);
	}


	/**
	 * On finish the listener clears the animation from the view, sets it VISIBLE or GONE, and
	 * calls setSingleState(false) on the pager.
	 */
	private void setAnimEnd(Animation animation, final View view,
			final boolean isShowFlag) {
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				view.clearAnimation();
				view.setVisibility(isShowFlag ? View.VISIBLE : View.GONE);
				mViewPager.setSingleState(false);
			}
		});
	}


	private void initContent(String contentStr, String title) {
		topRelativeLayout = (RelativeLayout) findViewById(R.id.relative_top);
		contentRelativeLayout = (RelativeLayout) findViewById(R.id.relative_msg);
		ViewGroup.LayoutParams layoutParams = contentRelativeLayout.getLayoutParams();
		// The caption panel takes a fifth of the screen height, e.g. a 1920 px tall screen gives
		// 384 px.
		layoutParams.height = (int) (getResources().getDisplayMetrics().heightPixels / 5f);
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		contentRelativeLayout.setLayoutParams(layoutParams);
		MarqueeText titleTextView = (MarqueeText) findViewById(R.id.txt_pic_title);
		pagenumTextView = (TextView) findViewById(R.id.txt_pic_pagenum);
		contentTextView = (TextView) findViewById(R.id.txt_pic_content);
		titleNameTv = (TextView) findViewById(R.id.pic_title_tv);
		titleTextView.setText(title);
		if (contentStr != null) {
			// "first###second" yields two captions; the first is shown immediately, matching page
			// 0.
			contents = contentStr.split("###");
			contentTextView.setText(contents[0]);
		}

	}


}
