/*
 * Steps a dot index on a timer and posts each new index to a handler as an empty message's what
 * value, from the timer's background thread. The period is 4000 ms when the given time is zero or
 * less. setCurdotpos lets a caller move the index between ticks.
 */
package com.torrara.dafeng.controller;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class AutoShowPager {

	private Timer timer;
	private Timer createdTimer;
	private TimerTask task;
	private int curdotpos;
	private int dotsize;
	private boolean right;
	private Handler handler;
	private int i = 0;
	private long time;

	public AutoShowPager(Handler handler, Timer timer, boolean right, int curdotpos, int dotsize, long time) {
		this.timer = timer;
		this.handler = handler;
		this.right = right;
		this.curdotpos = curdotpos;
		this.dotsize = dotsize;
		if (time <= 0) {
			this.time = 4000;
		} else {
			this.time = time;
		}
	}

	public void autoShow() {
		if (timer == null) {
			timer = createdTimer = new Timer();
		}

		if (task != null) {
			task.cancel();
		}
		task = new TimerTask() {

			@Override
			public void run() {
				if (right) {
					// With three dots starting at 0 and moving right, the ticks give 1, 2, 0, 1,
					// 2, 0. At the last dot the index takes i, which the previous step left at 0.
					if (curdotpos == (dotsize - 1)) {
						curdotpos = i++;
						right = false;
					} else {
						curdotpos++;
						i = 0;
						right = true;
					}
				} else {
					if (curdotpos == 0) {
						// With a single dot the index stays on it.
						curdotpos = Math.min(curdotpos + 1, dotsize - 1);
						i = 0;
						right = true;
					} else {
						curdotpos--;
						right = false;
					}
				}
				handler.sendEmptyMessage(curdotpos);
			}
		};

		timer.schedule(task, time, time);
	}

	/**
	 * A timer passed to the constructor is not cancelled here; only its task is.
	 */
	protected void stopAutoShow() {
		if (task != null) {
			task.cancel();
		}
		// A timer made by autoShow is ended here; the next autoShow makes a new one.
		if (createdTimer != null) {
			createdTimer.cancel();
			timer = createdTimer = null;
		}
	}

	public void setCurdotpos(int pos) {
		this.curdotpos = pos;
	}
}
