package com.jaldator.app;

import static com.jaldator.app.AppRun.count;
import static com.jaldator.app.AppRun.item;
import static com.jaldator.app.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldator.app.gridenovel.gridenovel;
import com.jaldator.app.gridenovel.gridenoveladapder;
import com.jaldator.app.search.search;
import com.jaldator.app.viewnovel.viewnovel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private search screen;
    private RecyclerView results;

    @Before
    public void open() {
        main home = AppRun.startMain();
        home.findViewById(R.id.intent_search).performClick();
        screen = AppRun.follow(home);
        results = screen.findViewById(R.id.searchList);
    }

    @After
    public void close() {
        AppRun.closeAll();
    }

    private void search(String keyword, int expected) {
        ((EditText) screen.findViewById(R.id.search_text)).setText(keyword);
        screen.findViewById(R.id.search_sou).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.search_loadlayout).getVisibility());
        waitFor("results for '" + keyword + "'", () -> count(results) == expected);
    }

    private List<gridenovel> shown() {
        return ((gridenoveladapder) results.getAdapter()).getGridenovels();
    }

    @Test
    public void keywordSearchShowsCleanCardsThenHidesOverlay() {
        search("剑", 20);
        waitFor("the overlay to hide", () -> screen.findViewById(R.id.search_loadlayout).getVisibility() == View.GONE);
        View card = item(results, 0);
        String title = String.valueOf(((TextView) card.findViewById(R.id.gridnovel_title)).getText());
        assertTrue(title, title.contains("剑") && !title.contains("<font"));
        assertTrue(((TextView) card.findViewById(R.id.gridnovel_time)).getText().length() > 0);
        assertTrue(shown().get(0).getImgurl().startsWith("https://static.zongheng.com/upload/cover/"));
        for (gridenovel book : shown()) {
            assertFalse(book.getDesc().contains("font"));
        }
    }

    @Test
    public void enterKeySearchesOnceWhileLoading() {
        EditText box = screen.findViewById(R.id.search_text);
        box.setText("剑");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.search_loadlayout).getVisibility());
        // Still loading: neither the key's second event nor a tap sends the new text.
        box.setText("长安");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        screen.findViewById(R.id.search_sou).performClick();
        waitFor("results", () -> count(results) == 20);
        AppRun.idle(500);
        assertEquals(20, count(results));
        assertTrue(shown().get(0).getTitle().contains("剑"));
    }

    @Test
    public void emptyKeywordListsAllBooks() {
        search("", 20);
    }

    @Test
    public void scrollingToBottomAppendsNextPage() {
        search("剑", 20);
        gridenovel first = shown().get(0);
        results.smoothScrollToPosition(19);
        waitFor("the second page", () -> count(results) == 25);
        assertSame(first, shown().get(0));
    }

    @Test
    public void newSearchReplacesResults() {
        search("剑", 20);
        search("长安", 4);
        for (gridenovel book : shown()) {
            assertTrue(book.getTitle().contains("长安"));
        }
    }

    @Test
    public void resultOpensReaderAndBackCloses() {
        search("剑", 20);
        item(results, 0).performClick();
        Intent reader = shadowOf(screen).getNextStartedActivity();
        assertEquals(viewnovel.class.getName(), reader.getComponent().getClassName());
        assertEquals(shown().get(0).getId(), reader.getStringExtra("bookid"));
        screen.findViewById(R.id.searchback).performClick();
        assertTrue(screen.isFinishing());
    }
}
