/*
 * Builds ConnectionTask objects for one interface URL and hands them to the shared ConnectionLogic
 * queue. This object is the status listener and turns connection errors, timeouts and cancels into
 * messages on the stored Handler. The handler must be set before any send method, because each one
 * does nothing while it is null. GET and picture requests pass true as the last constructor flag.
 * POST and resource downloads pass false and carry a UTF-8 body.
 */
package com.lorvorio.httputil.request;

import android.content.Context;
import android.os.Handler;

import com.lorvorio.httputil.HttpFusionCode;
import com.lorvorio.httputil.http.ConnectionLogic;
import com.lorvorio.httputil.http.ConnectionTask;
import com.lorvorio.httputil.http.HttpObservable;
import com.lorvorio.httputil.http.IStatusListener;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class Request implements IStatusListener {

	private Handler handler;
	private Map<String, String> requestHead = null;
	private String interfaceUrl;

	public Request() {

	}

	public Request(String url) {
		this.interfaceUrl = url;
	}

	public void setUrl(String url) {
		this.interfaceUrl = url;
	}

	public void setRequestHead(Map<String, String> head) {
		this.requestHead = head;
	}

	/**
	 * 发送GET请求
	 * 
	 * @param context
	 */
	public void sendGetRequest(Context context, boolean needCancle) {
		if (handler != null) {
			ConnectionTask ct = new ConnectionTask(context, this, HttpFusionCode.MAX_CONNECTION_TIMEOUT,
					handler, ConnectionTask.CONNECT_TYPE_JSON,
					true);
			// All requests share the timer held in HttpFusionCode rather than creating their own.
			ct.setTimer(HttpFusionCode.timer);
			ct.setHttpUrl(interfaceUrl);
			if (requestHead != null) {
				ct.setRequestProperty(requestHead);
			}
			ConnectionLogic.getInstance().addRequest(ct);
			// With needCancle set, every observer is first removed from the shared HttpObservable
			// and then this task is added, so it is the only observer until others are added.
			if(needCancle){
				HttpObservable.getInstance().deleteObservers();
				HttpObservable.getInstance().addObserver(ct);
			}
		}
	}

	/**
	 * 发送POST请求
	 * 
	 * @param context
	 * @param json
	 */
	public void sendPostRequest(Context context, String json, boolean needCancle) {
		if (handler != null) {
			ConnectionTask ct = new ConnectionTask(context, this, HttpFusionCode.MAX_CONNECTION_TIMEOUT,
					handler, ConnectionTask.CONNECT_TYPE_JSON,
					false);
			ct.setTimer(HttpFusionCode.timer);
			ct.setHttpUrl(interfaceUrl);
			if (requestHead != null) {
				ct.setRequestProperty(requestHead);
			}
			try {
				// The body is encoded as UTF-8; a null json throws NullPointerException here,
				// before the task is queued.
				ct.setDataBuf(json.getBytes("utf-8"));

			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			ConnectionLogic.getInstance().addRequest(ct);
			if(needCancle){
				HttpObservable.getInstance().deleteObservers();
				HttpObservable.getInstance().addObserver(ct);
			}
		}
	}

	/**
	 * 获取图片
	 * 
	 * @param context
	 */
	public void sendPicRequest(Context context) {
		if (handler != null) {
			// Picture and resource downloads use CONNECT_TYPE_BITMAP; the plain GET and POST use CONNECT_TYPE_JSON.
			ConnectionTask ct = new ConnectionTask(context, this, HttpFusionCode.MAX_CONNECTION_TIMEOUT,
					handler, ConnectionTask.CONNECT_TYPE_BITMAP,
					true);
			// No request headers are applied here, even when setRequestHead was called.
			ct.setTimer(HttpFusionCode.timer);
			ct.setHttpUrl(interfaceUrl);
			ConnectionLogic.getInstance().addRequest(ct);
		}
	}

	/**
	 * 下载资源文件
	 * 
	 * @param context
	 * @param json
	 */
	public void downloadResRequest(Context context, String json) {
		if (handler != null) {
			ConnectionTask ct = new ConnectionTask(context, this, HttpFusionCode.MAX_CONNECTION_TIMEOUT,
					handler, ConnectionTask.CONNECT_TYPE_BITMAP,
					false);
			ct.setTimer(HttpFusionCode.timer);
			ct.setHttpUrl(interfaceUrl);
			try {
				ct.setDataBuf(json.getBytes("utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			ConnectionLogic.getInstance().addRequest(ct);
		}
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onConnError(int type, String msg) {
		if (handler != null) {
			// The message carries the NETWORK_ERROR code as what and the error text as obj;
			// onTimeOut and onCancle differ only in the code they send.
			handler.sendMessage(handler.obtainMessage(HttpFusionCode.NETWORK_ERROR, msg));
		}
	}

	@Override
	public void onTimeOut(int type, String msg) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(HttpFusionCode.NETWORK_TIMEOUT_ERROR, msg));
		}
	}

	@Override
	public void onCancle(int type, String msg) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(HttpFusionCode.NETWORK_CANCLE, msg));
		}
	}
}
