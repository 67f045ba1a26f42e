package com.torrara.dafeng.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

/**
 * 提示对话框，按钮结果通过Handler返回：what 1 确定，0 取消
 */
public class AlertDialogUtil {
	private static final int WHAT_OK = 1;
	private static final int WHAT_CANCEL = 0;

	private static AlertDialogUtil instance;

	public static AlertDialogUtil getInstance() {
		if (instance == null) {
			instance = new AlertDialogUtil();
		}
		return instance;
	}

	/**
	 * 只有确定按钮的对话框（强制升级），不能用返回键关闭
	 */
	public void showSingleAlertDialg(Context context, String message, final Handler handler) {
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.sendEmptyMessage(WHAT_OK);
					}
				}).show();
	}

	/**
	 * 确定/取消对话框
	 */
	public void showAlertDialg(Context context, String message, final Handler handler) {
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.sendEmptyMessage(WHAT_OK);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.sendEmptyMessage(WHAT_CANCEL);
					}
				}).show();
	}
}
