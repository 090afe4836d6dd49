/*
 * Static helpers shared by the Robolectric tests. start and follow build activities through
 * ActivityController and record them in open. waitFor and idle advance the main looper in 50 ms
 * steps, while page, books and count read main's category views. closeAll must run after each
 * test, because open and main's static arrays outlive a single test. installBrowser and chosenLink
 * work as a pair: the first registers an https handler so that a chooser gets started, and the
 * second reads the link back out of that chooser's intent.
 */
package com.jaldator.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as its host would: starts activities from the intents that the app itself
 * builds, and idles the main looper while the stand-in server answers on other threads.
 */
public class AppRun {
    /**
     * Every controller that start created, kept so closeAll can destroy them; it is static, so it
     * spans tests until closeAll clears it.
     */
    private static final List<ActivityController<?>> open = new ArrayList<>();

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper, with the clock moving, until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The limit is 20 s of wall-clock time, not looper time. Each step sleeps at least 10 ms,
        // so the condition is polled at most about 2000 times before the assertion fails.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            step();
        }
    }

    /** Idles the main looper for this much of its clock, letting answers on other threads arrive. */
    public static void idle(long millis) {
        // Rounds up to whole 50 ms steps: idle(120) runs the steps at t = 0, 50 and 100, which is
        // 150 ms of looper clock.
        for (long t = 0; t < millis; t += 50) {
            step();
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            // The real-time sleep gives threads other than the main looper time to post their
            // results before the next idle runs them.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            // The activity class comes from the intent's component, so the intent must be
            // explicit; with no component, getComponent returns null and this line throws.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent);
            open.add(controller);
            // setup() drives the activity through create, start, post-create, resume and visible,
            // so the returned activity is resumed and its views are attached.
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the activity starts another one, then starts that one. */
    public static <T extends Activity> T follow(Activity from) {
        // peekNextStartedActivity only looks, while getNextStartedActivity below removes the
        // intent, so a later follow from the same activity waits for the next one it starts.
        waitFor("an activity started from " + from, () -> shadowOf(from).peekNextStartedActivity() != null);
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** The launcher activity from the manifest's launch intent. */
    public static activitystart launch() {
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /**
     * From the launcher to main, once the splash has read the config and handed over, and main
     * has shown its first page, so that no answer for it is still on its way when the test ends.
     */
    public static main startMain() {
        main home = follow(launch());
        // The wait ends when category 0's grid holds 20 books, one full first page.
        waitFor("the first page", () -> count(books(0)) == 20);
        return home;
    }

    /** The adapter's item count of a list, or 0 while it has no adapter. */
    public static int count(RecyclerView list) {
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Brings an item of a list on screen and returns its view. */
    public static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // scrollToPosition only requests a layout; the holder exists only after the looper has run
        // that layout, hence the wait.
        waitFor("item " + position + " on screen", () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A view of main's category page at this position, or null while the page has none. */
    public static <T extends View> T page(int page, int id) {
        // The checks run in this order so each later call is safe: the list exists, it has this
        // index, and that fragment has already created its view.
        if (main.xssort == null || main.xssort.size() <= page || main.xssort.get(page).getView() == null) {
            return null;
        }
        return main.xssort.get(page).getView().findViewById(id);
    }

    /** The book grid of main's category page at this position. */
    public static RecyclerView books(int page) {
        return page(page, R.id.mainsortnovelist);
    }

    /** Installs a browser for https links, so that BrowserSelector hands its link to the chooser. */
    public static void installBrowser() {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addDataScheme("https");
        // Both the activity and its filter are needed for the package manager to resolve an https
        // VIEW intent to it.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(browser, links);
    }

    /** The link that the activity last handed to the chooser. */
    public static String chosenLink(Activity from) {
        Intent chooser = shadowOf(from).getNextStartedActivity();
        // Assumes the next started intent is a chooser whose EXTRA_INTENT holds the VIEW intent;
        // that intent's data string is the link.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString();
    }

    /** Ends every activity that a test opened, and the static page state that main keeps. */
    public static void closeAll() {
        for (ActivityController<?> c : open) {
            // Activities that a test has already finished and destroyed are skipped, so each
            // controller goes through destroy only once.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        open.clear();
        // main's static selection arrays are emptied so that one test's chip choices don't carry
        // into the next test.
        Arrays.fill(main.selectFcode, null);
        Arrays.fill(main.selectClass, null);
        Arrays.fill(main.sortclassparamValue, null);
        try {
            // viewpages is private, so it is reached by reflection and every per-page counter is
            // reset to 0.
            Field pages = main.class.getDeclaredField("viewpages");
            pages.setAccessible(true);
            Arrays.fill((int[]) pages.get(null), 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
