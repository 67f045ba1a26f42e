/*
 * A modal progress dialog with a spinning bar, and optionally a message and a percent label, whose
 * back-key behaviour follows the cancelable flag given at construction.
 */
package com.lorvorio.ui.myview;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvorio.httputil.R;

/**
 * 简单旋转的ProgressBar
 */
public class SimpleProgressDialog extends Dialog
{
	/**
	 * Read by onKeyDown: when false, the back key does nothing.
	 */
	private boolean needCancle = false;
	private TextView textView_percent;

	public SimpleProgressDialog(Context context, boolean cancelable)
	{
		super(context, R.style.simple_dialog);
		setContentView(R.layout.layout_simpleprogressdialog);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Only this constructor centres the spinner in its container; the message constructor
		// keeps the layout's own placement.
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,R.id.relative_progrerss_container);
		ProgressBar progressbar = (ProgressBar) findViewById(R.id.circleProgressBar);
		progressbar.setLayoutParams(layoutParams);
		this.needCancle = cancelable;
	}

	public SimpleProgressDialog(String message,Context context, boolean cancelable)
	{
		super(context, R.style.simple_dialog2);
		setContentView(R.layout.layout_simpleprogressdialog);
		this.needCancle = cancelable;
		TextView textView = (TextView) findViewById(R.id.progress_msg);
		textView.setText(message);
		// Only this constructor sets the percent label, so setPercent needs a dialog built with a
		// message.
		textView_percent = (TextView) findViewById(R.id.progress_percent);
	}

	public void setPercent(String percentString){
		textView_percent.setText(percentString);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Menu and search are always swallowed; back is swallowed unless cancelable, and otherwise
		// it dismisses and then goes on to default handling.
		if(keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH)
		{
			return true;
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!needCancle) {
				return true;
			}else {
				dismiss();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
