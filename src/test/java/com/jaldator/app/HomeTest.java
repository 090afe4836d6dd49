/*
 * Exercises main's home screen: the category tabs and their pages, and the status chips
 * (mainsortwords) and sub-class chips (mainsortclass) that replace a page's books. It also covers
 * paging when the grid is scrolled to its bottom, the apps grid, and the bookshelf tab with its
 * saved records. Each test starts from startMain, so category 0's first 20 books are already
 * shown, and each ends with closeAll to reset main's static state.
 */
package com.jaldator.app;

import static com.jaldator.app.AppRun.books;
import static com.jaldator.app.AppRun.count;
import static com.jaldator.app.AppRun.item;
import static com.jaldator.app.AppRun.page;
import static com.jaldator.app.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jaldator.app.jl.jl;
import com.jaldator.app.search.search;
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
public class HomeTest {
    private main home;

    @Before
    public void open() {
        home = AppRun.startMain();
    }

    @After
    public void close() {
        AppRun.closeAll();
    }


    /**
     * A chip counts as selected when its card background colour equals the zhusebackground colour.
     */
    private static boolean marked(View chip) {
        return ((CardView) chip).getCardBackgroundColor().getDefaultColor() == chip.getContext().getColor(R.color.zhusebackground);
    }

    /** Brings the last book on screen, then changes the scroll state twice there, as a fling's end does. */
    private void scrollToBottom(int at) {
        RecyclerView list = books(at);
        item(list, count(list) - 1);
        list.smoothScrollBy(0, 1);
        list.stopScroll();
    }

    private void waitForLoadingRowToHide(int at) {
        waitFor("the loading row to hide", () -> page(at, R.id.pager_loading_layout).getVisibility() == View.GONE);
    }

    @Test
    public void showsCategoriesFirstPageChipsAndApps() {
        TabLayout tabs = home.findViewById(R.id.sortTabs);
        // Four category tabs, so pages 0 to 3 exist in main.xssort.
        assertEquals(4, tabs.getTabCount());
        assertEquals("玄幻", String.valueOf(tabs.getTabAt(1).getText()));
        View card = item(books(0), 0);
        assertTrue(((TextView) card.findViewById(R.id.gridnovel_title)).getText().length() > 0);
        // Six status chips, with only the first one marked before any choice.
        assertEquals(6, count(page(0, R.id.mainsortwords)));
        assertTrue(marked(item(page(0, R.id.mainsortwords), 0)));
        assertFalse(marked(item(page(0, R.id.mainsortwords), 1)));
        assertTrue(marked(item(page(0, R.id.mainsortclass), 0)));
        // Two apps-grid entries; tapping the second sends its link through the browser chooser.
        assertEquals(2, count(page(0, R.id.appitemad)));

        // Installed before the tap so that a browser can handle the link and a chooser intent is
        // started for chosenLink to read.
        AppRun.installBrowser();
        item(page(0, R.id.appitemad), 1).performClick();
        assertEquals("https://app.example/apps/calendar.html", AppRun.chosenLink(home));

        tabs.getTabAt(3).select();
        // The 历史 category's first page holds 12 books and offers three sub-class chips.
        waitFor("the 历史 page", () -> count(books(3)) == 12);
        assertEquals(3, count(page(3, R.id.mainsortclass)));
    }

    @Test
    public void subClassChipReplacesBooksAndMarksChip() {
        ((TabLayout) home.findViewById(R.id.sortTabs)).getTabAt(1).select();
        waitFor("the 玄幻 page", () -> count(books(1)) == 20);
        item(page(1, R.id.mainsortclass), 1).performClick();
        // Choosing a sub-class replaces the 20 books with that class's 12 rather than adding to
        // them.
        waitFor("the 东方玄幻 books", () -> count(books(1)) == 12);
        assertTrue(marked(item(page(1, R.id.mainsortclass), 1)));
        assertFalse(marked(item(page(1, R.id.mainsortclass), 0)));

        // 东方玄幻 has no second page: nothing from the rest of 玄幻 is appended, and the row hides.
        scrollToBottom(1);
        waitForLoadingRowToHide(1);
        // The extra idle gives a late page answer time to arrive, so the count below would catch
        // any unwanted append.
        AppRun.idle(300);
        assertEquals(12, count(books(1)));
    }

    @Test
    public void leavingWhileChipBooksLoadDropsTheirAnswer() {
        // Chip 4 starts a load, and main is closed 50 ms later, before that answer can be handled.
        item(page(0, R.id.mainsortwords), 4).performClick();
        AppRun.idle(50);
        AppRun.closeAll();
        AppRun.idle(1000);
        // A second after destroy, the static list must still be null, so the late answer did not
        // rebuild main's pages.
        assertNull(main.xssort);
    }

