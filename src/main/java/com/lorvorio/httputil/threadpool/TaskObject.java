/*
 * Contract that a queued task implements: its work in runTask, a timeout timer, and callbacks for
 * the result code and for cancellation.
 */
package com.lorvorio.httputil.threadpool;

import java.util.TimerTask;

public interface TaskObject {
	public static final int RESPONSE_SUCCESS = 0;
	public static final int RESPONSE_TIMEOUT_ONRUN = 1;
	public static final int RESPONSE_TIMEOUT_RUNNING = 2;

	public void startTimeoutTimer();

	public void stopTimeoutTimer();

	public void setTimeoutTask(TimerTask task);

	public void runTask() throws InterruptedException;

	public void onTaskResponse(int result);

	public void onCancelTask();
}
