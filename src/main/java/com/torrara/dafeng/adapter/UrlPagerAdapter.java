package com.torrara.dafeng.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.torrara.dafeng.ui.touchview.BitmapManager;
import com.torrara.dafeng.ui.touchview.TouchImageView;

import java.util.List;

/**
 * 网络图片浏览：每页一个可缩放的 TouchImageView，图片由 BitmapManager 下载并缓存
 */
public class UrlPagerAdapter extends BasePagerAdapter {

	public UrlPagerAdapter(Context context, List<String> resources) {
		super(context, resources);
	}

	/**
	 * GalleryViewPager asks the page shown for its zoom and edge state, so the page made primary
	 * becomes its mCurrentView.
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// super runs first, so the listener hears about the new page before mCurrentView is
		// switched.
		super.setPrimaryItem(container, position, object);
		((GalleryViewPager) container).mCurrentView = (TouchImageView) object;
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		// A new view is made for every page, and the base destroyItem removes it again.
		TouchImageView imageView = new TouchImageView(mContext);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The view starts empty and is handed to BitmapManager together with its URL.
		BitmapManager.getInstance().loadBitmap(mResources.get(position), imageView);
		collection.addView(imageView, 0);
		return imageView;
	}
}
