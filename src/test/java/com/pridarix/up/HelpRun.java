package com.pridarix.up;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.pridarix.nudge.NudgeApiServer;
import com.pridarix.up.bands.BandManager;
import com.pridarix.up.help.HelpScreensTest;
import com.pridarix.up.help.TroubleshootingActivity;
import com.pridarix.up.help.WirelessReconnectActivity;
import com.pridarix.up.settings.SubSettingsFragmentActivity;
import com.pridarix.up.utils.NudgeUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

/**
 * Not a test (surefire's name patterns skip it): opens the help screens under the phone app, with
 * the API stand-in as its server, and shows every page (texts, target/screens/help-*.png).
 * mvn -q test -Dtest=HelpRun#noBand (or #thorpe, #skyPairingFailed, #wireless)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HelpRun {

    private static NudgeApiServer start() throws Exception {
        NudgeApiServer server = NudgeApiServer.start();
        NudgeUrl.useCustomEndPoint(server.getAddress(), server.getAddress(), false);
        RuntimeEnvironment.getApplication();
        HelpScreensTest.bluetooth(true);
        return server;
    }

    private static void showPages(Activity screen, String name, int pages) throws Exception {
        for (int page = 0; page < pages; page++) {
            HelpScreensTest.pager(screen).setCurrentItem(page);
            Start.show(screen, name + "-" + page);
        }
    }

    private static void open(Intent intent, String name) throws Exception {
        Activity screen = Robolectric.buildActivity(TroubleshootingActivity.class, intent).setup().get();
        System.out.println("== " + name + ": " + HelpScreensTest.crumbs(screen).getCount() + " pages, starts at page "
                + HelpScreensTest.pager(screen).getCurrentItem() + ", breadcrumb at " + HelpScreensTest.crumbs(screen).getCurrent());
        Start.show(screen, name + "-start");
        // The image loader's answer and the retry 2 s later.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        showPages(screen, name, HelpScreensTest.crumbs(screen).getCount());
    }

    @Test
    public void noBand() throws Exception {
        NudgeApiServer server = start();
        open(null, "help-noband");
        System.out.println("== API stand-in received: " + server.getRequests());
        server.stop();
    }

    @Test
    public void thorpe() throws Exception {
        NudgeApiServer server = start();
        Bitmap image = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.MAGENTA);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.postImage("/images/thorpe-troubleshoot.png", png.toByteArray());
        server.post("/bands/resources", "{\"band_type\":\"Thorpe\",\"troubleshoot_image\":\"http://"
                + server.getAddress() + "/images/thorpe-troubleshoot.png\"}", null);
        HelpScreensTest.band("{\"device_id\":\"T1\",\"band_type\":\"Thorpe\",\"model\":2,\"connected\":false}");
        open(null, "help-thorpe");
        System.out.println("== API stand-in received: " + server.getRequests());
        server.stop();
    }

    @Test
    public void skyPairingFailed() throws Exception {
        NudgeApiServer server = start();
        open(HelpScreensTest.pairingFailed(BandManager.BandType.Sky), "help-sky-failed");
        server.stop();
    }

    @Test
    public void wireless() throws Exception {
        NudgeApiServer server = start();
        Activity screen = Robolectric.buildActivity(WirelessReconnectActivity.class).setup().get();
        showPages(screen, "help-wireless", 4);
        screen.findViewById(R.id.eb).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        System.out.println("== contact support opens " + started.getComponent().getClassName());
        Activity support = Robolectric.buildActivity(SubSettingsFragmentActivity.class, started).setup().get();
        Start.show(support, "help-support");
        support.findViewById(R.id.email_support).performClick();
        System.out.println("== its button starts " + shadowOf(support).getNextStartedActivity());
        server.stop();
    }
}
