package com.torrara.dafeng.dbhelper;

import android.content.Context;

/**
 * Base for table DAOs; subclasses reach the database through the shared helper obtained once per
 * instance.
 */
public class DBGoldDBManager {
	protected SynchronizedDBHelper helper;
	public static final String TAG = DBGoldDBManager.class.getName();

	public Object object = new Object();

	/**
	 * create the db manager,prepare for the db object
	 * 
	 * @param context
	 *            the operate context
	 */
	public DBGoldDBManager(Context context) {
		synchronized (object) {
			this.helper = SynchronizedDBHelper.getHelper(context);
		}
	}
}
