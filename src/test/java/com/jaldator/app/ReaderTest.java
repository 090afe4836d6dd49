/*
 * Tests the reader, viewnovel, which setup opens from home card 0 and holds until chapter 1 is
 * shown. The chapter helper defines "shown": the chapter title starts with the prefix, the text is
 * non-empty and the load layout is gone. Records are read back from files under sj (bookshelf), jl
 * (history), novelset (text size and background) and rw (the task answer) and compared with what
 * the reader displays. The tests cover chapter navigation and its ends, the contents panel, the
 * bookshelf toggle, the background and text size settings, bar toggling and back handling, and the
 * task gate over the page.
 */
package com.jaldator.app;

import static com.jaldator.app.AppRun.books;
import static com.jaldator.app.AppRun.count;
import static com.jaldator.app.AppRun.item;
import static com.jaldator.app.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldator.app.tool.AppFileUtils;
import com.jaldator.app.viewnovel.viewnovel;

import nl.joery.animatedbottombar.AnimatedBottomBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    private main home;
    private viewnovel reader;
    /**
     * Reads the same app files that the reader writes, so the tests can check the saved records
     * directly.
     */
    private AppFileUtils files;
    /**
     * The opened book's title, which also names its record files under sj and jl.
     */
    private String title;

    @Before
    public void open() {
        home = AppRun.startMain();
        files = new AppFileUtils(home);
        reader = openBook(0);
        title = String.valueOf(((TextView) reader.findViewById(R.id.viewnovel_title)).getText());
    }

    @After
    public void close() {
        AppRun.closeAll();
    }

    /** Opens the reader from a home book card, as gridenoveladapder builds it, and waits for chapter 1. */
    private viewnovel openBook(int card) {
        item(books(0), card).performClick();
        viewnovel opened = AppRun.follow(home);
        chapter(opened, "第一章");
        return opened;
    }

    private static void chapter(viewnovel r, String prefix) {
        // The title alone could change before the chapter text arrives, so the wait also requires
        // the text to be non-empty and the loading layout to be hidden.
        waitFor(prefix, () -> text(r, R.id.viewnovel_chaptertitle).startsWith(prefix)
                && text(r, R.id.viewnovel_text).length() > 0
                && r.findViewById(R.id.viewnovel_loadlayout).getVisibility() == View.GONE);
    }

    private static String text(viewnovel r, int id) {
        return String.valueOf(((TextView) r.findViewById(id)).getText());
    }

    private void click(int id) {
        reader.findViewById(id).performClick();
    }

    private String record(String folder) {
        // Record files are named folder/title.txt, for example sj/ followed by the book's title.
        return files.readFile(folder + "/" + title + ".txt");
    }

    private static boolean marked(RecyclerView chapters, int position) {
        // A chapter row counts as current when its novelchapter_card is visible.
        return item(chapters, position).findViewById(R.id.novelchapter_card).getVisibility() == View.VISIBLE;
    }

    @Test
    public void opensBookAtGivenChapter() {
        assertTrue(title.length() > 0);
        // The book has three chapters, at positions 0 to 2.
        assertEquals(3, count(reader.findViewById(R.id.viewnovel_chapterlist)));
        // Paragraphs are separated by a blank line and indented with six spaces.
        assertTrue(text(reader, R.id.viewnovel_text).contains("\n\n      "));
        waitFor("the shimmer to hide", () -> reader.findViewById(R.id.viewnovel_liujiazai).getVisibility() == View.GONE);
        // The recommendation text equals the static activitystart.ps.
        assertEquals(activitystart.ps, text(reader, R.id.viewnovel_tjtext));

        // A hand-written shelf record at position 2 makes the shelf open this book at chapter 3.
        files.writeFile("sj/" + title + ".txt", "name(" + title + ")pic()bookid(" + viewnovel.bookid + ")authid("
                + viewnovel.authid + ")chaptername(第三章)chapterid()checkposition(2)");
        reader.finish();
        ((AnimatedBottomBar) home.findViewById(R.id.bottomBar)).selectTabAt(1, false);
        // This record is the only shelf entry, so it sits at position 0.
        item(home.findViewById(R.id.main_sjlist), 0).performClick();
        chapter(AppRun.follow(home), "第三章");
    }

    @Test
    public void contentsPanelLoadsChapterRecordsAndFlipsOrder() {
        click(R.id.viewnovel_mulu);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.viewnonel_chapterlayout).getVisibility());
        RecyclerView chapters = reader.findViewById(R.id.viewnovel_chapterlist);
        assertTrue(marked(chapters, 0));
        assertFalse(marked(chapters, 2));
        // Choosing chapter 3 from the list loads it, moves the mark from row 0 to row 2, and
        // rewrites the history record with that chapter's name and position 2.
        item(chapters, 2).performClick();
        chapter(reader, "第三章");
        assertTrue(marked(chapters, 2));
        assertFalse(marked(chapters, 0));
        assertTrue(record("jl").contains("chaptername(" + text(reader, R.id.viewnovel_chaptertitle) + ")"));
        assertTrue(record("jl").endsWith("checkposition(2)\n"));

        // The order button's label names the order that the next tap switches to: it reads 倒序 in
        // normal order, and 正序 once the list is reversed.
        click(R.id.viewnovel_dx);
        assertEquals("正序", text(reader, R.id.viewnovel_dx));
        assertTrue(((LinearLayoutManager) chapters.getLayoutManager()).getReverseLayout());
        click(R.id.viewnovel_dx);
        assertEquals("倒序", text(reader, R.id.viewnovel_dx));
        assertFalse(((LinearLayoutManager) chapters.getLayoutManager()).getReverseLayout());

        // Tapping the panel's layout closes it.
        click(R.id.viewnonel_chapterlayout);
        assertEquals(View.GONE, reader.findViewById(R.id.viewnonel_chapterlayout).getVisibility());
        // Opened again while the card still slides away: it stays open.
        click(R.id.viewnovel_mulu);
        AppRun.idle(500);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.viewnonel_chapterlayout).getVisibility());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.viewnonel_chaptercard).getVisibility());
    }

    @Test
    public void tapsWithoutAChapterListChangeNothing() {
        // A shelf record of a book that the site no longer lists: its chapter list fails to load.
        files.writeFile("sj/旧书.txt", "name(旧书)pic()bookid(9999)authid(79999)chaptername()chapterid()checkposition(1)");
        reader.finish();
        ((AnimatedBottomBar) home.findViewById(R.id.bottomBar)).selectTabAt(1, false);
        item(home.findViewById(R.id.main_sjlist), 0).performClick();
        reader = AppRun.follow(home);
        // A toast beginning 获取失败 shows that the chapter list failed to load.
        waitFor("the failed chapter list", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("获取失败"));
        click(R.id.viewnovel_dx);
        click(R.id.viewnovel_xyz);
        click(R.id.viewnovel_syz);
        // Order, next and previous are all tapped with no chapter list; the order label stays 倒序,
        // so no order change took place.
        assertEquals("倒序", text(reader, R.id.viewnovel_dx));
    }

    @Test
    public void previousAndNextStopAtTheEnds() {
        // At chapter 1, previous only shows a toast.
        click(R.id.viewnovel_syz);
        assertEquals("没有上一章了!", ShadowToast.getTextOfLatestToast());
        click(R.id.viewnovel_xyz);
        chapter(reader, "第二章");
        // Each chapter change rewrites the history record with the new position: chapter 2 is 1.
        assertTrue(record("jl").endsWith("checkposition(1)\n"));
        click(R.id.viewnovel_xyz);
        chapter(reader, "第三章");
        click(R.id.viewnovel_xyz);
        // At the last chapter, next only shows a toast.
        assertEquals("没有下一章了!", ShadowToast.getTextOfLatestToast());
        click(R.id.viewnovel_syz);
        chapter(reader, "第二章");
        // Going back from chapter 3 rewrites the record to position 1 again.
        assertTrue(record("jl").endsWith("checkposition(1)\n"));
    }

    @Test
    public void bookshelfTogglesRecordAndIconAndKeepsIt() {
        ImageView icon = reader.findViewById(R.id.viewnovel_imgsj);
        // The marked icon is tinted with zhuse using SRC_ATOP; after removal it is tinted #2c2c2c.
        PorterDuffColorFilter accent = new PorterDuffColorFilter(reader.getColor(R.color.zhuse), PorterDuff.Mode.SRC_ATOP);
        click(R.id.viewnovel_sc);
        assertTrue(record("sj").startsWith("name(" + title + ")"));
        assertTrue(record("sj").contains("chaptername(第一章"));
        // Adding writes the shelf record for the chapter shown, position 0.
        assertTrue(record("sj").endsWith("checkposition(0)\n"));
        assertEquals(accent, icon.getColorFilter());
        click(R.id.viewnovel_sc);
        // A second tap removes the record file itself.
        assertFalse(files.fileExists("sj/" + title + ".txt"));
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#2c2c2c"), PorterDuff.Mode.SRC_ATOP), icon.getColorFilter());

        // The record names the chapter shown, whether reached with 下一章 or from the contents.
        click(R.id.viewnovel_xyz);
        chapter(reader, "第二章");
        click(R.id.viewnovel_sc);
        // The shelf and history records are compared whole, so both must be written in the same
        // format for the same chapter.
        assertEquals(record("jl"), record("sj"));
        click(R.id.viewnovel_sc);
        click(R.id.viewnovel_mulu);
        item(reader.findViewById(R.id.viewnovel_chapterlist), 2).performClick();
        chapter(reader, "第三章");
        click(R.id.viewnovel_sc);
        assertEquals(record("jl"), record("sj"));
        reader.finish();
        // Reopening card 0 shows the icon already marked, from the shelf record kept on file.
        reader = openBook(0);
        assertEquals(accent, ((ImageView) reader.findViewById(R.id.viewnovel_imgsj)).getColorFilter());
    }

    @Test
    public void backgroundSwatchChangesSavesAndKeepsColour() {
        click(R.id.viewnovel_showbg);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.viewnovel_bglayout).getVisibility());
        RecyclerView swatches = reader.findViewById(R.id.viewnovel_colorlist);
        // Ten swatches; the novelcolor_edimg mark shows on the swatch in use, which is 0 before
        // any choice.
        assertEquals(10, count(swatches));
        assertEquals(View.VISIBLE, item(swatches, 0).findViewById(R.id.novelcolor_edimg).getVisibility());
        item(swatches, 3).performClick();
        assertEquals(Color.parseColor("#ccd8e4"),
                ((ColorDrawable) reader.findViewById(R.id.viewnovel_background).getBackground()).getColor());
        // The choice is saved as the colour string followed by a newline.
        assertEquals("#ccd8e4\n", files.readFile("novelset/background.txt"));
        AppRun.idle(100);
        assertEquals(View.VISIBLE, item(swatches, 3).findViewById(R.id.novelcolor_edimg).getVisibility());
        assertEquals(View.GONE, item(swatches, 0).findViewById(R.id.novelcolor_edimg).getVisibility());

        reader.finish();
        // A different book, card 1, opens with the saved colour and mark, so the setting is not
        // tied to one book.
        reader = openBook(1);
        assertEquals(Color.parseColor("#ccd8e4"),
                ((ColorDrawable) reader.findViewById(R.id.viewnovel_background).getBackground()).getColor());
        click(R.id.viewnovel_showbg);
        assertEquals(View.VISIBLE, item(reader.findViewById(R.id.viewnovel_colorlist), 3)
                .findViewById(R.id.novelcolor_edimg).getVisibility());
    }

    @Test
    public void textSizeStepsSavesAndStopsAtItsBounds() {
        click(R.id.viewnovel_textset);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.viewnovel_textlayout).getVisibility());
        // One add from the starting size gives 27.0, shown and saved with one decimal.
        click(R.id.viewnoveltext_setadd);
        assertEquals("27.0", text(reader, R.id.viewnoveltext_setTextsize));
        assertEquals("27.0\n", files.readFile("novelset/textsize.txt"));
        // getTextSize returns pixels, and dividing by scaledDensity recovers the size in sp.
        assertEquals(27f, ((TextView) reader.findViewById(R.id.viewnovel_text)).getTextSize() / reader.getResources().getDisplayMetrics().scaledDensity, 0.01);
        // Thirty-three more taps reach the upper bound, 60.
        for (int i = 27; i < 60; i++) {
            click(R.id.viewnoveltext_setadd);
        }
        assertEquals("60.0\n", files.readFile("novelset/textsize.txt"));
        // At 60, add only shows a toast and the saved value stays 60.0.
        click(R.id.viewnoveltext_setadd);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("不能再增加了"));
        assertEquals("60.0\n", files.readFile("novelset/textsize.txt"));
        // The extra add at the bound changes nothing, so a single decrease gives 59.
        click(R.id.viewnoveltext_setadd);
        click(R.id.viewnoveltext_setjj);
        assertEquals("59.0\n", files.readFile("novelset/textsize.txt"));
        // Fifty-seven taps down reach the lower bound, 2.
        for (int i = 59; i > 2; i--) {
            click(R.id.viewnoveltext_setjj);
        }
        assertEquals("2.0\n", files.readFile("novelset/textsize.txt"));
        click(R.id.viewnoveltext_setjj);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("不能再减少了"));
        assertEquals("2.0\n", files.readFile("novelset/textsize.txt"));
        // Likewise, a refused decrease at 2 leaves 2, so one add gives 3.
        click(R.id.viewnoveltext_setjj);
        click(R.id.viewnoveltext_setadd);
        assertEquals("3.0\n", files.readFile("novelset/textsize.txt"));
        assertEquals("3.0", text(reader, R.id.viewnoveltext_setTextsize));
    }

    @Test
    public void textTapTogglesBarsAndBackClosesPanelFirst() {
        click(R.id.viewnovel_text);
        // A tap on the text hides both bars, and a second tap shows them again.
        assertEquals(View.GONE, reader.findViewById(R.id.viewnovel_toplayout).getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.viewnovel_bottomlayout).getVisibility());
        click(R.id.viewnovel_text);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.viewnovel_toplayout).getVisibility());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.viewnovel_bottomlayout).getVisibility());

        click(R.id.viewnovel_showbg);
        // Back with the background panel open closes only the panel; the second back finishes the
        // reader.
        reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, reader.findViewById(R.id.viewnovel_bglayout).getVisibility());
        assertFalse(reader.isFinishing());
        reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(reader.isFinishing());

        reader = openBook(1);
        // The endimg button finishes the reader directly.
        click(R.id.viewnovel_endimg);
        assertTrue(reader.isFinishing());
    }

    @Test
    public void taskGateCoversPageUntilTheRightAnswer() {
        // The gate rwlayout covers the page as soon as the reader opens.
        assertEquals(View.VISIBLE, reader.findViewById(R.id.rwlayout).getVisibility());
        AppRun.installBrowser();
        click(R.id.viewnovel_linkapp);
        // linkapp and zrw open activitystart's tj_url and rwurl through the browser chooser.
        assertEquals(activitystart.tj_url, AppRun.chosenLink(reader));
        click(R.id.viewnovel_zrw);
        assertEquals(activitystart.rwurl, AppRun.chosenLink(reader));
        ((EditText) reader.findViewById(R.id.viewnovel_da)).setText("a guess");
        click(R.id.viewnovel_jsapp);
        // A wrong answer shows a toast and leaves the gate up.
        assertEquals("答案错误！请点击获取答案！！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.rwlayout).getVisibility());

        // The expected answer is the static activitystart.da, so the test sets it to a value it
        // knows.
        activitystart.da = "answer set by this test";
        ((EditText) reader.findViewById(R.id.viewnovel_da)).setText("answer set by this test");
        click(R.id.viewnovel_jsapp);
        assertEquals("解锁成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, reader.findViewById(R.id.rwlayout).getVisibility());
        // The accepted answer is saved to rw/rw.txt with a trailing newline.
        assertEquals("answer set by this test\n", files.readFile("rw/rw.txt"));

        // The splash reads the switch and the answer again; the saved answer still matches this test's.
        AppRun.launch();
        // Waits until rwkg reads 开 again, then puts back the test's answer that the config read
        // replaced.
        waitFor("the config", () -> "开".equals(activitystart.rwkg));
        activitystart.da = "answer set by this test";
        reader.finish();
        reader = openBook(1);
        // With the saved answer matching da, a newly opened reader starts with the gate hidden.
        assertEquals(View.GONE, reader.findViewById(R.id.rwlayout).getVisibility());
    }
}
