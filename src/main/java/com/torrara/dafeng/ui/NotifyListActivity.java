/*
 * Lists notices page by page in a SingleLayoutListView and opens a notice's detail screen when one
 * is tapped. getHttppData posts the city, page size, page number and a time range, along with a
 * mode flag. INIT fills the empty list and turns on load-more if rows came back, while MORE
 * appends a later page after dropping rows whose id is already shown. pageIndex is raised before
 * each load-more request and lowered again when that page fails or brings nothing new. The retry
 * button clears the list and starts again from page 1.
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
import com.torrara.dafeng.R;
import com.torrara.dafeng.adapter.NotifyListAdapter;
import com.torrara.dafeng.controller.JsonController;
import com.torrara.dafeng.entity.jsonentity.NotifyEntity;
import com.torrara.dafeng.entity.jsonentity.NotifyInfo;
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
import com.lidroid.xutils.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 消息界面
 */
public class NotifyListActivity extends BaseActivity {
	private static final String TAG = NotifyListActivity.class.getName();

	private ImageView backImageView;// 返回
	private TextView titleTextView;

	private View view;

	private SingleLayoutListView mListView;
	private NotifyListAdapter mylistAdapter;
	/**
	 * Rows shown by mylistAdapter, which receives this list at creation; the list is therefore
	 * changed in place, and each change is followed by notifyDataSetChanged.
	 */
	private List<NotifyInfo> entitiesList = new ArrayList<NotifyInfo>();

	private String lastTime = "";
	private boolean isFrist;
	private View loading;
	private View refresh;
	private Button refreshBtn;

	/** 当前页 */
	private int pageIndex = 1;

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
		backImageView = (ImageView) findViewById(R.id.backImageView);

		titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setTypeface(MyApplication.typeface);
		titleTextView.setText("消息");
		backImageView.setOnClickListener(clickListener);

		loading = findViewById(R.id.loading);
		refresh = findViewById(R.id.refreshBtn);
		refreshBtn = (Button) findViewById(R.id.refresh);
		refreshBtn.setTypeface(MyApplication.typeface);
		refreshBtn.setOnClickListener(refreshOnClickListener);

		mListView = (SingleLayoutListView) findViewById(R.id.mListView);
		mylistAdapter = new NotifyListAdapter(this, entitiesList);

