/*
 * A lazily created singleton that shows toasts by posting the text to its own Handler, which
 * reuses one Toast and updates its text and duration on each message.
 */
package com.lorvorio.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 吐司提示工具类
 *
 */
public class ToastUtil
{
	private static ToastUtil instance;

	/**
	 * Built on the first message with the context stored at that time; recycle clears it so the
	 * next message builds a new one.
	 */
	private Toast toast = null;

	private Context mContext;

	public static ToastUtil getInstance()
	{
		if (instance == null) {
			instance = new ToastUtil();
		}
		return instance;
	}

	public void showLongToast(Context context, CharSequence text)
	{
		mContext = context;
		toastHandler.sendMessage(toastHandler.obtainMessage(0,
				Toast.LENGTH_LONG, 0, text));
	}

	public void showShotToast(Context context, CharSequence text)
	{
		mContext = context;
		toastHandler.sendMessage(toastHandler.obtainMessage(0,
				Toast.LENGTH_SHORT, 0, text));
	}

	/**
	 * The no-argument constructor binds it to the looper of the thread that first calls
	 * getInstance.
	 */
	private Handler toastHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Null text is ignored; arg1 carries the requested duration, which replaces the
			// initial LENGTH_LONG.
			if (msg.obj != null)
			{
				CharSequence tempMsg = (CharSequence) msg.obj;
				if (toast == null)
					toast = Toast.makeText(mContext, tempMsg, Toast.LENGTH_LONG);
				toast.setText(tempMsg);
				toast.setDuration(msg.arg1);
				toast.show();
			}
		}
	};

	public void recycle()
	{
		if (toast != null){
			toast.cancel();
			toast = null;
		}
	}

}
