/*
 * Stores a menu list in the Variable.T_TABLE_MENU table and reads it back, turning each TableObj
 * and its nested TableInfo into one flat row of eleven string columns. insertTableMenu writes a
 * whole TableEntity in one transaction. getAllTableMenu rebuilds a TableEntity from every row, and
 * deleteAllTableMenu empties the table. All three get their database from the inherited helper,
 * are synchronized on the instance, and close the database in their finally block before
 * returning.
 */
package com.torrara.dafeng.dbhelper;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.torrara.dafeng.entity.jsonentity.TableEntity;
import com.torrara.dafeng.entity.jsonentity.TableInfo;
import com.torrara.dafeng.entity.jsonentity.TableObj;
import com.torrara.dafeng.util.constants.Variable;

import java.util.ArrayList;
import java.util.List;

public class TableMenudb extends DBGoldDBManager{



    public TableMenudb(Context context) {
        super(context);
    }

    public synchronized void insertTableMenu(TableEntity tableEntity) {
        // Null or empty input returns before any database is opened, so nothing is written.
        if(tableEntity==null||tableEntity.getObj()==null||tableEntity.getObj().isEmpty())
            return;
        List<TableObj> tableObjsList = tableEntity.getObj();
        SQLiteDatabase db = helper.getWritableDatabase();
        SQLiteStatement stat = null;
        try {
            // The column order here fixes the bind indexes below: indexes 1 to 8 come from the
            // TableObj itself, and 9 to 11 come from its nested pcid object (id, name, pid).
            String sql = "insert into "+ Variable.T_TABLE_MENU +
                    " ("+Variable.T_TABLE_DISORDER+","+Variable.T_TABLE_FUN+","+Variable.T_TABLE_ID+","
                                        +Variable.T_TABLE_ISDEL+","+Variable.T_TABLE_LV+","+Variable.T_TABLE_NAME+","
                                        +Variable.T_TABLE_PID+","+Variable.T_TABLE_STYLE+","+Variable.T_TABLE_PC_ID+","
                                        +Variable.T_TABLE_PC_NAME+","+Variable.T_TABLE_PC_PID+")"+
                    " values(?,?,?,?,?,?,?,?,?,?,?)";
            // The statement is compiled once and bound again for every row; binding a value at an
            // index replaces the value left by the previous row.
            stat = db.compileStatement(sql);
            // One transaction covers the whole list, so a failure on any row skips
            // setTransactionSuccessful and endTransaction rolls back every row inserted so far.
            db.beginTransaction();
            for(TableObj obj : tableObjsList){
                // Android's bindString rejects null, so a null field or a null pcid makes the loop
                // leave through the catch, and the whole batch is rolled back.
                stat.bindString(1,obj.getDisorder());
                stat.bindString(2,obj.getFun());
                stat.bindString(3,obj.getId());
                stat.bindString(4,obj.getIsdel());
                stat.bindString(5,obj.getLv());
                stat.bindString(6,obj.getName());
                stat.bindString(7,obj.getPid());
                stat.bindString(8, obj.getStyle());
                stat.bindString(9,obj.getPcid().getId());
                stat.bindString(10,obj.getPcid().getName());
                stat.bindString(11,obj.getPcid().getPid());
                stat.executeInsert();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            // Each cleanup step has its own try, so a failure in one still lets the later ones
            // run.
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
     * A new TableEntity is returned even on failure; its list and code are set only when the query
     * returns a non-null cursor.
     */
    public synchronized TableEntity getAllTableMenu() {
        TableEntity tableEntity = new TableEntity();
        List<TableObj> obj = new ArrayList<TableObj>();
        Cursor cursor = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        // The read runs inside a transaction that is ended in finally, and it is marked successful
        // only when no SQLException was thrown.
        db.beginTransaction();
        try {
            // Passing null for every argument selects every column of every row, with no ordering.
            cursor = db.query(Variable.T_TABLE_MENU, null, null, null, null, null, null, null);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    TableObj object = new TableObj();
                    // Columns are found by name, so the result does not depend on the table's
                    // column order.
                    object.setDisorder(cursor.getString(cursor.getColumnIndex(Variable.T_TABLE_DISORDER)));
                    object.setFun(cursor.getString(cursor.getColumnIndex(Variable.T_TABLE_FUN)));
                    object.setId(cursor.getString(cursor.getColumnIndex(Variable.T_TABLE_ID)));
                    object.setIsdel(cursor.getString(cursor.getColumnIndex(Variable.T_TABLE_ISDEL)));
                    object.setLv(cursor.getString(cursor.getColumnIndex(Variable.T_TABLE_LV)));
                    object.setName(cursor.getString(cursor.getColumnIndex(Variable.T_TABLE_NAME)));
                    object.setPid(cursor.getString(cursor.getColumnIndex(Variable.T_TABLE_PID)));
                    object.setStyle(cursor.getString(cursor.getColumnIndex(Variable.T_TABLE_STYLE)));
                    // The three pc columns are gathered into a fresh TableInfo, undoing the
                    // flattening done in insertTableMenu.
                    TableInfo info = new TableInfo();
                    info.setId(cursor.getString(cursor.getColumnIndex(Variable.T_TABLE_PC_ID)));
                    info.setName(cursor.getString(cursor.getColumnIndex(Variable.T_TABLE_PC_NAME)));
                    info.setPid(cursor.getString(cursor.getColumnIndex(Variable.T_TABLE_PC_PID)));
                    object.setPcid(info);
                    obj.add(object);
                }
                tableEntity.setObj(obj);
                // The code "2000" is set even when the table is empty, so an empty list with this
                // code means the query ran and found no rows.
                tableEntity.setCode("2000");
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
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
        return tableEntity;
    }


    /**
     * Returns true only when at least one row was removed: a null where clause deletes all rows
     * and returns their count, so an already empty table gives false, as does a SQLException.
     */
    public synchronized boolean deleteAllTableMenu() {
        int result = -1;
        boolean flag = false;
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            result = db.delete(Variable.T_TABLE_MENU, null, null);
            if(result>0){
                flag = true;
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
        return flag;
    }


}
