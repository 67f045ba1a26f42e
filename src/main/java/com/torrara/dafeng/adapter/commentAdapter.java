/*
 * Fills a list view with comment rows. Each row shows the comment text, how long ago it was
 * posted, and the poster's name with part of it masked behind a prefix string. Rows are recycled
 * through a holder kept in each view's tag, and calDataSpace builds the age text from the current
 * clock.
 */
package com.torrara.dafeng.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrara.dafeng.entity.jsonentity.CommentInfo;
import com.torrara.dafeng.ui.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class commentAdapter extends BaseAdapter {
	private Context mContext;
	private List<CommentInfo> mList;
	private LayoutInflater mInflater;

	/**
	 * Keeps the caller's list by reference, so later changes to it appear after a refresh. A null
	 * list becomes an empty one, so getCount and getView never meet null.
	 */
	public commentAdapter(Context context, List<CommentInfo> set) {
		mContext = context;
		mInflater = LayoutInflater.from(context);

		if (set != null) {
			mList = set;
		} else {
			mList = new ArrayList<CommentInfo>();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (getCount() == 0) {
			return null;
		}

		// A new row is inflated once, and its three text views are stored in a holder. A recycled
		// row gets that holder back from its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.comment_list, null);
			viewHolder = new ViewHolder();
			viewHolder.contentTextView = (TextView) convertView.findViewById(R.id.com_context);
			viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.com_plsj);
			viewHolder.fromwhere = (TextView) convertView.findViewById(R.id.com_plr);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (mList != null && !mList.isEmpty()) {
			String time = calDataSpace(mList.get(position).getCtime());
			// A null age means the time could not be parsed, so a fixed resource string is shown
			// instead.
			if (time == null) {
				viewHolder.timeTextView.setText(R.string.rqjxcw_str);
			} else {
				viewHolder.timeTextView.setText(time);
			}

			viewHolder.contentTextView.setText(mList.get(position).getContent());

			String name = mList.get(position).getName();
			// Takes characters 3 to 6 of the name and replaces every occurrence of that text with
			// four asterisks; a name shorter than 7 characters is shown as it is.
			String middle = name.length() < 7 ? null : name.substring(3, 7);
			String maskedName = middle == null ? name : name.replaceAll(middle, "****");
			String prefix = mContext.getString(R.string.lz);
			viewHolder.fromwhere.setText(prefix + maskedName);
		}
		return convertView;
	}

	@SuppressLint("SimpleDateFormat")
	public String calDataSpace(String time) {
		long space = 0L;
		String times = null;
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date d1 = s.parse(time);
			Date d2 = new Date();
			long d1T = d1.getTime();
			long d2T = d2.getTime();
			if (d2T >= d1T) {
				space = d2T - d1T;
				if (space > 24 * 60 * 60 * 1000) {
					times = space / (1000 * 60 * 60 * 24) + "天前";
				} else if (space > 60 * 60 * 1000) {
					times = space / (1000 * 60 * 60) + "时前";
				} else if (space > 60 * 1000) {
					times = space / (1000 * 60) + "分钟前";
				} else if (space > 1000) {
					times = space / 1000 + "秒前";
				} else
					times = 1 + "秒前";
			} else {
				times = mContext.getString(R.string.bjrqcw_str);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return times;

	}

	private static class ViewHolder {
		public TextView timeTextView;
		public TextView contentTextView;
		public TextView fromwhere;
	}
}
