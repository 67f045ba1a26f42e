/*
 * Adapts a list of strings for a selection dialog, one text row per entry, using position as the
 * id.
 */
package com.torrara.dafeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrara.dafeng.ui.R;

import java.util.List;

/**
 * 选择对话框的列表，每行一段文字
 */
public class RemindSelectAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<String> mList;

	public RemindSelectAdapter(Context context, List<String> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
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
		// The row layout is a single TextView.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.remind_select_item, parent, false);
		}
		((TextView) convertView).setText(mList.get(position));
		return convertView;
	}
}
