package com.torrara.dafeng.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lorvorio.ui.myview.SimpleProgressDialog;

/**
 * Activity基类：打开界面、Toast、加载中对话框
 */
public class BaseActivity extends Activity {
	private SimpleProgressDialog progressDialog;

	/**
	 * 初始化控件，由子类在setContentView之后调用
	 */
	public void initView() {
	}

	public void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}

	public void openActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	public void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public void showShortToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 显示加载中对话框（返回键可关闭）
	 */
	public void showDialog() {
		if (progressDialog == null) {
			progressDialog = new SimpleProgressDialog(this, true);
		}
		progressDialog.show();
	}

	/**
	 * 关闭加载中对话框，没有显示时什么也不做
	 */
	public void dissDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
