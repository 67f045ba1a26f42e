/*
 * Shows the RuDong news list with the same setup and paging flow as the RuGao list, but this
 * service pages by item offset and answers with a bare JSON array. getViewData builds the list
 * once and starts a manual refresh. onRefresh and onLoadMore set pageIndex and call getHttppData,
 * whose callback clears or extends entitiesList, the list the adapter shows.
 */
package com.torrara.dafeng.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.adapter.HeadlinesListAdapter;
import com.torrara.dafeng.controller.JsonController;
import com.torrara.dafeng.entity.jsonentity.RuDongListItem;
import com.torrara.dafeng.ui.NewDetailActivity;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.util.constants.Constant;
import com.torrara.dafeng.util.constants.FusionCode;
import com.torrara.dafeng.widget.SingleLayoutListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 如东新闻：列表来自如东的发布接口 Constant.SERVER_URL_RUDONG，返回的是不带外壳的 JSON 数组。
 */
public class RudongFragment extends BaseFragment {
	private SingleLayoutListView mListView;
	private View view;
	private HeadlinesListAdapter mylistAdapter;
	/**
	 * The adapter is given this same list object, so the list is only ever cleared and refilled in
	 * place.
	 */
	private List<RuDongListItem> entitiesList = new ArrayList<RuDongListItem>();
	/**
	 * Counts the pages fetched so far; it is used only to work out the offset for the next MORE
	 * request.
	 */
	private int pageIndex = 1;
	private boolean isFrist = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_headlines, null);
		initView(view);
		return view;
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		// A freshly inflated view needs its list set up again on the next getViewData.
		isFrist = true;
	}

	@Override
	public void getViewData() {
		// Built once; the first load goes through the pull-to-refresh path as INIT.
		if (isFrist) {
			pageIndex = 1;
			entitiesList.clear();
			mListView = (SingleLayoutListView) view.findViewById(R.id.mListView);
			mylistAdapter = new HeadlinesListAdapter(MyApplication.context, entitiesList, null);
			mListView.setAdapter(mylistAdapter);
			mListView.setOnRefreshListener(onRefreshListener);
			mListView.setOnLoadListener(onLoadMoreListener);
			mListView.setOnItemClickListener(onItemClickListener);
			mListView.setCanLoadMore(false);
			mListView.setCanRefresh(true);
			mListView.setAutoLoadMore(true);
			mListView.setDoRefreshOnUIChanged(true);
			mListView.pull2RefreshManually();
		}
		super.getViewData();
	}

	private SingleLayoutListView.OnRefreshListener onRefreshListener = new SingleLayoutListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			pageIndex = 1;
			// The tag is read before isFrist is cleared, so only the first refresh after setup is
			// INIT and later pulls are REFSH; both start again from offset 0.
			getHttppData(isFrist ? FusionCode.INIT : FusionCode.REFSH);
			isFrist = false;
		}
	};

	private SingleLayoutListView.OnLoadMoreListener onLoadMoreListener = new SingleLayoutListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			// The index is raised before the request and taken back in both failure paths if the
			// request fails.
			pageIndex++;
			getHttppData(FusionCode.MORE);
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only the list's own header row comes before the data; "a" tells NewDetailActivity
			// that the id is a RuDong article.
			RuDongListItem info = entitiesList.get(position - 1);
			Bundle bundle = new Bundle();
			bundle.putString("a", "rudong");
			bundle.putString("id", info.getId());
			bundle.putString("title", getString(R.string.quxian_rudong));
			bundle.putBoolean("hideBtnFlag", true);
			openActivity(NewDetailActivity.class, bundle);
		}
	};

	/**
	 * 取数据：count=10&offset=已取条数，刷新总是从0开始
	 */
	public void getHttppData(final String isrefsh) {
		// With a PAGE_SIZE of 10 and pageIndex 3, the offset is (3 - 1) * 10 = 20, which skips the
		// two pages already shown. INIT and REFSH use an offset of 0.
		int offset = FusionCode.MORE.equals(isrefsh) ? (pageIndex - 1) * FusionCode.PAGE_SIZE : 0;
		String params = "count=" + FusionCode.PAGE_SIZE + "&offset=" + offset;
		MyApplication.getInstance().getHttpUtils().send(null, HttpRequest.HttpMethod.GET, Constant.SERVER_URL_RUDONG + params, new RequestCallBack<String>() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The parser gives a list, possibly empty, or "fail" when the text is not an array.
				Object object = JsonController.getInstance().getRuDongListInfo(responseInfo.result);
				// Any String result shows the generic network warning rather than the parser's
				// text; a failed MORE request also takes pageIndex back.
				if (object instanceof String) {
					if (FusionCode.MORE.equals(isrefsh)) {
						pageIndex--;
					}
					showShortToast(context.getString(R.string.network_warn));
				} else {
					List<RuDongListItem> list = (List<RuDongListItem>) object;
					if (!FusionCode.MORE.equals(isrefsh)) {
						entitiesList.clear();
					}
					// An empty list clears the rows on a refresh and, being shorter than a page,
					// turns load-more off.
					entitiesList.addAll(list);
					mylistAdapter.notifyDataSetChanged();
					// A page shorter than PAGE_SIZE is the last one.
					mListView.setCanLoadMore(list.size() >= FusionCode.PAGE_SIZE);
				}
				// Both indicators are reset on every outcome, whichever of them started the
				// request.
				mListView.onRefreshComplete();
				mListView.onLoadMoreComplete();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (FusionCode.MORE.equals(isrefsh)) {
					pageIndex--;
				}
				// The toast is skipped once the fragment has left its activity, but the list is
				// still reset.
				if (getActivity() != null) {
					showShortToast(context.getString(R.string.network_warn));
				}
				mListView.onRefreshComplete();
				mListView.onLoadMoreComplete();
			}
		});
	}
}
