/*
 * Places a 2D map view over the current activity's content, hidden until shown, and fills it with
 * player markers. getInstance replaces the singleton whenever a different activity asks for it, so
 * the map always belongs to one activity. init must run before showMapView, hideMapView or
 * addOnePlayer, because they use mapView directly. onCreate stores the saved state that init later
 * passes to the map, and the other lifecycle methods forward to the map only once it exists.
 */
package com.zenranex.comm.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;

import java.io.File;

/**
 * 游戏画面上的高德地图，显示玩家位置
 */
public class AMapManager {

	private static AMapManager instance;

	private final Activity activity;
	private MapView mapView;
	private Bundle savedState;
	private LatLngBounds.Builder players;

	private AMapManager(Activity activity) {
		this.activity = activity;
	}

	public static AMapManager getInstance(Activity activity) {
		// A different activity gets a fresh manager, because the old manager's view lives in the
		// old activity's layout.
		if (instance == null || instance.activity != activity) {
			instance = new AMapManager(activity);
		}
		return instance;
	}

	/** 以 (x, y) 为中心、width x height 大小的地图，先隐藏 */
	public void init(int x, int y, int width, int height) {
		// Only the first call creates and adds the view; later calls just move and resize it.
		if (mapView == null) {
			mapView = new MapView(activity);
			mapView.onCreate(savedState);
			mapView.setVisibility(View.GONE);
			((ViewGroup) activity.findViewById(android.R.id.content)).addView(mapView);
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		// (x, y) is the centre, so x 400 with width 600 gives leftMargin 100, and y 300 with
		// height 400 gives topMargin 100.
		params.leftMargin = x - width / 2;
		params.topMargin = y - height / 2;
		mapView.setLayoutParams(params);
	}

	public void showMapView() {
		mapView.setVisibility(View.VISIBLE);
	}

	public void hideMapView() {
		mapView.setVisibility(View.GONE);
	}

	/** 添加一个玩家；最后一个加入后镜头包含所有玩家 */
	public void addOnePlayer(double la, double lo, String icon, int userid, int level, int index, int count) {
		LatLng position = new LatLng(la, lo);
		MarkerOptions options = new MarkerOptions().position(position).title(userid + " Lv." + level);
		// If the icon path is null or the file does not exist, the default marker is kept.
		if (icon != null && new File(icon).exists()) {
			options.icon(BitmapDescriptorFactory.fromPath(icon));
		}
		mapView.getMap().addMarker(options);
		// Bounds restart at index 0; with count 2, index 0 starts them and index 1 moves the
		// camera to fit both players with 50 pixels of padding.
		if (index == 0 || players == null) {
			players = new LatLngBounds.Builder();
		}
		players.include(position);
		if (index == count - 1) {
			mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngBounds(players.build(), 50));
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		// Must be called before init, or the saved state never reaches MapView.onCreate.
		savedState = savedInstanceState;
	}

	public void onResume() {
		if (mapView != null) {
			mapView.onResume();
		}
	}

	public void onPause() {
		if (mapView != null) {
			mapView.onPause();
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}

	public void onDestroy() {
		if (mapView != null) {
			mapView.onDestroy();
		}
	}
}
