/*
 * Holds the push message permission name as a string constant.
 */
package com.torrara.dafeng.ui;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.torrara.dafeng.ui.permission.JPUSH_MESSAGE";
	}
}
