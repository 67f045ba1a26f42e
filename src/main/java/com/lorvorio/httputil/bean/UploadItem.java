/*
 * Keeps the state of one upload and acts as the connection's listener, turning each callback into
 * a status change and a message posted to msgHandler. pausedTask and cancleTask act on the linked
 * ConnectionTask, which reports back through the callbacks. After the first timeout or error sets
 * isTimeoutMsgSend, every callback is ignored.
 */
package com.lorvorio.httputil.bean;

import android.os.Handler;

import com.lorvorio.httputil.HttpFusionCode;
import com.lorvorio.httputil.http.ConnectionTask;
import com.lorvorio.httputil.http.IHttpListener;

import java.util.Map;

/**
 * 上传任务的实体类
 */
public class UploadItem implements IHttpListener {

	public static final int STATUS_NO_UPLOAD = -1;
	public static final int STATUS_UPLOAD_WAITING = 0;
	public static final int STATUS_UPLOADING = 1;
	public static final int STATUS_PAUSEING = 2;
	public static final int STATUS_PAUSE = 3;
	public static final int STATUS_UPLOAD_FAILED = 4;
	public static final int STATUS_UPLOAD_FINISH = 5;

	public static final int ZERO_PERCENT_VALUE = 0;
	public static final int FULL_PERCENT_VALUE = 100;

	/**
	 * flag is never read or written by the methods here.
	 */
	public int flag = 0;
	public String uploadUrl; // 上传路径
	public String savePath;
	public int status;
	public int uploadPercent; // 已经上传的进度
	public String uploadFilePath = null;
	public Map<String, String> paramsMap = null;
	public String uploadName = "";

	public long fileSize; // 文件大小
	public long getfileSize;
	public String md5; // 文件MD5

	public ConnectionTask connectionTask;

	public Handler msgHandler = null;
	public boolean isTimeoutMsgSend = false;

	public UploadItem() {
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void sendMsgToUI(int what) {
		if (msgHandler != null) {
			msgHandler.sendEmptyMessage(what);
		}
	}

	public void pausedTask() {
		if (connectionTask != null) {
			connectionTask.pausedConnect();
		}
		this.setStatus(STATUS_PAUSEING);

		sendMsgToUI(HttpFusionCode.MSG_UPLOAD_REFRESH);
	}

	public void cancleTask() {
		if (connectionTask != null) {
			connectionTask.cancelConnect();
		}
	}

	@Override
	public void successDownloadCallback() {
		// Success is posted with savePath as the message object, but only if no timeout or error
		// came first.
		if (!isTimeoutMsgSend) {

			this.setStatus(STATUS_UPLOAD_FINISH);

			if (msgHandler != null) {
				msgHandler.sendMessage(msgHandler.obtainMessage(
						HttpFusionCode.MSG_UPLOAD_SUCCESS, savePath));
			}

		}
	}

	@Override
	public void startDownloadCallback() {
		if (!isTimeoutMsgSend) {
			this.setStatus(STATUS_UPLOADING);
			sendMsgToUI(HttpFusionCode.MSG_UPLOAD_REFRESH);
		}
	}

	@Override
	public void pausedCallback() {
		if (!isTimeoutMsgSend) {
			this.setStatus(STATUS_PAUSE);
			sendMsgToUI(HttpFusionCode.MSG_UPLOAD_REFRESH);
		}
	}

	/**
	 * Cancelling an upload is reported as a failure with its own code, MSG_UPLOAD_CANCLED.
	 */
	@Override
	public void canceledCallback() {
		if (!isTimeoutMsgSend) {
			this.setStatus(STATUS_UPLOAD_FAILED);
			sendMsgToUI(HttpFusionCode.MSG_UPLOAD_CANCLED);
		}
	}

	@Override
	public void onProgressChanged(long doneLength, long fileSize) {
		if (!isTimeoutMsgSend) {
			// With a fileSize of 0, the float division does not throw, and the doneLength check
			// below skips any update.
			float percent = (float) doneLength / (float) fileSize;
			int intPercent = (int) (percent * 100);
			if (doneLength < fileSize) {

				this.setStatus(STATUS_UPLOADING);
				// 进度每超过5%才通知一次
				if (msgHandler != null && (intPercent - this.uploadPercent) > 5) {
					msgHandler.sendMessage(msgHandler.obtainMessage(
							HttpFusionCode.MSG_UPLOAD_PROCESS, Float.valueOf(percent)));
					this.uploadPercent = intPercent;
				}
			}
		}
	}

	@Override
	public void onTimeout() {
		// Unlike a download, a failed upload deletes no file. Timeout and error both send MSG_UPLOAD_FAILED.
		if (!isTimeoutMsgSend) {
			this.isTimeoutMsgSend = true;
			// Progress is cleared, so a retry starts counting from zero.
			this.uploadPercent = ZERO_PERCENT_VALUE;
			this.getfileSize = 0;
			this.setStatus(STATUS_UPLOAD_FAILED);
			sendMsgToUI(HttpFusionCode.MSG_UPLOAD_FAILED);
		}
	}

	@Override
	public void onError(int errorCode, String errorMsg) {
		if (!isTimeoutMsgSend) {
			this.isTimeoutMsgSend = true;
			this.uploadPercent = ZERO_PERCENT_VALUE;
			this.getfileSize = 0;
			this.setStatus(STATUS_UPLOAD_FAILED);
			sendMsgToUI(HttpFusionCode.MSG_UPLOAD_FAILED);
		}
	}
}
