/*
 * Robolectric tests of the watch's custom views, each built on a plain Activity. Each view is laid
 * out by size and moved through time by frames, which advances the main looper's clock. The tests
 * check what a view keeps between refreshes and frames: bar state after new values, a chart
 * following a second adapter, ripple radii, and the colours a ring draws.
 */
package com.pridarix.up.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pridarix.up.UpMicroApp;
import com.pridarix.up.fragments.ChartAdapter;
import com.pridarix.upopen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The watch's drawn views on their own: what they keep between refreshes and frames, and what they draw. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UpMicroApp.class)
public class WatchViewsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void size(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static void frames(long ms) {
        // Moves the main looper's clock on, running the frame callbacks and animations that fall
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void barChartRedrawsABarThatFellBelowTheGoalAndTheOldLastBar() {
        BarChartView chart = new BarChartView(activity);
        // Values come from the test, and the goal is fixed at 10,000.
        BarChartView.BarChartAdapter adapter = new BarChartView.BarChartAdapter() {
            int[] values;

            public int getCount() {
                return values.length;
            }

            public void setValues(int[] value) {
                values = value;
            }

            public int[] getValues() {
                return values;
            }

            public int getGoalValue() {
                return 10000;
            }
        };
        chart.setAdapter(adapter);
        size(chart, 300, 100);
        // 10,000 meets the goal; in the next refresh, the first bar falls to 5,000 and the second
        // keeps 3,000.
        adapter.setValues(new int[] {10000, 3000});
        adapter.notifyDataChanged();
        adapter.setValues(new int[] {5000, 3000, 4000}); // the second bar keeps its height
        adapter.notifyDataChanged();
        LinearLayout bars = (LinearLayout) chart.getChildAt(0);
        BarChartView.BarView first = (BarChartView.BarView) bars.getChildAt(0);
        BarChartView.BarView second = (BarChartView.BarView) bars.getChildAt(1);
        // So the first bar is redrawn below the goal, and the old last bar loses isLast and gets
        // the 2 px right margin that inner bars have.
        assertFalse(first.goalReached);
        assertFalse(second.isLast);
        assertEquals(2, ((LinearLayout.LayoutParams) second.getLayoutParams()).rightMargin);
        assertTrue(((BarChartView.BarView) bars.getChildAt(2)).isLast);
    }

    @Test
    public void stepChartTakesASecondAdapterWithMoreBars() {
        UpChartView chart = new UpChartView(activity);
        // The second adapter has three labels where the first had two; its data is set only after
        // the swap, yet the chart reads all three values.
        chart.setAdapter(new ChartAdapter(new String[] {"M", "N"}));
        ChartAdapter more = new ChartAdapter(new String[] {"M", "6", "N"});
        chart.setAdapter(more);
        more.setData(new float[] {100, 200, 300}, 900);
        // A second passes so the chart reaches its final values.
        frames(1000);
        assertEquals(300f, chart.values[2], 0f);
    }

    @Test
    public void ripplesGrowOnShortFramesAndOnlyFinishedOnesGo() throws Exception {
        UpRiffleView riffle = new UpRiffleView(activity);
        size(riffle, 200, 200); // ripples go past 120 px
        ShadowChoreographer.setPaused(true); // one frame each time the clock moves
        riffle.startRipples(0);
        // 40 real sleeps of 5 ms make at least 200 ms; at about 80 px/s that is 16 px, and the
        // check asks for only 12 past the starting radius of 20.
        for (int frame = 0; frame < 40; frame++) { // about 5 ms apart, as on a fast display
            Thread.sleep(5);
            frames(16);
        }
        int oldest = riffle.ripples.get(riffle.ripples.size() - 1);
        assertTrue(riffle.ripples.toString(), oldest >= 20 + 12); // about 80 px/s for 200 ms and more

        // One ripple past the largest radius, with a new one due: the frame drops the old one and
        // starts a fresh one at radius 20, leaving exactly [20].
        riffle.ripples.clear();
        riffle.ripples.add(121); // past the largest radius
        riffle.lastRippleTime -= 1000; // and the next ripple is due
        frames(16);
        assertEquals(Arrays.asList(20), riffle.ripples);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // draws for real
    public void ringDrawsItsGradientFromTopToBottom() {
        // Inflated from fragment_main so the ring gets that layout's attributes.
        View ring = LayoutInflater.from(activity).inflate(R.layout.fragment_main, null).findViewById(R.id.ring);
        size(ring, 200, 200);
        ((UpProgressRingView) ring).setPercentageValue(1f);
        frames(2000);
        Bitmap drawn = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(drawn));
        // The ring's centre line (8 px padding, 12 px stroke): its upper right and its bottom.
        int upper = drawn.getPixel(174, 57);
        int bottom = drawn.getPixel(100, 186);
        assertTrue(Integer.toHexString(upper) + " " + Integer.toHexString(bottom), Color.green(bottom) < Color.green(upper) - 40);
    }
}
