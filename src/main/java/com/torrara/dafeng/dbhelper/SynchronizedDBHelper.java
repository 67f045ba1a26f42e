/*
 * Opens the app's SQLite database, named dafeng_helper at schema version 2, creates its tables on
 * first use, and adds columns when an older database is opened. getHelper hands out one shared
 * instance, built with the context of the first call.
 */
package com.torrara.dafeng.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torrara.dafeng.util.LogUtil;
import com.torrara.dafeng.util.constants.Variable;

/**
 * 同步在sqlite中创建表类 
 */
public class SynchronizedDBHelper extends SQLiteOpenHelper {

	private int version;
	private Context context;
	public SynchronizedDBHelper(Context context) {
		// Raising this version makes SQLiteOpenHelper call onUpgrade with the new number, which
		// then needs its own branch there.
		super(context, "dafeng_helper", null, 2);
		this.context=context;
	}
	private static SynchronizedDBHelper instance;
	public static SynchronizedDBHelper getHelper(Context context) {
		if(instance==null){
			instance=new SynchronizedDBHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		 db.execSQL("create table test(id integer primary key autoincrement,name varchar(50) not null,type varchar(10) not null,data varchar(30))");

		db.execSQL(Variable.TABLEMENUSQL);
		db.execSQL(Variable.TABLEHEADLINESSQL);
		db.execSQL(Variable.TABLETOPSQL);
		db.execSQL(Variable.TABLESCREENSQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.e("XY", "oldersion--->"+oldVersion+"----------->"+newVersion);
		// A database stored at version 1 gets both ALTER statements when opened here; a new
		// database runs only onCreate.
		if(newVersion==2){
			db.execSQL(Variable.ALTERTABLEHEADLINESQL_EDITION);
			db.execSQL(Variable.ALTERTABLEHEADLINESQL_FILECONTENT);
		}
	}
}
