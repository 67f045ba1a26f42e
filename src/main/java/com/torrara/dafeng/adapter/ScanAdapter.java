/*
 * Pager adapter that shows one full-size image per page, loading each entry of its URL list
 * through the application's bitmap loader with Constant.BIG_URL prefixed. setList copies the given
 * list into the adapter's own list. Because getItemPosition returns POSITION_NONE, each
 * notifyDataSetChanged makes the pager destroy and recreate every page instead of keeping stale
 * ones.
 */
package com.torrara.dafeng.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.util.constants.Constant;

import java.util.ArrayList;
import java.util.List;

public class ScanAdapter extends PagerAdapter {
	private static final String TAG = "ScanPhotoPageAdapter";

	private Context                  context;
	private List<String>           imageUrlList = new ArrayList<>();
	private LayoutInflater inflater    = null;

	public ScanAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the contents without notifying anyone; the pager picks up the new list only after
	 * notifyDataSetChanged.
	 */
	public void setList(List<String> list) {
		imageUrlList.clear();
		imageUrlList.addAll(list);
	}

	@Override
	public int getCount() {
		return imageUrlList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public int getItemPosition(Object object) {
		Log.d(TAG, "getItemPosition");
		return POSITION_NONE;
	}

	@Override
	public void startUpdate(View view) {
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Log.d(TAG, "destroyItem");
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.getChildCount();
		View v = inflater.inflate(R.layout.item_scan, null);
		final ImageView imageView = (ImageView) v.findViewById(R.id.image);
		String tag = imageUrlList.get(position);
		// The ImageView is tagged with its image path as held in the list, without the BIG_URL
		// prefix.
		imageView.setTag(tag);

		MyApplication.getInstance().getBitmapUtils()
				.display(imageView, Constant.BIG_URL + imageUrlList.get(position));

		container.addView(v, 0);
		return v;
	}

	@Override
	public void finishUpdate(View view) {
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		Log.d(TAG, "restoreState");
	}

	@Override
	public Parcelable saveState() {
		Log.d(TAG, "saveState");
		return null;
	}
}
