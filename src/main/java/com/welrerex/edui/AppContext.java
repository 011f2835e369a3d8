package com.welrerex.edui;

import android.content.Intent;
import android.util.DisplayMetrics;

import com.easemob.chatuidemo.DemoApplication;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.welrerex.edui.db.DBHelper;
import com.welrerex.edui.entity.ActivitiesInfo;
import com.welrerex.edui.entity.LocationInfo;
import com.welrerex.edui.entity.UserInfo;
import com.welrerex.edui.entity.UserInfoOther;
import com.welrerex.edui.service.LocationService;

/**
 * 应用全局：当前用户、定位、发布中的活动、图片加载配置和本地数据库
 */
public class AppContext extends DemoApplication {

	public static UserInfo userInfo;
	public static LocationInfo locationInfo;
	public static ActivitiesInfo activitiesInfo = new ActivitiesInfo();
	public static UserInfoOther infoOther = new UserInfoOther();
	public static DBHelper dbhelper;
	public static DisplayMetrics displayMetrics;
	public static DisplayImageOptions roundOptions;
	public static DisplayImageOptions options;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
		roundOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(90)).build();
		dbhelper = new DBHelper(this, "edui", null, 1);
		displayMetrics = getResources().getDisplayMetrics();
		// 上次定位的结果，没有时先用北京，等定位服务更新
		locationInfo = new Gson().fromJson(getSharedPreferences(Content.LOCATION, MODE_PRIVATE)
				.getString(Content.LOCATIONINFO, ""), LocationInfo.class);
		if (locationInfo == null) {
			locationInfo = new LocationInfo();
			locationInfo.setLat("39.91763621");
			locationInfo.setLng("116.39671326");
			locationInfo.setCity("北京");
		}
		startService(new Intent(this, LocationService.class));
	}
}
