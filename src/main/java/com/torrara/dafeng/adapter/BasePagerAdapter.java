package com.torrara.dafeng.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览的翻页适配器基类：保存图片地址，并在当前页变化时通知 OnItemChangeListener
 */
public abstract class BasePagerAdapter extends PagerAdapter {
	protected final List<String> mResources;
	protected final Context mContext;
	/**
	 * -1 stands for no page, so the first setPrimaryItem, even for position 0, counts as a change.
	 */
	protected int mCurrentPosition = -1;
	protected OnItemChangeListener mOnItemChangeListener;

	public BasePagerAdapter(Context context, List<String> resources) {
		this.mContext = context;
		// A null list becomes an empty one so getCount never sees null.
		if (resources != null) {
			this.mResources = resources;
		} else {
			this.mResources = new ArrayList<String>();
		}
	}

	/**
	 * ViewPager calls this on every layout pass; the listener only hears about a real change of
	 * page, the first page included.
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if (mCurrentPosition == position) {
			return;
		}
		mCurrentPosition = position;
		if (mOnItemChangeListener != null) {
			mOnItemChangeListener.onItemChange(mCurrentPosition);
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object from instantiateItem must be the page View itself. This cast and
		// isViewFromObject both rely on that.
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return mResources.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Passing null stops notifications. A listener set after the first page was shown hears
	 * nothing until the page changes.
	 */
	public void setOnItemChangeListener(OnItemChangeListener listener) {
		mOnItemChangeListener = listener;
	}

	public static interface OnItemChangeListener {
		public void onItemChange(int currentPosition);
	}
}
