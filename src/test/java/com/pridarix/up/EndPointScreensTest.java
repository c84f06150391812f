/*
 * Checks that the two end-point screens save a custom end point the same way. Each screen's ids
 * are kept in an array with one shared index layout, so save and the checks work on both. restart
 * runs before every test and nulls NudgeUrl's static cache, so the saved preferences are read
 * again. The tests cover saving and reopening, refusing an empty URL, and the China switch, which
 * is written without pressing Save.
 */
package com.pridarix.up;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridarix.up.utils.NudgeUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EndPointScreensTest {
    // group, onboarding, production, sandbox, custom, URL fields, API, image, https box, save
    static final int[] END_POINT_CONFIG = {R.id.rg_end_point, R.id.rb_onboarding, R.id.rb_production, R.id.rb_sandbox,
            R.id.rb_custom, R.id.view_url_edits, R.id.et_api_url, R.id.et_image_url, R.id.cb_scheme, R.id.btn_save_end_point};
    /**
     * Follows END_POINT_CONFIG's index order, so ids[4] is always the custom choice and ids[9]
     * always Save.
     */
    static final int[] CLIENT_CONFIGURATION = {R.id.GM, R.id.GR, R.id.GW, R.id.GU, R.id.GO, R.id.gS, R.id.iO, R.id.iQ,
            R.id.IJ, R.id.dV};

    /** As after a restart: NudgeUrl reads the end point from the preferences again. */
    @Before
    public void restart() throws Exception {
        for (String name : new String[]{"endPointType", "apiUrl", "imageUrl"}) {
            Field field = NudgeUrl.class.getDeclaredField(name);
            field.setAccessible(true);
            // Nulling these static fields by reflection forces NudgeUrl to read the preferences
            // again. If a field is renamed, every test fails here with NoSuchFieldException.
            field.set(null, null);
        }
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the screen, chooses the end point (1-4), fills the URL fields, unticks https and presses Save. */
    static Activity save(Class<? extends Activity> screen, int[] ids, int choice, String api, String image) {
        Activity activity = Robolectric.setupActivity(screen);
        ((RadioGroup) activity.findViewById(ids[0])).check(ids[choice]);
        // Choices 1 and 2 hide the URL fields; choices 3 and 4 show them.
        assertEquals(choice <= 2 ? View.GONE : View.VISIBLE, activity.findViewById(ids[5]).getVisibility());
        ((TextView) activity.findViewById(ids[6])).setText(api);
        ((TextView) activity.findViewById(ids[7])).setText(image);
        ((CompoundButton) activity.findViewById(ids[8])).setChecked(false);
        activity.findViewById(ids[9]).performClick();
        // Idling the main looper runs whatever the click posted, so the toast or dialog exists on
        // return.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    void savesCustomAndShowsItOnReopening(Class<? extends Activity> screen, int[] ids, String api, String image) throws Exception {
        save(screen, ids, 4, api, image);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // A valid custom save shows a confirmation dialog, which is dismissed so the reopened
        // screen starts clean.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        restart();
        assertEquals(NudgeUrl.CUSTOM, NudgeUrl.getEndPointType());
        Activity reopened = Robolectric.setupActivity(screen);
        assertEquals(ids[4], ((RadioGroup) reopened.findViewById(ids[0])).getCheckedRadioButtonId());
        assertEquals(View.VISIBLE, reopened.findViewById(ids[5]).getVisibility());
        assertEquals(api + " " + image, text(reopened, ids[6]) + " " + text(reopened, ids[7]));
        assertFalse(((CompoundButton) reopened.findViewById(ids[8])).isChecked());
        assertEquals("http://" + api, NudgeUrl.getApiHome());
    }

    @Test
    public void bothScreensSaveCustomAndShowItOnReopening() throws Exception {
        savesCustomAndShowsItOnReopening(EndPointConfigActivity.class, END_POINT_CONFIG, "127.0.0.1:8080", "127.0.0.1:8081");
        savesCustomAndShowsItOnReopening(ClientConfigurationActivity.class, CLIENT_CONFIGURATION, "127.0.0.1:8082", "127.0.0.1:8083");
    }

    @Test
    public void customWithAnEmptyUrlIsRefusedOnBothScreens() {
        // An empty image URL here, and an empty API URL next, each give one toast, two in all. No
        // dialog appears and nothing is saved.
        save(EndPointConfigActivity.class, END_POINT_CONFIG, 4, "127.0.0.1:8080", "");
        assertEquals("No API or Image url set", ShadowToast.getTextOfLatestToast());
        save(ClientConfigurationActivity.class, CLIENT_CONFIGURATION, 4, "", "127.0.0.1:8081");
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(NudgeUrl.hasSavedEndPoint());
    }

    @Test
    public void chinaSwitchIsWrittenAtOnce() {
        RelativeLayout section = Robolectric.setupActivity(ClientConfigurationActivity.class).findViewById(R.id.PA);
        ((CompoundButton) section.getChildAt(0)).setChecked(true);
        assertTrue(ArmstrongApplication.getInstance().isChinaBuild());
        section = Robolectric.setupActivity(ClientConfigurationActivity.class).findViewById(R.id.PA);
        assertTrue(((CompoundButton) section.getChildAt(0)).isChecked());
    }
}
