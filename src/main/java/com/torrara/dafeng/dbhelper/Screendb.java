/*
 * Stores and reads cached screen items in one SQLite table, keyed by three request values (fun,
 * style, columnid) that are written beside each item's own fields. insertScreen writes up to ten
 * items of a ScreenEntity; getScreenEntity reads back the items under one key; getAllScreen reads
 * every row; and the two deleteAllScreen overloads clear the whole table or one key. Each method
 * gets a database from the inherited helper and wraps its work in a transaction. In finally it
 * ends the transaction and closes the database, so nothing is held open between calls. Every
 * method is synchronized on the instance, so calls on one Screendb run one at a time.
 */
package com.torrara.dafeng.dbhelper;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.torrara.dafeng.entity.jsonentity.ScreenEntity;
import com.torrara.dafeng.entity.jsonentity.ScreenObj;
import com.torrara.dafeng.util.constants.Variable;

import java.util.ArrayList;
import java.util.List;

public class Screendb extends DBGoldDBManager {

	
	public Screendb(Context context) {
		super(context);
	}
	
	/**
	 * Null or empty input does nothing; otherwise the first ten items are written, each row
	 * carrying the same fun, style and columnid key. For example, a list of 15 yields rows for
	 * items 0 to 9. Rows already stored for that key are not removed here; deleteAllScreen(fun,
	 * style, columnid) removes rows by the same three columns.
	 */
	public synchronized void insertScreen(ScreenEntity screenEntity,
			String fun,
			String style,
			String columnid) {
		if(screenEntity==null||screenEntity.getObj()==null||screenEntity.getObj().isEmpty()){
			return;
		}
		List<ScreenObj> screenObjs=screenEntity.getObj();
		
		if (screenObjs.size() > 10) {
			// subList gives a view of the first ten elements; nothing is removed from the entity's
			// own list.
			screenObjs = screenObjs.subList(0, 10);
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		SQLiteStatement stat = null;
		try {
			String sql = "insert into " + Variable.T_TABLE_SCREEN + " ("
					+ Variable.T_TABLE_SCREEN_FUN + ","
					+ Variable.T_TABLE_SCREEN_STYLE + ","
					+ Variable.T_TABLE_SCREEN_SEARCH_COLUMNID + ","
					+ Variable.T_TABLE_SCREEN_COLUMNID + ","
					+ Variable.T_TABLE_SCREEN_CTIME + ","
					+ Variable.T_TABLE_SCREEN_ID + ","
					+ Variable.T_TABLE_SCREEN_ISCLICK + ","
					+ Variable.T_TABLE_SCREEN_ISHOT + ","
					+ Variable.T_TABLE_SCREEN_ISTJ + ","
					+ Variable.T_TABLE_SCREEN_ISCOLLECT + ","
					+ Variable.T_TABLE_SCREEN_ORIGINALPIC + ","
					+ Variable.T_TABLE_SCREEN_SMALLPIC + ","
					+ Variable.T_TABLE_SCREEN_SUMMARY + ","
					+ Variable.T_TABLE_SCREEN_TITLE + ","
					+ Variable.T_TABLE_SCREEN_VIDEO + ")"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			// The statement is compiled once and rebound for each item. Bind positions 1 to 15
			// follow the column order of the insert above, so adding a column means changing both
			// the column list and the binds.
			stat = db.compileStatement(sql);
			// Running the batch in one transaction means either every row is stored or, if any
			// bind or insert fails, none are.
			db.beginTransaction();
			for (ScreenObj entity : screenObjs) {
				// bindString throws IllegalArgumentException on a null value. The whole batch is
				// then rolled back and the exception is passed on to the caller.
				stat.bindString(1, fun);
				stat.bindString(2, style);
				stat.bindString(3, columnid);
				// Position 4 is the item's own column id, separate from the columnid parameter
				// bound at position 3 as part of the lookup key.
				stat.bindString(4, entity.getColumnid());
				stat.bindString(5, entity.getCtime());
				stat.bindString(6, entity.getId());
				stat.bindString(7, entity.getIsClick());
				stat.bindString(8, entity.getIsHot());
				stat.bindString(9, entity.getIsTj());
				stat.bindString(10, entity.getIscollect());
				stat.bindString(11, entity.getOriginalpic());
				stat.bindString(12, entity.getSmallpic());
				stat.bindString(13, entity.getSummary());
				stat.bindString(14, entity.getTitle());
				stat.bindString(15, entity.getVideo());
				stat.executeInsert();
			}
			// Without this call, endTransaction in finally rolls the batch back.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// The exception is rethrown unchanged. The finally block still runs, ending the
			// transaction without success, which discards the rows inserted so far.
			throw e;
		} finally {
			// Each cleanup step has its own try, so a failure in one is only printed and the later
			// steps still run.
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				stat.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
	
	/**
	 * Returns every stored row regardless of key, filling only the item fields, since the three
	 * key columns are not copied into the objects. An SQLException is printed rather than thrown,
	 * and the rows read before it are returned, so an empty list can mean an empty table or a
	 * failed query.
	 */
	public synchronized List<ScreenObj> getAllScreen() {
		List<ScreenObj> screenObjs = new ArrayList<ScreenObj>();
		SQLiteDatabase db = helper.getReadableDatabase();
		db.beginTransaction();
		Cursor cursor = null;
		try {
			// With no selection and no ordering clause, every row is read in whatever order SQLite
			// returns.
			cursor = db.query(Variable.T_TABLE_SCREEN, null,
					null, null, null,
					null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ScreenObj screenObj = new ScreenObj();
					// Columns are looked up by name, so reading does not depend on their position
					// in the table definition.
					screenObj.setColumnid(cursor.getString(cursor
							.getColumnIndex(Variable.T_TABLE_SCREEN_COLUMNID)));
					screenObj.setCtime(cursor.getString(cursor
							.getColumnIndex(Variable.T_TABLE_SCREEN_CTIME)));
					screenObj.setId(cursor.getString(cursor
							.getColumnIndex(Variable.T_TABLE_SCREEN_ID)));
					screenObj.setIsClick(cursor.getString(cursor
							.getColumnIndex(Variable.T_TABLE_SCREEN_ISCLICK)));
					screenObj.setIsHot(cursor.getString(cursor
							.getColumnIndex(Variable.T_TABLE_SCREEN_ISHOT)));
					screenObj.setIsTj(cursor.getString(cursor
							.getColumnIndex(Variable.T_TABLE_SCREEN_ISTJ)));

					screenObj.setIscollect(cursor.getString(cursor
							.getColumnIndex(Variable.T_TABLE_SCREEN_ISCOLLECT)));
					screenObj
							.setOriginalpic(cursor.getString(cursor
									.getColumnIndex(Variable.T_TABLE_SCREEN_ORIGINALPIC)));
					screenObj.setSmallpic(cursor.getString(cursor
							.getColumnIndex(Variable.T_TABLE_SCREEN_SMALLPIC)));
					screenObj.setSummary(cursor.getString(cursor
							.getColumnIndex(Variable.T_TABLE_SCREEN_SUMMARY)));
					screenObj.setTitle(cursor.getString(cursor
							.getColumnIndex(Variable.T_TABLE_SCREEN_TITLE)));
					screenObj.setVideo(cursor.getString(cursor
							.getColumnIndex(Variable.T_TABLE_SCREEN_VIDEO)));

					screenObjs.add(screenObj);
				}
			}
			db.setTransactionSuccessful();
		} catch (SQLException e1) {
			e1.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return screenObjs;
	}
	
	/**
	 * 查询屏数据
	 * 
	 * @param fun
	 *            接口描述
	 * @param style
	 *            接口具体参数
	 * @param columnid
	 *            接口具体参数
	 * @return 数据集合
	 */
	public synchronized List<ScreenObj> getScreenEntity(String fun,
			String style, String columnid) {
		// Placeholders carry the three key values, so quotes or other SQL characters in them are
		// matched literally.
		String selection = Variable.T_TABLE_SCREEN_FUN + "=? and "
				+ Variable.T_TABLE_SCREEN_STYLE + "=? and "
				+ Variable.T_TABLE_SCREEN_SEARCH_COLUMNID + "=?";
		// String.valueOf turns a null argument into the text "null", so a null fun matches only
		// rows whose fun column holds that text, not SQL NULL.
		String[] selectionArgs = new String[] { String.valueOf(fun),
				String.valueOf(style), String.valueOf(columnid) };
		List<ScreenObj> screenObjs = new ArrayList<ScreenObj>();
		SQLiteDatabase db = helper.getReadableDatabase();
		db.beginTransaction();
		Cursor cursor = null;
		try {
			cursor = db.query(Variable.T_TABLE_SCREEN, null,
					selection, selectionArgs, null,
					null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ScreenObj screenObj = new ScreenObj();
					screenObj.setColumnid(cursor.getString(cursor
							.getColumnIndex(Variable.T_TABLE_SCREEN_COLUMNID)));
					screenObj.setCtime(cursor.getString(cursor
							.getColumnIndex(Variable.T_TABLE_SCREEN_CTIME)));
					screenObj.setId(cursor.getString(cursor
							.getColumnIndex(Variable.T_TABLE_SCREEN_ID)));
					screenObj.setIsClick(cursor.getString(cursor
							.getColumnIndex(Variable.T_TABLE_SCREEN_ISCLICK)));
					screenObj.setIsHot(cursor.getString(cursor
							.getColumnIndex(Variable.T_TABLE_SCREEN_ISHOT)));
					screenObj.setIsTj(cursor.getString(cursor
							.getColumnIndex(Variable.T_TABLE_SCREEN_ISTJ)));

					screenObj.setIscollect(cursor.getString(cursor
							.getColumnIndex(Variable.T_TABLE_SCREEN_ISCOLLECT)));
					screenObj
							.setOriginalpic(cursor.getString(cursor
									.getColumnIndex(Variable.T_TABLE_SCREEN_ORIGINALPIC)));
					screenObj.setSmallpic(cursor.getString(cursor
							.getColumnIndex(Variable.T_TABLE_SCREEN_SMALLPIC)));
					screenObj.setSummary(cursor.getString(cursor
							.getColumnIndex(Variable.T_TABLE_SCREEN_SUMMARY)));
					screenObj.setTitle(cursor.getString(cursor
							.getColumnIndex(Variable.T_TABLE_SCREEN_TITLE)));
					screenObj.setVideo(cursor.getString(cursor
							.getColumnIndex(Variable.T_TABLE_SCREEN_VIDEO)));
					screenObjs.add(screenObj);
				}
			}
			db.setTransactionSuccessful();
		} catch (SQLException e1) {
			e1.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return screenObjs;
	}

	/**
	 * 清空屏表
	 * 
	 * @return true：成功 false：失败
	 */
	public synchronized boolean deleteAllScreen() {
		// The value stays -1 if delete throws. The method returns false both on failure and when
		// the table was already empty, because delete then returns 0; deleting 3 rows returns
		// true.
		int result = -1;
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			// A null where clause deletes all rows and returns the number removed.
			result = db.delete(Variable.T_TABLE_SCREEN, null, null);
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result > 0;
	}
	
	/**
	 * 清空屏表
	 * 
	 * @param fun
	 *            接口描述
	 * @param style
	 *            接口具体参数
	 * @param columnid
	 *            接口具体参数
	 * @return true：成功 false：失败
	 */
	public synchronized boolean deleteAllScreen(String fun, String style,
			String columnid) {
		// values are quoted and escaped so they cannot alter the statement
		String whereClause = Variable.T_TABLE_SCREEN_FUN + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(fun)) + " and "
				+ Variable.T_TABLE_SCREEN_STYLE + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(style)) + " and "
				+ Variable.T_TABLE_SCREEN_SEARCH_COLUMNID + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(columnid));
		int result = -1;
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			// The values are already embedded in whereClause, so no whereArgs are passed.
			// sqlEscapeString wraps each value in single quotes and doubles inner quotes, so a'b
			// becomes 'a''b'. As with the table-wide delete, a key with no stored rows gives
			// false.
			result = db.delete(Variable.T_TABLE_SCREEN, whereClause, null);
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result > 0;
	}


}
