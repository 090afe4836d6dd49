package com.jaldator.app.viewnovel;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.jaldator.app.R;
import com.jaldator.app.activitystart;
import com.jaldator.app.chapter.chapter;
import com.jaldator.app.chapter.chapteradapder;
import com.jaldator.app.main;
import com.jaldator.app.novelcolor.novelcolor;
import com.jaldator.app.novelcolor.novelcoloradapter;
import com.jaldator.app.tool.AppFileUtils;
import com.jaldator.app.tool.BrowserSelector;
import com.jaldator.app.tool.KeyboardUtils;
import com.jaldator.app.tool.NavigationBarUtils;
import com.jaldator.app.tool.NovelContentExtractor;
import com.jaldator.app.tool.SlideHideController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class viewnovel extends AppCompatActivity
{
    /**
     * These views are static so the static methods can reach them; each onCreate reassigns them,
     * so they point at the views of the most recently created reader.
     */
    private static RecyclerView viewnovel_chapterlist;
    private static TextView viewnovel_chaptertitle;
    private static TextView viewnovel_text;
    /**
     * bookid, authid, bookname and bookpic come from intent extras in onCreate; bookid goes into
     * both request URLs and bookname names the sj/ and jl/ record files, so a book whose name is
     * null writes to sj/null.txt through string concatenation.
     */
    public static String bookid;
    public static String authid;
    public static String bookname;
    public static String bookpic;
    /**
     * scchapterid is set when the first chapter request is built and scchaptername when it
     * returns; prev/next set both through chapterwriteJL, and they fill the chapter fields of the
     * bookshelf record.
     */
    public static String scchapterid;
    public static String scchaptername;
    private static TextView viewnoveltext_setTextsize;
    private OkHttpClient client;
    private Handler handler;
    private Request request;
    private Call call;
    /**
     * A color's index here is its position in the color grid and the value stored in colorchecked;
     * the text saved in novelset/background.txt is matched against these strings after trimming.
     */
    public static String[] bgcolors = {"#f6f6f6", "#ded9c4", "#d7e3cb", "#ccd8e4", "#DCEDC8", "#E0E0E0", "#B0BEC5", "#FFF59D", "#BBDEFB", "#D7CCC8"};
    private TextView viewnovel_tjtext;
    private ImageView viewnovel_imgsj;
    private Runnable runnable;
    /**
     * Raw chapterViewList from the chapter-list reply, kept so prev/next can read a neighbour's
     * name and id; it is assigned on an OkHttp thread before any adapter is set.
     */
    private JSONArray chapterarray;
    /**
     * Index of the shown chapter in the chapter list. Being static it outlives this activity;
     * onDestroy resets it to 0 and an intent extra checkposition overrides it.
     */
    public static int selectedchapterposition;
    public static RelativeLayout viewnovel_background;
    public static LinearLayout viewnovel_loadlayout;
    public static AppFileUtils fileUtils;
    private TextView viewnovel_dx;
    /**
     * True while the chapter list runs in its normal order; setdx flips it with each tap on the
     * order button.
     */
    private boolean chapterlistzx = true;
    private SlideHideController controller;
    private SlideHideController bgcontroller;
    private SlideHideController textcontroller;
    private View viewnonel_bgcard;
    private View viewnonel_chaptercard;
    public LinearLayout viewnovel_toplayout;
    public LinearLayout viewnovel_bottomlayout;
    public LinearLayout viewnonel_chapterlayout;
    public LinearLayout viewnovel_bglayout;
    public LinearLayout viewnovel_mulu;
    public LinearLayout viewnovel_showbg;
    public static RecyclerView viewnovel_colorlist;
    /**
     * Index in bgcolors of the saved background; if the saved text matches none of them it keeps
     * its previous value, which is 0 in a fresh process.
     */
    public static int colorchecked;
    public LinearLayout viewnoveltext_setadd;
    public LinearLayout viewnoveltext_setjj;
    /**
     * Open-state flags for the chapter, color and text panels; onKeyDown reads them to decide
     * which panel Back closes.
     */
    private boolean showchapterlayout = false;
    /**
     * Tracks whether the top and bottom bars are visible; it starts true, so the first tap on the
     * text hides the bars.
     */
    private boolean showvisitopbottomLayout = true;
    private boolean showbglayout = false;
    public LinearLayout viewnovel_textset;
    private View viewnonel_textcard;
    private boolean showtextlayout = false;
    public LinearLayout viewnovel_textlayout;
    public LinearLayout viewnovel_xyz;
    public LinearLayout viewnovel_syz;
    /**
     * Current reading size in sp as read from novelset/textsize.txt; the plus and minus buttons
     * change it by 1 and write it back.
     */
    private float textSize;
    private ShimmerFrameLayout viewnovel_liujiazai;
    private ImageView viewnovel_loading;
    public LinearLayout rwlayout;
    /**
     * Whether the unlock overlay must be shown; it is set only inside setrw when the switch value
     * matches.
     */
    private boolean viewrwkg;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewnovel);

        rwlayout = findViewById(R.id.rwlayout);

        viewnovel_dx = findViewById(R.id.viewnovel_dx);

        viewnovel_tjtext = findViewById(R.id.viewnovel_tjtext);
        viewnovel_tjtext.setText(activitystart.ps);

        viewnovel_imgsj = findViewById(R.id.viewnovel_imgsj);


        viewnovel_xyz = findViewById(R.id.viewnovel_xyz);
        viewnovel_syz = findViewById(R.id.viewnovel_syz);

        viewnovel_loadlayout = findViewById(R.id.viewnovel_loadlayout);
        viewnovel_loading = findViewById(R.id.viewnovel_loading);

        viewnoveltext_setTextsize = findViewById(R.id.viewnoveltext_setTextsize);
        viewnoveltext_setadd = findViewById(R.id.viewnoveltext_setadd);
        viewnoveltext_setjj = findViewById(R.id.viewnoveltext_setjj);
        viewnovel_textset = findViewById(R.id.viewnovel_textset);
        viewnonel_textcard = findViewById(R.id.viewnonel_textcard);
        viewnovel_textlayout = findViewById(R.id.viewnovel_textlayout);
        viewnovel_bglayout = findViewById(R.id.viewnovel_bglayout);
        viewnonel_bgcard = findViewById(R.id.viewnonel_bgcard);
        viewnovel_showbg = findViewById(R.id.viewnovel_showbg);

        viewnovel_background = findViewById(R.id.viewnovel_background);

        fileUtils = new AppFileUtils(this);

        TextView viewnovel_title = findViewById(R.id.viewnovel_title);
        viewnovel_chapterlist = findViewById(R.id.viewnovel_chapterlist);
        viewnovel_liujiazai = findViewById(R.id.viewnovel_liujiazai);
        // The shimmer placeholder runs from here until stopliujiazai hides it, which only the
        // first chapter load calls.
        viewnovel_liujiazai.startShimmer();
        viewnovel_text = findViewById(R.id.viewnovel_text);

        viewnovel_chaptertitle = findViewById(R.id.viewnovel_chaptertitle);
        viewnonel_chaptercard = findViewById(R.id.viewnonel_chaptercard);
        viewnonel_chapterlayout = findViewById(R.id.viewnonel_chapterlayout);
        viewnovel_mulu = findViewById(R.id.viewnovel_mulu);

        viewnovel_toplayout = findViewById(R.id.viewnovel_toplayout);
        viewnovel_bottomlayout = findViewById(R.id.viewnovel_bottomlayout);




        //目录卡片控制
        controller = new SlideHideController(viewnonel_chaptercard);
        bgcontroller = new SlideHideController(viewnonel_bgcard);
        textcontroller = new SlideHideController(viewnonel_textcard);

        //加载gif图片
        Glide.with(this)
                .asGif()
                .load(R.mipmap.loading)
                .apply(new RequestOptions())
                .into(viewnovel_loading);

        //textcontroller
        textcontroller.setStateChangeListener(new SlideHideController.OnStateChangeListener() {
            // Each onHide callback clears its panel's flag and hides its overlay, so a card slid
            // away through a controller leaves flags that onKeyDown and the show buttons read
            // correctly.
            @Override
            public void onHide() {
                showtextlayout = false;
                viewnovel_textlayout.setVisibility(View.GONE);
            }

            @Override
            public void onDragStart() {

            }

            @Override
            public void onShow() {

            }
        });

        bgcontroller.setStateChangeListener(new SlideHideController.OnStateChangeListener() {
            @Override
            public void onHide() {
                showbglayout = false;
                viewnovel_bglayout.setVisibility(View.GONE);
            }

            @Override
            public void onDragStart() {

            }

            @Override
            public void onShow() {

            }
        });

        controller.setStateChangeListener(new SlideHideController.OnStateChangeListener() {
            @Override
            public void onHide() {
                showchapterlayout = false;
                viewnonel_chapterlayout.setVisibility(View.GONE);
            }

            @Override
            public void onDragStart() {

            }

            @Override
            public void onShow() {

            }
        });

        // A tap on the overlay around the color card hides the overlay and clears the flag
        // directly; unlike the chapter overlay it does not call hide on its controller, and the
        // text overlay below works the same way.
        viewnovel_bglayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showbglayout = false;
                viewnovel_bglayout.setVisibility(View.GONE);
            }
        });

        // The overlay is made visible before the controller shows the card inside it, then the
        // flag is set so Back will close this panel.
        viewnovel_showbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewnovel_bglayout.setVisibility(View.VISIBLE);
                bgcontroller.show();
                showbglayout = true;
            }
        });


        viewnovel_mulu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showchapterlayout = true;
                viewnonel_chapterlayout.setVisibility(View.VISIBLE);
                controller.show();
            }
        });

        // Tapping the chapter overlay slides the card away through controller.hide and hides the
        // overlay at once.
        viewnonel_chapterlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showchapterlayout = false;
                controller.hide();
                viewnonel_chapterlayout.setVisibility(View.GONE);
            }
        });

        viewnovel_textlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showtextlayout = false;
                viewnovel_textlayout.setVisibility(View.GONE);
            }
        });

        viewnovel_textset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewnovel_textlayout.setVisibility(View.VISIBLE);
                textcontroller.show();
                showtextlayout = true;
            }
        });

        findViewById(R.id.viewnovel_endimg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //检测获取的信息
        if (getIntent() == null) {
            Toast.makeText(this, "获取失败！请检查网络是否连接或app是否拥有网络权限！", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            //获取图书标题
            viewnovel_title.setText(getIntent().getStringExtra("booktitle"));
            //获取图书信息
            bookid = getIntent().getStringExtra("bookid");
            authid = getIntent().getStringExtra("authid");
            bookname = getIntent().getStringExtra("bookname");
            bookpic = getIntent().getStringExtra("bookpic");
            //获取章节列表
            initgetchapter();
            // initgetchapter only posts its work to the main looper, so this parse still happens
            // before the chapter list request is built and before the first chapter is looked up.
            // A missing extra keeps the static position; text that is not an integer makes
            // Integer.parseInt throw NumberFormatException.
            if (getIntent().getStringExtra("checkposition") != null) {

                selectedchapterposition = Integer.parseInt(getIntent().getStringExtra("checkposition"));
            }
        }

        //收藏事件
        findViewById(R.id.viewnovel_sc).setOnClickListener(new View.OnClickListener() {
            // Toggles the bookshelf entry: an existing sj/ file is deleted and the icon greyed,
            // otherwise the record is written with the current chapter and the icon takes the
            // accent color. For a book at position 3 the record ends with checkposition(3), after
            // name, pic, bookid, authid, chaptername and chapterid in the same parentheses form.
            @Override
            public void onClick(View v) {

                if (fileUtils.fileExists("sj/" + bookname + ".txt")) {
                    fileUtils.deleteFile("sj/" + bookname + ".txt");
                    viewnovel_imgsj.setColorFilter(Color.parseColor("#2c2c2c"));
                } else {
                    viewnovel_imgsj.setColorFilter(getColor(R.color.zhuse));
                    fileUtils.writeFile("sj/" + bookname + ".txt", "name(" + bookname + ")pic(" + bookpic + ")bookid(" + bookid + ")authid(" + authid + ")chaptername(" + scchaptername + ")chapterid(" + scchapterid + ")checkposition(" + selectedchapterposition + ")");
                }
            }
        });
        //显示显藏上下栏
        visitopbottomLayout();
        //动态设置底部导航栏距离
        if (NavigationBarUtils.hasNavigationBar(this)) {
            // 设备存在底部导航栏
            // 进行相应的处理
            int navigationBarHeightInDp = NavigationBarUtils.getNavigationBarHeightInDp(this);
            // The bottom bar's bottom margin is set to the navigation bar height the helper
            // reports, lifting the bar above a device navigation bar; without one the layout
            // margin is left as it is.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewnovel_bottomlayout.getLayoutParams();
            layoutParams.bottomMargin = navigationBarHeightInDp;
            viewnovel_bottomlayout.setLayoutParams(layoutParams);
        }
        //读取文字大小
        readTextsize();
        //读取阅读器设置
        readnovelserFile();
        //设置文字大小点击事件
        setTextsizeclick();
        //设置背景颜色列表
        setbgcolorsRecycelview(this);
        //设置上一章，下一章按钮
        setXyzSyz();
        //设置是收藏的书籍
        isSj();

        // setrw decides from activitystart's switch and answer whether the unlock overlay covers
        // the reader.
        setrw();


        setdx();
    }

    /**
     * Toggles the chapter list between first-to-last and last-to-first. With setReverseLayout and
     * setStackFromEnd both true the last chapter appears at the top; both false restore the normal
     * order. The button label is swapped between its two texts with each tap.
     */
    private void setdx() {
        viewnovel_dx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is looked up by id again; it is the same view stored in
                // viewnovel_chapterlist.
                RecyclerView recyclerView = findViewById(R.id.viewnovel_chapterlist);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The list has no layout manager until the chapter list has loaded; a tap before
                // that does nothing.
                if (layoutManager == null) return;

                if (chapterlistzx) {
                    viewnovel_dx.setText("正序");
                    layoutManager.setReverseLayout(true);
                    layoutManager.setStackFromEnd(true);
                    chapterlistzx = false;
                } else {
                    viewnovel_dx.setText("倒序");
                    layoutManager.setReverseLayout(false);
                    layoutManager.setStackFromEnd(false);
                    chapterlistzx = true;
                }
            }
        });
    }

    /**
     * Decides whether the unlock overlay covers the reader. Work is done only when
     * activitystart.rwkg equals the switch value checked here: a saved rw/rw.txt equal to the
     * current answer skips the overlay, a different one is deleted, and a missing or stale file
     * shows it. Both sides are trimmed, so a saved answer with a trailing newline still matches.
     */
    private void setrw() {
        String rwkg = activitystart.rwkg.trim();
        String da = activitystart.da.trim();
        //判断开关
        Log.d("rwinfo", "任务开关" + rwkg);
        if (rwkg.equals("开")) {
            //判断文件是否存在
            if (fileUtils.fileExists("rw/rw.txt")) {
                String filerw = fileUtils.readFile("rw/rw.txt").trim();

                Log.d("rwinfo", "做过任务,答案：" + rwkg + "文件答案：" + filerw);

                if (da.equals(filerw)) {
                    viewrwkg = false;
                    Log.d("rwinfo", "答案一样，不做任务");
                } else {
                    // A stale answer is removed so that only an answer typed for the current value
                    // is kept on disk.
                    fileUtils.deleteFile("rw/rw.txt");

                    viewrwkg = true;

                    Log.d("rwinfo", "答案不一样，做任务");
                }
            } else {
                viewrwkg = true;
            }

            //设置任务布局
            if (viewrwkg) {
                //设置可见
                rwlayout.setVisibility(View.VISIBLE);
                //设置任务布局点击事件
                rwlayout.setOnClickListener(new View.OnClickListener() {
                    // The overlay takes taps itself so they do not reach the reader beneath it;
                    // the handler only logs.
                    @Override
                    public void onClick(View v) {
                        //防止乱点
                        Log.d("djawfgjawfa", "禁止乱点！");
                    }
                });

                //设置跳转app
                findViewById(R.id.viewnovel_linkapp).setOnClickListener(new View.OnClickListener() {
                    // Both link buttons open a URL from activitystart in a browser chosen through
                    // BrowserSelector.
                    @Override
                    public void onClick(View v) {
                        //打开app
                        BrowserSelector.showBrowserChooser(viewnovel.this, activitystart.tj_url);
                    }
                });

                //设置做任务
                findViewById(R.id.viewnovel_zrw).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //做任务
                        BrowserSelector.showBrowserChooser(viewnovel.this, activitystart.rwurl);
                    }
                });

                //设置解锁app
                findViewById(R.id.viewnovel_jsapp).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //解锁app

                        EditText editText = findViewById(R.id.viewnovel_da);
                        // The typed text is trimmed and compared with the trimmed current answer.
                        // On a match the answer is saved to rw/rw.txt, the keyboard hidden, the
                        // overlay removed, and activitystart.rwkg set to a value other than the
                        // one setrw checks, so a later setrw in this process skips the whole
                        // check; the success toast appears even when the write fails.
                        String da = String.valueOf(editText.getText()).trim();

                        if (activitystart.da.trim().equals(da)) {

                            if (fileUtils.writeFile("rw/rw.txt",  da)) {
                                Log.d("rwinfo", "写入任务文件成功");
                            } else {
                                Log.d("rwinfo", "写入任务文件失败");
                            }

                            Toast.makeText(viewnovel.this, "解锁成功！", Toast.LENGTH_SHORT).show();
                            KeyboardUtils.hideKeyboard(viewnovel.this);
                            activitystart.rwkg = "关";
                            rwlayout.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(viewnovel.this, "答案错误！请点击获取答案！！", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }

        }
    }

    /**
     * Tints the bookshelf icon from whether the sj/ file for bookname exists, so the icon shows
     * the saved state on each open; the bookshelf click handler applies the same two tints when
     * toggling.
     */
    private void isSj() {
        if (fileUtils.fileExists("sj/" + bookname + ".txt")) {
            viewnovel_imgsj.setColorFilter(getColor(R.color.zhuse));
        } else {
            viewnovel_imgsj.setColorFilter(Color.parseColor("#2c2c2c"));
        }
    }


    /**
     * This writes the same record as writeJL but is static. One file per book name is overwritten
     * each time, so it keeps only the last chapter opened. The chapter also becomes the one that
     * the bookshelf record names.
     */
    public static void chapterwriteJL(String name, String id, String checkposition) {

        // Setting these statics first means a bookshelf tap after moving chapters saves the new
        // chapter. fileUtils is created in onCreate, so a reader must have been created before
        // this is called.
        scchaptername = name;
        scchapterid = id;

        fileUtils.writeFile("jl/" + bookname + ".txt", "name(" + bookname + ")pic(" + bookpic + ")bookid(" + bookid + ")authid(" + authid + ")chaptername(" + name + ")chapterid(" + id + ")checkposition(" + checkposition + ")");

    }


    /**
     * Instance shortcut used by the prev/next handlers; it only forwards to the static method.
     */
    public void writeJL(String name, String id, String checkposition) {

        chapterwriteJL(name, id, checkposition);

    }

    /**
     * Wires the previous and next chapter buttons. Each moves selectedchapterposition by one,
     * redraws and scrolls the chapter list, saves the reading record and then requests the
     * chapter, so the record is written even if the request later fails. The adapter check also
     * guarantees chapterarray is set, since the adapter is only attached after chapterarray is
     * stored with at least one entry.
     */
    private void setXyzSyz() {
        viewnovel_syz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the chapter list has arrived and is shown there is no chapter to move to.
                if (viewnovel_chapterlist.getAdapter() == null) return;
                // At index 0 there is no earlier chapter; the loader is hidden in case it was
                // showing and the position is left alone.
                if (selectedchapterposition == 0) {

                    Toast.makeText(viewnovel.this, "没有上一章了!", Toast.LENGTH_SHORT).show();
                    viewnovel_loadlayout.setVisibility(View.GONE);

                } else {

                    // The old text is cleared so it is not shown under the new title while the
                    // request runs.
                    viewnovel_text.setText("");


                    selectedchapterposition--;
                    viewnovel_chapterlist.getAdapter().notifyDataSetChanged();
                    viewnovel_chapterlist.smoothScrollToPosition(selectedchapterposition);


                    try {
                        // optString returns the element's JSON text, which is parsed again; a
                        // JSONException here is ignored, leaving the moved position in place with
                        // no record, request or title change. An index past the array gives an
                        // empty string, which also throws.
                        JSONObject jsonObject = new JSONObject(chapterarray.optString(selectedchapterposition));
                        String name = jsonObject.optString("chapterName");
                        String id = jsonObject.optString("chapterId");
                        //记录阅读
                        writeJL(name, id, String.valueOf(selectedchapterposition));
                        getchapter(id);
                        viewnovel_chaptertitle.setText(name);
                        Log.d("viewnovelOG", String.valueOf(jsonObject));
                    } catch (JSONException e) {

                    }
                }
            }
        });


        viewnovel_xyz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewnovel_chapterlist.getAdapter() == null) return;
                // The last valid index is length minus one; with 120 chapters the button stops at
                // index 119.
                if (selectedchapterposition == chapterarray.length() - 1) {

                    Toast.makeText(viewnovel.this, "没有下一章了!", Toast.LENGTH_SHORT).show();
                    viewnovel_loadlayout.setVisibility(View.GONE);

                } else {

                    viewnovel_text.setText("");


                    selectedchapterposition++;
                    viewnovel_chapterlist.getAdapter().notifyDataSetChanged();
                    viewnovel_chapterlist.smoothScrollToPosition(selectedchapterposition);


                    try {
                        JSONObject jsonObject = new JSONObject(chapterarray.optString(selectedchapterposition));
                        String name = jsonObject.optString("chapterName");
                        String id = jsonObject.optString("chapterId");
                        //记录阅读
                        writeJL(name, id, String.valueOf(selectedchapterposition));
                        getchapter(id);
                        viewnovel_chaptertitle.setText(name);
                        Log.d("viewnovelOG", String.valueOf(jsonObject));
                    } catch (JSONException e) {

                    }
                }
            }
        });

    }

    /**
     * Moves the shared cursor to position, then redraws and scrolls the list. It uses the list's
     * adapter directly, so it needs the chapter list to have loaded.
     */
    public static void refchapter(int position) {

        selectedchapterposition = position;

        viewnovel_chapterlist.getAdapter().notifyDataSetChanged();
        viewnovel_chapterlist.smoothScrollToPosition(position);
    }

    /**
     * Sets the chapter title through post, so it may be called from any thread; the text changes
     * once the main thread runs the queued task.
     */
    public static void setchapterName(String chapterName) {
        viewnovel_chaptertitle.post(new Runnable() {
            @Override
            public void run() {
                viewnovel_chaptertitle.setText(chapterName);
            }
        });
    }

    /**
     * Loads one chapter page by id for the current bookid. The loader is shown first, then a task
     * on the main looper builds a fresh OkHttpClient and enqueues the GET; OkHttp calls back on
     * its own thread, which is why every view change inside is posted. Failure hides the loader
     * with a toast; success extracts the text with NovelContentExtractor and shows it.
     */
    public static void getchapter(String chapterid) {

        viewnovel_loadlayout.post(new Runnable() {
            @Override
            public void run() {
                viewnovel_loadlayout.setVisibility(View.VISIBLE);
            }
        });

        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                // The page path is built from the static bookid and the given chapter id, so book
                // 12 and chapter 34 give chapter/12/34.html.
                Request request = new Request.Builder().url("https://read.zongheng.com/chapter/" + bookid + "/" + chapterid + ".html").get().addHeader("User-Agent", main.User_Agent).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        viewnovel_loadlayout.post(new Runnable() {
                            @Override
                            public void run() {
                                viewnovel_loadlayout.setVisibility(View.GONE);
                                Toast.makeText(viewnovel_loadlayout.getContext(), "章节请求失败！请重试！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        //获取网页源码
                        String body = response.body().string();

                        // The whole page is read into one string and parsed on the OkHttp thread,
                        // keeping extraction off the main thread.
                        String content = new NovelContentExtractor(body).extractContent();


                        viewnovel_text.post(new Runnable() {
                            @Override
                            public void run() {
                                viewnovel_text.setText(content);

                            }
                        });
                        // Both tasks go to the main thread queue in order, so the text is in place
                        // before the loader is hidden.
                        viewnovel_loadlayout.post(new Runnable() {
                            @Override
                            public void run() {
                                viewnovel_loadlayout.setVisibility(View.GONE);
                            }
                        });


                    }
                });
            }
        });


    }

    /**
     * Builds the 3-column color grid from bgcolors: each color becomes a novelcolor with its
     * index, and the one equal to the trimmed saved color sets colorchecked. Ten colors fill rows
     * of 3, 3, 3 and 1.
     */
    private void setbgcolorsRecycelview(Context context) {


        String savedbcscolor = fileUtils.readFile("novelset/background.txt").trim();

        //获取数据
        List<novelcolor> novelcolorList = new ArrayList<>();
        for (int i = 0; i < bgcolors.length; i++) {
            String currentbcsColor = bgcolors[i].trim();
            if (savedbcscolor.equals(currentbcsColor)) {
                colorchecked = i;
            }
            novelcolorList.add(new novelcolor(currentbcsColor, i));
        }
        novelcoloradapter novelcoloradapter = new novelcoloradapter(context, novelcolorList);
        viewnovel_colorlist = findViewById(R.id.viewnovel_colorlist);
        viewnovel_colorlist.setAdapter(novelcoloradapter);
        viewnovel_colorlist.setLayoutManager(new GridLayoutManager(context, 3));


    }

    /**
     * Applies a picked color: it is saved first so the next open reads it, colorchecked is updated
     * and the grid redrawn, then the background repainted. Color.parseColor throws
     * IllegalArgumentException for text it cannot parse, after the file has already been written.
     */
    public static void refcolorList(int checked, String currentcolor) {

        fileUtils.writeFile("novelset/background.txt", currentcolor);
        colorchecked = checked;
        viewnovel_colorlist.getAdapter().notifyDataSetChanged();
        viewnovel_background.setBackgroundColor(Color.parseColor(currentcolor));
    }

    /**
     * Reads the saved size and shows it in the size label, drawn at that size; a saved 18 shows as
     * 18.0 because String.valueOf formats a float that way. Float.parseFloat throws on text that
     * is not a number.
     */
    private void readTextsize() {
        String textsizes = fileUtils.readFile("novelset/textsize.txt");
        textSize = Float.parseFloat(textsizes);
        viewnoveltext_setTextsize.setText(String.valueOf(textSize));
        viewnoveltext_setTextsize.setTextSize(textSize);
    }

    /**
     * Each accepted press changes textSize by 1, saves it and applies it to the chapter text and
     * the label, keeping file, field and views equal.
     */
    private void setTextsizeclick() {


        viewnoveltext_setadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Accepted sizes run up to 60. A press past 60 shows a toast and leaves the size,
                // with nothing saved or applied.
                if (textSize + 1 > 60) {
                    // At 59 a press gives 60 and is saved; at 60 the next press is refused.
                    Toast.makeText(viewnovel.this, "不能再增加了(((φ(◎ロ◎;)φ)))", Toast.LENGTH_SHORT).show();
                } else {

                    textSize += 1;
                    fileUtils.writeFile("novelset/textsize.txt", String.valueOf(textSize));
                    viewnovel_text.setTextSize(textSize);
                    viewnoveltext_setTextsize.setText(String.valueOf(textSize));
                    viewnoveltext_setTextsize.setTextSize(textSize);
                }
            }
        });

        viewnoveltext_setjj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Accepted sizes stay above 1. A press reaching 1 or less shows a toast and leaves
                // the size, with nothing saved or applied.
                if (textSize - 1 <= 1) {
                    // At 3 a press gives 2; at 2 the next press would give 1 and is refused, so 2
                    // is the smallest size reachable here.
                    Toast.makeText(viewnovel.this, "不能再减少了(((φ(◎ロ◎;)φ)))", Toast.LENGTH_SHORT).show();
                } else {

                    textSize -= 1;

                    fileUtils.writeFile("novelset/textsize.txt", String.valueOf(textSize));

                    viewnovel_text.setTextSize(textSize);
                    viewnoveltext_setTextsize.setText(String.valueOf(textSize));
                    viewnoveltext_setTextsize.setTextSize(textSize);
                }


            }
        });

    }

    /**
     * A tap on the chapter text toggles the top and bottom bars together, with
     * showvisitopbottomLayout recording which way the next tap goes.
     */
    private void visitopbottomLayout() {

        viewnovel_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (showvisitopbottomLayout) {
                    showvisitopbottomLayout = false;
                    viewnovel_toplayout.setVisibility(View.GONE);
                    viewnovel_bottomlayout.setVisibility(View.GONE);

                } else {
                    showvisitopbottomLayout = true;
                    viewnovel_toplayout.setVisibility(View.VISIBLE);
                    viewnovel_bottomlayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Requests the chapter list and then the chapter to show first. The runnable is posted to the
     * main looper, so it runs after onCreate returns and sees the checkposition already parsed.
     * client, request and call are kept in fields, and handler is replaced along the way. The
     * reply's result field is parsed as an object, only the first chapterList entry is read, and
     * its chapterViewList both fills chapterarray and becomes the list items, each carrying its
     * index.
     */
    private void initgetchapter() {

        handler = new Handler(Looper.getMainLooper());

        runnable = new Runnable() {
            @Override
            public void run() {

                // The book id is sent as the form field bookId in a POST body.
                FormBody requestBody = new FormBody.Builder().add("bookId", bookid).build();
                client = new OkHttpClient();
                request = new Request.Builder().post(requestBody).url("https://bookapi.zongheng.com/api/chapter/getChapterList").addHeader("User-Agent", main.User_Agent).build();
                call = client.newCall(request);

                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A failed list request leaves nothing to read, so the activity closes
                        // after the toast.
                        viewnovel.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(viewnovel.this, "获取失败！请检查网络是否连接或app是否拥有网络权限！", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            // optString returns result as text, which is parsed again; a missing
                            // result gives an empty string and a JSONException, caught below.
                            JSONObject result = new JSONObject(jsonObject.optString("result"));
                            JSONArray chapterList = result.optJSONArray("chapterList");
                            // optString(0) takes only the first entry's text; later entries of
                            // chapterList are not read.
                            JSONObject firstEntry = new JSONObject(chapterList.optString(0));
                            JSONArray chapterarray = firstEntry.optJSONArray("chapterViewList");
                            viewnovel.this.chapterarray = chapterarray;

                            // With zero chapters no adapter or layout manager is set, so prev/next
                            // and the order button do nothing and the shimmer keeps running.
                            if (chapterarray.length() > 0) {
                                List<chapter> chapters = new ArrayList<>();
                                // x is stored with each chapter as its index, the same numbering
                                // selectedchapterposition uses.
                                for (int x = 0; x < chapterarray.length(); x++) {
                                    JSONObject chapterObject = new JSONObject(chapterarray.optString(x));
                                    String chaptername = chapterObject.optString("chapterName");
                                    String chapterId = chapterObject.optString("chapterId");
                                    String chapterTime = chapterObject.optString("issueTime");

                                    //添加对象
                                    chapters.add(new chapter(chaptername, chapterId, chapterTime, x));

                                    Log.d("searchLog", chapterObject.optString("issueTime"));

                                }

                                viewnovel.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //设置适配器
                                        chapteradapder chapteradapder = new chapteradapder(viewnovel.this, chapters);
                                        // Adapter and layout manager are set on the main thread;
                                        // from this point the adapter checks in prev/next and
                                        // refchapter pass.
                                        viewnovel_chapterlist.setAdapter(chapteradapder);
                                        viewnovel_chapterlist.setLayoutManager(new LinearLayoutManager(viewnovel.this, RecyclerView.VERTICAL, false));
                                        //获取默认章节
                                        handler = new Handler(Looper.getMainLooper());
                                        // The first chapter is fetched in a further main-looper
                                        // task from chapters.get(selectedchapterposition), so the
                                        // checkposition extra picks which chapter opens. Its id
                                        // goes into scchapterid at once; unlike prev/next this
                                        // first load writes no jl/ record.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                client = new OkHttpClient();
                                                String chapterid = scchapterid = chapters.get(selectedchapterposition).getChapterId();
                                                request = new Request.Builder().url("https://read.zongheng.com/chapter/" + bookid + "/" + chapterid + ".html").get().addHeader("User-Agent", main.User_Agent).build();
                                                client.newCall(request).enqueue(new Callback() {
                                                    @Override
                                                    public void onFailure(Call call, IOException e) {
                                                        viewnovel.this.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                stopliujiazai();
                                                                Toast.makeText(viewnovel.this, "章节请求失败！请重试！", Toast.LENGTH_SHORT).show();
                                                            }
                                                        });


                                                    }

                                                    @Override
                                                    public void onResponse(Call call, Response response) throws IOException {
                                                        //获取网页源码
                                                        String body = response.body().string();
                                                        // Extraction runs here on the OkHttp thread; only
                                                        // the view updates move to the main thread.
                                                        String content = new NovelContentExtractor(body).extractContent();
                                                        viewnovel.this.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {

                                                                // scchaptername is first set once a chapter has
                                                                // loaded. A bookshelf tap before that writes the
                                                                // text "null" for name and id, from Java string
                                                                // concatenation.
                                                                scchaptername = chapters.get(selectedchapterposition).getChapterName();
                                                                //标题
                                                                viewnovel_chaptertitle.setText(chapters.get(selectedchapterposition).getChapterName());
                                                                //设置小说数据
                                                                viewnovel_text.setText(content);
                                                                // Scrolls the list so the opened chapter is in view,
                                                                // for example index 40 for a reader opened at
                                                                // checkposition 40.
                                                                viewnovel_chapterlist.smoothScrollToPosition(selectedchapterposition);
                                                            }
                                                        });
                                                        Log.d("viewnovel:getchapter", content);
                                                        // stopliujiazai is called off the main thread here
                                                        // but only schedules work on a main-looper Handler.
                                                        stopliujiazai();
                                                    }
                                                });

                                            }
                                        });

                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // A malformed reply shows the same toast as a network failure but,
                            // unlike onFailure, keeps the activity open with an empty chapter
                            // list.
                            viewnovel.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("viewnovel:getchapter", e.getMessage());

                                    Toast.makeText(viewnovel.this, "获取失败！请检查网络是否连接或app是否拥有网络权限！", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });

            }
        };
        // Posting rather than running now defers the request until onCreate has finished.
        handler.post(runnable);

    }

    /**
     * Hides the shimmer placeholder 700 ms after the call, on the main thread. It builds a Handler
     * on the main looper itself, so it can be called from OkHttp threads; the inner runOnUiThread
     * runs at once because the delayed task is already on the main thread. It also replaces the
     * handler field.
     */
    private void stopliujiazai() {
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewnovel.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        viewnovel_liujiazai.stopShimmer();
                        viewnovel_liujiazai.setVisibility(View.GONE);
                    }
                });
            }
        }, 700);
    }

    /**
     * Applies saved settings to the reader: text size in sp from novelset/textsize.txt and
     * background from novelset/background.txt. Float.parseFloat and Color.parseColor throw on text
     * they cannot read, so both files need valid values before the screen opens.
     */
    private void readnovelserFile() {
        String background = fileUtils.readFile("novelset/background.txt").trim();
        String textsizef = fileUtils.readFile("novelset/textsize.txt");

        viewnovel_text.setTextSize(Float.parseFloat(textsizef));
        viewnovel_background.setBackgroundColor(Color.parseColor(background));
        Log.d("viewnovel", background);
    }


    /**
     * Converts pixels to sp by dividing by the display's scaledDensity; 48 px at a scaledDensity
     * of 3 gives 16 sp.
     */
    private float pxToSp(float px) {
        float density = getResources().getDisplayMetrics().scaledDensity;
        return px / density;
    }

    /**
     * Back closes one open panel at a time, in the order chapters, colors, text size, and only
     * finishes when none is open. Other keys, such as volume, get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (showchapterlayout) {
                controller.hide();
                showchapterlayout = false;
                viewnonel_chapterlayout.setVisibility(View.GONE);
                Log.d("viewnovel:getchapter", "隐藏");
            } else if (showbglayout) {
                showbglayout = false;
                bgcontroller.hide();
                viewnovel_bglayout.setVisibility(View.GONE);
            } else if (showtextlayout) {
                showtextlayout = false;
                textcontroller.hide();
                viewnovel_textlayout.setVisibility(View.GONE);
            } else {
                finish();
            }
        }
        // Back is reported as handled in every branch, including after finish, so the default Back
        // action never runs on top of it.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Drops this instance's client, request, handler, chapter array and call references after
        // super.onDestroy.
        super.onDestroy();

        if (client != null && request != null) {
            client.newCall(request).cancel();
        }
        if (client != null) {
            client = null;
        }
        if (request != null) {
            request = null;
        }
        if (handler != null) {
            handler = null;
        }
        if (chapterarray != null) {
            chapterarray = null;
        }
        if (call != null) {
            call = null;
        }

        // selectedchapterposition is static and would otherwise carry into the next reader, so it
        // is reset and a book opened without checkposition starts at its first chapter.
        selectedchapterposition = 0;
    }

}
