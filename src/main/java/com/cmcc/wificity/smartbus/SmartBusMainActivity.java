/*
 * Runs the bus home screen: a keyword box that starts a web line search or opens the
 * nearby-station screen, a history and favourites list read from SmartBusDatabase, and a settings
 * popup. On creation it wires the views, starts a silent update check and a notice request, and
 * records the installed version in preferences; the version step and the notice step both write
 * the "firststart" flag, which decides whether the notice screen opens, and a result of 1 from
 * that screen clears it. Each resume reloads the list and starts or re-requests location, which
 * writes coordinates into static fields of Tools; each pause stops the client and unregisters the
 * listener. Web requests go through manager objects whose listeners show or dismiss one shared
 * progress dialog and then open the next screen or show a toast.
 */
package com.cmcc.wificity.smartbus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cmcc.wificity.WicityApplication;
import com.cmcc.wificity.databases.SmartBusDatabase;
import com.cmcc.wificity.manager.AbstractWebLoadManager.OnWebLoadListener;
import com.cmcc.wificity.manager.SmartBusLineSearchNewManager;
import com.cmcc.wificity.manager.SmartBusNoticeManager;
import com.cmcc.wificity.manager.SmartBusUpdateManager;
import com.cmcc.wificity.smartbus.adapter.HistoryCollectAdatper;
import com.cmcc.wificity.smartbus.bean.SmartBusBean;
import com.cmcc.wificity.smartbus.bean.SmartBusDBean;
import com.cmcc.wificity.smartbus.bean.SmartBusNoticeBean;
import com.cmcc.wificity.smartbus.bean.SmartBusUpdateBean;
import com.cmcc.wificity.smartbus.utils.PreferenceUtils;
import com.cmcc.wificity.smartbus.utils.RegexUtils;
import com.cmcc.wificity.smartbus.utils.Tools;
import com.cmcc.wificity.views.NewToast;
import com.cmcc.wificity.views.PopWindowShow;
import com.cmcc.wificity.views.PopWindowShow.PopListeners;
import com.obvalin.wifitraffic.transfer.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class SmartBusMainActivity extends Activity {

    private ImageButton btn_back, right_btn, btn_setting;
    private EditText et_station_search;
    private RelativeLayout rl_nearby_station;
    private Button btn_line_search, btn_station_search, btn_keyword_clear;
    /**
     * Version string read from preferences in onCreate and compared with getVersionName to detect
     * that the installed version changed since the last run.
     */
    private String currVersion;

    /**
     * Last keyword taken from the search box by either search button; mListener reads this field
     * when the result arrives, so a second click before the first answer changes what the next
     * screen receives.
     */
    private String line;// 线路
    /**
     * Owned by the application object rather than created here; this screen only registers its
     * listener, sets options and starts or stops it.
     */
    private LocationClient mLocClient;
    private BDLocationListener myLocationListener;

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always passes the 3000 ms test in exit().
     */
    private long backTime;
    /**
     * 0 means the list shows history, any other value favourites; the tabs set 0 or 1, and both
     * getHisColData and the delete dialog branch on it.
     */
    private int type = 0;// 默认为历史记录
    private LinearLayout ll_smart_bus_my_collect, ll_smart_bus_history;
    /**
     * Replaced, not refilled, by each getHisColData; the item listeners read this field at click
     * time, so a position always indexes the list currently shown.
     */
    private List<SmartBusDBean> listHisCol;
    private ListView listView_history_collect;
    private HistoryCollectAdatper hisColAdapter;

    /**
     * Public and static, so it outlives this screen; backMain drains and finishes whatever it
     * holds, and nothing in this class adds to it.
     */
    public static List<Activity> activityList = new ArrayList<Activity>();

    boolean is_frist = true;

    // 请求提示
    private ProgressDialog mProgressDialog;

    /**
     * The trimmed keyword is percent-encoded and appended, then "&key=" and Tools.getEcryptKey();
     * for input "108" the request ends in "keywords=108&key=" followed by that value.
     */
    public String lineSearchUrls = Tools.SMART_BUS_URL + "m=search&keywords=";
    /**
     * Written by whichever update listener receives a needUpdate of "1" and read only when the
     * upgrade button is tapped, so it holds the most recent answer.
     */
    private String updateUrl;// 最新版本的url

    /**
     * The version name is appended unencoded, so version 2.1 produces a query ending in
     * "&curVersion=2.1".
     */
    private String checkUpdateUrl = Tools.SMART_BUS_IP
            + "?c=admin_update&model=1&curVersion=";// 检查更新的url
    private String versionName;
    //  公告
    private String noticeUrl = Tools.SMART_BUS_IP + "?c=admin_notice";
    /**
     * Local copy of the "firststart" preference, read in noticeListener to decide whether the
     * notice screen opens.
     */
    private boolean firststart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens, even though the search box is on it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.smart_bus_main);

        rl_nearby_station = (RelativeLayout) findViewById(R.id.rl_nearby_station);
        et_station_search = (EditText) findViewById(R.id.et_station_search);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        right_btn = (ImageButton) findViewById(R.id.right_btn);
        btn_setting = (ImageButton) findViewById(R.id.btn_setting);
        ll_smart_bus_my_collect = (LinearLayout) findViewById(R.id.ll_smart_bus_my_collect);
        ll_smart_bus_history = (LinearLayout) findViewById(R.id.ll_smart_bus_history);
        listView_history_collect = (ListView) findViewById(R.id.listView_history_collect);
        btn_station_search = (Button) findViewById(R.id.smart_bus_btn_station_search);
        btn_line_search = (Button) findViewById(R.id.smart_bus_btn_line_search);
        btn_keyword_clear = (Button) findViewById(R.id.btn_keyword_clear);


        // Starts empty so the list listeners never meet a null list before the first load in
        // onResume.
        listHisCol = new ArrayList<SmartBusDBean>();

        WicityApplication.getInstance().init();
        // The client is not started here; onResume registers myLocationListener and either starts
        // the client or asks for a new fix.
        mLocClient = ((WicityApplication) getApplication()).mLocationClient;
        // Both callbacks do the same work: write the fix into the static Tools fields, then stop
        // the client once both values are non-zero, so a fix with a zero coordinate leaves the
        // 3000 ms scan running.
        myLocationListener = new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location != null) {
                    String strLog = String.format("location您当前的位置:\r\n经度:%f\r\n纬度:%f", location.getLongitude(), location.getLatitude());
					System.out.println("-----:" + strLog);
                    Tools.currLongitude = location.getLongitude();
                    Tools.currLatitude = location.getLatitude();
                    if (is_frist) {
                        is_frist = false;
                    }
                    if (Tools.currLongitude != 0.0 && Tools.currLatitude != 0.0) {
                        // 当得到该值后停止定位服务
                        mLocClient.stop();
                    }
                }
            }

            @Override
            public void onReceivePoi(BDLocation poiLocation) {
                if (poiLocation != null) {
                    String strLog = String.format("poilocation您当前的位置:\r\n经度:%f\r\n纬度:%f", poiLocation.getLongitude(), poiLocation.getLatitude());
                    System.out.println("-----:" + strLog);
                    Tools.currLongitude = poiLocation.getLongitude();
                    Tools.currLatitude = poiLocation.getLatitude();
                    if (is_frist) {
                        is_frist = false;
                    }
                    if (Tools.currLongitude != 0.0 && Tools.currLatitude != 0.0) {
                        // 当得到该值后停止定位服务
                        mLocClient.stop();
                    }
                }
            }

        };

        // Opens the nearby-station screen with the extra "nearBy"; the station search below opens
        // the same screen with a "line" extra instead.
        rl_nearby_station.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(),
                        SmartBusNearByStationActivity.class);
                intent.putExtra("nearBy", "nearBy");
                startActivity(intent);
            }
        });

        // Shares exit() with the hardware back key, so either way two presses within 3 seconds are
        // needed to close.
        btn_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        right_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SmartBusMainActivity.this,
                        MainActivity.class);
                startActivity(intent);
            }
        });
        btn_setting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingPop();
            }
        });
        btn_station_search.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every space is removed before the empty check, so input made only of spaces
                // counts as empty, and "K 12" is searched as "K12".
                line = et_station_search.getText().toString().replaceAll(" ", "");
                if (TextUtils.isEmpty(line)) {
                    NewToast.makeToast(
                            getApplicationContext(),
                            "您未输入线路或站点名称！", NewToast.SHOWTIME).show();
                } else {

                    // Input accepted by RegexUtils against a pattern anchored on one ASCII letter
                    // or digit goes to the web line search; anything else is handed to the
                    // nearby-station screen as the "line" extra with no request.
                    if (RegexUtils.regex(line, "^[0-9a-zA-Z]")) {
                        SmartBusLineSearchNewManager manager = new SmartBusLineSearchNewManager(
                                SmartBusMainActivity.this, lineSearchUrls + Uri.encode(line.trim()) + "&key=" + Tools.getEcryptKey());
                        manager.setManagerListener(mListener);
                        manager.startManager();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), SmartBusNearByStationActivity.class);
                        intent.putExtra("line", line);
                        startActivity(intent);
                    }
                }
            }
        });
        btn_line_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the station button, inner spaces are kept and only the ends are trimmed
                // when the URL is built, so " 1 08 " is sent as "1%2008".
                line = et_station_search.getText().toString();
                if (TextUtils.isEmpty(line)) {
                    NewToast.makeToast(
                            getApplicationContext(),
                            "线路或站点不能为空！", NewToast.SHOWTIME).show();
                } else {

                    SmartBusLineSearchNewManager manager = new SmartBusLineSearchNewManager(
                            SmartBusMainActivity.this, lineSearchUrls + Uri.encode(line.trim()) + "&key=" + Tools.getEcryptKey());
                    manager.setManagerListener(mListener);
                    manager.startManager();
                }
            }
        });
        // 查询历史纪录
        ll_smart_bus_history.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both tabs are reset to the normal colour first, type is set before getHisColData
                // because that method reads it, and only then is the chosen tab highlighted.
                setHistoryAndCollect();
                type = 0;
                getHisColData();
                ll_smart_bus_history.setBackgroundResource(R.color.bus_home_tab_bg_selected);

            }
        });
        // 我的收藏
        ll_smart_bus_my_collect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setHistoryAndCollect();
                // Same order as the history tab, with type 1 so the list and the delete dialog act
                // on favourites.
                type = 1;
                getHisColData();
                ll_smart_bus_my_collect.setBackgroundResource(R.color.bus_home_tab_bg_selected);

            }
        });
        // 清除按钮
        btn_keyword_clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing only empties the box; the list and the line field are left as they are.
                if (et_station_search != null)
                    et_station_search.setText("");
            }
        });

        // Runs once per creation, before onResume first loads the history list.
        SmartBusDatabase.getInstance(getApplicationContext()).delHistory();

        //更新的判断
        showCheckUpdate2();
        // An empty stored value means no version was recorded yet, so the current one is written.
        currVersion = PreferenceUtils.getInstance().getSettingStr("currVersion", "");
        if ("".equals(currVersion)) {//如果本地未记录当前版本，那么就记录
            PreferenceUtils.getInstance().SetSettingString("currVersion", getVersionName());
        }
        // currVersion still holds the value read before the write above, so a first run with ""
        // stored and version 2.1 installed also lands here: firststart becomes true and the notice
        // opens once, the same as after an upgrade.
        if (currVersion != null && !currVersion.equals(getVersionName())) {//如果记录的版本和当前的版本不相同
            PreferenceUtils.getInstance().SetSettingBoolean("firststart", true);//第一次启动以后的处理
            PreferenceUtils.getInstance().SetSettingString("currVersion", getVersionName());
        }
        // 公告
        SmartBusNoticeManager manager = new SmartBusNoticeManager(
                SmartBusMainActivity.this, noticeUrl);
        // The answer is handled in noticeListener, which compares the content with the last one
        // stored and may open the notice screen.
        manager.setManagerListener(noticeListener);
        manager.startManager();
    }

    /**
     * Rebuilt on every resume before the client is started or asked for a fix; it asks for GPS
     * first, coordinates of type "bd09ll", no cached fixes and at most 10 POIs.
     */
    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setServiceName("com.baidu.location.service_v2.9");
        option.setPoiExtraInfo(false);
        // Interval in milliseconds between fixes while the client runs; the listener stops the
        // client once it has a non-zero fix.
        option.setScanSpan(3000);
        option.setPriority(LocationClientOption.GpsFirst); // 设置GPS优先
        option.setPoiNumber(10); // 最多返回POI个数
        option.disableCache(true); // 禁止启用缓存定位
        mLocClient.setLocOption(option);
    }

    /**
     * The keyboard is hidden first so the popup drops below the settings button without the input
     * window in the way; each of the five items opens a screen except check update, which runs
     * showCheckUpdate.
     */
    private void showSettingPop() {
        hideSoftinput();
        PopWindowShow pop = new PopWindowShow();
        pop.initSortPop(SmartBusMainActivity.this,
                R.layout.smart_bus_setting_pop, R.id.tv_pop_user_advice, R.id.tv_pop_check_update, R.id.tv_pop_about_us, R.id.tv_pop_more_setting, R.id.tv_pop_qr);
        pop.showPopDown(btn_setting);
        pop.setListeners(new PopListeners() {
            @Override
            public void onClickItem(Integer id, View item) {
                if (id.intValue() == R.id.tv_pop_user_advice) {
                    Intent intent = new Intent(SmartBusMainActivity.this, SmartBusUserAdviceActivity.class);
                    startActivity(intent);
                } else if (id.intValue() == R.id.tv_pop_check_update) {
                    showCheckUpdate();
                } else if (id.intValue() == R.id.tv_pop_about_us) {
                    Intent intent = new Intent(SmartBusMainActivity.this, SmartBusAboutUsActivity.class);
                    startActivity(intent);
                } else if (id.intValue() == R.id.tv_pop_more_setting) {
                    Intent intent = new Intent(SmartBusMainActivity.this, SmartBusMoreSettingActivity.class);
                    startActivity(intent);
                } else if (id.intValue() == R.id.tv_pop_qr) {
                    Intent intent = new Intent(SmartBusMainActivity.this, SmartBusQRActivity.class);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * check update
     */
    private void showCheckUpdate() {
        // Unlike showCheckUpdate2, a missing version is reported by toast, and updateListener
        // shows a progress dialog and tells the user when no update is found.
        String version = getVersionName();
        if (version == null) {
            showToast("获取版本号失败");
        } else {
            String url = checkUpdateUrl + version;
            SmartBusUpdateManager updateManager = new SmartBusUpdateManager(
                    SmartBusMainActivity.this, url);
            updateManager.setManagerListener(updateListener);
            updateManager.startManager();
        }
    }

    /**
     * check update 2
     */
    private void showCheckUpdate2() {
        // Startup variant: nothing happens when the version can't be read, and updateListener2
        // stays silent unless an update with a non-empty URL is offered.
        String version = getVersionName();
        if (version != null) {
            String url = checkUpdateUrl + version;
            SmartBusUpdateManager updateManager = new SmartBusUpdateManager(
                    SmartBusMainActivity.this, url);
            updateManager.setManagerListener(updateListener2);
            updateManager.startManager();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the notice screen started in noticeListener; a result of 1 clears
        // firststart, so the notice is not shown again until its content or the installed version
        // changes.
        if (requestCode == 1 && resultCode == 1) {
            PreferenceUtils.getInstance().SetSettingBoolean("firststart", false);
        }
    }

    /**
     * Reads versionName from this package's info with no flags and also stores it in the field
     * versionName; any exception is swallowed and null returned, which the callers check.
     */
    private String getVersionName() {
        try {
            PackageManager packageManager = this.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            versionName = packInfo.versionName;
            return versionName;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Only acts when a view has focus, because the window token comes from that focused view.
     */
    private void hideSoftinput() {
        if (this.getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Resets both tab backgrounds so that only the tab chosen afterwards shows as selected.
     */
    private void setHistoryAndCollect() {
        ll_smart_bus_my_collect.setBackgroundResource(R.color.bus_home_tab_bg_normal);
        ll_smart_bus_history.setBackgroundResource(R.color.bus_home_tab_bg_normal);
    }

    /**
     * 获得初始数据
     */
    private void getHisColData() {
        // Loads history when type is 0 and favourites otherwise, then builds a new adapter and
        // sets fresh listeners; onResume, the tab clicks and a deletion all call it.
        listHisCol.clear();
        if (type == 0) {//历史纪录
            listHisCol = SmartBusDatabase.getInstance(
                    getApplicationContext()).queryAllHistory();

        } else {
            listHisCol = SmartBusDatabase.getInstance(
                    getApplicationContext()).queryAllCollect();
        }
        // A null result from the database becomes an empty list, so the adapter and the item
        // listeners never get null.
        if (listHisCol == null)
            listHisCol = new ArrayList<SmartBusDBean>();
        // A new adapter is made on each load instead of updating the old one, since listHisCol now
        // points at a new list.
        hisColAdapter = new HistoryCollectAdatper(SmartBusMainActivity.this,
                listHisCol);
        listView_history_collect.setAdapter(hisColAdapter);
        listView_history_collect
                .setOnItemLongClickListener(new OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, int position, long id) {
                        // Returning true consumes the long press, so the tap listener below does
                        // not also open a detail screen.
                        SmartBusDBean bean = listHisCol.get(position);
                        showHisAndCollectDialog(bean.get_id());
                        return true;
                    }
                });

        // 单击进入相应的Activity
        listView_history_collect.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                SmartBusDBean bean = listHisCol.get(position);
                // The flag picks the detail screen: "1" opens station times, "2" opens
                // line-station times, "3" opens the station list of a line and "4" opens the
                // arrival times at a line's stop. Any other value does nothing on tap.
                String flag = bean.getFlag();
                Intent intent = new Intent();
                if ("1".equals(flag)) {
                    intent.setClass(getApplicationContext(),
                            SmartBusLineTimeActivity.class);
                    intent.putExtra("stationName", bean.getStation_name());
                    intent.putExtra("FBackSign", bean.getFback());
                    intent.putExtra("stationLng",
                            bean.getStation_longitude());
                    intent.putExtra("stationLat",
                            bean.getStation_latitude());
                    intent.putExtra("endStations", bean.getEnd_station());
                    startActivity(intent);
                } else if ("2".equals(flag)) {
                    intent.setClass(getApplicationContext(),
                            SmartBusLineStationTimeNewActivity.class);
                    intent.putExtra("lineName", bean.getLine_name());
                    intent.putExtra("lineNumber", bean.getLine_name());
                    intent.putExtra("lineID", bean.getLine_id());
                    intent.putExtra("LNodeId", bean.getNode_id());
                    intent.putExtra("stationName", bean.getStation_name());
                    intent.putExtra("FBackSign", bean.getFback());
                    intent.putExtra("startStation", bean.getStart_station());
                    intent.putExtra("endStation", bean.getEnd_station());
                    startActivity(intent);
                } else if ("3".equals(flag)) {
                    intent.setClass(getApplicationContext(),
                            SmartBusStationNewActivity.class);
                    intent.putExtra("line", bean.getLine_name());
                    intent.putExtra("lineName", bean.getLine_station_desc());
                    intent.putExtra("lineID", bean.getLine_id());
                    intent.putExtra("start_station", bean.getStart_station());
                    intent.putExtra("end_station", bean.getEnd_station());
                    intent.putExtra("FBackSign", bean.getFback());
                    startActivity(intent);
                } else if ("4".equals(flag)) {
                    intent.setClass(getApplicationContext(),
                            SmartBusArraivlTimeActivity.class);
                    // Here the "line" extra carries the line id, while flag "3" puts the line name
                    // under the same key.
                    intent.putExtra("line", bean.getLine_id());
                    intent.putExtra("nodeId", bean.getNode_id());
                    intent.putExtra("stationName", bean.getStation_name());
                    intent.putExtra("siteNum", bean.getList_num());
                    intent.putExtra("FBackSign", bean.getFback());
                    intent.putExtra("start_station", bean.getStart_station());
                    intent.putExtra("end_station", bean.getEnd_station());
                    intent.putExtra("stationLng", bean.getStation_longitude());
                    intent.putExtra("stationLat", bean.getStation_latitude());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 设置搜索按钮的响应
     */
    private OnWebLoadListener<List<SmartBusBean>> mListener = new OnWebLoadListener<List<SmartBusBean>>() {

        @Override
        public void OnStart() {
            // Every search click passes through here, and showDialog first closes any dialog still
            // open, so at most one progress dialog is tracked.
            showDialog();
        }

        @Override
        public void OnPaserComplete(List<SmartBusBean> t) {
            dismissDialog();
            // Only the keyword goes to the next screen, not the parsed list; a null or empty list
            // shows the no-data toast instead.
            if (t != null && t.size() != 0) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(),
                        SmartBusLineSearchNewActivity.class);
                // The field line holds whatever the last search click stored; the next screen
                // receives it trimmed, as this request sent it.
                intent.putExtra("line", line.trim());
                startActivity(intent);
            } else {
                showToast("暂无此线路数据");
            }
        }

        @Override
        public void OnError(String result) {
            // A failed request gives the same toast as an empty answer.
            dismissDialog();
            showToast("暂无此线路数据");
        }

        @Override
        public void OnCancel() {

        }

    };

    /**
     * 获取网络最新公告
     */
    private OnWebLoadListener<SmartBusNoticeBean> noticeListener = new OnWebLoadListener<SmartBusNoticeBean>() {

        @Override
        public void OnStart() {
        }

        @Override
        public void OnPaserComplete(final SmartBusNoticeBean t) {
            // A null notice is ignored and firststart is left unchanged.
            if (t != null) {
                String oldnotice = PreferenceUtils.getInstance().getSettingStr("oldnotice", "");
                // A new or changed content is stored and raises firststart, so each new notice is
                // shown once whatever happened before.
                if (!oldnotice.equals(t.getContent())) {// 如果公告内容发生变化
                    PreferenceUtils.getInstance().SetSettingString("oldnotice", t.getContent());
                    PreferenceUtils.getInstance().SetSettingBoolean("firststart", true);
                }
                // The default of true means a device with no stored flag also sees the notice.
                firststart = PreferenceUtils.getInstance().getSettingBool("firststart", true);//取出第一次启动的标志
                if (firststart) {
                    Intent intent = new Intent(SmartBusMainActivity.this, SmartBusNoticeActivity.class);
                    intent.putExtra("title", t.getTitle());
                    intent.putExtra("content", t.getContent());
                    // Started for a result so onActivityResult can clear firststart when the
                    // notice screen returns result 1.
                    startActivityForResult(intent, 1);
                }
            }
        }

        @Override
        public void OnError(String result) {
        }

        @Override
        public void OnCancel() {
        }
    };

    /**
     * 设置检查更新的响应
     */
    private OnWebLoadListener<SmartBusUpdateBean> updateListener2 = new OnWebLoadListener<SmartBusUpdateBean>() {
        @Override
        public void OnStart() {
        }

        @Override
        public void OnCancel() {
        }

        @Override
        public void OnError(String result) {
        }

        @Override
        public void OnPaserComplete(final SmartBusUpdateBean t) {
            // Startup check: no progress dialog and no toasts; a dialog appears only when
            // needUpdate is "1" and the update URL is non-empty.
            if (t != null) {
                if ("1".equals(t.getNeedUpdate())) {//如果要更新的话
                    updateUrl = t.getUpdateURL();
                    if (updateUrl == null || "".equals(updateUrl)) {
                        return;
                    }
                    AlertDialog.Builder alert = new AlertDialog.Builder(SmartBusMainActivity.this);
                    // The positive button, labelled ignore, only dismisses; the negative one,
                    // labelled upgrade now, opens the URL.
                    alert.setTitle("温馨提示").setMessage("发现最新版本" + t.getVersion())
                            .setPositiveButton("忽略",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton("立即升级", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            // Reads the field at tap time, so it opens the URL from the latest
                            // update answer of either listener.
                            Uri content_url = Uri.parse(updateUrl);
                            intent.setData(content_url);
                            startActivity(intent);
                        }
                    });
                    alert.create().show();
                }
            }
        }
    };

    /**
     * 获取网络最新版本
     */
    private OnWebLoadListener<SmartBusUpdateBean> updateListener = new OnWebLoadListener<SmartBusUpdateBean>() {

        @Override
        public void OnStart() {
            showDialog();
        }

        @Override
        public void OnPaserComplete(final SmartBusUpdateBean t) {
            // The progress dialog from OnStart is closed before any outcome is shown.
            dismissDialog();
            // A null answer is reported as already up to date.
            if (t == null) {
                showToast("您已是最新版本");
            } else {
                // Only the value "1" means an update; anything else, including null, shows the
                // up-to-date toast.
                if ("1".equals(t.getNeedUpdate())) {
                    updateUrl = t.getUpdateURL();
                    if (updateUrl == null || "".equals(updateUrl)) {
                        return;
                    }
                    AlertDialog.Builder alert = new AlertDialog.Builder(SmartBusMainActivity.this);
                    alert.setTitle("温馨提示").setMessage("发现最新版本" + t.getVersion())
                            .setPositiveButton("忽略",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton("立即升级", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(updateUrl);
                            intent.setData(content_url);
                            startActivity(intent);
                        }
                    });
                    alert.create().show();
                } else {
                    showToast("您已是最新版本");
                }
            }
        }

        @Override
        public void OnError(String result) {
            // A failed request also closes the dialog and shows the up-to-date toast.
            dismissDialog();
            showToast("您已是最新版本");
        }

        @Override
        public void OnCancel() {
            // A cancelled request closes the dialog with no message.
            dismissDialog();
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so the screen closes only through exit()'s double-press
        // rule.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出
     */
    private void exit() {
        // With backTime 0 the first press always shows the toast; a second press 2000 ms later
        // calls finish(), while one 3500 ms later shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - backTime) > 3000) {
            showToast("再按一次退出程序");
            backTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * ListView根据内容自适应高度
     *
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        HistoryCollectAdatper listAdapter = (HistoryCollectAdatper) listView
                .getAdapter();
        // The cast requires the list's adapter to be a HistoryCollectAdatper; with no adapter the
        // height is left as is.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Each row is built fresh with no view to reuse and measured with unspecified width
            // and height, so its natural height is used.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View
            // 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Row heights plus one divider between each pair of rows; three rows of 40 px with a 2 px
        // divider give 120 + 2 × 2 = 124 px.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * 历史纪录或者收藏的对话框
     */
    private void showHisAndCollectDialog(final String id) {
        // type is read when the dialog opens to pick the message, and again when confirm is tapped
        // to pick which table to delete from.
        String content;
        if (type == 0) {
            content = getResources().getString(R.string.bus_history_content);
        } else {
            content = getResources().getString(R.string.bus_collect_content);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.bus_nice_tips).setCancelable(true)
                .setMessage(content)
                .setPositiveButton(R.string.bus_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null id cannot be deleted, so a failure toast is shown and the list is
                        // not reloaded.
                        if (id != null) {
                            if (type == 0) {
                                SmartBusDatabase.getInstance(getApplicationContext()).delHistoryForId(id);

                            } else {
                                SmartBusDatabase.getInstance(getApplicationContext()).delCollectForId(id);

                            }
                            // Reloads the list from the database so the deleted row disappears and
                            // positions match the new list.
                            getHisColData();
                        } else {
                            NewToast.makeToast(getApplicationContext(),
                                    R.string.bus_del_fail_tips,
                                    NewToast.SHOWTIME).show();
                        }
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(R.string.bus_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 关闭所有打开的activity
     */
    public static void backMain() {

        // Index 0 is removed on each pass until the list is empty, before it is finished, since a
        // screen's finish() also removes it. Activities that are null or already finishing are
        // only removed, not finished again.
        while (activityList.size() > 0) {
            Activity activity = activityList.remove(0);
            if (activity != null
                    && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    private void showDialog() {
        // Exceptions are caught and ignored, so a failure to show the dialog never stops the
        // request.
        try {
            dismissDialog();
            // The dialog can be cancelled with back, and the request keeps running; the listener's
            // dismissDialog then finds it not showing and does nothing.
            mProgressDialog = ProgressDialog.show(this, null, "正在请求...");
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
        } catch (Exception e) {
        }

    }

    /**
     * 关闭进度框
     */
    private void dismissDialog() {
        // Safe to call when no dialog exists or it is already closed, which the listeners rely on
        // since they call it on every outcome.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 显示吐司
     *
     * @param messager
     */
    private void showToast(String messager) {
        // Uses the application context, so the toast can still appear while the dialog is up.
        NewToast.makeToast(getApplicationContext(), messager,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        // Reloads the list on each return to this screen, so rows added or deleted elsewhere show
        // up.
        getHisColData();
        if (mLocClient != null) {
            if (myLocationListener != null) {
                // Registered on each resume and unregistered on each pause, so the listener is
                // attached only while the screen is in front.
                mLocClient.registerLocationListener(myLocationListener);
            }
            // An already running client gets fresh options and a new fix request; a stopped one
            // gets the options and is started.
            if (mLocClient.isStarted()) {
                setLocationOption();
                mLocClient.requestLocation();
            } else {
                setLocationOption();
                mLocClient.start();
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mLocClient != null) {
            // Stopped before the listener is removed, so no fix arrives while the screen is
            // paused.
            if (mLocClient.isStarted()) {
                mLocClient.stop();
            }
            if (myLocationListener != null) {
                mLocClient.unRegisterLocationListener(myLocationListener);
            }
        }
        super.onPause();
    }

    @Override
    public void finish() {
        // Removes the listener again on finish, covering a finish that happens without a pause
        // first.
        if (mLocClient != null && myLocationListener != null) {
            mLocClient.unRegisterLocationListener(myLocationListener);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base class teardown, through the application object rather than this
        // activity.
        WicityApplication.getInstance().destroyMap();
    }

}