    @Test
    public void statusChipReplacesBooksAndMarksChip() {
        item(page(0, R.id.mainsortwords), 4).performClick();
        // Chip 4 filters to books updated within three days, and 15 of them come back.
        waitFor("the books updated within three days", () -> count(books(0)) == 15);
        assertTrue(marked(item(page(0, R.id.mainsortwords), 4)));
        assertFalse(marked(item(page(0, R.id.mainsortwords), 0)));
    }

    @Test
    public void scrollingToBottomAppendsNextPageAfterFilterToo() {
        scrollToBottom(0);
        // Page 2 appends 20 more books, 40 in all.
        waitFor("the second page", () -> count(books(0)) == 40);
        waitForLoadingRowToHide(0);
        // After the loading row hides, more idle time must leave the count at 40, so no third page
        // was appended by a repeated scroll event.
        AppRun.idle(300);
        assertEquals(40, count(books(0)));

        // 连载: 26 ongoing books, so page 2 of the new filter holds 6 more.
        item(page(0, R.id.mainsortwords), 1).performClick();
        // Switching the filter replaces the 40 books with page 1 of the ongoing ones, and paging
        // restarts from there.
        waitFor("the ongoing books", () -> count(books(0)) == 20);
        scrollToBottom(0);
        waitFor("page 2 of the ongoing books", () -> count(books(0)) == 26);
    }

    @Test
    public void bookshelfTabShowsSavedBooksOpensAndClears() {
        // The record is a run of key(value) pairs; checkposition 2 reaches the reader unchanged as
        // the string "2".
        new AppFileUtils(home).writeFile("sj/太初剑帝.txt", "name(太初剑帝)pic(https://static.zongheng.com/upload/cover/1001.png)"
                + "bookid(1001)authid(71001)chaptername(第三章 远行)chapterid(100103)checkposition(2)");
        AnimatedBottomBar bar = home.findViewById(R.id.bottomBar);
        bar.selectTabAt(1, false);
        // Selecting tab 1 swaps the home layout nav_a for the bookshelf layout nav_b.
        assertEquals(View.VISIBLE, home.findViewById(R.id.nav_b).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.nav_a).getVisibility());
        RecyclerView shelf = home.findViewById(R.id.main_sjlist);
        assertEquals(1, count(shelf));
        View card = item(shelf, 0);
        assertEquals("太初剑帝", String.valueOf(((TextView) card.findViewById(R.id.gridnovel_title)).getText()));
        card.performClick();
        Intent reader = shadowOf(home).getNextStartedActivity();
        assertEquals(viewnovel.class.getName(), reader.getComponent().getClassName());
        assertEquals("2", reader.getStringExtra("checkposition"));
        assertEquals("1001", reader.getStringExtra("bookid"));

        home.findViewById(R.id.main_clear).performClick();
        assertEquals("清空成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(shelf));
        // Clearing the shelf deletes the whole sj folder.
        assertFalse(new AppFileUtils(home).directoryExists("sj"));

        bar.selectTabAt(0, false);
        assertEquals(View.VISIBLE, home.findViewById(R.id.nav_a).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.nav_b).getVisibility());

        // A record with no position opens at the first chapter.
        new AppFileUtils(home).writeFile("sj/星河剑歌.txt", "name(星河剑歌)bookid(1002)");
        bar.selectTabAt(1, false);
        item(shelf, 0).performClick();
        // The record has no checkposition, and the reader receives "0".
        assertEquals("0", shadowOf(home).getNextStartedActivity().getStringExtra("checkposition"));
    }

    @Test
    public void historySearchAndBookCardOpenTheirScreens() {
        home.findViewById(R.id.lsjl).performClick();
        // getNextStartedActivity removes each intent, so the next check sees only the search
        // intent.
        assertEquals(jl.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.intent_search).performClick();
        assertEquals(search.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        View card = item(books(0), 0);
        String title = String.valueOf(((TextView) card.findViewById(R.id.gridnovel_title)).getText());
        card.performClick();
        Intent reader = shadowOf(home).getNextStartedActivity();
        assertEquals(viewnovel.class.getName(), reader.getComponent().getClassName());
        assertEquals(title, reader.getStringExtra("booktitle"));
        // A card from the home grid passes its title and position "0".
        assertEquals("0", reader.getStringExtra("checkposition"));
    }
}
