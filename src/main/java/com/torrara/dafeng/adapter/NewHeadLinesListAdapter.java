/*
 * Builds rows for a headline list from HeadlinesListInfo entries in one of three layouts chosen by
 * each entry's edition: a three-small-picture row, a full-width banner row, or a plain row with
 * title and summary. getViewTypeCount and getItemViewType tell the list which layout each item
 * needs. Because of this, getView inflates by edition only when no view is handed back, and
 * otherwise reuses the holder found in the tag. Each call then sets the title, the summary where
 * the layout has one, and the first image, loaded from the small-picture URL prefix.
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
import com.torrara.dafeng.entity.jsonentity.HeadlinesListInfo;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.util.constants.Constant;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class NewHeadLinesListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<HeadlinesListInfo> mList;
	private BitmapUtils bitmapUtils;

	/**
	 * Keeps the caller's list itself rather than a copy. A null list becomes an empty one, so
	 * getCount returns 0.
	 */
	public NewHeadLinesListAdapter(Context pContext,
			List<HeadlinesListInfo> pList) {

		this.mInflater = LayoutInflater.from(pContext);
		if (pList != null) {
			mList = pList;
		} else {
			mList = new ArrayList<HeadlinesListInfo>();
		}
		bitmapUtils = MyApplication.getInstance().getBitmapUtils();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int pPosition) {
		return mList.get(pPosition);
	}

	@Override
	public long getItemId(int pPosition) {
		return pPosition;
	}

	/**
	 * One view type per layout, so the list recycles a row only into an item of the same layout.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int pPosition) {
		// An edition that matches neither constant, including null, maps to type 0, the plain
		// layout. Every value returned here must stay below the count given by getViewTypeCount.
		String edition = mList.get(pPosition).getEdition();
		if (Constant.SANXIAOTU.equals(edition)) {
			return 1;
		} else if (Constant.TONGLAN.equals(edition)) {
			return 2;
		}
		return 0;
	}

	@Override
	public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
		View view = null;
		if (this.getCount() == 0) {
			return view;
		} else {
			ViewHolder holder = null;
			// The layout is chosen from the edition only when a new view is inflated. A recycled
			// view, always of the same view type, is reused with the holder it was built with.
			if (pConvertView == null) {

				if (mList.get(pPosition) instanceof HeadlinesListInfo) {

					HeadlinesListInfo listInfo = mList.get(pPosition);

					String edition = listInfo.getEdition();

					// The order of checks matches getItemViewType, so the layout inflated for a
					// position agrees with the view type the list used to choose a recycled view.
					if (edition != null
							&& Constant.SANXIAOTU.equals(edition)) {
						// 三屏小图
						pConvertView = mInflater.inflate(
								R.layout.newslist_item_tonglan_piclist, null);
						holder = new ViewHolder();

						holder.headImageView = (ImageView) pConvertView
								.findViewById(R.id.headImageView0);
						holder.headImageView1 = (ImageView) pConvertView
								.findViewById(R.id.headImageView1);
						holder.headImageView2 = (ImageView) pConvertView
								.findViewById(R.id.headImageView2);

						holder.titleTextView = (TextView) pConvertView
								.findViewById(R.id.titleTextView0);

						pConvertView.setTag(holder);
					} else if (edition != null
							&& Constant.TONGLAN.equals(edition)) {
						// 通栏模式
						pConvertView = mInflater.inflate(
								R.layout.newslist_item_tonglan, null);
						holder = new ViewHolder();
						holder.headImageView = (ImageView) pConvertView
								.findViewById(R.id.headImageView3);
						holder.titleTextView = (TextView) pConvertView
								.findViewById(R.id.titleTextView1);

						pConvertView.setTag(holder);
					} else {

						// 普通列表模式
						pConvertView = mInflater.inflate(
								R.layout.ml_view_item, null);
						holder = new ViewHolder();

						holder.headImageView = (ImageView) pConvertView
								.findViewById(R.id.headImageView);
						holder.titleTextView = (TextView) pConvertView
								.findViewById(R.id.titleTextView);
						// Only the plain layout sets the custom typeface on its title.
						holder.titleTextView.setTypeface(MyApplication.typeface);
						holder.contentTextView = (TextView) pConvertView
								.findViewById(R.id.contentTextView);

						pConvertView.setTag(holder);
					}
				}
			} else {
				holder = (ViewHolder) pConvertView.getTag();
			}
			if (mList != null && !mList.isEmpty()) {

				holder.titleTextView.setText(mList.get(pPosition).getTitle());
				// only the plain list layout has a summary view
				if (holder.contentTextView != null) {
					holder.contentTextView.setText(mList.get(pPosition).getSummary());
				}
				// Only the first image view of a layout is loaded here. The URL is the
				// small-picture prefix followed by the item's picture name.
				bitmapUtils.display(holder.headImageView,
						Constant.SMALL_URL
								+ mList.get(pPosition).getSmallpic());

			}
		}

		return pConvertView;

	}

	/**
	 * One holder class serves all three layouts. Fields that a layout does not have stay null,
	 * which is why the summary view is checked before use.
	 */
	private static class ViewHolder {
		public ImageView headImageView;
		public ImageView headImageView1;
		public ImageView headImageView2;
		public TextView titleTextView;
		public TextView contentTextView;
	}
}
