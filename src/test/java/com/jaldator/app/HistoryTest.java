/*
 * Checks the reading history screen, jl. Setup reads one book to its second chapter, so exactly
 * one history record exists, then opens jl from the bookshelf tab. The tests check three things. A
 * record lists its title and chapter and reopens the reader at the recorded position. A record
 * file holding only name and bookid is still listed. Clearing removes the records' folder, and the
 * back button finishes the screen.
 */
package com.jaldator.app;

import static com.jaldator.app.AppRun.books;
import static com.jaldator.app.AppRun.count;
import static com.jaldator.app.AppRun.item;
import static com.jaldator.app.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldator.app.jl.jl;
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
public class HistoryTest {
    private jl history;
    /**
     * The title and chapter that the reader showed when it was left, compared later with the
     * history card's texts.
     */
    private String title;
    private String chapter;

    /** Reads a book to its second chapter, then opens the history from the bookshelf's 全部. */
    @Before
    public void open() {
        main home = AppRun.startMain();
        item(books(0), 0).performClick();
        viewnovel reader = AppRun.follow(home);
        // The loading view hiding marks chapter 1 as shown before next is tapped.
        waitFor("chapter 1", () -> reader.findViewById(R.id.viewnovel_liujiazai).getVisibility() == View.GONE);
        reader.findViewById(R.id.viewnovel_xyz).performClick();
        waitFor("chapter 2", () -> text(reader.findViewById(R.id.viewnovel_chaptertitle)).startsWith("第二章"));
        title = text(reader.findViewById(R.id.viewnovel_title));
        chapter = text(reader.findViewById(R.id.viewnovel_chaptertitle));
        // The reader is finished first so that home is the activity that starts jl, which follow
        // then picks up.
        reader.finish();
        ((AnimatedBottomBar) home.findViewById(R.id.bottomBar)).selectTabAt(1, false);
        home.findViewById(R.id.lsjl).performClick();
        history = AppRun.follow(home);
    }

    @After
    public void close() {
        AppRun.closeAll();
    }

    private static String text(View view) {
        return String.valueOf(((TextView) view).getText());
    }

    @Test
    public void listsRecordsAndOpensReaderAtRecordedChapter() {
        RecyclerView list = history.findViewById(R.id.jlList);
        assertEquals(1, count(list));
        View card = item(list, 0);
        assertEquals(title, text(card.findViewById(R.id.gridnovel_title)));
        assertEquals(chapter, text(card.findViewById(R.id.gridnovel_desc)));
        card.performClick();
        Intent opened = shadowOf(history).peekNextStartedActivity();
        // Chapter 2 is index 1, and the index travels as a string extra.
        assertEquals("1", opened.getStringExtra("checkposition"));
        viewnovel reader = AppRun.follow(history);
        waitFor("the recorded chapter", () -> text(reader.findViewById(R.id.viewnovel_chaptertitle)).equals(chapter));
    }

    @Test
    public void recordWithoutPositionIsListedToo() {
        // Writes a second record straight into jl/. A new jl is started because the open one has
        // already built its list.
        new AppFileUtils(history).writeFile("jl/星河剑歌.txt", "name(星河剑歌)bookid(1002)");
        jl again = AppRun.start(new Intent(history, jl.class));
        assertEquals(2, count(again.findViewById(R.id.jlList)));
    }

    @Test
    public void clearEmptiesHistoryAndBackCloses() {
        history.findViewById(R.id.clearjl).performClick();
        assertEquals("清空成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(history.findViewById(R.id.jlList)));
        // Clearing deletes the whole jl folder, not just its files.
        assertFalse(new AppFileUtils(history).directoryExists("jl"));
        history.findViewById(R.id.jlback).performClick();
        assertTrue(history.isFinishing());
    }
}
