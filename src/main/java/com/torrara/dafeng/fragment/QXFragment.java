/*
 * Shows a pull-to-refresh list of article entries, with an auto-scrolling picture banner added as
 * a list header, and fills both from one POST endpoint. initView wires the list's refresh,
 * load-more and click listeners. A refresh or a load-more calls getHttppData, which builds its
 * query through getParams. On success it either replaces entitiesList (INIT or REFSH) or appends
 * only new entries (MORE), and it rebuilds the banner from the top list. pageIndex, isFrist and
 * entitiesList are shared by the listeners, the request builder and the response callback.
 */
package com.torrara.dafeng.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.adapter.HeadlinesListAdapter;
import com.torrara.dafeng.adapter.ImageAdapter;
import com.torrara.dafeng.controller.JsonController;
import com.torrara.dafeng.dbhelper.Headlinesdb;
import com.torrara.dafeng.dbhelper.Topdb;
import com.torrara.dafeng.entity.jsonentity.HeadlinesEntity;
import com.torrara.dafeng.entity.jsonentity.HeadlinesListInfo;
import com.torrara.dafeng.entity.jsonentity.HeadlinesTopInfo;
import com.torrara.dafeng.ui.NewDetailActivity;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.util.PreferenceUtil;
import com.torrara.dafeng.util.Utility;
import com.torrara.dafeng.util.constants.Constant;
import com.torrara.dafeng.util.constants.FusionCode;
import com.torrara.dafeng.widget.SingleLayoutListView;
import com.torrara.dafeng.widget.bander.ViewFlow;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 热点关注
 */
