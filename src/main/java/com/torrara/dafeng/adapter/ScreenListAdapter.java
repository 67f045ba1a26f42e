/*
 * Binds a list of ScreenObj items to rows of the screen_item layout, each showing a title, a
 * summary, a formatted time and an image loaded from Constant.BIG_URL plus the item's original
 * picture name. The constructor drops the first element of the given list before any row is drawn.
 * getCount, getItem and getView then index that shortened list directly, so position 0 shows what
 * was the second element. Rows reuse recycled views through a ViewHolder kept in the view's tag.
 */
package com.torrara.dafeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.entity.jsonentity.ScreenObj;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.util.Utility;
import com.torrara.dafeng.util.constants.Constant;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class ScreenListAdapter extends BaseAdapter {

	private List<ScreenObj> mList;
	private LayoutInflater mInflater;
	private BitmapUtils bitmapUtils;

	public ScreenListAdapter(Context pContext, List<ScreenObj> pList) {
		mInflater = LayoutInflater.from(pContext);
		// A non-null list is kept by reference, so removing its first element here also shrinks
		// the caller's list; a null list becomes an empty one, which gives a count of zero.
		if (pList != null) {
			mList = pList;
			if (!mList.isEmpty()) {
				mList.remove(0);
			}
		} else {
			mList = new ArrayList<ScreenObj>();
		}
		// The video_small drawable is shown while an image loads and again if loading fails.
		bitmapUtils = new BitmapUtils(pContext);
		bitmapUtils.configDefaultLoadingImage(R.drawable.video_small);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.video_small);
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if(getCount()==0){
			return null;
		}
		ViewHolder holder;
		// The four widgets are looked up and given the app typeface only when a row is first
		// inflated; recycled rows get them back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.screen_item, null);

			holder = new ViewHolder();

			holder.headImageView = (ImageView) convertView.findViewById(R.id.headImageView);

			holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
			holder.titleTextView.setTypeface(MyApplication.typeface);

			holder.contentTextView = (TextView) convertView.findViewById(R.id.contentTextView);
			holder.contentTextView.setTypeface(MyApplication.typeface);

			holder.timeTextView = (TextView) convertView.findViewById(R.id.timeTextView);
			holder.timeTextView.setTypeface(MyApplication.typeface);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mList != null && !mList.isEmpty()) {
			holder.titleTextView.setText(mList.get(position).getTitle());
			holder.contentTextView.setText(mList.get(position).getSummary());
			holder.timeTextView.setText(Utility.getTimeOfYYR(mList.get(position).getCtime()));

			bitmapUtils.display(holder.headImageView,
					Constant.BIG_URL + mList.get(position).getOriginalpic());
		}

		// The time text set above is hidden here on every bind, so rows show only the title,
		// summary and image.
		if (holder != null && holder.timeTextView != null) {
			holder.timeTextView.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		public String headUrl;
		public String titleStr;
		public String contentStr;
		public String timeStr;
		public ImageView headImageView;
		public TextView titleTextView;
		public TextView contentTextView;
		public TextView timeTextView;
	}

}
