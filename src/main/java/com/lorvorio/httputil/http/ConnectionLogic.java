/*
 * Holds one shared set of three TaskQueue instances, created on the first getInstance call. Each
 * add method routes a ConnectionTask to its own queue, so requests, uploads and product requests
 * are queued apart.
 */
package com.lorvorio.httputil.http;

import com.lorvorio.httputil.threadpool.TaskQueue;

/**
 * 将所有的连接池整合为一个类
 */
public class ConnectionLogic {

	private static ConnectionLogic instance;
	private TaskQueue requestQueue;
	private TaskQueue uploadQueue;
	private TaskQueue productQueue;
	private static final int maxCount = 10;

	/**
	 * 私有构造方法
	 */
	private ConnectionLogic() {
		requestQueue = new TaskQueue(maxCount);
		uploadQueue = new TaskQueue(maxCount);
		// The product queue is built with 1, while the other two are built with maxCount, which is
		// 10.
		productQueue = new TaskQueue(1);
	}

	/**
	 * 获取实例
	 */
	public static synchronized ConnectionLogic getInstance() {
		// getInstance is synchronized, so concurrent first calls still create only one instance.
		if (instance == null) {
			instance = new ConnectionLogic();
		}

		return instance;
	}

	/**
	 * 添加一个请求任务
	 */
	public void addRequest(ConnectionTask req) {
		if (requestQueue == null) {
			return;
		}

		requestQueue.addTask(req);
	}

	/**
	 * 添加一个上传请求
	 */
	public void addUploadRequest(ConnectionTask req) {
		if (uploadQueue == null) {
			return;
		}

		uploadQueue.addTask(req);
	}

	/**
	 * 添加一个产品请求
	 */
	public void addProductRequest(ConnectionTask req) {
		if (productQueue == null) {
			return;
		}

		productQueue.addTask(req);
	}
}
