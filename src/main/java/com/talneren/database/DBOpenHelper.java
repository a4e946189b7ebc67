/*
 * Opens the version-1 database and builds its schema the first time it is created. There are seven
 * tables in all: data, manger, allcourse and imagetab are built here, and three more come from
 * statements in Const. The Name columns are what DataSet's duplicate checks scan. Raising
 * DATABASEVERSION runs the empty onUpgrade, so tables on devices that already have the database
 * stay unchanged.
 */
package com.talneren.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talneren.util.Const;

/**
 * 数据库辅助类
 * 
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	private final static String DATABASENAME = "268education.db";// 数据库名称
	private final static int DATABASEVERSION = 1;

	public DBOpenHelper(Context context) {
		// A null factory gives the default cursor; the database file is opened only on the first
		// getReadableDatabase or getWritableDatabase.
		super(context, DATABASENAME, null, DATABASEVERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// DataSet.hasName and selectName read a "Name" column, so tables used with them need one.
		db.execSQL("create table data(_id integer primary key autoincrement,id varchar(100),"
				+ "currentPage varchar(10)," + "teacherName varchar(50),"
				+ "sellName varchar(100)," + "imagepath varchar(50),"
				+ "videourl varchar(50))");

		// manger rows are written by saveMangercourse and read by selectMangerCourse.
		db.execSQL("create table manger(_id integer primary key autoincrement,mangerId INTEGER,Name varchar(50),"
				+ "mangerLogo varchar(100))");
		// allcourse matches the columns savecourse writes and selectCourse reads.
		db.execSQL("create table allcourse" + "(_id integer primary key autoincrement," + "courseId INTEGER,"
				+ "Name varchar(50)," + "courseLogo varchar(100)," + "courseF varchar(50)" + ","
				+ "courseTeacher varchar(50))");
		db.execSQL(Const.namesql);
		db.execSQL(Const.sql);
		db.execSQL(Const.titlesql);
		// image is NOT NULL, so inserting a null image makes SQLiteDatabase.insert return -1
		// instead of a row id.
		db.execSQL("create table imagetab(_id integer primary key autoincrement,Name varchar(50),"
				+ "image blob not null)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
