/*
 * Lets the user pick a place on a map and hands it back to the caller as a result Intent with
 * coordinates in millionths of a degree and an address text. A place comes from one of two popups:
 * the current-location popup, filled by location fixes, or a search marker's popup, with markers
 * placed by a POI search in the typed city. Either popup's button sets isSearch and asks the
 * shared MKSearch for a reverse geocode. onGetAddrResult then builds the result and finishes the
 * activity. Typing in the search box asks the same MKSearch for suggestions, which refill the
 * drop-down adapter.
 */
package com.welsavio.move51;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionInfo;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.welsavio.move51.commons.Move51Application;
import com.welsavio.move51.extensions.DensityUtil;

public class ActivityAddress extends ActivityMapBase{	
	/**
	 * Set only when a search marker is tapped and read by that marker popup's button; null until
	 * the first tap.
	 */
	private GeoPoint selectGeoPoint;//选中的位置（GeoPoint）
	
	/**
	 * Read from the starting Intent; when null or empty, both popup buttons keep their layout
	 * text.
	 */
	private String selectButtonText;//选择按钮上显示的字（如“确定”,"选定")

	/**
	 * One instance serves POI search, suggestions, geocoding and reverse geocoding, and every
	 * answer arrives in the listener passed to init in onCreate.
	 */
	private MKSearch mkSerach;//地址监听（用于搜索和查询地址信息）
	
	private View locationView;//大头针的Popup对话框的内容
	private PopupOverlay locationPop;//大头针的Popup对话框
	
	private SearchOverlay searchOverlay;//用于搜索地址的大头针

	/**
	 * Starts true so the first fix is handled; each handled fix sets it false, so later periodic
	 * fixes are ignored until the location button sets it again.
	 */
	private boolean isRequest = true;//是否手动触发请求定位。

	/**
	 * Set just before each reverse geocode and read when the address arrives; true appends the
	 * search keyword to the returned address.
	 */
	private boolean isSearch;//地址标记为“搜索得来”
	private String searchAddress;//搜索关键字
	
	private AutoCompleteTextView suggestTextView;
    private ArrayAdapter<String> suggestAdapter;//搜索关键词
    
	@Override
	public int getContentView() {
		return R.layout.activity_address;
	}
	