public class QXFragment extends BaseFragment {
	private View view;
	/**
	 * This same instance is handed to mylistAdapter, so it is only changed in place (clear/addAll)
	 * and each change is followed by notifyDataSetChanged.
	 */
	private List<HeadlinesListInfo> entitiesList = new ArrayList<HeadlinesListInfo>();
	private SingleLayoutListView mListView;
	/**
	 * Sent as the ctime parameter of every request.
	 */
	private String lastTime = "";
	private HeadlinesListAdapter mylistAdapter;
	private ImageAdapter banderAdapter;
	private FrameLayout topFrameLayout;
	private List<HeadlinesTopInfo> headlinesTopList = new ArrayList<HeadlinesTopInfo>();
	/**
	 * 1-based page number: onRefresh resets it to 1, onLoadMore raises it before the request, and
	 * the callback lowers it again when a MORE request yields no list or fails.
	 */
	private int pageIndex = 1;
	private long nowTime = 0;
	private Headlinesdb headlinesdb;
	private Topdb topdb;
	/**
	 * True until the first onRefresh, which therefore sends INIT instead of REFSH.
	 */
	private boolean isFrist;
	private View banderView;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_headlines, null);
		headlinesdb = new Headlinesdb(MyApplication.context);
		topdb = new Topdb(MyApplication.context);
		nowTime = System.currentTimeMillis();
		initView(view);
		return view;
	}

	public void initView(View view) {
		super.initView(view);
		// Resets the state, so a re-created view starts at page 1 with an empty list and its next
		// refresh counts as the first.
		isFrist = true;
		pageIndex = 1;
		entitiesList.clear();
		mListView = (SingleLayoutListView) view.findViewById(R.id.mListView);
		mylistAdapter = new HeadlinesListAdapter(getActivity(), entitiesList,
				null);

		banderView = LayoutInflater.from(getActivity()).inflate(
				R.layout.bander, null);
		topFrameLayout = (FrameLayout) banderView
				.findViewById(R.id.PictureGuidLayout);
		// The banner header starts hidden; setTopFillData shows it only once a non-empty top list
		// arrives.
		topFrameLayout.setVisibility(View.GONE);
		banderView.setVisibility(View.GONE);
		viewFlow = (ViewFlow) banderView.findViewById(R.id.viewflow);
		setViewFlowHeight();
		mListView.addHeaderView(banderView);
		mListView.setAdapter(mylistAdapter);
		mListView.setOnRefreshListener(onRefreshListener);
		mListView.setOnLoadListener(onLoadMoreListener);
		mListView.setOnItemClickListener(onItemClickListener);
		// Load-more stays off until a refresh returns a full page of at least 10 entries.
		mListView.setCanLoadMore(false);
		mListView.setCanRefresh(true);
		mListView.setAutoLoadMore(true);
		mListView.setDoRefreshOnUIChanged(true);
		mListView.pull2RefreshManually();
		mListView.setSelection(0);
	}

	/**
	 * 列表下拉刷新事件
	 */
	private SingleLayoutListView.OnRefreshListener onRefreshListener = new SingleLayoutListView.OnRefreshListener() {
		public void onRefresh() {
			pageIndex = 1;
			// Only the very first refresh sends INIT and later pulls send REFSH, but the callback
			// treats both alike and replaces the whole list.
			getHttppData(isFrist ? FusionCode.INIT : FusionCode.REFSH);
			isFrist = false;
		}
	};

	/**
	 * 列表上拉刷新事件
	 */
	private SingleLayoutListView.OnLoadMoreListener onLoadMoreListener = new SingleLayoutListView.OnLoadMoreListener() {
		public void onLoadMore() {
			// Raised before the request so that getParams asks for the next page, e.g. page 2 when
			// the list was on page 1.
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
			// 经列表的适配器取条目（跳过下拉刷新头和轮播图两个头部视图）；点在头部或底部行上不打开
			HeadlinesListInfo info = (HeadlinesListInfo) adapter.getItemAtPosition(position);
			if (info == null) {
				return;
			}
			Bundle bundle = new Bundle();
			// Appending "" turns the id into a string; the extras repeat the request's fun and
			// style values and use the same title resource as the banner.
			bundle.putString("id", info.getId() + "");
			bundle.putString("fun", "1");
			bundle.putString("style", "0");
			bundle.putString("columnid", info.getColumnid());
			bundle.putString("title", MyApplication.context.getResources()
					.getString(R.string.main_left_menu_tttj));
			bundle.putBoolean("hideBtnFlag", true);
			openActivity(NewDetailActivity.class, bundle);
		}
	};

	/**
	 * 填充头条数据
	 * 
	 * @param headlinesTopInfosList
	 */
	private void setTopFillData(List<HeadlinesTopInfo> headlinesTopInfosList) {
		// The new list is stored even when it is null or empty; only a non-empty list rebuilds the
		// banner adapter and starts auto-scrolling, and otherwise both header views are hidden.
		this.headlinesTopList = headlinesTopInfosList;
		if (headlinesTopList != null && !headlinesTopList.isEmpty()) {
			banderView.setVisibility(View.VISIBLE);
			topFrameLayout.setVisibility(View.VISIBLE);
			banderAdapter = new ImageAdapter(MyApplication.context,
					headlinesTopList, "1", "0", MyApplication.context
							.getResources()
							.getString(R.string.main_left_menu_tttj), null,
					true);
			viewFlow.setAdapter(banderAdapter);
			viewFlow.setmSideBuffer(headlinesTopList.size());

			viewFlow.setTimeSpan(4500);
			// Starts at a large multiple of the item count, e.g. 4 items give 4000, far from index
			// 0.
			viewFlow.setSelection(headlinesTopList.size() * 1000); // 设置初始位置

			if (headlinesTopList.size() > 0)
				viewFlow.startAutoFlowTimer();
			else
				viewFlow.stopAutoFlowTimer();
		} else {
			banderView.setVisibility(View.GONE);
			topFrameLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取数据
	 * 
	 * @param isrefsh
	 */
	public void getHttppData(String isrefsh) {
		// The parameters are serialized into the URL itself rather than passed separately.
		JSONObject params = getParams(isrefsh);
		MyApplication.getInstance().getHttpUtils()
				.send("72", HttpRequest.HttpMethod.POST,
						Constant.GETARTICLE_URL + Utility.jsonToStr(params),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								Object object = JsonController.getInstance()
										.getHeadlinesInfo(getActivity(),
												responseInfo.result);
								// A String from the parser takes the error branch, where only the
								// loading indicators are stopped.
								if (object instanceof String) {
									mListView.onRefreshComplete();
									mListView.onLoadMoreComplete();
								} else {
									HeadlinesEntity entity = (HeadlinesEntity) object;
									List<HeadlinesListInfo> listInfos = entity
											.getObj().getList();
									List<HeadlinesTopInfo> topList = entity
											.getObj().getTop();
									// INIT and REFSH both replace the list; a null list leaves the
									// old entries shown but turns load-more off.
									if (FusionCode.INIT.equals(isrefsh)
											|| FusionCode.REFSH.equals(isrefsh)) {
										if (listInfos != null) {
											entitiesList.clear();
											entitiesList.addAll(listInfos);
											mylistAdapter.notifyDataSetChanged();
											saveListdb(entity);
											// A page with fewer than 10 entries is taken as the
											// last one: 7 entries turn load-more off and 10 turn
											// it on.
											if (listInfos.size() < 10) {
												mListView
														.setCanLoadMore(false);
											} else {
												mListView.setCanLoadMore(true);
											}
										} else {
											mListView.setCanLoadMore(false);
										}
										// A null top list leaves the current banner as it is,
										// while an empty one hides it through setTopFillData.
										if (topList != null) {
											saveTopdb(entity);
											setTopFillData(topList);
										}
										mListView.onRefreshComplete();
										mListView.onLoadMoreComplete();
									} else if (isrefsh.equals(FusionCode.MORE)) {
										if (listInfos != null) {
											// Removes each incoming entry whose id is already
											// shown; walking j downward keeps remove(j) from
											// skipping elements. E.g. shown ids {a,b} and incoming
											// {b,c} append only c.
											for (int i = entitiesList.size() - 1; i >= 0; i--) {
												String id = entitiesList.get(i)
														.getId();
												for (int j = listInfos.size() - 1; j >= 0; j--) {
													String id2 = listInfos.get(j)
															.getId();
													if (id.equals(id2)) {
														listInfos.remove(j);
													}
												}
											}
											entitiesList.addAll(listInfos);
											mylistAdapter.notifyDataSetChanged();
											// This size is measured after duplicates are removed,
											// so 10 returned entries with 3 already shown leave 7
											// and stop further loading.
											if (listInfos.size() < 10) {
												mListView
														.setCanLoadMore(false);
											}
										} else {
											// A null list undoes the increment, so the next
											// load-more asks for the same page again.
											pageIndex--;
										}
										mListView.onRefreshComplete();
										mListView.onLoadMoreComplete();
									}
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Only a failed load-more re-enables loading and rolls pageIndex
								// back, e.g. from 3 to 2, so the retry requests page 3 again.
								if (isrefsh.equals(FusionCode.MORE)) {
									mListView.setCanLoadMore(true);
									pageIndex--;
								}
								// The fragment may be detached by the time the callback runs; in
								// that case no toast is shown.
								if (getActivity() != null) {
									showShortToast(getActivity().getResources()
											.getString(R.string.network_warn));
								}
								// The indicators are stopped on every path, so the list never
								// stays stuck in a loading state.
								mListView.onRefreshComplete();
								mListView.onLoadMoreComplete();
							}
						});
	}

	/**
	 * curpage is pageIndex only for MORE and 1 otherwise. The isrefsh parameter follows whether
	 * the list is empty, not the argument: a REFSH over 20 shown entries still sends MORE. Any
	 * exception is printed, and the partly filled object is still returned.
	 */
	private JSONObject getParams(String isrefsh) {
		JSONObject params = new JSONObject();
		try {
			params.put("cityNo", FusionCode.CITYNO);
			params.put("fun", "1");
			params.put("style", "0");
			params.put("columnId", "72");
			params.put("psize", FusionCode.PAGE_SIZE + "");
			if (isrefsh.equals(FusionCode.MORE)) {
				params.put("curpage", pageIndex + "");
			} else {
				params.put("curpage", "1");
			}
			if (entitiesList.isEmpty()) {
				params.put("isrefsh", FusionCode.INIT);
			} else {
				params.put("isrefsh", FusionCode.MORE);
			}
			params.put("ip", Utility.getIp(getActivity()));
			params.put("ctime", lastTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * 记录列表刷新时间
	 * 
	 * @param headlines
	 */
	private void saveListdb(HeadlinesEntity headlines) {
		// This and saveTopdb write the current time under the same key, so after a refresh that
		// has a top list, the stored value comes from saveTopdb.
		PreferenceUtil.saveValue(MyApplication.context, Constant.NODE,
				"t_1011", System.currentTimeMillis());
	}

	/**
	 * 记录头条刷新时间
	 * 
	 * @param headlines
	 */
	private void saveTopdb(HeadlinesEntity headlines) {
		PreferenceUtil.saveValue(MyApplication.context, Constant.NODE,
				"t_1011", System.currentTimeMillis());
	}

}
