/*
 * Adapter that shows a list of AppItem entries as rows of name, score and detail text, each drawn
 * with the application-wide typeface.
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
import com.torrara.dafeng.model.AppItem;
import com.torrara.dafeng.ui.R;

import java.util.ArrayList;

public class AppAdapter extends BaseAdapter {
	 /**
	  * The caller's list is kept by reference, so its later changes show after
	  * notifyDataSetChanged; a null list makes getCount throw.
	  */
	 private ArrayList<AppItem> mItems;
	 private Context mcontext;
	 private LayoutInflater mInflater;


	public AppAdapter(Context context,ArrayList<AppItem> Items) {
		this.mItems = Items;
		this.mcontext=context;
		this.mInflater=LayoutInflater.from(mcontext);
		
	}
	
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public AppItem getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int id) {
		// The position itself serves as the row id.
		return id;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		// Each call inflates a new row and ignores convertview; the App holder is local and only
		// groups the lookups for this call.
		View view=mInflater.inflate(R.layout.appitemview, null);
		App mAPP=new App();
		mAPP.name=(TextView) view.findViewById(R.id.appname);
		mAPP.name.setTypeface(MyApplication.typeface);
		mAPP.score=(TextView) view.findViewById(R.id.appscore);
		mAPP.score.setTypeface(MyApplication.typeface);
		mAPP.detail=(TextView) view.findViewById(R.id.appdetail);
		mAPP.detail.setTypeface(MyApplication.typeface);
		mAPP.name.setText(mItems.get(position).getName());
		mAPP.score.setText(mItems.get(position).getScore());
		mAPP.detail.setText(mItems.get(position).getDetail());
		return view;
	}
	
	/**
	 * Groups the text views of one row while getView fills them.
	 */
	class App{
		public ImageView icon;
		public TextView name;
		public TextView score;
		public TextView detail;
	}
}
