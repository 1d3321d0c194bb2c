/*
 * Shows bus stops from the "listStops" intent extra as lettered markers on a Baidu map, together
 * with a "my location" marker, and lets the user open a stop's line-time screen. Stops are drawn
 * at creation when the "type" extra is "1". In "nearBy" mode only the position held in Tools is
 * marked. The location button shows a progress dialog and requests one fix, and the listener then
 * redraws the overlays. Two overlays (stations and my location) each drive their own popup view,
 * and a station tap fills the bottom bar whose click uses currIndex to start
 * SmartBusLineTimeActivity.
 */
package com.cmcc.wificity.smartbus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cmcc.wificity.WicityApplication;
import com.cmcc.wificity.smartbus.bean.SmartBusStation;
import com.cmcc.wificity.smartbus.bean.SmartBusStopBean;
import com.cmcc.wificity.smartbus.utils.Tools;
import com.cmcc.wificity.views.NewToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 站点搜索和智行乘车以及路线地图显示   for map
 *
 */
public class SmartBusNearbyMapActivity extends Activity {
	/**
	 * 百度地图显示组件
	 */
	private MapView mMapView = null;
    /**
     * 地图控制类,用来操作地图
     */
	private MapController mMapController = null;
	/**
	 * 定位组件
	 */
	private LocationClient mLocClient;
	/**
     * 定位图层（未使用）
     */
	MyLocationOverlay mLocationOverlay = null;
    /**
     * 自定义的覆盖物,用来显示站点
     */
	OverItemT overitem;
    /**
     * 自定义的定位覆盖物
     */
	private OverItemLoc locationItem;
    /**
     * 我的位置的覆盖项
     */
	private OverlayItem overlayItem;
    /**
     * 实现定位监听功能
     */
	private BDLocationListener myLocationListener;
    /**
     * 站点列表
     */
	private List<SmartBusStopBean> listStops;
	/**
	 * Holds the dialog from showDialog so that dismissDialog, the location callback and onDestroy
	 * can close it; null until the first location request.
	 */
	private ProgressDialog mProgressDialog;
    /**
     * 定位的经纬度实体
     */
	private GeoPoint geoPoint;
    /**
     * 覆盖项列表
     */
	private List<OverlayItem> listLayItem;
	// 附近站点地图类型,区分"nearBy"与其他情况
	private String mNearby;
    /**
     * 自定义的覆盖物---对应界面上的点击效果
     */
	private View mPopView = null;
	/**
	 * 站点弹出框中的TextView,分别用来显示名称和描述
	 */
	TextView tvName, tvDis;
	/**
     * 我的位置的弹出框
     */
    private View mLocPopView = null;
    /**
	 * 标识我的地图的覆盖物的TextView,分别用来标识我的位置名字和描述
	 */
	TextView tvLocName, tvLocDis;
    /**
     * 返回按钮
     */
	private ImageButton btn_back;
	
	/**
	 * Calls SmartBusMainActivity.backMain() when clicked.
	 */
	private ImageButton btn_home;
	
	/**
	 * Closes this screen, the same as the back button.
	 */
	private ImageButton btn_top_list;
    /**
     * 我的位置
     */
	private ImageButton btn_location;
	
	/**
	 * Set to "站点搜索" only when the screen is not in "nearBy" mode.
	 */
	TextView title_name;
    /**
     * Read once from the system resources when the class loads; dipToPixel and pixelToDip scale by
     * it.
     */
    public static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;// 缩放比例
    /**
     * Applied to each generated station marker bitmap so that it is tagged with the screen's
     * density.
     */
    private final int mDensityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;// 屏幕密度dpi
    /**底部站点信息栏*/
    private LinearLayout ll_bus_map_bottom;
    /**第几个站点*/
    private int currIndex;
    
