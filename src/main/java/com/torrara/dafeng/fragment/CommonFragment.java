/*
 * Supplies fragments with activity starts, toasts and an OK/Cancel dialog, and on detach clears
 * the support library's child FragmentManager through reflection. The alertDialog field holds only
 * the most recent dialog built by showAlertDialog, and that is the dialog dissDialog closes.
 */
package com.torrara.dafeng.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * 普通Fragment的基类：打开界面、Toast、确认对话框
 */
public class CommonFragment extends Fragment {
	private AlertDialog alertDialog;

	/**
	 * support-v4 19.1 keeps a removed fragment's child FragmentManager, which no longer has an
	 * activity; the menu's section fragments are shown again and again, so it is dropped here.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// The field is looked up by name on the support Fragment class. If it cannot be found
			// or set, the exception is printed and detach still completes, because super.onDetach
			// has already run.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}

	public void openActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(getActivity(), cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/**
	 * 确定/取消对话框
	 */
	public void showAlertDialog(String title, String message,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener,
			DialogInterface.OnDismissListener dismissListener) {
		// Each call builds a new dialog and overwrites the field, so an earlier dialog that is
		// still on screen can no longer be reached through dissDialog.
		alertDialog = new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("确定", positiveListener)
				.setNegativeButton("取消", negativeListener)
				.create();
		// The dismiss listener runs on every dismissal, whether from a button press, from
		// dissDialog or from the dialog being cancelled.
		alertDialog.setOnDismissListener(dismissListener);
		alertDialog.show();
	}

	/**
	 * 关闭showAlertDialog打开的对话框，没有显示时什么也不做
	 */
	public void dissDialog() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}

	/**
	 * Uses the context passed in instead of getActivity.
	 */
	public void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public void showShortToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
	}
}
