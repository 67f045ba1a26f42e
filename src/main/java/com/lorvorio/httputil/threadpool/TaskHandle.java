package com.lorvorio.httputil.threadpool;

public interface TaskHandle
{
	//任务对象的状态
	public static final int TASK_STATE_WAITING = 1; //等待执行
	/**
	 * A task moves from INITIALIZE to WAITING when queued, then RUNNING, and ends in FINISHED,
	 * CANCEL or CANCELRUNNING.
	 */
	public static final int TASK_STATE_RUNNING = 2; //执行中
	public static final int TASK_STATE_FINISHED = 3; //已执行
	public static final int TASK_STATE_CANCEL = 4; //用户主动终止
	public static final int TASK_STATE_CANCELRUNNING = 5; //已终止执行
	public static final int TASK_STATE_INITIALIZE = 0; //初始状态，未加入队列中
	
	/*
	 * 获得TaskHandle所关联的TaskObject对象
	 * */
	public TaskObject getTaskObject();
	
	/*
	 * 取消任务
	 * 若任务正执行在任务列表中删除该任务，若任务已执行在任务列表中删除此任务，
	 * 若任务还未加入任务队列，不执行任何操作
	 * */
	public boolean cancel();
	
	/*
	 * 获得任务的当前状态 :
	 * TASK_STATE_WAITING 等待执行
	 * TASK_STATE_RUNNING 执行中
	 * TASK_STATE_FINISHED 已执行
	 * TASK_STATE_CANCEL 用户主动终止
	 * TASK_STATE_CANCELRUNNING 已终止执行
	 * TASK_STATE_INITIALIZE 初始状态，未加入队列中
	 * */
	public int getState();
}
