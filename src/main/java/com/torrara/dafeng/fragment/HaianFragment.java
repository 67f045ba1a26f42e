/*
 * Shows a paged news list in a SingleLayoutListView with a hidden banner header, and opens a
 * detail screen when a row is tapped. onCreateView inflates the layout, and initView marks the
 * fragment as fresh. The next getViewData builds the list, adapter and listeners once, then hands
 * over to the superclass. The load-more listener advances pageIndex and the refresh listener
 * resets it to 1; both pass a mode code to getHttppData. getParams turns that mode and the page
 * into a query string.
 */
package com.torrara.dafeng.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.adapter.HeadlinesListAdapter;
import com.torrara.dafeng.entity.jsonentity.RuGaoListItem;
import com.torrara.dafeng.ui.NewDetailActivity;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.util.constants.FusionCode;
import com.torrara.dafeng.widget.SingleLayoutListView;

import java.util.ArrayList;
import java.util.List;

public class HaianFragment extends BaseFragment {
    /**
     * 本地定义下拉刷新列表listView
     */
    private SingleLayoutListView mListView;
    /**
     * 下拉刷新列表listView的打开界面的适配器
     */
    private HeadlinesListAdapter mylistAdapter;
    private List<RuGaoListItem> entitiesList = new ArrayList<RuGaoListItem>();
    private View banderView;
    private FrameLayout topFrameLayout;
    /**
     * Page number used by getParams for MORE requests. Reset to 1 by refresh and by the first
     * getViewData.
     */
    private int pageIndex = 1;
    /**
     * True until getViewData has wired up the list. initView sets it back, so a newly inflated
     * view is wired again.
     */
    private boolean isFrist = true;
    private View view;
    private String cityNo = null;
    private TextView tipTextView;
    /**
     * Never changed in this class, so every detail screen opened from here receives true.
     */
    private boolean hideBtnFlag = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.special_activity_headlines, null);
        initView(view);
        return view;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        tipTextView = (TextView) view.findViewById(R.id.txt_tip);
        tipTextView.setVisibility(View.VISIBLE);
        isFrist = true;
    }

    /**
     * 首次进入时初始化列表
     */
    @Override
    public void getViewData() {
        // Guards one-time setup per inflated view. Running it twice on the same list would add a
        // second banner header.
        if(isFrist){
            pageIndex = 1;
            // Cleared before the adapter is built on it, so a rebuilt view starts with no rows and
            // page 1.
            entitiesList.clear();
            mListView = (SingleLayoutListView) view.findViewById(R.id.mListView);
            mylistAdapter = new HeadlinesListAdapter(
                    MyApplication.context, entitiesList,cityNo);
            banderView = LayoutInflater.from(getActivity()).inflate(R.layout.bander,
                    null);
            topFrameLayout = (FrameLayout) banderView
                    .findViewById(R.id.PictureGuidLayout);
            // The banner frame and its container both start hidden. The banner still occupies a
            // header row, which the click handler's offset allows for.
            topFrameLayout.setVisibility(View.GONE);
            banderView.setVisibility(View.GONE);
            mListView.addHeaderView(banderView);
            mListView.setAdapter(mylistAdapter);
            mListView.setOnRefreshListener(onRefreshListener);
            mListView.setOnLoadListener(onLoadMoreListener);
            mListView.setOnItemClickListener(onItemClickListener);
            mListView.setCanRefresh(false);
            mListView.setAutoLoadMore(false);
            mListView.setDoRefreshOnUIChanged(false);
            isFrist = false;
        }
        // Called on every visit, after the one-time setup, so the superclass logic always runs
        // against a wired list.
        super.getViewData();
    }
    /**
     * 上滑刷新页面的监听
     */
    private SingleLayoutListView.OnLoadMoreListener onLoadMoreListener = new SingleLayoutListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Incremented before the request, so getParams sends the new page: after page 1, the
            // first load-more asks for page 2.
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
            // Sends INIT only while isFrist is still true, otherwise REFSH. Either way the page
            // restarts at 1.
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
            // Subtracts 2 for the two header rows ahead of the data, so list position 2 maps to
            // entitiesList index 0.
            RuGaoListItem info = entitiesList.get(position - 2);
            Bundle bundle = new Bundle();
            bundle.putString("id", "" + info.getTid()); // 文章ID

            // The detail screen title comes from a string resource, not from the tapped item.
            bundle.putString("title", getString(R.string.main_left_menu_qxrk)); // 标题
            bundle.putString("op", "news_detail");
            bundle.putString("sn", "YOUR_SN_KEY");
            bundle.putBoolean("hideBtnFlag", hideBtnFlag);

            openActivity(NewDetailActivity.class, bundle);
        }
    };
    /**
     * 取数据
     * @param isrefsh
     */
    public void getHttppData(String isrefsh) {
    }
    
    /**
     * Builds a form-style query string, and isrefsh must not be null because equals is called on
     * it. For MORE it sends the current pageIndex; page 3 gives op=news_list&pSize=<page
     * size>&page=3 followed by the sn pair. Any other mode asks for page 1.
     */
    private String getParams(String isrefsh){
        StringBuffer params = new StringBuffer();
        params.append("op").append("=").append("news_list");
        params.append("&").append("pSize").append("=").append(String.valueOf(FusionCode.PAGE_SIZE));
        params.append("&");
        if (isrefsh.equals(FusionCode.MORE)) {
            params.append("page").append("=").append(String.valueOf(pageIndex));
        } else {
            params.append("page").append("=").append(1);
        }
        params.append("&").append("sn").append("=").append("YOUR_SN_KEY");
        return params.toString();
    }

}
