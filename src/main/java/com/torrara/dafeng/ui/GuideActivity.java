/*
 * Runs the guide screen, which shows a pager of text pages taken from the guide_pages array, a row
 * of dots, and an AutoShowPager that steps through the pages on a timer. The timer thread posts
 * the next index to pageHandler, which moves the pager on the main thread. The pager listener then
 * updates the dots and feeds the shown position back into AutoShowPager. A tap on the last page
 * saves the version name and opens the main screen.
 */
package com.torrara.dafeng.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.controller.AutoShowPager;
import com.torrara.dafeng.controller.InitBandertView;
import com.torrara.dafeng.ui.base.BaseActivity;
import com.torrara.dafeng.util.PreferenceUtil;
import com.torrara.dafeng.util.Utility;
import com.torrara.dafeng.util.constants.Constant;

import java.util.Timer;

/**
 * 引导页：首次安装或升级后显示，翻完后记下版本号并进入主界面
 */
public class GuideActivity extends BaseActivity {
	private ViewPager guidePager;
	private LinearLayout dotLayout;
	private ImageView[] dotViews;
	private InitBandertView bandertView = new InitBandertView();
	private AutoShowPager autoShowPager;
	/**
	 * One Timer serves the whole life of the screen; once it is cancelled in onDestroy it cannot
	 * be reused.
	 */
	private Timer timer = new Timer();
	private String[] pages;

	/**
	 * AutoShowPager sends the index of the next page as "what" from its timer thread.
	 */
	private Handler pageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The page is changed here on the main thread, because the timer thread must not touch
			// views.
			guidePager.setCurrentItem(msg.what);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		pages = getResources().getStringArray(R.array.guide_pages);
		guidePager = (ViewPager) findViewById(R.id.guide_pager);
		dotLayout = (LinearLayout) findViewById(R.id.guide_dot_layout);
		guidePager.setAdapter(new GuidePagerAdapter());
		// Draws one dot per page, with the first dot selected to match the pager's starting page.
		dotViews = bandertView.initDotView(this, dotLayout, pages.length, 0);
		guidePager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// A swipe by hand moves the timer's position too, so the next automatic step
				// starts from the page now shown.
				bandertView.updatedot(dotViews, position);
				autoShowPager.setCurdotpos(position);
			}
		});
		// The pager is started last, after the adapter, dots and listener are in place, because
		// its messages move the pager and each move updates the dots.
		autoShowPager = new AutoShowPager(pageHandler, timer, true, 0, pages.length, 0);
		autoShowPager.autoShow();
	}

	/**
	 * 记下当前版本，下次启动不再进入引导页
	 */
	private void enterMainActivity() {
		// The version name is stored under the shared preference node; finish then removes the
		// guide so that Back from the main screen does not return here.
		PreferenceUtil.saveValue(this, Constant.NODE, "VersionName", Utility.getVersionName(this));
		openActivity(MainActivity.class);
		finish();
	}

	@Override
	protected void onDestroy() {
		// The timer belongs to this screen, so cancelling it also ends AutoShowPager's task.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * One plain text page per entry of guide_pages; a tap on the last page enters the app.
	 */
	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the view itself, so a plain identity check matches them.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page is inflated with the container as parent but not attached, so its layout
			// params apply; it is added by hand below and removed again in destroyItem.
			TextView page = (TextView) LayoutInflater.from(GuideActivity.this).inflate(
					R.layout.guide_page_item, container, false);
			page.setTypeface(MyApplication.typeface);
			page.setText(pages[position]);
			// Only the last page gets the click listener. With a single entry in the array, page 0
			// is both the first and the last page, so it enters the app directly.
			if (position == pages.length - 1) {
				page.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						enterMainActivity();
					}
				});
			}
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
