/*
 * Startup screen that, when created, sends a request to a second endpoint if no VPN is reported,
 * then fetches a JSON configuration and either shows an update dialog or moves on to main after a
 * delay. The configuration values and the app grid entries are stored in public static fields, so
 * any class can read them without a reference to this activity. Network callbacks arrive on OkHttp
 * worker threads, and UI work is posted back to the main looper. Each step reassigns the handler
 * and client fields, so only the most recently created instances stay referenced.
 */
package com.jaldator.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.jaldator.app.tool.BrowserSelector;
import com.jaldator.app.tool.CustomDialog;
import com.jaldator.app.tool.VpnDetectionUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class activitystart extends AppCompatActivity {
    private Handler handler;
    /**
     * The installed version, compared with update.ver. A config value of 102 shows the dialog,
     * while 101 or a missing ver (optInt gives 0) goes straight to main.
     */
    private int appver = 101;
    /**
     * A new list is created at the start of each config response, so a parse failure partway
     * through leaves it empty or partly filled.
     */
    public static List<gridad> gridadList;
    public static String tj_text;
    public static String tj_url;
    public static String ps;
    public static String da;
    public static String rwurl;
    public static String rwkg;
    public static String appskg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitystart);
        // Both requests are posted to the main looper in this order, so the qd.php call is
        // enqueued before the config call.
        addqdd();
        start();
    }
    private OkHttpClient client;
    private void start(){
        handler = new Handler(Looper.getMainLooper());
        // This runnable is posted once, so the request is built on the main thread on the looper's
        // next turn rather than inside onCreate.
        Runnable periodicTask = new Runnable() {
            @Override
            public void run() {
                client = new OkHttpClient();
                Request request = new Request.Builder()
                        .get()
                        .url("https://app.example/jsnovel/rw/rw.json")
                        .build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        // A network failure still leads to main after the usual delay.
                        startmain();
                    }
                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        try {
                            gridadList = new ArrayList<>();
                            // string() reads the whole body. An IOException here, or a
                            // JSONException from any malformed part, falls to the catch, which
                            // calls startmain.
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            // update, set and apps are read as strings and parsed again. If any of
                            // them is absent or not an object, the JSONObject constructor throws
                            // and the catch sends the user to main.
                            JSONObject update = new JSONObject(jsonObject.optString("update"));
                            JSONObject set = new JSONObject(jsonObject.optString("set"));
                            tj_text = jsonObject.optString("tj_text");
                            tj_url = jsonObject.optString("tj_url");
                            ps = jsonObject.optString("ps");
                            da = jsonObject.optString("da");
                            rwurl = jsonObject.optString("rwurl");
                            // Unlike the neighbouring fields, rwkg is read from the nested set
                            // object, not from the top level.
                            rwkg = set.optString("任务开关");
                            appskg = jsonObject.optString("appkg");
                            JSONArray appsarray = new JSONObject(jsonObject.optString("apps")).optJSONArray("list");
                            // Grid entries are added when the list holds one or more items.
                            if(appsarray != null && appsarray.length()>0){
                                for(int i=0;i<appsarray.length();i++){
                                    // Each element is parsed again from its string form, so a
                                    // non-object element throws and the rest of the config is
                                    // abandoned.
                                    JSONObject item = new JSONObject(appsarray.optString(i));
                                    gridadList.add(new gridad(item.optString("app_pic"),item.optString("app_title"),item.optString("app_link")));
                                }
                            }
                            int updatever = update.optInt("ver");
                            String updatetext = update.optString("text");
                            String url = update.optString("url");
                            // Only a strictly newer version shows the dialog. This path does not
                            // call startmain.
                            if(updatever>appver){
                                // The dialog is built on the UI thread because this callback runs
                                // on an OkHttp worker thread.
                                runOnUiThread(() -> {
                                    new CustomDialog.Builder(activitystart.this)
                                            .setTitle("有更新了！=>"+updatever) // 设置标题
                                            .setMessage(updatetext) // 设置更新内容
                                            .setButtonCount(2) // 设置按钮数量
                                            .setButton1("更新", R.color.button_secondary, v -> {BrowserSelector.showBrowserChooser(activitystart.this,url);}) // 设置按钮1文本和颜色
                                            .setButton2("更新", R.color.button_secondary, v -> {BrowserSelector.showBrowserChooser(activitystart.this,url);}) // 设置按钮2文本和颜色
                                            .build()
                                            .show(); // 显示对话框
                                });
                            }else{
                                startmain();
                            }
                        } catch (JSONException | IOException ignored) {
                            // 配置解析或读取失败时照常进入主界面
                            startmain();
                        }
                    }
                });
            }
        };
        handler.post(periodicTask);
    }
    /**
     * Creates its own main-looper Handler so it can be called from OkHttp callback threads. After
     * 1500 ms it opens main and calls finish, which removes this screen from the back stack.
     */
    private void startmain(){
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    Intent intent = new Intent(activitystart.this, main.class);
                    startActivity(intent);
                    finish();
                });
            }
        },1500);
    }
    /**
     * Fire-and-forget GET to qd.php, skipped when VpnDetectionUtil.isVpnConnected returns true.
     * Failures are ignored.
     */
    private void addqdd(){
        if(!VpnDetectionUtil.isVpnConnected(getApplicationContext())){
            handler = new Handler(Looper.getMainLooper());
            Runnable periodicTask = new Runnable() {
                @Override
                public void run() {
                    client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .get()
                            .url("https://app.example/jsnovel/qd.php")
                            .build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        }
                        @Override
                        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                            // The body is never read, so closing the response releases its
                            // connection.
                            response.close();
                        }
                    });
                }
            };
            handler.post(periodicTask);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清理其他资源
        if (client != null) {
            client = null;
        }
        // 清除Handler引用
        if (handler != null) {
            handler = null;
        }
        // System.gc is only a request to the VM, which may ignore it.
        System.gc();
    }
}
