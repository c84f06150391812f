/*
 * Shows one day of the Me screen, daysBack days before today, and is driven entirely by its owner:
 * the owner sets the day, toggles loading, pushes each part's score or status, and attaches click
 * listeners that this view only forwards to its child views. Part colours come from statusColor.
 * The sleep part alone keeps state: its latest text is stored so a running pulse can be stopped
 * and the text put back. release undoes the listeners and the animation when the owner is done.
 */
package com.pridarix.up.healthmeter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridarix.up.R;
import com.pridarix.up.datamodel.Features;
import com.pridarix.up.datamodel.Score;
import com.pridarix.up.utils.PledgeUtils;
import com.pridarix.up.utils.ScoreCalculator;
import com.pridarix.up.utils.WidgetUtil;

import org.joda.time.LocalDate;

/**
 * The Me screen's day: the day buttons, a loading state, the day's summary and its move, sleep,
 * food, mood and heart-rate parts (coloured by how far each got: grey none, orange below goal,
 * green goal met), the pledges and a status message.
 */
public class HealthCreditStatusView extends LinearLayout {
    /**
     * 0 is today, 1 yesterday; setDaysBack keeps it and the header in step.
     */
    private int daysBack;
    private final TextView movePart;
    private final TextView sleepPart;
    private final TextView foodPart;
    private final TextView foodMeter;
    private final TextView moodPart;
    private final TextView heartRatePart;
    private final HealthCreditPledgeView pledgeView;
    private final HealthCreditPledgeView waterPledgeView;
    /**
     * The latest sleep score text, written even while the pulse hides it; empty until
     * setSleepScore runs.
     */
    private CharSequence sleepText = "";

