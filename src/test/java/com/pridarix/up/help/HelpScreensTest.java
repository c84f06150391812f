/*
 * Robolectric tests of the troubleshooting and wireless-reconnect help screens, run in native
 * graphics mode so drawn pixels can be read back. Before each test, a local NudgeApiServer starts,
 * NudgeUrl is pointed at it and Bluetooth is turned on. Tests then store a band row, serve images
 * and resources, open a screen and turn its pager through the main looper. The assertions read
 * what is shown and drawn: the current item, the page at the scroll offset, the breadcrumb's dots
 * in a rendered bitmap, page texts and the activities that clicks start.
 */
package com.pridarix.up.help;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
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
import com.pridarix.up.PhoneRig;
import com.pridarix.up.R;
import com.pridarix.up.bands.BandManager;
import com.pridarix.up.datamodel.ImageResource;
import com.pridarix.up.datamodel.WhatsNew;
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
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpScreensTest {
    private NudgeApiServer server;

    @Before
    public void setUp() throws Exception {
        server = NudgeApiServer.start();
        // Both end points go to the local server, so resource and image requests in these tests
        // reach it.
        NudgeUrl.useCustomEndPoint(server.getAddress(), server.getAddress(), false);
        // Bluetooth starts on; a test turns it off to see the page that state opens.
        bluetooth(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // Test and run support: the phone's Bluetooth, the current band, the API stand-in, the screens.
    public static void bluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
    }

    public static void band(String json) {
        PhoneRig.row("band", "B1", json);
    }

    public static void serveImage(NudgeApiServer server, String bandType, String path, int colour) throws Exception {
        // A 120 by 120 PNG of one colour, so the centre pixel of the view that shows it tells this
        // image apart.
        Bitmap image = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        image.eraseColor(colour);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.postImage(path, png.toByteArray());
        // The resources entry gives the band type and the full URL of the image posted just
        // before.
        server.post("/bands/resources", "{\"band_type\":\"" + bandType + "\",\"troubleshoot_image\":\"http://"
                + server.getAddress() + path + "\"}", null);
    }

    public static Intent pairingFailed(BandManager.BandType type) {
        return new Intent().putExtra(TroubleshootingActivity.extraPairingFailed, true)
                .putExtra(TroubleshootingActivity.extraPairingFailedForBand, type.ordinal());
    }

    public static ViewPager pager(Activity screen) {
        return (ViewPager) screen.findViewById(R.id.SM);
    }

    /** Turns the pager to page: its settling scroll's time passes, then its last frames run. */
    public static void turn(Activity screen, int page) {
        pager(screen).requestLayout(); // at the window's size, should a picture have laid it out at another
        // Lets the requested layout run before the page changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        pager(screen).setCurrentItem(page);
        // One second covers the settling scroll; the two computeScroll calls below then finish it
        // by hand.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager(screen).computeScroll(); // the last frame: the breadcrumb follows
        pager(screen).computeScroll(); // the scroll ends: pages out of reach go
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page the pager shows. */
    public static View page(Activity screen) {
        ViewPager pager = pager(screen);
        // The shown page is the child whose left edge equals the scroll offset: with 480 px pages,
        // scrollX 960 picks the child laid out at 960.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        // With no match, such as mid-scroll or with no pages at all, the result is null.
        return null;
    }

    /** The breadcrumb as drawn: the lit dot and the number of dots. */
    public static int[] crumbs(Activity screen) {
        View crumbs = screen.findViewById(R.id.SN);
        // Exactly 480 px wide with an unspecified height, so the height is the view's own.
        crumbs.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        crumbs.layout(0, 0, 480, crumbs.getMeasuredHeight());
        Bitmap drawn = Bitmap.createBitmap(480, crumbs.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        crumbs.draw(new Canvas(drawn));
        // Index of the lit dot (-1 while none is found), then the count of dots.
        int[] litAndDots = {-1, 0};
        // Scans the middle row. x runs to 480 so that a dot touching the right edge still closes,
        // since x = 480 counts as blank.
        for (int x = 0, y = drawn.getHeight() / 2, start = -1; x <= 480; x++) {
            // Any pixel that is not fully transparent belongs to a dot.
            boolean dot = x < 480 && Color.alpha(drawn.getPixel(x, y)) > 0;
            if (dot && start < 0) start = x;
            if (!dot && start >= 0) {
                // A dot is lit when its middle pixel is exactly 0xFF1E88E5; its index is the count
                // so far, so three dots with the middle one lit give {1, 3}.
                if (drawn.getPixel((start + x) / 2, y) == 0xFF1E88E5) litAndDots[0] = litAndDots[1];
                litAndDots[1]++;
                start = -1;
            }
        }
        return litAndDots;
    }

    private static String texts(Activity screen) {
        View page = page(screen);
        // Gives an empty string when no page is shown or the page has no SQ view; otherwise SQ's
        // text and SO's, joined by |.
        TextView title = page == null ? null : (TextView) page.findViewById(R.id.SQ);
        return title == null ? "" : title.getText() + "|" + ((TextView) page.findViewById(R.id.SO)).getText();
    }

    private static TroubleshootingActivity open(Intent intent) {
        return Robolectric.buildActivity(TroubleshootingActivity.class, intent).setup().get();
    }

    /**
     * Checks the current item, that the breadcrumb lights dot page of pages, and the shown page's
     * texts.
     */
    private static void assertStart(Activity screen, int pages, int page, String texts) {
        assertEquals(page, pager(screen).getCurrentItem());
        assertArrayEquals(new int[]{page, pages}, crumbs(screen));
        assertEquals(texts, texts(screen));
    }

    private static String started(Activity screen) {
        // getNextStartedActivity returns null when nothing was started, so this then throws
        // NullPointerException.
        return shadowOf(screen).getNextStartedActivity().getComponent().getShortClassName();
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper between tries; it
        // returns quietly on timeout and leaves the failure to the assert that follows.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void troubleshootingOpensOnThePageTheBandAndBluetoothChoose() {
        // No band: 7 pages, none built (no band and no failed pairing).
        assertStart(open(null), 7, 0, "");
        TroubleshootingActivity screen = open(pairingFailed(BandManager.BandType.Sky));
        // A failed Sky pairing opens on page 3 of 8, and that page has its texts.
        assertStart(screen, 8, 3, "oK|oN");
        turn(screen, 5); // the breadcrumb follows
        assertStart(screen, 8, 5, "oT|oP");
        // Thorpe: connected with a low battery the charging page, not connected the first page.
        band("{\"band_type\":\"Thorpe\",\"connected\":true,\"battery_low\":true}");
        assertStart(open(null), 8, 3, "oK|oN");
        band("{\"band_type\":\"Thorpe\",\"battery_low\":true}");
        assertStart(open(null), 8, 0, "oD|oH We");
        // Bluetooth off decides the page over the stored band's low battery: page 4.
        bluetooth(false);
        assertStart(open(null), 8, 4, "oI|oJ");
        // Other bands: 7 pages.
        bluetooth(true);
        // With 7 pages, the charging and Bluetooth pages sit one index earlier than for Thorpe: 2
        // and 3 instead of 3 and 4.
        band("{\"band_type\":\"Spitz\",\"connected\":true,\"battery_low\":true}");
        assertStart(open(null), 7, 2, "oK|oN");
        band("{\"band_type\":\"Spitz\",\"connected\":true}");
        assertStart(open(null), 7, 0, "oD|oH Wd");
        bluetooth(false);
        assertStart(open(null), 7, 3, "oI|oJ");
    }

    @Test
    public void pagesOpenHelpLinksTheServerImageAndSupport() throws Exception {
        serveImage(server, "Thorpe", "/images/troubleshoot.png", Color.MAGENTA);
        // Help links stored as a WhatsNew row: wearing is a video link, and charging is a link of
        // type hide.
        new Builder<WhatsNew>(WhatsNew.class).createFromJson("{\"configuration\":{\"band_help_links\":{"
                + "\"wearing\":{\"link_type\":\"video\",\"url\":\"http://help/wearing\"},"
                + "\"charging\":{\"link_type\":\"hide\",\"url\":\"http://help/charging\"}}}}").save();
        band("{\"band_type\":\"Thorpe\"}");
        TroubleshootingActivity screen = open(null);
        final ImageView picture = (ImageView) page(screen).findViewById(R.id.SP);
        // The placeholder first; the image once the loader has stored its URL and 2 s have passed.
        assertEquals(0xFF1E88E5, centre(picture));
        // Idling alone does not finish the loader's work, so this polls until the URL is stored.
        waitFor(() -> ImageResource.getImageResource().getTroubleshoot_image() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Polls for the decoded image, then asserts so that a timeout fails here.
        waitFor(() -> centre(picture) == Color.MAGENTA);
        assertEquals(Color.MAGENTA, centre(picture));

        turn(screen, 2);
        // Page 2's ZM opens the wearing link's URL.
        page(screen).findViewById(R.id.ZM).performClick();
        assertEquals("http://help/wearing", shadowOf(screen).getNextStartedActivity().getDataString());
        turn(screen, 3);
        page(screen).findViewById(R.id.ZM).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity()); // a link of type hide opens nothing
        // The last two pages, 6 and 7, both open SubSettingsFragmentActivity from eb.
        for (int page : new int[]{6, 7}) {
            turn(screen, page);
            page(screen).findViewById(R.id.eb).performClick();
            assertEquals(".settings.SubSettingsFragmentActivity", started(screen));
        }
    }

    private static int centre(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void wirelessReconnectShowsItsPagesAndContactsSupport() {
        WirelessReconnectActivity screen = Robolectric.buildActivity(WirelessReconnectActivity.class).setup().get();
        assertStart(screen, 4, 0, "oE|oF");
        turn(screen, 1);
        assertStart(screen, 4, 1, "oI|oJ");
        turn(screen, 3);
        page(screen).findViewById(R.id.eb).performClick();
        assertEquals(".settings.SubSettingsFragmentActivity", started(screen));
    }

    @Test
    public void imageViewDrawsTheMarkerOfItsBandType() {
        // With no band stored, the marker is drawn 0xFFE53935; a band row with model 22 turns it
        // 0xFFFDD835.
        assertEquals(0xFFE53935, markerColour());
        band("{\"model\":22}");
        assertEquals(0xFFFDD835, markerColour());
    }

    private static int markerColour() {
        // Built with the application as context and drawn at 318 by 436, so pixel (172, 296) is
        // read at a fixed place.
        TroubleshootingCustomImageView view = new TroubleshootingCustomImageView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(318, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(436, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 318, 436);
        Bitmap drawn = Bitmap.createBitmap(318, 436, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn.getPixel(172, 296); // the marker's centre
    }
}
