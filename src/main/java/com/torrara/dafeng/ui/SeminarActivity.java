/*
 * Loads and shows a list of topic sections for one article id. initView reads the extras, builds a
 * banner header that stays hidden until data arrives, sets up the pull-to-refresh list and starts
 * a refresh by hand; each refresh calls getHttppData. A successful response fills the banner and
 * rebuilds two shared lists that SeminarAdapter received at construction: list holds every row,
 * and listTag holds only the section headings. Tapping a row maps its position back into list and
 * opens a picture, video or article screen, depending on the row's edition. Back sets a result
 * code and may start WelcomeActivity before finishing.
 */
package com.torrara.dafeng.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.R;
import com.torrara.dafeng.adapter.ImageAdapter;
import com.torrara.dafeng.adapter.SeminarAdapter;
import com.torrara.dafeng.controller.JsonController;
import com.torrara.dafeng.entity.jsonentity.seminar.SeminarEntityFirst;
import com.torrara.dafeng.entity.jsonentity.seminar.SeminarListInfo;
import com.torrara.dafeng.entity.jsonentity.seminar.SeminarTopicItem;
import com.torrara.dafeng.ui.base.BaseActivity;
import com.torrara.dafeng.util.Utility;
import com.torrara.dafeng.util.constants.Constant;
import com.torrara.dafeng.util.constants.FusionCode;
import com.torrara.dafeng.widget.MarqueeText;
import com.torrara.dafeng.widget.SingleLayoutListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 专题列表
 */
public class SeminarActivity extends BaseActivity {
	private SingleLayoutListView mListView;
	/**
	 * Holds only the section heading entries. The same objects also sit in list, so the adapter
	 * can tell heading rows from item rows.
	 */
	private List<SeminarListInfo> listTag = new ArrayList<SeminarListInfo>();
	/**
	 * Holds all rows in display order: each non-empty section's heading entry is followed by that
	 * section's items.
	 */
	private List<SeminarListInfo> list = new ArrayList<SeminarListInfo>();
	private ImageAdapter banderAdapter;//页卡或推荐
	private SeminarAdapter mylistAdapter;
	/**
	 * Article id from the "id" extra, sent as articleId on every request.
	 */
	private String newID;
	private String columnId;
	private View banderView;
	private LinearLayout topviewLayout;
	private TextView titleTextView;
    private TextView contentTextView;
    private ImageView topImageView;
    private FrameLayout topFrameLayout;
	private BitmapUtils bitmapUtils;

	private String fun;
	private String style;

