/*
 * Base class for map screens: subclasses supply the layout id, the MapView inside it and the
 * location listener through three abstract methods. onCreate makes sure the application's shared
 * BMapManager exists, then sets the layout. It configures the map and a my-location overlay, then
 * starts a LocationClient that reports to the subclass listener. The other lifecycle methods
 * forward pause, resume, destroy and state saving to the map view, and onDestroy also stops the
 * location client.
 */
package com.welsavio.move51;

import android.os.Bundle;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.welsavio.move51.commons.Move51Application;

public abstract class ActivityMapBase extends ActivityBase {

	MapView bdMapView;
	MapController bdMapController;
	LocationClient bdLocationClient;
	MyLocationOverlay myLocationOverlay;
	LocationData locData;

	Move51Application move51App;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		move51App = Move51Application.getInstance();
		// The manager lives on the application and is created only when absent, so later map
		// screens reuse the same instance.
		if (move51App.mBMapManager == null) {
			move51App.mBMapManager = new BMapManager(getApplicationContext());
			move51App.mBMapManager.init(new Move51Application.MyGeneralListener());
		}
		// This must run after the map manager exists, which the MapView in the layout needs, and
		// before getMapView(), which needs the inflated layout.
		this.setContentView(getContentView());
		
		
		//设置百度地图
        bdMapView = getMapView();
		// getMapView() must return a view from the layout just set, or this first call on it
		// fails.
		bdMapView.setBuiltInZoomControls(true);
        bdMapController = bdMapView.getController();
        bdMapController.enableClick(true);
        bdMapController.setZoom(18);
        
        
        //设置LocationClient
        myLocationOverlay = new MyLocationOverlay(bdMapView);
        // locData is created empty here and is not attached to the overlay in this class.
        locData = new LocationData();
        myLocationOverlay.enableCompass();
        bdMapView.getOverlays().add(myLocationOverlay);
        
        bdLocationClient = new LocationClient(this);
		// The subclass listener is registered before start(), so it receives the first results.
		bdLocationClient.registerLocationListener(getBDLocationListener());
		
        LocationClientOption option = new LocationClientOption();
		// All options are set before setLocOption and start(); coordinates are asked for in the
		// bd09ll system, with address information included.
		option.setOpenGps(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setNeedDeviceDirect(false);
		option.setIsNeedAddress(true); 
		option.setCoorType("bd09ll");
		option.setScanSpan(500);
		option.disableCache(true);
		option.setTimeOut(10);
		bdLocationClient.setLocOption(option);
        bdLocationClient.requestLocation();
        bdLocationClient.requestPoi();
		bdLocationClient.start();
		
		
	}

	public abstract int getContentView();

	public abstract MapView getMapView();
	
	public abstract BDLocationListener getBDLocationListener();

	

	@Override
	protected void onPause() {
		// The map view is paused before the activity's own onPause runs.
		bdMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		bdMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Location reporting is stopped before the map view is destroyed.
		if (bdLocationClient != null){
			bdLocationClient.stop();
		}
		bdMapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 在activity执行onSaveInstanceState时执行bdMapView.onSaveInstanceState(outState)，在Activity销毁时保存地图的状态
		bdMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// 在activity执行onRestoreInstanceState时执行bdMapView.onRestoreInstanceState(savedInstanceState)，在Activity重新创建时获取保存的地图的状态
		bdMapView.onRestoreInstanceState(savedInstanceState);
	}



}
