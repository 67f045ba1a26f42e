/*
 * Fetches ads from the server and shows the first one in a given view. getAdvRequest posts the
 * city, ad type and an os code to the ad URL. The two show methods pass it a callback that parses
 * the reply through JsonController, keeps the first ad and loads its image from the image base
 * URL. Type 2 drives a sized, closable, clickable bar that appears once its image loads. Type 1
 * only sets an image.
 */
package com.torrara.dafeng.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torrara.dafeng.MyApplication;
import com.torrara.dafeng.entity.jsonentity.AdvEntity;
import com.torrara.dafeng.entity.jsonentity.AdvItem;
import com.torrara.dafeng.ui.R;
import com.torrara.dafeng.util.Utility;
import com.torrara.dafeng.util.constants.Constant;
import com.torrara.dafeng.util.constants.FusionCode;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class AdvManager {

	private static AdvManager instance = null;

	private AdvManager() {

	}

	/**
	 * Creates the single instance on first call; later calls return the same object.
	 */
	public static AdvManager getInstance() {
		if (instance == null)
			instance = new AdvManager();
		return instance;
	}

	/**
	 * Builds a JSON object with the city number, the ad type and a fixed os code. It turns that
	 * object into a string, appends it to the ad URL and sends a POST whose reply goes to the
	 * given callback. An error while filling the object is only printed, and the request is still
	 * sent.
	 */
	public void getAdvRequest(int type, RequestCallBack<String> callBack) {
		JSONObject params = new JSONObject();
		try {
			params.put("cityNo", FusionCode.CITYNO);
			params.put("type", type);
			params.put("os", "02");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String jsonStr = Utility.jsonToStr(params);
		MyApplication.getInstance().getHttpUtils()
				.send(null, HttpRequest.HttpMethod.POST, Constant.ADV_URL + jsonStr, callBack);
	}

	public void showBarTypeAdv(final Activity context, final View view) {
		getAdvRequest(2, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Object obj = JsonController.getInstance().getAdvInfo(context, responseInfo.result);
				if (obj instanceof AdvEntity) {
					AdvEntity advEntity = (AdvEntity) obj;
					AdvItem advItem = null;
					// Only the first ad in the list is used. An empty list leaves advItem null, so
					// nothing is shown.
					if (advEntity.getObj().getList().size() > 0) {
						advItem = advEntity.getObj().getList().get(0);
					}
					if (advItem != null) {
						final RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.relative_adv);
						final ImageView imageView = (ImageView) view.findViewById(R.id.img_adv);
						final ImageView imageViewClose = (ImageView) view.findViewById(R.id.img_close);
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
						// The bar height is 100/720 of the screen width, so a 1080-pixel-wide
						// screen gives a bar 150 pixels high.
						layoutParams.height = (int) (MyApplication.screenWidth * 100.0f / 720.0f);
						relativeLayout.setLayoutParams(layoutParams);
						MyApplication.getInstance().getBitmapUtils()
								.display(imageView, Constant.BIG_URL + advItem.getImage(), new BitmapLoadCallBack<View>() {
									@Override
									public void onLoadCompleted(View container, String uri, Bitmap bitmap,
											BitmapDisplayConfig config, BitmapLoadFrom from) {
										imageView.setImageBitmap(bitmap);
										// The bar becomes visible only after the image has loaded.
										// A failed load leaves it as it was.
										relativeLayout.setVisibility(View.VISIBLE);
									}

									@Override
									public void onLoadFailed(View container, String uri, Drawable drawable) {

									}
								});
						// The anonymous click listener needs a final copy, because advItem is
						// reassigned above.
						final AdvItem finalAdvItem = advItem;
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Utility.startBrowser(context, finalAdvItem.getLinkaddr());
							}
						});

						// The close button hides the whole bar, image included.
						imageViewClose.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								relativeLayout.setVisibility(View.GONE);
							}
						});
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}

	/**
	 * Requests ad type 1 and only loads the first ad's image into img_adv. Unlike showBarTypeAdv,
	 * it sets no size, visibility or click handlers.
	 */
	public void showBarTypeAdv1(final Activity context, final View view) {
		getAdvRequest(1, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Object obj = JsonController.getInstance().getAdvInfo(context, responseInfo.result);
				if (obj instanceof AdvEntity) {
					AdvEntity advEntity = (AdvEntity) obj;
					AdvItem advItem = null;
					if (advEntity.getObj().getList().size() > 0) {
						advItem = advEntity.getObj().getList().get(0);
					}
					if (advItem != null) {
						final ImageView imageView = (ImageView) view.findViewById(R.id.img_adv);
						MyApplication.getInstance().getBitmapUtils()
								.display(imageView, Constant.BIG_URL + advItem.getImage(), new BitmapLoadCallBack<View>() {
									@Override
									public void onLoadCompleted(View container, String uri, Bitmap bitmap,
											BitmapDisplayConfig config, BitmapLoadFrom from) {
										imageView.setImageBitmap(bitmap);
									}

									@Override
									public void onLoadFailed(View container, String uri, Drawable drawable) {

									}
								});
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}
}
