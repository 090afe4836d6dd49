/*
 * Runs the app's home screen: a bottom bar switches between a paged book catalogue and a grid of
 * reading records stored in app files. On the first resume it fetches the category list, adds one
 * mainsort fragment per category to the static xssort list, and wires a ViewPager2 with tabs; each
 * page is set up the first time it is selected and fetches its first 20 books. Scrolling a book
 * grid to the bottom calls updatenovelist, which appends the next page, while refclass and refcode
 * reset paging and replace a page's books through updatesort. Per-category state sits in 50-slot
 * arrays indexed by page position. Requests are enqueued on OkHttp, and every view change is
 * posted back to the main thread.
 */
package com.jaldator.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.jaldator.app.fcode.fcodeadapder;
import com.jaldator.app.fcode.fcodeclass;
import com.jaldator.app.gridenovel.gridenovel;
import com.jaldator.app.gridenovel.gridenoveladapder;
import com.jaldator.app.jl.jl;
import com.jaldator.app.mainsort.mainsort;
import com.jaldator.app.mainsort.mainsortadapder;
import com.jaldator.app.mainsortclass.mainclass;
import com.jaldator.app.mainsortclass.mainclassadapder;
import com.jaldator.app.search.search;
import com.jaldator.app.tool.AppFileUtils;
import com.jaldator.app.tool.JsonArrayReverser;
import com.jaldator.app.tool.ListSorter;
import com.jaldator.app.tool.NavigationBarUtils;
import com.jaldator.app.tool.StringExtractor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nl.joery.animatedbottombar.AnimatedBottomBar;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity keeps three kinds of state: view handles found in onCreate, the shared OkHttp
 * client with its last request, and per-category arrays indexed by pager position; the static ones
 * outlive an instance and are seen by any later one.
 */
public class main extends AppCompatActivity {
    private ShimmerFrameLayout shimmerFrameLayout;
    private AppFileUtils fileUtils;
    private RecyclerView main_sjlist;
    /**
     * File names from the sj directory, reordered by ListSorter.reverse; jlList replaces the whole
     * list on every call.
     */
    private List<String> jls; //缓存记录
    /**
     * Client shared by the category request, the first-page requests and updatenovelist; onDestroy
     * cancels its calls and nulls it, and refclass and refcode swap in a fresh instance.
     */
    private OkHttpClient mainclient = new OkHttpClient(); //主客户端
    /**
     * The last request built on any path; onDestroy takes a non-null value as the sign that
     * mainclient may have calls to cancel.
     */
    private Request mainrequest; //主请求客户端
    private ViewPager2 sortviewpager;//书籍分类容器
    /**
     * Replaced with a new main-looper Handler right before each post; the posted work only builds
     * and enqueues calls, so the main thread never waits on the network.
     */
    private Handler handler;//异步
    private TabLayout sortTabs;

    private AnimatedBottomBar bottomBar;
    private LinearLayout nav_a;
    private LinearLayout nav_b;
    private LinearLayout intent_search;

    /**
     * Static so that the static updatesort can reach the main thread without an activity
     * reference.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set after the first resume, so coming back from another screen does not fetch the categories
     * and rebuild the pager again.
     */
    private boolean resumed = false;
    private List<String> sortLists = new ArrayList<>();//保存所有分类名
    /**
     * Sent as both worksTypes and categoryPid in every book request for that page. Like the other
     * 50-slot arrays here, it takes page positions 0 to 49 only.
     */
    public static String[] sortparamValue = new String[50];//保存所有分类参数
    /**
     * JSON array text of each page's sub-classes, each element holding name and paramValue; parsed
     * when the page is first selected.
     */
    private String[] sortClass = new String[50];//保存所有二级分类
    /**
     * Null until refclass or refcode runs for that page. Once set, updatenovelist sends it as
     * categoryId and switches order from updateTime to weekOrder, so later pages follow the picked
     * class.
     */
    public static String[] sortclassparamValue = new String[50];//保存二级分类点击后的code
    /**
     * A non-null entry marks a page as built, so onPageSelected wires its chips, first request and
     * scroll listener on the first visit only.
     */
    private String[] loadsortView = new String[50];//找到ViewPage和addView的View【分类id】index是分类
    /**
     * True while a next-page request for that page is pending; set by the scroll listener and
     * cleared by the done runnable in updatenovelist.
     */
    private boolean[] recyclerviewaddnovel = new boolean[50];//记录那个分类需要添加数据 ID
    /**
     * Last page number asked for per category. 0 means only the first page was fetched; refclass
     * and refcode set 1 after a reload, and the scroll listener turns 0 into 2 and otherwise adds
     * one.
     */
    private static int[] viewpages = new int[50];//所有分类的recyclerview滑动页数
    /**
     * Status labels, parallel to fcodeID: label j goes with id fcodeID[j], so both arrays must
     * keep the same length and order.
     */
    public static String[] fcodes = {"全部","连载","已完结","完结半年内","三天之内更新","七天之内更新"};
    public static int[] fcodeID = {9,0,1,22,23,24};
    /**
     * First sub-class paramValue of each page, filled when the page is first built; for page 0 it
     * is the fixed "0" entry.
     */
    public static String[] selectClass = new String[50];
    /**
     * serialStatus sent for each page; starts as fcodeID[0] on the first build and is replaced by
     * refcode.
     */
    public static String[] selectFcode = new String[50];
    /**
     * One mainsort fragment per category, in tab order, handed to mainsortadapder. onDestroy sets
     * it to null, which is how updatesort knows to drop late answers.
     */
    public static List<Fragment> xssort = new ArrayList<>();
    /**
     * Checked index per page; refclass and refcode both write this one slot, then redraw their own
     * chip row.
     */
    public static int[] classcheckposition =new int[50]; //记录每个书籍分类的状态
    /**
     * Sent as the User-Agent header on every request this class builds.
     */
    public static String User_Agent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/138.0.0.0 Safari/537.36 Edg/138.0.0.0";

