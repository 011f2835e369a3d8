/*
 * Plain data holder for one video entry, with public fields that callers read and write directly.
 */
package com.welrerex.edui.chat.ui.entity;

public class VideoEntity
{
	
	public int ID;
	public String title;
	public String filePath;
	public int duration;
	public int size;
	
}
