/*
 * Shows a pull-to-refresh list of release entries, loaded page by page from one POST endpoint. The
 * refresh and load-more listeners set pageIndex and call getHttppData, which builds its parameters
 * inline and sends them in the URL. On success it either replaces entitiesList or appends the
 * entries whose ids are not already shown. Tapping an entry opens FaBuDetailActivity with that
 * entry when a user name and password are stored in Constant, and opens LoginActivity otherwise.
 */
package com.torrara.dafeng.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.adapter.ReleaseListAdapter;
import com.torrara.dafeng.controller.JsonController;
import com.torrara.dafeng.entity.jsonentity.ReleaseInfo;
import com.torrara.dafeng.entity.jsonentity.ReleaseObj;
import com.torrara.dafeng.entity.jsonentity.ReleasetListEntity;
import com.torrara.dafeng.ui.FaBuDetailActivity;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.ui.login.LoginActivity;
import com.torrara.dafeng.util.Utility;
import com.torrara.dafeng.util.constants.Constant;
import com.torrara.dafeng.util.constants.FusionCode;
import com.torrara.dafeng.widget.SingleLayoutListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 发布首页
 */
public class ReleaseFragment extends BaseFragment {
	private View view;
	/**
	 * This same instance is given to mylistAdapter and read by position in the click listener, so
	 * it is only changed in place.
	 */
	private List<ReleaseInfo> entitiesList = new ArrayList<ReleaseInfo>();
	private SingleLayoutListView mListView;
	private String lastTime = "";
	private ReleaseListAdapter mylistAdapter;
	/**
	 * 1-based page number: reset to 1 by onRefresh, raised by onLoadMore before the request, and
	 * lowered again when a MORE request fails or parses to a String or a null list.
	 */
	private int pageIndex = 1;
	private int itemIndex = 0;

