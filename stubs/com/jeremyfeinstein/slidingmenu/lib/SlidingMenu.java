/*
 * Replacement for the SlidingMenu library's SlidingMenu: a FrameLayout holding the left menu, the right
 * (secondary) menu and the content above them. Opening a menu shifts the content aside until only the
 * behind offset of it shows, uncovering that menu; a horizontal swipe (anywhere in TOUCHMODE_FULLSCREEN,
 * from an edge in TOUCHMODE_MARGIN) opens or closes the menus, a tap on the shifted content closes them.
 * Only the members MainActivity and SlidingFragmentActivity call; no animation, fade or scroll scale.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int LEFT_RIGHT = 2;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private static final int SHOWING_CONTENT = 0;
	private static final int SHOWING_MENU = 1;
	private static final int SHOWING_SECONDARY = 2;

	private final FrameLayout mMenu;
	private final FrameLayout mSecondaryMenu;
	private final FrameLayout mContent;

	private int mMode = LEFT;
	private int mTouchMode = TOUCHMODE_MARGIN;
	private int mShowing = SHOWING_CONTENT;
	private int mBehindOffset;
	private int mShadowWidth;
	private Drawable mShadowDrawable;

	private final int mTouchSlop;
	private final int mMarginWidth;
	private float mDownX;
	private float mDownY;
	private boolean mDragging;

	public SlidingMenu(Context context) {
		super(context);
		mMenu = new FrameLayout(context);
		mSecondaryMenu = new FrameLayout(context);
		mContent = new FrameLayout(context);
		addView(mMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mSecondaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMarginWidth = (int) (48 * getResources().getDisplayMetrics().density);
		setWillNotDraw(false);
		update();
	}

	public void setContent(View view) {
		mContent.removeAllViews();
		mContent.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		mMenu.removeAllViews();
		mMenu.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setSecondaryMenu(int res) {
		mSecondaryMenu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(res, mSecondaryMenu, true);
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchMode = touchMode;
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/** Not rebuilt: the menus never fade. */
	public void setFadeDegree(float degree) {
	}

	/** Not rebuilt: the menus always stay in place (scale 0) while the content moves. */
	public void setBehindScrollScale(float scale) {
	}

	public void showContent() {
		show(SHOWING_CONTENT);
	}

	public void showMenu() {
		show(SHOWING_MENU);
	}

	public void showSecondaryMenu() {
		if (mMode == LEFT_RIGHT) {
			show(SHOWING_SECONDARY);
		}
	}

	public void toggle() {
		show(mShowing == SHOWING_CONTENT ? SHOWING_MENU : SHOWING_CONTENT);
	}

	/** True while either menu is open. */
	public boolean isMenuShowing() {
		return mShowing != SHOWING_CONTENT;
	}

	private void show(int showing) {
		mShowing = showing;
		update();
	}

	/** Shows the open menu alone under the content and shifts the content by the menu's width. */
	private void update() {
		mMenu.setVisibility(mShowing == SHOWING_MENU ? VISIBLE : INVISIBLE);
		mSecondaryMenu.setVisibility(mShowing == SHOWING_SECONDARY ? VISIBLE : INVISIBLE);
		int shift = Math.max(0, getWidth() - mBehindOffset);
		mContent.setTranslationX(mShowing == SHOWING_MENU ? shift : mShowing == SHOWING_SECONDARY ? -shift : 0);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int menuWidth = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - mBehindOffset);
		mMenu.getLayoutParams().width = menuWidth;
		mSecondaryMenu.getLayoutParams().width = menuWidth;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		update();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float x = mContent.getTranslationX();
		if (mShadowDrawable != null && x != 0) {
			int edge = x > 0 ? (int) x : getWidth() + (int) x;
			int left = x > 0 ? edge - mShadowWidth : edge;
			mShadowDrawable.setBounds(left, 0, left + mShadowWidth, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}

	/** Whether a touch going down at x may start a swipe or a closing tap. */
	private boolean canStart(float x) {
		if (isMenuShowing()) {
			float left = mContent.getTranslationX();
			return x >= left && x < left + getWidth();
		}
		return mTouchMode == TOUCHMODE_FULLSCREEN || x < mMarginWidth || x > getWidth() - mMarginWidth;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			// With a menu open, the content's own views take no touch.
			return isMenuShowing() && canStart(mDownX);
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY) && canStart(mDownX)) {
				mDragging = true;
			}
			return mDragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			return canStart(mDownX);
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			return true;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - mDownX;
			if (!mDragging) {
				showContent();
			} else if (dx > 0) {
				show(mShowing == SHOWING_SECONDARY ? SHOWING_CONTENT : SHOWING_MENU);
			} else if (mShowing == SHOWING_MENU) {
				showContent();
			} else {
				showSecondaryMenu();
			}
			return true;
		default:
			return true;
		}
	}
}
