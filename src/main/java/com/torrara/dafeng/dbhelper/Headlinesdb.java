/*
 * Caches headline list items in a SQLite table and reads or clears them through the helper set up
 * by DBGoldDBManager. insertHeadline stores up to ten items tagged with a fun, style and search
 * column id triple. getLinesEntity and the three-argument deleteAllHeadline filter on that same
 * triple, while getAllHeadlinesEntity and the no-argument deleteAllHeadline act on every row. Each
 * method is synchronized on the instance, takes a database from the helper, wraps its work in a
 * transaction and closes the database in its finally block.
 */
package com.torrara.dafeng.dbhelper;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.torrara.dafeng.entity.jsonentity.HeadlinesEntity;
import com.torrara.dafeng.entity.jsonentity.HeadlinesListInfo;
import com.torrara.dafeng.entity.jsonentity.HeadlinesObj;
import com.torrara.dafeng.util.LogUtil;
import com.torrara.dafeng.util.constants.Variable;

import java.util.ArrayList;
import java.util.List;

public class Headlinesdb extends DBGoldDBManager {

	/**
	 * The superclass constructor obtains the helper, so it is set before any method here runs.
	 */
	public Headlinesdb(Context context) {
		super(context);
	}

	/**
	 * Writes each item as one row: the three arguments fill the first three columns of every row,
	 * and the item fields fill the other twelve in the order of the column list.
	 */
	public synchronized void insertHeadline(HeadlinesEntity entity, String fun,
			String style, String columnid) {
		// Only a non-empty list is written; a null entity, obj or empty list leaves the table
		// untouched.
		if (entity != null && entity.getObj() != null
				&& entity.getObj().getList() != null
				&& !entity.getObj().getList().isEmpty()) {
			HeadlinesObj obj = entity.getObj();
			List<HeadlinesListInfo> list = obj.getList();
			LogUtil.e("XY", "---size------>" + list.size());
			// Only the first ten items are kept: with 25 items, indices 0 to 9 are inserted and 10
			// to 24 are dropped. subList is a view, so obj's own list keeps all 25.
			if (list.size() > 10) {
				list = list.subList(0, 10);
			}
			SQLiteStatement statement = null;
			// The database is fetched outside the try, so if this call fails there is no
			// transaction to end or database to close.
			SQLiteDatabase db = helper.getWritableDatabase();
			try {
				String sql = "insert into " + Variable.T_TABLE_HEADLINES + " ("
						+ Variable.T_TABLE_LIST_FUN + ","
						+ Variable.T_TABLE_LIST_STYLE + ","
						+ Variable.T_TABLE_LIST_SEARCH_COLUMNID + ","
						+ Variable.T_TABLE_LIST_COLUMNID + ","
						+ Variable.T_TABLE_LIST_CTIME + ","
						+ Variable.T_TABLE_LIST_ID + ","
						+ Variable.T_TABLE_LIST_ISCLICK + ","
						+ Variable.T_TABLE_LIST_ISHOT + ","
						+ Variable.T_TABLE_LIST_ISTJ + ","
						+ Variable.T_TABLE_LIST_ISCOLLECT + ","
						+ Variable.T_TABLE_LIST_SMALLPIC + ","
						+ Variable.T_TABLE_LIST_SUMMARY + ","
						+ Variable.T_TABLE_LIST_TITLE + ","
						+ Variable.T_TABLE_LIST_EDITION + ","
						+ Variable.T_TABLE_LIST_FILECONTENT
						+ ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				
				statement = db.compileStatement(sql);
				// One transaction covers every insert, so up to ten rows are committed together or
				// not at all.
				db.beginTransaction();
				for (HeadlinesListInfo info : list) {
					// Every argument and every item field must be non-null, because bindString
					// rejects null with an IllegalArgumentException, which rolls back the whole
					// batch.
					statement.bindString(1, fun);
					statement.bindString(2, style);
					statement.bindString(3, columnid);
					// Column 4 holds the item's own column id, separate from the search column id
					// in column 3 that the filters use.
					statement.bindString(4, info.getColumnid());
					statement.bindString(5, info.getCtime());
					statement.bindString(6, info.getId());
					statement.bindString(7, info.getIsClick());
					statement.bindString(8, info.getIsHot());
					statement.bindString(9, info.getIsTj());
					statement.bindString(10, info.getIscollect());
					statement.bindString(11, info.getSmallpic());
					statement.bindString(12, info.getSummary());
					statement.bindString(13, info.getTitle());
					LogUtil.e("XY","---insertHeadline----->" + info.getEdition());
					statement.bindString(14, info.getEdition());
					statement.bindString(15, info.getFileContent());
					// The one compiled statement is reused for each item, and all fifteen indexes
					// are rebound on every pass, so no value carries over from the previous item.
					statement.executeInsert();
				}
				// Reached only when every insert succeeded; endTransaction in the finally then
				// commits, and without this call it rolls back.
				db.setTransactionSuccessful();
			} catch (Exception e) {
				// a failed insert leaves the transaction uncommitted and is passed on to the caller
				throw e;
			} finally {
				// Each cleanup step has its own try, so a failure in one still lets the later ones
				// run.
				try {
					db.endTransaction();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					statement.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// The database is closed after every call, which is why each method starts by
					// asking the helper for it again.
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns every cached item regardless of its key triple, in no order set by the query; the
	 * fun, style and search column id columns are not copied into the items. On an SQLException
	 * the rows read so far are returned.
	 */
	public synchronized List<HeadlinesListInfo> getAllHeadlinesEntity() {
		List<HeadlinesListInfo> listEntitys = new ArrayList<HeadlinesListInfo>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = null;
		// The read runs inside a transaction, which is marked successful once the whole cursor has
		// been walked.
		db.beginTransaction();
		try {
			c = db.query(Variable.T_TABLE_HEADLINES, null, null, null, null,
					null, null, null);
			if (c != null) {
				while (c.moveToNext()) {
					HeadlinesListInfo item = new HeadlinesListInfo();
					item.setColumnid(c.getString(c
							.getColumnIndex(Variable.T_TABLE_LIST_COLUMNID)));
					item.setCtime(c.getString(c
							.getColumnIndex(Variable.T_TABLE_LIST_CTIME)));
					item.setId(c.getString(c
							.getColumnIndex(Variable.T_TABLE_LIST_ID)));
					item.setIsClick(c.getString(c
							.getColumnIndex(Variable.T_TABLE_LIST_ISCLICK)));
					item.setIsHot(c.getString(c
							.getColumnIndex(Variable.T_TABLE_LIST_ISHOT)));
					item.setIsTj(c.getString(c
							.getColumnIndex(Variable.T_TABLE_LIST_ISTJ)));
					item.setIscollect(c.getString(c
							.getColumnIndex(Variable.T_TABLE_LIST_ISCOLLECT)));
					item.setSmallpic(c.getString(c
							.getColumnIndex(Variable.T_TABLE_LIST_SMALLPIC)));
					item.setSummary(c.getString(c
							.getColumnIndex(Variable.T_TABLE_LIST_SUMMARY)));
					item.setTitle(c.getString(c
							.getColumnIndex(Variable.T_TABLE_LIST_TITLE)));
					LogUtil.e("XY","---getAllHeadlinesEntity----->" + c.getString(c.getColumnIndex(Variable.T_TABLE_LIST_EDITION)));
					item.setEdition(c.getString(c.getColumnIndex(Variable.T_TABLE_LIST_EDITION)));
					item.setFileContent(c.getString(c.getColumnIndex(Variable.T_TABLE_LIST_FILECONTENT)));
					listEntitys.add(item);
				}
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				try {
					c.close();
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
		return listEntitys;
	}

	/**
	 * Returns only rows whose fun, style and search column id all equal the arguments, as written
	 * by insertHeadline. String.valueOf turns a null argument into the text "null", so such an
	 * argument matches only rows that hold that text.
	 */
	public synchronized List<HeadlinesListInfo> getLinesEntity(String fun,
			String style, String columnid) {
		String where = Variable.T_TABLE_LIST_FUN + "=? and "
				+ Variable.T_TABLE_LIST_STYLE + "=? and "
				+ Variable.T_TABLE_LIST_SEARCH_COLUMNID + "=?";
		String[] whereArgs = new String[] { String.valueOf(fun),
				String.valueOf(style), String.valueOf(columnid) };
		List<HeadlinesListInfo> listEntitys = new ArrayList<HeadlinesListInfo>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = null;
		db.beginTransaction();
		try {
			c = db.query(Variable.T_TABLE_HEADLINES, null, where, whereArgs, null,
					null, null, null);
			if (c != null) {
				while (c.moveToNext()) {
					HeadlinesListInfo item = new HeadlinesListInfo();
					item.setColumnid(c.getString(c
							.getColumnIndex(Variable.T_TABLE_LIST_COLUMNID)));
					item.setCtime(c.getString(c
							.getColumnIndex(Variable.T_TABLE_LIST_CTIME)));
					item.setId(c.getString(c
							.getColumnIndex(Variable.T_TABLE_LIST_ID)));
					item.setIsClick(c.getString(c
							.getColumnIndex(Variable.T_TABLE_LIST_ISCLICK)));
					item.setIsHot(c.getString(c
							.getColumnIndex(Variable.T_TABLE_LIST_ISHOT)));
					item.setIsTj(c.getString(c
							.getColumnIndex(Variable.T_TABLE_LIST_ISTJ)));
					item.setIscollect(c.getString(c
							.getColumnIndex(Variable.T_TABLE_LIST_ISCOLLECT)));
					item.setSmallpic(c.getString(c
							.getColumnIndex(Variable.T_TABLE_LIST_SMALLPIC)));
					item.setSummary(c.getString(c
							.getColumnIndex(Variable.T_TABLE_LIST_SUMMARY)));
					item.setTitle(c.getString(c
							.getColumnIndex(Variable.T_TABLE_LIST_TITLE)));
					LogUtil.e("XY","---getLinesEntity----->" + c.getString(c.getColumnIndex(Variable.T_TABLE_LIST_EDITION)));
					item.setEdition(c.getString(c.getColumnIndex(Variable.T_TABLE_LIST_EDITION)));
					item.setFileContent(c.getString(c.getColumnIndex(Variable.T_TABLE_LIST_FILECONTENT)));
					listEntitys.add(item);
				}
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				try {
					c.close();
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
		return listEntitys;
	}

	/**
	 * Removes every row regardless of key triple. Returns true only when delete reports a positive
	 * count; an SQLException is printed and yields false.
	 */
	public synchronized boolean deleteAllHeadline() {
		int deleteNum = -1;
		boolean bool = false;
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			deleteNum = db
					.delete(Variable.T_TABLE_HEADLINES, null, null);
			if (deleteNum > 0) {
				bool = true;
			}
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
		return bool;
	}
	
	/**
	 * Removes only the rows of one key triple, with the filter built the same way as in
	 * getLinesEntity, and leaves the rows of other triples in place. Returns true only when at
	 * least one row was deleted.
	 */
	public synchronized boolean deleteAllHeadline(String fun, String style,
			String columnid) {
		String where = Variable.T_TABLE_LIST_FUN + "=? and "
				+ Variable.T_TABLE_LIST_STYLE + "=? and "
				+ Variable.T_TABLE_LIST_SEARCH_COLUMNID + "=?";
		String[] whereArgs = new String[] { String.valueOf(fun),
				String.valueOf(style), String.valueOf(columnid) };
		int deleteNum = -1;
		boolean bool = false;
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			deleteNum = db
					.delete(Variable.T_TABLE_HEADLINES, where, whereArgs);
			if (deleteNum > 0) {
				bool = true;
			}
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
		return bool;
	}
}
