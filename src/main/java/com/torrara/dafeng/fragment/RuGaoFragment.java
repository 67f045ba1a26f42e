/*
 * Shows the RuGao news in a pull-to-refresh list that pages through the RuGao service. getViewData
 * builds the list once and starts a manual refresh. The refresh listener asks for page 1, the
 * load-more listener moves pageIndex forward, and getHttppData sends the request and merges the
 * parsed rows into entitiesList. isFrist decides both whether setup runs and whether the first
 * request is tagged INIT rather than REFSH.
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
import com.torrara.dafeng.entity.jsonentity.RuGaoListEntity;
import com.torrara.dafeng.entity.jsonentity.RuGaoListItem;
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
 * 如皋新闻：列表来自如皋的新闻接口 Constant.SERVER_URL_RUGAO（op=news_list）
 */
public class RuGaoFragment extends BaseFragment {
	private SingleLayoutListView mListView;
	private View view;
	private HeadlinesListAdapter mylistAdapter;
	/**
	 * The adapter is given this same list object, so the list is cleared and filled in place and
	 * never replaced.
	 */
	private List<RuGaoListItem> entitiesList = new ArrayList<RuGaoListItem>();
	/**
	 * pageIndex is the last page asked for. It is raised before a MORE request and lowered again
	 * if that request fails, so it stays on the last page that loaded.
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
		// A new view brings a new list widget, so the setup in getViewData has to run again.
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
			// Load-more stays off until a full page has arrived.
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
			// INIT and later pulls are REFSH. Both ask for page 1 and replace the rows.
			getHttppData(isFrist ? FusionCode.INIT : FusionCode.REFSH);
			isFrist = false;
		}
	};

	private SingleLayoutListView.OnLoadMoreListener onLoadMoreListener = new SingleLayoutListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			// After page 1 has loaded, the first load-more asks for page 2; if that fails,
			// pageIndex goes back to 1.
			pageIndex++;
			getHttppData(FusionCode.MORE);
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only the list's own header row comes before the data. The extras are the ones
			// HaianFragment sends for a RuGao article: NewDetailActivity loads it by op/sn/id.
			RuGaoListItem info = entitiesList.get(position - 1);
			Bundle bundle = new Bundle();
			bundle.putString("id", "" + info.getTid());
			bundle.putString("title", getString(R.string.quxian_rugao));
			bundle.putString("op", "news_detail");
			bundle.putString("sn", "YOUR_SN_KEY");
			bundle.putBoolean("hideBtnFlag", true);
			openActivity(NewDetailActivity.class, bundle);
		}
	};

	/**
	 * 取数据：op=news_list&pSize=10&page=n&sn=...，刷新总是取第1页
	 */
	public void getHttppData(final String isrefsh) {
		// For a MORE call with pageIndex 3 the query holds page=3. INIT and REFSH always ask for
		// page=1, whatever pageIndex holds.
		String params = "op=news_list&pSize=" + FusionCode.PAGE_SIZE + "&page="
				+ (FusionCode.MORE.equals(isrefsh) ? pageIndex : 1) + "&sn=YOUR_SN_KEY";
		MyApplication.getInstance().getHttpUtils().send(null, HttpRequest.HttpMethod.GET, Constant.SERVER_URL_RUGAO + params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Object object = JsonController.getInstance().getRuGaoListInfo(responseInfo.result);
				// A String result is text from the parser that is shown instead of data; the rows
				// are left untouched.
				if (object instanceof String) {
					if (FusionCode.MORE.equals(isrefsh)) {
						pageIndex--;
					}
					showShortToast((String) object);
				} else {
					List<RuGaoListItem> list = ((RuGaoListEntity) object).getList();
					// INIT and REFSH replace the rows, while MORE appends to them. A null list
					// adds nothing and turns load-more off.
					if (!FusionCode.MORE.equals(isrefsh)) {
						entitiesList.clear();
					}
					if (list != null) {
						entitiesList.addAll(list);
					}
					mylistAdapter.notifyDataSetChanged();
					// A page shorter than PAGE_SIZE is the last one.
					mListView.setCanLoadMore(list != null && list.size() >= FusionCode.PAGE_SIZE);
				}
				// Both indicators are reset on every outcome, because the callback does not track
				// which one started the request.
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
