/*
 * Lets the user choose which server end point the app talks to, either one of three presets or
 * custom API and image URLs with an HTTPS checkbox. A switch toggles the application's China build
 * flag. The current choice is read back from NudgeUrl when the screen opens. Saving writes the
 * choice through NudgeUrl and then ends the process from a restart dialog.
 */
package com.pridarix.up;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pridarix.up.jbframework.UpActivity;
import com.pridarix.up.ui.MaterialAlertDialogBuilder;
import com.pridarix.up.utils.MaterialUIUtils;
import com.pridarix.up.utils.NudgeUrl;
import com.pridarix.up.utils.WidgetUtil;

public class ClientConfigurationActivity extends UpActivity {

    @InjectView(R.id.GM)
    RadioGroup rgEndPoint;

    @InjectView(R.id.gS)
    View viewUrlEdits;

    @InjectView(R.id.iO)
    EditText etApiUrl;

    @InjectView(R.id.iQ)
    EditText etImageUrl;

    @InjectView(R.id.IJ)
    CheckBox cbScheme;

    @InjectView(R.id.PA)
    RelativeLayout chinaBuildSection;

    /**
     * Created in code rather than injected, then added into the injected container.
     */
    private SwitchCompat chinaBuildSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(WidgetUtil.inflate(this, R.layout.cg, null) );

        // Injection must come after setContentView, because the views are looked up in the content
        // just set.
        ButterKnife.inject(this);

        chinaBuildSwitch = MaterialUIUtils.createSwitch(this, R.style.iR);
        chinaBuildSection.addView(chinaBuildSwitch);
        // The saved state is applied before the listener is attached, so restoring it does not
        // write the flag back.
        chinaBuildSwitch.setChecked(ArmstrongApplication.getInstance().isChinaBuild());
        chinaBuildSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ArmstrongApplication.getInstance().setChinaBuild(isChecked);
            }
        });

        // Maps the saved end point type to a radio button. Only type 2 reveals the URL fields,
        // filled from the stored URLs and scheme. Without a saved end point, nothing is checked.
        if (NudgeUrl.hasSavedEndPoint() == true) {
            switch (NudgeUrl.getEndPointType()) {
                case 0:
                    rgEndPoint.check(R.id.GR);
                    break;
                case 1:
                    rgEndPoint.check(R.id.GW);
                    break;
                case 2:
                    rgEndPoint.check(R.id.GO);
                    viewUrlEdits.setVisibility(View.VISIBLE);

                    etApiUrl.setText(NudgeUrl.getApiUrl());
                    etImageUrl.setText(NudgeUrl.getImageUrl());
                    cbScheme.setChecked(NudgeUrl.useHttps);

                    break;
                case 3:
                    rgEndPoint.check(R.id.GU);
                    break;
            }
        }

        // Attached after the initial check, so restoring the saved option does not fire it. That
        // is why type 2 sets the visibility itself. The first two preset buttons hide the URL
        // fields, and every other button shows them.
        rgEndPoint.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch ( checkedId ) {
                    case R.id.GR:
                    case R.id.GW:
                        viewUrlEdits.setVisibility(View.GONE);
                        break;
                    default:
                        viewUrlEdits.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);

        setupActionBar("Client Configuration", R.color.Q, R.drawable.cX, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button acts like Back; other items go to the superclass.
        boolean consumed = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }

        return consumed;
    }

    /**
     * Each of the three preset buttons selects its NudgeUrl preset. Any other state goes to the
     * custom branch, including no selection, where the checked id is -1. An empty API or image URL
     * shows a toast and returns before anything is saved, so no restart dialog appears.
     */
    @OnClick(R.id.dV)
    public void saveNewEndPoint() {
        final int endPointId = rgEndPoint.getCheckedRadioButtonId();
        if (endPointId == R.id.GR) {
            NudgeUrl.useOnboardingEndPoint();
        } else if (endPointId == R.id.GW) {
            NudgeUrl.useProductionEndPoint();
        } else if (endPointId == R.id.GU) {
            NudgeUrl.useSandboxEndPoint();
        } else {
            final String apiEndPoint = etApiUrl.getText().toString();
            final String imageEndPoint = etImageUrl.getText().toString();
            final boolean schemeSelected = cbScheme.isChecked();

            if ( apiEndPoint == null || apiEndPoint.length() == 0 ||
                    imageEndPoint == null || imageEndPoint.length() == 0 ) {
                Toast.makeText(this, "No API or Image url set", Toast.LENGTH_SHORT).show();
                return;
            }

            NudgeUrl.useCustomEndPoint(apiEndPoint, imageEndPoint, schemeSelected);
        }

        showRestartDialog();
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out. It finishes the activity and
     * terminates the process, so the new end point applies when the app next starts.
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
                        System.exit(0);
                    }
                })
                .show();
    }
}
