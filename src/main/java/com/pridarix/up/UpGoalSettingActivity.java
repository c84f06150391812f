/*
 * Lets the user step a numeric goal up or down between a minimum and a maximum, and saves it to
 * UserSettings when the screen pauses. Labels, icon, bounds and step size come from intent extras,
 * with defaults for the daily goal; clicks change value and set changed, onResume reloads the
 * stored goal, and onPause stores the value and pushes the settings through UpService.
 */
package com.pridarix.up;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridarix.common.model.settings.UserSettings;
import com.pridarix.upopen.R;

import java.text.NumberFormat;

public class UpGoalSettingActivity extends Activity {
    public static final int REQUEST_CODE = 2300;
    public static final String EXTRA_TEXT_LINE1_ID = "EXTRA_TEXT_LINE1_ID";
    public static final String EXTRA_TEXT_LINE2_ID = "EXTRA_TEXT_LINE2_ID";
    public static final String EXTRA_ICON_ID = "EXTRA_ICON_ID";
    public static final String EXTRA_VALUE = "EXTRA_VALUE";
    public static final String EXTRA_MIN_VALUE = "EXTRA_MIN_VALUE";
    public static final String EXTRA_MAX_VALUE = "EXTRA_MAX_VALUE";
    public static final String EXTRA_STEP_VALUE = "EXTRA_STEP_VALUE";

    /**
     * With no bounds in the intent, the goal ranges from 2000 to 20000 and moves in steps of 500.
     */
    public static int DEFAULT_MAX_VALUE = 20000;
    public static int DEFAULT_MIN_VALUE = 2000;
    public static int DEFAULT_STEP_VALUE = 500;

    private int textResId;
    private int valueFormatResId;
    private int iconResId;
    private int value;
    private int minValue;
    private int maxValue = DEFAULT_MAX_VALUE;
    private int stepValue = DEFAULT_STEP_VALUE;
    /**
     * Set by an accepted click; onPause saves only when it is true.
     */
    boolean changed;

    private TextView line1View;
    private TextView line2View;
    private ImageView iconView;
    private ImageView decreaseView;
    private ImageView increaseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_up_change_value);
        line1View = (TextView) findViewById(R.id.line1);
        line2View = (TextView) findViewById(R.id.line2);
        iconView = (ImageView) findViewById(R.id.iconImage);
        decreaseView = (ImageView) findViewById(R.id.decrease);
        increaseView = (ImageView) findViewById(R.id.increase);
        UserSettings userSettings = UserSettings.getInstance(this);

        textResId = getIntent().getIntExtra(EXTRA_TEXT_LINE1_ID, R.string.settings_goal);
        valueFormatResId = getIntent().getIntExtra(EXTRA_TEXT_LINE2_ID, R.string.settting_goal_value);
        iconResId = getIntent().getIntExtra(EXTRA_ICON_ID, R.drawable.wear_goal_icn);
        value = getIntent().getIntExtra(EXTRA_VALUE, userSettings.getGoal());
        minValue = getIntent().getIntExtra(EXTRA_MIN_VALUE, DEFAULT_MIN_VALUE);
        maxValue = getIntent().getIntExtra(EXTRA_MAX_VALUE, DEFAULT_MAX_VALUE);
        stepValue = getIntent().getIntExtra(EXTRA_STEP_VALUE, DEFAULT_STEP_VALUE);

        line1View.setText(textResId);
        iconView.setImageDrawable(getResources().getDrawable(iconResId));
        decreaseView.setOnClickListener(clickListener);
        increaseView.setOnClickListener(clickListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The stored goal replaces whatever value onCreate read from EXTRA_VALUE, so each resume
        // starts from the saved setting.
        value = UserSettings.getInstance(this).getGoal();

        updateValueText();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (changed) saveValue();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.decrease:
                    // A step that would cross a bound is refused, not clamped: with a minimum of
                    // 2000 and a step of 500, a value of 2300 cannot go down, because 1800 is
                    // below the minimum.
                    if (value - stepValue >= minValue) {
                        value = value - stepValue;
                        changed = true;
                    }
                    break;

                case R.id.increase:
                    if (value + stepValue <= maxValue) {
                        value = value + stepValue;
                        changed = true;
                    }
                    break;
            }

            // changed stays true after the first accepted click, so later refused clicks still
            // redraw the same text.
            if (changed)
                updateValueText();
        }
    };

    private void updateValueText() {
        // Formats with the default locale's grouping, so 10000 may show as 10,000, then passes the
        // result as the single format argument of the valueFormatResId string.
        String goalText = NumberFormat.getInstance().format(value);

        line2View.setText(getResources().getString(valueFormatResId, goalText));
    }

    /**
     * Saves first and then asks the running UpService to send the current settings, so it sends
     * the goal that was just stored.
     */
    private void saveValue() {
        UserSettings userSettings = UserSettings.getInstance(this);
        userSettings.setGoal(value);
        userSettings.save(this);

        UpService.getInstance().sendCurrentSettings();
    }
}
