/*
 * Adapts a list of AppInfo for a ListView. Count, item and id follow the list, with position used
 * as the id. Each row is the platform's one-line layout, left blank.
 */
package com.torrara.dafeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torrara.dafeng.model.AppInfo;

import java.util.List;

/**
 * ItemFragment 的列表适配器。AppInfo 还没有要显示的字段，每行只是一条空的列表项。
 */
public class MyListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<AppInfo> mList;

	public MyListAdapter(Context context, List<AppInfo> list) {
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
		// A row is inflated only when there is none to recycle; passing parent with false applies
		// its layout params without attaching the row.
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		return convertView;
	}
}
