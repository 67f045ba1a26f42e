/*
 * Writes one fixed sample row into the "test" table through the inherited helper.
 */
package com.torrara.dafeng.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Testdb extends DBGoldDBManager {

	public Testdb(Context context) {
		super(context);
	}

	public synchronized void insertTest() {
		ContentValues cv = new ContentValues();
		cv.put("name", "张三");
		cv.put("type", "2");
		cv.put("data", "2010");
		// db starts as null so the finally block can tell whether opening succeeded before it
		// calls close.
		SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				db.insert("test", null, cv);
			} catch (Exception e) {

			}finally{
				try {
					if(db!=null){db.close();}
				} catch (Exception e) {						}
			}

	}

}
