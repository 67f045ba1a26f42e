/*
 * Handles JPush broadcasts, logging each action and acting only when the user opens a
 * notification. On an open it reports the message id back to JPush, reads the notification's extra
 * JSON and passes it to showDetail. showDetail copies known keys into a Bundle, adds pushFlag
 * true, and picks a screen by typeId: "1" opens the picture preview when edition is 10 and the
 * news detail otherwise, "2" opens the interaction detail, and "3" opens the seminar screen. Each
 * start uses FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an Activity from a
 * non-Activity context such as a receiver's.
 */
package com.torrara.dafeng.service.JPush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.torrara.dafeng.ui.InteractionPushDetailActivity;
import com.torrara.dafeng.ui.NewDetailActivity;
import com.torrara.dafeng.ui.PicPreviewPushActivity;
import com.torrara.dafeng.ui.SeminarActivity;
import com.torrara.dafeng.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	/**
	 * Tag shared by the Log and LogUtil calls in this receiver.
	 */
	private String TAG = "MyBroadCastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "onReceive - " + intent.getAction() + " || extra=" + bundle);

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			// 注册成功，不做处理
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			System.out.println("收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			// 收到了通知，不做处理
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// 用户点击打开了通知
			// 上报点击事件的 id
			JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
			LogUtil.d(TAG, "6>用户点击打开了通知");
			// 打开自定义的Activity
			String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			String content = bundle.getString(JPushInterface.EXTRA_ALERT);
			// EXTRA_EXTRA carries the custom key/value JSON string that decides which screen
			// opens.
			String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
			LogUtil.i(TAG, "标题:" + title);
			LogUtil.i(TAG, "内容:" + content);
			LogUtil.i(TAG, "传递参数:" + json);
			showDetail(context, json);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Defaults to false when the broadcast carries no connection extra.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * 根据推送附带的参数打开对应的详情页
	 */
	private void showDetail(Context context, String json) {
		try {
			// Extras are collected before the target screen is known, so every branch below hands
			// the same Bundle on.
			Bundle bundle = new Bundle();
			JSONObject obj = new JSONObject(json);
			// Stays empty when the JSON has no typeId, and then no screen is started.
			String typeId = "";
			// -1 means no edition was sent; it is not 10, so a typeId "1" push without edition
			// goes to NewDetailActivity.
			int edition = -1;
			if (obj.has("typeId")) {
				typeId = obj.getString("typeId");
				bundle.putString("typeId", typeId);
			}
			if (obj.has("contentId")) {
				// The push key contentId is stored under "id", the key the detail screens are
				// given.
				bundle.putString("id", obj.getString("contentId"));
			}
			if (obj.has("fun")) {
				bundle.putString("fun", obj.getString("fun"));
			}
			if (obj.has("style")) {
				bundle.putString("style", obj.getString("style"));
			}
			// Marks the extras as coming from a push rather than from in-app navigation.
			bundle.putBoolean("pushFlag", true);
			Intent intent = new Intent();
			if (typeId != null && typeId.length() > 0) {
				if ("1".equals(typeId)) {
					if (obj.has("edition")) {
						// JSONObject.getInt also accepts a numeric string, so
						// {"typeId":"1","edition":"10"} and {"typeId":"1","edition":10} both open
						// the picture preview.
						edition = obj.getInt("edition");
						bundle.putInt("edition", edition);
					}
					if (obj.has("columnId")) {
						// Stored under the lowercase key "columnid", unlike the JSON key.
						bundle.putString("columnid", obj.getString("columnId"));
					}
					if (edition == 10) {// 图片
						intent.setClass(context, PicPreviewPushActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtras(bundle);
						context.startActivity(intent);
					} else {
						intent.setClass(context, NewDetailActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				} else if ("2".equals(typeId)) {
					intent.setClass(context, InteractionPushDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else if ("3".equals(typeId)) {
					intent.setClass(context, SeminarActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}

			}
		} catch (JSONException e) {
			// Malformed JSON is only printed; no screen opens. A typeId other than "1", "2" or "3"
			// also opens nothing.
			e.printStackTrace();
		}

	}
}
