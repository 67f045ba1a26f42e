/*
 * Shows a pull-to-refresh list of video items, with an optional auto-scrolling banner of top items
 * as the list header, loaded page by page over HTTP. onCreateView creates the database helpers,
 * then initView wires the list, hides the banner and starts the first refresh. The refresh
 * listener calls getHttppData with INIT the first time and REFSH after that, and the load-more
 * listener raises pageIndex and calls it with MORE. The response callback replaces or extends
 * entitiesList, passes the top items to setTopFillData and turns load-more on or off. The
 * listeners and the callback share pageIndex and entitiesList, and a failed or empty page steps
 * pageIndex back.
 */
package com.torrara.dafeng.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.adapter.ScreenListAdapter;
import com.torrara.dafeng.adapter.VideoAdapter;
import com.torrara.dafeng.controller.JsonController;
import com.torrara.dafeng.dbhelper.Headlinesdb;
import com.torrara.dafeng.dbhelper.Topdb;
import com.torrara.dafeng.entity.jsonentity.HeadlinesEntity;
import com.torrara.dafeng.entity.jsonentity.ScreenEntity;
import com.torrara.dafeng.entity.jsonentity.ScreenObj;
import com.torrara.dafeng.ui.PlayActivityNew;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.util.PreferenceUtil;
import com.torrara.dafeng.util.Utility;
import com.torrara.dafeng.util.constants.Constant;
import com.torrara.dafeng.util.constants.FusionCode;
import com.torrara.dafeng.widget.SingleLayoutListView;
import com.torrara.dafeng.widget.bander.ViewFlow;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VideoFragment extends BaseFragment{
	
	
	/**
	 * Root view inflated in onCreateView and handed to initView.
	 */
	private View view;
	
	private SingleLayoutListView mListView;
	//列表
	private ScreenListAdapter mylistAdapter;
	
	//焦点图
	private View banderView;
	private FrameLayout topFrameLayout;

	//焦点图适配器
	private VideoAdapter banderAdapter;
	
	//新闻列表实体
	private List<ScreenObj> entitiesList = new ArrayList<ScreenObj>();
	/**
	 * Sent as "ctime" by getParams.
	 */
	private String lastTime = "";
	//头条数据
	private Headlinesdb headlinesdb;
	//焦点图数据
	private Topdb topdb;
	/**
	 * Replaced by each list that setTopFillData receives.
	 */
	private List<ScreenObj> headlinesTopList = new ArrayList<ScreenObj>();
	
	/**
	 * True until the first refresh runs, which decides between INIT and REFSH.
	 */
	private boolean isFrist;//判断是否第一次进入界面
	
	//分页
	private int pageIndex = 1;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_headlines, null);
		
		// Both helpers are used only by saveListdb and saveTopdb.
		headlinesdb = new Headlinesdb(MyApplication.context);
		topdb = new Topdb(MyApplication.context);
		initView(view);
		return view;
	}
	

	@SuppressLint("InflateParams") @Override
	public void initView(View view) {
		super.initView(view);
		
		// Reset so that the next refresh is sent as INIT.
		isFrist = true;
		
		pageIndex = 1;
		// An empty list also makes getHttppData send "isrefsh" as INIT to the server.
		entitiesList.clear();
		mListView = (SingleLayoutListView) view.findViewById(R.id.mListView);
		mylistAdapter = new ScreenListAdapter(getActivity(), entitiesList);
		
		banderView = LayoutInflater.from(getActivity()).inflate(R.layout.bander, null);
		topFrameLayout = (FrameLayout) banderView.findViewById(R.id.PictureGuidLayout);
		// The banner stays hidden until setTopFillData receives a non-empty list.
		topFrameLayout.setVisibility(View.GONE);
		banderView.setVisibility(View.GONE);

		viewFlow = (ViewFlow) banderView.findViewById(R.id.viewflow);
		setViewFlowHeight();
	      
	    // The header is added before setAdapter, which ListView required before API 19.
	    mListView.addHeaderView(banderView);
		        mListView.setAdapter(mylistAdapter);

		mListView.setOnRefreshListener(onRefreshListener);
		mListView.setOnLoadListener(onLoadMoreListener);
		mListView.setOnItemClickListener(onItemClickListener);
		
		// Load-more stays off until a refresh returns a full page.
		mListView.setCanLoadMore(false);
		mListView.setCanRefresh(true);
		mListView.setAutoLoadMore(true);
		mListView.setDoRefreshOnUIChanged(true);
		// Starts the initial pull-to-refresh; nothing else in initView requests data.
		mListView.pull2RefreshManually();
		
	}
	
	/**
	 * 填充头条
	 */
	private  void setTopFillData(List<ScreenObj> headlinesTopInfosList) {
		// Stored even when null; the null case only hides the banner.
		headlinesTopList = headlinesTopInfosList;
	      if (headlinesTopList != null && !headlinesTopList.isEmpty()) {
	    	  	banderView.setVisibility(View.VISIBLE);
	    		topFrameLayout.setVisibility(View.VISIBLE);
				banderAdapter = new VideoAdapter(MyApplication.context, headlinesTopList, "1", "0",MyApplication.context.getResources().getString(R.string.main_left_menu_tttj));
				viewFlow.setAdapter(banderAdapter);
				//防止越界
				viewFlow.setmSideBuffer(headlinesTopList.size());
				viewFlow.setTimeSpan(4500);
				//初始位置为中间
				viewFlow.setSelection(headlinesTopList.size()*1000);
				
				//开始自动翻页
				if (headlinesTopList.size()>0) {
					viewFlow.startAutoFlowTimer();
				}else {
					viewFlow.stopAutoFlowTimer();
				}
				
		      }else {
		    	  	banderView.setVisibility(View.GONE);
		    		topFrameLayout.setVisibility(View.GONE);
		      }
	}
	
	
	/**
	 * 下拉刷新
	 */
	private SingleLayoutListView.OnRefreshListener onRefreshListener = new SingleLayoutListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Back to page 1, so the next load-more asks for page 2.
			pageIndex = 1;
			getHttppData(isFrist?FusionCode.INIT:FusionCode.REFSH);
			isFrist = false;
		}
	};
	
	/**
	 * 加载更多
	 */
	private SingleLayoutListView.OnLoadMoreListener onLoadMoreListener = new SingleLayoutListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			// Raised before the request; the callback lowers it again when the page fails or comes
			// back unreadable or null.
			pageIndex++;
			getHttppData(FusionCode.MORE);
		}
	};
	
		
	/**
	 * 点击列表新闻详情
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Mapped through the list's adapter, past the list's own header and the banner view
			// added in initView. A click on a header or footer row has no item and opens nothing.
			ScreenObj info = (ScreenObj) parent.getItemAtPosition(position);
			if (info == null) {
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putString("name", info.getTitle());
			// The playback URL is Constant.VIDEO_URL followed by the item's video field.
			bundle.putString("url", Constant.VIDEO_URL + info.getVideo());
			bundle.putString("columnId", "14");
			bundle.putString("activityTitle", getString(R.string.main_left_menu_wsdf));
			
			Intent intent = new Intent(getActivity(), PlayActivityNew.class);
			// Starts the player in a new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
			
		}

	};

	/**
	 * 请求视频列表数据
	 * 
	 * @param isrefsh
	 *            初始化、刷新或加载更多
	 */
	public void getHttppData(final String isrefsh) {
		JSONObject params = new JSONObject();
		try {
			params.put("cityNo", FusionCode.CITYNO);
			params.put("fun",  "0");
			params.put("style", "3");
			params.put("columnId","14");
			params.put("psize", FusionCode.PAGE_SIZE+"");
			// Only MORE sends pageIndex; INIT and REFSH always ask for page 1.
			if (isrefsh.equals(FusionCode.MORE)) {
				params.put("curpage", pageIndex+"");
			}else {
				params.put("curpage", "1");
			}
			params.put("ip", Utility.getIp(getActivity()));
			// The value sent depends on whether the list is empty, not on the argument; a refresh
			// made while items are already shown sends MORE.
			if (entitiesList.isEmpty()) {
				params.put("isrefsh", FusionCode.INIT);
			}else {
				params.put("isrefsh", FusionCode.MORE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		httpUtils.send("14", HttpRequest.HttpMethod.POST, Constant.GETARTICLE_URL+Utility.jsonToStr(params),new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A null result means the body could not be parsed.
						ScreenEntity screenEntity = (ScreenEntity) JsonController.getInstance().getScreenInfo(getActivity(), responseInfo.result);
							if (screenEntity == null) {
								// An unreadable load-more page undoes the increment from onLoadMore.
								if (isrefsh.equals(FusionCode.MORE)) {
									pageIndex--;
								}
								mListView.onRefreshComplete();
								mListView.onLoadMoreComplete();
								return;
							}
							List<ScreenObj> infos =	screenEntity.getObj();
							List<ScreenObj> tops = screenEntity.getTop();
							// A refresh replaces the whole list with the first page.
							if (isrefsh.equals(FusionCode.INIT)||isrefsh.equals(FusionCode.REFSH)) {
								if (infos != null) {
									entitiesList.clear();
									entitiesList.addAll(infos);
									mylistAdapter.notifyDataSetChanged();
									
									mListView.setCanLoadMore(true);
									// A full page turns load-more on; for example, 7 items turn it
									// off.
									if (infos.size()<10) {
										mListView.setCanLoadMore(false);
									}else {
										mListView.setCanLoadMore(true);
									}
								}else {
									// A missing page keeps the old rows but stops load-more.
									mListView.setCanLoadMore(false);
								}
								
								// Without top items the banner keeps its previous state.
								if (tops != null) {
									setTopFillData(tops);
								}
								// Both calls are made so that whichever indicator is running
								// stops.
								mListView.onRefreshComplete();
								mListView.onLoadMoreComplete();
							}else if (isrefsh.equals(FusionCode.MORE)) {
								//去掉重复数据
								if (infos != null) {
									int pageSize = infos.size();
									// Each existing id is checked against every new item, and
									// matching new items are dropped; going backwards keeps
									// removal from skipping entries. With shown ids {a,b} and a
									// page {b,c}, only c is added.
									for (int i = entitiesList.size()-1; i >= 0; i--) {
										String id = entitiesList.get(i).getId();
										for (int j = infos.size()-1; j >= 0; j--) {
											String jId = infos.get(j).getId();
											if (id.equals(jId)) {
												infos.remove(j);
											}
										}
									}
									entitiesList.addAll(infos);
									mylistAdapter.notifyDataSetChanged();
									// The count is taken before duplicates were removed, so only a
									// short page from the server switches load-more off.
									if (pageSize < 10) {
										mListView.setCanLoadMore(false);
									}
								}else {
									// A missing page gives the page number back.
									pageIndex--;
								}
								mListView.onRefreshComplete();
								mListView.onLoadMoreComplete();
							}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Only a load-more failure changes state: load-more is switched back on
						// and the page number is rolled back.
						if (isrefsh.equals(FusionCode.INIT)) {
						}else if (isrefsh.equals(FusionCode.REFSH)) {
						}else if (isrefsh.equals(FusionCode.MORE)) {
							mListView.setCanLoadMore(true);
							pageIndex--;
						}
						// The fragment may have been detached before the response arrived.
						if (getActivity()!=null) {
							showShortToast(getActivity().getResources().getString(R.string.network_warn));
						}
						mListView.onRefreshComplete();
						mListView.onLoadMoreComplete();
					}
				});
	}

	/**
	 * 获取新闻Jason参数
	 * @param isrefsh 刷新还是加载更多
	 * @return
	 */
	private JSONObject getParams(String isrefsh) {
		// Builds a request for column 72 with fun 1 and style 0, and adds "ctime" from lastTime.
		JSONObject params = new JSONObject();
		try {
			params.put("cityNo", FusionCode.CITYNO);
			params.put("fun",  "1");
			params.put("style", "0");
			params.put("columnId","72");
			params.put("psize", FusionCode.PAGE_SIZE+"");
			if (isrefsh.equals(FusionCode.MORE)) {
				params.put("curpage", pageIndex+"");
			}else {
				params.put("curpage", "1");
			}
			if (entitiesList.isEmpty()) {
				params.put("isrefsh", FusionCode.INIT);
			}else {
				params.put("isrefsh", FusionCode.MORE);
			}
			params.put("ip",  Utility.getIp(getActivity()));
			params.put("ctime", lastTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}
	
	/**
	 * 本地缓存数据
	 */
	private void saveListdb(HeadlinesEntity entity) {
		// Saves the current time under key "t_1011", then replaces the cached rows.
		PreferenceUtil.saveValue(MyApplication.context, Constant.NODE, "t_1011", System.currentTimeMillis());
		// Deleting before inserting leaves only this entity's rows in the cache for these keys.
		headlinesdb.deleteAllHeadline("1", "0", "11");
		headlinesdb.insertHeadline(entity,"1", "0", "11");
	}
	private void saveTopdb(HeadlinesEntity entity) {
		// Same timestamp key as saveListdb, followed by delete then insert on the top table.
		PreferenceUtil.saveValue(MyApplication.context, Constant.NODE, "t_1011", System.currentTimeMillis());
		topdb.deleteTop("1", "0", "11");
		topdb.insertTop(entity,"1", "0", "11");
	}
	
}
