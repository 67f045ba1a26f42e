package com.lorvorio.httputil.manager;

import android.content.Context;
import android.os.Handler;

import com.lorvorio.httputil.HttpFusionCode;
import com.lorvorio.httputil.bean.UploadItem;
import com.lorvorio.httputil.http.ConnectionTask;
import com.lorvorio.httputil.threadpool.TaskQueue;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * 上传文件的管理
 */
public class UploadManager {
	/**
	 * The instance is created lazily without synchronization, so two threads calling getInstance
	 * at once could each build a manager with its own queue.
	 */
	private static UploadManager instance;
	private TaskQueue uploadQueue;

	private UploadManager() {
		// The queue is built with 1, so uploads added here go through one TaskQueue and are not
		// run side by side by this manager.
		uploadQueue = new TaskQueue(1);
	}

	/**
	 * 取得实例
	 * 
	 * @return instance
	 */
	public static UploadManager getInstance() {
		if (instance == null) {
			instance = new UploadManager();
		}
		return instance;
	}

	/**
	 * 上传文件
	 * 
	 * @param context
	 * @param dn
	 * @param address
	 * @param uuid
	 * @param cityNo
	 * @param columnId
	 * @param userid
	 * @param title
	 * @param discription
	 * @param filePath
	 * @param width
	 * @param height
	 * @param url
	 * @param msgHandler
	 */
	public void uploadFile(Context context, String dn, String address,
			String uuid, String cityNo, String columnId, String userid,
			String title, String discription, String filePath, int width,
			int height, String url, Handler msgHandler) {
		UploadItem uploadItem = createUploadItem(dn, address, uuid, cityNo,
				columnId, userid, title, discription, filePath, url, msgHandler,
				width, height);
		// The task is built from uploadItem.uploadUrl, so the item must be filled before the task
		// is created.
		ConnectionTask uploadTask = new ConnectionTask(context, uploadItem,
				uploadItem.uploadUrl);
		// Each upload gets its own Timer rather than a shared one.
		uploadTask.setTimer(new Timer());
		uploadItem.setStatus(UploadItem.STATUS_UPLOAD_WAITING);
		uploadItem.isTimeoutMsgSend = false;
		// The item's status, timeout flag and the start message are set before the task is queued,
		// so the UI is told before any work on the upload can begin.
		uploadItem.sendMsgToUI(HttpFusionCode.MSG_UPLOAD_START);
		// The item keeps a reference back to its task.
		uploadItem.connectionTask = uploadTask;
		uploadQueue.addTask(uploadTask);
	}

	/**
	 * 上传文件
	 * 
	 * @param context
	 * @param dn
	 * @param address
	 * @param id
	 * @param flag
	 * @param uploadFlag
	 * @param breakpoint
	 * @param splitLen
	 * @param filePath
	 * @param url
	 * @param msgHandler
	 */
	public void uploadFile(Context context, String dn, String address,
			String id, int flag, int uploadFlag, long breakpoint, int splitLen,
			String filePath, String url, Handler msgHandler) {
		UploadItem uploadItem = createUploadItem(dn, address, id, flag,
				uploadFlag, filePath, url, msgHandler);
		ConnectionTask uploadTask = new ConnectionTask(context, uploadItem,
				uploadItem.uploadUrl);
		// The breakpoint and split length go to the task before it is queued and are not changed
		// by this method.
		uploadTask.setBreakPoint(breakpoint);
		uploadTask.setSplitLen(splitLen);
		uploadTask.setTimer(new Timer());
		uploadItem.setStatus(UploadItem.STATUS_UPLOAD_WAITING);
		uploadItem.isTimeoutMsgSend = false;
		uploadItem.sendMsgToUI(HttpFusionCode.MSG_UPLOAD_START);
		uploadItem.connectionTask = uploadTask;
		uploadQueue.addTask(uploadTask);
	}

	/**
	 * 生成UploadItem
	 * 
	 * @param dn
	 * @param address
	 * @param uuid
	 * @param cityNo
	 * @param columnId
	 * @param userid
	 * @param title
	 * @param discription
	 * @param filePath
	 * @param url
	 * @param msgHandler
	 * @param width
	 * @param height
	 * @return uploadItem
	 */
	private UploadItem createUploadItem(String dn, String address, String uuid,
			String cityNo, String columnId, String userid, String title,
			String discription, String filePath, String url,
			Handler msgHandler, int width, int height) {
		UploadItem uploadItem = new UploadItem();
		// Every value here is sent as a form parameter; width and height are turned to text, so
		// 640 becomes "640".
		Map<String, String> map = new HashMap<String, String>();
		map.put("dn", dn);
		map.put("address", address);
		map.put("deviceId", uuid);
		map.put("cityNo", cityNo);
		map.put("columnId", columnId);
		map.put("userid", userid);
		map.put("title", title);
		map.put("discription", discription);
		map.put("width", width + "");
		map.put("height", height + "");
		// The file part is always sent under the name "file".
		uploadItem.uploadName = "file";
		uploadItem.uploadFilePath = filePath;
		uploadItem.paramsMap = map;
		uploadItem.uploadUrl = url;
		uploadItem.msgHandler = msgHandler;
		return uploadItem;
	}

	/**
	 * 生成UploadItem
	 * 
	 * @param dn
	 * @param address
	 * @param id
	 * @param flag
	 * @param uploadFlag
	 * @param filePath
	 * @param url
	 * @param msgHandler
	 * @return uploadItem
	 */
	private UploadItem createUploadItem(String dn, String address, String id,
			int flag, int uploadFlag, String filePath, String url,
			Handler msgHandler) {
		UploadItem uploadItem = new UploadItem();
		Map<String, String> map = new HashMap<String, String>();
		map.put("dn", dn);
		map.put("address", address);
		map.put("id", id);
		map.put("flag", flag + "");
		// A value of -1 leaves uploadFlag out of the request; flag, by contrast, is always sent.
		if (uploadFlag != -1) {
			map.put("uploadFlag", uploadFlag + "");
		}
		// flag is kept on the item as an int as well as in the parameter map.
		uploadItem.flag = flag;
		uploadItem.uploadName = "file";
		uploadItem.uploadFilePath = filePath;
		uploadItem.paramsMap = map;
		uploadItem.uploadUrl = url;
		uploadItem.msgHandler = msgHandler;
		return uploadItem;
	}
}
