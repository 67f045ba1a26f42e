/*
 * Shows the same swipeable image gallery, page counter, caption split and bar toggling as the
 * plain preview, but fetches the image names, title and captions with a POST request for an
 * article id taken from the intent. initView binds the views and loads the animations, then
 * initData reads the extras and sends the request. Only a parsed FigureDetailEntity builds the
 * pager through initPager and initContent, while every outcome of the request, success or failure,
 * hides the loading view. The toolbar back arrow and the hardware back key both go through
 * onBackClick, which starts WelcomeActivity first when pushFlag is set and
 * FusionCode.mainStartedFlag is false.
 */
package com.torrara.dafeng.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.R;
import com.torrara.dafeng.adapter.BasePagerAdapter;
import com.torrara.dafeng.adapter.GalleryViewPager;
import com.torrara.dafeng.adapter.UrlPagerAdapter;
import com.torrara.dafeng.controller.JsonController;
import com.torrara.dafeng.entity.jsonentity.FigureDetailEntity;
import com.torrara.dafeng.entity.jsonentity.FigureDetailObj;
import com.torrara.dafeng.ui.base.BaseActivity;
import com.torrara.dafeng.ui.touchview.BitmapManager;
import com.torrara.dafeng.util.Utility;
import com.torrara.dafeng.util.constants.Constant;
import com.torrara.dafeng.util.constants.FusionCode;
import com.torrara.dafeng.widget.MarqueeText;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvorio.httputil.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 图片大图预览，推送进来的
 */
