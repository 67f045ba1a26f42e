/*
 * Shows the user's favourites as a paged list fetched by POST. getHttppData sends the city number,
 * login credentials, page size and pageIndex; an INIT load fills the list and enables load-more,
 * while a MORE load appends only entries whose ids are not shown yet. pageIndex is shared state:
 * load-more raises it before each request, and a failure, an error message or an empty page lowers
 * it again, so it tracks the last page that returned data. The retry button and a detail screen
 * result of 2000 both go back to page 1 with the list cleared. Tapping a row opens
 * NewDetailActivity.
 */
package com.torrara.dafeng.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.adapter.CollectListAdapter;
import com.torrara.dafeng.controller.JsonController;
import com.torrara.dafeng.entity.jsonentity.CollectListEntity;
import com.torrara.dafeng.entity.jsonentity.CollectListInfo;
import com.torrara.dafeng.entity.jsonentity.CollectListObj;
import com.torrara.dafeng.ui.base.BaseActivity;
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
 * Description:收藏列表
 * </p>
 */
public class CollectListActivity extends BaseActivity  {
    private static final String TAG = CollectListActivity.class.getName();

    private SingleLayoutListView mListView;
    private CollectListAdapter mylistAdapter;
    /**
     * The adapter is given this same list object, so it is cleared and filled in place rather than
     * replaced, followed by notifyDataSetChanged.
     */
    private List<CollectListObj> entitiesList = new ArrayList<CollectListObj>();
    private boolean isFrist;
    private View loading;
    /**
     * Set to the ctime of the first entry after a non-empty INIT load.
     */
    private String lastTime = "";
    /**
     * 1-based page number sent to the server as curpage.
     */
    private int pageIndex = 1;//加载页数
    private ImageView backImageView;
    private TextView titleTextView;

