/*
 * Side menu fragment that shows a grid of navigation entries and a short weather summary. onCreate
 * fetches the shared FragmentControlCenter, onCreateView inflates the layout and binds its views,
 * and onActivityCreated then fills the grid and starts an asynchronous weather request whose
 * callback writes into the views bound earlier. A tap on grid position 0 to 7 asks the control
 * center for the matching FragmentModel, passes it to the hosting MainActivity's switchContent,
 * and sets the static FusionCode.IS_SHOW flag.
 */
package com.torrara.dafeng.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.controller.FragmentControlCenter;
import com.torrara.dafeng.controller.FragmentModel;
import com.torrara.dafeng.controller.JsonController;
import com.torrara.dafeng.entity.jsonentity.WeatherEntity;
import com.torrara.dafeng.util.Utility;
import com.torrara.dafeng.util.constants.Constant;
import com.torrara.dafeng.util.constants.FusionCode;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 主界面左边的fragment
 *
 */
public class LeftFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Set once in onCreate; every go*Fragment method uses it to build the FragmentModel handed to
	 * MainActivity.
	 */
	private FragmentControlCenter mControlCenter;
	private GridView menuGridView;
	private ImageView logoImg;
	
	/**
	 * Written only by the success callback of getWeather, so they keep their layout defaults when
	 * the request fails or parsing returns null.
	 */
	private TextView weather_TextView,weather_du_TextView;
	private ImageView weather_icon_ImageView;
	
	private TextView title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mControlCenter = FragmentControlCenter.getInstance(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the root's layout_* attributes get no parent to apply them.
		View view = inflater.inflate(R.layout.activity_left, null);
		initView(view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// onActivityCreated runs after onCreateView, so initView has already bound menuGridView
		// and the weather views these two calls use.
		fillMenuAdapter();
		getWeather();
	}

	private void initView(View view) {
		weather_TextView = (TextView) view.findViewById(R.id.weather_TextView);
		weather_du_TextView = (TextView) view.findViewById(R.id.weather_du_TextView);
		weather_icon_ImageView = (ImageView) view.findViewById(R.id.weather_icon_ImageView);
		
		menuGridView = (GridView) view.findViewById(R.id.main_left_menuGridView);

		title = (TextView)view.findViewById(R.id.title);
		title.setText(getString(R.string.app_name));
		logoImg = (ImageView)view.findViewById(R.id.icon);
		logoImg.setVisibility(View.VISIBLE);
	}

	/**
	 * 填充menu
	 */
	private void fillMenuAdapter() {
		// 为GridView设置适配器
		SimpleAdapter menuAdapter = new SimpleAdapter(getActivity(),
				Utility.loadMenuData(getActivity()), R.layout.menu_gridview_item,
				new String[] { "ItemImage", "ItemTitle" }, new int[] {
						R.id.menu_GridView_icon, R.id.menu_GridView_text });

		// The adapter maps each entry from Utility.loadMenuData by the keys "ItemImage" and
		// "ItemTitle" to the icon and text views of menu_gridview_item, pairing keys and ids by
		// array position.
		menuGridView.setAdapter(menuAdapter);

		menuGridView.setSelector(android.R.color.transparent); // 去除girdview的白色框
		// The fragment handles taps itself, so the order of entries from loadMenuData must match
		// the positions in onItemClick's switch.
		menuGridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is the index in the menu data; for example a tap on the third cell gives 2,
		// opens investment and clears IS_SHOW. Positions above 7 fall to default and do nothing.
		switch (position) {
		case 0:
			goConsultationFragment();
			// IS_SHOW is set true for positions 0, 4, 5, 6 and 7 and false for 1, 2 and 3. Because
			// it is assigned after the go* call returns, code run synchronously inside
			// switchContent still sees the previous value.
			FusionCode.IS_SHOW = true;
			break;
		case 1:
			goCharmDafengFragment(); // 魅力大风
			FusionCode.IS_SHOW = false;
			break;
		case 2:
			goInvestmentFragment();		// 投资兴业
			FusionCode.IS_SHOW = false;
			break;
		case 3:
			goTravelingFragment();	// 旅游信息
			FusionCode.IS_SHOW = false;
			break;
		case 4:
			goCreenFragment();
			FusionCode.IS_SHOW = true;
			break;
		case 5:
			goReleaseFragment();
			FusionCode.IS_SHOW = true;
			break;
		case 6:
			goServiceFragment();	// 便民服务
			FusionCode.IS_SHOW = true;
			break;
		case 7:
			goInteractionFragment();	// 互动天地
			FusionCode.IS_SHOW = true;
			break;
		default:
			break;
		}
	}

	/**
	 * 获取天气
	 */
	private void getWeather() {

		// Uses the application's shared HttpUtils rather than creating a client per request.
		HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();

		// GET with no request parameters; the callback fires later, after the fragment's views
		// have been bound.
		httpUtils.send(null,
						HttpRequest.HttpMethod.GET,
						Constant.WEATHER_URL,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String json = responseInfo.result;
								// The parser's result is cast to WeatherEntity; a null result
								// leaves all three views untouched.
								WeatherEntity weatherEntity = (WeatherEntity) JsonController.getInstance().getWeatherInfo(getActivity(), json);
								if(weatherEntity != null){
									// The icon address is WEATHERICON_URL with the image name from
									// getImg1() appended directly, with no separator added.
									MyApplication.getInstance().getBitmapUtils().display(weather_icon_ImageView, Constant.WEATHERICON_URL + weatherEntity.getWeatherinfo().getImg1());
									// The range is two strings joined by "~"; temperatures "10℃"
									// and "20℃" give "10℃~20℃".
									weather_du_TextView.setText(weatherEntity.getWeatherinfo().getTemp1()+"~"+weatherEntity.getWeatherinfo().getTemp2());
									weather_TextView.setText(weatherEntity.getWeatherinfo().getWeather());
								}
								
							}

							// Failures are ignored, so the weather views keep whatever they showed
							// before.
							@Override
							public void onFailure(HttpException error,
									String msg) {
							}
						});
	}

	/**
	 * 头条
	 */
	private void goTouTiaoFragment() {
		if (getActivity() != null) {
			final FragmentModel fragmentModel = mControlCenter
					.getNewFragmentModel(getActivity());
			if (getActivity() instanceof MainActivity) {
				final MainActivity mainActivity = (MainActivity) getActivity();
				mainActivity.switchContent(fragmentModel);
			}
		}
	}
	
	private void goConsultationFragment() {
		// Every go* method follows this pattern: getActivity() is null once the fragment is
		// detached, and the instanceof check is needed because only MainActivity provides
		// switchContent.
		if (getActivity() != null) {
			final FragmentModel fragmentModel = mControlCenter
					.getConsultationFragmentModel(getActivity());
			if (getActivity() instanceof MainActivity) {
				final MainActivity mainActivity = (MainActivity) getActivity();
				mainActivity.switchContent(fragmentModel);
			}
		}
	}
	
	/**
	 * 魅力大风
	 */
	private void goCharmDafengFragment() {
		if (getActivity() != null) {
			// The model is built before the host type is checked, so it is discarded when the host
			// is not a MainActivity.
			final FragmentModel fragmentModel = mControlCenter
					.getCharmDafengFragmentModel(getActivity());
			if (getActivity() instanceof MainActivity) {
				final MainActivity mainActivity = (MainActivity) getActivity();
				mainActivity.switchContent(fragmentModel);
			}
		}
	}
	
	/**
	 * 投资兴业
	 */
	private void goInvestmentFragment() {
		if (getActivity() != null) {
			final FragmentModel fragmentModel = mControlCenter
					.getInvestmentFragmentModel(getActivity());
			if (getActivity() instanceof MainActivity) {
				final MainActivity mainActivity = (MainActivity) getActivity();
				mainActivity.switchContent(fragmentModel);
			}
		}
	}
	
	/**
	 * 旅游信息
	 */
	private void goTravelingFragment() {
		if (getActivity() != null) {
			final FragmentModel fragmentModel = mControlCenter
					.getTravelingFragmentModel(getActivity());
			if (getActivity() instanceof MainActivity) {
				final MainActivity mainActivity = (MainActivity) getActivity();
				mainActivity.switchContent(fragmentModel);
			}
		}
	}
	
	private void goCreenFragment() {
		if (getActivity() != null) {
			final FragmentModel fragmentModel = mControlCenter
					.getCreenFragmentModel(getActivity());
			if (getActivity() instanceof MainActivity) {
				final MainActivity mainActivity = (MainActivity) getActivity();
				mainActivity.switchContent(fragmentModel);
			}
		}
	}
	
	private void goReleaseFragment() {
		if (getActivity() != null) {
			final FragmentModel fragmentModel = mControlCenter
					.getReleaseFragmentModel(getActivity());
			if (getActivity() instanceof MainActivity) {
				final MainActivity mainActivity = (MainActivity) getActivity();
				mainActivity.switchContent(fragmentModel);
			}
		}
	}
	
	/**
	 * 便民服务
	 */
	private void goServiceFragment() {
		if (getActivity() != null) {
			final FragmentModel fragmentModel = mControlCenter
					.getServiceFragmentModel(getActivity());
			if (getActivity() instanceof MainActivity) {
				final MainActivity mainActivity = (MainActivity) getActivity();
				mainActivity.switchContent(fragmentModel);
			}
		}
	}
	
	/**
	 * 互动天地
	 */
	private void goInteractionFragment() {
		if (getActivity() != null) {
			final FragmentModel fragmentModel = mControlCenter
					.getInteractionFragmentModel(getActivity());
			if (getActivity() instanceof MainActivity) {
				final MainActivity mainActivity = (MainActivity) getActivity();
				mainActivity.switchContent(fragmentModel);
			}
		}
	}
}