		mListView.setAdapter(mylistAdapter);
		mListView.setOnLoadListener(onLoadMoreListener);
		mListView.setOnItemClickListener(onItemClickListener);
		mListView.setCanLoadMore(false);// 暂不允许加载更多，首页数据返回后再开启
		mListView.setCanRefresh(false);// 不允许下拉刷新
		mListView.setAutoLoadMore(false);// 不自动加载更多
		mListView.setDoRefreshOnUIChanged(false);
		// The first request uses INIT with pageIndex at 1.
		getHttppData(FusionCode.INIT);

	}

	/**
	 * item点击事件
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			// The click position is one higher than the index in entitiesList, so position 1 opens
			// the first notice.
			NotifyInfo notifyInfo = entitiesList.get(arg2 - 1);

			// The detail screen gets the notice's content id together with fixed column, fun,
			// style and title values, and hideflag set to true.
			Bundle bundle = new Bundle();
			bundle.putString("id", notifyInfo.getContentId());
			bundle.putString("columnid", "0");
			bundle.putString("fun", "1");
			bundle.putString("style", "0");
			bundle.putString("title", "消息");
			bundle.putBoolean("hideflag", true);
			Intent i = new Intent(NotifyListActivity.this,
					NewDetailActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtras(bundle);
			startActivity(i);
		}
	};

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

	private View.OnClickListener refreshOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			loading.setVisibility(View.VISIBLE);
			refresh.setVisibility(View.GONE);
			// The retry loads the list again from its first page.
			pageIndex = 1;
			// Clearing is needed before INIT because the INIT path appends to entitiesList rather
			// than replacing it.
			entitiesList.clear();
			mylistAdapter.notifyDataSetChanged();
			getHttppData(FusionCode.INIT);
		}
	};

	/**
	 * 上拉加载更多（下一页）
	 */
	private SingleLayoutListView.OnLoadMoreListener onLoadMoreListener = new SingleLayoutListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			// The page number is raised before the request, and each failing or empty path in
			// getHttppData lowers it again; for example, at page 2 a failed load-more sends page 3
			// and then returns pageIndex to 2.
			pageIndex++;
			getHttppData(FusionCode.MORE);
		}
	};

	/**
	 * isrefsh selects the INIT or MORE handling and is compared with equals, so it must be one of
	 * those FusionCode values and not null.
	 */
	public void getHttppData(final String isrefsh) {

		JSONObject params = new JSONObject();
		try {
			params.put("cityNo", FusionCode.CITYNO);
			params.put("rows", FusionCode.PAGE_SIZE + "");
			params.put("page", pageIndex + "");
			// The range runs from a fixed start to the current time given by Util.getTimeStr, and
			// rows and page are sent as strings.
			params.put("start", "2014-04-06");
			params.put("end", Util.getTimeStr());
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();

		httpUtils.send(null, HttpRequest.HttpMethod.POST, Constant.NOTIFY_URL
				+ Utility.jsonToStr(params), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Object object = JsonController.getInstance().getNotifyInfo(
						NotifyListActivity.this, responseInfo.result);
				// A String result is a message to show the user, with the retry button; a
				// load-more undoes its page increment. Any other result is cast to NotifyEntity.
				if (object instanceof String) {
					if (isrefsh.equals(FusionCode.MORE)) {
						pageIndex--;
					}
					mListView.onRefreshComplete();
					mListView.onLoadMoreComplete();
					showShortToast((String) object);
					loading.setVisibility(View.GONE);
					refresh.setVisibility(View.VISIBLE);
				} else {
					NotifyEntity notifyEntity = (NotifyEntity) object;
					List<NotifyInfo> list = notifyEntity.getObj().getRows();
					// The initial load appends to entitiesList, which is empty then (the retry
					// button clears it). Paging is enabled only if the first page had rows.
					if (isrefsh.equals(FusionCode.INIT)) {
						if (list == null || list.isEmpty()) {
							showShortToast(getResources().getString(
									R.string.load_empty));
						} else {
							entitiesList.addAll(list);
							mylistAdapter.notifyDataSetChanged();
							mListView.setCanLoadMore(true);
						}

						mListView.onRefreshComplete();
						mListView.onLoadMoreComplete();
						loading.setVisibility(View.GONE);
						refresh.setVisibility(View.GONE);

					} else if (isrefsh.equals(FusionCode.MORE)) {
						// A MORE response with no rows undoes the increment, and the check further
						// down then shows the full message and stops paging.
						if (list == null || list.isEmpty()) {
							pageIndex--;
						} else {// 不为空，去掉已有的重复数据后追加
							if (list != null && !list.isEmpty()) {
								// Each shown id is compared with every new row; matches are
								// removed and j steps back so the row shifted into the freed slot
								// is checked too. For example, shown ids {a, b} and new ids {b, c}
								// leave {c}.
								for (int i = 0; i < entitiesList.size(); i++) {
									String iId = entitiesList.get(i).getId();
									for (int j = 0; j < list.size(); j++) {
										String jId = list.get(j).getId();
										if (iId.equals(jId)) {
											list.remove(j);
											j--;
										}
									}
								}
								// If every new row was already shown, paging stops and the page
								// number is restored.
								if (list.size() <= 0) {
									if (NotifyListActivity.this != null) {
										showShortToast(getResources()
												.getString(R.string.load_full));
									}
									mListView.setCanLoadMore(false);
									pageIndex--;
								} else {
									entitiesList.addAll(notifyEntity.getObj()
											.getRows());
									mylistAdapter.notifyDataSetChanged();
								}
							}
						}

						// An empty list at this point, whether the server sent it empty or the
						// filter emptied it, shows the full message and disables load-more.
						if (list != null && list.isEmpty()) {
							showShortToast(getResources().getString(
									R.string.load_full));
							mListView.setCanLoadMore(false);
						}
						mListView.onRefreshComplete();
						mListView.onLoadMoreComplete();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed load-more turns paging back on so it can be tried again and restores
				// the page number; every failure shows the network warning and the retry button.
				if (isrefsh.equals(FusionCode.MORE)) {
					mListView.setCanLoadMore(true);
					pageIndex--;
				}
				showShortToast(getResources().getString(R.string.network_warn));
				mListView.onRefreshComplete();
				mListView.onLoadMoreComplete();
				loading.setVisibility(View.GONE);
				refresh.setVisibility(View.VISIBLE);
			}
		});
	}

}
