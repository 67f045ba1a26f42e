/*
 * Shows one column of headline articles as a paged pull-to-refresh list, with an optional
 * auto-scrolling banner of top items as a list header, loaded from an HTTP endpoint. onCreateView
 * reads the column and title from the arguments. getViewData builds the list once and starts the
 * first refresh. The refresh and load-more listeners then call getHttppData, whose callback
 * replaces or appends the shared entitiesList and fills the banner. pageIndex is shared between
 * the listeners and the callback, and it is rolled back when a load-more gets nothing. Tapping a
 * row opens one of three screens, chosen by the item's topic flag and edition.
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
import com.torrara.dafeng.entity.jsonentity.TableObj;
import com.torrara.dafeng.ui.NewDetailActivity;
import com.torrara.dafeng.ui.PicPreviewActivity;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.ui.SeminarActivity;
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

public class NewItemFragment extends BaseFragment{
	private static final String TAG = HeadlinesFragment.class.getName();
	private SingleLayoutListView mListView;
	private View view;
	private HeadlinesListAdapter mylistAdapter;
	/**
	 * The same list object is handed to the adapter in getViewData, so it is only ever cleared and
	 * refilled in place, followed by notifyDataSetChanged.
	 */
	private List<HeadlinesListInfo> entitiesList = new ArrayList<HeadlinesListInfo>();
	private String lastTime = "";
	private ImageAdapter banderAdapter;
	private List<HeadlinesTopInfo> headlinesTopList = new ArrayList<HeadlinesTopInfo>();
	/**
	 * The page last requested. It is raised before a load-more request and lowered again when that
	 * request fails or returns no list, so it stays at the last page that actually arrived.
	 */
	private int pageIndex = 1;
	/**
	 * True until the first refresh has been sent. It gates the one-time list setup in getViewData
	 * and makes that first request use INIT instead of REFSH.
	 */
	private boolean isFrist = true;
	private View banderView;
	private FrameLayout topFrameLayout;
	private TableObj tableObjs;
	private String title;
	private long nowTime = 0;
	private Headlinesdb headlinesdb;
	private Topdb topdb;
	/**
	 * Set only for the column whose title matches the main_left_menu_qxrk string and null for
	 * every other column; it is passed to both the list adapter and the banner adapter.
	 */
	private String cityNo = null;
	private boolean hideBtnFlag = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The arguments must hold a TableObj under "arg" and a non-null "title"; otherwise the
		// cast or the equals call below fails.
		view = inflater.inflate(R.layout.activity_headlines, null);
		Bundle b = getArguments();
		tableObjs = (TableObj) b.getSerializable("arg");
		title = b.getString("title");
		if(title.equals(context.getString(R.string.main_left_menu_qxrk))){
			cityNo = tableObjs.getCityNo();
			hideBtnFlag = true;
		}else{
			cityNo = null;
		}
		headlinesdb = new Headlinesdb(MyApplication.context);
		topdb = new Topdb(MyApplication.context);
		nowTime = System.currentTimeMillis();
		initView(view);
		return view;
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		// Resetting the flag here makes the next getViewData call build the list and trigger a
		// fresh INIT load.
		isFrist = true ;
	}

	@Override
	public void getViewData() {
		// The list, adapter and banner header are built only on the first call. Running this block
		// again would add a second header.
		if(isFrist){
			pageIndex = 1;
			entitiesList.clear();
			mListView = (SingleLayoutListView)view.findViewById(R.id.mListView);
			mylistAdapter = new HeadlinesListAdapter(MyApplication.context,entitiesList,cityNo);
			banderView = LayoutInflater.from(getActivity()).inflate(R.layout.bander, null);
			topFrameLayout = (FrameLayout) banderView.findViewById(R.id.PictureGuidLayout);
			topFrameLayout.setVisibility(View.GONE);
			banderView.setVisibility(View.GONE);
			viewFlow = (ViewFlow) banderView.findViewById(R.id.viewflow);
			setViewFlowHeight();
			mListView.addHeaderView(banderView);
			mListView.setAdapter(mylistAdapter);
			mListView.setOnRefreshListener(onRefreshListener);
			mListView.setOnLoadListener(onLoadMoreListener);
			mListView.setOnItemClickListener(onItemClickListener);
			// Load-more stays off until a refresh returns a page of at least 10 items.
			mListView.setCanLoadMore(false);
			mListView.setCanRefresh(true);
			mListView.setAutoLoadMore(true);
			mListView.setDoRefreshOnUIChanged(true);
			// isFrist is still true at this point, so the onRefresh this leads to requests with
			// INIT.
			mListView.pull2RefreshManually();
		}
		super.getViewData();
	}

	private SingleLayoutListView.OnRefreshListener onRefreshListener = new SingleLayoutListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// A refresh always restarts from page 1. isFrist is cleared only after the request is
			// sent, so only the very first refresh is tagged INIT.
			pageIndex = 1;
			getHttppData((isFrist)?FusionCode.INIT:FusionCode.REFSH);
			isFrist = false;
		}
	};

	private SingleLayoutListView.OnLoadMoreListener onLoadMoreListener = new SingleLayoutListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			// The raised value becomes the curpage parameter in getParams. The callback lowers it
			// again if the page does not arrive.
			pageIndex = pageIndex+1;
			getHttppData(FusionCode.MORE);

		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Mapped through the list's adapter, past its two leading rows: the header that
			// SingleLayoutListView adds itself and the banner header added in getViewData. A tap
			// on a header or footer row has no item and opens nothing.
			HeadlinesListInfo info = (HeadlinesListInfo) parent.getItemAtPosition(position);
			if (info == null) {
				return;
			}
			String edition = info.getEdition();
			// The topic flag is checked before the edition, so a topic item opens SeminarActivity
			// whatever its edition is.
			if (info.getIsTopic() == 1) {
				Bundle bundle = new Bundle();
				bundle.putString("id", info.getId());
				bundle.putString("filelistitem", info.getOriginalpic());
				bundle.putString("title", title);
				bundle.putString("fileContent", info.getFileContent());
				openActivity(SeminarActivity.class,bundle);
				return;
			}
			// Calling equals on the constants keeps a null edition from throwing; such an item
			// falls through to the detail screen.
			if(Constant.SANXIAOTU.equals(edition) || Constant.TONGLAN.equals(edition)){
				Bundle bundle = new Bundle();
				bundle.putString("filelistitem", info.getOriginalpic());
				bundle.putString("title", info.getTitle());
				bundle.putString("fileContent", info.getFileContent());
				openActivity(PicPreviewActivity.class,bundle);
				return;
			}
			Bundle bundle = new Bundle();
			// The detail screen always gets fun "1" and style "0". The image URL is the small
			// picture name prefixed with SMALL_URL.
			bundle.putString("id",info.getId()+"");
			bundle.putString("fun","1");
			bundle.putString("style","0");
			bundle.putString("columnid",info.getColumnid());
			bundle.putString("title",title);
			bundle.putString("newsDes",info.getSummary());
			bundle.putString("imgUrl",Constant.SMALL_URL+info.getSmallpic());
			openActivity(NewDetailActivity.class,bundle);

		}
	};


	/**
	 * A null or empty list hides both the banner header and its frame. A non-empty list replaces
	 * the banner adapter and restarts the 4.5-second auto-scroll.
	 */
	private void setTopFillData(List<HeadlinesTopInfo> headlinesTopInfosList) {
		headlinesTopList = headlinesTopInfosList;
		if(null != headlinesTopList && (!headlinesTopList.isEmpty())){

			banderView.setVisibility(View.VISIBLE);
			topFrameLayout.setVisibility(View.VISIBLE);
			banderAdapter = new ImageAdapter(MyApplication.context,headlinesTopList, tableObjs.getFun(), tableObjs.getStyle(),title,cityNo,hideBtnFlag);
			viewFlow.setAdapter(banderAdapter);
			viewFlow.setmSideBuffer(headlinesTopList.size());
			viewFlow.setTimeSpan(4500);
			// The start position is the item count times 1000, so three items start at 3000, a
			// multiple of the count far from position 0.
			viewFlow.setSelection(headlinesTopList.size()*1000);
			if(headlinesTopList.size()>0){
				viewFlow.startAutoFlowTimer(); // 启动自动播放
			}else{
				viewFlow.stopAutoFlowTimer();
			}

		}else{
			banderView.setVisibility(View.GONE);
			topFrameLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * isrefsh is INIT, REFSH or MORE. The JSON parameters are serialized onto the POST URL, and
	 * the first argument is the column id, or "0" when there is no TableObj.
	 */
	public void getHttppData(final String isrefsh) {
		JSONObject params = getParams(isrefsh);
		MyApplication.getInstance().getHttpUtils().send(tableObjs != null ? String.valueOf(tableObjs.getId()) : "0",HttpRequest.HttpMethod.POST, Constant.GETARTICLE_URL+Utility.jsonToStr(params),new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Object object = JsonController.getInstance().getHeadlinesInfo(getActivity(), responseInfo.result);
				// A String result means the response could not be turned into an entity. Only the
				// loading indicators are reset and the list stays as it was; a load-more undoes its
				// page increment.
				if(object instanceof String){
					if(isrefsh.equals(FusionCode.MORE)){
						pageIndex = pageIndex -1;
					}
					mListView.onRefreshComplete();
					mListView.onLoadMoreComplete();
				}else{
					HeadlinesEntity entity = (HeadlinesEntity)object;
					List<HeadlinesListInfo> listInfos = entity.getObj().getList();
					List<HeadlinesTopInfo> topInfos = entity.getObj().getTop();
					// Both INIT and REFSH replace the whole list with page 1 rather than merging
					// into it.
					if(FusionCode.INIT.equals(isrefsh) || FusionCode.REFSH.equals(isrefsh))
					{//刷新或者下拉刷新
						if(null != listInfos )
						{
							entitiesList.clear();
							entitiesList.addAll(listInfos);
							mylistAdapter.notifyDataSetChanged();
							saveListdb(entity);
							// A short first page closes paging. For example, 7 items turns
							// load-more off, while 10 turns it on.
							if(listInfos.size() < 10){
								mListView.setCanLoadMore(false);
							}else{
								mListView.setCanLoadMore(true);
							}
						}else{
							// A response without a list leaves the old entries on screen and turns
							// paging off.
							mListView.setCanLoadMore(false);
						}
						// A null top list leaves the current banner untouched, while an empty one
						// hides it through setTopFillData.
						if(null != topInfos)
						{
							saveTopdb(entity);
							setTopFillData(topInfos);
						}
						mListView.onRefreshComplete();
						mListView.onLoadMoreComplete();
					}
					else if(isrefsh.equals(FusionCode.MORE))
					{//上拉加载更多
						if(listInfos != null)
						{
							int pageSize = listInfos.size();
							// Any incoming item whose id already appears in the shown list is
							// dropped. j runs backwards so that removing an entry does not skip
							// the next one. For example, shown ids A,B and page B,C append only C.
							for (int i = entitiesList.size() -1; i >=0; i--) {
								String id = entitiesList.get(i).getId();
								for (int j = listInfos.size() -1; j >=0; j--) {
									String jId = listInfos.get(j).getId();
									if(id.equals(jId))
									{
										listInfos.remove(j);
									}
								}
							}

							entitiesList.addAll(listInfos);
							mylistAdapter.notifyDataSetChanged();
							// A page shorter than 10 items, counted before duplicates were dropped,
							// is taken as the last one, so load-more is switched off until the next
							// refresh turns it back on.
							if(pageSize < 10){
								mListView.setCanLoadMore(false);
							}
						}else{
							// A null list is treated like a failed page, so the next load-more
							// asks for the same page again.
							pageIndex = pageIndex -1;
						}
						mListView.onRefreshComplete();
						mListView.onLoadMoreComplete();
					}
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if(isrefsh.equals(FusionCode.MORE))
				{
					// Load-more is turned back on after a failed page so the user can retry, and
					// the page number is rolled back to match.
					mListView.setCanLoadMore(true);
					pageIndex = pageIndex -1;
				}
				// The toast is shown only while the fragment is still attached to an activity.
				if(getActivity() != null ){
					showShortToast(context.getString(R.string.network_warn));
				}
				mListView.onRefreshComplete();
				mListView.onLoadMoreComplete();

			}

		});
	}

	/**
	 * curpage follows pageIndex only for MORE and is "1" otherwise. The isrefsh parameter depends
	 * on whether the list is empty, not on the argument: a pull-refresh over 20 shown items sends
	 * curpage 1 with MORE. If a put throws, the stack trace is printed and the partly filled
	 * object is returned.
	 */
	private JSONObject getParams(String isrefsh){
		JSONObject params = new JSONObject();
		try {
			params.put("cityNo", FusionCode.CITYNO);
			// Without a TableObj, fun and style are sent empty and the column id is sent as "0".
			if(tableObjs != null){
				params.put("fun", tableObjs.getFun()+"");
				params.put("style", tableObjs.getStyle()+"");
				params.put("columnId", tableObjs.getId()+"");
			}else{
				params.put("fun", "");
				params.put("style", "");
				params.put("columnId", "0");
			}

			params.put("psize", FusionCode.PAGE_SIZE+"");
			if(isrefsh.equals(FusionCode.MORE)){
				params.put("curpage", pageIndex+"");
			}else{
				params.put("curpage", "1");
			}
			if(entitiesList.isEmpty()){
				params.put("isrefsh",  FusionCode.INIT+"");
			}else{
				params.put("isrefsh",  FusionCode.MORE+"");
			}

			params.put("ip", Utility.getIp(getActivity()));
			params.put("ctime",lastTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}


	/**
	 * Stores the current time in preferences under "t_" followed by fun, style and column id, so
	 * fun 1, style 0 and id 25 give "t_1025".
	 */
	private void saveListdb(HeadlinesEntity entity){
		String fun = String.valueOf(tableObjs.getFun());
		String style = String.valueOf(tableObjs.getStyle());
		String columnid = String.valueOf(tableObjs.getId());
		PreferenceUtil.saveValue(MyApplication.context, Constant.NODE,  "t_"+fun+style+columnid, System.currentTimeMillis());
	}

	/**
	 * Writes the same key as saveListdb, so after a refresh that carries top items the stored time
	 * is the one from this later call.
	 */
	private void saveTopdb(HeadlinesEntity entity){
		String fun = String.valueOf(tableObjs.getFun());
		String style = String.valueOf(tableObjs.getStyle());
		String columnid = String.valueOf(tableObjs.getId());
		PreferenceUtil.saveValue(MyApplication.context, Constant.NODE,  "t_"+fun+style+columnid, System.currentTimeMillis());
	}

}
