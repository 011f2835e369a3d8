/*
 * Creates the SQLite database with two tables. One holds notification records with a read flag
 * stored as a one-character string. The other holds lock-screen content rows with links, reward
 * amounts, app details, five open times, package name and main activity class. The schema is at
 * version 1 and onUpgrade is empty, so raising the version would leave existing tables unchanged.
 */
package com.welrerex.edui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{

	public static final String DB_NAME = "makemoney";

	/**
	 * 锁屏推送
	 */
	public static final String TABLE_LOCK = "LockContent";

    public static final String TABLE_NOTIFICATION = "Notification";
    
	private static final String LOCKCONTENT = "CREATE TABLE "+TABLE_LOCK +"(id integer primary key autoincrement,"
			+"lock_id varchar(20)," +//id
			"url varchar(100)," + //点击跳转地址
			"urlMoney varchar(20)," +  //点击跳转奖励
			"image varchar(100)," +   //锁屏图地址
			"lockMoney varchar(20)," + //锁屏奖励
			
			"appId varchar(20)," + //appID
			"introduction text," + //应用说明
			"parentId varchar(20)," +//父ID,
			"name varchar(20)," +//应用个名称
			
			"picture varchar(100)," +
			"register varchar(20)," +//注册奖励
			"install varchar(20)," +//安装奖励
			
			"version varchar(20)," +//版本号
			"appurl varchar(100)," + //apk下载地址
			"size varchar(20)," + //应用程序大小
			
			
			"time1 varchar(20)," +//第一次打开
			"time2 varchar(20)," +//第二次打开
			"time3 varchar(20)," +//第三次打开
			"time4 varchar(20)," +//第四次打开
			"time5 varchar(20)," +//第五次打开

			
		    "packageName varchar(100)," + //应用包名 
		    "mainActivity varchar(100))"; //应用主界面类名

	/**
	 * 通知
	 *
	 */
	private static final String NOTIFICATION = "CREATE TABLE "
			+ TABLE_NOTIFICATION + "(id integer primary key autoincrement,"
			+ "content_id varchar(20)," + "title varchar(100),"
			+ "isread varchar(1))";
	
	/**
	 * With the version fixed at 1, onUpgrade is not called until that number changes.
	 */
	public DBHelper(Context context) {
		//最后个参数是版本号
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		
	    try {
	    	// Each table is created in its own try block, so if one fails the error is printed and
	    	// the other table is still attempted.
	    	db.execSQL(NOTIFICATION);
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
		
		try {
			db.execSQL(LOCKCONTENT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
