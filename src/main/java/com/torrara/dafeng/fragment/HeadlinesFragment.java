/*
 * Shows one column's headlines as a pull-to-refresh list with an optional auto-scrolling banner
 * header, and opens a topic, picture preview or article screen on tap. onCreateView reads fun,
 * style, columnId and title from the arguments, then initView wires the list and starts a manual
 * refresh. The refresh listener resets pageIndex to 1 and the load-more listener increments it;
 * both call getHttppData, which posts the JSON from getParams to the article endpoint. The
 * callback replaces or extends entitiesList, fills the banner through setTopFillData, records
 * refresh times in preferences and ends the list spinners.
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
import com.torrara.dafeng.entity.jsonentity.HeadlinesEntity;
import com.torrara.dafeng.entity.jsonentity.HeadlinesListInfo;
import com.torrara.dafeng.entity.jsonentity.HeadlinesTopInfo;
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

public class HeadlinesFragment extends BaseFragment {
    /**
     * 本地定义下拉刷新列表listView
     */
    private SingleLayoutListView mListView;
    /**
     * 下拉刷新列表listView的打开界面的适配器
     */
    private HeadlinesListAdapter mylistAdapter;
    private List<HeadlinesListInfo> entitiesList = new ArrayList<HeadlinesListInfo>();
    private View banderView;
    private FrameLayout topFrameLayout;
    private ImageAdapter banderAdapter;
    /**
     * Sent as the ctime request parameter; nothing in this class assigns it after construction.
     */
    private String lastTime = "";

    /**
     * Banner items last passed to setTopFillData, replaced rather than merged on each refresh that
     * returns banner data.
     */
    private List<HeadlinesTopInfo> headlinesTopList = new ArrayList<HeadlinesTopInfo>();
    private String fun;
    private String style;
    private String columnId;
    private String title; //返回界面标题
    private View view;
    private int pageIndex = 1;
    /**
     * Set true by initView so the first refresh sends INIT. Cleared by that refresh, so later
     * refreshes send REFSH.
     */
    private boolean isFrist;
    private long nowTime = 0L;
    
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be created with an arguments bundle; a null bundle makes these reads
        // throw.
        Bundle b = getArguments();
        fun = b.getString("fun");
        style = b.getString("style");
        columnId = b.getString("columnId");
        title = b.getString("title");
        view = inflater.inflate(R.layout.activity_headlines, null);
        nowTime = System.currentTimeMillis();
        initView(view);
        return view;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        isFrist = true;
        pageIndex = 1;
        // Cleared so a rebuilt view starts empty, which makes getParams report INIT on the first
        // request.
        entitiesList.clear();
        mListView = (SingleLayoutListView) view
                .findViewById(R.id.mListView);
        mylistAdapter = new HeadlinesListAdapter(
                getActivity(), entitiesList,null);
        banderView = LayoutInflater.from(getActivity()).inflate(R.layout.bander,
                null);
        topFrameLayout = (FrameLayout) banderView
                .findViewById(R.id.PictureGuidLayout);
        topFrameLayout.setVisibility(View.GONE);
        // The banner stays hidden until setTopFillData receives a non-empty list.
        banderView.setVisibility(View.GONE);
        viewFlow = (ViewFlow) banderView.findViewById(R.id.viewflow);
        setViewFlowHeight();
        mListView.addHeaderView(banderView);
        mListView.setAdapter(mylistAdapter);
        mListView.setOnRefreshListener(onRefreshListener);
        mListView.setOnLoadListener(onLoadMoreListener);
        mListView.setOnItemClickListener(onItemClickListener);
        // Load-more starts disabled. A refresh enables it only when it returns a page of at least
        // 10 items.
        mListView.setCanLoadMore(false);
        mListView.setCanRefresh(true);
        mListView.setAutoLoadMore(true);
        mListView.setDoRefreshOnUIChanged(true);
        mListView.pull2RefreshManually();
        mListView.setSelection(0);
    }

    /**
     * 上滑刷新页面的监听
     */
    private SingleLayoutListView.OnLoadMoreListener onLoadMoreListener = new SingleLayoutListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Incremented before the request. On failure or an empty page it is decremented again,
            // so a repeated load-more retries the same page.
            pageIndex++;
            getHttppData(FusionCode.MORE);
        }
    };

    /**
     * 取数据的监听
     */
    private SingleLayoutListView.OnRefreshListener onRefreshListener = new SingleLayoutListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            pageIndex = 1;
            // Both INIT and REFSH make getParams send curpage 1; they differ only in the mode seen
            // by the success handler.
            getHttppData(isFrist ? FusionCode.INIT:FusionCode.REFSH);
            isFrist = false;
        }
    };

    /**
     * 每条Item的监听事件
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Mapped through the list's adapter, past the widget's own header and the banner; a tap
            // on a header or footer row has no item and opens nothing.
            HeadlinesListInfo info = (HeadlinesListInfo) parent.getItemAtPosition(position);
            if (info == null) {
                return;
            }
            String mEditon = info.getEdition();
            // 如果isTopic=1 跳转到专题列表
            if (info.getIsTopic() == 1) {
                Bundle bundle = new Bundle();
                bundle.putString("id", info.getId()); // 专题ID
                bundle.putString("filelistitem", info.getOriginalpic());
                bundle.putString("title", title); // 标题
                bundle.putString("fileContent",info.getFileContent());
                openActivity(SeminarActivity.class, bundle);
            } else if (Constant.SANXIAOTU.equals(mEditon) || Constant.TONGLAN.equals(mEditon)) {   // 三小图，通栏
                Bundle bundle = new Bundle();
                bundle.putString("filelistitem", info.getOriginalpic());
                bundle.putString("title", info.getTitle()); // 标题
                bundle.putString("fileContent",info.getFileContent());
                openActivity(PicPreviewActivity.class, bundle);              
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("id", "" + info.getId()); // 文章ID
                bundle.putString("fun", "1");
                bundle.putString("style", "0");
                bundle.putString("columnid", info.getColumnid());
                bundle.putString("title", title); // 标题
                bundle.putString("newsDes", info.getSummary()); // 摘要
                // The small picture path is appended to Constant.SMALL_URL. A null smallpic would
                // give that prefix followed by the text "null".
                bundle.putString("imgUrl", Constant.SMALL_URL+info.getSmallpic());
                openActivity(NewDetailActivity.class, bundle);
            }
        }
    };

    /**
     * 填充顶部轮播数据
     */
    private void setTopFillData(List<HeadlinesTopInfo> headlinesTopInfosList){
        // Stores the reference even when it is null or empty; in that case the banner and its
        // frame are hidden instead.
        this.headlinesTopList = headlinesTopInfosList;
        if(headlinesTopList!=null && !headlinesTopList.isEmpty()){
            banderView.setVisibility(View.VISIBLE);
            topFrameLayout.setVisibility(View.VISIBLE);
            // 焦点解码器
            banderAdapter = new ImageAdapter(
                    MyApplication.context, headlinesTopList, "1","0",title,null,false);
            viewFlow.setAdapter(banderAdapter);
            viewFlow.setmSideBuffer(headlinesTopList.size());
            viewFlow.setTimeSpan(4500);
            // Starts at a multiple of the banner count; with 3 banners the selection is 3000,
            // which is index 0 modulo 3.
            viewFlow.setSelection(headlinesTopList.size()
                    * (1000));
            // A single banner does not auto-scroll; the timer runs only when there are two or
            // more.
            if (headlinesTopList.size() > 1) {
                viewFlow.startAutoFlowTimer();
            } else {
                viewFlow.stopAutoFlowTimer();
            }
        }else{
            banderView.setVisibility(View.GONE);
            topFrameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 取数据
     * @param isrefsh
     */
    public void getHttppData(final String isrefsh) {
        // Built before sending, so it captures pageIndex as already changed by the listener that
        // called this method.
        final JSONObject params = getParams(isrefsh);
        MyApplication.getInstance().getHttpUtils().send(columnId,
                HttpRequest.HttpMethod.POST, Constant.GETARTICLE_URL+ 
                Utility.jsonToStr(params),
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // getHeadlinesInfo returns either a parsed HeadlinesEntity or a String,
                        // which is told apart below.
                        Object object = JsonController.getInstance().getHeadlinesInfo(getActivity(),responseInfo.result);
                        // A String result means parsing failed; only the spinners are stopped and
                        // the list stays as it was; a load-more undoes its page increment.
                        if(object instanceof String){
                            if (isrefsh.equals(FusionCode.MORE)) {
                                pageIndex--;
                            }
                            mListView.onRefreshComplete();
                            mListView.onLoadMoreComplete();
                        }else{
                            HeadlinesEntity headlinesEntity = (HeadlinesEntity) object;
                            
                            // Relies on getObj() being non-null for a parsed entity. pages and
                            // tops may each be null and are checked separately.
                            List<HeadlinesListInfo> pages = headlinesEntity.getObj().getList();
                            List<HeadlinesTopInfo> tops = headlinesEntity.getObj().getTop();
                            
                            // INIT and REFSH replace the whole list with the returned page and
                            // record the refresh time.
                            if (FusionCode.INIT.equals(isrefsh) || FusionCode.REFSH.equals(isrefsh)) {
                                if (pages != null) {
                                    entitiesList.clear();
                                    entitiesList.addAll(pages);
                                    mylistAdapter.notifyDataSetChanged();
                                    saveListdb(headlinesEntity);
                                    // A page of fewer than 10 marks the end: 7 items disable
                                    // load-more, 10 enable it.
                                    if(pages.size() < 10){
                                        mListView.setCanLoadMore(false);
                                    }else{
                                        mListView.setCanLoadMore(true);
                                    }
                                } else {
                                    // With no list in the response, load-more is disabled and the
                                    // rows already shown are kept.
                                    mListView.setCanLoadMore(false);
                                }
                                // Banner data is replaced only when the response contains it; a
                                // null top keeps the current banner, and an empty one hides it.
                                if (tops != null) {
                                    saveTopdb(headlinesEntity);
                                    setTopFillData(tops);
                                }
                                mListView.onRefreshComplete();
                                mListView.onLoadMoreComplete();
                            } else if (isrefsh.equals(FusionCode.MORE)) {
                                if (pages != null) {
                                    entitiesList.addAll(pages);
                                    mylistAdapter.notifyDataSetChanged();
                                    if(pages.size() < 10){
                                        mListView.setCanLoadMore(false);
                                    }
                                } else {
                                    // No items came back, so the page counter is rolled back and
                                    // the next load-more asks for the same page again.
                                    pageIndex--;
                                }
                                mListView.onRefreshComplete();
                                mListView.onLoadMoreComplete();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failed load-more re-enables loading and rolls back pageIndex, so the
                        // same page can be retried.
                        if (isrefsh.equals(FusionCode.MORE)) {
                            mListView.setCanLoadMore(true);
                            pageIndex--;
                        }
                        // getActivity is null once the fragment is detached, so the toast is
                        // skipped if the response arrives after that.
                        if(getActivity()!=null){
                            showShortToast(getActivity().getResources().getString(R.string.network_warn));
                        }
                        mListView.onRefreshComplete();
                        mListView.onLoadMoreComplete();
                    }
                });

    }
    /**
     * Builds the JSON request body, with every number sent as a string. For MORE, curpage is
     * pageIndex, for example "3" on the second load-more; for any other mode it is "1".
     */
    private JSONObject getParams(String isrefsh){
        JSONObject params = new JSONObject();
        try {
            params.put("cityNo", FusionCode.CITYNO);
            params.put("fun", fun);
            params.put("style", style);
            params.put("columnId", columnId);
            params.put("psize", FusionCode.PAGE_SIZE + "");
            if (isrefsh.equals(FusionCode.MORE)) {
                params.put("curpage", pageIndex+"");
            } else {
                params.put("curpage", 1+"");
            }
            // 当前集合为空时传INIT，否则传MORE
            if(entitiesList.isEmpty()){
                // The value depends only on entitiesList, not on the mode argument, so a REFSH
                // with rows already shown still sends MORE.
                params.put("isrefsh", FusionCode.INIT);
            }else{
                params.put("isrefsh", FusionCode.MORE);
            }
            params.put("ip", Utility.getIp(getActivity()));
            params.put("ctime",lastTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 记录列表数据的刷新时间
     */
    private void saveListdb(HeadlinesEntity headlinesEntity) {
        // Stores the current time in milliseconds under "t_10" plus columnId. saveTopdb writes the
        // same key, so on a refresh with banner data the later write wins.
        PreferenceUtil.saveValue(MyApplication.context, Constant.NODE, "t_10"+columnId,
                System.currentTimeMillis());
    }
    /**
     * 记录置顶数据的刷新时间
     */
    private void saveTopdb(final HeadlinesEntity headlinesEntity) {
        // Shares saveListdb's key, so either call records the latest refresh time for this column.
        PreferenceUtil.saveValue(MyApplication.context, Constant.NODE, "t_10"+columnId,
                System.currentTimeMillis());
    }
}
