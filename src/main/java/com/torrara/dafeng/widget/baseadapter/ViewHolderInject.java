/*
 * Fills one row; BaseAdapterInject.getView calls loadData for every shown item.
 */
package com.torrara.dafeng.widget.baseadapter;

/**
 * BaseAdapterInject的一行：把一条数据填到行里
 */
public abstract class ViewHolderInject<T> {

	public abstract void loadData(T data, int position);
}
