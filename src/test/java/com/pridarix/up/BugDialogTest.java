package com.pridarix.up;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.widget.TextView;

import com.pridarix.up.main.HomeFragmentActivity;
import com.pridarix.up.utils.NudgeUrl;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BugDialogTest {
    private HomeFragmentActivity home;
    private BugDialogFragment dialog;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 37).putExtra(BatteryManager.EXTRA_SCALE, 100));
        NudgeUrl.useCustomEndPoint("127.0.0.1:8080", "127.0.0.1:8081", false);
        home = Robolectric.setupActivity(HomeFragmentActivity.class);
        dialog = new BugDialogFragment();
        dialog.show(home.getFragmentManager(), "bug");
        home.getFragmentManager().executePendingTransactions();
    }

    private Intent press(int button) {
        dialog.getDialog().findViewById(button).performClick();
        home.getFragmentManager().executePendingTransactions();
        return shadowOf(home).getNextStartedActivity();
    }

    /** The names of the files in the zip the mail carries (its last attachment). */
    private static List<String> zipped(Intent mail) throws Exception {
        List<Uri> uris = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        List<String> names = new ArrayList<>();
        try (ZipFile zip = new ZipFile(uris.get(uris.size() - 1).getPath())) {
            zip.stream().forEach(entry -> names.add(entry.getName().replaceAll("UP_\\d+_log", "UP_<time>_log")));
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void reportMailsTheDeviceReportAndTheLogs() throws Exception {
        assertEquals("v4.29.0 : http://127.0.0.1:8080", ((TextView) dialog.getDialog().findViewById(R.id.nU)).getText().toString());
        Intent mail = press(R.id.Xe);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"bugs@support.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("jL UPOPEN 4.29.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith("jK\n\r=============== Device info"));
        assertTrue(body, body.contains("Battery Level : 37.0\n\rApp version : 4.29.0\n\rFP Library version : "));
        assertTrue(body, body.contains("Api home : http://127.0.0.1:8080\n\r"));
        List<Uri> uris = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertTrue(uris.get(0).getPath(), uris.get(0).getPath().matches(".*/UPScreenShots/screenshot_\\d+_\\.png"));
        assertEquals(2, uris.size());
        assertEquals(java.util.Arrays.asList("UP_<time>_log.uptxt", "armstrong.db", "pridarix.db"), zipped(mail));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void feedbackButtonsMailTheirAddressesWithoutReport() {
        Intent mail = press(R.id.ZD);
        assertArrayEquals(new String[]{"translation-feedback@support.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("pc UPOPEN 4.29.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertNull(mail.getStringExtra(Intent.EXTRA_TEXT));
        setUp();
        mail = press(R.id.Ze);
        assertArrayEquals(new String[]{"feedback@support.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("dG UPOPEN 4.29.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertNull(mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void logFilesReplaceTheLogcatDumpAndTheLogDumpIsAttachedWhenDebuggable() throws Exception {
        File logs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs");
        logs.mkdirs();
        new FileWriter(new File(logs, "jblog.log")).append("a line").close();
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Intent mail = press(R.id.Ze);
        List<Uri> uris = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertTrue(uris.get(0).getPath(), uris.get(0).getPath().endsWith("/UPLogs/log_dump.txt"));
        assertEquals(java.util.Arrays.asList("armstrong.db", "jblog.log", "pridarix.db"), zipped(mail));
    }

    @Test
    public void stopButtonStopsTheDebugServiceAndCloseOnlyCloses() {
        assertNull(press(R.id.Ye));
        assertEquals(DebugService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertFalse(dialog.isAdded());
        setUp();
        assertNull(press(R.id.dY));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        assertFalse(dialog.isAdded());
    }
}
