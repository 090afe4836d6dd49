/*
 * Opens web links in a browser app through ACTION_VIEW intents, in one of three ways: with the
 * default handler, through the system's app chooser, or with one named package. It can also list
 * the apps that handle https links. Each launching method first asks the PackageManager, through
 * isIntentSafe, whether any activity resolves the intent, and only then starts it.
 * FLAG_ACTIVITY_NEW_TASK lets callers pass a context that is not an activity.
 */
package com.jaldator.app.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.jaldator.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 浏览器选择器工具类
 * 支持所有类型的浏览器，提供默认浏览器和浏览器选择器功能
 */
public class BrowserSelector {
    private static final String TAG = "BrowserSelector";
    
    // 常见浏览器包名
    public static final String PACKAGE_CHROME = "com.android.chrome";
    /**
     * These package names are the keys of BROWSER_NAMES; apps outside this set keep the label the
     * system reports.
     */
    public static final String PACKAGE_FIREFOX = "org.mozilla.firefox";
    public static final String PACKAGE_SAMSUNG_BROWSER = "com.sec.android.app.sbrowser";
    public static final String PACKAGE_OPERA = "com.opera.browser";
    public static final String PACKAGE_QQ_BROWSER = "com.tencent.mtt";
    public static final String PACKAGE_UC_BROWSER = "com.UCMobile";
    
    // 浏览器名称映射
    private static final Map<String, String> BROWSER_NAMES = new HashMap<>();
    
    static {
        // Fills the display-name table once when the class loads; getInstalledBrowsers looks names
        // up here by package.
        BROWSER_NAMES.put(PACKAGE_CHROME, "Chrome");
        BROWSER_NAMES.put(PACKAGE_FIREFOX, "Firefox");
        BROWSER_NAMES.put(PACKAGE_SAMSUNG_BROWSER, "Samsung Browser");
        BROWSER_NAMES.put(PACKAGE_OPERA, "Opera");
        BROWSER_NAMES.put(PACKAGE_QQ_BROWSER, "QQ浏览器");
        BROWSER_NAMES.put(PACKAGE_UC_BROWSER, "UC浏览器");
    }
    
    /**
     * 使用默认浏览器打开 URL
     * @param context 上下文
     * @param url 要打开的 URL
     * @return 是否成功打开
     */
    public static boolean openUrlWithDefaultBrowser(Context context, String url) {
        // A null context or a null or empty URL returns false without trying to open anything.
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
            if (isIntentSafe(context, intent)) {
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            // Any exception from parsing the link or starting the activity is logged, and the
            // method returns false.
            Log.e(TAG, "Failed to open URL with default browser: " + e.getMessage());
        }
        
        return false;
    }
    
    /**
     * 显示浏览器选择器，让用户选择使用哪个浏览器打开 URL
     * @param context 上下文
     * @param url 要打开的 URL
     */
    public static void showBrowserChooser(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        // Wraps the view intent so the system lists every matching app and asks the user each
        // time, even when a default is set.
        Intent chooserIntent = Intent.createChooser(intent, "选择浏览器");
        
        // The link itself is checked: the system's chooser always resolves, browser or not.
        if (isIntentSafe(context, intent)) {
            context.startActivity(chooserIntent);
        } else {
            // 如果没有浏览器可用，显示提示
            showNoBrowserDialog(context);
        }
    }
    
    /**
     * 获取设备上已安装的浏览器列表
     * @param context 上下文
     * @return 浏览器信息列表
     */
    public static List<BrowserInfo> getInstalledBrowsers(Context context) {
        List<BrowserInfo> browsers = new ArrayList<>();
        
        if (context == null) {
            return browsers;
        }
        
        // A bare https URL matches apps that handle web links. With flags 0 every matching
        // activity is returned, so an app with two such activities appears twice.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://"));
        PackageManager pm = context.getPackageManager();
        
        @SuppressLint("QueryPermissionsNeeded")
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(browserIntent, 0);
        
        for (ResolveInfo resolveInfo : resolveInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            String appName = resolveInfo.loadLabel(pm).toString();
            
            // 使用更友好的名称
            if (BROWSER_NAMES.containsKey(packageName)) {
                appName = BROWSER_NAMES.get(packageName);
            }
            
            browsers.add(new BrowserInfo(packageName, appName));
        }
        
        return browsers;
    }
    
    /**
     * 使用特定浏览器打开 URL
     * @param context 上下文
     * @param browserPackage 浏览器包名
     * @param url 要打开的 URL
     * @return 是否成功打开
     */
    public static boolean openUrlWithSpecificBrowser(Context context, String browserPackage, String url) {
        if (context == null || TextUtils.isEmpty(browserPackage) || TextUtils.isEmpty(url)) {
            return false;
        }
        
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // setPackage limits resolution to that one app. isIntentSafe therefore returns false
            // when the package isn't installed or can't handle the link, and nothing opens.
            intent.setPackage(browserPackage);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
            if (isIntentSafe(context, intent)) {
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to open URL with specific browser: " + e.getMessage());
        }
        
        return false;
    }
    
    /**
     * 检查是否有应用能处理该 Intent
     */
    private static boolean isIntentSafe(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // Only whether the list is empty matters; which app is actually used is left to
        // startActivity.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        return !activities.isEmpty();
    }
    
    /**
     * 显示没有浏览器可用的对话框
     */
    private static void showNoBrowserDialog(Context context) {
        // Builds one confirm button with a color resource and passes no listener.
        new CustomDialog.Builder(context)
                .setTitle("无法打开网页")
                .setMessage("您的设备上没有安装浏览器应用。")
                .setButton1("确定", R.color.button_primary, null)
                .build()
                .show();
    }
    
    /**
     * 浏览器信息类
     */
    public static class BrowserInfo {
        /**
         * Pairs a package name with the name to show. toString returns that name, so the object
         * can be shown directly in list widgets such as ArrayAdapter rows.
         */
        private String packageName;
        private String name;
        
        public BrowserInfo(String packageName, String name) {
            this.packageName = packageName;
            this.name = name;
        }
        
        public String getPackageName() {
            return packageName;
        }
        
        public String getName() {
            return name;
        }
        
        @Override
        public String toString() {
            return name;
        }
    }
}
