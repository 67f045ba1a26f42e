/*
 * Worker for a TaskQueue that takes tasks in a loop, runs each one, marks it finished and reports
 * success, and counts itself idle except while a task runs. It leaves when the queue has more
 * threads than allowed, when it gets no task, or when it is interrupted outside a task or while
 * marked to terminate. It then removes itself from the queue.
 */
package com.lorvorio.httputil.threadpool;

public class TaskThread extends Thread {
	private TaskQueue taskQueue = null;
	private boolean isTerminate = false;

	protected TaskThread(TaskQueue taskQueue) {
		this.taskQueue = taskQueue;
	}

	@Override
	public void run() {
		taskQueue.increaseIdleCount();
		try {
			while (true) {
				if (taskQueue.getThreadCount() > taskQueue.getMaxThreadCount()) {
					break;
				}
				TaskHandleImpl th = taskQueue.obtainTask(this);
				if (th == null) {
					break;
				}
				taskQueue.decreaseIdleCount();
				try {
					TaskObject to = th.getTaskObject();
					if (to != null) {
						to.runTask();
						th.setState(TaskHandle.TASK_STATE_FINISHED);
						taskQueue.increaseIdleCount();
						to.onTaskResponse(TaskObject.RESPONSE_SUCCESS);
						// Cancel in the finished state only removes the handle from the queue.
						th.cancel();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					// The thread counts itself idle again; one marked to terminate then leaves the
					// loop, otherwise it takes the next task.
					taskQueue.increaseIdleCount();
					if (isTerminate()) {
						break;
					}
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		taskQueue.decreaseIdleCount();
		taskQueue.deleteThread(this);
	}

	public void setTerminate(boolean terminate) {
		synchronized (this) {
			isTerminate = terminate;
		}
	}

	public synchronized boolean isTerminate() {
		return isTerminate;
	}
}
