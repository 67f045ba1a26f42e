package com.torrara.dafeng.widget.bander;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * 焦点图：横向翻页的AdapterView，一屏一项，手指左右滑动翻页，startAutoFlowTimer后每timeSpan毫秒自动翻到下一页。
 * 只保留当前页左右各mSideBuffer项的View，翻页时回收移出的View给adapter复用。
 * 焦点图的adapter的getCount很大，position对列表长度取模，所以可以一直往后翻。
 */
public class ViewFlow extends AdapterView<Adapter> {
	private static final int INVALID_SCREEN = -1;
	private static final int FRAME_DELAY = 16;

	private Adapter mAdapter;
	/** 已加载的View，按adapter位置从左到右 */
	private LinkedList<View> mLoadedViews = new LinkedList<View>();
	private LinkedList<View> mRecycledViews = new LinkedList<View>();
	private int mSideBuffer = 2;
	private int mCurrentAdapterIndex;
	/** 当前页在mLoadedViews中的下标 */
	private int mCurrentBufferIndex;
	private int mNextScreen = INVALID_SCREEN;
	private Scroller mScroller;
	private int mTouchSlop;
	private float mLastMotionX;
	private boolean mIsBeingDragged = false;
	private long timeSpan = 3000;
	private boolean mAutoFlow = false;
	private Handler mHandler = new Handler();

