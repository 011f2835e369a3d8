package com.welrerex.edui;

/**
 * 个人资料中职业、情感状况和月收入的显示文字。The server keeps each of them as an index into
 * these arrays, and the edit screen stores the picked entry as its position + 1, so index 0
 * means "not set" (for the job, 0 is "其他", which the edit screen sends for its last entry).
 */
public class Constant {

	public static final String[] jobArray = { "其他", "计算机/互联网/通信", "生产/工艺/制造",
			"商业/服务业/个体经营", "金融/银行/投资/保险 ", "文化/广告/传媒", "娱乐/艺术/表演",
			"医疗/护理/制药", "律师/法务", "教育/培训", "公务员/事业单位", "学生" };

	public static final String[] emotionArray = { "", "未婚", "已婚", "保密" };

	public static final String[] salaryArray = { "", "4000元以下", "4001-6000",
			"6001-10000", "10001-15000", "15001-20000", "20000元以上" };

}
