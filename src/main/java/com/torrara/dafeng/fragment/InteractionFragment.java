/*
 * Shows a pull-to-refresh list of posts loaded page by page over HTTP, and opens a detail screen
 * for a tapped post. initView wires the list view to entitiesList through the adapter and asks the
 * list to pull to refresh. The refresh and load-more listeners set pageIndex and call getHttppData
 * with INIT, REFSH or MORE. The response callback then replaces or appends rows and turns
 * load-more on or off. itemIndex remembers the tapped row, so onActivityResult can raise its user
 * count when the detail screen reports a vote.
 */
package com.torrara.dafeng.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.adapter.InteractionListAdapter;
import com.torrara.dafeng.controller.JsonController;
import com.torrara.dafeng.entity.jsonentity.InteractionEntity;
import com.torrara.dafeng.entity.jsonentity.InteractionObj;
import com.torrara.dafeng.ui.InteractionDetailActivity;
import com.torrara.dafeng.ui.R;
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
 * <p>
 * 功能描述：
 * 帖子列表显示
 * </p>
 */
public class InteractionFragment extends BaseFragment {
	private static final String TAG = InteractionFragment.class.getName();
	private SingleLayoutListView mListView;
	private InteractionListAdapter mylistAdapter;
	private View view;
	/**
	 * Rows behind the adapter; it is cleared and refilled on refresh and appended to on load-more,
	 * and each change is followed by notifyDataSetChanged.
	 */
	private List<InteractionObj> entitiesList = new ArrayList<InteractionObj>();
	private String lastTime = "";
	/**
	 * Page last requested, starting at 1; load-more raises it before the request, and a failed or
	 * empty load-more lowers it again so a retry asks for the same page.
	 */
	private int pageIndex = 1;
	/**
	 * True until the first refresh runs, so that refresh goes out as INIT and later ones as REFSH.
	 */
	private boolean isFrist;
	/**
	 * Index into entitiesList of the last tapped row, read back in onActivityResult.
	 */
	private int itemIndex = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_headlines, null);
        initView(view);
		return view;
	}

	/**
	 * 初始化控件
	 */
	public void initView(View contextView){
		super.initView(contextView);
		// Resetting these here makes a recreated view start again from page 1 with an empty list
		// and an INIT request.
		isFrist = true;
		pageIndex = 1;
		entitiesList.clear();
        mListView = (SingleLayoutListView) contextView.findViewById(R.id.mListView);
        mylistAdapter = new InteractionListAdapter(getActivity(), entitiesList);
        mListView.setAdapter(mylistAdapter);
        mListView.setOnRefreshListener(onRefreshListener);
        mListView.setOnLoadListener(onLoadMoreListener);
        mListView.setOnItemClickListener(onItemClickListener);
        // Load-more stays off until a refresh returns a full page.
        mListView.setCanLoadMore(false);
        mListView.setCanRefresh(true);  
        mListView.setAutoLoadMore(true);
        mListView.setDoRefreshOnUIChanged(true);
        mListView.pull2RefreshManually();
	}
	
	/**
	 * 列表监听事件
	 */
	 private SingleLayoutListView.OnRefreshListener onRefreshListener = new SingleLayoutListView.OnRefreshListener() {
	        @Override
	        public void onRefresh() {
	        	// A refresh always restarts at page 1, and the flag is cleared only after the call
	        	// so the first one is sent as INIT.
	        	pageIndex = 1;
	        	getHttppData( isFrist ? FusionCode.INIT : FusionCode.REFSH );
	        	isFrist = false;
	        }
	    };
	    private SingleLayoutListView.OnLoadMoreListener onLoadMoreListener = new SingleLayoutListView.OnLoadMoreListener() {
	        @Override
	        public void onLoadMore() {
	        	// Raised before the call because getHttppData reads pageIndex as curpage; after
	        	// page 1, for example, this requests page 2.
	        	pageIndex++;
	        	getHttppData( FusionCode.MORE );
	        }
	    };
	    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
	    	
	        @Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	          // List positions run one ahead of entitiesList, so position 1 is entry 0, and the
	          // same index is kept in itemIndex.
	          InteractionObj interactionObj = entitiesList.get( position-1 );
	          Bundle bundle = new Bundle();
	          itemIndex = position-1;
	          Intent intent = new Intent(getActivity(), InteractionDetailActivity.class);
	          bundle.putSerializable( "interactionObj", interactionObj );
	          intent.putExtras(bundle);
	          startActivityForResult(intent, 100 );
			}
	    };
	
	/**
	 * 获取网络数据
	 */
	public void getHttppData( final String isrefsh) {
		/*
		 * 组装请求数据
		 */
        JSONObject params= new JSONObject();  
        try {  
        	params.put("cityNo", FusionCode.CITYNO);
        	params.put("psize", ""+FusionCode.PAGE_SIZE);
        	//curpage: 当前页索引
        	if( isrefsh.equals( FusionCode.MORE) ){
	            // Only load-more sends pageIndex; INIT and REFSH always ask for page 1.
	            params.put("curpage", pageIndex+"");
        	}else {
	            params.put("curpage", "1");
        	}
        	// The isrefsh value sent to the server follows whether rows are already shown, not the
        	// caller's mode: an empty list sends INIT, otherwise MORE with a fixed ctime.
        	if( entitiesList.isEmpty() ){
        		params.put( "isrefsh", FusionCode.INIT );
        	}else{
        		params.put( "isrefsh", FusionCode.MORE );
        		params.put( "ctime", "1970-00-00 00:00:00" );
        	}
        	
        } catch (Exception e) {  
            e.printStackTrace();  
        }
        /*
         * 开始连接网络获取数据
         */
        HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
        httpUtils.send(null, HttpRequest.HttpMethod.POST, Constant.ZXHDLIST_URL + Utility.jsonToStr(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                    	// getInteractionInfo returns either a String or an InteractionEntity, so
                    	// the result is tested with instanceof before the cast.
                    	Object object = JsonController.getInstance().getInteractionInfo(getActivity() ,responseInfo.result);
                		// A String result is an error message from the parser, shown as a toast;
                		// the list stays as it was and a load-more undoes its page increment.
                		if (object instanceof String) {
                			if( isrefsh.equals( FusionCode.MORE) ){
                				--pageIndex;
                			}
                    		mListView.onRefreshComplete();
                			mListView.onLoadMoreComplete();
                			showShortToast( object.toString());
                		}else {
                			InteractionEntity result = (InteractionEntity) object;
                			List<InteractionObj> objLists = result.getObj();
                			// INIT and REFSH replace the whole list; a page of 10 or more rows
                			// enables load-more, and a shorter or null page disables it.
                			if(FusionCode.INIT.equals( isrefsh ) || FusionCode.REFSH.equals( isrefsh )){
                				if( objLists != null ){
                					entitiesList.clear();
                    				entitiesList.addAll( objLists );
                    				mylistAdapter.notifyDataSetChanged();
                    				//判断是不是已经到底
                                	if (objLists.size() < 10) {
                                		mListView.setCanLoadMore(false);
                                	} else {
                                		mListView.setCanLoadMore(true);
                                	}
                                }else {
                                	mListView.setCanLoadMore(false);
                                }
                				mListView.onRefreshComplete();
                            	mListView.onLoadMoreComplete();
                			}else if( isrefsh.equals( FusionCode.MORE) ){
            	            		if( objLists != null ){
            	            			// Counted before duplicates are removed, so a page of 10
            	            			// rows that were all shown already appends nothing but
            	            			// leaves load-more as it was.
            	            			int pageSize = objLists.size();
            	        				//过滤重复
            	        				for (int k = entitiesList.size() - 1; k >= 0; k--) {
            	        					String idKey = entitiesList.get(k).getId();
            	        					for (int j = objLists.size() - 1; j >= 0; j--) {
            	        						String id = objLists.get(j).getId();
            	        						if (idKey.equals(id)) {
            	        							objLists.remove(j);
            	        						}
            	        					}
            	        				}
            	                		//加载更多
            	        	     		entitiesList.addAll(objLists);
            	        	     		mylistAdapter.notifyDataSetChanged();
            		                	//判断是不是已经到底（按去重前的条数）
            	                	if (pageSize < 10) {
            	                		mListView.setCanLoadMore(false);
            	                	}
            	            		}else {
        	                		// A null page on load-more lowers pageIndex again so the next
        	                		// load-more asks for the same page.
        	                		pageIndex--;
        	                	}
        	        			// Both completion calls run in every branch, so the list leaves
        	        			// its refreshing or loading state whichever mode was used.
        	        			mListView.onRefreshComplete();
        	        			mListView.onLoadMoreComplete();
                		}
                    	}
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                    	// A failed load-more turns load-more back on and lowers pageIndex so the
                    	// same page can be retried.
                    	if( isrefsh.equals( FusionCode.MORE )){
                    		mListView.setCanLoadMore( true );
                    		--pageIndex;
                    	}
                		// getActivity is null when the answer arrives after the fragment has left
                		// its activity, so no toast is shown then.
                		if( getActivity() != null ){
                			showShortToast(getActivity().getResources().getString(R.string.network_warn));
                		}
            			mListView.onRefreshComplete();
            			mListView.onLoadMoreComplete();

                    }
                });
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    try {
	    	// Both codes must be 100: the request code passed in the item click and a result code
	    	// of 100 set by the detail screen.
	    	if( resultCode == 100  &&  100 == requestCode ){
				  if( data.getBooleanExtra("isVote", false)){
					  try {
	  						InteractionObj zxhdInfo = entitiesList.get( itemIndex );
	  						// usrCount is held as text, so "12" becomes "13"; text that is not a
	  						// number throws here and the count stays as it was.
	  						int usr = Integer.valueOf( zxhdInfo.getUsrCount() ) + 1;
	  						zxhdInfo.setUsrCount( usr +"" );
	  						mylistAdapter.notifyDataSetChanged();
	  					} catch (Exception e) {
	  						e.printStackTrace();
	  					}
				  }
			  }
			super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