	/**
	 * True until the first onRefresh, which therefore sends INIT instead of REFSH.
	 */
	private boolean isFrist;
	private static final String TAG = ReleaseFragment.class.getName();

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_headlines, null);
		initView(view);
		return view;
	}

	public void initView(View view) {
		super.initView(view);
		isFrist = true;
		pageIndex = 1;
		entitiesList.clear();
		mListView = (SingleLayoutListView) view.findViewById(R.id.mListView);
		mylistAdapter = new ReleaseListAdapter(getActivity(), entitiesList);
		mListView.setAdapter(mylistAdapter);
		mListView.setOnRefreshListener(onRefreshListener);
		mListView.setOnLoadListener(onLoadMoreListener);
		mListView.setOnItemClickListener(onItemClickListener);
		// Load-more stays off until a refresh returns at least 10 entries.
		mListView.setCanLoadMore(false);
		mListView.setCanRefresh(true);
		mListView.setAutoLoadMore(true);
		mListView.setDoRefreshOnUIChanged(true);
		mListView.pull2RefreshManually();
	}

	/**
	 * 列表下拉刷新事件
	 */
	private SingleLayoutListView.OnRefreshListener onRefreshListener = new SingleLayoutListView.OnRefreshListener() {
		public void onRefresh() {
			pageIndex = 1;
			// Only the first refresh sends INIT; later pulls send REFSH, and both replace the list
			// in the callback.
			getHttppData(isFrist ? FusionCode.INIT : FusionCode.REFSH);
			isFrist = false;
		}
	};

	/**
	 * 列表上拉刷新事件
	 */
	private SingleLayoutListView.OnLoadMoreListener onLoadMoreListener = new SingleLayoutListView.OnLoadMoreListener() {
		public void onLoadMore() {
			// Raised before the request so that page holds the next page number, e.g. 2 after the
			// first page.
			pageIndex++;
			getHttppData(FusionCode.MORE);
		}
	};

	/**
	 * 列表条目点击事件
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapter, View view,
				int position, long id) {
			// Both stored credentials must be non-empty; otherwise no entry is opened and the
			// login screen is shown.
			if (!TextUtils.isEmpty(Constant.USERNAME)
					&& !TextUtils.isEmpty(Constant.PASSWORS)) {
				// 减去下拉刷新头部视图
				int index = position - 1;
				Bundle bundle = new Bundle();
				// Passes both the whole entry and its id; list position 1 maps to entitiesList
				// index 0.
				bundle.putSerializable("obj", entitiesList.get(index));
				bundle.putSerializable("ID", entitiesList.get(index).getId());
				Intent in = new Intent(getActivity(), FaBuDetailActivity.class);
				in.putExtras(bundle);
				getActivity().startActivity(in);
			} else {
				openActivity(LoginActivity.class);
			}
		}
	};

	/**
	 * 获取数据
	 * 
	 * @param isrefsh
	 */
	public void getHttppData(String isrefsh) {
		// page is pageIndex only for MORE and 1 otherwise; refreshFlag follows whether the list is
		// empty, not the argument, so a REFSH over shown entries still sends MORE.
		JSONObject params = new JSONObject();
		try {
			params.put("cityNo", FusionCode.CITYNO);
			params.put("count", FusionCode.PAGE_SIZE + "");
			if (isrefsh.equals(FusionCode.MORE)) {
				params.put("page", pageIndex + "");
			} else {
				params.put("page", "1");
			}
			if (entitiesList.isEmpty()) {
				params.put("refreshFlag", FusionCode.INIT);
			} else {
				params.put("refreshFlag", FusionCode.MORE);
			}
			params.put("lastTime", lastTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils http = MyApplication.getInstance().getHttpUtils();
		// The first argument is null and the parameters are serialized into the URL.
		http.send(null, HttpRequest.HttpMethod.POST, Constant.VSEND_URL
				+ Utility.jsonToStr(params), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Object object = JsonController.getInstance()
						.getReleasetListInfo(getActivity(),
								responseInfo.result);
				// A String result means parsing failed. Only the loading indicators are stopped, and
				// a load-more undoes its page increment.
				if (object instanceof String) {
					if (isrefsh.equals(FusionCode.MORE)) {
						pageIndex--;
					}
					mListView.onRefreshComplete();
					mListView.onLoadMoreComplete();
				} else {

					ReleasetListEntity entities = (ReleasetListEntity) object;
					ReleaseObj obj = entities.getObj();
					List<ReleaseInfo> releaseInfo = obj.getStatuses();
					if (FusionCode.INIT.equals(isrefsh)
							|| FusionCode.REFSH.equals(isrefsh)) {
						// The list is replaced only when the response has one; fewer than 10
						// entries turn load-more off, e.g. 6 keep it off and 10 turn it on.
						if (releaseInfo != null) {
							entitiesList.clear();
							entitiesList.addAll(releaseInfo);
							mylistAdapter.notifyDataSetChanged();
							if (releaseInfo.size() < 10) {
								mListView.setCanLoadMore(false);
							} else {
								mListView.setCanLoadMore(true);
							}
						} else {
							mListView.setCanLoadMore(false);
						}
						mListView.onRefreshComplete();
						mListView.onLoadMoreComplete();
					} else if (isrefsh.equals(FusionCode.MORE)) {
						if (releaseInfo != null) {
							int pageSize = releaseInfo.size();
							// Removes each incoming entry whose id is already shown; walking j
							// downward keeps remove(j) from skipping elements. E.g. shown ids
							// {a,b} and incoming {b,c} append only c.
							for (int i = entitiesList.size() - 1; i >= 0; i--) {
								String id = entitiesList.get(i).getId();
								for (int j = releaseInfo.size() - 1; j >= 0; j--) {
									String id2 = releaseInfo.get(j).getId();
									if (id.equals(id2)) {
										releaseInfo.remove(j);
									}
								}
							}
							entitiesList.addAll(releaseInfo);
							mylistAdapter.notifyDataSetChanged();
							// The size is taken before duplicates were removed, so only a short page
							// from the server stops further loading.
							if (pageSize < 10) {
								mListView.setCanLoadMore(false);
							}
						} else {
							// A null list undoes the increment, so the next load-more asks for the
							// same page again.
							pageIndex--;
						}
						mListView.onRefreshComplete();
						mListView.onLoadMoreComplete();
					}
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Only a failed load-more re-enables loading and rolls pageIndex back, e.g. from 3
				// to 2, so the retry requests page 3 again.
				if (isrefsh.equals(FusionCode.MORE)) {
					mListView.setCanLoadMore(true);
					pageIndex--;
				}
				// The fragment may be detached when the callback runs; then no toast is shown, but
				// the indicators are still stopped.
				if (getActivity() != null) {
					showShortToast(getActivity().getResources().getString(
							R.string.network_warn));
				}
				mListView.onRefreshComplete();
				mListView.onLoadMoreComplete();
			}
		});
	}

}