    /**
     * Shown after a failed load or an error message, and hidden on a successful INIT load or when
     * retry starts; refreshBtn is the button that triggers the retry.
     */
    private View refresh;
    private Button refreshBtn;
    private View view;
    private int itemIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collectlist);
        initView();
    }

    @Override
    public void initView() {
        isFrist = true;
        loading = findViewById(R.id.loading);
        refresh = findViewById(R.id.refreshBtn);
        backImageView = (ImageView) findViewById(R.id.backImageView);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setTypeface(MyApplication.typeface);
        titleTextView.setText("我的收藏");
        backImageView.setOnClickListener(clickListener);

        refreshBtn = (Button) findViewById(R.id.refresh);
        refreshBtn.setTypeface(MyApplication.typeface);
        refreshBtn.setOnClickListener(refreshOnClickListener);

        mListView = (SingleLayoutListView) findViewById(R.id.mListView);
        mylistAdapter = new CollectListAdapter(CollectListActivity.this, entitiesList);
        mListView.setAdapter(mylistAdapter);
        mListView.setOnLoadListener(onLoadMoreListener);
        mListView.setOnItemClickListener(onItemClickListener);
        // Load-more stays off until an INIT load returns at least one entry; pull-to-refresh stays
        // off throughout.
        mListView.setCanLoadMore(false);
        mListView.setCanRefresh(false);
        mListView.setAutoLoadMore(false);
        mListView.setDoRefreshOnUIChanged(false);
        // First request, page 1 in INIT mode.
        getHttppData(FusionCode.INIT);
    }

    private View.OnClickListener refreshOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.GONE);
            // The retry loads the list again from its first page.
            pageIndex = 1;
            entitiesList.clear();
            mylistAdapter.notifyDataSetChanged();
            getHttppData(FusionCode.INIT);
        }
    };

    /**
     * 按钮监听事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int what = v.getId();
            switch (what) {
                case R.id.backImageView:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 加载更多接口
     */
    private SingleLayoutListView.OnLoadMoreListener onLoadMoreListener = new SingleLayoutListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Raised before the request; the callback lowers it again if the page brings nothing
            // new or the request fails.
            pageIndex++;
            getHttppData(FusionCode.MORE);
        }
    };

    /**
     * 新闻详情
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row positions are one ahead of entitiesList, so the row at position 1 maps to entry
            // 0.
            CollectListObj entity = entitiesList.get(position - 1);
            CollectListInfo detailentity = entity.getColumnId();
            Bundle data = new Bundle();
            data.putString("id", entity.getId());
            data.putString("fun", detailentity.getFun());
            data.putString("style", detailentity.getStyle());
            // The column id comes from the nested column info, not from the entry itself.
            data.putString("columnid", detailentity.getId());
            data.putString("title", "我的收藏");
            data.putString("newsDes", entity.getSummary());
            // The stored picture path is relative and is prefixed with SMALL_URL.
            data.putString("imgUrl", Constant.SMALL_URL + entity.getSmallpic());
            Intent intent = new Intent(CollectListActivity.this, NewDetailActivity.class);
            intent.putExtras(data);
            startActivityForResult(intent, 2000);


        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked; the request code 2000 sent above is not compared.
        if (resultCode == 2000) {
            pageIndex = 1;
            if (entitiesList != null) {
                entitiesList.clear();
                mylistAdapter.notifyDataSetChanged();
            }
            // Reloads page 1 through the MORE path, which appends to the now empty list and leaves
            // the loading and retry views as they are.
            getHttppData(FusionCode.MORE);
        }
    }

    /**
     * 加载数据采用异步加载
     */
    public void getHttppData(final String isrefsh) {
        // Parameters are built as JSON and turned into request parameters by Utility.jsonToParams.
        JSONObject params = new JSONObject();
        try {
            params.put("cityNo", FusionCode.CITYNO);
            params.put("loginname", Constant.USERNAME);
            params.put("pwd", Constant.PASSWORS);
            // Page size and page number go out as strings, e.g. curpage "3" on the third page.
            params.put("psize", FusionCode.PAGE_SIZE + "");
            params.put("curpage", pageIndex + "");
        } catch (Exception exception) {
            // A failed put is only printed; the request is still sent with whatever was added.
            exception.printStackTrace();
        }
        HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
        httpUtils.send(null, HttpRequest.HttpMethod.POST, Constant.COLLECTIONLIST_URL, Utility.jsonToParams(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Returns either a String message or a CollectListEntity, and the branches
                        // below cast by that type.
                        Object obj = JsonController.getInstance().getCollectLisInfo(CollectListActivity.this, responseInfo.result);
                        // A String result is the server's message for any code but "2000" (or
                        // "fail"): shown, with the retry button, and a load-more undoes its page bump.
                        if (obj instanceof String) {
                            if (isrefsh.equals(FusionCode.MORE)) {
                                --pageIndex;
                            }
                            mListView.onRefreshComplete();
                            mListView.onLoadMoreComplete();
                            showShortToast(obj.toString());
                            loading.setVisibility(View.GONE);
                            refresh.setVisibility(View.VISIBLE);
                        } else {
                            CollectListEntity _detailentity = (CollectListEntity) obj;
                            List<CollectListObj> _entitiesList = _detailentity.getObj();
                            // A parsed reply with any other code only shows its msg; loading and
                            // retry views and the list's load state are left as they were.
                            if (_detailentity.getCode().equals("2000")) {// 成功
                                if (isrefsh.equals(FusionCode.INIT)) {
                                    // An empty first page only shows load_empty; load-more stays
                                    // disabled.
                                    if (_entitiesList == null || _entitiesList.isEmpty()) {
                                        showShortToast(getResources().getString(R.string.load_empty));
                                    } else {
                                        entitiesList.addAll(_entitiesList);
                                        mylistAdapter.notifyDataSetChanged();
                                        mListView.setCanLoadMore(true);
                                        lastTime = entitiesList.get(0).getCtime();
                                    }
                                    mListView.onRefreshComplete();
                                    mListView.onLoadMoreComplete();
                                    loading.setVisibility(View.GONE);
                                    // Hides both the loading view and the retry view once the
                                    // first page has arrived.
                                    refresh.setVisibility(View.GONE);
                                } else if (isrefsh.equals(FusionCode.MORE)) {
                                    if (_entitiesList == null || _entitiesList.isEmpty()) {
                                        // An empty page gives pageIndex back, so the next
                                        // load-more asks for the same page again.
                                        --pageIndex;
                                    } else {
                                        if (_entitiesList != null && !_entitiesList.isEmpty()) {
                                            // 去掉已在列表中的条目
                                            for (int i = 0; i < entitiesList.size(); i++) {
                                                String id = entitiesList.get(i).getId();
                                                for (int j = 0; j < _entitiesList.size(); j++) {
                                                    String ID = _entitiesList.get(j).getId();
                                                    if (id.equals(ID)) {
                                                        _entitiesList.remove(j);
                                                    }
                                                }
                                            }
                                            // A page made only of known entries is treated as the
                                            // end of the list: load-more is turned off and the
                                            // page number stepped back.
                                            if (_entitiesList.size() <= 0) {
                                                if (CollectListActivity.this != null) {
                                                    showShortToast(getResources().getString(R.string.load_full));
                                                }
                                                mListView.setCanLoadMore(false);
                                                pageIndex--;
                                            } else {
                                                entitiesList.addAll(_detailentity.getObj());
                                                mylistAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                    // Runs both for an empty page and for a page emptied by the
                                    // duplicate check, showing load_full and turning load-more
                                    // off.
                                    if (_entitiesList != null && _entitiesList.isEmpty()) {
                                        showShortToast(getResources().getString(R.string.load_full));
                                        mListView.setCanLoadMore(false);
                                    }
                                    mListView.onRefreshComplete();
                                    mListView.onLoadMoreComplete();
                                }
                            } else {
                                showShortToast(_detailentity.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Re-enables load-more and steps back the page, e.g. 3 back to 2, so the
                        // next attempt asks for the same page.
                        if (isrefsh.equals(FusionCode.MORE)) {// 加载更多失败
                            mListView.setCanLoadMore(true);
                            pageIndex--;
                        }
                        showShortToast(getResources().getString(R.string.network_warn));
                        mListView.onRefreshComplete();
                        mListView.onLoadMoreComplete();
                        loading.setVisibility(View.GONE);
                        // The retry view is shown on any failure, including a failed load-more.
                        refresh.setVisibility(View.VISIBLE);
                    }
                });
    }
}
