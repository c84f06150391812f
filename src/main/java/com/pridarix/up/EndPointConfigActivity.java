/*
 * Lets the user choose which server end point the app uses: onboarding, production, sandbox, or a
 * custom pair of API and image URLs with an HTTPS switch. onCreate injects the views, preselects
 * the choice saved in NudgeUrl and shows the URL editors only for choices other than onboarding
 * and production. Saving writes the choice back through NudgeUrl and then asks the user to confirm
 * a restart, which ends the process.
 */
package com.pridarix.up;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pridarix.up.jbframework.UpActivity;
import com.pridarix.up.ui.MaterialAlertDialogBuilder;
import com.pridarix.up.utils.ActionbarUtils;
import com.pridarix.up.utils.NudgeUrl;
import com.pridarix.up.utils.WidgetUtil;

public class EndPointConfigActivity extends UpActivity {

    @InjectView(R.id.rg_end_point)
    RadioGroup rgEndPoint;

    @InjectView(R.id.view_url_edits)
    View viewUrlEdits;

    @InjectView(R.id.et_api_url)
    EditText etApiUrl;

    @InjectView(R.id.et_image_url)
    EditText etImageUrl;

    @InjectView(R.id.cb_scheme)
    CheckBox cbScheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(WidgetUtil.inflate(this, R.layout.activity_end_point_config, null));

        // Must follow setContentView, because the injector looks the views up in the layout set
        // just above; the annotated fields stay null until this runs.
        ButterKnife.inject(this);

        // Select the radio button of the currently saved end point
        if (NudgeUrl.hasSavedEndPoint()) {
            // The saved type codes map as 0 onboarding, 1 production, 2 custom and 3 sandbox; any
            // other value leaves no button checked. Only the custom case opens and prefills the
            // URL editors.
            switch (NudgeUrl.getEndPointType()) {
                case 0:
                    rgEndPoint.check(R.id.rb_onboarding);
                    break;
                case 1:
                    rgEndPoint.check(R.id.rb_production);
                    break;
                case 2:
                    rgEndPoint.check(R.id.rb_custom);
                    viewUrlEdits.setVisibility(View.VISIBLE);

                    etApiUrl.setText(NudgeUrl.getApiUrl());
                    etImageUrl.setText(NudgeUrl.getImageUrl());

                    cbScheme.setChecked(NudgeUrl.useHttps);
                    break;
                case 3:
                    rgEndPoint.check(R.id.rb_sandbox);
                    break;
            }
        }

        // Attached after the preselection above, so those check calls do not reach it. Only
        // onboarding and production hide the URL editors; any other id, sandbox included, shows
        // them.
        rgEndPoint.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_onboarding || checkedId == R.id.rb_production) {
                    viewUrlEdits.setVisibility(View.GONE);
                } else {
                    viewUrlEdits.setVisibility(View.VISIBLE);
                }
            }
        });

        final ActionBar actionBar = getActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);

        ActionbarUtils.styleActionBar(this, "Client Configuration", R.drawable.action_bar_icon, R.color.action_bar_color, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The action bar's home button behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @OnClick(R.id.btn_save_end_point)
    public void onSaveNewEndPoint() {
        // With no button checked this is -1, which matches none of the preset ids and so goes to
        // the custom branch.
        int checkedRadioButtonId = rgEndPoint.getCheckedRadioButtonId();
        if (checkedRadioButtonId == R.id.rb_onboarding) {
            NudgeUrl.useOnboardingEndPoint();
        } else if (checkedRadioButtonId == R.id.rb_production) {
            NudgeUrl.useProductionEndPoint();
        } else if (checkedRadioButtonId == R.id.rb_sandbox) {
            NudgeUrl.useSandboxEndPoint();
        } else {
            String newApiUrl = etApiUrl.getText().toString();
            String newImageUrl = etImageUrl.getText().toString();
            boolean newSchemeUseHttps = cbScheme.isChecked();
            // If either URL field is empty, a toast is shown and the method returns before
            // anything is saved, so no restart dialog appears. For example, an API URL with an
            // empty image URL stops here.
            if (newApiUrl == null || newApiUrl.length() == 0 || newImageUrl == null || newImageUrl.length() == 0) {
                Toast.makeText(this, "No API or Image url set", Toast.LENGTH_SHORT).show();
                return;
            }

            NudgeUrl.useCustomEndPoint(newApiUrl, newImageUrl, newSchemeUseHttps);
        }

        showRestartDialog();
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out. It finishes the activity and then
     * System.exit(0) ends the whole process.
     */
    private void showRestartDialog() {
        new MaterialAlertDialogBuilder(this)
                .setCancelable(false)
                .setTitle("End point changed!")
                .setMessage("Hit OK to have the app restart and point to new end point.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        java.lang.System.exit(0);
                    }
                })
                .show();
    }
}
