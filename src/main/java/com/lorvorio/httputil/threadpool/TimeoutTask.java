/*
 * Timer task that, when it fires, ends a waiting or running task through its TaskQueue and reports
 * the matching timeout code to the task object. Cancelled, finished and not-yet-queued tasks are
 * left alone.
 */
package com.lorvorio.httputil.threadpool;

import java.util.TimerTask;

public class TimeoutTask extends TimerTask {
	private TaskQueue taskQueue = null;
	private TaskHandleImpl taskHandle = null;

	protected TimeoutTask(TaskQueue taskQueue, TaskHandleImpl taskHandle) {
		this.taskQueue = taskQueue;
		this.taskHandle = taskHandle;
	}

	public void run() {
		if (taskHandle != null && taskQueue != null) {
			// The worker or a cancel may clear the handle's object meanwhile: read it once.
			TaskObject taskObject = taskHandle.getTaskObject();
			// A waiting task reports RESPONSE_TIMEOUT_ONRUN and a running one
			// RESPONSE_TIMEOUT_RUNNING. Both first ask the queue to terminate the task using the
			// thread currently stored in the handle.
			switch (taskHandle.getState()) {
			case TaskHandle.TASK_STATE_WAITING:
				/* 任务待运行，尚未分配线程 */
				taskQueue.terminateTaskRunning(taskHandle.getTaskThread(), taskHandle);
				if (taskObject != null) {
					taskObject.onTaskResponse(TaskObject.RESPONSE_TIMEOUT_ONRUN);
				}
				break;
			case TaskHandle.TASK_STATE_RUNNING: /* 任务正在执行 */
				taskQueue.terminateTaskRunning(taskHandle.getTaskThread(), taskHandle);
				if (taskObject != null) {
					taskObject.onTaskResponse(TaskObject.RESPONSE_TIMEOUT_RUNNING);
				}
				break;
			case TaskHandle.TASK_STATE_CANCEL: /* 任务已删除 */
				break;
			case TaskHandle.TASK_STATE_FINISHED: /* 任务已完成 */
				break;
			case TaskHandle.TASK_STATE_CANCELRUNNING: /* 正在取消 */
				break;
			case TaskHandle.TASK_STATE_INITIALIZE: /* 尚未入队列 */
			default:
				break;
			}
		}
	}
}