	@Override
	public MapView getMapView() {
		return (MapView) findViewById(R.id.address_bmap_view);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectButtonText = getIntent().getStringExtra("com.welsavio.move51.addressButtonText");
		// 搜索控件
		Button btnSerach = (Button) findViewById(R.id.address_btn_search);// 搜索
		btnSerach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed, so input of only spaces counts as empty and stops here with
				// a prompt.
				searchAddress = ((AutoCompleteTextView)findViewById(R.id.address_etx_searcharea)).getText().toString().trim();
				if(searchAddress == null || searchAddress.length() == 0){
					Toast.makeText(ActivityAddress.this, getString(R.string.address_need), Toast.LENGTH_SHORT).show();
					return;
				}
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);    
				if (imm.isActive())  
				{    
				    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);  
				} 
				String searchCity = ((EditText)findViewById(R.id.address_etx_searchcity)).getText().toString().trim();
				mkSerach.setPoiPageCapacity(10);
				mkSerach.poiSearchInCity(searchCity, searchAddress);
				Toast.makeText(ActivityAddress.this, getString(R.string.address_searching),Toast.LENGTH_LONG).show();
			}
		});

		// 定位按钮控件
		Button btnLocation = (Button) findViewById(R.id.address_btn_location);// 定位
		btnLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isRequest = true;//设置为手动触发定位
				bdLocationClient.requestLocation();//定位
				Toast.makeText(ActivityAddress.this, getString(R.string.address_locate), Toast.LENGTH_SHORT).show();
			}
		});
		Toast.makeText(this, getString(R.string.address_locate), Toast.LENGTH_SHORT).show();
		
		// 初始化定位气泡
		locationView = getLayoutInflater().inflate(R.layout.view_my_location, null);
		Button locationViewButton = (Button)locationView.findViewById(R.id.my_location_btn_select);
		if(selectButtonText != null && !selectButtonText.isEmpty()){
			locationViewButton.setText(selectButtonText);
		}
		locationViewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSearch = false;//标记收到的监听是定位引起的
				// Degrees become integer millionths by multiplying by 1e6 and truncating, e.g.
				// 31.2304 becomes 31230400.
				mkSerach.reverseGeocode(new GeoPoint((int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6)));
            }
        });
		locationPop = new PopupOverlay(bdMapView, new PopupClickListener() {
            @Override
            public void onClickedPopup(int arg0) {
            }
        });
		
		// 初始化搜索的定位点
		searchOverlay = new SearchOverlay(getResources().getDrawable(R.drawable.icon_gcoding), bdMapView);
		
		// 初始化地址监听
		mkSerach = new MKSearch();
		mkSerach.init(move51App.mBMapManager, new MKSearchListener() {
			@Override
			public void onGetPoiResult(MKPoiResult result, int type, int iError) {
				if(iError != 0 || result == null){
					Toast.makeText(ActivityAddress.this, getString(R.string.address_notfound), Toast.LENGTH_SHORT).show();
					return;
				}
				if( result.getCurrentNumPois() > 0){
					// The overlay is taken off the map and emptied first, so old markers do not
					// mix with new ones and it is never added to the map twice.
					bdMapView.getOverlays().remove(searchOverlay);
					searchOverlay.removeAll();
					//将poi结果显示到地图上
					for(MKPoiInfo info : result.getAllPoi()){
						// POIs without a point are skipped, so the overlay can stay empty even
						// when the POI count is above zero; that case gets the not-found message
						// below.
						if(info.pt != null){
							OverlayItem poiOverlayItem = new OverlayItem(info.pt, info.name, info.address);
							searchOverlay.addItem(poiOverlayItem);
						}
					}
					if(searchOverlay.getAllItem().isEmpty()){
						Toast.makeText(ActivityAddress.this, getString(R.string.address_notfound), Toast.LENGTH_SHORT).show();
					} else {
						bdMapView.getOverlays().add(searchOverlay);
						bdMapController.animateTo(searchOverlay.getItem(0).getPoint());
					}
					bdMapView.refresh();
				} else if ( result.getCityListNum() > 0){
					//当输入关键字在本市没有找到，但在其他市找到时，返回包含该关键字信息的城市列表
					StringBuilder builder = new StringBuilder("在"); 
					for ( int i = 0; i < result.getCityListNum(); i++){ 
						builder.append(result.getCityListInfo(i).city); 
						builder.append(","); 
					} 
					builder.append("找到结果."); 
					Toast.makeText(ActivityAddress.this, builder.toString(), Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void onGetAddrResult(MKAddrInfo info, int iError) {
				// On error the activity stays open, so the user can pick again.
				if(iError != 0){
					Toast.makeText(ActivityAddress.this, getString(R.string.address_notfound), Toast.LENGTH_SHORT).show();
					return;
				}

				// A forward geocode result is passed back into reverseGeocode, so the Intent is
				// built only from a reverse result.
				if (info.type == MKAddrInfo.MK_GEOCODE){
					//地理编码：地址-->坐标，再通过坐标查询详细地址
					mkSerach.reverseGeocode(info.geoPt);
				} else {
					//反地址编码：通过坐标点搜索详细地址及周边poi
					Intent returnIntent = new Intent();
					// Coordinates go back as int millionths of a degree, e.g. a latitude of 39.915
					// is stored as 39915000.
					returnIntent.putExtra("com.welsavio.move51.selectLatitude", info.geoPt.getLatitudeE6());
					returnIntent.putExtra("com.welsavio.move51.selectLongitude", info.geoPt.getLongitudeE6());
					if(isSearch){
						// For a search pick the keyword follows in parentheses: address X found by
						// searching station gives X(station).
						returnIntent.putExtra("com.welsavio.move51.selectAddress", info.strAddr+"("+searchAddress+")");
					} else{
						returnIntent.putExtra("com.welsavio.move51.selectAddress", info.strAddr);
					}
					setResult(RESULT_OK, returnIntent);
					finish();
				}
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
				// A missing result or list leaves the current suggestions as they are; the error
				// code is not checked.
				if(result == null || result.getAllSuggestions() == null){
					return;
				}
				// The adapter is emptied and refilled on each answer, so the drop-down shows only
				// the latest suggestions; entries with a null key are dropped.
				suggestAdapter.clear();
				for(MKSuggestionInfo info : result.getAllSuggestions()){
						if(info.key != null)
							suggestAdapter.add(info.key);
				}
				suggestAdapter.notifyDataSetChanged();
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

		// 地址栏
		suggestTextView  = (AutoCompleteTextView) findViewById(R.id.address_etx_searcharea);
        suggestAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line);
        suggestTextView.setAdapter(suggestAdapter);
        /**
         * 当输入关键字变化时，动态更新建议列表
         */
        suggestTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {  
            }
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int arg1, int arg2, int arg3) {
            	// Every non-empty change triggers a suggestion search in the city typed at that
            	// moment; clearing the box sends none and keeps the old list.
            	if (charSequence.length() > 0) {
	                /*使用建议搜索服务获取建议列表，结果在onGetSuggestionResult()中更新*/
	                String suggestCity = ((EditText)findViewById(R.id.address_etx_searchcity)).getText().toString().trim();
	                mkSerach.suggestionSearch(charSequence.toString(), suggestCity);
            	}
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
				// 更新图层数据执行刷新后生效
				bdMapView.refresh();
				// The popup is hidden and its view detached before it is shown again, so the same
				// view is never attached twice.
				locationPop.hidePop();
				bdMapView.removeView(locationView);
				// Without an address text the select button is disabled, so no pick can come from
				// this fix; a later fix with an address enables it again.
				if (location.getAddrStr() == null) {// 可能为空，需要检测一下
					((Button)locationView.findViewById(R.id.my_location_btn_select)).setEnabled(false);
					((TextView)locationView.findViewById(R.id.my_location_txv_content)).setText(getString(R.string.address_detail_notget));
				} else {
					((Button)locationView.findViewById(R.id.my_location_btn_select)).setEnabled(true);
					((TextView)locationView.findViewById(R.id.my_location_txv_content)).setText(location.getAddrStr());
				}
				// Kept apart from selectGeoPoint, so a search marker's popup that is still open goes
				// on returning that marker. The location popup's button reads locData.
				GeoPoint fixGeoPoint = new GeoPoint((int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6));
				// Offset 0 puts this popup right on the fix, unlike the 18dp lift used for search
				// markers.
				locationPop.showPopup(locationView, fixGeoPoint, 0);
				bdMapController.animateTo(fixGeoPoint);
				
				isRequest = false;
			}
		};
	}
	
	@Override
	protected void onDestroy() {
		mkSerach.destory();
		super.onDestroy();
	}
	
	/**
	 * 继承自ItemizedOverlay--用于显示搜索到的大头针
	 */
	public class SearchOverlay extends ItemizedOverlay<OverlayItem> {
		/**
		 * Popup of the marker tapped last; replaced on every marker tap and set to null when the
		 * map is tapped elsewhere.
		 */
		private PopupOverlay searchPop;
		private View searchView;//搜索大头针的气泡View
		
		/**
		 * Inflates its own copy of the popup layout, so it is filled apart from the location
		 * popup; its button reverse geocodes selectGeoPoint with isSearch set.
		 */
		public SearchOverlay(Drawable marker, MapView mapView) {
			super(marker, mapView);
			searchView = getLayoutInflater().inflate(R.layout.view_my_location, null);
			Button searchViewButton = (Button)searchView.findViewById(R.id.my_location_btn_select);
			if(selectButtonText != null && !selectButtonText.isEmpty()){
				searchViewButton.setText(selectButtonText);
			}
			searchViewButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isSearch = true;//标记收到的监听是搜索的
					mkSerach.reverseGeocode(selectGeoPoint);
	            }
	        });
		}
	    /**
	     * The location popup and any earlier search popup are closed, then a new popup shows the
	     * item's title and snippet 18dp above its point, and selectGeoPoint is set so the button
	     * picks this marker. Returning true marks the tap as handled.
	     */
	    @Override
	    public boolean onTap(int index) {
	    	//当别大头针被点击时，将地图原始选取点隐藏
	    	locationPop.hidePop();
			bdMapView.removeView(locationView);
			// The popup of a marker tapped before is closed first, so its view is shown only once.
			if (searchPop != null){
				searchPop.hidePop();
				bdMapView.removeView(searchView);
			}
			// 弹出popup泡泡
	    	searchPop = new PopupOverlay(bdMapView, new PopupClickListener() {
				@Override
				public void onClickedPopup(int index) {
				}
			});
			OverlayItem overlayItem = this.getItem(index);
			((TextView)searchView.findViewById(R.id.my_location_txv_title)).setText(overlayItem.getTitle());
			((TextView)searchView.findViewById(R.id.my_location_txv_content)).setText(overlayItem.getSnippet());
			selectGeoPoint = overlayItem.getPoint();
			searchPop.showPopup(searchView, overlayItem.getPoint(), DensityUtil.dip2px(ActivityAddress.this, 18));
	    	return true;
	    }
	    /**
	     * A tap outside any marker closes an open search popup and shows the location popup again
	     * at the last fix; with no search popup open nothing changes. Returning false lets the map
	     * go on handling the tap.
	     */
	    @Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			if (searchPop != null){
				searchPop.hidePop();
				searchPop = null;
				bdMapView.removeView(searchView);
				locationPop.showPopup(locationView, new GeoPoint((int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6)), 0);
			}
			return false;
		}
	}
}