	private ImageView ivTitleBtnLeft,ivTitleBtnRight;
	private MarqueeText ivTitleName;
	private String title;
	//是否发送过收藏请求，如果发送过，那么在返回的时候返回对应的状态码
	private boolean sendFavRequest = false;
	/**
	 * Taken from the "pushFlag" extra. When it is true and FusionCode.mainStartedFlag is false,
	 * Back starts WelcomeActivity before finishing.
	 */
	private boolean pushFlag = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seminar);
		initView();
		// The response callback that uses bitmapUtils runs only after the asynchronous request
		// returns, which is after this assignment.
		bitmapUtils = MyApplication.getInstance().getBitmapUtils();
	}
	
	@Override
	public void initView() {
		super.initView();
		// The starting intent must carry extras. If it has none, getExtras() returns null and the
		// next line throws.
		Bundle bundle = getIntent().getExtras();
		this.newID = bundle.getString("id");
		this.pushFlag = bundle.getBoolean("pushFlag", false);
        this.title = bundle.getString("title");
		mListView = (SingleLayoutListView) findViewById(R.id.mListView);
		// The adapter keeps these same list instances, so clearing and refilling them and then
		// calling notifyDataSetChanged updates the rows without a new adapter.
		mylistAdapter = new SeminarAdapter(this, list, listTag);
		
		banderView = LayoutInflater.from(this).inflate(R.layout.topview, null);
        //第一次加载的时候，不处理
        banderView.setVisibility(View.GONE);
		topviewLayout = (LinearLayout) banderView.findViewById(R.id.layout_topview);
        titleTextView = (TextView) banderView.findViewById(R.id.txt_title);
        contentTextView = (TextView) banderView.findViewById(R.id.contenttxt);
        topImageView = (ImageView) banderView.findViewById(R.id.viewflow);
        // Must run after topImageView is looked up, or the height is never set.
        setTopViewHeight();
		// The header is added before setAdapter, because older ListView versions reject headers
		// added after an adapter is set.
		mListView.addHeaderView(banderView);
		
		mListView.setAdapter(mylistAdapter);
		mListView.setOnRefreshListener(onRefreshListener);
		mListView.setOnItemClickListener(onItemClickListener);
		// Only pull-to-refresh is enabled here. Load-more is off, so the whole list is replaced on
		// each refresh.
		mListView.setCanLoadMore(false);
		mListView.setCanRefresh(true);
		mListView.setAutoLoadMore(false);
		mListView.setDoRefreshOnUIChanged(true);
		
		ivTitleBtnLeft = (ImageView) findViewById(R.id.ivTitleBtnLeft);
		ivTitleBtnRight = (ImageView) findViewById(R.id.ivTitleBtnRight);
		ivTitleBtnRight.setVisibility(View.GONE);
		ivTitleBtnLeft.setOnClickListener(clickListener);
		
		ivTitleName = (MarqueeText) findViewById(R.id.ivTitleName);
		ivTitleName.setText(getResources().getString(R.string.new_list_seminar));
		
		//首次进入页面，手动下拉
		mListView.pull2RefreshManually();
		// Scrolls back to the top after the manual refresh is started.
		mListView.setSelection(0);
	}
	protected void setTopViewHeight(){
        if(topImageView != null){
            RelativeLayout.LayoutParams layouParams = (RelativeLayout.LayoutParams) topImageView.getLayoutParams();
            layouParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            //按屏幕宽度的固定比例设置高度
            layouParams.height = (int)((1.0f*MyApplication.screenWidth)/2.0382166F);
            topImageView.setLayoutParams(layouParams);
        }
    }
	
	/**
	 * 请求专题数据
	 */
	public void getHttppData(String isrefsh){
		// The only parameter sent is articleId, taken from newID.
		JSONObject param = getParams(isrefsh);
		MyApplication.getInstance().getHttpUtils().send(
				null,
				HttpRequest.HttpMethod.POST,
				Constant.SEMINAR_URL + Utility.jsonToStr(param),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Object obj = JsonController.getInstance().getSeminarInfoTest(SeminarActivity.this, responseInfo.result);
						// A String result from the parser counts as failure. The lists are then
						// left as they were and only the refresh indicators are reset.
						if(!(obj instanceof String)){
							// Both lists are cleared before refilling, so a refresh replaces the
							// old rows instead of appending to them.
							listTag.clear();
							list.clear();
							SeminarEntityFirst info = (SeminarEntityFirst)obj;
                            //先处理头部
                            List<SeminarTopicItem> zhuantiList = info.getObj().getPcontent().getTopicColumns();
                            // A null title hides the whole banner. A null summary hides only the
                            // summary text.
                            if(info.getObj().getPcontent().getTitle() != null){
                                banderView.setVisibility(View.VISIBLE);
                                titleTextView.setText(info.getObj().getPcontent().getTitle());
                                if(info.getObj().getPcontent().getSummary() != null){
                                    // The summary is prefixed with two ideographic spaces (U+3000)
                                    // to indent its first line.
                                    contentTextView.setText("\u3000\u3000"+info.getObj().getPcontent().getSummary());
                                }else{
                                    contentTextView.setVisibility(View.GONE);
                                }
                                String imageUrl = Constant.getBigImageUrl(FusionCode.PIC_NO);
                                // The banner image URL is the base for FusionCode.PIC_NO followed
                                // by the topic's originalpic value.
                                bitmapUtils.display(topImageView, imageUrl + info.getObj().getPcontent().getOriginalpic());
                            }else{
                                banderView.setVisibility(View.GONE);
                            }
							// Example: sections A with two items, B with none and C with one
							// produce list = [A, a1, a2, C, c1] and listTag = [A, C]. Each heading
							// entry is a new object that carries only the section's name as title
							// and its id.
							for (int i = 0; i < zhuantiList.size(); i++) {
                                SeminarListInfo sliTemp = new SeminarListInfo();
                                SeminarTopicItem topicItem = zhuantiList.get(i);
                                List<SeminarListInfo> newlistinfo = topicItem.getPcontents();
                                sliTemp.setTitle(topicItem.getName());
                                sliTemp.setId(topicItem.getId());
                                if(newlistinfo.size()>0){
                                    listTag.add(sliTemp);
                                    list.add(sliTemp);
                                    list.addAll(newlistinfo);
                                }
							}
							mylistAdapter.notifyDataSetChanged();
						}else{
							mListView.onRefreshComplete();
							mListView.onLoadMoreComplete();
						}
						// Runs on both branches, so the refresh header always closes after a
						// response.
						mListView.onRefreshComplete();
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						if(SeminarActivity.this != null){
							showShortToast(getResources().getString(R.string.network_warn));
						}
						mListView.onRefreshComplete();
						mListView.onLoadMoreComplete();
					}
				});
	}

	/**
	 * 发送请求的参数对象
	 */
	private JSONObject getParams(String isrefresh){
		JSONObject param = new JSONObject();
		try {
			param.put("articleId", newID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return param;
	}
	
	// 下拉刷新
	private SingleLayoutListView.OnRefreshListener onRefreshListener = new SingleLayoutListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			getHttppData(newID);
		}
	};

	/**
	 * 点击事件
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 1 is ignored. Any other position maps to list index position-2, so position
			// 2 gives list[0], the first heading.
			if(position != 1){
				SeminarListInfo info = list.get(position-2);
				String style = info.getEdition();
				// The three picture-style editions open the picture preview with the row's
				// picture, title and file content.
				if(Constant.SANXIAOTU.equals(style) || Constant.TONGLAN.equals(style) || Constant.TUPIAN.equals(style)){
					Bundle bundle = new Bundle();
		            bundle.putString("filelistitem", info.getOriginalpic());
		            bundle.putString("title", info.getTitle());
		            bundle.putString("fileContent", info.getFileContent());
		            openActivity(PicPreviewActivity.class, bundle);
				}else if(Constant.WEISHI.equals(style)){
					Bundle bundle = new Bundle();
					bundle.putString("name", getString(R.string.app_name));
					// The video URL is VIDEO_URL followed by the row's video value, and the video
					// screen starts with FLAG_ACTIVITY_NEW_TASK.
					bundle.putString("url", Constant.VIDEO_URL + info.getVideo());
					Intent intent = new Intent(SeminarActivity.this, VideoPlayActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					Bundle bundle = new Bundle();
					// Other editions open the article screen with fixed fun "1" and style "0". The
					// title passed is this screen's own "title" extra, not the row's title.
					bundle.putString("id", (info.getId())+"");
					bundle.putString("fun", "1");
					bundle.putString("style", "0");
					bundle.putString("columnid", info.getColumnid());
					bundle.putString("title", title);
					bundle.putString("newsDes",info.getSummary());
					bundle.putString("imgUrl",Constant.SMALL_URL + info.getSmallpic());
					openActivity(NewDetailActivity.class, bundle);
				}
			}
		}
	};

	/**
	 * 点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.ivTitleBtnLeft:// 返回
				onBackClick();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 设置结果码
	 */
	private void setResultCode(){
		//如果发送过收藏请求，那么在返回键点击的时候，需要返回一个resultCode
		if(sendFavRequest){
			// Result 2000 is set only when sendFavRequest is true; otherwise no result is set.
			setResult(2000);
		}
	}
	/**
	 * 返回
	 */
	private void onBackClick() {
		setResultCode();
		// When the screen was opened with pushFlag and the main screen has not started, the
		// welcome screen is launched before this one finishes.
		if(pushFlag && !FusionCode.mainStartedFlag){
			Intent intent = new Intent(this, WelcomeActivity.class);
			startActivity(intent);
		}
		finish();
	}
}
