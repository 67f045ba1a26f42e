/*
 * Adapts a list of NotifyInfo pushes for a ListView, one row each showing title and time in the
 * app's typeface. A null list is replaced by an empty one. Otherwise the caller's list is read
 * directly, so changes to it appear after notifyDataSetChanged.
 */
package com.torrara.dafeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.entity.jsonentity.NotifyInfo;
import com.torrara.dafeng.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表：每行显示推送的标题和时间
 */
public class NotifyListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<NotifyInfo> mList;

	public NotifyListAdapter(Context context, List<NotifyInfo> list) {
		mInflater = LayoutInflater.from(context);
		// The list is kept, not copied: the screen appends to it and the rows follow.
		if (list != null) {
			mList = list;
		} else {
			mList = new ArrayList<NotifyInfo>();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A new row has its TextViews looked up and its typeface set once, then a ViewHolder
			// is stored as its tag, so recycled rows skip findViewById.
			convertView = mInflater.inflate(R.layout.notify_list_item, null);
			holder = new ViewHolder();
			holder.titleTextView = (TextView) convertView.findViewById(R.id.notify_title_tv);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.notify_time_tv);
			holder.titleTextView.setTypeface(MyApplication.typeface);
			holder.timeTextView.setTypeface(MyApplication.typeface);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Text is set on every call because a recycled row still shows the item it last held.
		NotifyInfo info = mList.get(position);
		holder.titleTextView.setText(info.getTitle());
		holder.timeTextView.setText(info.getCtime());
		return convertView;
	}

	private static class ViewHolder {
		public TextView titleTextView;
		public TextView timeTextView;
	}
}
