/*
 * Shows the current location on a map with an address popup that hides while the map moves and
 * comes back at the new map center once it stops. After the first fix, or one asked for with the
 * button, a background thread posts centerCheck to the UI thread every 100 ms. centerCheck
 * compares the map center with the previous sample pre and uses popupShown and pressd, which the
 * touch listener keeps, to hide or show the popup. stopd, set in onDestroy, ends the thread loop
 * and any centerCheck still queued. The search and map-view callbacks are empty.
 */
package com.welsavio.move51;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.welsavio.move51.commons.Move51Application;
import com.welsavio.move51.extensions.DensityUtil;

public class ActivityAddress1 extends ActivityMapBase{	
	private MKSearch mkSerach;//地址监听（用于搜索和查询地址信息）
	
	private View locationView;//大头针的Popup对话框的内容
	private PopupOverlay locationPop;//大头针的Popup对话框

	private boolean isRequest = true;//是否手动触发请求定位。

    
	@Override
	public int getContentView() {
		return R.layout.activity_address1;
	}
	
	@Override
	public MapView getMapView() {
		return (MapView) findViewById(R.id.address_bmap_view1);
	}
	
	private Handler handler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 定位按钮控件
		Button btnLocation = (Button) findViewById(R.id.address_btn_btn1);// 定位
		btnLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isRequest = true;//设置为手动触发定位
				bdLocationClient.requestLocation();//定位
				Toast.makeText(ActivityAddress1.this, "定位中，请稍后...", Toast.LENGTH_SHORT).show();
			}
		});
		// Created on the main thread, so centerCheck, posted from the polling thread, runs on the
		// UI thread.
		handler = new Handler();
		Toast.makeText(this, "定位中，请稍后...", Toast.LENGTH_SHORT).show();
		
		// 初始化定位气泡
		locationView = getLayoutInflater().inflate(R.layout.view_my_location, null);
		Button locationViewButton = (Button)locationView.findViewById(R.id.my_location_btn_select);
		// The popup button only writes a log line; no place is returned from this screen.
		locationViewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v("click", "btnClick...");
            }
        });
		locationPop = new PopupOverlay(bdMapView, new PopupClickListener() {
            @Override
            public void onClickedPopup(int arg0) {
            }
        });
		
		
		// 初始化地址监听
		mkSerach = new MKSearch();
		mkSerach.init(move51App.mBMapManager, new MKSearchListener() {
			@Override
			public void onGetPoiResult(MKPoiResult result, int type, int iError) {
			}
			@Override
			public void onGetAddrResult(MKAddrInfo info, int iError) {
			}
			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult arg0,
					int arg1) {
			}
			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult arg0,
					int arg1) {
			}
			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
					int arg2) {
			}
			@Override
			public void onGetSuggestionResult(MKSuggestionResult result, int iError) {
			}
			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult arg0,
					int arg1) {
			}
			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
			}
			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {
			}
		});
		// 记录地图是否处于按下状态
		bdMapView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Down sets and up clears the pressed flag; other actions leave it unchanged.
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					pressd = true;
					break;
				case MotionEvent.ACTION_UP:
					pressd = false;
					break;
				default:
					
				}
				
				// Returning false leaves the event unconsumed, so the map still pans and zooms.
				return false;
			}
		});
		
		// All callbacks are empty; the popup's visibility is driven only by centerCheck.
		bdMapView.regMapViewListener(move51App.mBMapManager, new MKMapViewListener(){
			
			@Override
			public void onMapMoveFinish() {
				
			}
			
			@Override
			public void onMapLoadFinish() {
				
			}
			
			@Override
			public void onMapAnimationFinish() {
				
			}
			
			@Override
			public void onGetCurrentMap(Bitmap arg0) {
				
			}
			
			@Override
			public void onClickMapPoi(MapPoi arg0) {
				
			}
		});
		Move51Application.getInstance().addActivity(this);
	}
	
	@Override
	public BDLocationListener getBDLocationListener() {
		return new BDLocationListener() {
			@Override
			public void onReceivePoi(BDLocation arg0) {
			}
			@Override
			public void onReceiveLocation(BDLocation location) {
				if ((location == null) || isRequest == false){
					return;
				}
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				// 如果不显示定位精度圈，将accuracy赋值为0即可
				locData.accuracy = location.getRadius();
				locData.direction = location.getDerect();
				
				// 更新定位数据
				myLocationOverlay.setData(locData);

				Log.d("LocationOverlay", "receive location, animate to it");
				bdMapController.animateTo(new GeoPoint((int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6)));
			
				bdMapView.removeView(locationView);
				if (location.getAddrStr() == null) {// 可能为空，需要检测一下
					((TextView)locationView.findViewById(R.id.my_location_txv_content)).setText("额，木有获取到地址信息，请点击定位重试...");
				} else {
					((TextView)locationView.findViewById(R.id.my_location_txv_content)).setText(location.getAddrStr());
				}
				// Raised 15dp above the point, the same offset centerCheck uses.
				locationPop.showPopup(locationView, new GeoPoint((int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6)), DensityUtil.dip2px(ActivityAddress1.this, 15));
				// 更新图层数据执行刷新后生效
				bdMapView.refresh();
				isRequest = false;
				
				// Baseline for centerCheck; it has to be set before the thread starts, since the
				// first check reads it.
				pre = bdMapView.getMapCenter();
				
				// 每100毫秒检查一次地图中心是否移动
				centerWatchThread = new Thread() {
					public void run() {
						// The loop ends when the thread is interrupted or stopd is set. An
						// interrupt that lands during sleep is caught below, which clears the
						// interrupted flag, so the loop then runs until stopd is seen.
						while (!Thread.interrupted()) {
							if(stopd){
								break;
							}
							// The check is posted through handler, so the map view is only touched
							// on the UI thread.
							handler.post(centerCheck);
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				};
				centerWatchThread.start();
			}
		};
	}
	Thread centerWatchThread;
	
	@Override
	protected void onDestroy() {
		if(centerWatchThread != null){
			centerWatchThread.interrupt();
		}
		// Also makes any centerCheck already queued on the handler return at once.
		stopd = true;
		super.onDestroy();
	}

	/**
	 * Starts true to match the popup that onReceiveLocation shows before polling begins.
	 */
	boolean popupShown = true;
	GeoPoint pre;
	
	boolean pressd = false;
	boolean stopd = false;
	// 地图中心静止且未按下时显示气泡，移动时隐藏气泡
	private Runnable centerCheck = new Runnable() {
		@Override
		public void run() {if(stopd) return;
			GeoPoint cur = bdMapView.getMapCenter();
			
			// The center counts as still when it moved at most 50 millionths of a degree on each
			// axis since pre, e.g. a latitude going from 39915000 to 39915040 moves 40 and counts
			// as still.
			if(Math.abs(pre.getLatitudeE6() - cur.getLatitudeE6()) <= 50
						&& Math.abs(pre.getLongitudeE6() - cur.getLongitudeE6()) <= 50
						){
				// A hidden popup comes back only while no finger is down, at the current map
				// center rather than at the fix, so it follows the map.
				if(!popupShown){
					if(pressd == false){
						locationPop.showPopup(locationView, bdMapView.getMapCenter(), DensityUtil.dip2px(ActivityAddress1.this, 15));
						popupShown = true;
						// pre moves here only when the popup is shown again; while it stays shown
						// pre is left alone, so small moves add up against it until one axis
						// passes 50 and hides the popup.
						pre = cur;
					}
				}
			} else {
				if(popupShown){
					bdMapView.removeView(locationView);
					locationPop.hidePop();
					popupShown = false;
				}
				// While the map moves, pre follows every sample, so the popup returns once two
				// checks 100 ms apart differ by at most 50 on each axis.
				pre = cur;
			}
			
		}
	};
	

}
