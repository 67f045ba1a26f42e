/*
 * Binds ReleaseInfo posts into list rows showing the text, author screen name, a relative post
 * time, comment count and an optional middle-sized picture. Tapping the comment count opens
 * WeiboSendActivity with the post's id in the extras under "id". calDataSpace turns the post's
 * creation timestamp into a short relative label, and getView shows a fixed error string when that
 * timestamp cannot be parsed.
 */
package com.torrara.dafeng.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.entity.jsonentity.ReleaseInfo;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.ui.WeiboSendActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReleaseListAdapter extends BaseAdapter {

	/**
	 * Position of the most recent getView call, overwritten on each bind.
	 */
	public int pos;
	private List<ReleaseInfo> mList;

	private LayoutInflater mInflater;
	private Context mContext;

	/**
	 * A null list becomes an empty one; otherwise the caller's list is kept by reference.
	 */
	public ReleaseListAdapter(Context pContext, List<ReleaseInfo> pList) {
		mContext = pContext;
		mInflater = LayoutInflater.from(pContext);
		if (pList != null) {
			mList = pList;
		} else
			mList = new ArrayList<ReleaseInfo>();
	}

	/**
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	private static class ViewHolder {
		public ImageView headImageView;
		public TextView contentTextView;
		public TextView timeTextView;
		public TextView fromwhere;
		public TextView commentNum;
		public ImageView likeImg;
		public TextView likeNum;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		pos = position;
		if (getCount() == 0) {
			return null;
		}
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.vsend_listitem, null);
			viewHolder = new ViewHolder();
			viewHolder.headImageView = (ImageView) convertView
					.findViewById(R.id.img);
			viewHolder.contentTextView = (TextView) convertView
					.findViewById(R.id.contentTextView);
			viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.time);
			viewHolder.fromwhere = (TextView) convertView
					.findViewById(R.id.fromWhere);
			viewHolder.commentNum = (TextView) convertView
					.findViewById(R.id.commentNum);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (mList != null && !mList.isEmpty()) {
			// A new listener is built on every bind and captures this call's position, so a
			// recycled row always opens the post it currently shows.
			View.OnClickListener click = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					b.putString("id", mList.get(position).getId());
					Intent in = new Intent(mContext, WeiboSendActivity.class);
					in.putExtras(b);
					mContext.startActivity(in);
				}
			};
			viewHolder.commentNum.setOnClickListener(click);
			// calDataSpace returns null only when parsing fails, and the row then shows the
			// rqjxcw_str message instead.
			String time = calDataSpace(mList.get(position).getCreatedAt());
			if (time == null) {
				viewHolder.timeTextView.setText(R.string.rqjxcw_str);
			} else
				viewHolder.timeTextView.setText(time);
			viewHolder.contentTextView.setText(mList.get(position).getText());
			viewHolder.fromwhere.setText(mContext.getString(R.string.lz)
					+ mList.get(position).getUser().getScreenName());
			viewHolder.commentNum.setText(mList.get(position)
					.getCommentsCount() + mContext.getString(R.string.comment));

			String imagePath = mList.get(position).getBmiddlePic();
			// Rows without a picture hide the image with GONE, so a recycled row does not keep
			// showing the previous post's picture.
			if (!TextUtils.isEmpty(imagePath)) {
				viewHolder.headImageView.setVisibility(View.VISIBLE);
				MyApplication.getInstance().getBitmapUtils()
						.display(viewHolder.headImageView, imagePath);
			} else
				viewHolder.headImageView.setVisibility(View.GONE);
		}

		return convertView;
	}

	@SuppressLint("SimpleDateFormat")
	public String calDataSpace(String startDate) {
		final String FORMAT_TIME = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat dateFormat = new SimpleDateFormat(FORMAT_TIME);
		Date d1 = null;
		Date d2 = new Date();
		try {
			d1 = dateFormat.parse(startDate);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}

		long startTime = d1.getTime();
		long now = d2.getTime();
		if (now < startTime) {
			return mContext.getString(R.string.bjrqcw_str);
		}
		long space = now - startTime;
		final long dayUnit = 24 * 60 * 60 * 1000L; // / 24小时
		final long hourUnit = 60 * 60 * 1000L; // / 小时
		final long minuteUnit = 60 * 1000L; // / 分钟

		String value = null;
		// Each test is strictly greater and the division truncates. For example, 90 minutes is
		// 5,400,000 ms, which is past hourUnit of 3,600,000 and gives "1时前"; exactly one day gives
		// "24时前"; one second or less gives "1秒前".
		if (space > dayUnit) {
			long day = space / dayUnit;
			value = day + "天前";
		} else if (space > hourUnit) {
			long hour = space / hourUnit;
			value = hour + "时前";
		} else if (space > minuteUnit) {
			long minute = space / minuteUnit;
			value = minute + "分钟前";
		} else if (space > 1 * 1000L) {
			long second = space / 1000;
			value = second + "秒前";
		} else {
			value = 1 + "秒前";
		}
		return value;
	}
}