    public HealthCreditStatusView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // The layout is inflated into this view before the lookups, which search only its own
        // children.
        WidgetUtil.inflate(context, R.layout.health_credit_status, this);
        movePart = (TextView) findViewById(R.id.move_part);
        sleepPart = (TextView) findViewById(R.id.sleep_part);
        foodPart = (TextView) findViewById(R.id.food_part);
        foodMeter = (TextView) findViewById(R.id.food_meter);
        moodPart = (TextView) findViewById(R.id.mood_part);
        heartRatePart = (TextView) findViewById(R.id.heart_rate_part);
        pledgeView = (HealthCreditPledgeView) findViewById(R.id.pledge_view);
        waterPledgeView = (HealthCreditPledgeView) findViewById(R.id.water_pledge_view);
    }

    public void setOnEarlierDayClickListener(OnClickListener listener) {
        findViewById(R.id.earlier_day_button).setOnClickListener(listener);
    }

    public void setOnLaterDayClickListener(OnClickListener listener) {
        findViewById(R.id.later_day_button).setOnClickListener(listener);
    }

    public void setOnTodayClickListener(OnClickListener listener) {
        findViewById(R.id.today_button).setOnClickListener(listener);
    }

    public void setOnMoveClickListener(OnClickListener listener) {
        movePart.setOnClickListener(listener);
    }

    public void setOnSleepClickListener(OnClickListener listener) {
        sleepPart.setOnClickListener(listener);
    }

    public void setOnFoodClickListener(OnClickListener listener) {
        foodPart.setOnClickListener(listener);
        // The meter takes the same listener, so tapping either does the same thing.
        foodMeter.setOnClickListener(listener);
    }

    public void setOnMoodClickListener(OnClickListener listener) {
        moodPart.setOnClickListener(listener);
    }

    public int getDaysBack() {
        return daysBack;
    }

    /** Names the day shown; there is no later day than today. */
    public void setDaysBack(int daysBack) {
        // Example: 3 gives the medium date of three days ago; 0 and 1 use the today and yesterday
        // strings.
        this.daysBack = daysBack;
        ((TextView) findViewById(R.id.day_label)).setText(daysBack == 0 ? getContext().getString(R.string.me_today)
                : daysBack == 1 ? getContext().getString(R.string.me_yesterday)
                : DateFormat.getMediumDateFormat(getContext()).format(LocalDate.now().minusDays(daysBack).toDate()));
        // At 0 there is no later day, so the later button is disabled and the today button hidden.
        findViewById(R.id.later_day_button).setEnabled(daysBack > 0);
        findViewById(R.id.today_button).setVisibility(daysBack > 0 ? VISIBLE : GONE);
    }

    public void setLoading(boolean loading) {
        // INVISIBLE, not GONE, keeps their space, so the layout does not shift when loading ends.
        findViewById(R.id.loading_spinner).setVisibility(loading ? VISIBLE : INVISIBLE);
        findViewById(R.id.loading_label).setVisibility(loading ? VISIBLE : INVISIBLE);
    }

    public void showStatusMessage(int textId) {
        ((TextView) findViewById(R.id.status_message)).setText(textId);
    }

    /** The day's score from its move, sleep and food parts; a day without any is the empty day. */
    public void showSummary(Score score) {
        // Stays 0 for a null score, which picks the empty copy.
        int total = 0;
        if (score != null) {
            ScoreCalculator.Overall overall = new ScoreCalculator.Overall(score);
            // Integer mean of three parts, with missing food counted as 0 but still divided by 3:
            // move 80, sleep 70 and no food give 150 / 3 = 50.
            total = (overall.moveScore.getScore() + overall.sleepScore.getScore() + (score.food == null ? 0 : score.food.score)) / 3;
        }
        ((TextView) findViewById(R.id.health_credit_summary)).setText(total > 0
                ? getContext().getString(R.string.me_summary, total) : getContext().getString(R.string.me_summary_empty));
    }

    public void setMoveScore(ScoreCalculator.Status status, int score, Score.Workout workout, float activeTime) {
        StringBuilder text = new StringBuilder(getContext().getString(R.string.me_move, score));
        // activeTime is divided by 60 and rounded: 1830 gives 30.5, shown as 31; zero or less adds
        // nothing.
        if (activeTime > 0) {
            text.append(", ").append(getContext().getString(R.string.me_move_active, Math.round(activeTime / 60)));
        }
        if (workout != null) {
            text.append(", ").append(getContext().getString(R.string.me_move_workout, workout.total_time / 60));
        }
        movePart.setText(text);
        movePart.setBackgroundColor(statusColor(status));
    }

    public void setSleepScore(ScoreCalculator.Status status, int score, boolean recovery) {
        sleepText = getContext().getString(R.string.me_sleep, score)
                + (recovery ? ", " + getContext().getString(R.string.me_sleep_recovery) : "");
        // While startSleepAnimation's pulse runs the looking text stays; stopSleepAnimation later
        // shows sleepText.
        if (sleepPart.getAnimation() == null) {
            sleepPart.setText(sleepText);
        }
        // The colour is set even during the pulse.
        sleepPart.setBackgroundColor(statusColor(status));
    }

    /** The food part and the pledge, from the day's score. */
    public void setScore(Score score) {
        // A null score or null food counts as 0.
        int food = score != null && score.food != null ? score.food.score : 0;
        foodPart.setText(food > 0 ? getContext().getString(R.string.me_food, food) : getContext().getString(R.string.me_food_none));
        // 0 is grey, 100 or more green, anything between orange; 85 gives orange.
        foodPart.setBackgroundColor(statusColor(food == 0 ? ScoreCalculator.Status.NONE
                : food >= 100 ? ScoreCalculator.Status.GOAL_MET : ScoreCalculator.Status.BELOW_GOAL));
        foodMeter.setText(getContext().getString(R.string.me_food_meter, food));
        // Cleared first so a day without pledges shows none from the day before.
        pledgeView.setPledge(null);
        if (PledgeUtils.hasPledgeItems(score)) {
            // Each item's pledge overwrites the last, so the last item carrying one is shown; the
            // loop runs only when PledgeUtils.hasPledgeItems accepts the score.
            for (Score.InsightItem item : score.insights.items) {
                if (item.pledge != null) {
                    pledgeView.setPledge(item.pledge);
                }
            }
        }
    }

    public void setPledgeVisible(boolean visible) {
        pledgeView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The food meter takes the pledge's place. */
    public void setFoodMeterVisible(boolean visible) {
        foodMeter.setVisibility(visible ? VISIBLE : GONE);
        // Hiding the meter does not bring the pledge back; setPledgeVisible does that.
        if (visible) {
            pledgeView.setVisibility(GONE);
        }
    }

    public void setMood(Score.Mood mood) {
        // A null mood or null title gives the no-mood copy.
        moodPart.setText(mood != null && mood.title != null ? getContext().getString(R.string.me_mood, mood.title)
                : getContext().getString(R.string.me_mood_none));
    }

    /** Background or resting heart rate with its value and time; without them, the generic copy. */
    public void setHeartRate(boolean background, Spanned value, String time) {
        SpannableStringBuilder text = new SpannableStringBuilder(getContext().getString(
                background ? R.string.me_background_heart_rate : R.string.me_resting_heart_rate)).append(": ");
        // With value "58 bpm" and time "7:10" the part reads the label, ": ", then "58 bpm, 7:10";
        // a null time drops the comma part.
        if (value != null) {
            text.append(value).append(time == null ? "" : ", " + time);
        } else {
            text.append(getContext().getString(R.string.me_heart_rate_none));
        }
        heartRatePart.setText(text);
        heartRatePart.setVisibility(VISIBLE);
    }

    public void hideHeartRate() {
        heartRatePart.setVisibility(GONE);
    }

    public boolean isWaterPledgeVisible() {
        return waterPledgeView.getVisibility() == VISIBLE;
    }

    public void showWaterPledge() {
        // Eligibility is read from the stored features each time the water pledge is shown.
        waterPledgeView.setWaterPledge(HealthCreditPledgeView.getWaterPledgeEligibility(Features.getFeatures()));
        waterPledgeView.setVisibility(VISIBLE);
    }

    /** Pulses the sleep part while the band's sleep is looked for. */
    public void startSleepAnimation() {
        // Fades between full and 30% opacity, 800 ms each way, reversing forever until
        // stopSleepAnimation or release clears it.
        AlphaAnimation pulse = new AlphaAnimation(1f, 0.3f);
        pulse.setDuration(800);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        sleepPart.setText(R.string.me_sleep_looking);
        // Once started, sleepPart.getAnimation() is non-null, which is what setSleepScore checks.
        sleepPart.startAnimation(pulse);
    }

    public void stopSleepAnimation() {
        sleepPart.clearAnimation();
        // Puts back the last score text, or empty if setSleepScore never ran.
        sleepPart.setText(sleepText);
    }

    /** The centre of the mood part on the screen. */
    public float getMoodPositionX() {
        int[] location = new int[2];
        moodPart.getLocationOnScreen(location);
        // Screen x of the left edge plus half the width: left 100 and width 200 give 200. Before
        // layout the width is 0.
        return location[0] + moodPart.getWidth() / 2f;
    }

    public float getMoodPositionY() {
        int[] location = new int[2];
        moodPart.getLocationOnScreen(location);
        return location[1] + moodPart.getHeight() / 2f;
    }

    /** Stops the animation and lets go of the listeners. */
    public void release() {
        sleepPart.clearAnimation();
        // Every child this view handed a listener to; the heart-rate part never gets one.
        for (View part : new View[]{movePart, sleepPart, foodPart, foodMeter, moodPart,
                findViewById(R.id.earlier_day_button), findViewById(R.id.later_day_button), findViewById(R.id.today_button)}) {
            part.setOnClickListener(null);
        }
    }

    private int statusColor(ScoreCalculator.Status status) {
        // Anything other than GOAL_MET or BELOW_GOAL, null included, gets the none colour.
        return getResources().getColor(status == ScoreCalculator.Status.GOAL_MET ? R.color.me_status_goal_met
                : status == ScoreCalculator.Status.BELOW_GOAL ? R.color.me_status_below_goal : R.color.me_status_none);
    }
}
