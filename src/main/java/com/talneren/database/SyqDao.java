/*
 * Thin wrapper over SQLiteDatabase. Each method gets the database from its own DBOpenHelper, runs
 * one insert, query, update or delete, and returns the platform's result. The db field is
 * overwritten on each call and never closed here. Callers own the returned cursors and must close
 * them.
 */
package com.talneren.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SyqDao {

	private Context mContext;
    private DBOpenHelper helper;
    private SQLiteDatabase db;

    
    /**
     * Each instance has its own helper; DataSet.init creates the one DataSet uses.
     */
    public SyqDao(Context context){
    	mContext=context;
    	helper = new DBOpenHelper(mContext);
    }
    
    /**
     * 增加一条新数据
     * 
     * @param values
     */
    public long insertValue(String tableName, ContentValues values) {
        db = helper.getWritableDatabase();
        // Returns the new row id, or -1 if the insert fails.
        return db.insert(tableName, null, values);
    }
    
    /**
     * 获取所有要查询的数据集合（使用Android给的API的rawQuery)
     * 
     * @param sql
     * @param selectionArgs
     * @return
     */
    public Cursor selectValueRaw(String sql, String[] selectionArgs) {
        db = helper.getReadableDatabase();
        // selectionArgs fill the ? placeholders in sql, in order.
        return db.rawQuery(sql, selectionArgs);
    }
    
    /**
     * 查询相应的数据
     * @param tableName
     * @param columns
     * @param selection
     * @param selectionArgs
     * @param orderBy
     * @return
     */
    public Cursor selectValueQuery(String tableName, String[] columns,
                                   String selection, String[] selectionArgs, String orderBy) {
        db = helper.getReadableDatabase();
        // groupBy and having are always null, so only filtering and ordering are available.
        return db.query(tableName, columns, selection, selectionArgs, null, null, orderBy);
    }
    
    /**
     * 更新指定条件的信息
     * @param tableName
     * @param values
     * @param where
     * @param whereArgs
     * @return
     */
    public int updateValue(String tableName, ContentValues values, String where,
                           String[] whereArgs) {
        db = helper.getWritableDatabase();
        // Returns the number of rows changed; a null where updates every row.
        return db.update(tableName, values, where, whereArgs);
    }

  
    /**
     * 删除指定条件的数据
     * 
     * @param tableName
     * @param where
     * @param whereValue
     */
    public int deleteValue(String tableName, String where, String[] whereValue) {
        db = helper.getWritableDatabase();
        // Returns the number of rows deleted; a null where deletes them all.
        return db.delete(tableName, where, whereValue);
    }
	
	
}