	/**
	 * The snap animation is stepped by the handler rather than by computeScroll, so it does not
	 * depend on the view being drawn.
	 */
	private Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				mHandler.postDelayed(this, FRAME_DELAY);
			} else {
				finishScroll();
			}
		}
	};

	private Runnable mFlowRunnable = new Runnable() {
		@Override
		public void run() {
			snapToScreen(mCurrentBufferIndex + 1);
			mHandler.postDelayed(this, timeSpan);
		}
	};

	public ViewFlow(Context context) {
		super(context);
		init(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * 当前页左右各保留多少项的View
	 */
	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	/**
	 * 自动翻页的间隔，毫秒
	 */
	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		mAutoFlow = true;
		mHandler.removeCallbacks(mFlowRunnable);
		mHandler.postDelayed(mFlowRunnable, timeSpan);
	}

	public void stopAutoFlowTimer() {
		mAutoFlow = false;
		mHandler.removeCallbacks(mFlowRunnable);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		return mCurrentBufferIndex < mLoadedViews.size() ? mLoadedViews.get(mCurrentBufferIndex) : null;
	}

	@Override
	public int getSelectedItemPosition() {
		return mCurrentAdapterIndex;
	}

	/**
	 * 直接显示第position项（不滚动），重新加载两侧的View
	 */
	@Override
	public void setSelection(int position) {
		mNextScreen = INVALID_SCREEN;
		mScroller.forceFinished(true);
		mHandler.removeCallbacks(mScrollRunnable);
		while (!mLoadedViews.isEmpty()) {
			recycleView(mLoadedViews.removeFirst());
		}
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		int count = mAdapter.getCount();
		position = Math.max(0, Math.min(position, count - 1));
		View current = makeView(position);
		mLoadedViews.add(current);
		for (int i = 1; i <= mSideBuffer; i++) {
			if (position - i >= 0) {
				mLoadedViews.addFirst(makeView(position - i));
			}
			if (position + i < count) {
				mLoadedViews.addLast(makeView(position + i));
			}
		}
		mCurrentAdapterIndex = position;
		mCurrentBufferIndex = mLoadedViews.indexOf(current);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int height = 0;
		for (View child : mLoadedViews) {
			child.measure(childWidthSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (View child : mLoadedViews) {
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// Keeps the current page in view unless a drag or snap is moving it.
		if (!mIsBeingDragged && mScroller.isFinished()) {
			scrollTo(mCurrentBufferIndex * (r - l), 0);
		}
	}

	/**
	 * 让外层的ViewPager知道焦点图还能向这个方向翻，不抢走横向滑动
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		return direction < 0 ? mCurrentBufferIndex > 0 : mCurrentBufferIndex < mLoadedViews.size() - 1;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			mIsBeingDragged = false;
			finishScroll();
			mHandler.removeCallbacks(mFlowRunnable);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				startDrag(ev.getX());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The child kept the gesture (a tap on the picture).
			resumeAutoFlow();
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLoadedViews.isEmpty()) {
			return false;
		}
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			finishScroll();
			mHandler.removeCallbacks(mFlowRunnable);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && Math.abs(x - mLastMotionX) > mTouchSlop) {
				startDrag(x);
			}
			if (mIsBeingDragged) {
				scrollBy((int) (mLastMotionX - x), 0);
				mLastMotionX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				// A drag past a quarter of the width turns the page; a shorter one springs back.
				int width = getWidth();
				int offset = getScrollX() - mCurrentBufferIndex * width;
				if (offset > width / 4) {
					snapToScreen(mCurrentBufferIndex + 1);
				} else if (offset < -width / 4) {
					snapToScreen(mCurrentBufferIndex - 1);
				} else {
					snapToScreen(mCurrentBufferIndex);
				}
			}
			mIsBeingDragged = false;
			resumeAutoFlow();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				snapToScreen(mCurrentBufferIndex);
			}
			mIsBeingDragged = false;
			resumeAutoFlow();
			break;
		}
		return true;
	}

	/**
	 * The timer runs only while the banner is attached, so a banner scrolled out of its list or
	 * removed with its fragment stops turning; it starts again when the banner comes back.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		resumeAutoFlow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeCallbacks(mFlowRunnable);
		finishScroll();
	}

	private void resumeAutoFlow() {
		if (mAutoFlow) {
			mHandler.removeCallbacks(mFlowRunnable);
			mHandler.postDelayed(mFlowRunnable, timeSpan);
		}
	}

	private void startDrag(float x) {
		mIsBeingDragged = true;
		mLastMotionX = x;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	/**
	 * 滚动到已加载的第whichScreen个View，滚动结束后按新位置补齐两侧的View
	 */
	private void snapToScreen(int whichScreen) {
		finishScroll();
		if (mLoadedViews.isEmpty()) {
			return;
		}
		whichScreen = Math.max(0, Math.min(whichScreen, mLoadedViews.size() - 1));
		mNextScreen = whichScreen;
		int delta = whichScreen * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, delta, 0);
		mHandler.post(mScrollRunnable);
	}

	/**
	 * 立即结束正在进行的滚动，并完成它的翻页
	 */
	private void finishScroll() {
		mHandler.removeCallbacks(mScrollRunnable);
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
			scrollTo(mScroller.getFinalX(), 0);
		}
		if (mNextScreen != INVALID_SCREEN) {
			int direction = mNextScreen - mCurrentBufferIndex;
			mNextScreen = INVALID_SCREEN;
			postViewSwitched(direction);
		}
	}

	/**
	 * 翻了一页后：回收超出mSideBuffer的View，在另一侧加载新的View
	 */
	private void postViewSwitched(int direction) {
		if (direction == 0) {
			return;
		}
		int count = mAdapter.getCount();
		if (direction > 0) {
			mCurrentAdapterIndex++;
			mCurrentBufferIndex++;
			if (mCurrentAdapterIndex > mSideBuffer) {
				recycleView(mLoadedViews.removeFirst());
				mCurrentBufferIndex--;
			}
			int newPosition = mCurrentAdapterIndex + mSideBuffer;
			if (newPosition < count) {
				mLoadedViews.addLast(makeView(newPosition));
			}
		} else {
			mCurrentAdapterIndex--;
			mCurrentBufferIndex--;
			if (count - 1 - mCurrentAdapterIndex > mSideBuffer) {
				recycleView(mLoadedViews.removeLast());
			}
			int newPosition = mCurrentAdapterIndex - mSideBuffer;
			if (newPosition >= 0) {
				mLoadedViews.addFirst(makeView(newPosition));
				mCurrentBufferIndex++;
			}
		}
		requestLayout();
		scrollTo(mCurrentBufferIndex * getWidth(), 0);
	}

	private View makeView(int position) {
		View convertView = mRecycledViews.isEmpty() ? null : mRecycledViews.removeFirst();
		View child = mAdapter.getView(position, convertView, this);
		if (convertView != null && child != convertView) {
			mRecycledViews.add(convertView);
		}
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, -1, params, true);
		return child;
	}

	private void recycleView(View view) {
		removeViewInLayout(view);
		mRecycledViews.add(view);
	}
}
