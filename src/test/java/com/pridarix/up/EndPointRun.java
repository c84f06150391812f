/*
 * Runs the end-point configuration screens and the bug dialog with input from system properties,
 * and prints what they do. endPoint saves a choice on the chosen screen, reports the toast and
 * dialog, clears NudgeUrl's cached fields and reopens the screen to show what was kept. bugDialog
 * shows the dialog, presses a named button and prints the resulting mail. Start.show receives the
 * views at each step. The helpers come from EndPointScreensTest and BugDialogTest.
 */
package com.pridarix.up;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import com.pridarix.nudge.NudgeApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import static com.pridarix.up.EndPointScreensTest.text;
import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test (surefire's name patterns skip it): runs the end-point screens and the bug dialog on the input given (README, Start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EndPointRun {

    @Test
    public void endPoint() throws Exception {
        // Setting screen=client picks the client configuration screen; any other value picks the
        // end-point screen. Integer.getInteger gives 4, the custom choice, when choice is unset or
        // not a number.
        boolean client = "client".equals(System.getProperty("screen"));
        Class<? extends Activity> screen = client ? ClientConfigurationActivity.class : EndPointConfigActivity.class;
        int[] ids = client ? EndPointScreensTest.CLIENT_CONFIGURATION : EndPointScreensTest.END_POINT_CONFIG;
        Activity saved = EndPointScreensTest.save(screen, ids, Integer.getInteger("choice", 4),
                System.getProperty("api", ""), System.getProperty("image", ""));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A missing dialog prints as null instead of a title and message.
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast() + "\ndialog: "
                + (dialog == null ? null : shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage()));
        // Drawables jump to their end state, so the view handed to Start.show is not caught
        // mid-animation.
        saved.getWindow().getDecorView().jumpDrawablesToCurrentState();
        Start.show(saved, "endpoint-saved");
        // Clearing NudgeUrl's cached fields makes the reopened screen read the saved end point.
        new EndPointScreensTest().restart();
        Activity reopened = Robolectric.setupActivity(screen);
        // A checked id of -1 means no radio button is checked. ids[5] to ids[8] are the URL block,
        // the two URL fields and the https box.
        int checked = ((RadioGroup) reopened.findViewById(ids[0])).getCheckedRadioButtonId();
        System.out.println("reopened: " + (checked == -1 ? "nothing checked" : text(reopened, checked)) + ", URL fields "
                + (reopened.findViewById(ids[5]).getVisibility() == View.VISIBLE ? "shown: " + text(reopened, ids[6]) + " "
                + text(reopened, ids[7]) + " https " + ((android.widget.CheckBox) reopened.findViewById(ids[8])).isChecked() : "hidden"));
        Start.show(reopened, "endpoint-reopened");
    }

    @Test
    public void bugDialog() throws Exception {
        BugDialogTest run = new BugDialogTest();
        run.open(NudgeApiServer.start().getAddress());
        Start.show(run.dialog.getDialog().getWindow().getDecorView(), "bug-dialog");
        // The button is looked up by its R.id field name, "Xe" by default; a name with no field
        // throws NoSuchFieldException.
        Intent mail = run.press(R.id.class.getField(System.getProperty("button", "Xe")).getInt(null));
        System.out.println("dialog closed; stopped service: " + shadowOf(run.home.getApplication()).getNextStoppedService()
                + "\nstarted: " + mail);
        // A null intent means the button started no activity, so there is no mail to print.
        if (mail != null) {
            System.out.println(BugDialogTest.head(mail) + "\ntext: " + mail.getStringExtra(Intent.EXTRA_TEXT)
                    + "\nattached (digits left out): " + BugDialogTest.attached(mail));
        }
    }
}
