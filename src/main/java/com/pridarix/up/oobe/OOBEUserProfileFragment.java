/*
 * A final wizard step that fills its two text views from User.getCurrent when the view is created,
 * logs a page view on each resume, and ends the set-up when Next is pressed.
 */
package com.pridarix.up.oobe;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.pridarix.up.R;
import com.pridarix.up.datamodel.SystemEvent;
import com.pridarix.up.datamodel.User;

import java.util.Date;

/**
 * Last step: the signed-in user's profile as the app keeps it (name, member since). Next opens
 * the home screen and closes the wizard.
 */
public class OOBEUserProfileFragment extends WizardFragment {

    @Override
    protected int getLayoutResource() {
        return R.layout.oobe_user_profile;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        User user = User.getCurrent();
        TextView name = (TextView) view.findViewById(R.id.oobe_profile_name);
        TextView since = (TextView) view.findViewById(R.id.oobe_profile_member_since);
        // No current user: show a placeholder name and remove the member-since line from the
        // layout.
        if (user == null) {
            name.setText(R.string.oobe_profile_no_user);
            since.setVisibility(View.GONE);
        } else {
            name.setText(user.name);
            // up_member_since is in seconds and Date wants milliseconds, hence the factor of 1000;
            // the result is formatted with the device's date format. A null value leaves the line
            // blank but still visible.
            since.setText(user.up_member_since == null ? "" : getString(R.string.oobe_profile_member_since,
                    DateFormat.getDateFormat(mActivity).format(new Date(user.up_member_since * 1000))));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, so returning to this step counts as another page view.
        SystemEvent.getPageViewEvent("UserProfile").save();
    }

    @Override
    public WizardFragment getNextFragment() {
        // The step closes the wizard itself, so it returns null to keep the wizard from moving on.
        goToHome();
        mActivity.finish();
        return null;
    }

    @Override
    public NavigationConfig getNavigationConfig() {
        return NavigationConfig.withButtonText(R.string.oobe_done);
    }
}
