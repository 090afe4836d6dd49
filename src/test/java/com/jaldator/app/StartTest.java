package com.jaldator.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @After
    public void close() {
        AppRun.closeAll();
    }

    @Test
    public void launcherReadsConfigAndHandsOverToMain() {
        activitystart splash = AppRun.launch();
        main home = AppRun.follow(splash);
        assertTrue(splash.isFinishing());
        assertEquals("开", activitystart.rwkg);
        assertEquals(2, activitystart.gridadList.size());
        assertTrue(home.findViewById(R.id.sortTabs).isShown());
    }
}
