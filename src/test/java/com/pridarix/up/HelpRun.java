/*
 * Renders the troubleshooting and wireless-reconnect help screens page by page so they can be
 * looked at; nothing is asserted. Before each run, a local NudgeApiServer is started, the phone is
 * pointed at it and Bluetooth is switched on. A screen is then opened and every pager page is
 * handed to Start.show. showPages first lets about three seconds of looper time pass so the image
 * answers land, then turns to each page and waits for that page's image. After each run, the
 * requests the server received are printed and the server is stopped.
 */
package com.pridarix.up;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;

import com.pridarix.nudge.NudgeApiServer;
import com.pridarix.up.bands.BandManager;
import com.pridarix.up.help.HelpScreensTest;
import com.pridarix.up.help.TroubleshootingActivity;
import com.pridarix.up.help.WirelessReconnectActivity;
import com.pridarix.up.settings.SubSettingsFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** Not a test: shows the help screens' pages. mvn -q test -Dtest=HelpRun#troubleshooting (#wireless) */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpRun {
    private NudgeApiServer server;

    @Before
    public void start() throws Exception {
        server = NudgeApiServer.start();
        PhoneRig.pointAt(server);
        HelpScreensTest.bluetooth(true);
    }

    @After
    public void stop() {
        System.out.println("== API stand-in received: " + server.getRequests());
        server.stop();
    }

    private static void showPages(Activity screen, String name) throws Exception {
        // crumbs returns two numbers: index 0 is the breadcrumb position, printed below, and index
        // 1 is the page count that bounds the page loop.
        int[] crumbs = HelpScreensTest.crumbs(screen);
        int pages = crumbs[1];
        System.out.println("== " + name + ": " + pages + " pages, pager at " + HelpScreensTest.pager(screen).getCurrentItem()
                + ", breadcrumb at " + crumbs[0]);
        for (int i = 0; i < 60; i++) { // 3 s: the image loader's answer and the retry after 2 s
            // Real sleep and looper time advance together, 50 ms per turn, so answers produced on
            // other threads can post back before the clock moves on; 60 turns make the 3000 ms.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        for (int page = 0; page < pages; page++) {
            HelpScreensTest.turn(screen, page);
            Thread.sleep(300); // a page's image request
            shadowOf(Looper.getMainLooper()).idle();
            // Each page is saved under the screen name plus its index, e.g. help-noband-0,
            // help-noband-1.
            Start.show(screen, name + "-" + page);
        }
    }

    private static void open(Intent intent, String name) throws Exception {
        // A null intent opens the screen with no extras, as the help-noband and help-thorpe runs
        // do.
        showPages(Robolectric.buildActivity(TroubleshootingActivity.class, intent).setup().get(), name);
    }

    /** No band, then a failed pairing for Sky, then a Thorpe band whose image the stand-in serves. */
    @Test
    public void troubleshooting() throws Exception {
        open(null, "help-noband");
        open(HelpScreensTest.pairingFailed(BandManager.BandType.Sky), "help-sky-failed");
        // The image is registered and the band row written before the third open, so that screen
        // finds a Thorpe band and loads the served image.
        HelpScreensTest.serveImage(server, "Thorpe", "/images/thorpe-troubleshoot.png", Color.MAGENTA);
        HelpScreensTest.band("{\"device_id\":\"T1\",\"band_type\":\"Thorpe\",\"model\":2}");
        open(null, "help-thorpe");
    }

    @Test
    public void wireless() throws Exception {
        Activity screen = Robolectric.buildActivity(WirelessReconnectActivity.class).setup().get();
        showPages(screen, "help-wireless");
        // The click records an intent instead of starting anything; that intent is taken and used
        // to build the screen it names, so that screen can be shown too.
        screen.findViewById(R.id.eb).performClick();
        Activity support = Robolectric.buildActivity(SubSettingsFragmentActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        Start.show(support, "help-support");
    }
}
