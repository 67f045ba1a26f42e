/*
 * Shows recommended apps fetched from the server in two parts: a grid of app icons that open a
 * link when tapped, and a paged image viewer with left and right arrows and a title for the
 * current page. onCreate builds the views with empty adapters, then getData posts one request. Its
 * callback sorts the returned items by type into adapterList for the grid and list for the pager,
 * sizes the grid, builds the pager pages and sets which sections are visible. The arrows, the
 * pager's swipe listener and the title share the index current, which must stay inside list.
 */
package com.torrara.dafeng.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.adapter.ErWeiMaAdapter;
import com.torrara.dafeng.entity.jsonentity.AppReconmendEntity;
import com.torrara.dafeng.entity.jsonentity.AppReconmendInfo;
import com.torrara.dafeng.ui.base.BaseActivity;
import com.torrara.dafeng.util.Utility;
import com.torrara.dafeng.util.constants.Constant;
import com.torrara.dafeng.util.constants.FusionCode;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReconmendAppActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Holds this activity itself; initApp sets it before initView passes it as the back button's
	 * click listener, so that order in onCreate matters.
	 */
	private ReconmendAppActivity context;
	private ImageView imgBack;
	private GridView gridView;
	private MyAdapter menuAdapter;
	private ImageView left, right;
	private TextView text;
	private LinearLayout layout;
	private ViewPager erweima;
	private ErWeiMaAdapter erweimaAdapter;
	/**
	 * Page views shared with erweimaAdapter; setViewPagerData appends to this list and then
	 * notifies the adapter.
	 */
	private List<View> viewPagerList;
	/**
	 * Index of the pager page shown. The arrow handlers keep it between 0 and list.size() - 1, and
	 * the swipe listener sets it to the selected page.
	 */
	private int current = 0;
	/**
	 * Items of type "4" from the response, one pager page each, in response order; pager page i
	 * shows list.get(i) and its name is the title.
	 */
	private List<AppReconmendInfo> list = new ArrayList<AppReconmendInfo>();
	/**
	 * Items of type "3" from the response, shown in the grid; grid position i opens the link of
	 * adapterList.get(i).
	 */
	private List<AppReconmendInfo> adapterList = new ArrayList<AppReconmendInfo>();
	private BitmapUtils bitmapUtils;
	private RelativeLayout erweimaShow;
	private LinearLayout erweimaHide, gridHide;
	private ScrollView oneSV;
	private ImageView fengexian;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initApp();
		setContentView(R.layout.activity_appreconmend);
		// Both the grid icons and the pager images are loaded through this BitmapUtils, so both
		// show the same default drawable while loading and after a failed load.
		bitmapUtils = MyApplication.getInstance().getBitmapUtils();
		bitmapUtils.configDefaultLoadingImage(getResources().getDrawable(R.drawable.bg_zhengfangxing_default));
		bitmapUtils.configDefaultLoadFailedImage(getResources().getDrawable(R.drawable.bg_zhengfangxing_default));
		initView();
		// The request is sent before the dialog is shown; the callback's dissDialog hides it again
		// on success or failure.
		getData();
		showDialog();
	}
	private void initData() {

	}
	private void initApp() {
		context = this;
	}
	@Override
	public void initView() {
		super.initView();
		imgBack = (ImageView) findViewById(R.id.backImageView);
		imgBack.setOnClickListener(context);
		gridView = (GridView) findViewById(R.id.rec_gridview);
		left = (ImageView) findViewById(R.id.rec_left);
		left.setOnClickListener(this);
		right = (ImageView) findViewById(R.id.rec_right);
		right.setOnClickListener(this);
		text = (TextView) findViewById(R.id.rec_text);
		layout = (LinearLayout) findViewById(R.id.show_gone);
		// The content stays hidden but keeps its space until getData finds at least one item of
		// either type.
		layout.setVisibility(View.INVISIBLE);
		// Both adapters start over empty lists; the response later fills those same lists and
		// notifies the adapters.
		menuAdapter = new MyAdapter();
		gridView.setAdapter(menuAdapter);
		gridView.setSelector(android.R.color.transparent);
		gridView.setOnItemClickListener(this);
		erweima = (ViewPager) findViewById(R.id.erweima);
		viewPagerList = new ArrayList<View>();
		erweimaAdapter = new ErWeiMaAdapter(viewPagerList);
		erweima.setAdapter(erweimaAdapter);
		// A page swiped to by hand becomes the current one, for the title and the arrows.
		erweima.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				current = position;
				text.setText(list.get(position).getName().toString());
			}
		});
		erweimaShow = (RelativeLayout) findViewById(R.id.erweima_list);
		erweimaHide = (LinearLayout) findViewById(R.id.show_hide);
		gridHide = (LinearLayout) findViewById(R.id.app_show_hide);
		fengexian = (ImageView) findViewById(R.id.fengexian);
		oneSV = (ScrollView) findViewById(R.id.sv_one);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImageView:
			finish();
			break;
		case R.id.rec_left:
			// Example: with three pages and current 0, a left tap makes current -1, which is put
			// back to 0 with no page change or title update.
			current--;
			if (current < 0) {// 左边到顶了
				current = 0;
			} else {
				erweima.setCurrentItem(current);
				text.setText(list.get(current).getName().toString());
			}

			break;
		case R.id.rec_right:
			// Example: with three pages and current 2, a right tap makes current 3, which is
			// clamped back to 2 and nothing else changes.
			current++;
			if (current >= list.size()) {// 右边到顶了
				current = list.size() - 1;
			} else {
				erweima.setCurrentItem(current);
				text.setText(list.get(current).getName().toString());
			}
			break;
		}

	}

	/**
	 * Grid adapter that reads adapterList directly, so notifyDataSetChanged must follow any change
	 * to that list.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return adapterList.size();
		}

		@Override
		public Object getItem(int position) {
			return adapterList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; onItemClick works from the position, not the id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on each call and convertView is not reused; the icon URL is
			// Constant.IMAGE followed by the item's image field.
			View root = getLayoutInflater().inflate(R.layout.gridview_item_right, null);
			ImageView iv = (ImageView) root.findViewById(R.id.menu_GridView_icon);
			TextView tv = (TextView) root.findViewById(R.id.menu_GridView_text);
			bitmapUtils.display(iv, Constant.IMAGE + adapterList.get(position).getImage());
			tv.setText(adapterList.get(position).getName().toString());
			return root;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(adapterList.get(position).getLinkaddr());
		intent.setData(content_url);
		startActivity(intent);
	}
	public void getData() {
		// Request fields are the city number, type "3" and os "02"; a put failure is only printed,
		// and the request is still sent.
		final JSONObject params = new JSONObject();
		try {
			params.put("cityNo", FusionCode.CITYNO);
			params.put("type", "3");
			params.put("os", "02");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
		// The parameters are turned into a string by Utility.jsonToStr and appended to the request
		// URL.
		httpUtils.send(null, HttpRequest.HttpMethod.POST, Constant.REQUEST_APP_REC + Utility.jsonToStr(params),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The loading dialog is closed first, so it goes away whatever the
						// response holds.
						dissDialog();
						String json = responseInfo.result;
						System.out.println(json);
						try {
							if (TextUtils.isEmpty(json)) {
								showToast(context, getString(R.string.toast_params_error));
							} else {
								JSONObject jsonObject = new JSONObject(json);
								// getString throws when the response has no code or obj key; that,
								// or a malformed body, falls to the catch below, which shows the
								// network-failure toast.
								String code = jsonObject.getString("code");
								if (TextUtils.isEmpty(code)) {
									showToast(context, getString(R.string.toast_params_error));
								} else {
									// Any code other than "2000" leaves the screen as it is, with
									// no message.
									if (code.equals("2000")) {

										GsonBuilder builder = new GsonBuilder();
										Gson gson = builder.create();
										AppReconmendEntity appReconmendEntity = gson.fromJson(jsonObject.getString("obj"), AppReconmendEntity.class);
										final List<AppReconmendInfo> templist = appReconmendEntity.getList();
										// Each item goes to the grid if its type is "3" and to the
										// pager if it is "4"; items of any other type are dropped.
										// Items are appended to what the lists already hold.
										for (int i = 0; i < templist.size(); i++) {
											if ("3".equals(templist.get(i).getType()))
												adapterList.add(templist.get(i));
											if ("4".equals(templist.get(i).getType()))
												list.add(templist.get(i));
											System.out.println(templist.get(i).toString());
										}
										// The scroll view is put back at the top, then the grid
										// height and pager pages are set from the lists just
										// filled; both steps need the loop above to have finished.
										oneSV.smoothScrollTo(0, 0);
										setScrollHeight();
										setViewPagerData();

										if (list.size() != 0) {
											text.setText(list.get(0).getName().toString());
										}
										if (adapterList.size() != 0) {
											menuAdapter.notifyDataSetChanged();
											gridHide.setVisibility(View.VISIBLE);
										}
										if (list.size() != 0 || adapterList.size() != 0) {
											layout.setVisibility(View.VISIBLE);
										}
										// With no pager items the pager section becomes invisible,
										// and with no grid items the divider image is removed from
										// layout; if both are empty the load_empty toast is shown
										// as well.
										if (list.size() == 0) {
											erweimaHide.setVisibility(View.INVISIBLE);
										}
										if (list.size() <= 0 && adapterList.size() <= 0) {
											showToast(context, getString(R.string.load_empty));
										}
										if (adapterList.size() == 0) {
											fengexian.setVisibility(View.GONE);
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToast(context, getString(R.string.toast_net_failed));
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dissDialog();
						showToast(context, getString(R.string.toast_net_failed));
					}
				});
	}

	// 添加二维码
	public void setViewPagerData() {
		// Builds one page per entry of list, each showing Constant.IMAGE plus the entry's image,
		// and appends it to viewPagerList so page i matches list.get(i) used by the arrows and
		// title. Earlier pages are not cleared.
		LayoutInflater inflater = getLayoutInflater();
		View v;
		for (int j = 0; j < list.size(); j++) {
			v = inflater.inflate(R.layout.app_reconmend_pager, null);
			ImageView iv = (ImageView) v.findViewById(R.id.erweima_src);
			bitmapUtils.display(iv, Constant.IMAGE + list.get(j).getImage());
			viewPagerList.add(v);

		}
		erweimaAdapter.notifyDataSetChanged();
	}
	// 菜单可以整体显示
	public void setScrollHeight() {
		// Sets the grid tall enough for all rows, counting four cells per row and rounding up.
		// Example: 9 items give 9 / 4 = 2 with remainder 1, so 3 rows, each the height
		// Utility.dip2px returns for 115; 8 items give exactly 2 rows, and 0 items give height 0.
		int tempHeight = 0;
		if (adapterList.size() % 4 == 0) {
			tempHeight = adapterList.size() / 4;
		} else {
			tempHeight = adapterList.size() / 4 + 1;
		}
		tempHeight = tempHeight * Utility.dip2px(this, 115);
		// The cast needs the grid's parent in the layout to be a LinearLayout.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gridView.getLayoutParams();
		lp.height = tempHeight;
		gridView.setLayoutParams(lp);
	}
}