    /**
     * Bottom-bar labels filled by OverItemT.onTap: the station name, and the "开往：" list of end
     * stations.
     */
    private TextView tv_bus_map_station_name, tv_bus_map_station_end;

    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 地图管理器未初始化时先初始化
		if (WicityApplication.getInstance().mBMapManager == null) {
			WicityApplication.getInstance().init();
		}
        setContentView(R.layout.smart_bus_nearby_map);
        // Registers this screen in the shared list; finish and onDestroy remove it again.
        SmartBusMainActivity.activityList.add(this);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_home = (ImageButton) findViewById(R.id.btn_home);
        btn_top_list = (ImageButton) findViewById(R.id.btn_top_list);
		btn_location = (ImageButton) findViewById(R.id.btn_location);
        title_name = (TextView) findViewById(R.id.title_name);
		mMapView = (MapView) findViewById(R.id.map_view);
		ll_bus_map_bottom = (LinearLayout) findViewById(R.id.ll_bus_map_bottom);
		tv_bus_map_station_name = (TextView) findViewById(R.id.tv_bus_map_station_name);
		tv_bus_map_station_end = (TextView) findViewById(R.id.tv_bus_map_station_end);
		ll_bus_map_bottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// currIndex starts at 0 and is only updated by station taps, so the bounds check
				// stops a crash when the list is shorter than the last index used.
				if(currIndex >=0 && currIndex < listStops.size()){
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), SmartBusLineTimeActivity.class);
					intent.putExtra("stationName", listStops.get(currIndex).getStationName());
					intent.putExtra("FBackSign", listStops.get(currIndex).getFBackSign());
					intent.putExtra("stationLng",listStops.get(currIndex).getMinlongitude());
					intent.putExtra("stationLat",listStops.get(currIndex).getMinlatitude());
					intent.putExtra("endStations","");
					startActivity(intent);
				}
			}
		});
    	// Unchecked cast of the serialized stop list; the click handler, OverItemT.onTap and the
    	// location callback all index into this field.
    	listStops = (List<SmartBusStopBean>) getIntent().getExtras().get("listStops");
    	mNearby = getIntent().getExtras().getString("nearBy");
    	// The location client is shared through the application object, so this screen only
    	// registers and unregisters its own listener on it.
    	mLocClient = ((WicityApplication) getApplication()).mLocationClient;
		mMapView.setBuiltInZoomControls(true);
		//设置启用内置的缩放控件
		mMapController = mMapView.getController();
		// 得到mMapView的控制权,可以用它控制和驱动平移和缩放
        mMapController.setZoom(20f);//设置地图zoom级别（比例尺） 
        // Popup for station markers; it is added with a null position, kept hidden, and moved onto
        // a tapped point by OverItemT.onTap.
        mPopView = super.getLayoutInflater().inflate(R.layout.smart_bus_popview, null);
		mMapView.addView(mPopView, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, Gravity.LEFT | Gravity.TOP));
		//参数依次为宽、高、在地图上的位置、对齐方式
		tvName = (TextView) mPopView.findViewById(R.id.tv_my_location_pop);
		tvDis = (TextView) mPopView.findViewById(R.id.tv_my_location_pop_dis);
		mPopView.setVisibility(View.GONE);
		tvName.setText("");
		tvDis.setText("");
		// A second, separate popup for the my-location marker, so the two overlays never overwrite
		// each other's text.
		mLocPopView = super.getLayoutInflater().inflate(R.layout.smart_bus_popview, null);
		mMapView.addView(mLocPopView, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, Gravity.LEFT | Gravity.TOP));
		tvLocName = (TextView) mLocPopView.findViewById(R.id.tv_my_location_pop);
		tvLocDis = (TextView) mLocPopView.findViewById(R.id.tv_my_location_pop_dis);
		mLocPopView.setVisibility(View.GONE);
		tvLocName.setText("");
		tvLocDis.setText("");
        // 定位监听的回调方法
        myLocationListener = new BDLocationListener() {
        	public void onReceiveLocation(BDLocation location) {
				// Closes the "正在请求..." dialog whether or not the fix succeeded.
				dismissDialog();
        		if (location != null) {
	        		// Formatting with Locale.US and "%f" keeps six decimals and a '.' separator,
	        		// so parseDouble works in any locale; these values are used only for the zero
	        		// check below.
	        		double longi = Double.parseDouble(String.format(Locale.US, "%f", location.getLongitude()));
	        		double lat = Double.parseDouble(String.format(Locale.US, "%f", location.getLatitude()));
	        		//经纬度为0表示定位失败
		        	if (lat != 0.00000 && longi != 0.00000) {
						//geoPoint是定位图层的位置 
						geoPoint = new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6));
						mMapView.getController().animateTo(geoPoint);
		    			// In nearBy mode only the my-location marker is refreshed; the station
		    			// overlay is left as it is.
		    			if (mNearby != null && "nearBy".equals(mNearby)) {
		    				//视图无效重新绘制
		    				mMapView.invalidate();
		    				initMyLocationView();
	        			} else {
		        			if(mMapView.getOverlays() != null) {
		        				//清除所有的覆盖物
		        				mMapView.getOverlays().clear();
		        			}
		        			// Nulling both overlays after clearing makes the two
		        			// initMyLocationView calls build and add fresh overlays instead of
		        			// reusing detached ones.
		        			overitem = null;
		        			locationItem = null;
		        			mMapView.invalidate();
		        			// Overlays were just cleared, so both are made and added anew: the station
		        			// markers first, then the my-location marker above them.
		        			initMyLocationView(listStops);
		        			initMyLocationView();
	        			}
	        		} else {
	        			showToast("定位失败！");
	        		}
        		} else {
        			showToast("定位失败！");
        		}
				// The client is stopped after each callback, so the 3000 ms scan span does not
				// keep delivering fixes; every button press gives one result.
				mLocClient.stop();
			}

			@Override
			public void onReceivePoi(BDLocation poiLocation) {

			}
		};
		btn_location.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog appears before the request starts, so the callback's dismissDialog
				// always has a dialog to close.
				showDialog();
				startLocation();
			}
		});
        // 添加返回按钮事件
		btn_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_home.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SmartBusMainActivity.backMain();
			}
		});
		btn_top_list.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//返回列表界面
				finish();
			}
		});
		// Draws the stations before the nearBy check, so in "type" "1" mode the station overlay is
		// added before any my-location overlay.
		dispatchIntent();
    	if (mNearby != null && "nearBy".equals(mNearby)) {
    		// A zero coordinate in Tools is treated as "no known position", and then no marker is
    		// drawn.
    		if (Tools.currLatitude != 0.00000 && Tools.currLongitude != 0.00000) {
		    	geoPoint = new GeoPoint((int) (Tools.currLatitude * 1e6), (int) (Tools.currLongitude * 1e6));
        		mMapView.getController().animateTo(geoPoint);
    			initMyLocationView();
    		}
    	} else {
			title_name.setText("站点搜索");
    	}
    }
    
    /**
     * Applies the options before either starting the client or, when it already runs, asking it
     * for a new fix; a null client is ignored.
     */
    protected void startLocation() {
    	// 设置定位的相关配置
    	if (mLocClient != null) {
				if (mLocClient.isStarted()) {
					setLocationOption();
					mLocClient.requestLocation();
				} else {
					setLocationOption();
					mLocClient.start();
				}
	        }
    }
    
    private void setLocationOption(){
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);                //打开gps
        // bd09ll gives coordinates in the Baidu map's own system, so they can be placed on the
        // MapView without conversion.
        option.setCoorType("bd09ll");     //设置坐标类型
        option.setServiceName("com.baidu.location.service_v2.9");
        option.setPoiExtraInfo(false);
        option.setScanSpan(3000);
        option.setPriority(LocationClientOption.GpsFirst);   //设置gps优先
        option.setPoiNumber(10);
        // With the cache disabled each request asks for a new position rather than a stored one.
        option.disableCache(true);    //禁止启用缓存定位
        mLocClient.setLocOption(option);
   }
    
	/**
	 * Station markers are drawn only when the "type" extra equals "1"; any other value, or none,
	 * leaves the map without stations.
	 */
	public void dispatchIntent() {
		Intent tent = getIntent();
		String type = tent.getStringExtra("type");
		if ("1".equals(type)) {
			List<SmartBusStopBean> listStops = (List<SmartBusStopBean>) tent.getExtras().get("listStops");
			initMyLocationView(listStops);
		}
	}

	/**
	 * 我的位置的定位图层
	 */
	private void initMyLocationView() {
		// Adds or refreshes the single "我的位置" marker at the geoPoint field, so geoPoint must be
		// set before this is called.
		Drawable marker = getResources().getDrawable(R.drawable.smart_bus_my_location);
	   	if(locationItem != null) {
			// Index -1 sends OverItemLoc.onTap down its hide branch, clearing the old popup before
			// the item is replaced.
			locationItem.onTap(-1);
			locationItem.removeAll();
		} else {
			locationItem = new OverItemLoc(marker, this, null);
			if (mMapView.getOverlays() != null) {
				mMapView.getOverlays().add(locationItem);
			}
		}
		listLayItem = new ArrayList<OverlayItem>();
		// OverlayItem takes (point, title, snippet); the snippet "我的位置" is the text the popups
		// show as the name.
		overlayItem = new OverlayItem(geoPoint, "", "我的位置");
		overlayItem.setMarker(marker);
		listLayItem.add(overlayItem);
		//设置了这个最终显示在地图图层显示的是这个图片了
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
        // setMGeoList then points the overlay at the same new list that size(), createItem and
        // onTap read.
        locationItem.addItem(listLayItem);
        locationItem.setMGeoList(listLayItem);
	}
	
	/**
	 * @description 地图点显示位置
	 * @param listStops
	 */
	private void initMyLocationView(List<SmartBusStopBean> listStops) {
		// Does nothing for a null list; for an empty list it clears the overlay and skips the
		// re-centring.
		if (mMapView != null && listStops != null) {
			if(overitem != null) {
				overitem.removeAll();
			} else {
				Drawable marker2 = getResources().getDrawable(R.drawable.smart_bus_my_location);
				marker2.setBounds(0, 0, marker2.getIntrinsicWidth(), marker2.getIntrinsicHeight());
				// The constructor gets the current listLayItem, but setMGeoList below replaces it
				// with the station list built here.
				overitem = new OverItemT(marker2, this, listLayItem);
				mMapView.getOverlays().add(overitem);
			}
			// Any open station popup is hidden because it may belong to an item that is being
			// removed.
			if(mPopView != null && mPopView.getVisibility() == View.VISIBLE) {
				mPopView.setVisibility(View.GONE);
				tvName.setText("");
				tvDis.setText("");
			}
			// A new list is built each time, so the old list passed to the other overlay through
			// setMGeoList stays as it was.
			listLayItem = new ArrayList<OverlayItem>();
			for(int i = 0; i < listStops.size(); i++){
				//地图上添加覆盖物,最多25个站点
				if(i >= 25) {
					break;
				}
				// The stop's coordinates are strings; parseDouble throws on a value that is not a
				// number.
				GeoPoint geoPoint = new GeoPoint((int) (Double.parseDouble(listStops.get(i).getMinlatitude()) * 1e6), (int) (Double.parseDouble(listStops.get(i).getMinlongitude()) * 1e6));
				StringBuffer cc = new StringBuffer();
				cc.append("车次：");
				List<SmartBusStation> list = listStops.get(i).getListLineInfo();
				if (list != null) {
					if(list.size() > 0){
						// Builds the title as line names joined by commas, e.g. lines "3" and "12"
						// give "车次：3路,12路"; with no lines it stays "车次：".
						for(int j = 0; j < list.size(); j++){
							if(j == list.size() - 1){
								cc.append(list.get(j).getLineName() + "路");
							}else {
								cc.append(list.get(j).getLineName() + "路" + ",");
							}
						}
					}
				}
				String ccB = cc.toString();
				// The title carries the line list and the snippet carries the station name, which
				// is why OverItemT.onTap shows the snippet as the name.
				OverlayItem item = new OverlayItem(geoPoint,ccB,listStops.get(i).getStationName());
				// Items are added in list order, so item index i matches listStops index i;
				// OverItemT.onTap depends on this to set currIndex.
				Drawable d = getStationMarker(i);
				d.setBounds(0, 0,d.getIntrinsicWidth(),d.getIntrinsicHeight());
				item.setMarker(d);
				listLayItem.add(item);
			}
			Drawable marker2 = getResources().getDrawable(R.drawable.smart_bus_my_location);
			marker2.setBounds(0, 0, marker2.getIntrinsicWidth(), marker2.getIntrinsicHeight());
			// setMGeoList then makes size(), createItem and onTap read the station list built
			// above.
			overitem.addItem(listLayItem);
			overitem.setMGeoList(listLayItem);	
			//将地图移动到中心点 
			if (mMapController != null && listStops.size() > 0) {
				//以第一个站点为中心点
				GeoPoint geoPoint = new GeoPoint((int) (Double.parseDouble(listStops.get(0).getMinlatitude()) * 1e6), (int) (Double.parseDouble(listStops.get(0).getMinlongitude()) * 1e6));
				// setCenter jumps without animation to the first stop, which is also marker "A".
				mMapController.setCenter(geoPoint);//设置地图中心点
			}
		}		
	}
	
	/**
	 * Marks the position held in Tools at once, then asks for a fresh fix whose callback redraws
	 * the markers.
	 */
	private void showMylocation(){
		double lng = Tools.currLongitude;
		double lat = Tools.currLatitude;
		geoPoint = new GeoPoint(
				(int) (lat * 1E6), (int) (lng * 1E6));
		mMapView.getController().animateTo(geoPoint);
		initMyLocationView();
		startLocation();
	}
	/**
	 * 覆盖物，针对多个站点显示的效果覆盖物,含mGeoList和marker
	 */
	class OverItemT extends ItemizedOverlay<OverlayItem> {
		/**标记图形*/
		private Drawable marker;

		/**界面上下文*/
		private Context mContext;

		//一个列表，产生具体的标记点
		public List<OverlayItem> mGeoList;
		
		/**
		 * Replaces the list that backs size(), createItem and onTap; it must be called after
		 * building a new item list.
		 */
		public void setMGeoList(List<OverlayItem> list) {
		        mGeoList = list;
		}

		/**
		 * 构造函数
		 * @param marker
		 * @param context
		 */
		public OverItemT(Drawable marker, Context context, List<OverlayItem> list) {
			// The marker passed here is the overlay's default; each station item sets its own
			// lettered marker.
			super(marker, mMapView);
			this.marker = marker;
			this.mContext = context;
			mGeoList = list;
		}    
		
		public void updateOverlay() {
		}
		
		//产生item
		@Override
		protected OverlayItem createItem(int i) {
			return mGeoList.get(i);
		} 

		//显示数量
		@Override
		public int size() {
			return mGeoList.size();
		}

		//单击
		@Override
		protected boolean onTap(int i) {
			// i indexes mGeoList, which for station items follows the listStops order.
			GeoPoint pt = mGeoList.get(i).getPoint();

			//把弹出框移到点击的位置
			mMapView.updateViewLayout(mPopView, 
					new MapView.LayoutParams(LayoutParams.WRAP_CONTENT, 
							LayoutParams.WRAP_CONTENT, pt, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
			//站点名称
			String ms = mGeoList.get(i).getSnippet();
			//车次
			String md = mGeoList.get(i).getTitle();
			tvName.setText(ms);
			tvDis.setText(md);
			mPopView.setVisibility(View.VISIBLE);
			mMapController.animateTo(pt); 

			// An item whose snippet is "我的位置" only shows the popup, not the bottom bar, and leaves
			// currIndex unchanged.
			if(!"我的位置".equals(ms)){
				ll_bus_map_bottom.setVisibility(View.VISIBLE);
				currIndex = i;
				tv_bus_map_station_name.setText(ms);
				if(currIndex >=0 && currIndex < listStops.size()){
					List<String> endStations = listStops.get(currIndex).getEndStation();
					String stations = "开往：";
					// Builds e.g. "开往：A站,B站" from the stop's end stations; with an empty list it
					// stays "开往：".
					int num = endStations.size();
					for (int j = 0; j < num; j++) {
						stations += endStations.get(j) + (j == num - 1 ? "" : ",");
					}
					tv_bus_map_station_end.setText(stations);
				}else{
					tv_bus_map_station_end.setText("");
				}
			}
			return true;
		}

		
		@Override
		public boolean onTap(GeoPoint point, MapView mapView){
			// Any map tap first hides the station popup and bottom bar; the SDK's super.onTap then
			// handles any item hit.
			mPopView.setVisibility(View.GONE);
			tvName.setText("");
			tvDis.setText("");
			ll_bus_map_bottom.setVisibility(View.GONE);
			return super.onTap(point, mapView); 
		}
	}
	
	/**
	 * 覆盖物，针对定位显示的效果覆盖物
	 */
	class OverItemLoc extends ItemizedOverlay{
		/**标记图形*/
		private Drawable marker;

		/**界面上下文*/
		private Context mContext;

		//一个列表，产生具体的标记点
		public List<OverlayItem> mGeoList;
		
		/**
		 * Set after each rebuild so that size(), createItem and onTap read the current one-item
		 * list.
		 */
		public void setMGeoList(List<OverlayItem> list) {
		        mGeoList = list;
		}

		/**
		 * 构造函数
		 * @param marker
		 * @param context
		 */
		public OverItemLoc(Drawable marker, Context context, List<OverlayItem> list) {
			super(marker, mMapView);
			this.marker = marker;
			this.mContext = context;
			mGeoList = list;
		}    
		
		//产生item
		@Override
		protected OverlayItem createItem(int i) {
			return mGeoList.get(i);
		} 

		//显示数量
		@Override
		public int size() {
			return mGeoList.size();
		}

		//单击,下标小于0时隐藏弹出框
		@Override
		protected boolean onTap(int i) {
			// A negative index is the hide request sent by initMyLocationView; a real tap shows
			// the popup at the item.
			if (i >= 0) {
				GeoPoint pt = mGeoList.get(i).getPoint();
	
				//把弹出框移到点击的位置
				mMapView.updateViewLayout(mLocPopView, 
						new MapView.LayoutParams(LayoutParams.WRAP_CONTENT, 
								LayoutParams.WRAP_CONTENT, pt, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
				//名称
				String ms = mGeoList.get(i).getSnippet();
				//描述
				String md = mGeoList.get(i).getTitle();
				tvLocName.setText(ms);
				tvLocDis.setText(md);
				mLocPopView.setVisibility(View.VISIBLE);
				mMapController.animateTo(pt);
			} else {
				mLocPopView.setVisibility(View.GONE);
				tvLocName.setText("");
				tvLocDis.setText("");
			}
			return true;
		}

		
		@Override
		public boolean onTap(GeoPoint point, MapView mapView){
			// Clears the my-location popup on any map tap before the SDK handles any item hit.
			mLocPopView.setVisibility(View.GONE);
			tvLocName.setText("");
			tvLocDis.setText("");
			return super.onTap(point, mapView); 
		}
	}

	
	// 生成带字母编号的站点标记
	private Drawable getStationMarker(int position){
    	// Index 24 gives 'Y'; any position of 25 or more gives '!', so 'Z' is never reached.
    	Character[] data = {'A','B','C','D','E','F','G','H','I','J','K','L',
             'M','N','O','P','Q', 'R','S','T','U','V','W','X','Y','Z'};
    	Character c = '!';
    	if (position < 25) {
        	c = data[position];
    	}
    	Bitmap bigbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.smart_bus_station_location);
    	// The marker is an 80 dp square, e.g. at density 2.0 dipToPixel(80) gives (int)(160 + 0.5)
    	// = 160 px.
    	int iconSizeWidth = dipToPixel(80);
    	int iconSizeHeight = dipToPixel(80);
    	Bitmap newMarker = Bitmap.createBitmap(iconSizeWidth, iconSizeHeight, Bitmap.Config.ARGB_8888);
    	newMarker.setDensity(mDensityDpi);
    	Canvas canvas = new Canvas(newMarker);
    	Paint paint = new Paint();
    	paint.setDither(true);
    	paint.setFilterBitmap(true);
    	Rect src = new Rect(0,0,bigbitmap.getWidth(),bigbitmap.getHeight());
    	Rect dst = new Rect(0,0,iconSizeWidth,iconSizeHeight);
    	//绘制底图
    	canvas.drawBitmap(bigbitmap, src, dst, paint);
    	Paint panit = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
    	panit.setColor(Color.BLUE);
    	// The text size is in raw pixels and is not scaled by density, so the letter looks smaller
    	// on denser screens.
    	panit.setTextSize(46);
    	panit.setTypeface(Typeface.DEFAULT_BOLD);
    	// The letter starts at 2/5 of the width with its baseline at half the height, e.g. x = 64
    	// and y = 80 in a 160 px square.
    	canvas.drawText(c.toString(), iconSizeWidth * 2 / 5, iconSizeHeight / 2, panit);
    	Drawable drawable = new BitmapDrawable(getResources(), newMarker);
    	return drawable;
    }

	
    //参数的转换
	public static int dipToPixel(int dip){
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3 dip at density 1.5
		// gives (int)(4.5 + 0.5) = 5.
		return (int) (dip * DENSITY + 0.5f);
	}
	public static float pixelToDip(float px){
		// Undoes the 0.5 added by dipToPixel and then divides; it only approximates the inverse
		// because of that truncation.
		return (px - 0.5f) / DENSITY;
	}
	
	private void showDialog() {
		// Any earlier dialog is closed first, so the field only ever tracks one dialog.
		dismissDialog();
		mProgressDialog = ProgressDialog.show(SmartBusNearbyMapActivity.this, null, "正在请求...");
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}

	private void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
	private void showToast(String messager) {
		NewToast.makeToast(getApplicationContext(), messager, NewToast.SHOWTIME).show();
	}

    @Override
    protected void onResume() {
    	mMapView.onResume();
        // Only the listener is registered here; location starts when the button is pressed.
        if (mLocClient != null && myLocationListener != null) {
        	mLocClient.registerLocationListener(myLocationListener);
        	//只注册监听,不启动定位
        }
		super.onResume();
    }
    
    @Override
    protected void onPause() {
        mMapView.onPause();
        if(mLocClient != null) {
	        /**
	         * 注销侦听器
	         */
	        if (mLocClient != null && myLocationListener != null) {
	        	// The listener is unregistered and the client stopped so that no callback reaches
	        	// a paused screen.
	        	mLocClient.unRegisterLocationListener(myLocationListener);
	        }
	        if (mLocClient.isStarted()) {
	        	mLocClient.stop();
	        }
		}
		super.onPause();
    }
    
    @Override
	public void finish() {
        if (mLocClient != null && myLocationListener != null) {
        	// Unregistered here as well as in onPause; removing this screen from the shared list
        	// after super.finish keeps backMain from handling it again.
        	mLocClient.unRegisterLocationListener(myLocationListener);
        }
		super.finish();
		SmartBusMainActivity.activityList.remove(this);
	}

	@Override
    protected void onDestroy() {
        // Releases the map's resources; the progress dialog is dismissed too, so it does not
        // outlive the window.
        mMapView.destroy();
		dismissDialog();
        super.onDestroy();
        SmartBusMainActivity.activityList.remove(this);
        
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView saves and restores its own state through these two delegations.
        mMapView.onSaveInstanceState(outState);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mMapView.onRestoreInstanceState(savedInstanceState);
    }
}
