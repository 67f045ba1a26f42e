/*
 * Shows one section as a row of tabs over a ViewPager, with one child fragment per tab. The tab
 * entries come from the shared Constant.tableEntity cache, filtered by the Plate argument. When
 * the title argument matches the district-entry string, they come from a fixed built-in list
 * instead. If the cache is empty on creation, getHttppData posts the city number, stores a
 * non-empty reply in the cache and in TableMenudb, and getTableData then refills tableObjs and
 * notifies the adapter and indicator. A failed request or reply hides the loading view and shows
 * the retry button, which sends the request again.
 */
package com.torrara.dafeng.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.R;
import com.torrara.dafeng.controller.JsonController;
import com.torrara.dafeng.dbhelper.TableMenudb;
import com.torrara.dafeng.entity.jsonentity.TableEntity;
import com.torrara.dafeng.entity.jsonentity.TableObj;
import com.torrara.dafeng.fragment.CommonFragment;
import com.torrara.dafeng.fragment.NewItemFragment;
import com.torrara.dafeng.fragment.RuGaoFragment;
import com.torrara.dafeng.fragment.RudongFragment;
import com.torrara.dafeng.fragment.WapFragment;
import com.torrara.dafeng.util.Utility;
import com.torrara.dafeng.util.constants.Constant;
import com.torrara.dafeng.util.constants.FusionCode;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.viewpagerindicator.TabPageIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 版块展示
 */
public class NewFragment extends CommonFragment {

	private View view;



	/**
	 * Backing list for the adapter and the indicator; getTableData clears and refills it in place,
	 * so the adapter always reads this same list object.
	 */
	private List<TableObj> tableObjs = new ArrayList<TableObj>();

	private FragmentPagerAdapter adapter;
	/** 分栏数据 */
	private ViewPager pager;
	/** Tab栏 */
	private TabPageIndicator indicator;

	/** 版块id，用来筛选子栏目 */
	private String Plate;
	/**
	 * Progress view shown while a request runs; each response path hides it and then either shows
	 * or hides refresh.
	 */
	private View loading;
	/**
	 * refresh is the container found by the id refreshBtn, while refreshBtn holds the button found
	 * by the id refresh.
	 */
	private View refresh;
	private Button refreshBtn;

	private TableMenudb tableMenudb;
	/**
	 * Section title from the arguments; getTableData calls equals on it, so it must not be null.
	 */
	private String title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getArguments must return a Bundle here, since Plate and title are read from it before
		// anything else uses them.
		Bundle b = getArguments();
		Plate = b.getString("Plate");
		title =b.getString("title");
		view = inflater.inflate(R.layout.contentlist, null);
		tableMenudb = new TableMenudb(getActivity());
		loading = view.findViewById(R.id.loading);
		refresh = view.findViewById(R.id.refreshBtn);
		refreshBtn = (Button) view.findViewById(R.id.refresh);
		refreshBtn.setTypeface(MyApplication.typeface);
		refreshBtn.setOnClickListener(refreshOnClickListener);
		pager = (ViewPager) view.findViewById(R.id.pager);
		// tableObjs can still be empty at this point; getTableData resets the limit to the tab
		// count after each refill, so every tab page stays alive off screen.
		pager.setOffscreenPageLimit(tableObjs.size());
		adapter = new TabPageIndicatorAdapter(getChildFragmentManager());
		pager.setAdapter(adapter);
		indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		// With a cached menu the tabs are built at once and neither loading nor retry is shown;
		// otherwise the menu is requested and the response decides which view stays visible.
		if (Constant.tableEntity!=null) {
			getTableData();
			loading.setVisibility(View.GONE);
			refresh.setVisibility(View.GONE);
		}else{
			getHttppData();
		}
		
		// The listener is handed to the indicator, which already follows the pager through
		// setViewPager; all three callbacks are empty.
		indicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
		
