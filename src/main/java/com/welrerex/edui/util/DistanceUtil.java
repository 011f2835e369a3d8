/*
 * Computes the great-circle distance between two longitude/latitude points with the haversine
 * formula on a sphere of radius 6378137 m, then formats it as a short metre or kilometre string.
 */
package com.welrerex.edui.util;

/**
 * 距离计算工具类
 * 
 * @ClassName: DistanceUtil
 */
public class DistanceUtil {
	private static final double EARTH_RADIUS = 6378137;
	// 经度1，纬度1，经度2，纬度2
	public static String getDistance(String log1, String lat1, String lng2, String lat2){
		// A parse failure leaves result empty, so a bad coordinate string yields an empty result
		// rather than an exception.
		String result = "";
		try{
			result = getDistance(Double.parseDouble(log1), Double.parseDouble(lat1), Double.parseDouble(lng2), Double.parseDouble(lat2));
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	/*
	 * 计算两地之间距离
	 * @param 经度1 纬度1 经度2 纬度2
	 * @return String 米或千米
	 */
	public static String getDistance(double lng1, double lat1, double lng2, double lat2) {

		double radLat1 = rad(lat1);

		double radLat2 = rad(lat2);

		double a = radLat1 - radLat2;

		double b = rad(lng1) - rad(lng2);

		// a and b are the latitude and longitude differences in radians, and s is the central
		// angle between the points.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)

		+ Math.cos(radLat1) * Math.cos(radLat2)

		* Math.pow(Math.sin(b / 2), 2)));

		s = s * EARTH_RADIUS;

		// Math.round returns a long, so dividing by 10000 is integer division and truncates to
		// whole metres: 1234.56 m becomes 12345600/10000 = 1234.
		s = Math.round(s * 10000) / 10000;
		
		return getDistance(s);
	}

	private static double rad(double d)

	{

		return d * Math.PI / 180.0;

	}
	
	/**
	 * Below 1000 m whole metres are printed, e.g. 850m; otherwise the kilometres are truncated, so
	 * 1999 m gives 1km.
	 */
	private static String getDistance(double s){
		if(s<1000){
			return (int)s+"m";
		}else{
			int km = (int)(s/1000);
			return km+"km";
		}
	}
}
