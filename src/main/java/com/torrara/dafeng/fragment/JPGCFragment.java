/*
 * Loads one article's picture URLs over HTTP and pages through them in a ViewPager via
 * ScanAdapter. onCreateView builds the pager and a progress dialog, shows the dialog and starts
 * getHttppData. The response callback cancels the dialog and, while the fragment still has an
 * activity, passes the body to parseList. parseList splits the first list entry's originalpic
 * field on commas into picList, and setViews then either reports that there are no pictures or
 * refreshes the adapter.
 */
package com.torrara.dafeng.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.adapter.ScanAdapter;
import com.torrara.dafeng.ui.MainActivity;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.util.Utility;
import com.torrara.dafeng.util.constants.Constant;
import com.torrara.dafeng.util.constants.FusionCode;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JPGCFragment extends BaseFragment implements ViewPager.OnPageChangeListener{
	/**
	 * Filled by getInstance, which creates the fragment on first use and returns the same object
	 * afterwards.
	 */
	private static JPGCFragment instance = null;
	private ViewPager viewPager;
	/**
	 * Handed to scanAdapter through setList and refilled in place by parseList.
	 */
	private List<String> picList = new ArrayList<String>(); //文章图片
	private ScanAdapter scanAdapter = null;
	private ProgressDialog progressDialog;


	public static JPGCFragment getInstance() {
		if ( instance == null ) {
			instance = new JPGCFragment();
		}
		return instance;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(  R.layout.fragment_layout_jpgc , null);
        initView(view);
        // The dialog is created in initView, so initView has to run before this show.
        progressDialog.show();
        getHttppData( FusionCode.INIT  );
        return view;
	}
	/**
	 * 初始化控件
	 */
	public void initView(View view){
		super.initView(view);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		scanAdapter = new ScanAdapter( getActivity() );
		scanAdapter.setList( picList );
		viewPager.setAdapter( scanAdapter );
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("加载中...");
	}
	
	/**
	 * 刷新图片显示
	 */
	public void setViews() {
		((MainActivity) getActivity()).setScanModeMargin(); 
		// setViews casts the host to MainActivity just above, so this fragment runs only inside
		// it; an empty picList shows a toast and leaves the pager as it was.
		if (picList == null || picList.size() == 0) {
			Util.showToast(getActivity(), "暂无图片");
		}else{
			scanAdapter.setList(picList);
			scanAdapter.notifyDataSetChanged();
		}
		
	}
	/**
	 * 获取文章数据
	 */
	public void getHttppData( final String isrefsh) {
		/*
		 * 组装请求数据
		 */
        JSONObject params= new JSONObject();  
        try {  
        	params.put("cityNo", FusionCode.CITYNO);// 城市编号
        	params.put("fun", "1");//功能
        	params.put("style", "1");//类型
        	params.put("columnId", "511");//栏目号
        	// psize is the largest int value and curpage is 1, so only this one page is ever
        	// requested.
        	params.put("psize", "2147483647");//每页显示条数
        	params.put("curpage", "1");//当前页索引
        	params.put("ip", Utility.getIp(getActivity()));// ip
        	params.put( "isrefsh", FusionCode.INIT );//初始化
        	params.put( "ctime", "" );
        } catch (Exception e) {  
            e.printStackTrace();  
        }
        /*
         * 开始连接网络获取数据
         */
        HttpUtils httpUtils = MyApplication.getInstance().getHttpUtils();
        // Parameters are turned into text by Utility.jsonToStr and appended to the article URL of
        // the POST.
        httpUtils.send(null, HttpRequest.HttpMethod.POST,Constant.GETARTICLE_URL + Utility.jsonToStr(params),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                    	progressDialog.cancel();
                    	// The answer may come after the user left the screen; nothing is shown then.
                    	if( getActivity() != null ){
                    		parseList(responseInfo.result );
                    	}
                    	
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                    	progressDialog.cancel();
                		if( getActivity() != null ){
                			showShortToast(getActivity().getResources().getString(R.string.network_warn));
                		}
                    
                    }
                });
	}
	
	/**
	 * 解析图片list并刷新显示
	 */
	public void parseList( String result ){
		Util.LOG("============================str", result);
		if( !TextUtils.isEmpty( result ) ){
			try {
				JSONObject jsonobj = new JSONObject(result);
				if( jsonobj.has("obj")){
					JSONObject jsonObject = jsonobj.getJSONObject("obj");
					// getJSONArray throws when obj has no list; the catch below absorbs that, and
					// setViews still runs afterwards.
					JSONArray jsonArray = jsonObject.getJSONArray("list");
					if( jsonArray != null && jsonArray.length() > 0){
						// Only the first entry is read; an originalpic of "a.jpg,b.jpg", for
						// example, yields two pages.
						JSONObject  json = jsonArray.getJSONObject( 0 )  ; 
						String originalpic = json.getString( "originalpic" );
						if( !TextUtils.isEmpty( originalpic ) ){
							String[] pic_url = originalpic.split(",");
							Util.LOG("============================pic_url", pic_url.length);
							if( pic_url != null ){
								// picList is cleared only here, so a response without pictures
								// keeps the pictures from the previous load.
								picList.clear();
								for ( String temp : pic_url ){
									picList.add( temp );
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		}
		// Runs for empty, malformed and valid responses alike, so the no-picture toast also covers
		// a failed parse when no earlier pictures remain.
		setViews();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		
	}

}
