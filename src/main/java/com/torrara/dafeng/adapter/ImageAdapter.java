/*
 * Feeds a looping banner of HeadlinesTopInfo pictures. getCount reports Integer.MAX_VALUE for a
 * non-empty list, and every lookup maps the position onto the list with position % size. Each bind
 * rebuilds the row's dot indicator with the current dot white, loads the big picture and title,
 * and sets a click listener. The listener opens NewDetailActivity with the item's data and the
 * fun, style, title and hideBtnFlag given to the constructor.
 */
package com.torrara.dafeng.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.entity.jsonentity.HeadlinesTopInfo;
import com.torrara.dafeng.ui.NewDetailActivity;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.util.constants.Constant;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

public class ImageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<HeadlinesTopInfo> mList;
	
	private String style;
	private String fun;
	private String title;
	private String cityNo = null;
	private boolean hideBtnFlag = false;
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig dc_jiaodian;
	private Context mContext;

	/**
	 * 焦点图adapter
	 * 
	 * @param context
	 * @param list
	 */
	public ImageAdapter(Context context, List<HeadlinesTopInfo> list,
			String fun, String style, String title, String cityNo, boolean hideBtnFlag) {
		this.mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.bitmapUtils = MyApplication.getInstance().getBitmapUtils();
		this.mList = list;

		this.fun = fun;
		this.style = style;
		this.title = title;
		this.cityNo = cityNo;
		this.hideBtnFlag = hideBtnFlag;
		
		initDisplayConfigs();
	}

	private void initDisplayConfigs() {
		dc_jiaodian = new BitmapDisplayConfig();
		dc_jiaodian.setLoadingDrawable(mContext.getResources().getDrawable(
				R.drawable.default_tonglan));
		dc_jiaodian.setLoadFailedDrawable(mContext.getResources().getDrawable(
				R.drawable.default_tonglan));
	}

	// Effectively endless so the banner can scroll in a loop
	@Override
	public int getCount() {
		// For example, with 3 items, position 7 shows item 7 % 3 = 1.
		return mList.size() == 0 ? 0: Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a list element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.bander_item, null);
			holder = new ViewHolder();
			holder.picImageView = (ImageView) convertView
					.findViewById(R.id.gallery_image);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.dian);
			holder.textView = (TextView) convertView
					.findViewById(R.id.viewflowindicTextView);
			holder.textView.setTypeface(MyApplication.typeface);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String imageUrl = null;

		// The dots are cleared first so a recycled row does not keep the dots of earlier binds.
		holder.layout.removeAllViews();
		// A single picture needs no indicator, so the dot row is hidden.
		if (mList.size() == 1) {
			holder.layout.setVisibility(View.GONE);
		}

		if (mList.size() != 0) {
			for (int i = 0; i < mList.size(); i++) {
				ImageView image = new ImageView(mContext);
				// Dot ids run from 0 to size − 1, matching the child index used below.
				image.setId(i);
				image.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.guide_dot_black));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// The margin is in raw pixels, not converted from dp.
				params.leftMargin = 5;
				image.setLayoutParams(params);
				holder.layout.addView(image);
			}

			if (mList.size() != 0) {
				// For example, position 7 with 3 items turns dot 1 white; the others keep the
				// black drawable set above.
				holder.layout
						.getChildAt(position % mList.size())
						.setBackgroundDrawable(
								mContext.getResources().getDrawable(
										R.drawable.guide_dot_white));
				holder.picImageView = (ImageView) convertView
						.findViewById(R.id.gallery_image);
				imageUrl = Constant.getBigImageUrl(cityNo);
				bitmapUtils
						.display(
								holder.picImageView,
								imageUrl
										+ mList.get(
												position % mList.size())
										.getOriginalpic(), dc_jiaodian);
				holder.textView.setText(mList.get(
						position % mList.size()).getTitle());
				// The listener closes over this call's final position and is replaced on each
				// bind, so a recycled row opens its current item.
				convertView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Only items whose isClick is "1" open the detail screen; other
								// clicks do nothing.
								if (mList.get(
										position % mList.size()).getIsClick()
										.equals("1")) {
									HeadlinesTopInfo info = mList
											.get(position % mList.size());
									Bundle bundle = new Bundle();
									bundle.putString("id", mList
											.get(position % mList.size()).getId()
											+ "");
									bundle.putString("fun", fun);
									bundle.putString("style", style);
									bundle.putString("title", title);
									bundle.putBoolean("hideBtnFlag", hideBtnFlag);
									bundle.putString("columnid", mList
											.get(position % mList.size())
											.getColumnid());
									bundle.putString("newsDes", info.getSummary());
									// imgUrl is built from Constant.BIG_URL, while the picture
									// shown in the banner uses Constant.getBigImageUrl(cityNo).
									bundle.putString("imgUrl",Constant.BIG_URL + info.getOriginalpic());

									Intent intent = new Intent(
											mContext,
											NewDetailActivity.class);
									// Starting an activity from a context that is not an Activity
									// requires FLAG_ACTIVITY_NEW_TASK.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.putExtras(bundle);
									mContext.startActivity(intent);
								}
							}
						});
			}
			return convertView;
		}
		return convertView;
	}

	private static class ViewHolder {
		public ImageView picImageView;
		public LinearLayout layout;
		public TextView textView;
	}

}
