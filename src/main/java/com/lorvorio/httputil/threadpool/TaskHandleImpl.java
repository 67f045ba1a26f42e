/*
 * Tracks one task's place in a TaskQueue: the queue, the worker thread and a state code that
 * starts at TASK_STATE_INITIALIZE. cancel stops the timeout timer, then removes or terminates the
 * task according to that state. It then drops the task object, so getTaskObject returns null once
 * cancel has run with a queue present.
 */
package com.lorvorio.httputil.threadpool;

public class TaskHandleImpl implements TaskHandle
{
	private TaskQueue taskQueue = null;
	private TaskObject taskObject = null;
	private TaskThread taskThread = null;
	private int state = TASK_STATE_INITIALIZE;
	
	protected TaskHandleImpl(TaskQueue taskQueue, TaskObject taskObject)
	{
		this.taskQueue = taskQueue;
		this.taskObject = taskObject;
	}
	
	/*
	 * 取消任务
	 * 若任务正执行在任务列表中删除该任务，
	 * 若任务已执行在任务列表中删除此任务，
	 * */
	public boolean cancel()
	{
		boolean ret = false;
		if(taskQueue != null)
		{
			if( taskObject != null )
			{
				taskObject.stopTimeoutTimer();
			}
			switch(state)
			{
			// Only the waiting and running cases call onCancelTask. The initialize state matches
			// no case and returns false, but it still clears the task object.
			case TASK_STATE_WAITING: /*任务待运行，尚未分配线程*/
				ret = taskQueue.removeTask(this);
				taskObject.onCancelTask();
				break;
			case TASK_STATE_RUNNING:
				taskQueue.terminateTaskRunning(taskThread, this);
				taskObject.onCancelTask();
				ret = true;
				break;
			case TASK_STATE_FINISHED:
				taskQueue.removeTask(this);
				break;
			case TASK_STATE_CANCEL:
				taskQueue.removeTask(this);
				ret = true;
				break;
			case TASK_STATE_CANCELRUNNING:
				taskQueue.removeTask(this);
				ret = true;
				break;
			}
			taskObject = null;
		}
		return ret;
	}
	
	/*
	 * 获得与TaskHandle关联的TaskObject对象
	 * */
	public TaskObject getTaskObject()
	{
		return taskObject;
	}
	
	protected TaskThread getTaskThread()
	{
		return taskThread;
	}
	
	protected void setTaskThread(TaskThread taskThread)
	{
		this.taskThread = taskThread;
	}
	
	protected void setState(int state)
	{
		this.state = state;
	}

	@Override
	public int getState() {
		return state;
	}
}
