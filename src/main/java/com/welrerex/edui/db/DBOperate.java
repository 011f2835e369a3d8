/*
 * Static helpers that store and read per-user messages in the table created by DBHelper, always on
 * a database the caller has already opened. Each query, update and delete is limited to the uid of
 * AppContext.userInfo, so that user must be set before any method runs. Rows go in through
 * addMiShu. The content column is read back as Gson JSON of MiShuInfo, and isRead holds "0" or "1"
 * as text. getUnRead counts rows whose flag is "0", and updateMiShu sets the flag to "1" on all of
 * the user's rows.
 */
package com.welrerex.edui.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.welrerex.edui.AppContext;
import com.welrerex.edui.entity.MiShuInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>
 * 功能简述: 数据库操作
 */
public class DBOperate
{
	/**
	 * One Gson instance is shared by both read methods; it parses the content column into
	 * MiShuInfo.
	 */
	private static Gson gson = new Gson();

	/**
	 * 插入一个秘书消息
	 * 
	 * @param base
	 * @param msgId
	 * @param content
	 * @param createtime
	 * @param isRead
	 */
	public static void addMiShu(SQLiteDatabase base, String msgId, String content, String createtime, String isRead)
	{
		ContentValues values = new ContentValues();
		// The uid comes from the logged-in user and not from a parameter, so messages are always
		// stored under whoever is current at insert time.
		values.put("uid", AppContext.userInfo.getUserID());
		values.put("msgid", msgId);
		values.put("content", content);
		values.put("createtime", createtime);
		values.put("isRead", isRead);
		base.insert(DBHelper.TABLE_MISHU, null, values);
	}

	/**
	 * 将所有未读消息置为已读
	 * 
	 * @param base
	 */
	public static void updateMiShu(SQLiteDatabase base)
	{
		ContentValues value = new ContentValues();
		value.put("isRead", "1");
		// The only condition is uid, so every row of the current user becomes "1", including rows
		// that were already read. The count of changed rows that update returns is discarded.
		base.update(DBHelper.TABLE_MISHU, value, "uid=?", new String[]
		{ AppContext.userInfo.getUserID() });
	}

	/**
	 * 查询秘书未读消息个数
	 * 
	 * @param base
	 * @return
	 */
	public static int getUnRead(SQLiteDatabase base)
	{
		int count = 0;
		// count(*) yields exactly one row, so moveToNext succeeds even when no rows match. For
		// example, three unread rows give 3 and none gives 0.
		Cursor cursor = base.query(DBHelper.TABLE_MISHU, new String[]
		{ "count(*)" }, "isRead=? and uid=?", new String[]
		{ "0", AppContext.userInfo.getUserID() }, null, null, null);
		if (cursor.moveToNext())
		{
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	/**
	 * 查询所有的秘书消息
	 * 
	 * @param base
	 */
	public static List<MiShuInfo> getMiShuContent(SQLiteDatabase base)
	{
		List<MiShuInfo> list = new ArrayList<MiShuInfo>();
		Cursor cursor = base.query(DBHelper.TABLE_MISHU, new String[]
		{ "content" }, "uid=?", new String[]
		{ AppContext.userInfo.getUserID() }, null, null, null);
		// A row whose content fails to parse is logged and skipped, so the list can be shorter
		// than the user's row count. The list is empty when the user has no rows, and row order is
		// whatever the query returns because no ORDER BY is given.
		while (cursor.moveToNext())
		{
			String json = cursor.getString(0);
			try
			{
				MiShuInfo info = gson.fromJson(json, MiShuInfo.class);
				list.add(info);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		cursor.close();
		return list;
	}

	/**
	 * 取出最新一条秘书消息
	 * 
	 * @param base
	 * @return
	 */
	public static MiShuInfo getLatestMiShuContent(SQLiteDatabase base)
	{
		Cursor cursor = base.query(DBHelper.TABLE_MISHU, new String[]
		{ "content" }, "uid=?", new String[]
		{ AppContext.userInfo.getUserID() }, null, null, "createtime desc");
		MiShuInfo info = null;
		// Only the first row is tried. The method returns null when the user has no rows, and also
		// when that first row's JSON fails to parse, without falling back to the next row.
		if (cursor.moveToNext())
		{
			String json = cursor.getString(0);
			try
			{
				info = gson.fromJson(json, MiShuInfo.class);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		cursor.close();
		return info;
	}

	/**
	 * 删除秘书消息
	 * 
	 * @param base
	 * @param msgId
	 */
	public static void deleteMiShu(SQLiteDatabase base, String msgId)
	{
		// Removes every row with this msgid for the current user, duplicates included; rows
		// belonging to other users are left alone.
		base.delete(DBHelper.TABLE_MISHU, "msgid=? and uid=?", new String[]
		{ msgId ,AppContext.userInfo.getUserID()});
	}
	
	/**
	 * 删除秘书所有消息
	 * @param base
	 */
	public static void deleteMiShuAll(SQLiteDatabase base)
	{
		base.delete(DBHelper.TABLE_MISHU, "uid=?", new String[]
		{AppContext.userInfo.getUserID()});
	}
}
