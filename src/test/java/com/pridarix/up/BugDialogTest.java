/*
 * Tests BugDialogFragment shown over HomeFragmentActivity, with the app's API pointed at a local
 * NudgeApiServer. open prepares mounted storage and a 37% battery, then shows the dialog, and
 * press clicks a button and returns the activity intent it started. head and attached reduce a
 * mail intent to its header line and to its attachment and zip-entry names. The tests cover the
 * report mail, the feedback mails, the debuggable log dump, and the buttons that only stop a
 * service or close.
 */
package com.pridarix.up;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.widget.TextView;

import com.pridarix.nudge.NudgeApiServer;
import com.pridarix.up.main.HomeFragmentActivity;
import com.pridarix.up.utils.NudgeUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.TreeSet;
import java.util.zip.ZipFile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BugDialogTest {
    HomeFragmentActivity home;
    BugDialogFragment dialog;
    NudgeApiServer server;

    @Before
    public void setUp() throws Exception {
        server = NudgeApiServer.start();
        open(server.getAddress());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Shows the dialog over the launcher, the app pointed at the API host given, on a device at 37% battery. */
    void open(String api) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The sticky broadcast is what the report reads as battery level: 37 of a scale of 100
        // appears as "37.0".
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 37).putExtra(BatteryManager.EXTRA_SCALE, 100));
        NudgeUrl.useCustomEndPoint(api, api, false);
        home = Robolectric.setupActivity(HomeFragmentActivity.class);
        dialog = new BugDialogFragment();
        dialog.show(home.getFragmentManager(), "bug");
        // Runs the show transaction now, so the dialog's views exist when a test looks them up.
        home.getFragmentManager().executePendingTransactions();
    }

    /** Presses the button; the intent started, and the dialog must have closed. */
    Intent press(int button) {
        dialog.getDialog().findViewById(button).performClick();
        // The dismiss transaction must run before isAdded is checked. A button that starts no
        // activity makes this return null.
        home.getFragmentManager().executePendingTransactions();
        assertFalse(dialog.isAdded());
        return shadowOf(home).getNextStartedActivity();
    }

    /** The mail's action, type, address and subject. */
    static String head(Intent mail) {
        // String.join needs the EXTRA_EMAIL array to be present, so this is only used on mail
        // intents.
        return mail.getAction() + " " + mail.getType() + " " + String.join(",", mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
                + " " + mail.getStringExtra(Intent.EXTRA_SUBJECT);
    }

    /** The attachments' file names and, after "|", those in the zip (the last one); digits left out. */
    static String attached(Intent mail) throws Exception {
        List<Uri> uris = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        StringBuilder names = new StringBuilder();
        // Digits are removed so names carrying numbers compare stably; for example the zip shows
        // up as "app_logs----.zip".
        for (Uri uri : uris) names.append(uri.getLastPathSegment().replaceAll("\\d", "")).append(' ');
        try (ZipFile zip = new ZipFile(uris.get(uris.size() - 1).getPath())) {
            TreeSet<String> zipped = new TreeSet<>();
            // The TreeSet sorts the entry names and drops any that become equal once digits are
            // stripped.
            zip.stream().forEach(entry -> zipped.add(entry.getName().replaceAll("\\d", "")));
            return names + "| " + String.join(" ", zipped);
        }
    }

    @Test
    public void reportMailsTheDeviceReportAndTheLogs() throws Exception {
        // The label shows the app version and the API home, which open set to this server over
        // http.
        assertEquals("v4.29.0 : http://" + server.getAddress(), ((TextView) dialog.getDialog().findViewById(R.id.nU)).getText().toString());
        Intent mail = press(R.id.Xe);
        assertEquals(Intent.ACTION_SEND_MULTIPLE + " message/rfc822 bugs@support.example jL UPOPEN 4.29.0", head(mail));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith("jK\n\r=============== Device info"));
        assertTrue(body, body.contains("Battery Level : 37.0\n\rApp version : 4.29.0\n\r"));
        assertTrue(body, body.contains("Api home : http://" + server.getAddress() + "\n\r"));
        assertEquals("screenshot__.png app_logs----.zip | UP__log.uptxt armstrong.db pridarix.db", attached(mail));
    }

    @Test
    public void feedbackButtonsMailTheirAddressesWithoutReport() throws Exception {
        Intent mail = press(R.id.ZD);
        assertEquals(Intent.ACTION_SEND_MULTIPLE + " message/rfc822 translation-feedback@support.example pc UPOPEN 4.29.0", head(mail));
        assertNull(mail.getStringExtra(Intent.EXTRA_TEXT));
        // The first press closed the dialog, so a new screen and dialog are needed for the second
        // button.
        open(server.getAddress());
        mail = press(R.id.Ze);
        assertEquals(Intent.ACTION_SEND_MULTIPLE + " message/rfc822 feedback@support.example dG UPOPEN 4.29.0", head(mail));
        assertNull(mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void logFilesReplaceTheLogcatDumpAndTheLogDumpIsAttachedWhenDebuggable() throws Exception {
        File logs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs");
        logs.mkdirs();
        // A file placed in files/logs is zipped instead of the UP log.
        new FileWriter(new File(logs, "jblog.log")).append("a line").close();
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // With the debuggable flag set, log_dump.txt also comes first among the attachments.
        assertEquals("log_dump.txt screenshot__.png app_logs----.zip | armstrong.db jblog.log pridarix.db", attached(press(R.id.Ze)));
    }

    @Test
    public void stopButtonStopsTheDebugServiceAndCloseOnlyCloses() throws Exception {
        // This button starts no activity but stops DebugService; the close button, tried next,
        // stops nothing.
        assertNull(press(R.id.Ye));
        assertEquals(DebugService.class.getName(), shadowOf(home.getApplication()).getNextStoppedService().getComponent().getClassName());
        open(server.getAddress());
        assertNull(press(R.id.dY));
        assertNull(shadowOf(home.getApplication()).getNextStoppedService());
    }
}
