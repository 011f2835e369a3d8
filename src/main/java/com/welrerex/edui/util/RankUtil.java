package com.welrerex.edui.util;

/**
 * 堆值等级工具类
 * <p>
 * 等级按堆值（DuiZhi）划分：
 * <ul>
 * <li>0 - 99：新手上路（负数也算这一级）</li>
 * <li>100 - 299：初级堆友</li>
 * <li>300 - 599：中级堆友</li>
 * <li>600 - 999：高级堆友</li>
 * <li>1000 - 1999：资深堆友</li>
 * <li>2000 - 4999：堆友达人</li>
 * <li>5000 - 9999：堆友明星</li>
 * <li>10000 及以上：堆友王者</li>
 * </ul>
 */
public class RankUtil {

	private static final int[] RANK_POINTS = { 0, 100, 300, 600, 1000, 2000, 5000, 10000 };

	private static final String[] RANK_NAMES = { "新手上路", "初级堆友", "中级堆友", "高级堆友",
			"资深堆友", "堆友达人", "堆友明星", "堆友王者" };

	/**
	 * @param duiZhi
	 *            堆值
	 * @return 该堆值所在等级的名称，见类说明中的等级表
	 */
	public static String getRankName(int duiZhi) {
		int rank = 0;
		for (int i = 0; i < RANK_POINTS.length; i++) {
			// RANK_POINTS is ascending, so the last threshold reached wins. A negative value
			// reaches none and stays at rank 0.
			if (duiZhi >= RANK_POINTS[i]) {
				rank = i;
			}
		}
		return RANK_NAMES[rank];
	}

}
