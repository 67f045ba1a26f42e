/*
 * Keeps the state of one download and acts as the connection's listener, turning each callback
 * into a status change and a message posted to msgHandler. The owner links a ConnectionTask, which
 * pausedTask and cancleTask act on and which reports back through the callbacks. After the first
 * timeout or error, every later callback is ignored.
 */
package com.lorvorio.httputil.bean;

import android.os.Handler;

import com.lorvorio.httputil.HttpFusionCode;
import com.lorvorio.httputil.http.ConnectionTask;
import com.lorvorio.httputil.http.IHttpListener;
import com.lorvorio.httputil.util.FileHelper;
import com.lorvorio.httputil.util.Util;

/**
 * 下载任务的实体类
 */
public class DownloadItem implements IHttpListener {

	/**
	 * Status values kept in status. PAUSEING is set when a pause is requested, and PAUSE when the
	 * connection confirms it.
	 */
	public static final int STATUS_NO_DOWNLOAD = -1;
	public static final int STATUS_DOWNLOAD_WAITING = 0;
	public static final int STATUS_DOWNLOADING = 1;
	public static final int STATUS_PAUSEING = 2;
	public static final int STATUS_PAUSE = 3;
	public static final int STATUS_DOWNLOAD_FAILED = 4;
	public static final int STATUS_DOWNLOAD_FINISH = 5;

	public static final int ZERO_PERCENT_VALUE = 0;
	public static final int FULL_PERCENT_VALUE = 100;

	public String downloadUrl; // 下载路径
	public String savePath; // 保存目录 全路径包含文件名
	public int status;
	public int downloadPercent; // 已经下载的进度

	public long fileSize; // 文件大小
	/**
	 * Bytes received so far, updated by onProgressChanged and reset to 0 on a timeout or error.
	 */
	public long getfileSize; // 当前已经下载了文件多少
	public String md5; // 文件MD5

	public ConnectionTask connectionTask;

	public Handler msgHandler = null;
	/**
	 * Set by the first timeout or error, after which every callback returns at once, so at most
	 * one failure is reported.
	 */
	public boolean isTimeoutMsgSend = false;

	public DownloadItem() {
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

		sendMsgToUI(HttpFusionCode.MSG_DOWNLOAD_REFRESH);
	}

	public void cancleTask() {
		if (connectionTask != null) {
			connectionTask.cancelConnect();
		}
	}

	@Override
	public void successDownloadCallback() {
		// A success that arrives after a timeout or error is dropped, so the item stays failed.
		if (isTimeoutMsgSend) {
			return;
		}

		// 仅在给出MD5时校验文件
		if (md5 != null && !md5.equals(Util.getFileMD5(savePath))) {
			// 校验失败：删掉错误的文件，下载算失败
			FileHelper.deleteFile(savePath);
			this.setStatus(STATUS_DOWNLOAD_FAILED);
			if (msgHandler != null) {
				msgHandler.sendMessage(msgHandler.obtainMessage(
						HttpFusionCode.MSG_DOWNLOAD_FAILED, savePath));
			}

		} else {
			this.setStatus(STATUS_DOWNLOAD_FINISH);

			if (msgHandler != null) {
				msgHandler.sendMessage(msgHandler.obtainMessage(
						HttpFusionCode.MSG_DOWNLOAD_SUCCESS, savePath));
			}
		}

		return;
	}

	@Override
	public void startDownloadCallback() {
		if (!isTimeoutMsgSend) {
			this.setStatus(STATUS_DOWNLOADING);
			sendMsgToUI(HttpFusionCode.MSG_DOWNLOAD_REFRESH);
		}
	}

	@Override
	public void pausedCallback() {
		if (!isTimeoutMsgSend) {
			this.setStatus(STATUS_PAUSE);
			sendMsgToUI(HttpFusionCode.MSG_DOWNLOAD_REFRESH);
		}
	}

	@Override
	public void canceledCallback() {
	}

	@Override
	public void onProgressChanged(long doneLength, long fileSize) {
		if (!isTimeoutMsgSend) {
			// The divisor is fileSize + 1, so the percent stays below 100 and a size of 0 cannot
			// divide by zero. For example, 500 of 1000 bytes gives 50000 / 1001 = 49, and a
			// finished transfer is held at 90.
			int percent = (doneLength >= fileSize ? 90
					: (int) ((100 * doneLength) / (1 + fileSize)));
			getfileSize = doneLength;
			// When the reported length equals the reported size, the size stored before this call
			// is kept instead.
			if (getfileSize == fileSize) {
				getfileSize = this.fileSize;
			} else {
				getfileSize = doneLength;
			}

			if (this.fileSize != fileSize) {
				this.fileSize = fileSize;
			}

			// Only a rise in percent is posted. The message carries a fraction, so 49 is sent as
			// 0.49.
			if (downloadPercent < percent) {
				downloadPercent = percent;
				this.setStatus(STATUS_DOWNLOADING);

				if (msgHandler != null) {
					msgHandler.sendMessage(msgHandler.obtainMessage(
							HttpFusionCode.MSG_DOWNLOAD_PROCESS, Float.valueOf((float) (downloadPercent
									/ 100.0))));
				}

			}
		}

	}

	@Override
	public void onTimeout() {
		if (!isTimeoutMsgSend) {
			this.isTimeoutMsgSend = true;
			// The partial file is deleted and progress is cleared, so the failed item holds no
			// stale data.
			FileHelper.deleteFile(savePath);
			this.downloadPercent = ZERO_PERCENT_VALUE;
			this.getfileSize = 0;
			this.setStatus(STATUS_DOWNLOAD_FAILED);
			sendMsgToUI(HttpFusionCode.NETWORK_TIMEOUT_ERROR);
		}
	}

	@Override
	public void onError(int errorCode, String errorMsg) {
		if (!isTimeoutMsgSend) {
			this.isTimeoutMsgSend = true;
			FileHelper.deleteFile(savePath);
			this.downloadPercent = ZERO_PERCENT_VALUE;
			this.getfileSize = 0;
			this.setStatus(STATUS_DOWNLOAD_FAILED);
			sendMsgToUI(HttpFusionCode.MSG_DOWNLOAD_FAILED);
		}
	}
}
