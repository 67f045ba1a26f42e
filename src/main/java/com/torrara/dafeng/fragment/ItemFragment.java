/*
 * Shows a pull-to-refresh list of AppInfo rows through MyListAdapter. Its refresh, load-more and
 * item-click listeners are empty, so the list changes only if mList is filled by other code.
 * getViewData asks the list to pull to refresh and leaves load-more off.
 */
package com.torrara.dafeng.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.torrara.dafeng.adapter.MyListAdapter;
import com.torrara.dafeng.model.AppInfo;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.widget.SingleLayoutListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's ValidFragment check is silenced because of the constructor that takes a name.
 */
@SuppressLint("ValidFragment")
public class ItemFragment extends BaseFragment {
	private static final String TAG = "ItemFragment";
	private SingleLayoutListView mListView;
	private View contextView;
	private MyListAdapter mylistAdapter;
	private SimpleAdapter adapter = null;
	private List<AppInfo> mList = new ArrayList<AppInfo>();
	private String name ;
	 public ItemFragment() {
	 }
	 
	 /**
	  * Stores the name; the no-argument constructor leaves it null.
	  */
	 public ItemFragment( String name ){
		 this.name = name;
	 }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
 		// Inflated with attachToRoot false because the fragment manager adds the returned view to
 		// the container itself.
 		contextView = inflater.inflate(R.layout.fragment_item, container, false);
        initView(contextView);
		return contextView;
	}

	/**
	 * 初始化控件
	 */
	public void initView(View contextView){
        mListView = (SingleLayoutListView) contextView.findViewById(R.id.mListView);
        mylistAdapter = new MyListAdapter(getActivity(), mList);
        mListView.setAdapter(mylistAdapter);
        mListView.setOnRefreshListener(onRefreshListener);
        mListView.setOnLoadListener(onLoadMoreListener);
        mListView.setOnItemClickListener(onItemClickListener);
        mListView.setCanLoadMore(false);
        mListView.setCanRefresh(true);  
        mListView.setAutoLoadMore(true);
        mListView.setMoveToFirstItemAfterRefresh(true);
        mListView.setDoRefreshOnUIChanged(true);
        // setAutoLoadMore(true) just above makes this argument false, so load-more starts off.
        mListView.setCanLoadMore(!mListView.isAutoLoadMore());
        
	}
	 private SingleLayoutListView.OnRefreshListener onRefreshListener = new SingleLayoutListView.OnRefreshListener() {
	        @Override
	        public void onRefresh() {
	        	
	        }
	    };
	    private SingleLayoutListView.OnLoadMoreListener onLoadMoreListener = new SingleLayoutListView.OnLoadMoreListener() {
	        @Override
	        public void onLoadMore() {
	        	
	        }
	    };
	    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

	        @Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
	    };
	@Override
	public void getViewData() {
		super.getViewData();
		Log.e("getViewData", "getViewDatagetViewData");
		mListView.pull2RefreshManually();
		// The second of these two calls wins, so load-more ends up off.
		mListView.setCanLoadMore(true);  
        mListView.setCanLoadMore(false);
	}
	
	
}