    /**
     * Builds the views, listeners and the local record grid; the catalogue is not loaded here but
     * in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Must exist before ifmrsetFile and jlList, which both read or write app files through it.
        fileUtils = new AppFileUtils(this);
        ifmrsetFile();
        //书籍分类的容器
        sortviewpager = findViewById(R.id.sortviewpager);
        sortTabs = findViewById(R.id.sortTabs);

        shimmerFrameLayout = findViewById(R.id.shimmer_view_containers);
        // Runs until the category answer arrives; it is stopped on failure, 700 ms after success,
        // and when the first page is built.
        shimmerFrameLayout.startShimmer();//打开骨架屏幕

        // 首先通过ID找到RecyclerView实例
        main_sjlist = findViewById(R.id.main_sjlist);
        bottomBar = findViewById(R.id.bottomBar);//切换容器
        nav_a = findViewById(R.id.nav_a);
        nav_b = findViewById(R.id.nav_b);
        bottomBar.selectTabById(R.id.tab_home, false);// false 表示不触发监听器
        //最近阅读全部按钮点击
        findViewById(R.id.lsjl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(main.this, jl.class);
                startActivity(intent);
            }
        });

        bottomBar.setSelected(true);
        // The panel shown is picked from lastIndex, the tab being left: leaving tab 1 shows nav_a,
        // and leaving tab 0 reloads the records and shows nav_b.
        bottomBar.setOnTabSelectListener(new AnimatedBottomBar.OnTabSelectListener() {
            @Override
            public void onTabSelected(int lastIndex, @Nullable AnimatedBottomBar.Tab lastTab, int newIndex, @NonNull AnimatedBottomBar.Tab newTab) {
                if(lastIndex == 1){
                    nav_a.setVisibility(View.VISIBLE);
                    nav_b.setVisibility(View.GONE);
                }else if(lastIndex == 0){
                    if(jls != null) jls.clear();
                    // Rereads the sj directory, so records saved while on the other panel show up.
                    jlList();
                    nav_b.setVisibility(View.VISIBLE);
                    nav_a.setVisibility(View.GONE);
                }
                Log.d("mainlog",String.valueOf(lastIndex));
            }

            @Override
            public void onTabReselected(int index, @NonNull AnimatedBottomBar.Tab tab) {
            }
        });
        //是否有系统导航栏
        if(NavigationBarUtils.hasNavigationBar(this)){
            // 获取系统导航栏高度(dp)
            int navBarHeight = NavigationBarUtils.getNavigationBarHeightInDp(this);
            // 获取现有布局参数
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams();
            // 创建新的边距
            layoutParams.bottomMargin = navBarHeight;  // bottom 边距
            // 应用新的边距
            bottomBar.setLayoutParams(layoutParams);
        }
        //意图活动跳转(search)
        intent_search = findViewById(R.id.intent_search);
        intent_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(main.this,search.class);
                startActivity(intent);
            }
        });

        // First fill of the record grid; with no files in sj the grid stays without an adapter.
        jlList();//记录列表

        findViewById(R.id.main_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grid is emptied only when deleting the whole sj directory succeeds; on
                // failure nothing changes and no message is shown.
                if(fileUtils.deleteDirectory("sj")){
                    Toast.makeText(main.this,"清空成功！",Toast.LENGTH_SHORT).show();
                    //清空适配器
                    if(main_sjlist.getAdapter() != null){
                        // The cast holds because jlList is the only code here that sets this
                        // adapter, always a gridenoveladapder; if jlList never found records the
                        // adapter is null and this block is skipped.
                        gridenoveladapder adapder = (gridenoveladapder)main_sjlist.getAdapter();
                        // Clears the adapter's own list in place and redraws, so the grid empties
                        // without a new adapter.
                        adapder.getGridenovels().clear();
                        adapder.notifyDataSetChanged();
                    }
                }

            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A non-null mainrequest is the sign that a call was ever started on mainclient.
        if(mainrequest != null){
            if(mainclient != null){
               // Cancels the calls in flight on this client, so none reaches xssort once it is
               // nulled below.
               mainclient.dispatcher().cancelAll();
            }
        }
        if(mainclient != null) mainclient = null;
        if(mainrequest != null) mainrequest = null;
        // xssort is static, so it would keep this instance's fragments reachable; nulling it also
        // makes updatesort drop answers that come in later.
        if(xssort != null){
            xssort.clear();
            xssort = null;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(!resumed){
            // Posted rather than run in place, so the work starts after onResume returns; it only
            // builds and enqueues the category request.
            handler = new Handler(Looper.getMainLooper());
            Runnable va = new Runnable() {
                @Override
                public void run() {
                    // Asks for the catalogue configuration; the answer is read as
                    // result.categoryList.list, one entry per top category with name, paramValue
                    // and its own categoryList.
                    mainrequest = new Request.Builder()
                            .get()
                            .url("https://www.zongheng.com/api2/catefine/storeSearchConf?bookType=0")
                            .addHeader("User-Agent", User_Agent)
                            .build();
                    // enqueue runs the callbacks on OkHttp worker threads, which is why every view
                    // change below goes through runOnUiThread.
                    mainclient.newCall(mainrequest)
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    // On failure the skeleton stops and a toast asks for a retry;
                                    // no pages are built.
                                    runOnUiThread(()->{
                                        shimmerFrameLayout.stopShimmer();
                                        Toast.makeText(main.this, "请求失败，请更新App或退出App重新尝试！", Toast.LENGTH_SHORT).show();
                                    });
                                }
                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    try {
                                        // Each level is read as a string and parsed again; any
                                        // JSONException is caught at the end of this callback and
                                        // the answer is dropped.
                                        JSONObject json = new JSONObject(response.body().string());
                                        JSONObject result = new JSONObject(json.optString("result"));
                                        JSONObject categoryList = new JSONObject(result.optString("categoryList"));
                                        JSONArray list = categoryList.optJSONArray("list");
                                        // xssort is static and its initializer runs once per class
                                        // load, so an instance created after an earlier one's
                                        // onDestroy nulled it must make a new list here.
                                        if(xssort == null) xssort = new ArrayList<>();
                                        // i becomes the page position for every per-category
                                        // array, so tab i, xssort.get(i) and sortparamValue[i] all
                                        // describe the same category.
                                        for(int i = 0;i<list.length();i++){
                                            JSONObject sortObject = new JSONObject(list.optString(i));
                                            String catl = sortObject.optString("categoryList");
                                            String name = sortObject.optString("name");
                                            String paramValue = sortObject.optString("paramValue");
                                            sortLists.add(name);
                                            // The first category gets a fixed one-entry sub-class
                                            // array, name plus paramValue "0", in place of the
                                            // server's categoryList; the others keep the server
                                            // text as is.
                                            if(i == 0){
                                                sortClass[i] = "[{\"name\":\"全部\",\"paramValue\":\"0\"}]";
                                            }else{
                                                sortClass[i] = catl;
                                            }
                                            sortparamValue[i] = paramValue;
                                            xssort.add(new mainsort());
                                            classcheckposition[i] = 0; //初始化选择
                                        }
                                        // Pager and tabs are built only after the whole list is
                                        // parsed, so sortLists and xssort are complete when the
                                        // adapter and mediator read them.
                                        runOnUiThread(()->{ //分类加载成功
                                            //分大类
                                            handler = new Handler(Looper.getMainLooper());
                                            // The page set-up in onPageSelected also stops and
                                            // hides this skeleton, whichever comes first.
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() { //延时700毫秒系在内容勒
                                                    runOnUiThread(()-> shimmerFrameLayout.stopShimmer());
                                                }
                                            },700);
                                            // Gets the xssort list itself, so the pager has one
                                            // page per parsed category.
                                            mainsortadapder mainsortadapder = new mainsortadapder(main.this, xssort);
                                            sortviewpager.setAdapter(mainsortadapder);
                                            // Tab titles come from sortLists by position, which
                                            // the parse loop keeps aligned with xssort.
                                            new TabLayoutMediator(sortTabs, sortviewpager, new TabLayoutMediator.TabConfigurationStrategy() {
                                                @Override
                                                public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                                                    tab.setText(sortLists.get(position));
                                                }
                                            }).attach();
                                            // All per-page wiring happens here, on the first
                                            // selection of each page.
                                            sortviewpager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                                                @Override
                                                public void onPageSelected(int position) {
                                                    super.onPageSelected(position);//加载时
                                                    //加载内容 获取到方框
                                                    if(loadsortView[position] == null){ //检查是否加载
                                                        // These lookups need the fragment's view already
                                                        // created, since getView() is null before that; the
                                                        // offscreen limit set at the end keeps built pages
                                                        // alive.
                                                        RecyclerView gga = xssort.get(position).getView().findViewById(R.id.appitemad);
                                                        LinearLayout callloading = xssort.get(position).getView().findViewById(R.id.pager_loading_layout);
                                                        ImageView pload = xssort.get(position).getView().findViewById(R.id.pager_loading);
                                                        //显示动画
                                                        Glide.with(main.this)
                                                                .asGif()
                                                                .apply(new RequestOptions())
                                                                .load(R.mipmap.loading)
                                                                .into(pload);
                                                        //显示骨架屏
                                                        ShimmerFrameLayout shimmerFrameLayouts = xssort.get(position).getView().findViewById(R.id.shimmer_pager);
                                                        shimmerFrameLayouts.startShimmer();
                                                        //创建分类编码视图
                                                        List<fcodeclass> fcc = new ArrayList<>();
                                                        // selectFcode is set only while still null, so on a
                                                        // page's first build it takes fcodeID[0]: for page
                                                        // 2, selectFcode[2] becomes "9" and the later passes
                                                        // leave it. Each fcodeclass also carries its index j
                                                        // and the page position.
                                                        for(int j = 0;j < fcodes.length;j++){
                                                            if(selectFcode[position] == null) selectFcode[position] = String.valueOf(fcodeID[j]);
                                                            fcc.add(new fcodeclass(fcodes[j],String.valueOf(fcodeID[j]),j,position));
                                                        }
                                                        fcodeadapder fcodea = new fcodeadapder(fcc, main.this);
                                                        RecyclerView fcodelist = xssort.get(position).getView().findViewById(R.id.mainsortwords);
                                                        RecyclerView classRV = xssort.get(position).getView().findViewById(R.id.mainsortclass);
                                                        try {
                                                            // A JSONException anywhere in this block skips the
                                                            // chips, the first request and the scroll listener,
                                                            // yet the page is still marked built below.
                                                            JSONArray array = new JSONArray(sortClass[position]);
                                                            mainclassadapder mainadapder;
                                                            //存储分类数据
                                                            List<mainclass> mcs = new ArrayList<>();
                                                            for(int j = 0;j < array.length();j++){
                                                                JSONObject class_all = new JSONObject(array.optString(j));
                                                                String name = class_all.optString("name");
                                                                String paramValue = class_all.optString("paramValue");
                                                                // Same first-wins rule as selectFcode: selectClass
                                                                // takes the paramValue of element 0, which is "0"
                                                                // for page 0.
                                                                if(selectClass[position] == null)selectClass[position] = paramValue;
                                                                mcs.add(new mainclass(name,paramValue,j,position));
                                                            }
                                                            //创建适配器来接收视图数据
                                                            mainadapder = new mainclassadapder(mcs,main.this);
                                                            //异步请求数据
                                                            handler = new Handler(Looper.getMainLooper());
                                                            Runnable runnab = new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // First page of 20 books, with categoryId "0" and
                                                                    // order updateTime whatever selectClass holds;
                                                                    // refclass and refcode later ask for a picked class
                                                                    // with weekOrder.
                                                                    RequestBody postformbody = new FormBody.Builder()
                                                                            .add("worksTypes", sortparamValue[position])
                                                                            .add("bookType", "0")
                                                                            .add("subWorksTypes", "0")
                                                                            .add("totalWord", "0")
                                                                            .add("serialStatus",selectFcode[position])
                                                                            .add("vip", "0")
                                                                            .add("naodongFilter", "0")
                                                                            .add("pageNum", "1")
                                                                            .add("pageSize", "20")
                                                                            .add("categoryId", "0")
                                                                            .add("categoryPid", sortparamValue[position])//大分类参数
                                                                            .add("order", "updateTime")
                                                                            .build();
                                                                    Log.d("mainLog",position+"请求ID："+sortparamValue[position]+"code:"+selectFcode[position]);
                                                                    mainrequest = new Request.Builder()
                                                                            .post(postformbody)
                                                                            .url("https://www.zongheng.com/api2/catefine/storeSearch")
                                                                            .addHeader("User-Agent", User_Agent)
                                                                            .build();
                                                                    Call call = mainclient.newCall(mainrequest);
                                                                    call.enqueue(new Callback() {
                                                                        @Override
                                                                        public void onResponse(Call call, Response response) throws IOException {
                                                                            try {
                                                                                // Books are parsed on the OkHttp thread; only the
                                                                                // adapter swap is posted to the main thread.
                                                                                JSONObject jo = new JSONObject(response.body().string());
                                                                                JSONObject result = new JSONObject(jo.optString("result"));
                                                                                JSONArray bookList = result.optJSONArray("bookList");
                                                                                //判断原先添加到数据，并加载新的数据
                                                                                if(bookList.length()>0){
                                                                                    RecyclerView booklist = xssort.get(position).getView().findViewById(R.id.mainsortnovelist);
                                                                                    List<gridenovel> novels = new ArrayList<>();
                                                                                    for(int y = 0;y<bookList.length();y++){
                                                                                        JSONObject bookObject = new JSONObject(bookList.optString(y));
                                                                                        String picUrl = bookObject.optString("picUrl");
                                                                                        String title = bookObject.optString("name");
                                                                                        String description = bookObject.optString("description");
                                                                                        String orderColumnInfo = bookObject.optString("orderColumnInfo");
                                                                                        String bookId = bookObject.optString("bookId");
                                                                                        String authid = bookObject.optString("authorId");
                                                                                        novels.add(new gridenovel(picUrl,title,description,orderColumnInfo, bookId, authid));
                                                                                    }
                                                                                    // The first page always gets a new
                                                                                    // gridenoveladapder, whose list updatenovelist and
                                                                                    // updatesort later edit in place.
                                                                                    runOnUiThread(()->{
                                                                                        //创建适配器来接收视图数据
                                                                                        gridenoveladapder noveladapder = new gridenoveladapder(main.this,novels);
                                                                                        booklist.setAdapter(noveladapder);
                                                                                        booklist.setLayoutManager(new GridLayoutManager(main.this,3));
                                                                                    });
                                                                                }
                                                                            } catch (JSONException e) {
                                                                            }
                                                                        }
                                                                        @Override
                                                                        public void onFailure(Call call, IOException e) {
                                                                        }
                                                                    });
                                                                }
                                                            };
                                                            handler.post(runnab);
                                                            // This code already runs on the main thread, so
                                                            // runOnUiThread executes the block at once, before
                                                            // runnab posted just above.
                                                            runOnUiThread(()->{
                                                                //加载appItem视图
                                                                if(activitystart.appskg != null && activitystart.appskg.trim().equals("开")) {
                                                                    gridadadapter gridadapter = new gridadadapter(main.this, activitystart.gridadList);
                                                                    gga.setAdapter(gridadapter);
                                                                    gga.setLayoutManager(new LinearLayoutManager(main.this, RecyclerView.HORIZONTAL, false));
                                                                }
                                                                //加载数据
                                                                shimmerFrameLayout.stopShimmer();//关闭骨架屏
                                                                // Hides the activity skeleton once any page is
                                                                // built; the 700 ms post may still call stopShimmer
                                                                // afterwards, which leaves it hidden.
                                                                shimmerFrameLayout.setVisibility(View.GONE);//隐藏骨架屏

                                                                // Both chip rows are horizontal lists, one for
                                                                // sub-classes and one for status values.
                                                                classRV.setAdapter(mainadapder);
                                                                classRV.setLayoutManager(new LinearLayoutManager(main.this, RecyclerView.HORIZONTAL, false));
                                                                fcodelist.setAdapter(fcodea);
                                                                fcodelist.setLayoutManager(new LinearLayoutManager(main.this, RecyclerView.HORIZONTAL, false));
                                                                //加载滑动资源
                                                                ((RecyclerView) xssort.get(position).getView().findViewById(R.id.mainsortnovelist)).addOnScrollListener(new RecyclerView.OnScrollListener() {
                                                                    @Override
                                                                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                                                                        super.onScrollStateChanged(recyclerView, newState);
                                                                        // A bottom check runs on every scroll-state change,
                                                                        // not only when scrolling stops. The flag stays set
                                                                        // until updatenovelist's answer is in, so one page is
                                                                        // asked for at a time.
                                                                        if(isVisBottom(recyclerView)){
                                                                            if(!recyclerviewaddnovel[position]){ //不需要更新数据
                                                                                //数值增加
                                                                                if(viewpages[position] == 0) {
                                                                                    // Example: after the first page viewpages is 0, so
                                                                                    // the first bottom hit asks for page 2 and the next
                                                                                    // for 3; after refclass or refcode set 1, the next
                                                                                    // hit asks for 2.
                                                                                    viewpages[position] = 2;
                                                                                }else{
                                                                                    viewpages[position] += 1;
                                                                                }
                                                                                // The loading row stays visible until
                                                                                // updatenovelist's done runnable hides it.
                                                                                LinearLayout llay = xssort.get(position).getView().findViewById(R.id.pager_loading_layout);
                                                                                llay.setVisibility(View.VISIBLE);
                                                                                // Set before the call so further scroll-state
                                                                                // changes at the bottom are ignored until done
                                                                                // clears it.
                                                                                recyclerviewaddnovel[position] = true;
                                                                                updatenovelist(position,viewpages[position],llay);
                                                                            }
                                                                        }
                                                                    }
                                                                });
                                                                // The page skeleton is hidden after 500 ms, whether
                                                                // or not the first-page books have arrived.
                                                                handler = new Handler(Looper.getMainLooper());
                                                                handler.postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() { //延时500毫秒系在内容勒
                                                                        shimmerFrameLayouts.stopShimmer();
                                                                        shimmerFrameLayouts.setVisibility(View.GONE);//隐藏骨架屏
                                                                    }
                                                                },500);
                                                            });
                                                        } catch (JSONException e) {

                                                        }
                                                        // Set outside the try, so a page whose sub-class
                                                        // JSON failed to parse is not rebuilt on later
                                                        // visits.
                                                        loadsortView[position] = "loadOK";//检查是否加载
                                                    }
                                                }
                                            });
                                            // A limit equal to the page count keeps every page's
                                            // fragment once created, so the getView() lookups in
                                            // refclass, refcode and updatesort still find their
                                            // views.
                                            sortviewpager.setOffscreenPageLimit(xssort.size()); //缓存的页面数
                                        });
                                    } catch (JSONException e) {
                                    }
                                }
                            });
                }
            };
            handler.post(va);
            resumed = true;
        }
    }
    //获取书籍
    public void updatenovelist(int position,int page,LinearLayout pageldlayout){
        //获取
        gridenoveladapder geadp = (gridenoveladapder)((RecyclerView)xssort.get(position).getView().findViewById(R.id.mainsortnovelist)).getAdapter();
        // Appends one more page to a category: the adapter and its list are read now, on the main
        // thread, then a request for pageNum page is posted and enqueued, and on success the books
        // are added to that same list. The grid must already have its adapter, set when the first
        // page arrived.
        List<gridenovel> gridenovels = geadp.getGridenovels(); //画廊书籍列表
        // Once the answer or the failure is in, the loading row hides and the next bottom hit may
        // ask again.
        Runnable done = () -> {
            pageldlayout.setVisibility(View.GONE);
            recyclerviewaddnovel[position] = false;
        };
        //异步请求
        handler = new Handler(Looper.getMainLooper());
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // Same body as the first-page request except for pageNum and the class-dependent
                // categoryId and order.
                RequestBody postformbody = new FormBody.Builder()
                        .add("worksTypes", sortparamValue[position])
                        .add("bookType", "0")
                        .add("subWorksTypes", "0")
                        .add("totalWord", "0")
                        .add("serialStatus",selectFcode[position])
                        .add("vip", "0")
                        .add("naodongFilter", "0")
                        .add("pageNum", String.valueOf(page))
                        .add("pageSize", "20")
                        // A page after a class or status chip (which set sortclassparamValue)
                        // continues that chip's list, as refclass and refcode ask for it.
                        .add("categoryId", sortclassparamValue[position] == null ? "0" : sortclassparamValue[position])
                        .add("categoryPid", sortparamValue[position])//大分类参数
                        .add("order", sortclassparamValue[position] == null ? "updateTime" : "weekOrder")
                        .build();
                mainrequest = new Request.Builder()
                        .post(postformbody)
                        .url("https://www.zongheng.com/api2/catefine/storeSearch")
                        .addHeader("User-Agent", User_Agent)
                        .build();
                // mainclient is read when run executes, so after refclass or refcode this goes
                // through their fresh client.
                Call call = mainclient.newCall(mainrequest);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // On failure the loading row is hidden so it does not stay on screen, and
                        // the next bottom hit asks for the same page again.
                        runOnUiThread(()-> { viewpages[position]--; done.run(); }); //发生异常
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            JSONObject nove = new JSONObject(response.body().string());
                            JSONObject res = new JSONObject(nove.optString("result"));
                            // The page passes through JsonArrayReverser.reverse before it is read,
                            // so books are appended in the order that call returns.
                            JSONArray novellist = JsonArrayReverser.reverse(res.optJSONArray("bookList"));
                            if(novellist.length() > 0){
                                // Books are built on the OkHttp thread; the shared list is touched
                                // only on the main thread.
                                List<gridenovel> novels = new ArrayList<>();
                                for (int i = 0; i < novellist.length(); i++) {
                                    JSONObject novelm = new JSONObject(novellist.optString(i));
                                    novels.add(new gridenovel(novelm.optString("picUrl"),
                                                              novelm.optString("name"),
                                                              novelm.optString("description"),
                                                              novelm.optString("orderColumnInfo"),
                                                              novelm.optString("bookId"),
                                                              novelm.optString("authorId")));
                                }
                                runOnUiThread(()->{
                                    // Adds to the adapter's own list, the object captured before
                                    // the request, then redraws the whole grid.
                                    gridenovels.addAll(novels);
                                    geadp.notifyDataSetChanged();
                                });
                            }
                        } catch (JSONException e) {
                            // A parse error steps the page back as onFailure does, so the next
                            // bottom hit asks again: page 3 fails, viewpages drops to 2, the next
                            // hit asks for 3.
                            runOnUiThread(()-> viewpages[position]--);
                        } finally {
                            // Past the last page the list is empty, and the row hides all the same.
                            runOnUiThread(done);
                        }

                    }
                });
            }
        };
        handler.post(run);
    }
    //判断滑动到底部
    public static boolean isVisBottom(RecyclerView recyclerView){
        // GridLayoutManager extends LinearLayoutManager, so the cast holds for the 3-column book
        // grids; any other layout manager type would throw ClassCastException.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        //屏幕中最后一个可见子项的position
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        //当前屏幕所看到的子项个数
        int visibleItemCount = layoutManager.getChildCount();
        //当前RecyclerView的所有子项个数
        int totalItemCount = layoutManager.getItemCount();
        // Bottom means the last adapter position is on screen: with 20 books and position 19
        // visible this returns true; an empty list has no children and returns false.
        if(visibleItemCount > 0 && lastVisibleItemPosition == totalItemCount -1){
            return true;
        }else{
            return false;
        }
    }
    //刷新二级分类数据
    public void refclass(int viewpagerposition,int checkposition,String paramValue,Context context){
        // Reloads a page for a picked sub-class: resets paging, records the checked index and
        // paramValue, fetches page 1 with categoryId set to paramValue and order weekOrder, and
        // replaces the grid through updatesort.
        Log.d("mainLog","原来："+sortparamValue[viewpagerposition]);
        // Set to 1 so the next bottom hit asks for page 2 of the new list.
        viewpages[viewpagerposition] = 1;//重置
        //获取对应位置
        RecyclerView classRV = xssort.get(viewpagerposition).getView().findViewById(R.id.mainsortclass);
        classcheckposition[viewpagerposition] = checkposition;//更新状态
        classRV.getAdapter().notifyDataSetChanged(); //要分类的刷新
        // Also makes later updatenovelist pages use this class and weekOrder.
        sortclassparamValue[viewpagerposition] = paramValue;
        //异步请求
        handler = new Handler(Looper.getMainLooper());
        Runnable runc = new Runnable() {
            @Override
            public void run() {
                // Replaces the shared client that updatenovelist and onDestroy use; this request
                // itself goes through the separate client built below.
                mainclient = new OkHttpClient();
                RequestBody postformbody = new FormBody.Builder()
                        .add("worksTypes", sortparamValue[viewpagerposition])
                        .add("bookType", "0")
                        .add("subWorksTypes", "0")
                        .add("totalWord", "0")
                        .add("serialStatus",selectFcode[viewpagerposition])
                        .add("vip", "0")
                        .add("naodongFilter", "0")
                        .add("pageNum", "1")
                        .add("pageSize", "20")
                        .add("categoryId", sortclassparamValue[viewpagerposition])//二级分类参数
                        .add("categoryPid", sortparamValue[viewpagerposition])//大分类参数
                        .add("order", "weekOrder")
                        .build();
                Request mainre = new Request.Builder()
                        .post(postformbody)
                        .url("https://www.zongheng.com/api2/catefine/storeSearch")
                        .addHeader("User-Agent", User_Agent)
                        .build();
                //创建一个新请求发送引用，在这个子线程中快速使用。不会被null
                new OkHttpClient().newCall(mainre)
                        .enqueue(new Callback() {
                            // Calls on that separate client are outside onDestroy's cancelAll;
                            // updatesort's null check covers their late answers, and a failure
                            // only shows a toast on the given context.
                            @Override
                            public void onFailure(Call call, IOException e) {
                                //请求异常
                                runOnUiThread(()-> Toast.makeText(context,"请求异常，请重试！",Toast.LENGTH_SHORT).show());
                            }
                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                try {
                                    JSONObject res = new JSONObject(response.body().string());
                                    Log.d("mainLog",res + sortparamValue[viewpagerposition]+";"+selectFcode[viewpagerposition]+";"+sortparamValue[viewpagerposition]);
                                    JSONObject rec = new JSONObject(res.optString("result"));
                                    JSONArray booklist = rec.optJSONArray("bookList");
                                    // An empty answer leaves the old books on screen; a non-empty
                                    // one replaces them all.
                                    if(booklist.length()>0){
                                        List<gridenovel> novels = new ArrayList<>();
                                        for(int i = 0; i< booklist.length();i++){
                                            JSONObject book = new JSONObject(booklist.optString(i));
                                            String picUrl = book.optString("picUrl");
                                            String name = book.optString("name");
                                            String description = book.optString("description");
                                            String orderColumnInfo = book.optString("orderColumnInfo");
                                            String bookId = book.optString("bookId");
                                            String authId = book.optString("authorId"); //首页书籍的AuthID
                                            novels.add(new gridenovel(picUrl,name,description,orderColumnInfo, bookId, authId));//加入novels
                                        }
                                        //更新数据
                                        updatesort(novels,viewpagerposition);
                                    }
                                } catch (JSONException e) {
                                }
                            }
                        });
            }

        };
        handler.post(runc);
    }
    /**
     * Same flow as refclass for a picked status value: stores paramValue in selectFcode, redraws
     * the status chip row and fetches page 1 with the page's current class.
     */
    public void refcode(int viewpagerposition,int checkposition,String paramValue,Context context){
        viewpages[viewpagerposition] = 1; //重置
        //获取对应位置
        Log.d("mainLog",String.valueOf(viewpagerposition)+ (xssort.get(viewpagerposition).getView().findViewById(R.id.mainsortclass)));
        // The status chips live in mainsortwords; the checked index goes into the same
        // classcheckposition slot that refclass writes.
        RecyclerView classRV = xssort.get(viewpagerposition).getView().findViewById(R.id.mainsortwords);
        classcheckposition[viewpagerposition] = checkposition;//更新状态
        classRV.getAdapter().notifyDataSetChanged(); //要分类的刷新
        // Later updatenovelist pages send this as serialStatus.
        selectFcode[viewpagerposition] = paramValue;
        //异步请求
        handler = new Handler(Looper.getMainLooper());
        Runnable runcode = new Runnable() {
            @Override
            public void run() {
                mainclient = new OkHttpClient();
                // A page with no class picked yet gets "0" here, which also switches later
                // updatenovelist pages to weekOrder, as the value is no longer null.
                if(sortclassparamValue[viewpagerposition] == null) sortclassparamValue[viewpagerposition] = "0";
                RequestBody postformbody = new FormBody.Builder()
                        .add("worksTypes", sortparamValue[viewpagerposition])
                        .add("bookType", "0")
                        .add("subWorksTypes", "0")
                        .add("totalWord", "0")
                        .add("serialStatus",selectFcode[viewpagerposition])
                        .add("vip", "0")
                        .add("naodongFilter", "0")
                        .add("pageNum", "1")
                        .add("pageSize", "20")
                        .add("categoryId", sortclassparamValue[viewpagerposition])//二级分类参数
                        .add("categoryPid", sortparamValue[viewpagerposition])//大分类参数
                        .add("order", "weekOrder")
                        .build();
                Request mainre = new Request.Builder()
                        .post(postformbody)
                        .url("https://www.zongheng.com/api2/catefine/storeSearch")
                        .addHeader("User-Agent", User_Agent)
                        .build();
                //创建一个新请求发送引用，在这个子线程中快速使用。不会被null
                new OkHttpClient().newCall(mainre)
                        .enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                //请求异常
                                runOnUiThread(()-> Toast.makeText(context,"请求异常，请重试！",Toast.LENGTH_SHORT).show());
                            }
                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                try {
                                    JSONObject res = new JSONObject(response.body().string());
                                    Log.d("mainLog",res + sortparamValue[viewpagerposition]+";"+selectFcode[viewpagerposition]+";"+sortparamValue[viewpagerposition]);
                                    JSONObject rec = new JSONObject(res.optString("result"));
                                    JSONArray booklist = rec.optJSONArray("bookList");
                                    // As in refclass, only a non-empty answer replaces the grid.
                                    if(booklist.length()>0){
                                        List<gridenovel> novels = new ArrayList<>();
                                        for(int i = 0; i< booklist.length();i++){
                                            JSONObject book = new JSONObject(booklist.optString(i));
                                            String picUrl = book.optString("picUrl");
                                            String name = book.optString("name");
                                            String description = book.optString("description");
                                            String orderColumnInfo = book.optString("orderColumnInfo");
                                            String bookId = book.optString("bookId");
                                            String authId = book.optString("authorId");
                                            novels.add(new gridenovel(picUrl,name,description,orderColumnInfo, bookId, authId));//加入novels
                                        }
                                        //更新数据
                                        updatesort(novels,viewpagerposition);
                                    }
                                } catch (JSONException e) {
                                }
                            }
                        });
            }

        };
        handler.post(runcode);
    }
    /**
     * Replaces a page's books with novels; posting to the main thread lets callers on OkHttp
     * threads use it, and the adapter's list is cleared and refilled in place.
     */
    public static void updatesort(List<gridenovel> novels,int position){
         mainHandler.post(()->{
             // An answer that comes in after main is destroyed finds xssort nulled, and is dropped.
             if(xssort == null) return;
             Log.d("updatesort","执行");
             // The page's grid must already hold a gridenoveladapder, set when its first page
             // arrived.
             RecyclerView booklist = xssort.get(position).getView().findViewById(R.id.mainsortnovelist);
             gridenoveladapder goda = (gridenoveladapder) booklist.getAdapter();
             List<gridenovel> gne = goda.getGridenovels();
             // clear then addAll on the same list keeps the adapter object, followed by a redraw
             // of the whole grid.
             gne.clear();gne.addAll(novels);
             goda.notifyDataSetChanged();
         });
    }
    //确保没一个书籍set文件存在
    private void ifmrsetFile(){
        // Each default is written only when its file is missing, so settings saved on an earlier
        // run are kept.
        if (!fileUtils.fileExists("novelset/background.txt")) {
            fileUtils.writeFile("novelset/background.txt", "#f6f6f6");
        }
        if (!fileUtils.fileExists("novelset/textsize.txt")) {
            fileUtils.writeFile("novelset/textsize.txt", "26");
        }
    }


    //记录列表的adapter
    private void jlList(){
        //获取所有的字符串列表
        jls = ListSorter.reverse(fileUtils.listFiles("sj"));
        // With no record files nothing is set, so the grid keeps its previous adapter and
        // contents.
        if(jls != null &&  jls.size() > 0){
            List<gridenovel> gridenovels = new ArrayList<>();
            for(int i = 0;i<jls.size();i++){
                // Each field is pulled from the record text by StringExtractor.extract with a
                // start marker such as name( and the end marker ), one call per field.
                String content = fileUtils.readFile("sj/"+jls.get(i));
                //获取书籍pic，name，chapter，id，position
                String name = StringExtractor.extract(content, "name(", ")");
                String pic = StringExtractor.extract(content, "pic(", ")");
                String bookid = StringExtractor.extract(content, "bookid(", ")");
                String authid = StringExtractor.extract(content, "authid(", ")");
                String chaptername = StringExtractor.extract(content, "chaptername(", ")");
                String chapterid = StringExtractor.extract(content, "chapterid(", ")");
                // A record whose checkposition is missing or not an integer, such as a partly
                // written one, opens at the first chapter.
                int position;
                try {
                    position = Integer.parseInt(StringExtractor.extract(content, "checkposition(", ")"));
                } catch (NumberFormatException e) {
                    position = 0;
                }

                // The record grid carries chaptername in the slot where catalogue books carry a
                // description, and passes the saved position as the seventh argument.
                gridenovels.add(new gridenovel(pic, name,chaptername,"", bookid, authid,position));
            }
            // 创建适配器并绑定数据
            gridenoveladapder adapter = new gridenoveladapder(this, gridenovels);
            // 设置适配器
            main_sjlist.setAdapter(adapter);
            // 设置布局管理器（必需）
            main_sjlist.setLayoutManager(new GridLayoutManager(this,3));
        }
    }
}
