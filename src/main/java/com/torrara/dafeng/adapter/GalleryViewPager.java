/*
 * ViewPager that shares horizontal drags with a zoomable TouchImageView on the current page. For
 * each touch event it computes the first pointer's displacement from the last down point. It hands
 * the event to ViewPager's own handling only when the image allows paging or sits at the edge the
 * drag moves away from. A handler given through setAnimHandler is passed to the current image, and
 * again on every intercepted event, so an image that becomes current later also gets it.
 */
package com.torrara.dafeng.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torrara.dafeng.ui.touchview.TouchImageView;

public class GalleryViewPager extends ViewPager {
	/**
	 * Image on the current page; while it is null, every event goes straight to the pager's own
	 * handling.
	 */
	public TouchImageView mCurrentView;
	/**
	 * Position of the first pointer at the last ACTION_DOWN.
	 */
	PointF last;

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	private Handler animHandler;

	public void setAnimHandler(Handler handler) {
		if (mCurrentView != null)
			mCurrentView.setAnimHandler(handler);

		// Kept so onInterceptTouchEvent can hand it to whichever image is current at that time.
		animHandler = handler;

	}

	public void setSingleState(boolean flag) {
		if (mCurrentView != null)
			mCurrentView.setSingleClickState(flag);
	}

	/**
	 * Returns null for down and pointer events, and the x, y offset from last for move and up
	 * events. For example, a down at x 100 followed by a move to x 60 gives -40, a leftward drag.
	 */
	private float[] handleMotionEvent(MotionEvent ev) {
		float curr[] = null;
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			last = new PointF(ev.getX(0), ev.getY(0));

			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			break;
		case MotionEvent.ACTION_POINTER_UP:
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			PointF d = new PointF(ev.getX(0), ev.getY(0));
			curr = new float[2];
			curr[0] = (d.x - last.x);
			curr[1] = (d.y - last.y);
			break;
		}
		return curr;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// ACTION_UP always reaches the pager first, so a drag it has started can end even if the
		// checks below refuse the event.
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onTouchEvent(ev);
		}
		boolean flag = false;
		float[] distance = handleMotionEvent(ev);

		// The pager scrolls when it has no current image yet or the image allows it, or when the
		// image is at an edge and the drag points away from it: left drags on the right edge, right
		// drags on the left edge.
		if (mCurrentView == null || mCurrentView.pagerCanScroll()) {
			flag = super.onTouchEvent(ev);
		} else if (distance != null && mCurrentView.onRightSide
				&& distance[0] < 0) {
			flag = super.onTouchEvent(ev);
		} else if (distance != null && mCurrentView.onLeftSide
				&& distance[0] > 0) {
			flag = super.onTouchEvent(ev);
		} else if (distance == null
				&& (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
			// Down and pointer events carry no offset, so at either edge they are passed on to let
			// the pager track the gesture from its start.
			flag = super.onTouchEvent(ev);
		}

		return flag;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onInterceptTouchEvent(ev);
		}

		boolean flag = false;
		float[] pan = handleMotionEvent(ev);
		if (mCurrentView != null)
			mCurrentView.setAnimHandler(animHandler);

		if (mCurrentView == null || mCurrentView.pagerCanScroll()) {
			flag = super.onInterceptTouchEvent(ev);
		} else if (pan != null && mCurrentView.onRightSide && pan[0] < 0) {
			flag = super.onInterceptTouchEvent(ev);
		} else if (pan != null && mCurrentView.onLeftSide && pan[0] > 0) {
			flag = super.onInterceptTouchEvent(ev);
		} else if (pan == null
				&& (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
			flag = super.onInterceptTouchEvent(ev);
		}
		return flag;
	}

}
