package com.pridarix.up;

import android.app.AlertDialog;
import android.view.View;

import com.pridarix.up.utils.NudgeUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EndPointScreensTest {

    /** As after a restart: NudgeUrl reads the end point from the preferences again. */
    static void restart() throws Exception {
        for (String name : new String[]{"endPointType", "apiUrl", "imageUrl"}) {
            Field field = NudgeUrl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        restart();
    }

    @Test
    public void endPointConfigSavesEachChoiceAndShowsItOnReopening() throws Exception {
        int[] choices = {R.id.rb_onboarding, R.id.rb_production, R.id.rb_sandbox, R.id.rb_custom};
        int[] types = {NudgeUrl.ONBOARDING, NudgeUrl.PRODUCTION, NudgeUrl.SANDBOX, NudgeUrl.CUSTOM};
        for (int i = 0; i < choices.length; i++) {
            EndPointConfigActivity screen = Robolectric.setupActivity(EndPointConfigActivity.class);
            screen.rgEndPoint.check(choices[i]);
            assertEquals(i < 2 ? View.GONE : View.VISIBLE, screen.viewUrlEdits.getVisibility());
            screen.etApiUrl.setText("127.0.0.1:8080");
            screen.etImageUrl.setText("127.0.0.1:8081");
            screen.cbScheme.setChecked(false);
            screen.findViewById(R.id.btn_save_end_point).performClick();
            AlertDialog restartDialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(restartDialog.isShowing());
            restartDialog.dismiss();

            restart();
            assertEquals(types[i], NudgeUrl.getEndPointType());
            EndPointConfigActivity reopened = Robolectric.setupActivity(EndPointConfigActivity.class);
            assertEquals(choices[i], reopened.rgEndPoint.getCheckedRadioButtonId());
            assertEquals(i < 3 ? View.GONE : View.VISIBLE, reopened.viewUrlEdits.getVisibility());
        }
        EndPointConfigActivity reopened = Robolectric.setupActivity(EndPointConfigActivity.class);
        assertEquals("127.0.0.1:8080", reopened.etApiUrl.getText().toString());
        assertEquals("127.0.0.1:8081", reopened.etImageUrl.getText().toString());
        assertFalse(reopened.cbScheme.isChecked());
        assertEquals("http://127.0.0.1:8080", NudgeUrl.getApiHome());
    }

    @Test
    public void customWithAnEmptyUrlIsRefused() {
        EndPointConfigActivity screen = Robolectric.setupActivity(EndPointConfigActivity.class);
        screen.rgEndPoint.check(R.id.rb_custom);
        screen.etApiUrl.setText("127.0.0.1:8080");
        screen.findViewById(R.id.btn_save_end_point).performClick();
        assertEquals("No API or Image url set", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(NudgeUrl.hasSavedEndPoint());
    }
}
