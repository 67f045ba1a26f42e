/*
 * A generic list adapter over the items in mList: getCount and getItem read that list, and each
 * item id is its position. getView inflates the subclass's layout only when no recycled view is
 * passed, keeps a new holder from the subclass in that view's tag, and then has the holder fill
 * the row with the item and its position.
 */
package com.torrara.dafeng.widget.baseadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：子类给出每行的布局和ViewHolder，ViewHolder负责填充数据
 */
public abstract class BaseAdapterInject<T> extends BaseAdapter {
	private LayoutInflater mInflater;
	protected List<T> mList = new ArrayList<T>();

	public BaseAdapterInject(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/** 第position行的布局id */
	public abstract int getConvertViewId(int position);

	/** 第position行新建的ViewHolder */
	public abstract ViewHolderInject<T> getNewHolder(int position);

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderInject<T> holder;
		if (convertView == null) {
			convertView = mInflater.inflate(getConvertViewId(position), parent, false);
			holder = getNewHolder(position);
			convertView.setTag(holder);
		} else {
			// A recycled row carries the holder tagged when it was inflated.
			holder = (ViewHolderInject<T>) convertView.getTag();
		}
		holder.loadData(getItem(position), position);
		return convertView;
	}
}
