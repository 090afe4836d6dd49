/*
 * Runs a book search screen: a typed keyword is sent to a remote search endpoint, the JSON answer
 * becomes gridenovel rows in a three-column grid, and scrolling to the bottom appends the next
 * page for the same keyword. Both searchNovel and the scroll listener set up by addNovel build an
 * OkHttp request on the main thread and receive the answer on OkHttp's callback thread. Every view
 * or flag change is then moved back with runOnUiThread. The two paths share the flags sou and
 * addnovel, the page counter and the last keyword in searchtext. A fresh search resets page to 1
 * and installs a new adapter, and later pages are appended to that adapter's list.
 */
package com.jaldator.app.search;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jaldator.app.R;
import com.jaldator.app.gridenovel.gridenovel;
import com.jaldator.app.gridenovel.gridenoveladapder;
import com.jaldator.app.main;
import com.jaldator.app.tool.KeyboardUtils;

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

public class search extends AppCompatActivity{
    private EditText search_text;
    private TextView search_sou;
    private RecyclerView searchList;
    private ImageView search_loadimg;
    private LinearLayout search_loadlayout;
    private Handler handler;
    private OkHttpClient client;
    private Request request;
    private Call call;
    private String searchtext;
    /**
     * sou is true while a new search is in flight and blocks another from the button or the Enter
     * key; addnovel does the same for a load-more request. Each is cleared by its request's answer
     * or failure.
     */
    private boolean sou =false, addnovel =false;
    /**
     * Number of the last page asked for: 1 after a new search, raised before each load-more
     * request and lowered again if that request fails.
     */
    private int page = 1;
    /**
     * Holds the rows parsed from the latest answer only. A fresh search hands this list to a new
     * adapter, while load-more pages are copied into the adapter's own list.
     */
    private List<gridenovel> gridenovels;
    public static int thisBooks;
    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        search_text= findViewById(R.id.search_text);
        search_sou = findViewById(R.id.search_sou);
        searchList=findViewById(R.id.searchList);
        search_loadimg = findViewById(R.id.search_loadimg);
        search_loadlayout = findViewById(R.id.search_loadlayout);
        //返回键关闭搜索
        findViewById(R.id.searchback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //退出 搜索 activity
                finish();
            }
        });
        //禁止点击
        search_loadlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("System", "禁止点击！");
            }
        });
      // Plays the loading GIF inside the overlay; the overlay itself is shown only while a search
      // runs.
      Glide.with(this).asGif().load(R.mipmap.loading).apply(new RequestOptions()).into(search_loadimg);

        //搜索键事件
        search_sou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 KeyboardUtils.hideKeyboard(search.this);
                // Ignored while a search is in flight. Otherwise the old rows are cleared and page
                // goes back to 1, so the next load-more asks for page 2.
                if (!sou){
                    if(gridenovels != null){
                        gridenovels.clear();
                    }

                        page = 1;
                    // The keyword is kept in searchtext so load-more pages repeat it; an empty
                    // field is still sent as a search.
                    searchtext = String.valueOf(search_text.getText());
                    searchNovel(searchtext, String.valueOf(page));
                    search_loadlayout.setVisibility(View.VISIBLE);
                    sou =true;
                }

            }
        });

        //回车键搜索
        search_text.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // onKey sees Enter both going down and going up. The first event starts the search
                // and sets sou, so the second is ignored while it runs. Returning false leaves the
                // key to the EditText as well.
                if (keyCode == KeyEvent.KEYCODE_ENTER){
                    KeyboardUtils.hideKeyboard(search.this);
                    if (!sou){
                        if(gridenovels != null){
                            gridenovels.clear();
                        }
                        page = 1;
                        searchtext = String.valueOf(search_text.getText());
                        searchNovel(searchtext, String.valueOf(page));
                        search_loadlayout.setVisibility(View.VISIBLE);
                        Log.d("searchLog", String.valueOf(keyCode));
                        sou =true;
                    }
                }
                return false;
            }
        });
        addNovel();
    }

    //搜索小说
    private void searchNovel(String novelname, String page){
        // The request is built on the main looper, but enqueue runs it on OkHttp's own threads.
        // That is why each callback below switches back with runOnUiThread before touching views
        // or flags.
        handler =  new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                client = new OkHttpClient();
                request = new Request.Builder()
                        .get()
                        .url("https://search.zongheng.com/search/book?keyword="+Uri.encode(novelname)+"&sort=null&pageNo="+page+"&pageNum=20&isFromHuayu=0")
                        .addHeader("User-Agent", main.User_Agent)
                        .build();
                call = client.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        runOnUiThread(() -> {
                            // Clearing sou lets the user search again; the overlay is hidden so
                            // the screen is usable.
                            sou =false;
                            search_loadlayout.setVisibility(View.GONE);
                            Toast.makeText(search.this, "搜索失败，请检查网络是否连接！", Toast.LENGTH_SHORT).show();
                        });
                    }
                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        try {
                            // The rows sit at data.datas.list, and each level is read as a string
                            // and parsed again. A missing data or datas makes the parse of an
                            // empty string throw JSONException, which ends in onFailure below.
                            JSONObject responseObj = new JSONObject(response.body().string());
                            JSONObject dataObj = new JSONObject(responseObj.optString("data"));
                            JSONObject datasObj = new JSONObject(dataObj.optString("datas"));
                            // An answer with no hits may carry no list at all; it reads as empty.
                            JSONArray novelListArray = new JSONArray(datasObj.optString("list", "[]"));
                             gridenovels = new ArrayList<>();
                            for (int i =0; i<novelListArray.length(); i++){
                                JSONObject novelobj =new JSONObject(novelListArray.optString(i));
                                String name = novelobj.optString("name");
                                String description=novelobj.optString("description");
                                // Removes the opening font tag with any attributes and its closing
                                // tag, e.g. "<font color='red'>Star</font> Road" becomes "Star
                                // Road".
                                String cleanedname = name.replaceAll("<font[^>]*>|</font>", "");
                                String cleandescription = description.replaceAll("<font[^>]*>|</font>", "");

                                // The cover path from the answer is appended to a fixed upload
                                // base URL; update time, book id and author id are passed on as
                                // strings, empty when absent.
                                gridenovels.add(new gridenovel("https://static.zongheng.com/upload"+novelobj.optString("coverUrlNonLogo"),cleanedname,cleandescription,novelobj.optString("updateTime"), novelobj.optString("bookId"),novelobj.optString("authorId")));
                            }
                            runOnUiThread(()->{
                                // Each new search gets a new adapter and a new three-column
                                // GridLayoutManager, replacing any earlier rows. isVisBottom
                                // relies on that manager, since GridLayoutManager extends
                                // LinearLayoutManager.
                                gridenoveladapder gridenoveladapder = new gridenoveladapder(search.this, gridenovels);
                                searchList.setAdapter(gridenoveladapder);
                                GridLayoutManager layoutManager = new GridLayoutManager(search.this, 3);
                                searchList.setLayoutManager(layoutManager);
                                sou =false;
                                search_loadlayout.setVisibility(View.GONE);
                            });
                        } catch (JSONException e) {
                            // An answer that can't be read ends the search as a failure does.
                            onFailure(call, new IOException(e));
                        }
                    }
                });
            }
        });
        }
        //判断RecyclerView底部
        public static boolean isVisBottom(RecyclerView recyclerView){
            // Reports whether the last row is on screen: with 20 rows, a last visible position of
            // 19 equals 20 - 1 and gives true. The child count check keeps an empty list from
            // counting as the bottom, since there the last position is -1 and so is the total
            // minus one. The cast needs a LinearLayoutManager or a subclass.
            LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
            //屏幕中最后一个可见子项的position
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            //当前屏幕所看到的子项个数
            int visibleItemCount = layoutManager.getChildCount();
            //当前RecyclerView的所有子项个数
            int totalItemCount = layoutManager.getItemCount();
            if (visibleItemCount > 0 && lastVisibleItemPosition == totalItemCount - 1){
                return true;
            }else {
                return false;
            }
        }

    //加载更多
    private void addNovel(){
        // onScrollStateChanged fires on every change of scroll state. addnovel stays true from a
        // load-more request until its answer or failure, so a gesture that ends at the bottom asks
        // for the next page once.
        searchList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                //判断RecycleView的状态
                if (isVisBottom(recyclerView) && !addnovel){
                    addnovel = true;
                    // The adapter's own list is captured so the next page is appended to what is
                    // on screen, not to gridenovels, which the answer replaces.
                    gridenoveladapder adapter = (gridenoveladapder) recyclerView.getAdapter();
                    List<gridenovel> xinlist = adapter.getGridenovels();
                    handler = new Handler(Looper.getMainLooper());
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // page is raised inside the posted runnable, just before the URL is
                            // built, so the request uses the new number: after a fresh search the
                            // first bottom hit asks for page 2.
                            page++;
                            client = new OkHttpClient();
                            request = new Request.Builder()
                                    .get()
                                    .url("https://search.zongheng.com/search/book?keyword="+Uri.encode(searchtext)+"&sort=null&pageNo="+page+"&pageNum=20&isFromHuayu=0")
                                    .addHeader("User-Agent", main.User_Agent)
                                    .build();
                            call = client.newCall(request);
                            call.enqueue(new Callback() {
                                @Override
                                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                    runOnUiThread(() -> {
                                        // Clearing sou too leaves the search button usable after a
                                        // failed page.
                                        sou =false;
                                        // The page that failed is asked for again at the next bottom hit.
                                        page--;
                                        addnovel =false;
                                        Toast.makeText(search.this, "搜索失败，请检查网络是否连接！", Toast.LENGTH_SHORT).show();
                                    });
                                }
                                @Override
                                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                    try {
                                        JSONObject responseObj = new JSONObject(response.body().string());
                                        JSONObject dataObj = new JSONObject(responseObj.optString("data"));
                                        JSONObject datasObj = new JSONObject(dataObj.optString("datas"));
                                        // Past the last page the answer may carry no list at all.
                                        JSONArray novelListArray = new JSONArray(datasObj.optString("list", "[]"));
                                         gridenovels = new ArrayList<>();
                                        for (int i =0; i<novelListArray.length(); i++){
                                            JSONObject novelobj =new JSONObject(novelListArray.optString(i));
                                            String name = novelobj.optString("name");
                                            String description=novelobj.optString("description");
                                            String cleanedname = name.replaceAll("<font[^>]*>|</font>", "");
                                            String cleandescription = description.replaceAll("<font[^>]*>|</font>", "");
                                            gridenovels.add(new gridenovel("https://static.zongheng.com/upload"+novelobj.optString("coverUrlNonLogo"),cleanedname,cleandescription,novelobj.optString("updateTime"), novelobj.optString("bookId"),novelobj.optString("authorId")));
                                        }
                                        // New rows go into the adapter's list on the UI thread,
                                        // where the adapter reads it, and notifyDataSetChanged
                                        // shows them. gridenovels keeps only this latest page.
                                        List<gridenovel> loaded = gridenovels;
                                        runOnUiThread(()->{
                                            xinlist.addAll(loaded);
                                            adapter.notifyDataSetChanged();
                                            addnovel =false;
                                        });
                                    } catch (JSONException e) {
                                        // A page that can't be parsed is handled like a network
                                        // failure, so page goes back down and addnovel is cleared.
                                        onFailure(call, new IOException(e));
                                    }
                                }
                            });
                        }
                    };
                    handler.post(runnable);
                }
            }
        });
    }
    /**
     * Receives the result of isVip on the main thread.
     */
    public interface VipCheckCallback {
        void onResultBookvip(boolean isVip);
    }
    /**
     * Waits 100 ms on the main looper, then loads the book's detail page and reports true when its
     * HTML contains a fixed image file name, false otherwise. On a network failure the callback is
     * not called.
     */
    private void isVip(String bookid, VipCheckCallback callback) {
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                client = new OkHttpClient();
                request = new Request.Builder()
                        .url("https://www.zongheng.com/detail/" + bookid)
                        .get()
                        .addHeader("User-Agent", main.User_Agent)
                        .build();
                call = client.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    }
                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        String responseData = response.body().string();
                        //查找关键字
                        boolean containsSpecificImage = responseData.contains("80c5990.png");
                        if (containsSpecificImage) {
                            // handler is the main-looper Handler set at the start of this call, so
                            // the result is delivered on the UI thread.
                            handler.post(() -> callback.onResultBookvip(true));
                        } else {
                            handler.post(() -> callback.onResultBookvip(false));
                        }
                    }
                });
            }
        }, 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // call holds only the most recently created request, so that is the one cancelled.
        if (call != null) {
            call.cancel();
        }

        if (request != null) {
            request = null;
        }
        if (client != null) {
            client = null;
        }
        // Any answer that still arrives after this builds a new list of its own, because both
        // response handlers assign a fresh ArrayList.
        if (gridenovels != null) {
            gridenovels.clear();
            gridenovels = null;
        }
    }


}
