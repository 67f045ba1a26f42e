/*
 * Lists comments page by page from the server and loads further pages on request. The extra flage
 * picks the mode: "0" shows follow-ups fetched with the stored login name and password, with rows
 * that open the related content in NewDetailActivity, and any other value shows the comments for
 * the extra conId. getHttppData posts one page, pageIndex, and its callback either replaces the
 * list for INIT or appends to it for MORE. Load-more raises pageIndex before the request, and each
 * failed or empty MORE result lowers it again so the same page is asked for next time.
 */
package com.torrara.dafeng.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.adapter.CommentListAdapter;
import com.torrara.dafeng.controller.JsonController;
import com.torrara.dafeng.entity.jsonentity.ReviewListEntity;
import com.torrara.dafeng.entity.jsonentity.ReviewListObj;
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

public class ReviewListActivity extends BaseActivity {
	@SuppressWarnings("unused")
	private static final String TAG = ReviewListActivity.class.getName();
	private SingleLayoutListView mListView;
	private ImageView backImageView;
	private TextView titleTextView;
	private CommentListAdapter mylistAdapter;
	/**
	 * Rows shown by mylistAdapter, which receives this same list; the callback changes it in
	 * place, and the item click handler reads rows by position.
	 */
	private List<ReviewListObj> entitiesList = new ArrayList<ReviewListObj>();
	private View view;
	private boolean isFrist;
	private View loading;
	private View refresh;
	private String lastTime = "";
	/**
	 * One-based page number sent as curpage; it starts at 1, the refresh button resets it to 1,
	 * and only onLoadMore raises it.
	 */
	private int pageIndex = 1;
	private int itemIndex = 0;
	private Button refreshBtn;
	private String flage;
	private Bundle bundle;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collectlist);
		initView();
	}

	@Override
	public void initView() {
		// The activity needs extras with flage set; without them bundle or flage is null and the
		// calls below throw.
		bundle = getIntent().getExtras();
		flage = bundle.getString("flage");
		backImageView = (ImageView) this.findViewById(R.id.backImageView);
		titleTextView = (TextView) this.findViewById(R.id.titleTextView);
		if (flage.equals("0")) {// 跟帖
			titleTextView.setText("跟帖");
		} else {
			titleTextView.setText("评论");
		}
		backImageView.setOnClickListener(clickListener);
		isFrist = true;
		loading = findViewById(R.id.loading);
		refresh = findViewById(R.id.refreshBtn);
		refreshBtn = (Button) findViewById(R.id.refresh);
		refreshBtn.setTypeface(MyApplication.typeface);
		refreshBtn.setOnClickListener(refreshOnClickListener);
		mListView = (SingleLayoutListView) findViewById(R.id.mListView);
		if (flage.equals("0")) {// 跟帖
			mylistAdapter = new CommentListAdapter(this, entitiesList,false);
		} else {
			mylistAdapter = new CommentListAdapter(this, entitiesList,true);
		}

		mListView.setAdapter(mylistAdapter);
		mListView.setOnLoadListener(onLoadMoreListener);
		if (flage.equals("0")) {// 跟帖
			mListView.setOnItemClickListener(onItemClickListener);
		}
		mListView.setCanLoadMore(true);
		mListView.setCanRefresh(false);
		mListView.setAutoLoadMore(false);
		mListView.setDoRefreshOnUIChanged(false);
		// The first page is requested as soon as the views are ready, with pageIndex still 1.
		getHttppData(FusionCode.INIT);
	}

	/**
	 * isrefsh is FusionCode.INIT or FusionCode.MORE and decides whether the result replaces or
	 * extends entitiesList.
	 */
	public void getHttppData(final String isrefsh) {
		String url = null;
		JSONObject params = new JSONObject();
		try {
			params.put("ip", Utility.getIp(ReviewListActivity.this));
			params.put("cityId", FusionCode.CITYNO);
			params.put("cmtType", "0");
			params.put("psize", FusionCode.PAGE_SIZE + "");
			params.put("curpage", pageIndex + "");
			// Follow-ups are fetched for the stored account, comments for the conId extra; each
			// mode posts to its own URL.
			if (flage.equals("0")) {// 跟帖
				params.put("loginname", Constant.USERNAME);
				params.put("pwd", Constant.PASSWORS);
				url = Constant.COMMENTLIST_URL;
			} else {
				params.put("conId", bundle.getString("conId"));
				url = Constant.COMMENTLISTBYID_URL;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		// The parameters built above are passed through Utility.jsonToParams as the request's
		// parameters.
		httpUtils.send(null, HttpRequest.HttpMethod.POST, url, Utility.jsonToParams(params),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result
								+ "  评论数据");
						Object object = JsonController.getInstance()
								.getReviewLisInfo(ReviewListActivity.this,
										responseInfo.result);
						// A String result carries an error message instead of a parsed entity. The
						// list's loading indicators are reset and a refused load-more page is asked
						// again next time.
						if (object instanceof String) {
							if (isrefsh.equals(FusionCode.MORE)) {
								pageIndex -= 1;
							}
							mListView.onRefreshComplete();
							mListView.onLoadMoreComplete();
							showShortToast(object.toString());
							return;
						}
						ReviewListEntity entity = (ReviewListEntity) object;
						List<ReviewListObj> infos = entity.getObj();
						// Only code "2000" counts as success; any other code goes to the else
						// branch, which shows the server's msg and the refresh button.
						if (entity.getCode().equals("2000")) {
							if (isrefsh.equals(FusionCode.INIT)) {
								// An empty first page keeps any rows already listed and only shows
								// load_empty; a non-empty one replaces them all.
								if (infos == null || infos.isEmpty()) {
									showShortToast(getResources().getString(
											R.string.load_empty));
								} else {
									entitiesList.clear();
									entitiesList.addAll(entity.getObj());
									mListView.setCanLoadMore(true);
									lastTime = entitiesList.get(0).getCtime();
								}

								mListView.onRefreshComplete();
								mListView.onLoadMoreComplete();
								loading.setVisibility(View.GONE);
								refresh.setVisibility(View.GONE);
							} else if (isrefsh.equals(FusionCode.MORE)) {
								// An empty page means nothing more came back, so pageIndex goes
								// back to its value before the request.
								if (infos == null || infos.isEmpty()) {

									pageIndex -= 1;
								} else {
									if (infos != null && !infos.isEmpty()) {
										// Rows of the new page whose id matches a row already
										// listed are removed from infos before anything is
										// appended.
										for (int i = 0; i < entitiesList.size(); i++) {
											String iId = entitiesList.get(i).getId();
											for (int j = 0; j < infos.size(); j++) {
												String jId = infos.get(j).getId();
												if (iId.equals(jId)) {
													infos.remove(j);
												}
											}
										}
										// If every new row was already listed, load-more is turned
										// off and pageIndex is stepped back.
										if (infos.size() <= 0) {
											// 没有更多跟帖
											if (ReviewListActivity.this != null) {
												showShortToast(getResources()
														.getString(
																R.string.load_full));
											}
											mListView.setCanLoadMore(false);
											pageIndex -= 1;
										} else {
											entitiesList.addAll(entity.getObj());
										}
									}
								}

								// This runs for a page that came back empty or was emptied by
								// removing matches, and turns load-more off in both cases.
								if (infos != null && infos.isEmpty()) {
									showShortToast(getResources().getString(
											R.string.load_full));
									mListView.setCanLoadMore(false);
								}
								mListView.onRefreshComplete();
								mListView.onLoadMoreComplete();

							}
						} else {
							if (isrefsh.equals(FusionCode.MORE)) {
								pageIndex -= 1;
							}
							mListView.onLoadMoreComplete();
							loading.setVisibility(View.GONE);
							refresh.setVisibility(View.VISIBLE);
							showShortToast(entity.getMsg());
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On a network failure a load-more attempt is undone: load-more stays
						// enabled and pageIndex goes back, so the next attempt asks for the same
						// page.
						if (isrefsh.equals(FusionCode.MORE)) {
							mListView.setCanLoadMore(true);
							pageIndex -= 1;
						}
						showShortToast(getResources().getString(
								R.string.network_warn));
						mListView.onRefreshComplete();
						mListView.onLoadMoreComplete();
						loading.setVisibility(View.GONE);
						refresh.setVisibility(View.VISIBLE);
					}
				});

	}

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
		public void onClick(View v) {
			// Re-runs the initial load from the first page. Its rows replace those already in
			// entitiesList.
			loading.setVisibility(View.VISIBLE);
			refresh.setVisibility(View.GONE);
			pageIndex = 1;
			getHttppData(FusionCode.INIT);
		}
	};
	private SingleLayoutListView.OnLoadMoreListener onLoadMoreListener = new SingleLayoutListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			// The page number is raised before the request; the failure and empty paths in
			// getHttppData lower it again.
			pageIndex += 1;
			getHttppData(FusionCode.MORE);
		}
	};
	/*
	 * 跟帖列表item事件
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Bundle bundle = new Bundle();
			// arg2 - 1 maps the clicked position to entitiesList, so position 1 opens row 0. The
			// row's pcontent and its columnId must be present, since their fields are read without
			// checks.
			bundle.putString("id",
					entitiesList.get(arg2 - 1).getPcontent().getId());
			bundle.putString("fun", entitiesList.get(arg2 - 1).getPcontent()
					.getColumnId().getFun());
			bundle.putString("style", entitiesList.get(arg2 - 1).getPcontent()
					.getColumnId().getStyle());
			bundle.putString("columnid", entitiesList.get(arg2 - 1)
					.getPcontent().getColumnId().getId());
			bundle.putString("title", "跟帖");
			openActivity(NewDetailActivity.class, bundle);
		}
	};

}
