/*
 * Checks the launch path under Robolectric: activitystart reads the config, then hands over to
 * main, or holds on an update dialog when the config names a newer version. It also covers the VPN
 * check and an unreadable config. The system property stub.config picks the file that the local
 * server reads on each request. close clears that property along with AppRun.closeAll, so later
 * tests fall back to the bundled config.
 */
package com.jaldator.app;

import static com.jaldator.app.AppRun.books;
import static com.jaldator.app.AppRun.count;
import static com.jaldator.app.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldator.app.tool.VpnDetectionUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @After
    public void close() {
        System.clearProperty("stub.config");
        AppRun.closeAll();
    }

    private static String text(Dialog dialog, int id) {
        return String.valueOf(((TextView) dialog.findViewById(id)).getText());
    }

    @Test
    public void launcherReadsConfigAndHandsOverToMain() {
        activitystart splash = AppRun.launch();
        main home = AppRun.follow(splash);
        // Once follow returns main, the first page of 20 books must load and the splash must
        // finish. The static fields rwkg and gridadList must then hold 开 and two entries.
        waitFor("the first page", () -> count(books(0)) == 20);
        assertTrue(splash.isFinishing());
        assertEquals("开", activitystart.rwkg);
        assertEquals(2, activitystart.gridadList.size());
        assertTrue(home.findViewById(R.id.sortTabs).isShown());
    }

    @Test
    public void newerVersionShowsUpdateDialogAndStaysOnSplash() throws IOException {
        String config;
        try (InputStream in = getClass().getResourceAsStream("/config.json")) {
            // Copies the bundled config with ver raised from 101 to 102 into a temp file. The
            // server then serves a version one step above the bundled one.
            config = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\"ver\": 101", "\"ver\": 102");
        }
        Path file = Files.createTempFile("config", ".json");
        Files.writeString(file, config);
        System.setProperty("stub.config", file.toString());

        activitystart splash = AppRun.launch();
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title ends with 102, the version from the served file.
        assertEquals("有更新了！=>102", text(dialog, R.id.dialog_title));
        assertEquals("修复了已知问题，阅读更流畅。", text(dialog, R.id.dialog_message));
        ViewGroup buttons = dialog.findViewById(R.id.button_container);
        assertEquals(3, buttons.getChildCount());
        assertEquals("更新", String.valueOf(((TextView) buttons.getChildAt(2)).getText()));
        // Two idle seconds with no started activity and no finish show the splash stays put while
        // the dialog is open.
        AppRun.idle(2000);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertFalse(splash.isFinishing());

        // The first button is tried before any browser exists and must fail into a 无法打开网页 dialog.
        // After installBrowser, the third button, 更新, must hand over the apk link.
        buttons.getChildAt(0).performClick();
        assertEquals("无法打开网页", text(ShadowDialog.getLatestDialog(), R.id.dialog_title));
        AppRun.installBrowser();
        buttons.getChildAt(2).performClick();
        assertEquals("https://app.example/jsnovel/app.apk", AppRun.chosenLink(splash));
    }

    /** The splash pings only without a VPN: a home router's private DNS server is no VPN's. */
    @Test
    public void privateDnsCountsAsVpnOnlyOnAVpnNetwork() throws IOException {
        ConnectivityManager cm = AppRun.app().getSystemService(ConnectivityManager.class);
        Network network = cm.getActiveNetwork();
        LinkProperties link = new LinkProperties();
        // The DNS list stays the same in both checks, so only the transport type decides the
        // answer.
        link.setDnsServers(List.of(InetAddress.getByName("192.168.1.1")));
        shadowOf(cm).setLinkProperties(network, link);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(network, capabilities);
        assertFalse(VpnDetectionUtil.isVpnConnectedByDns(AppRun.app()));
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(cm).setNetworkCapabilities(network, capabilities);
        assertTrue(VpnDetectionUtil.isVpnConnectedByDns(AppRun.app()));
    }

    @Test
    public void unreadableConfigStillOpensMain() {
        // A missing file makes the server answer 404 for the config. appskg is cleared first
        // because static fields outlive a test, so a value left from an earlier launch can't pass
        // for one set here. Main must still open with its 20 books, and appskg must stay null.
        System.setProperty("stub.config", "/nonexistent/config.json");
        activitystart.appskg = null;
        AppRun.follow(AppRun.launch());
        waitFor("the first page", () -> count(books(0)) == 20);
        AppRun.idle(500);
        assertNull(activitystart.appskg);
    }
}