public class PicPreviewPushActivity extends BaseActivity implements
		View.OnClickListener {
	private GalleryViewPager mViewPager;
	private TextView pagenumTextView, contentTextView, titleNameTv, titleTv;
	private Animation upShowAnimation, upHideAnimation, downHideAnimation,
			downShowAnimation;
	private ImageView img_back;
	private RelativeLayout contentRelativeLayout, topRelativeLayout;
	private String[] contents = null;
	private int total;
	private boolean showFlag = true;
	/**
	 * Loading indicator, hidden on every branch of the request callback.
	 */
	private View loading;
	private String cityNo = null;
	/**
	 * Taken from the "id" extra; sent both as the request's articleId field and as the first
	 * argument to send.
	 */
	private String articleId = "";
	private Bundle bundle;
	/**
	 * Read from the "pushFlag" extra; together with FusionCode.mainStartedFlag it decides whether
	 * back opens WelcomeActivity.
	 */
	private boolean pushFlag = false;

	/**
	 * 顶部和底部Relatuve显示和隐藏交替处理
	 */
	@SuppressLint("HandlerLeak")
	private Handler topBottomHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (showFlag) {
				hide();
				showFlag = false;
			} else {
				show();
				showFlag = true;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_preview_push);
		initView();
	}

	@SuppressLint("CutPasteId")
	@Override
	public void initView() {
		super.initView();

		loading = findViewById(R.id.loading);
		mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
		pagenumTextView = (TextView) findViewById(R.id.txt_pic_pagenum);
		contentTextView = (TextView) findViewById(R.id.txt_pic_content);
		titleNameTv = (TextView) findViewById(R.id.pic_title_tv);
		// titleNameTv and titleTv look up the same view id; titleTv is the one the success
		// callback styles and fills.
		titleTv = (TextView) findViewById(R.id.pic_title_tv);
		img_back = (ImageView) findViewById(R.id.img_back);
		topRelativeLayout = (RelativeLayout) findViewById(R.id.relative_top);
		contentRelativeLayout = (RelativeLayout) findViewById(R.id.relative_msg);

		downHideAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_hide);// 以动画的方式显示或者影藏
		upHideAnimation = AnimationUtils.loadAnimation(this, R.anim.top_hide);
		upShowAnimation = AnimationUtils.loadAnimation(this, R.anim.top_show);
		downShowAnimation = AnimationUtils.loadAnimation(this,
				R.anim.bottom_show);
		// initData runs last because the request it starts calls back into the views and
		// animations assigned above.
		initListener();
		initData();
	}

	private void initListener() {
		img_back.setOnClickListener(this);
	}

	private void initData() {
		BitmapManager.getInstance().initFilePath(
				Utility.getDiskCacheDir(MyApplication.context));
		bundle = this.getIntent().getExtras();
		// Defaults to false when the extra is absent, so back then simply finishes.
		pushFlag = bundle.getBoolean("pushFlag", false);
		articleId = bundle.getString("id");
		getHttppData(articleId);
	}

	private void onBackClick() {
		// When both hold, WelcomeActivity is started before this activity finishes; otherwise back
		// only finishes.
		if (pushFlag && !FusionCode.mainStartedFlag) {
			Intent intent = new Intent(
					PicPreviewPushActivity.this,
					WelcomeActivity.class);
			startActivity(intent);
		}
		finish();
	}

	private void getHttppData(final String articleIds) {

		// The parameters are built as JSON and appended to the URL through Utility.jsonToStr; a
		// failure while putting a field is printed and the request still goes out with the fields
		// set so far.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cityNo", FusionCode.CITYNO);
			jsonObject.put("articleId", articleIds);
		} catch (Exception e) {
			e.printStackTrace();
		}

		MyApplication
				.getInstance()
				.getHttpUtils()
				.send(articleId,
						HttpRequest.HttpMethod.POST,
						Constant.FIGUREDETAILS_URL
								+ Utility.jsonToStr(jsonObject),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								// JsonController yields a String message on an error, null when
								// nothing was parsed, or a FigureDetailEntity.
								Object obj = JsonController.getInstance()
										.getFigureDetailInfo(
												PicPreviewPushActivity.this,
												arg0.result);
								LogUtil.e("FIGURE", "----》" + arg0.result);
								// An error message is toasted and the pager is never built.
								if (obj instanceof String) {
									showShortToast(obj.toString());
									loading.setVisibility(View.GONE);
								} else {
									// An exception while building the pager, such as a null
									// originalpic, is logged and told to the user, and the loading
									// view is hidden.
									try {
										if (obj == null) {
											loading.setVisibility(View.GONE);
										} else {
											FigureDetailEntity figureDetailEntity = (FigureDetailEntity) obj;
											FigureDetailObj figureDetailObj = figureDetailEntity
													.getObj();

											String originalpic = figureDetailObj
													.getOriginalpic();
											String title = figureDetailObj
													.getTitle();
											String fileContent = figureDetailObj
													.getFileContent();

											System.out.println(originalpic
													+ "---originalpic---");
											System.out.println(fileContent
													+ "---fileContent---");

											titleTv.setTypeface(MyApplication.typeface);
											titleTv.setText("图片聚焦");
											// originalpic must use the comma format initPager
											// expects, and fileContent is split on "###" by
											// initContent.
											initPager(originalpic);
											initContent(fileContent, title);
											loading.setVisibility(View.GONE);
										}
									} catch (Exception e) {
										e.printStackTrace();
										showShortToast("解析数据异常");
										loading.setVisibility(View.GONE);
									}
								}

							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								// On a network failure the user is warned and the pager stays
								// unbuilt.
								showLongToast(getResources().getString(
										R.string.network_warn));
								loading.setVisibility(View.GONE);
							}
						});
	}

	private void initPager(String picUrls) {

		String[] sourceStrArray = null;
		// As in the plain preview: no comma gives one page, and trailing empty pieces are dropped
		// by split.
		if (picUrls.indexOf(",") != -1) {
			sourceStrArray = picUrls.split(",");
		} else {
			sourceStrArray = new String[] { picUrls };
		}

		List<String> items = new ArrayList<String>();
		for (int i = 0; i < sourceStrArray.length; i++) {
			items.add(Constant.BIG_URL + sourceStrArray[i]);
		}
		total = sourceStrArray.length;
		UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(this, items);
		pagerAdapter
				.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
					public void onItemChange(int currentPosition) {
						// Position 0 of 3 shows "1/3".
						pagenumTextView.setText((currentPosition + 1) + "/"
								+ total);
						// Pages beyond the last caption keep the previously shown caption.
						if (contents != null
								&& (currentPosition < contents.length)) {
							contentTextView.setText(contents[currentPosition]);
						}
					}
				});

		mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(pagerAdapter);
		// The pager's messages go to topBottomHandler, which drives the show/hide toggle.
		mViewPager.setAnimHandler(topBottomHandler);
	}

	private void hide() {
		contentRelativeLayout.startAnimation(downHideAnimation);
		topRelativeLayout.startAnimation(upHideAnimation);
		setAnimEnd(downHideAnimation, contentRelativeLayout, false);
		setAnimEnd(upHideAnimation, topRelativeLayout, false);
	}

	private void show() {
		contentRelativeLayout.startAnimation(downShowAnimation);
		topRelativeLayout.startAnimation(upShowAnimation);
		setAnimEnd(downShowAnimation, contentRelativeLayout, true);
		setAnimEnd(upShowAnimation, topRelativeLayout, true);
	}

	private void setAnimEnd(Animation animation, final View view,
			final boolean isShowFlag) {
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			// Clears the finished animation, applies the final visibility, then calls
			// setSingleState(false) on the pager.
			public void onAnimationEnd(Animation animation) {
				view.clearAnimation();
				view.setVisibility(isShowFlag ? View.VISIBLE : View.GONE);
				mViewPager.setSingleState(false);
			}
		});
	}

	private void initContent(String contentStr, String title) {
		topRelativeLayout = (RelativeLayout) findViewById(R.id.relative_top);
		contentRelativeLayout = (RelativeLayout) findViewById(R.id.relative_msg);
		ViewGroup.LayoutParams layoutParams = contentRelativeLayout.getLayoutParams();
		// A fifth of the screen height, e.g. 1920 px gives a 384 px caption panel.
		layoutParams.height = (int) (getResources().getDisplayMetrics().heightPixels / 5f);
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		contentRelativeLayout.setLayoutParams(layoutParams);
		MarqueeText titleTextView = (MarqueeText) findViewById(R.id.txt_pic_title);
		pagenumTextView = (TextView) findViewById(R.id.txt_pic_pagenum);
		contentTextView = (TextView) findViewById(R.id.txt_pic_content);
		titleNameTv = (TextView) findViewById(R.id.pic_title_tv);
		titleTextView.setText(title);
		if (contentStr != null) {
			// "first###second" yields two captions, and the first is shown at once for page 0.
			contents = contentStr.split("###");
			contentTextView.setText(contents[0]);
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only img_back is registered with this listener, in initListener.
		switch (id) {
		case R.id.img_back:
			onBackClick();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so it takes the same WelcomeActivity check as the toolbar arrow
		// instead of the default finish.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			onBackClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
