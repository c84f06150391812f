/*
 * Launches the phone app and the watch micro-app under Robolectric and dumps what their first
 * screens show. show is shared with PhoneRun. It lays the view tree out at a fixed 480 by 800
 * pixels, prints the visible non-empty texts depth first in child order, and draws the same tree
 * to a PNG under target/screens. The phone run points the app at a fresh API server before
 * building the launcher and settles before showing it. The watch run first starts the service that
 * the application's creation asked for.
 */
package com.pridarix.up;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridarix.nudge.NudgeApiServer;
import com.pridarix.up.main.HomeFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test (surefire's name patterns skip it): starts each program under Robolectric, prints the
 * texts its screen shows, top to bottom, and saves target/screens/NAME.png.
 * mvn -q test -Dtest=Start#wear, mvn -q test -Dtest=Start#phone
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * The phone app: starts the Nudge API stand-in, points the started ArmstrongApplication at it
     * (custom end point, then the app starts again), starts its launcher, and prints what reached
     * the stand-in.
     */
    @Test
    public void phone() throws Exception {
        // No PhoneRig is used here, so no user row is stored and the launcher runs signed out.
        NudgeApiServer server = NudgeApiServer.start();
        PhoneRig.pointAt(server);
        Activity activity = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
        PhoneRig.settle(0); // the requests queued at start, then their answers reach the screen
        show(activity, "phone");
        System.out.println("== API stand-in " + server.getAddress() + " received ==");
        for (String request : server.getRequests()) System.out.println(request);
        server.stop();
    }

    /** The watch micro-app: UpMicroApp, the UpService it starts, then the launcher UPMainActivity. */
    @Test
    @Config(application = UpMicroApp.class)
    public void wear() throws Exception {
        // Creating UpMicroApp asked for a service start, and that recorded intent is reused here
        // to build the service.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // startCommand is given flags 0 and start id 1.
        Robolectric.buildService(UpService.class, service).create().startCommand(0, 1);
        Activity activity = Robolectric.buildActivity(UPMainActivity.class).setup().get();
        // Runs the main-thread work that the service and activity posted, so the screen is filled
        // before it is shown.
        shadowOf(Looper.getMainLooper()).idle();
        show(activity, "wear");
    }

    /** Prints the shown texts of the activity's window and saves its picture. */
    static void show(Activity activity, String name) throws Exception {
        show(activity.getWindow().getDecorView(), name);
    }

    static void show(View root, String name) throws Exception {
        // EXACTLY forces 480 by 800 whatever the window reports. The measure and layout have to
        // run before printing and drawing, or the views have no size or position.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        System.out.println("== " + name + " ==");
        printTexts(root);
        // The bitmap matches the size the tree was laid out to.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs' result is ignored, so an existing directory is fine and a later write fails
        // instead.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless and ignores the quality of 100. A file of the same name is
            // overwritten.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void printTexts(View view) {
        // A view that is invisible or gone is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i); // a pager's pages beside the shown one lie off screen
                // Groups other than a ViewPager print all their children. In a ViewPager, only the
                // child whose left edge equals the scroll offset is printed.
                if (!(group instanceof android.support.v4.view.ViewPager) || child.getLeft() == group.getScrollX()) printTexts(child);
            }
        }
    }
}