		return view;
	}

	/**
	 * Tab栏的适配器
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * 设置每个栏显示的Fragment以及参数
		 */
		@Override
		public Fragment getItem(int position) {

			// The tab name picks the fragment. The main_column_xhsfb name gets a WapFragment that
			// is given that name. The quxian_rugao and quxian_rudong names get their own fragments
			// with no arguments. Any other tab gets a NewItemFragment carrying its TableObj and
			// the section title. FragmentPagerAdapter calls this only when it holds no fragment
			// yet for the position.
			Fragment fragment;

			if (getActivity().getString(R.string.main_column_xhsfb).equals(
					tableObjs.get(position).getName())) {
				fragment = new WapFragment();
				Bundle args = new Bundle();
				args.putString("columnName",
						getActivity().getString(R.string.main_column_xhsfb));
				fragment.setArguments(args);
			} else if (getActivity().getString(R.string.quxian_rugao).equals(
					tableObjs.get(position).getName())) {
				fragment = new RuGaoFragment();
			} else if (getActivity().getString(R.string.quxian_rudong).equals(
					tableObjs.get(position).getName())) {
				fragment = new RudongFragment();
			}else {
				fragment = new NewItemFragment();
				Bundle args = new Bundle();
				// The cast fails at run time unless TableObj implements Serializable.
				args.putSerializable("arg", (Serializable) tableObjs
						.get(position));
				args.putString("title", title);
				fragment.setArguments(args);
			}

			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tableObjs.get(position).getName();
		}

		@Override
		public int getCount() {
			// The tab count follows tableObjs, so any change to that list must be followed by the
			// notify calls made at the end of getTableData.
			return tableObjs.size();
		}
	}

	
	/**
	 * Retry shows progress, hides the retry button and requests the menu again.
	 */
	private View.OnClickListener refreshOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			loading.setVisibility(View.VISIBLE);
			refresh.setVisibility(View.GONE);
			getHttppData();
		}
	};
	
	/**
	 * Posts the city number, encoded by Utility.jsonToStr and appended to GETMENU_URL, and
	 * rebuilds the tabs from the reply.
	 */
	public void getHttppData() {
		
		JSONObject params = new JSONObject();
		try {
			params.put("cityNo", FusionCode.CITYNO);
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();

		httpUtils.send(null, HttpRequest.HttpMethod.POST, Constant.GETMENU_URL
				+ Utility.jsonToStr(params), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The answer may come after the user left this section; nothing is shown then.
				if (getActivity() == null) {
					return;
				}
				// The result is handled in three cases: a String is a message to show, null means
				// nothing usable, and anything else is cast to TableEntity.
				Object object = JsonController.getInstance().getTableInfo(
						getActivity(), responseInfo.result);
				if (object instanceof String) {
					showShortToast((String) object);
					loading.setVisibility(View.GONE);
					refresh.setVisibility(View.VISIBLE);
				} else {
					try {
						if (object==null) {
							loading.setVisibility(View.GONE);
							refresh.setVisibility(View.VISIBLE);
						}else{
							TableEntity tableEntity =(TableEntity)object;
							List<TableObj> list = tableEntity.getObj();
							// Only a non-empty menu replaces the shared cache and the stored rows.
							// An empty one leaves both as they were, and getTableData below then
							// rebuilds from the older cache, or returns early if there is none.
							if (list != null && !list.isEmpty()) {
								Constant.tableEntity = (TableEntity) object;
								// Stored rows are deleted before the insert, so the table holds
								// only the latest menu.
								tableMenudb.deleteAllTableMenu();
								tableMenudb
										.insertTableMenu(Constant.tableEntity);
							}
							loading.setVisibility(View.GONE);
							refresh.setVisibility(View.GONE);
							getTableData();
						}
						
					} catch (Exception e) {
						// A failed cast or any error while storing or building tabs ends in the
						// retry state.
						loading.setVisibility(View.GONE);
						refresh.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// As in onSuccess, a response that arrives after the fragment has left its
				// activity is dropped.
				if (getActivity() == null) {
					return;
				}
				showLongToast(getActivity().getResources().getString(
						R.string.network_warn));
				loading.setVisibility(View.GONE);
				refresh.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * 用Constant.tableEntity中的数据重新构建adapter
	 */
	private void getTableData() {
		
		// The method returns early while nothing is cached, except for the fixed district tabs,
		// which do not read the cache.
		if (Constant.tableEntity==null && !title.equals(getString(R.string.main_left_menu_qxrk))) {
			return;
		}
		// The early return guarantees a non-null cache whenever the filter branch below runs, and
		// list is read only there.
		List<TableObj> list = Constant.tableEntity == null ? null : Constant.tableEntity.getObj();
		if (tableObjs != null && !tableObjs.isEmpty()) {
			tableObjs.clear();
		}
		// The district-entry section ignores the cache and lists nine fixed tabs in this order.
		// Each sets a name from string resources, a city number, an id, fun and style, and some
		// also set pid.
		if (title.equals(getString(R.string.main_left_menu_qxrk))) {
			TableObj ta7 = new TableObj();
			ta7.setName(getString(R.string.quxian_haian));
			ta7.setFun("1");
			ta7.setCityNo("19");
			ta7.setId("1902");
			ta7.setStyle("0");
			tableObjs.add(ta7);
			
			TableObj ta6 = new TableObj();
			ta6.setName(getString(R.string.quxian_rugao));
			ta6.setCityNo("18");
			ta6.setFun("1");
			ta6.setId("1809");
			ta6.setStyle("0");
			tableObjs.add(ta6);
			
			TableObj ta5 = new TableObj();
			ta5.setName(getString(R.string.quxian_rudong));
			ta5.setCityNo("17");
			ta5.setFun("1");
			ta5.setId("1702");
			ta5.setStyle("0");
			tableObjs.add(ta5);
			
			TableObj ta3 = new TableObj();
			ta3.setName(getString(R.string.quxian_haimen));
			ta3.setCityNo("14");
			ta3.setFun("1");
			ta3.setId("109");
			ta3.setPid("0");
			ta3.setStyle("0");
			tableObjs.add(ta3);
			
			TableObj ta4 = new TableObj();
			ta4.setName(getString(R.string.quxian_qidong));
			ta4.setFun("1");
			ta4.setCityNo("15");
			ta4.setId("102");
			ta4.setPid("0");
			ta4.setStyle("0");
			tableObjs.add(ta4);
			
			TableObj ta1 = new TableObj();
			ta1.setName(getString(R.string.quxian_tongzhou));
			ta1.setCityNo("12");
			ta1.setFun("1");
			ta1.setId("72");
			ta1.setStyle("0");
			tableObjs.add(ta1);
			
			TableObj ta2 = new TableObj();
			ta2.setName(getString(R.string.quxian_chongchuan));
			ta2.setFun("1");
			ta2.setCityNo("13");
			ta2.setId("96");
			ta2.setPid("0");
			ta2.setStyle("0");
			tableObjs.add(ta2);
			
			TableObj ta8 = new TableObj();
			ta8.setName(getString(R.string.quxian_gangzha));
			ta8.setCityNo("20");
			ta8.setFun("1");
			ta8.setId("2020");
			ta8.setPid("0");
			ta8.setStyle("0");
			tableObjs.add(ta8);
			
			TableObj ta9 = new TableObj();
			ta9.setName(getString(R.string.quxian_kaifaqu));
			ta9.setCityNo("11");
			ta9.setFun("1");
			ta9.setId("3642");
			ta9.setStyle("0");
			tableObjs.add(ta9);
			
		}else{
			// Other sections keep, in cache order, the cached entries whose pid equals Plate, and
			// log each one kept.
			for (TableObj tableObj : list) {
				if (tableObj.getPid().equals(Plate)) {
					tableObjs.add(tableObj);
					Log.e("XY", tableObj.toString());
				}
			}
		}
		

		// The pager adapter and the tab strip are refreshed separately, and the off-screen limit
		// then matches the new tab count, for example nine for the district section.
		adapter.notifyDataSetChanged();
		indicator.notifyDataSetChanged();
		pager.setOffscreenPageLimit(tableObjs.size());
	}

}
