/*
 * Caches headline top items in one SQLite table, where every row carries three key strings (fun,
 * style and a search column id) plus eight fields of one HeadlinesTopInfo. insertTop writes a
 * whole list under one key as a single transaction, getTop and deleteTop match rows on that same
 * key, and getAllTop and deleteAllTop ignore it. Each method gets the database from the inherited
 * helper, works inside a transaction and closes the database in its finally block, so nothing but
 * the table itself carries over between calls. Reads rebuild only the eight item fields, never the
 * three key columns.
 */
package com.torrara.dafeng.dbhelper;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.torrara.dafeng.entity.jsonentity.HeadlinesEntity;
import com.torrara.dafeng.entity.jsonentity.HeadlinesObj;
import com.torrara.dafeng.entity.jsonentity.HeadlinesTopInfo;
import com.torrara.dafeng.util.constants.Variable;

import java.util.ArrayList;
import java.util.List;

/**
 * Every public method is synchronized on this instance, so calls made through one Topdb never
 * overlap its own open, transaction and close steps.
 */
public class Topdb extends DBGoldDBManager {
    public Topdb(Context context) {
        super(context);
    }

    /**
     * 批量入库头条
     */
    public synchronized void insertTop(final HeadlinesEntity headlinesEntity, String fun, String style, String columnid) {
        // Returns without touching the database when the entity is null or has no obj or top
        // list.
        if (headlinesEntity == null || headlinesEntity.getObj() == null || headlinesEntity.getObj().getTop() == null
                || headlinesEntity.getObj().getTop().isEmpty()) {
            return;
        }
        HeadlinesObj headlinesObj = headlinesEntity.getObj();

        final List<HeadlinesTopInfo> headlinesTopInfos = headlinesObj.getTop();
        // The database is closed in the finally block below, so each call reopens it through the
        // helper.
        SQLiteDatabase db = helper.getWritableDatabase();
        SQLiteStatement stat = null;
        try {
            String sql = "insert into " + Variable.T_TABLE_TOP + " ("
                    + Variable.T_TABLE_TOP_FUN + "," //功能位
                    + Variable.T_TABLE_TOP_STYLE + "," //样式位
                    + Variable.T_TABLE_TOP_SEARCH_COLUMNID + "," //搜索条件中 其他栏目ID
                    + Variable.T_TABLE_TOP_COLUMNID + ","  //跳转进入的栏目ID
                    + Variable.T_TABLE_TOP_ID + ","
                    + Variable.T_TABLE_TOP_ISCLICK + ","
                    + Variable.T_TABLE_TOP_ISHOT + ","
                    + Variable.T_TABLE_TOP_ISTJ + ","
                    + Variable.T_TABLE_TOP_ISCOLLECT + ","
                    + Variable.T_TABLE_TOP_ORIGINALPIC + ","
                    + Variable.T_TABLE_TOP_TITLE
                    + ") values(?,?,?,?,?,?,?,?,?,?,?)";
            // The statement is compiled once and reused for every item; all eleven slots are
            // rebound on each pass, so no value from the previous row is carried over.
            stat = db.compileStatement(sql);

            // All inserts of the batch commit together: either the whole list is stored under this
            // key or none of it is.
            db.beginTransaction();

            for (HeadlinesTopInfo headlines : headlinesTopInfos) {
                // Slots 1 to 3 hold the caller's key and repeat for every item, which is what
                // getTop and deleteTop later match on.
                stat.bindString(1, fun);
                stat.bindString(2, style);
                stat.bindString(3, columnid);
                // bindString rejects null, so a null field throws. The loop then stops before
                // setTransactionSuccessful, the whole batch is rolled back and the exception
                // reaches the caller.
                stat.bindString(4, headlines.getColumnid());
                stat.bindString(5, headlines.getId());
                stat.bindString(6, headlines.getIsClick());
                stat.bindString(7, headlines.getIsHot());
                stat.bindString(8, headlines.getIsTj());
                stat.bindString(9, headlines.getIscollect());
                stat.bindString(10, headlines.getOriginalpic());
                stat.bindString(11, headlines.getTitle());
                // The returned row id is not used; the table is not cleared first, so inserting
                // the same key twice keeps both batches.
                stat.executeInsert();
            }
            // Reached only after every item was inserted; without this call endTransaction would
            // roll everything back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The exception is rethrown unchanged after the finally block runs; since the try body
            // throws only unchecked exceptions, Java's precise rethrow lets the method omit a
            // throws clause.
            throw e;
        } finally {
            // Each cleanup step has its own try so that one failing step, such as closing a
            // statement that was never compiled, does not skip the others.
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
     * 查询所有头条
     */
    public synchronized List<HeadlinesTopInfo> getAllTop() {
        List<HeadlinesTopInfo> headlinesTopInfos = new ArrayList<HeadlinesTopInfo>();
        // Unlike insertTop, this catches only SQLException; any other runtime exception still runs
        // the finally block and then reaches the caller.
        SQLiteDatabase db = helper.getReadableDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        try {
            // Reads every row and every column of T_TABLE_TOP, with no filter or ordering.
            cursor = db.query(Variable.T_TABLE_TOP, null, null, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    HeadlinesTopInfo headlinesTopInfo = new HeadlinesTopInfo();
                    headlinesTopInfo.setColumnid(cursor.getString(cursor.
                            getColumnIndex(Variable.T_TABLE_TOP_COLUMNID)));
                    headlinesTopInfo.setId(cursor.getString(cursor.
                            getColumnIndex(Variable.T_TABLE_TOP_ID)));
                    headlinesTopInfo.setIsClick(cursor.getString(cursor.
                            getColumnIndex(Variable.T_TABLE_TOP_ISCLICK)));
                    headlinesTopInfo.setIsHot(cursor.getString(cursor.
                            getColumnIndex(Variable.T_TABLE_TOP_ISHOT)));
                    headlinesTopInfo.setIsTj(cursor.getString(cursor.
                            getColumnIndex(Variable.T_TABLE_TOP_ISTJ)));
                    headlinesTopInfo.setIscollect(cursor.getString(cursor.
                            getColumnIndex(Variable.T_TABLE_TOP_ISCOLLECT)));
                    headlinesTopInfo.setOriginalpic(cursor.getString(cursor.
                            getColumnIndex(Variable.T_TABLE_TOP_ORIGINALPIC)));
                    headlinesTopInfo.setTitle(cursor.getString(cursor.
                            getColumnIndex(Variable.T_TABLE_TOP_TITLE)));
                    headlinesTopInfos.add(headlinesTopInfo);
                }
            }
            // On a SQLException the catch below prints the trace and the method returns whatever
            // rows were collected before the failure, possibly an empty list.
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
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
        // Never null: an empty table or a failed query gives an empty list.
        return headlinesTopInfos;
    }

    /**
     * 查询数据库中的头条集合
     */
    public synchronized List<HeadlinesTopInfo> getTop(String fun, String style, String columnid) {
        //精确查询
        String where = Variable.T_TABLE_TOP_FUN + "=?"
                + " and "
                + Variable.T_TABLE_TOP_STYLE + "=? and " + Variable.T_TABLE_TOP_SEARCH_COLUMNID + " = ?";
        // String.valueOf turns a null argument into the text "null", so a null fun matches only
        // rows whose fun column holds that literal text; for example getTop(null, "1", "2") finds
        // nothing that insertTop stored with a real fun.
        String[] whereArgs = new String[]{String.valueOf(fun), String.valueOf(style), String.valueOf(columnid)};
        List<HeadlinesTopInfo> headlinesTopInfos = new ArrayList<HeadlinesTopInfo>();
        SQLiteDatabase db = helper.getReadableDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        try {
            // All three conditions must hold, so a query with fun "a", style "b" and column id "c"
            // returns only rows inserted with exactly those three values.
            cursor = db.query(Variable.T_TABLE_TOP, null, where, whereArgs, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    HeadlinesTopInfo headlinesTopInfo = new HeadlinesTopInfo();
                    headlinesTopInfo.setColumnid(cursor.getString(cursor.
                            getColumnIndex(Variable.T_TABLE_TOP_COLUMNID)));
                    headlinesTopInfo.setId(cursor.getString(cursor.
                            getColumnIndex(Variable.T_TABLE_TOP_ID)));
                    headlinesTopInfo.setIsClick(cursor.getString(cursor.
                            getColumnIndex(Variable.T_TABLE_TOP_ISCLICK)));
                    headlinesTopInfo.setIsHot(cursor.getString(cursor.
                            getColumnIndex(Variable.T_TABLE_TOP_ISHOT)));
                    headlinesTopInfo.setIsTj(cursor.getString(cursor.
                            getColumnIndex(Variable.T_TABLE_TOP_ISTJ)));
                    headlinesTopInfo.setIscollect(cursor.getString(cursor.
                            getColumnIndex(Variable.T_TABLE_TOP_ISCOLLECT)));
                    headlinesTopInfo.setOriginalpic(cursor.getString(cursor.
                            getColumnIndex(Variable.T_TABLE_TOP_ORIGINALPIC)));
                    headlinesTopInfo.setTitle(cursor.getString(cursor.
                            getColumnIndex(Variable.T_TABLE_TOP_TITLE)));
                    headlinesTopInfos.add(headlinesTopInfo);
                }
            }
            // The read commits no changes; the transaction is marked successful only so
            // endTransaction ends it normally.
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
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
        return headlinesTopInfos;
    }

    /**
     * 删除所有头条
     */
    public synchronized boolean deleteAllTop() {
        // Stays false when the table was already empty, even though no error occurred.
        boolean result = false;
        int row = -1;// 初始化受影响行数为-1
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // A null where clause removes every row, and the returned count is the number of rows
            // deleted.
            row = db.delete(Variable.T_TABLE_TOP, null, null);
            if (row > 0) {// 若受影响行数大于0则说明删除成功
                result = true;
            }
            // Marked successful only if delete did not throw; after a SQLException the transaction
            // is rolled back and false is returned.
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
        return result;
    }

    /**
     * 删除数据库中的头条
     */
    public synchronized boolean deleteTop(String fun, String style, String columnid) {
        //精确查询
        String where = Variable.T_TABLE_TOP_FUN + "=?"
                + " and "
                + Variable.T_TABLE_TOP_STYLE + "=? and " + Variable.T_TABLE_TOP_SEARCH_COLUMNID + " = ?";
        // Same key matching as getTop, so deleteTop with the arguments given to an earlier
        // insertTop removes that batch and any other batch stored under the same key.
        String[] whereArgs = new String[]{String.valueOf(fun), String.valueOf(style), String.valueOf(columnid)};

        boolean result = false;
        int row = -1;// 初始化受影响行数为-1
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // If no row matches, row is 0 and the method returns false without an error.
            row = db.delete(Variable.T_TABLE_TOP, where, whereArgs);
            if (row > 0) {// 若受影响行数大于0则说明删除成功
                result = true;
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
        // True means at least one row was removed; false covers both no match and a SQLException.
        return result;
    }
}
