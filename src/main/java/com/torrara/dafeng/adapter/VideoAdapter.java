/*
 * Shows ScreenObj items as an endlessly scrolling picture strip. getCount reports
 * Integer.MAX_VALUE whenever the list has items, and getView maps every position back to an item
 * with position % size. Each bind loads the item's big picture and title, rebuilds a row of dot
 * indicators with the current dot white, and sets a click listener that opens PlayActivityNew for
 * items marked clickable.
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
import com.torrara.dafeng.entity.jsonentity.ScreenObj;
import com.torrara.dafeng.ui.PlayActivityNew;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.util.constants.Constant;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * Description: 视频的Adapter
 */
public class VideoAdapter extends BaseAdapter {
	/**
	 * Read on every bind and never copied, so changes to the caller's list appear on the next
	 * redraw.
	 */
	private List<ScreenObj> mList;
	private Context mContext;
	private LayoutInflater mInflater;
	private BitmapUtils bitmapUtils;
	private String fun;
	private String style;
	private String title;

	public VideoAdapter(Context context, List<ScreenObj> list, String fun, String style, String title) {
		this.mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmapUtils = MyApplication.getInstance().getBitmapUtils();
		bitmapUtils.configDefaultLoadingImage(R.drawable.video_big);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.video_big);
		this.mList = list;
		this.fun = fun;
		this.style = style;
		this.title = title;

	}

	public int getCount() {
		// An empty list gives zero rows; otherwise the count is effectively endless, so scrolling
		// never reaches an end.
		return mList.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.video_item, null);
			holder = new ViewHolder();
			holder.picImageView = (ImageView) convertView.findViewById(R.id.gallery_image);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.dian);
			holder.textView = (TextView) convertView.findViewById(R.id.viewflowindicTextView);
			holder.textView.setTypeface(MyApplication.typeface);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Dots are removed and re-added on each bind, because the view may be recycled from
		// another position.
		holder.layout.removeAllViews();
		if (mList.size() == 1) {
			holder.layout.setVisibility(View.GONE);
		}
		if (mList.size() == 0) {
			return convertView;
		}

		// Adds one black dot per item, each with a 5px left margin and the item's index as its
		// view id.
		for (int i = 0; i < mList.size(); i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setId(i);
			imageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.guide_dot_black));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			imageView.setLayoutParams(params);
			holder.layout.addView(imageView);
		}

		if (mList.size() != 0) {
			// With 3 items, position 7 maps to index 7 % 3 = 1, so the second dot turns white and
			// the second item's picture and title are shown.
			holder.layout.getChildAt(position % mList.size()).setBackgroundDrawable(
					mContext.getResources().getDrawable(R.drawable.guide_dot_white));
			holder.picImageView = (ImageView) convertView.findViewById(R.id.gallery_image);
			bitmapUtils.display(holder.picImageView,
					Constant.BIG_URL + mList.get(position % mList.size()).getOriginalpic());

			holder.textView.setText(mList.get(position % mList.size()).getTitle());
			convertView.setOnClickListener(new View.OnClickListener() {
				// The listener captures the position and repeats the modulo, so a tap opens the
				// item shown in this row, and only items whose isClick is "1" open the player.
				public void onClick(View v) {
					// 点击跳转视频播放
					if (mList.get(position % mList.size()).getIsClick().equals("1")) {
						ScreenObj info = mList.get(position % mList.size());
						Bundle bundle = new Bundle();
						bundle.putString("name", info.getTitle());
						bundle.putString("url", Constant.VIDEO_URL + info.getVideo());
						bundle.putString("columnId", "14");
						bundle.putString("activityTitle", mContext.getString(R.string.main_left_menu_wsdf));
						Intent intent = new Intent(mContext, PlayActivityNew.class);
						// FLAG_ACTIVITY_NEW_TASK lets the start succeed even when mContext is not
						// an Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtras(bundle);
						mContext.startActivity(intent);

					}
				}
			});
		}

		return convertView;
	}

	private static class ViewHolder {
		public ImageView picImageView;
		public TextView textView;
		public LinearLayout layout;
	}
}
