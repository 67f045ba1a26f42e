package com.torrara.dafeng.util;

import android.content.Context;

public class CommonUtil {

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
