package com.pridarix.up.help;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridarix.framework.orm.Builder;
import com.pridarix.nudge.NudgeApiServer;
import com.pridarix.up.ArmstrongProvider;
import com.pridarix.up.R;
import com.pridarix.up.bands.BandManager;
import com.pridarix.up.datamodel.ImageResource;
import com.pridarix.up.datamodel.WhatsNew;
import com.pridarix.up.settings.SubSettingsFragmentActivity;
import com.pridarix.up.ui.BreadCrumbView;
import com.pridarix.up.utils.NudgeUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpScreensTest {
    private NudgeApiServer server;

    @Before
    public void setUp() throws Exception {
        server = NudgeApiServer.start();
        NudgeUrl.useCustomEndPoint(server.getAddress(), server.getAddress(), false);
        bluetooth(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Test and run support: the phone's Bluetooth, the current band, the screens. */
    public static void bluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
    }

    public static void band(String json) {
        ContentValues band = new ContentValues();
        band.put("device_id", "B1");
        band.put("json", json);
        band.put("is_current", 1);
        ArmstrongProvider.getDatabase().insertWithOnConflict("band", null, band, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static Intent pairingFailed(BandManager.BandType type) {
        return new Intent(RuntimeEnvironment.getApplication(), TroubleshootingActivity.class)
                .putExtra(TroubleshootingActivity.extraPairingFailed, true)
                .putExtra(TroubleshootingActivity.extraPairingFailedForBand, type.ordinal());
    }

    public static ViewPager pager(Activity screen) {
        return (ViewPager) screen.findViewById(R.id.SM);
    }

    public static BreadCrumbView crumbs(Activity screen) {
        return (BreadCrumbView) screen.findViewById(R.id.SN);
    }

    /** The current page's title and body, "" when no page is shown. */
    public static String texts(Activity screen) {
        TextView title = (TextView) screen.findViewById(R.id.SQ);
        TextView body = (TextView) screen.findViewById(R.id.SO);
        return title == null ? "" : title.getText() + "|" + body.getText();
    }

    private static TroubleshootingActivity open(Intent intent) {
        return Robolectric.buildActivity(TroubleshootingActivity.class, intent).setup().get();
    }

    private static void assertStart(Activity screen, int pages, int page) {
        assertEquals(pages, crumbs(screen).getCount());
        assertEquals(page, pager(screen).getCurrentItem());
        assertEquals(page, crumbs(screen).getCurrent());
    }

    @Test
    public void troubleshootingOpensOnThePageTheBandAndBluetoothChoose() {
        // No band: 7 pages, the first; it builds no page (no band and no failed pairing).
        TroubleshootingActivity screen = open(null);
        assertStart(screen, 7, 0);
        assertEquals("", texts(screen));
        assertEquals("kF", screen.getTitle().toString());

        // A failed pairing for Sky: 8 pages, at the charging page.
        screen = open(pairingFailed(BandManager.BandType.Sky));
        assertStart(screen, 8, 3);
        assertEquals("oK|oN", texts(screen));
        pager(screen).setCurrentItem(5);
        assertEquals(5, crumbs(screen).getCurrent());
        assertEquals("oT|oP", texts(screen));

        // A Thorpe band: connected with a low battery the charging page, else the first page.
        band("{\"device_id\":\"B1\",\"band_type\":\"Thorpe\",\"connected\":true,\"battery_low\":true}");
        assertStart(open(null), 8, 3);
        band("{\"device_id\":\"B1\",\"band_type\":\"Thorpe\",\"connected\":false,\"battery_low\":true}");
        screen = open(null);
        assertStart(screen, 8, 0);
        assertEquals("oD|oH We", texts(screen));
        bluetooth(false);
        screen = open(null);
        assertStart(screen, 8, 4);
        assertEquals("oI|oJ", texts(screen));
    }

    @Test
    public void otherBandsGetSevenPages() {
        band("{\"device_id\":\"B1\",\"band_type\":\"Spitz\",\"connected\":true,\"battery_low\":true}");
        TroubleshootingActivity screen = open(null);
        assertStart(screen, 7, 2);
        assertEquals("oK|oN", texts(screen));
        screen = open(pairingFailed(BandManager.BandType.Spitz));
        assertStart(screen, 7, 2);
        bluetooth(false);
        assertStart(open(null), 7, 3);
    }

    @Test
    public void pagesOpenHelpLinksTheServerImageAndSupport() throws Exception {
        Bitmap image = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.MAGENTA);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.postImage("/images/troubleshoot.png", png.toByteArray());
        server.post("/bands/resources", "{\"band_type\":\"Thorpe\",\"troubleshoot_image\":\"http://"
                + server.getAddress() + "/images/troubleshoot.png\"}", null);
        WhatsNew whatsNew = new Builder<WhatsNew>(WhatsNew.class).createFromJson("{\"configuration\":{\"band_help_links\":{"
                + "\"wearing\":{\"link_type\":\"video\",\"url\":\"http://help/wearing\"},"
                + "\"charging\":{\"link_type\":\"hide\",\"url\":\"http://help/charging\"}}}}");
        whatsNew.save();
        band("{\"device_id\":\"B1\",\"band_type\":\"Thorpe\",\"connected\":false}");

        TroubleshootingActivity screen = open(null);
        assertEquals("oD|oH We", texts(screen));
        ImageView picture = (ImageView) screen.findViewById(R.id.SP);
        // The placeholder first; the image once the loader has stored its URL and 2 s have passed.
        assertEquals(0xFF1E88E5, centre(picture));
        for (int i = 0; i < 100 && ImageResource.getImageResource().getTroubleshoot_image() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ImageResource.getImageResource().getTroubleshoot_image().endsWith("/images/troubleshoot.png"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (int i = 0; i < 100 && centre(picture) != Color.MAGENTA; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Color.MAGENTA, centre(picture));
        assertTrue(server.getRequests().contains("GET /bands/resources/Thorpe"));

        pager(screen).setCurrentItem(2);
        assertEquals("oW|oX", texts(screen));
        screen.findViewById(R.id.ZM).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://help/wearing", opened.getDataString());
        pager(screen).setCurrentItem(3);
        screen.findViewById(R.id.ZM).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity()); // a link of type hide opens nothing

        for (int page : new int[]{6, 7}) {
            pager(screen).setCurrentItem(page);
            screen.findViewById(R.id.eb).performClick();
            assertEquals(SubSettingsFragmentActivity.class.getName(),
                    shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private static int centre(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void wirelessReconnectShowsItsPagesAndContactsSupport() {
        WirelessReconnectActivity screen = Robolectric.buildActivity(WirelessReconnectActivity.class).setup().get();
        assertStart(screen, 4, 0);
        assertEquals("oE|oF", texts(screen));
        pager(screen).setCurrentItem(1);
        assertEquals("oI|oJ", texts(screen));
        pager(screen).setCurrentItem(3);
        assertEquals(3, crumbs(screen).getCurrent());
        screen.findViewById(R.id.eb).performClick();
        assertEquals(SubSettingsFragmentActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void imageViewDrawsTheMarkerOfItsBandType() {
        assertEquals(0xFFE53935, markerColour());
        band("{\"device_id\":\"B1\",\"model\":22}");
        assertEquals(0xFFFDD835, markerColour());
    }

    private static int markerColour() {
        TroubleshootingCustomImageView view = new TroubleshootingCustomImageView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(318, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(436, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 318, 436);
        Bitmap drawn = Bitmap.createBitmap(318, 436, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        assertEquals(160, view.getMarkerX());
        assertEquals(284, view.getMarkerY());
        return drawn.getPixel(172, 296);
    }
}
