/*
 * Shows a venue on a Baidu map and can hand off to the Baidu Map app for turn-by-turn navigation.
 * onCreate initialises the map SDK before the layout is set. It then starts a location client
 * whose listener keeps the user's latest position in latMe and logMe. Next it reads the venue's
 * coordinates, name and address from intent extras and adds a marker drawn from a custom view,
 * centred at zoom 15. The header's right button calls startNavi, which needs a position fix and
 * shows a dialog when the map app cannot navigate. The map view's pause, resume and destroy calls
 * follow the activity's own.
 */
package com.welrerex.edui.ui.publish.site;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.welrerex.edui.R;

/**
 * 路线规划
 *
 */
public class RoutePlanActivity extends Activity implements View.OnClickListener {

	private MapView mMapView = null;
	/**
	 * latHall and logHall hold the venue coordinates parsed from the extras. latMe and logMe hold
	 * the user's position from location callbacks.
	 */
	double latMe, logMe, latHall, logHall;
	public static String TAG = "LocTestDemo";
	public LocationClient mLocationClient = null;
	LayoutInflater inflater;
	public GeofenceClient mGeofenceClient;
	private LocationClient mLocClient;
	boolean isPoint = true;
	// 左上排返回键
	View ll_left, ll_right;
	TextView tv_left, tv_right, tv_title;
	ImageView iv_left, iv_right, iv_hall;
	TextView tv_hallName, tv_hallAdd;// 地点名称和地址

	private void initTopMenu() {
		View menu_top = findViewById(R.id.include_top_menu);

		tv_left = (TextView) menu_top.findViewById(R.id.tv_top_menu_left);
		iv_left = (ImageView) menu_top.findViewById(R.id.iv_top_menu_left);
		tv_title = (TextView) menu_top.findViewById(R.id.tv_top_menu_title);
		iv_right = (ImageView) menu_top.findViewById(R.id.iv_top_menu_right);
		tv_right = (TextView) menu_top.findViewById(R.id.tv_top_menu_right);

		ll_left = menu_top.findViewById(R.id.ll_top_menu_left);
		ll_left.setOnClickListener(this);

		ll_right = menu_top.findViewById(R.id.ll_top_menu_right);
		ll_right.setOnClickListener(this);

		tv_left.setVisibility(View.VISIBLE);
		iv_left.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.GONE);
		tv_right.setVisibility(View.VISIBLE);
		iv_right.setVisibility(View.GONE);

		iv_left.setImageResource(R.drawable.back);
		tv_right.setText("导航");
		tv_left.setText("返回");
		tv_title.setText("路线详情");
	}

	private void init() {
		initTopMenu();
		mLocationClient = new LocationClient(this); // 声明LocationClient类
		mLocationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// Receive Location
				if (location != null) {
					// Stores the latest fix. Until the first fix arrives, latMe and logMe keep
					// their default 0.0, and startNavi waits for a fix instead of using them.
					latMe = location.getLatitude();
					logMe = location.getLongitude();
				}
			}

			@Override
			public void onReceivePoi(BDLocation arg0) {
			}
		});
		mGeofenceClient = new GeofenceClient(this);
		// Both fields point at the same client. It is configured and started here, and onDestroy
		// stops it through mLocClient.
		mLocClient = mLocationClient;
		LocationClientOption option = new LocationClientOption();
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(true);
		option.setPriority(2);
		option.setAddrType("all");
		option.setPoiNumber(10);
		option.disableCache(true);
		mLocClient.setLocOption(option);
		// start begins the location service, and requestLocation asks for a fix at once, which
		// arrives through the listener registered above.
		mLocClient.start();
		mLocClient.requestLocation();
	}

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		// The Baidu map SDK must be initialised with the application context before a layout
		// containing a MapView is inflated.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_routeplan);
		init();
		mMapView = (MapView) findViewById(R.id.bmapView);
		Intent intent = getIntent();
		// Both extras must be present as numeric strings. A missing one makes parseDouble throw,
		// and the screen fails to open.
		latHall = Double.parseDouble(intent.getStringExtra("latHall"));
		logHall = Double.parseDouble(intent.getStringExtra("logHall"));
		String hallName = intent.getStringExtra("hallName");
		String hallAdd = intent.getStringExtra("hallAdd");
		// 经纬度
		LatLng point = new LatLng(latHall, logHall);
		// 构建Marker图标
		inflater = getLayoutInflater();
		// The marker image is this view rendered to a bitmap, so the name and address must be set
		// before fromView is called.
		View v = inflater.inflate(R.layout.item_map_show, null);
		tv_hallName = (TextView) v.findViewById(R.id.tv_hallname);
		tv_hallAdd = (TextView) v.findViewById(R.id.tv_halladd);

		tv_hallName.setText(hallName);
		tv_hallAdd.setText(hallAdd);

		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(v);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
		// 在地图上添加Marker，并显示
		mMapView.getMap().addOverlay(option);
		// Two separate animations run in order: first pan to the venue, then zoom to level 15.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
		mMapView.getMap().animateMapStatus(u);
		u = MapStatusUpdateFactory.zoomTo(15.0f);
		mMapView.getMap().animateMapStatus(u);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 退出时停止定位
		mLocClient.stop();
		// MapView的生命周期与Activity同步，当activity销毁时需调用MapView.onDestroy()
		mMapView.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mMapView.onResume();
		
	}

	// 启动导航
	private void startNavi(View view) {
		// 规划路线
		// Without a fix yet the start point would be 0,0, so a new fix is asked for instead.
		if (latMe == 0 && logMe == 0) {
			// The new fix arrives later through the listener, so this call returns at once and the
			// user has to tap navigate again.
			mLocClient.requestLocation();
			Toast.makeText(this, "正在定位，请稍后再试", Toast.LENGTH_SHORT).show();
			return;
		}

		LatLng pt1 = new LatLng(latMe, logMe);
		LatLng pt2 = new LatLng(latHall, logHall);
		// 构建 导航参数
		NaviPara para = new NaviPara();
		para.startPoint = pt1;
		para.startName = "从这里开始";
		para.endPoint = pt2;
		para.endName = "到这里结束";
		try {
			// Opens navigation in the Baidu Map app from the user's position to the venue. The
			// exception signals that the app is missing or too old to navigate.
			BaiduMapNavigation.openBaiduMapNavi(para, RoutePlanActivity.this);
		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.create().show();
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_top_menu_left:
			//返回
			finish();
			break;
		case R.id.ll_top_menu_right:
			startNavi(v);
			break;

		default:
			break;
		}
	}
}
