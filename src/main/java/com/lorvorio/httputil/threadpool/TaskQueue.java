/*
 * Runs submitted TaskObjects in submission order on at most maxThreadCount TaskThreads, which it
 * starts on demand. addTask wraps each task in a WAITING TaskHandleImpl and wakes one idle thread.
 * Threads pull work through obtainTask, which claims the first waiting handle and marks it
 * RUNNING. Threads report idleness through increaseIdleCount and decreaseIdleCount, and leave
 * through deleteThread, which may start a replacement. The queue's own monitor guards every shared
 * list and counter and links producers with idle threads through wait and notify.
 */
package com.lorvorio.httputil.threadpool;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务队列：任务按加入顺序由最多maxThreadCount个TaskThread执行。
 * 队列里保留任务直到它被取消或执行完（TaskHandleImpl.cancel 时移除）。
 */
public class TaskQueue {
	/**
	 * An idle thread waits this long for a new task before it leaves the pool.
	 */
	private static final long IDLE_TIMEOUT = 60 * 1000;

	/**
	 * Handles in submission order; a running handle stays listed until removed, so scans select
	 * handles by state rather than by position.
	 */
	private List<TaskHandleImpl> tasks = new ArrayList<TaskHandleImpl>();
	private List<TaskThread> threads = new ArrayList<TaskThread>();
	private int maxThreadCount;
	/**
	 * Threads that report themselves idle; compared with the waiting count to decide whether a new
	 * thread is needed.
	 */
	private int idleCount = 0;

	public TaskQueue(int maxThreadCount) {
		this.maxThreadCount = maxThreadCount;
	}

	/**
	 * 加入任务。任务得到自己的超时TimeoutTask，由任务在开始连接时启动。
	 * 等待的任务多于空闲线程且线程数未满时新开一个线程。
	 */
	public synchronized TaskHandle addTask(TaskObject taskObject) {
		TaskHandleImpl handle = new TaskHandleImpl(this, taskObject);
		taskObject.setTimeoutTask(new TimeoutTask(this, handle));
		handle.setState(TaskHandle.TASK_STATE_WAITING);
		tasks.add(handle);
		// Example: with 3 waiting tasks, 1 idle thread and 2 of 4 threads running, a third thread
		// is started.
		if (getWaitingCount() > idleCount && threads.size() < maxThreadCount) {
			startThread();
		}
		notify();
		return handle;
	}

	/**
	 * 从队列中删除任务，等待中的任务变为已取消
	 */
	public synchronized boolean removeTask(TaskHandleImpl handle) {
		if (handle.getState() == TaskHandle.TASK_STATE_WAITING) {
			handle.setState(TaskHandle.TASK_STATE_CANCEL);
		}
		return tasks.remove(handle);
	}

	/**
	 * 终止任务：从队列中删除，执行它的线程（等待中的任务没有线程）被标记终止并中断，执行完当前任务后退出
	 */
	public synchronized void terminateTaskRunning(TaskThread thread, TaskHandleImpl handle) {
		handle.setState(TaskHandle.TASK_STATE_CANCELRUNNING);
		tasks.remove(handle);
		if (thread != null) {
			thread.setTerminate(true);
			thread.interrupt();
		}
	}

	/**
	 * 取下一个等待中的任务交给thread执行；线程已被标记终止，或空闲IDLE_TIMEOUT仍没有任务时返回null，线程随即退出
	 */
	public synchronized TaskHandleImpl obtainTask(TaskThread thread) throws InterruptedException {
		if (thread.isTerminate()) {
			return null;
		}
		// The deadline is fixed once, so wakeups that find no waiting task do not extend the idle
		// limit.
		long end = System.currentTimeMillis() + IDLE_TIMEOUT;
		while (true) {
			for (TaskHandleImpl handle : tasks) {
				if (handle.getState() == TaskHandle.TASK_STATE_WAITING) {
					handle.setState(TaskHandle.TASK_STATE_RUNNING);
					handle.setTaskThread(thread);
					return handle;
				}
			}
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				return null;
			}
			// wait releases the monitor so addTask and the other synchronized methods can run; a
			// notify or the remaining time ends the wait and the scan repeats.
			wait(left);
		}
	}

	public int getMaxThreadCount() {
		return maxThreadCount;
	}

	public synchronized int getThreadCount() {
		return threads.size();
	}

	public synchronized void increaseIdleCount() {
		idleCount++;
	}

	public synchronized void decreaseIdleCount() {
		idleCount--;
	}

	/**
	 * 线程退出时调用。等待的任务多于空闲线程时补开一个线程，
	 * 这样被终止的线程不会让队列停下（maxThreadCount为1的队列）。
	 */
	public synchronized void deleteThread(TaskThread thread) {
		threads.remove(thread);
		if (getWaitingCount() > idleCount && threads.size() < maxThreadCount) {
			startThread();
		}
	}

	private int getWaitingCount() {
		int count = 0;
		for (TaskHandleImpl handle : tasks) {
			if (handle.getState() == TaskHandle.TASK_STATE_WAITING) {
				count++;
			}
		}
		return count;
	}

	private void startThread() {
		TaskThread thread = new TaskThread(this);
		threads.add(thread);
		thread.start();
	}
}
