/*
 * Drives the search screen reached from main under Robolectric. Each test types or sends a
 * keyword, then waits until the result list holds an exact number of cards. It then checks the
 * cards, the loading overlay, paging, the cursor, or the reader that a result opens. open builds a
 * fresh screen and list before every test and close tears everything down after it, so no test
 * sees another's results.
 */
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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private search screen;
    private RecyclerView results;

    @Before
    public void open() {
        // Reaches the search screen the way a user does, by tapping intent_search on main. The
        // screen is whatever AppRun.follow returns after that tap.
        main home = AppRun.startMain();
        home.findViewById(R.id.intent_search).performClick();
        screen = AppRun.follow(home);
        results = screen.findViewById(R.id.searchList);
    }

    @After
    public void close() {
        AppRun.closeAll();
    }

    /**
     * Checks that the overlay shows at once, before any result arrives. It then waits for exactly
     * expected cards, so a count that never comes fails inside waitFor, labelled with the keyword.
     */
    private void search(String keyword, int expected) {
        ((EditText) screen.findViewById(R.id.search_text)).setText(keyword);
        screen.findViewById(R.id.search_sou).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.search_loadlayout).getVisibility());
        waitFor("results for '" + keyword + "'", () -> count(results) == expected);
    }

    /**
     * Reads the adapter's own list rather than the card views, so assertSame in the paging test
     * compares the stored book objects themselves.
     */
    private List<gridenovel> shown() {
        return ((gridenoveladapder) results.getAdapter()).getGridenovels();
    }

    @Test
    public void keywordSearchShowsCleanCardsThenHidesOverlay() {
        search("剑", 20);
        waitFor("the overlay to hide", () -> screen.findViewById(R.id.search_loadlayout).getVisibility() == View.GONE);
        View card = item(results, 0);
        String title = String.valueOf(((TextView) card.findViewById(R.id.gridnovel_title)).getText());
        // The title must hold the keyword but no font tag, and no description may hold "font".
        // Whatever marks the matches in the reply must be stripped before a card shows.
        assertTrue(title, title.contains("剑") && !title.contains("<font"));
        assertTrue(((TextView) card.findViewById(R.id.gridnovel_time)).getText().length() > 0);
        // The first cover link must already be a full upload/cover address, not a bare path.
        assertTrue(shown().get(0).getImgurl().startsWith("https://static.zongheng.com/upload/cover/"));
        for (gridenovel book : shown()) {
            assertFalse(book.getDesc().contains("font"));
        }
    }

    @Test
    public void enterKeySearchesOnceWhileLoading() {
        EditText box = screen.findViewById(R.id.search_text);
        box.setText("剑");
        // Only the key's down event is sent here. It alone must start the search, since the
        // overlay is checked on the very next line.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.search_loadlayout).getVisibility());
        // Still loading: neither the key's second event nor a tap sends the new text.
        box.setText("长安");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        screen.findViewById(R.id.search_sou).performClick();
        waitFor("results", () -> count(results) == 20);
        // Idling 500 ms after the first 20 cards arrive and then counting again shows that no
        // second search replaced them. The first title still holding 剑 rather than 长安 proves the
        // text typed during loading was never sent.
        AppRun.idle(500);
        assertEquals(20, count(results));
        assertTrue(shown().get(0).getTitle().contains("剑"));
    }

    @Test
    public void emptyKeywordListsAllBooks() {
        // An empty keyword must still bring back a full first page of 20, not an empty list.
        search("", 20);
    }

    @Test
    public void scrollingToBottomAppendsNextPageOnce() {
        search("", 20);
        gridenovel first = shown().get(0);
        // Two scroll-state changes at the bottom, as a fling's end gives, ask for one page.
        item(results, 19);
        results.smoothScrollBy(0, 1);
        results.stopScroll();
        waitFor("the second page", () -> count(results) == 40);
        // The extra 300 ms idle shows only one page was added. A second request would push the
        // count from 40 to 60.
        AppRun.idle(300);
        assertEquals(40, count(results));
        // assertSame proves the new page was appended to the same list, not reloaded as fresh
        // objects.
        assertSame(first, shown().get(0));
    }

    @Test
    public void newSearchReplacesResults() {
        search("剑", 20);
        // Each search must replace the list: after 剑's 20 cards, 长安 leaves exactly 4, all holding
        // it.
        search("长安", 4);
        for (gridenovel book : shown()) {
            assertTrue(book.getTitle().contains("长安"));
        }
        // A keyword with no hits must still hide the overlay and leave 0 cards, so an empty reply
        // has to end loading too.
        search("无此书名", 0);
        waitFor("the overlay to hide", () -> screen.findViewById(R.id.search_loadlayout).getVisibility() == View.GONE);
        assertEquals(0, count(results));
    }

    /** Where the cursor is drawn, if it is, in one draw of the field. */
    private static List<Float> cursorAt(View box) {
        List<Float> at = new ArrayList<>();
        // The canvas records instead of painting. Each rect drawn in pure red counts as a cursor
        // stroke and its left edge is kept, so an empty list means the cursor was in its off phase
        // during that draw.
        box.draw(new Canvas(Bitmap.createBitmap(box.getWidth(), box.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                if (paint.getColor() == Color.RED) {
                    at.add(left);
                }
            }
        });
        return at;
    }

    @Test
    public void cursorBlinksAtTheCaretAgainAfterTheFieldIsReattached() {
        EditText box = screen.findViewById(R.id.search_text);
        box.setText("剑");
        box.setSelection(1);
        ViewGroup row = (ViewGroup) box.getParent();
        int index = row.indexOfChild(box);
        // Removing the field and adding it back at the same index detaches and reattaches it
        // without changing its place in the row.
        row.removeView(box);
        row.addView(box, index);
        box.requestFocus();
        AppRun.idle(250);
        List<Float> first = cursorAt(box);
        AppRun.idle(500);
        List<Float> second = cursorAt(box);
        // Two draws 500 ms apart must catch the cursor exactly once, meaning it blinks again
        // rather than staying always on or always off.
        assertEquals(1, first.size() + second.size());
        // The stroke must sit within half a pixel of the caret after the one character, measured
        // as left padding plus the layout's x for offset 1. caret > 0 rules out a cursor stuck at
        // the start.
        float caret = box.getCompoundPaddingLeft() + box.getLayout().getPrimaryHorizontal(1);
        assertEquals(caret, first.isEmpty() ? second.get(0) : first.get(0), 0.5f);
        assertTrue(caret > 0);
    }

    @Test
    public void resultOpensReaderAndBackCloses() {
        search("剑", 20);
        // The click must start viewnovel, passing the first shown book's id as bookid. The back
        // button must then finish the search screen.
        item(results, 0).performClick();
        Intent reader = shadowOf(screen).getNextStartedActivity();
        assertEquals(viewnovel.class.getName(), reader.getComponent().getClassName());
        assertEquals(shown().get(0).getId(), reader.getStringExtra("bookid"));
        screen.findViewById(R.id.searchback).performClick();
        assertTrue(screen.isFinishing());
    }
}
