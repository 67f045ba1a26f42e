/*
 * Gives list fragments a shared loading hook, plus helpers to size the focus picture, start
 * activities and show toasts. getViewData is reached from setUserVisibleHint when the page is
 * already resumed, or from onResume when the hint is already true.
 */
package com.torrara.dafeng.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.view.View;
import android.widget.Toast;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.util.constants.Constant;
import com.torrara.dafeng.widget.bander.ViewFlow;

/**
 * 列表页Fragment的基类。
 * getViewData在页面对用户可见时调用：视图已建好且可见（ViewPager中的当前页，或直接显示的内容页）时，
 * 在setUserVisibleHint(true)或onResume里各调用一次。子类自己防止重复初始化。
 */
public class BaseFragment extends Fragment {
	protected Context context;
	/** 焦点图，由子类从bander布局中取得 */
	protected ViewFlow viewFlow;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity is kept from attach onward; nothing here clears it on detach.
		context = activity;
	}

	/**
	 * 初始化控件，由子类在onCreateView里调用
	 */
	public void initView(View view) {
	}

	/**
	 * 页面可见时加载数据
	 */
	public void getViewData() {
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A pager page gets the hint before its view exists; onResume covers that case.
		if (isVisibleToUser && isResumed()) {
			getViewData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A fragment that is not in a pager keeps the support library's default hint of true, so a
		// page shown directly loads from here.
		if (getUserVisibleHint()) {
			getViewData();
		}
	}

	/**
	 * 焦点图高度按屏幕宽度和Constant.PERCENT_TOP_PIC的宽高比计算
	 */
	public void setViewFlowHeight() {
		ViewGroup.LayoutParams params = viewFlow.getLayoutParams();
		// If the screen were 720 wide and the ratio 2, the height would be 360; the cast drops any
		// fraction. viewFlow must be assigned by the subclass before this is called.
		params.height = (int) (MyApplication.screenWidth / Constant.PERCENT_TOP_PIC);
		viewFlow.setLayoutParams(params);
	}

	public void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}

	public void openActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(getActivity(), cls);
		// A null bundle starts the activity without any extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	public void showShortToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
}
