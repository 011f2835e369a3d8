/*
 * Opens the app's local SQLite database, which holds one table of per-user messages. The table is
 * created the first time the database is opened, and an upgrade leaves the existing data and
 * schema unchanged.
 */
package com.welrerex.edui.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * <br>
 * 功能简述: 数据库Helper
 */
public class DBHelper extends SQLiteOpenHelper
{
	public static String TABLE_MISHU = "mishu";
	/**
	 * Every column is text. Rows carry no primary key, so inserting the same msgid twice leaves
	 * two rows.
	 */
	String sql = "create table " + TABLE_MISHU + "(uid varchar(50),msgid varchar(50),content text,createtime varchar(16),isRead char(1))";

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		// The name argument is ignored, so the database file is always named "edui" whatever the
		// caller passes.
		super(context, "edui", factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
