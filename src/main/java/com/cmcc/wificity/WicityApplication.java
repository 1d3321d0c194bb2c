/*
 * Sets up app-wide services at startup and holds them for the rest of the app. onCreate stores the
 * singleton, sets network properties and starts the core, theme, image and database helpers, reads
 * the device ID, and starts the Baidu map manager with its search and location client. Activity
 * lists let callers finish screens together, and exit also tears down the map. A shared
 * ImageLoader is built on first request through the getSystemService override. Sizes come from the
 * device memory class and a disk cache limit. String values persist through SharedPreferences with
 * saveValue and getValue.
 */
package com.cmcc.wificity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.search.MKSearch;
import com.cmcc.wificity.databases.SmartBusDatabase;
import com.cmcc.wificity.smartbus.utils.PreferenceUtils;
import com.cmcc.wificity.views.NewToast;
import com.obvalin.wifitraffic.transfer.common.AppConstants;
import com.obvalin.wifitraffic.transfer.common.CallBackListener;
import com.obvalin.wifitraffic.transfer.common.TISearchListener;
import com.cylalix.wicity.core.Coreapi;
import com.cylalix.wicity.core.Log;
import com.cylalix.wicity.core.cache.ImageLoader;
import com.cylalix.wicity.core.cache.util.IOUtil;
import com.cylalix.wicity.core.manager.ImageManager;
import com.cylalix.wicity.core.manager.ThemeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class WicityApplication extends Application {

    /**
     * Subfolder name passed to IOUtil.getDiskCacheDir in getBuilder; subclasses change it by
     * overriding getCacheFolderName.
     */
    private static final String CACHE_FOLDER_NAME = "images"; // 缓存文件夹的名字
    /**
     * The memory cache gets 1/MEMORY_DIVIDER of the app's memory class, so one eighth here; see
     * getBuilder.
     */
    private static final int MEMORY_DIVIDER = 8; // 使用的内存大小平分的内存大小

    /**
     * Name answered by the getSystemService override below; any other name is passed on to the
     * platform.
     */
    public static final String IMAGE_LOADER_SERVICE = "image_loader"; // 作為获取缓存Service的标识

    /**
     * Set first thing in onCreate, so getInstance and the map listener callbacks can reach the app
     * after that.
     */
    public static WicityApplication sInstance;
    public final static String TAG = "App"; // 调试标识TAG
    /**
     * Holds strong references to the activities added here until exit or clearActivityList
     * finishes them and empties it.
     */
    private List<Activity> activityList = new LinkedList<Activity>();

    public List<Activity> signupActivityList = new ArrayList<Activity>();
    public List<Activity> EmailsignupActivityList = new ArrayList<Activity>();


    private SharedPreferences sp;
    // 百度地图控制类
    public BMapManager mBMapManager = null;
    /**
     * Changed by MyGeneralListener.onGetPermissionState; it starts true, so isKeyRight reports
     * true until the key check answers.
     */
    private boolean mKeyRight = true;
    private MKSearch mMKSearch = new MKSearch();
    private final String localCity = "重庆市";

    private TISearchListener tiSearchListener = new TISearchListener();
    // 渠道ID
    public static String CHANNEL_ID = "109";
    // 详情进入政府站或商务区(选车 预定)）
    public static String isDetailZf = "1";
    public static String IMEI_ID;// 应用的IMEI_ID

    // 当前位置经纬度
    public static double currentLatitude = 29.606524;
    public static double currentLongitude = 106.519165;

    public static String sme_url = "http://203.0.113.10:17071/sme/toclient/selectChannelInfo.action?os=Android&categoryOS=Android&osver=2.2&res=&mobilever=&frameversion=client2.6&brand=&cityCode=500000&fid=";

    public static List<Activity> zf_yygh_activityList = new LinkedList<Activity>();// 政府版
                                                                                   // 预约挂号专用
    public static List<Activity> yygh_activityList = new LinkedList<Activity>();// 预约挂号专用
    public static List<Activity> zf_activityList = new LinkedList<Activity>();// 政府版

    /**
     * 10 * 1024 * 1024 = 10485760 bytes. It is static, so setDiskCacheSize affects later
     * getBuilder calls but not a loader already built.
     */
    private static int DISK_CACHE_SIZE = 1024 * 1024 * 10;
    public static boolean isColse = false;
    public LocationClient mLocationClient = null;
    private ViewPager viewPager;


    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // Set before the core and map libraries start, so Java networking set up afterwards
        // prefers IPv4 addresses.
        System.setProperty("java.net.preferIPv4Stack", "true");
        System.setProperty("java.net.preferIPv6Addresses", "false");
        Coreapi.init(this);
        ThemeManager.init(this);
        ImageManager.init(this);
        SmartBusDatabase.init(this);
        // Runs before init(), so IMEI_ID is filled even if the map setup below throws.
        initIMEI();
        Log.init(this, false);
        // Any exception from map setup is swallowed so PreferenceUtils still initialises. sp,
        // mBMapManager or mLocationClient may then stay unset.
        try {
            init();
        } catch (Exception e) {

        }
        
        PreferenceUtils.init(this);
    }

    public static WicityApplication getInstance() {
        return sInstance;
    }

    public static WicityApplication getApplication(Context context) {
        // The cast holds only for a context of this app, whose application object is this
        // subclass.
        return (WicityApplication) context.getApplicationContext();
    }

    /**
     * 获取IMEI_ID
     */
    private void initIMEI() {
        // getDeviceId can return null where no device ID is available; the value is stored as is.
        TelephonyManager tm = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        WicityApplication.IMEI_ID = tm.getDeviceId();
    }

    /**
     * 初始化数据
     */
    public void init() {
        // Backs saveValue and getValue; both need init to have got past this line.
        sp = getSharedPreferences(AppConstants.sHISTORY_INPUT, Context.MODE_PRIVATE);
        mBMapManager = new BMapManager(this);
        // start() runs only when init succeeds, and the search is bound only when start returns
        // true; otherwise mMKSearch stays uninitialised.
        boolean isSuccess = mBMapManager.init(
                new MyGeneralListener());
        if (isSuccess) {
            if (mBMapManager.start()) {
                mMKSearch.init(mBMapManager, tiSearchListener);
            }
        }
        
        // 定位初始化
        mLocationClient = new LocationClient(this);
    }

    public void startLocationChanged() {
        
    }
    /**
     * 向activityList中添加Activity
     * 
     * @param activity
     */
    public void addActivity(Activity activity) {
        // Duplicates are not checked, so an Activity added twice is finished twice.
        activityList.add(activity);
    }

    /**
     * 退出程序的方法，将activityList中的所有Activity终止
     */
    public void exit() {
        // The activities are finished and removed, so the list holds no finished screens.
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();

        // Unlike clearActivityList, this also stops and releases the map manager.
        destroyMap();
    }

    /**
     * 将activityList中的所有的activity移除
     */
    public void clearActivityList() {
        for (Activity activity : activityList) {
            activity.finish();
        }

        activityList.clear();
    }

    public List<Activity> getActivityList() {
        return activityList;
    }

    public BMapManager getMapManager() {
        return mBMapManager;
    }

    public boolean isKeyRight() {
        return mKeyRight;
    }

    public MKSearch getMKSearch() {
        return mMKSearch;
    }

    public String getLocalCity() {
        return localCity;
    }

    /**
     * 设置CallbackListener对象的回调方式和tag，并交给tiSearchListener
     * 
     * @param callBackMehod 接收百度事件的处理方式
     * @param callBackListener 自定义的CallbackListener 监听接口，可为空
     * @param tag Object类型 用来区分事件 注意：可为空
     */
    public void setCallBackListener(TISearchListener.CallBackMehod callBackMehod,
            CallBackListener callBackListener, Object tag) {

        // A null listener skips the field setup but is still passed to tiSearchListener.
        if (callBackListener != null) {
            callBackListener.method = callBackMehod;
            callBackListener.tag = tag;
        }

        tiSearchListener.setCallBackListener(callBackListener);
    }

    /**
     * 数据持久化保存 参数1 key 键 参数2 value 数值
     */
    public boolean saveValue(String key, String value) {
        
        // commit writes synchronously and returns whether the write succeeded.
        return sp.edit().putString(key, value).commit();
    }

    /**
     * 取上次保存过的值 参数1 key键
     */
    public String getValue(String key) {
        // A missing key reads as an empty string.
        return sp.getString(key, "");
    }

    public void destroyMap() {
        // Because the field is reset to null, a second call skips the map teardown.
        if (mBMapManager != null) {
            mBMapManager.stop();
            mBMapManager.destroy();
            mBMapManager = null;
        }

        super.onTerminate();
    }

    /**
     * This class is static, so it reaches app state only through getInstance(), which onCreate
     * sets before init creates this listener.
     */
    static class MyGeneralListener implements MKGeneralListener {

        @Override
        public void onGetNetworkState(int iError) {
            // 2: 网络连接错误, 3: 数据错误
            if (iError == 2) {
                System.out.println("您的网络出错啦！");
            } else if (iError == 3) {
                System.out.println("输入正确的检索条件！");
            }
        }

        @Override
        public void onGetPermissionState(int iError) {
            // A non-zero code means the key was rejected. The outcome is shown as a toast and kept
            // in mKeyRight for isKeyRight.
            if (iError != 0) {
                // 授权Key错误：
                NewToast.makeToast(getInstance().getApplicationContext(),
                        "请在 输入正确的授权Key,并检查您的网络连接是否正常！error: " + iError,
                        NewToast.SHOWTIME).show();
                getInstance().mKeyRight = false;
            } else {
                getInstance().mKeyRight = true;
                NewToast.makeToast(getInstance().getApplicationContext(),
                        "key认证成功", NewToast.SHOWTIME).show();
            }
        }

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    @TargetApi(14)
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * 这个函数主要用于获取Cache进来的Bitmap
     * 這個方法主要使用者在Adapter中獲取緩存
     * 
     * @param context Context 上下文
     * @return ImageLoader
     */
    public static ImageLoader getLoader(Context context) {
        // The application context answers IMAGE_LOADER_SERVICE in getSystemService below.
        return (ImageLoader) context.getApplicationContext()
                .getSystemService(IMAGE_LOADER_SERVICE);
    }

    private ImageLoader mImageLoader;

    /**
     * 以IMAGE_LOADER_SERVICE取得共用的ImageLoader，首次取用时由getBuilder()创建
     */
    @Override
    public Object getSystemService(String name) {
        if (IMAGE_LOADER_SERVICE.equals(name)) {
            // Built on the first request and then shared. getBuilder's own lookup asks for
            // ACTIVITY_SERVICE, which falls through to the platform, so it does not recurse back
            // here.
            if (mImageLoader == null) {
                mImageLoader = getBuilder().build();
            }
            return mImageLoader;
        }
        return super.getSystemService(name);
    }

    /**
     * 獲取在IO中緩存的名字
     * 
     * @return String
     */
    protected String getCacheFolderName() {
        return CACHE_FOLDER_NAME;
    }

    /**
     * 返回緩存用的大小
     * 
     * @return int
     */
    protected int getDiskCacheSize() {
        return DISK_CACHE_SIZE;
    }

    /**
     * 設置DISK緩存大小
     */
    protected void setDiskCacheSize(int cache) {
        DISK_CACHE_SIZE = cache;
    }

    /**
     * 這里返回的是把當前內存平分的大小
     * 
     * @return int
     */
    protected int getMemoryDivider() {
        return MEMORY_DIVIDER;
    }

    /**
     * 獲取Builder
     * 
     * @return Builder
     */
    protected ImageLoader.Builder getBuilder() {
        // 获取当前应用的内存大小
        ActivityManager am = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));
        int memClass = am.getMemoryClass();
        // 将要设置的缓存内存大小
        int memoryCacheSize = 1024 * 1024 * memClass / getMemoryDivider();

        int diskCache = getDiskCacheSize();

        Log.d(TAG,
                "Using memory cache of size: "
                        + humanReadableByteCount(memoryCacheSize, false));
        // The disk cache goes in the folder IOUtil picks for getCacheFolderName, capped at
        // getDiskCacheSize bytes.
        File cacheDir = IOUtil.getDiskCacheDir(this, getCacheFolderName());
        return new ImageLoader.Builder(this)
                .enableDiskCache(cacheDir, diskCache)
                .enableMemoryCache(memoryCacheSize);
    }

    private static String humanReadableByteCount(final long bytes,
            final boolean si) {
        final int unit = si ? 1000 : 1024;
        // Values below one unit print as plain bytes, for example 500 gives 500 B.
        if (bytes < unit) {
            return bytes + " B";
        }
        // Example: with 8388608 and si false, exp = floor(log 8388608 / log 1024) = 2. The prefix
        // is M plus i, and 8388608 / 1048576 = 8.0, giving 8.0 MiB.
        final int exp = (int) (Math.log(bytes) / Math.log(unit));
        final String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1)
                + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }
    public ViewPager getViewPager(){
        return viewPager;
    }

}
