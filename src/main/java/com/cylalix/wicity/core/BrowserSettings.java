/*
 * Applies one fixed set of WebView options and exposes a few app-level helpers through one shared
 * instance. createInstance must run once before getInstance can return non-null.
 * updateWebViewSettings writes the options straight onto the WebSettings object, using reflection
 * for the hidden zoom field and for the plugin state. The lookups from that reflection are cached
 * in instance fields on first use. Version code and name are read together from the PackageManager
 * and cached in static fields. removeDefaultBrowser clears the package's preferred-activity
 * choices.
 */
package com.cylalix.wicity.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.WebSettings;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BrowserSettings {

    // Preference Keys
    public static final String PREF_DEFAULT_BROWSER = "default_browser";
    /**
     * Preference key strings shared with other code; this class itself reads none of them.
     */
    public static final String PREF_USER_AGENT = "user_agent";
    
    public static final String PREF_INPRIVATE = "inprivate";
    public static final String PREF_USER_CLEAR_CACHE = "user_clear_cache";
    public static final String PREF_USER_CLEAR_HISTORY = "user_clear_history";
    public static final String PREF_USER_FULLSCREN = "user_fullscreen";
    
    public static final String PREF_HOMEPAGE = "homepage";
    public static final String PREF_LOAD_IMAGES = "load_images";
    public static final String PREF_STATUS_BAR = "status_bar";
    
    public static final String PREF_VOLUME_BUTTON_ACTION = "volume_button_action";
    public static final String PREF_GESTURE_BUTTON = "gesture_button";
    public static final String PREF_SHOW_ZOOM_BUTTON = "show_zoom_button";
    
    public static final String PREF_CLEAR_CACHE = "clear_cache";
    public static final String PREF_CLEAR_HISTORY = "clear_history";
    public static final String PREF_CLEAR_FORM_DATA = "clear_form_data";
    public static final String PREF_CLEAR_PASSWORDS = "clear_passwords";
    
    public static final String PREF_REMENBER_PASSWORD = "remember_passwords";
    public static final String PREF_SAVE_FORMDATE = "save_formdata";

    public static final String PREF_CLEAR_COOKIES = "clear_cookies"; 

    public static final String PREF_TEXT_SIZE = "text_size";
    public static final String PREF_ADVANCED_RESET_DEFAULTS = "reset_default";
    
    /**
     * Each user-agent ID string pairs with the full user-agent text declared just after it.
     */
    public static final String IPHONE_USERAGENT_ID = "2";
    public static final String IPHONE_USERAGENT =
        "Mozilla/5.0 (iPhone; U; CPU iPhone OS 2_2 like Mac OS X; en-us) "
        + "AppleWebKit/525.18.1 (KHTML, like Gecko) Version/3.1.1 Mobile/5G77 " +
        		"Safari/525.20";
    
    
    public static final String DESKTOP_USERAGENT_ID = "1";
    public static final String DESKTOP_USERAGENT =
            "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_5_5; en-us) AppleWebKit/"
            + "525.18 (KHTML, like Gecko) Version/3.1.2 Safari/525.20.1";
    /**
     * This is the value handed to setUserAgentString; it starts as "android".
     */
    private String userAgentsString = "android";
    /**
     * Stays null until the first createInstance call.
     */
    private static BrowserSettings singleton;
    
    /**
     * The context argument is ignored.
     */
    private BrowserSettings(Context context){
    	
    }
    
    /**
     * Only the first call builds the instance; later calls return it and ignore their context.
     */
    public static BrowserSettings createInstance(Context context) {
        if (singleton == null) {
            singleton = new BrowserSettings(context);
        }
        return singleton;
    }
    
    /**
     * Returns null if createInstance has not run yet.
     */
    public static BrowserSettings getInstance() {
        return singleton;
    }
    
    /**
     * Reset the WebSettings to their default state.
     *
     * @param settings WebSettings for default values to be placed.
     */
    public void updateWebViewSettings(WebSettings settings) {
        // Zoom is set first: built-in zoom is enabled, then the hidden field is forced to false.
        setBuildInZoomControlsVisibility(settings, false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Uses the static sizes below: 16 default, 13 fixed, and 8 for both minimums.
        settings.setDefaultFontSize(defaultFontSize);
        settings.setDefaultFixedFontSize(defaultFixedFontSize);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setLightTouchEnabled(true);
        settings.setMinimumFontSize(minimumFontSize);
        settings.setMinimumLogicalFontSize(minimumLogicalFontSize);
        settings.setNavDump(false);
        settings.setUseWideViewPort(true);
        
        // set the UserAgent string
        settings.setUserAgentString(userAgentsString);
        settings.setAllowFileAccess(true);
        
        settings.setNeedInitialFocus(false); 
        
        settings.setSupportMultipleWindows(true);
        // Set the plugin state
        setPluginState(settings, "ON_DEMAND");
        
    }

    /**
     * Cached on the first successful lookup so later calls skip the reflection.
     */
    private Method setPluginStateMethod;
    private Object pluginState_ON_DEMAND;
    private Object pluginState_ON;
    private Object pluginState_OFF;

    /**
     * Sets the plugin state to ON_DEMAND via reflection; the state argument is only checked for null.
     */
    private void setPluginState(WebSettings s, String state) {

        // Nothing happens below Froyo or when state is null, and any non-null state leads to
        // ON_DEMAND.
        if (Device.isFroyoOrHigher() && null!=state) {

            // If a lookup fails, this field stays null and the lookup is retried on the next call.
            if (setPluginStateMethod == null) {

                try {
                    Class<WebSettings> webSettingsClass = WebSettings.class;
                    Class<?> pluginStateEnumClass = Class.forName("android.webkit.WebSettings$PluginState");

                    Field pluginStateOnField = pluginStateEnumClass.getField("ON_DEMAND");
                    pluginStateOnField.setAccessible(true);
                    // The enum constant is static, so get takes a null receiver.
                    pluginState_ON_DEMAND = pluginStateOnField.get(null);

                    setPluginStateMethod = webSettingsClass.getDeclaredMethod("setPluginState", pluginStateEnumClass);
                    setPluginStateMethod.setAccessible(true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                // If the constant lookup failed, the call is skipped. If only the method lookup
                // failed, invoke on null throws and the empty catch swallows it.
                if(null!=pluginState_ON_DEMAND)
                setPluginStateMethod.invoke(s, pluginState_ON_DEMAND);

            } catch (Exception ignored) {
                
            }
        }

    }
    
    /**
     * Cached after the first lookup; null means the field was never found.
     */
    private Field builtInZoomControlsField;

    /**
     * Enables built-in zoom but sets the hidden mBuiltInZoomControls field to the given visibility.
     */
    private void setBuildInZoomControlsVisibility(WebSettings webSetting, boolean visibility){

        if( builtInZoomControlsField ==null ) {

            try {
                Class<WebSettings> webSettingsClass = WebSettings.class;

                // getDeclaredField searches only fields declared directly on WebSettings. On
                // failure the field stays null and zoom is not enabled at all.
                builtInZoomControlsField = webSettingsClass.getDeclaredField("mBuiltInZoomControls");
                builtInZoomControlsField.setAccessible(true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if( builtInZoomControlsField !=null ) {

            try {
                // The public setter writes first and the reflective set overwrites it, so the
                // field ends as visibility (false when called from updateWebViewSettings).
                webSetting.setBuiltInZoomControls(true);
                builtInZoomControlsField.set(webSetting, visibility);

            } catch (Exception e) {
                e.printStackTrace();

            }
        }

    }
    
    
    /**
     * Static sizes shared by every instance and applied in updateWebViewSettings.
     */
    private static int minimumFontSize = 8;
    private static int minimumLogicalFontSize = 8;
    private static int defaultFontSize = 16;
    private static int defaultFixedFontSize = 13;

    
    /**
     * 0 and null mean "not loaded yet". Either getter fills both values at once.
     */
    private static int sCachedVersionCode = 0;
    private static String sCachedVersionName = null;

    public int getVersionCode(Context context) {
        // If the real version code is 0, or the package lookup fails, this lookup repeats on every
        // call and 0 is returned.
        if (0 == sCachedVersionCode) {
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
                sCachedVersionCode = pi.versionCode;
                sCachedVersionName = pi.versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }

        }
        return sCachedVersionCode;
    }
    public String getVersionName(Context context) {
        // If versionName is null in the PackageInfo, or the lookup fails, this repeats on every
        // call and null is returned.
        if (null == sCachedVersionName) {
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
                sCachedVersionCode = pi.versionCode;
                sCachedVersionName = pi.versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }

        }
        return sCachedVersionName;
    }
    
    public String getUserAgentId() {
        return userAgentId;
    }
    private String userAgentId;

    /**
     * Clears the preferred-activity defaults set for this package.
     */
    public static void removeDefaultBrowser(Context ctx) {
        // Removes every preferred-activity choice recorded for this package, such as being chosen
        // as the default handler.
        PackageManager pm = ctx.getPackageManager();
        pm.clearPackagePreferredActivities(ctx.getPackageName());
    }

}
