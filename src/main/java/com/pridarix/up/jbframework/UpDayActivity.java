package com.pridarix.up.jbframework;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.pridarix.up.datamodel.Score;
import com.pridarix.up.datamodel.UserEventsSync;

import org.joda.time.LocalDate;

/**
 * A screen about one day (extra_param_days_back days before today; today without it): shows the
 * day and what its stored score holds for the screen's part (an empty score when none is stored).
 */
public abstract class UpDayActivity extends UpActivity {
    public static final String EXTRA_DAYS_BACK = "extra_param_days_back";

    protected int daysBack;

    /** Opens the screen for the day, its result going to the fragment. */
    protected static void start(Fragment fragment, Class<? extends UpDayActivity> screen, int daysBack, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), screen);
        intent.putExtra(EXTRA_DAYS_BACK, daysBack);
        fragment.startActivityForResult(intent, requestCode);
    }

    /** The text the screen shows about the day's score. */
    protected abstract String describe(Score score);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        daysBack = getIntent().getIntExtra(EXTRA_DAYS_BACK, 0);
        Score score = Score.getScore(UserEventsSync.getDatefordaysback(daysBack));
        TextView text = new TextView(this);
        text.setPadding(24, 24, 24, 24);
        text.setTextSize(20);
        text.setText(DateFormat.getMediumDateFormat(this).format(LocalDate.now().minusDays(daysBack).toDate())
                + "\n" + describe(score == null ? new Score() : score));
        setContentView(text);
    }
}
