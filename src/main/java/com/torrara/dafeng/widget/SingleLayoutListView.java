package com.torrara.dafeng.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrara.dafeng.ui.R;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 自己加了一个下拉刷新的头部行（所以列表点击的position要减1），和一个加载更多的底部行。
 * 下拉超过头部高度后松开即刷新（OnRefreshListener.onRefresh），数据回来后调用onRefreshComplete；
 * 可以加载更多时显示底部行：自动加载时滑到最后一行即加载，否则点击底部行加载（OnLoadMoreListener.onLoadMore），
 * 数据回来后调用onLoadMoreComplete。
 */
public class SingleLayoutListView extends ListView implements AbsListView.OnScrollListener {
	/** 手指移动距离与头部拉出距离之比 */
	private static final int RATIO = 2;

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	private View mHeadView;
	private TextView mHeadTipsTextView;
	private ProgressBar mHeadProgressBar;
	private int mHeadViewHeight;

	private View mEndRootView;
	private View mEndLayout;
	private TextView mEndTipsTextView;
	private ProgressBar mEndProgressBar;

	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;

	private boolean mCanRefresh = false;
	private boolean mCanLoadMore = false;
	private boolean mIsAutoLoadMore = true;
	/** pull2RefreshManually是否显示刷新中的头部 */
	private boolean mIsDoRefreshOnUIChanged = false;
	private boolean mIsMoveToFirstItemAfterRefresh = false;

	private int mHeadState = DONE;
	private boolean mIsLoadingMore = false;
	/** 这次下拉从列表顶部开始 */
	private boolean mIsRecord = false;
	private float mStartY;
	private int mFirstItemIndex;
	/** 上次onScroll时最后一行是否可见 */
	private boolean mLastRowShown = false;

	public SingleLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeadView = inflater.inflate(R.layout.single_list_head, this, false);
		mHeadTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mHeadProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
		mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeadViewHeight = mHeadView.getMeasuredHeight();
		// The head is hidden by a negative top padding of its own height.
		mHeadView.setPadding(0, -mHeadViewHeight, 0, 0);
		addHeaderView(mHeadView, null, false);

		mEndRootView = inflater.inflate(R.layout.single_list_foot, this, false);
		mEndLayout = mEndRootView.findViewById(R.id.load_more_layout);
		mEndTipsTextView = (TextView) mEndRootView.findViewById(R.id.load_tipsTextView);
		mEndProgressBar = (ProgressBar) mEndRootView.findViewById(R.id.load_progressBar);
		mEndRootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCanLoadMore && !mIsLoadingMore && mHeadState != REFRESHING) {
					loadMore();
				}
			}
		});
		addFooterView(mEndRootView, null, false);
		updateEndView();

		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setOnLoadListener(OnLoadMoreListener loadMoreListener) {
		mLoadMoreListener = loadMoreListener;
	}

	public void setCanRefresh(boolean canRefresh) {
		mCanRefresh = canRefresh;
	}

	/**
	 * 是否可以加载更多；不可以时底部行隐藏
	 */
	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
		updateEndView();
	}

	/**
	 * 自动加载更多：滑到最后一行时加载
	 */
	public void setAutoLoadMore(boolean autoLoadMore) {
		mIsAutoLoadMore = autoLoadMore;
	}

	public boolean isAutoLoadMore() {
		return mIsAutoLoadMore;
	}

	/**
	 * pull2RefreshManually时是否显示刷新中的头部（不显示时只调用onRefresh）
	 */
	public void setDoRefreshOnUIChanged(boolean doRefreshOnUIChanged) {
		mIsDoRefreshOnUIChanged = doRefreshOnUIChanged;
	}

	/**
	 * 刷新完成后是否回到第一行
	 */
	public void setMoveToFirstItemAfterRefresh(boolean moveToFirstItemAfterRefresh) {
		mIsMoveToFirstItemAfterRefresh = moveToFirstItemAfterRefresh;
	}

	/**
	 * 代替用户下拉：立即刷新
	 */
	public void pull2RefreshManually() {
		if (mIsDoRefreshOnUIChanged) {
			setHeadState(REFRESHING);
			setSelection(0);
		} else {
			mHeadState = REFRESHING;
		}
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	public void onRefreshComplete() {
		setHeadState(DONE);
		if (mIsMoveToFirstItemAfterRefresh) {
			setSelection(0);
		}
	}

	public void onLoadMoreComplete() {
		mIsLoadingMore = false;
		updateEndView();
	}

	private void refresh() {
		setHeadState(REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	private void loadMore() {
		mIsLoadingMore = true;
		updateEndView();
		if (mLoadMoreListener != null) {
			mLoadMoreListener.onLoadMore();
		}
	}

	private void setHeadState(int state) {
		mHeadState = state;
		switch (state) {
		case PULL_TO_REFRESH:
			mHeadProgressBar.setVisibility(View.GONE);
			mHeadTipsTextView.setText(R.string.p2refresh_pull_to_refresh);
			break;
		case RELEASE_TO_REFRESH:
			mHeadProgressBar.setVisibility(View.GONE);
			mHeadTipsTextView.setText(R.string.p2refresh_release_refresh);
			break;
		case REFRESHING:
			mHeadProgressBar.setVisibility(View.VISIBLE);
			mHeadTipsTextView.setText(R.string.p2refresh_doing_head_refresh);
			mHeadView.setPadding(0, 0, 0, 0);
			break;
		case DONE:
			mHeadView.setPadding(0, -mHeadViewHeight, 0, 0);
			break;
		}
	}

	private void updateEndView() {
		if (!mCanLoadMore) {
			mEndLayout.setVisibility(View.GONE);
			return;
		}
		mEndLayout.setVisibility(View.VISIBLE);
		if (mIsLoadingMore) {
			mEndProgressBar.setVisibility(View.VISIBLE);
			mEndTipsTextView.setText(R.string.p2refresh_doing_end_refresh);
		} else {
			mEndProgressBar.setVisibility(View.GONE);
			mEndTipsTextView.setText(R.string.p2refresh_end_click_load_more);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Auto load-more fires when the last row comes into view, not while it stays in view, so a
	 * failed load is not retried over and over; the footer can still be tapped.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mFirstItemIndex = firstVisibleItem;
		boolean lastRowShown = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
		if (lastRowShown && !mLastRowShown && mIsAutoLoadMore && mCanLoadMore
				&& !mIsLoadingMore && mHeadState != REFRESHING) {
			loadMore();
		}
		mLastRowShown = lastRowShown;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mCanRefresh && mHeadState != REFRESHING && !mIsLoadingMore) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (mFirstItemIndex == 0) {
					mIsRecord = true;
					mStartY = event.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mIsRecord && mFirstItemIndex == 0) {
					mIsRecord = true;
					mStartY = event.getY();
				}
				if (mIsRecord) {
					int distance = (int) ((event.getY() - mStartY) / RATIO);
					if (distance > 0) {
						setHeadState(distance >= mHeadViewHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
						mHeadView.setPadding(0, distance - mHeadViewHeight, 0, 0);
						setSelection(0);
					} else if (mHeadState != DONE) {
						setHeadState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mHeadState == RELEASE_TO_REFRESH) {
					refresh();
				} else if (mHeadState == PULL_TO_REFRESH) {
					setHeadState(DONE);
				}
				mIsRecord = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				if (mHeadState != DONE) {
					setHeadState(DONE);
				}
				mIsRecord = false;
				break;
			}
		}
		return super.onTouchEvent(event);
	}
}
