package com.torrara.dafeng.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 二维码翻页：每页是调用方已经建好的 View
 */
public class ErWeiMaAdapter extends PagerAdapter {
	private List<View> mViews;

	public ErWeiMaAdapter(List<View> views) {
		// The list is kept, not copied: the screen adds the pages later and then notifies.
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each View is added here and removed in destroyItem. Adding a View that still has a
		// parent would throw IllegalStateException.
		container.addView(mViews.get(position));
		return mViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
