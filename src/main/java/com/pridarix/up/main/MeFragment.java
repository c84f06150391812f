/*
 * Shows one day's health-credit summary (move, sleep, food, heart rate, mood and pledges) for a
 * day offset `daysBack`, where 0 is today, and runs an auto-sleep animation while a band import
 * may still bring in last night's sleep. Each navigation or broadcast goes through
 * `refreshHealthCredits`, which cancels any older `ScoreRequest`, shows the spinner and enqueues a
 * new one. `ScoreRequestHandler` then reads the stored score for the current `daysBack` and fills
 * the view. The animation is started by `checkAndAnimateForAutoSleep`, and a timer in
 * `firstAnimRunnable` is re-armed by band events and broadcasts until no long sync or import is
 * running; a non-null `firstAnimRunnable` means that timer is scheduled. Subclasses supply
 * `showScore`, `setLoadingState` and `onDataChanged`, which this class calls after loads and day
 * changes.
 */
package com.pridarix.up.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.pridarix.framework.utils.JBLog;
import com.pridarix.framework.utils.TimeUtils;
import com.pridarix.framework.utils.VersionUtils;
import com.pridarix.up.ArmstrongApplication;
import com.pridarix.up.NoNetworkDialog;
import com.pridarix.up.R;
import com.pridarix.up.api.MealRequest;
import com.pridarix.up.api.ScoreRequest;
import com.pridarix.up.api.WorkoutRequest;
import com.pridarix.up.bands.BandManager;
import com.pridarix.up.bands.JBWear;
import com.pridarix.up.bands.JBand;
import com.pridarix.up.datamodel.Features;
import com.pridarix.up.datamodel.Meal;
import com.pridarix.up.datamodel.Pledge;
import com.pridarix.up.datamodel.Score;
import com.pridarix.up.datamodel.SleepRecovery;
import com.pridarix.up.datamodel.SystemEvent;
import com.pridarix.up.datamodel.User;
import com.pridarix.up.datamodel.UserEventsSync;
import com.pridarix.up.datamodel.UserPreference;
import com.pridarix.up.datamodel.WhatsNew;
import com.pridarix.up.datamodel.Workout;
import com.pridarix.up.eat.EatFragmentActivity;
import com.pridarix.up.eat.FoodReviewActivity;
import com.pridarix.up.eat.LightWeightFoodLoggingActivity;
import com.pridarix.up.healthmeter.HealthCreditPledgeView;
import com.pridarix.up.healthmeter.HealthCreditStatusView;
import com.pridarix.up.heartrates.HeartHealthUtils;
import com.pridarix.up.jbasynctask.ArmstrongRequest;
import com.pridarix.up.jbasynctask.ArmstrongTask;
import com.pridarix.up.jbasynctask.TaskHandler;
import com.pridarix.up.jbframework.UpFragment;
import com.pridarix.up.move.MoveReviewActivity;
import com.pridarix.up.sleep.SleepActivity;
import com.pridarix.up.sleep.SleepReviewActivity;
import com.pridarix.up.smartcoach.SmartCoachExperiment;
import com.pridarix.up.smartcoach.SmartCoachSleepOverlayDialog;
import com.pridarix.up.utils.ActivityUtil;
import com.pridarix.up.utils.PledgeUtils;
import com.pridarix.up.utils.ScoreCalculator;
import com.pridarix.up.utils.Utils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.joda.time.Days;
import org.joda.time.LocalDate;

/**
 * Abstract base. Band events reach it through `onBandEvent`, and broadcasts arrive through the
 * inner receiver registered in `onCreate`.
 */
public abstract class MeFragment extends UpFragment implements BandManager.OnBandEventListener {

    protected static final String TAG = "MeFragment";
    /**
     * Request code for the review screens. Only results with this code trigger a forced reload in
     * `onActivityResult`.
     */
    public static final int REQUEST_CODE_ACTIVITY = 1000;
    /** Broadcast action that makes the fragment reload its health credits */
    public static final String ACTION_UPDATE_HEALTH_CREDITS = "UPDATE_HEALTH_CREDITS";

    /**
     * Shared across instances. It is written only when a finished score request was tagged with
     * day 0, so it holds today's last computed totals.
     */
    public static ScoreCalculator.Overall lastOverall = null;

    /**
     * At most one request is kept. Each refresh cancels the previous one before replacing it, so a
     * slow answer for an old day does not overwrite the new one.
     */
    private ScoreRequest scoreRequest = null;
    /**
     * Built once in `onCreateView` and returned again on later calls. `stopAnimations` releases it
     * and sets it to null, which makes the next `onCreateView` build a fresh one.
     */
    protected HealthCreditStatusView healthCreditView = null;
    /**
     * Kept in step with `daysBack` by `setDaysBack`. `updateDaysBack` recomputes `daysBack` from
     * this date, so after midnight the same date becomes one more day back.
     */
    private LocalDate selectedDate;
    protected int daysBack;
    /**
     * Set in `onResume` when an auto-sleep animation is pending. `refreshAutoSleepState` consumes
     * it by forcing one reload.
     */
    protected boolean refreshPending;
    private double scoreMetricValue;

    /**
     * Holds whichever delayed post was made last: the 1 s animation start or the 1.5 s check from
     * `checkAndAnimateForAutoSleep`.
     */
    private Runnable autoSleepRunnable;
    private Runnable cancelRunnable;
    /**
     * Non-null only while the auto-sleep timer is scheduled. The later-day click and the score
     * handler test this to tell whether the timer is still waiting.
     */
    private Runnable firstAnimRunnable;
    private Handler handler;
    /**
     * Milliseconds. It is filled in `onCreate` from a feature value given in seconds.
     */
    private int autoSleepTimeout;

    private SmartCoachSleepOverlayDialog sleepOverlayDialog;
    private long lastClickTime = 0;

    /**
     * Milliseconds. This short delay replaces the timer when a `BAND_SYNCED` broadcast arrives
     * during the animation.
     */
    private final int animationDelay = 3000;
    /**
     * Epoch seconds when the animation actually began running. 0 means no arrow event is owed.
     */
    private long animationStartTime = 0;
    private long arrowEventTime = 0;
    /**
     * Reason reported when the timer finally cancels the animation. Event handlers overwrite it
     * just before they re-arm the timer.
     */
    private String autoSleepSource = "unknown";
    /**
     * Start and cancel use getAndSet on this flag, so repeated starts or cancels act only on a
     * real state change.
     */
    private AtomicBoolean animating = new AtomicBoolean(false);
    private MEBroadcastReceiver broadcastReceiver = new MEBroadcastReceiver();

    /**
     * True between `DATA_IMPORT_START` and `DATA_IMPORT_END`. While it is set, the timer re-arms
     * itself instead of finishing.
     */
    AtomicBoolean dataImporting = new AtomicBoolean(false);
    private Runnable clickDelayRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        JBLog.log(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Registration uses `getActivity()`, so the fragment must be attached here. The matching
        // unregister is in `onDestroy`.
        broadcastReceiver.registerActions();
        // This handler is bound to the looper of the thread running `onCreate`. The meals listener
        // posts its view updates through it.
        handler = new Handler();
        autoSleepTimeout = Features.getFeatures().getAutoSleepAnimTimeout();
        // The feature gives seconds. For example, 45 becomes 45000 ms, and 0 or a negative value
        // falls back to 60000 ms (one minute).
        autoSleepTimeout = (autoSleepTimeout > 0) ? (autoSleepTimeout * 1000) : 60000;
    }

    @Override
    public void onDestroy() {
        JBLog.log(TAG, "onDestroy");
        broadcastReceiver.unregisterActions();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        JBLog.log(TAG, "onCreateView");
        // Reuse the existing health credit view if there is one
        if (healthCreditView != null) {
            return healthCreditView;
        }

        initHealthCreditView();
        return healthCreditView;
    }

    @Override
    public void onDestroyView() {
        JBLog.log(TAG, "onDestroyView");
        super.onDestroyView();
    }


    /**
     * Called on the `APP_FOREGROUNDED` broadcast. The overlay needs both the experiment flag and
     * the dialog's own check, and `onPause` dismisses it.
     */
    private void showSleepOverlayIfEnabled() {

        Features features = Features.getFeatures();
        if (features.isEnabled("up_experiment_sleep_reframe") && SmartCoachSleepOverlayDialog.shouldShowOverlay()) {

            sleepOverlayDialog = new SmartCoachSleepOverlayDialog(getActivity());
            sleepOverlayDialog.showOverlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        JBLog.log(TAG, "onResume()");
        if (healthCreditView != null) {

            // With an animation pending and a band known, the screen jumps to today and marks a
            // forced reload. `refreshAutoSleepState` performs that reload 1.5 s after the
            // animation check.
            if (Utils.isAutoSleepAnimationPending()) {
                JBand band = BandManager.getInstance().getCurrentBand();
                if (band != null) {
                    selectedDate = LocalDate.now();
                    daysBack = 0;
                    refreshPending = true;
                }
            }

            JBLog.log(TAG, "calling checkAndAnimateForAutoSleep on app foregrounding");

            checkAndAnimateForAutoSleep();

            // Only re-checks eligibility for a pledge that is already visible. The foreground
            // broadcast handles the case where it is hidden.
            if (healthCreditView.isWaterPledgeVisible()) {
                updateWaterPledgeEligibility();
            }
        }
    }

    /**
     * Runs from the 1.5 s post in `checkAndAnimateForAutoSleep`. Example: `selectedDate` is
     * yesterday while `daysBack` is still 0 after midnight, so `daysBetween` is 1,
     * `setDaysBack(0)` moves the date to today, and a forced reload follows. Then for today it
     * either consumes `refreshPending` with another forced reload, or shows the cached score
     * without a request.
     */
    public void refreshAutoSleepState() {

        if ((Days.daysBetween(selectedDate, LocalDate.now()).getDays() > 0) && (daysBack == 0)) {
            setDaysBack(0);
            refreshHealthCredits(true);
            onDataChanged();
        }

        if (daysBack == 0) {
            if (refreshPending) {
                refreshHealthCredits(true);
                // This branch only runs when the flag is true, so the line clears it.
                refreshPending = !refreshPending;
            } else {
                String datefordaysback = UserEventsSync.getDatefordaysback(daysBack);
                Score score = Score.getScore(datefordaysback);
                showScore(score);
            }
        }

        // Recomputed from `selectedDate`, so `daysBack` matches the calendar even if the day
        // rolled over during this call.
        updateDaysBack();
    }

    @Override
    public void onPause() {
        super.onPause();
        JBLog.log(TAG, "onPause()");
        if (sleepOverlayDialog != null) {
            sleepOverlayDialog.dismissOverlay();
        }
    }

    /**
     * Shows a status message on the health credit view
     */
    public void setHealthCreditProgress(int textId) {

        if (healthCreditView != null) {
            healthCreditView.showStatusMessage(textId);
        }
    }

    /**
     * Priority order is background heart rate, then resting heart rate, then a placeholder. A
     * reading counts only when both its value and its timestamp are positive.
     */
    public void updateHeartRateDisplay() {

        Score score = Score.getScore(UserEventsSync.getDatefordaysback(daysBack));
        if (score != null && score.heartrate != null) {
            if (score.heartrate.bg_hr > 0 && score.heartrate.last_updated_bg_hr_timestamp > 0) {
                showBackgroundHeartRate(score);
            } else if (score.heartrate.rhr > 0 && score.heartrate.last_updated_timestamp > 0) {
                showRestingHeartRate(score);
            } else {
                showHeartRatePlaceholder();
            }
        } else {
            showHeartRatePlaceholder();
        }
    }

    /**
     * The view shows a heart-rate slot only when the current band reports a heart-rate sensor. The
     * firmware check decides the first argument to `setHeartRate`.
     */
    private void showHeartRatePlaceholder() {
        JBand selectedBand = BandManager.getInstance().getCurrentBand();

        if (selectedBand != null) {
            boolean isJboneConnect = selectedBand.hasHeartRateSensor();
            if (isJboneConnect) {
                // `VersionUtils.isAtLeast` compares the band's firmware with the fixed version
                // string, and the negation is passed on.
                boolean isJBH22 = VersionUtils.isAtLeast("1.2.0", BandManager.getInstance().getCurrentBand().getFirmwareVersion());
                healthCreditView.setHeartRate(!isJBH22, null, null);
            } else {
                healthCreditView.hideHeartRate();
            }
        } else {
            healthCreditView.hideHeartRate();
        }
    }

    private void showRestingHeartRate(Score score) {

        JBLog.log(TAG, "<Heart Rate> rhr from /score.. : " + score.heartrate.rhr);
        JBLog.log(TAG, "<Heart Rate> rhr timestamp from /score.. : " + score.heartrate.last_updated_timestamp);

        // 30 day limit for any data
        long days30limit = Utils.getTimestampForDaysBack(daysBack + 30) / 1000;
        JBLog.log(TAG, "<Heart Rate> rhr timestamp from 30 days back : " + days30limit);

        if (score.heartrate.last_updated_timestamp >= days30limit) {

            String date = UserEventsSync.getDatefordaysback(daysBack);
            boolean isJBH22 = true;
            String time = HeartHealthUtils.formatHeartRateTime(getActivity(), score.heartrate.last_updated_timestamp, date);
            Spanned rhrValue = HeartHealthUtils.formatHeartRateValue(getActivity(),
                String.valueOf(score.heartrate.rhr),
                getString(R.string.heart_rate_bpm));
            // When the reading belongs to the selected day, its value and time are shown.
            // Otherwise only the generic copy appears.
            boolean showDateAndTime = HeartHealthUtils.isSameDay(getActivity(), score.heartrate.last_updated_timestamp, date);
            if (showDateAndTime) {
                JBLog.debug(TAG, "<Heart Rate> bhr date in /score same as daysBack, showing date and time");
                healthCreditView.setHeartRate(!isJBH22, rhrValue, time);
            } else {
                JBLog.debug(TAG, "<Heart Rate> bhr date in /score different from daysBack, showing RHR copy");
                healthCreditView.setHeartRate(!isJBH22, null, null);
            }
        }
    }

    /**
     * Picks between the latest ODHR reading stored in user preferences and the background reading
     * from the score, then shows the chosen one.
     */
    private void showBackgroundHeartRate(Score score) {

        String date = UserEventsSync.getDatefordaysback(daysBack);
        UserPreference userPreference = UserPreference.fetchUserPreference();
        int odhrHrValue = userPreference.latest_odhr_value;
        long odhrHrTimestamp = userPreference.latest_odhr_timestamp;
        String time = "";
        Spanned hrlValue;
        boolean showDateAndTime = false;

        if (odhrHrValue > 0 && odhrHrTimestamp > 0) {
            // Use the ODHR reading when it is newer than the BHR reading and not past the selected day
            if ((odhrHrTimestamp > score.heartrate.last_updated_bg_hr_timestamp)
                && (odhrHrTimestamp <= TimeUtils.getEndOfDaySeconds(daysBack))) {
                JBLog.log(TAG, "<Heart Rate> ODHR latest hr for Me screen.. : " + odhrHrValue);
                JBLog.log(TAG, "<Heart Rate> ODHR latest hr ts for Me screen.. : " + odhrHrTimestamp);

                time = HeartHealthUtils.formatHeartRateTime(getActivity(), odhrHrTimestamp, date);
                hrlValue = HeartHealthUtils.formatHeartRateValue(getActivity(), String.valueOf(odhrHrValue), getString(R.string.heart_rate_bpm));
                showDateAndTime = HeartHealthUtils.isSameDay(getActivity(), odhrHrTimestamp, date);

            } else {

                // Compare the 10 min buckets of the ODHR and BHR readings
                long odhrBucketTimestamp = HeartHealthUtils.getTenMinuteBucket(odhrHrTimestamp).getTimeInMillis() / 1000;
                long bhrBucketTimestamp = HeartHealthUtils.getTenMinuteBucket(score.heartrate.last_updated_bg_hr_timestamp).getTimeInMillis() / 1000;

                JBLog.log(TAG, "<Heart Rate> ODHR bhr AND odhr detected, odhr:" + odhrBucketTimestamp + ", bhr: " + bhrBucketTimestamp);
                JBLog.log(TAG, "<Heart Rate> ODHR bhr AND odhr detected, odhr:" + HeartHealthUtils.formatHeartRateTime(getActivity(), odhrBucketTimestamp, date)
                    + ", bhr: " + HeartHealthUtils.formatHeartRateTime(getActivity(), bhrBucketTimestamp, date));

                if (odhrBucketTimestamp == bhrBucketTimestamp) {
                    JBLog.log(TAG, "<Heart Rate> ODHR but both are in same 10 min bucket, displaying odhr values");
                    time = HeartHealthUtils.formatHeartRateTime(getActivity(), odhrHrTimestamp, date);
                    hrlValue = HeartHealthUtils.formatHeartRateValue(getActivity(), String.valueOf(odhrHrValue), getString(R.string.heart_rate_bpm));
                    showDateAndTime = HeartHealthUtils.isSameDay(getActivity(), odhrHrTimestamp, date);

                } else {
                    JBLog.log(TAG, "<Heart Rate> ODHR current bhr is later than odhr's 10 min bucket, so displaying bhr values");
                    time = HeartHealthUtils.formatHeartRateTime(getActivity(), score.heartrate.last_updated_bg_hr_timestamp, date);
                    hrlValue = HeartHealthUtils.formatHeartRateValue(getActivity(), String.valueOf(score.heartrate.bg_hr), getString(R.string.heart_rate_bpm));
                    showDateAndTime = HeartHealthUtils.isSameDay(getActivity(), score.heartrate.last_updated_bg_hr_timestamp, date);
                }
            }
        } else {

            // No ODHR reading, use the BHR reading from the score
            JBLog.log(TAG, "<Heart Rate> bhr from /score.. : " + score.heartrate.bg_hr);
            JBLog.log(TAG, "<Heart Rate> bhr timestamp from /score.. : " + score.heartrate.last_updated_bg_hr_timestamp);

            time = HeartHealthUtils.formatHeartRateTime(getActivity(), score.heartrate.last_updated_bg_hr_timestamp, date);
            hrlValue = HeartHealthUtils.formatHeartRateValue(getActivity(), String.valueOf(score.heartrate.bg_hr), getString(R.string.heart_rate_bpm));
            showDateAndTime = HeartHealthUtils.isSameDay(getActivity(), score.heartrate.last_updated_bg_hr_timestamp, date);
        }

        // The first argument is always true on this path. Only the value and time depend on
        // whether the reading is from the selected day.
        if (showDateAndTime) {
            JBLog.debug(TAG, "<Heart Rate> bhr date in /score same as daysBack, showing date and time");
            healthCreditView.setHeartRate(true, hrlValue, time);
        } else {
            JBLog.debug(TAG, "<Heart Rate> bhr date in /score different from daysBack, showing PASSIVE HR copy");
            healthCreditView.setHeartRate(true, null, null);
        }
    }

    /**
     * Creates the health credit status view and sets up its listeners
     */
    private void initHealthCreditView() {

        healthCreditView = new HealthCreditStatusView(getActivity());
        selectedDate = LocalDate.now();

        healthCreditView.setOnEarlierDayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goToEarlierDay increments daysBack, one day further into the past. Leaving today
                // cancels any running animation with reason "not_today".
                if (healthCreditView != null) {
                    goToEarlierDay();
                }
                // Past days load without a forced refresh, so stored data can be used. Leaving
                // today always cancels the animation with reason "not_today".
                refreshHealthCredits(false);
                cancelAutoSleepAnimation("not_today");
                onDataChanged();
            }
        });
        healthCreditView.setOnLaterDayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (healthCreditView != null) {
                    goToLaterDay();
                }
                refreshHealthCredits(false);

                // Returning to today while the auto-sleep timer is still scheduled restarts the
                // animation that the earlier-day click cancelled.
                if (daysBack == 0 && firstAnimRunnable != null) {
                    startAutoSleepAnimation();
                }
                onDataChanged();
            }
        });
        healthCreditView.setOnMoveClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                MoveReviewActivity.start(MeFragment.this, daysBack, REQUEST_CODE_ACTIVITY);
            }
        });
        healthCreditView.setOnSleepClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                openSleepScreen(false);
            }
        });
        healthCreditView.setOnFoodClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a food score for the shown day the food button opens logging, and with
                // one it opens the review screen.
                if (!Utils.hasFoodScore(Score.getScore(UserEventsSync.getDatefordaysback(daysBack)))) {
                    openFoodLogging();
                } else {
                    FoodReviewActivity.start(MeFragment.this, daysBack, REQUEST_CODE_ACTIVITY);
                }
            }
        });
        healthCreditView.setOnTodayClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No request is made here. Reloading the day after this reset is left to the
                // subclass's `onDataChanged`.
                setDaysBack(0);
                onDataChanged();
            }
        });

        refreshHealthCredits(true);

        // Runs right after the first load is queued, so an eligible water pledge appears without
        // waiting for a broadcast.
        updateWaterPledgeEligibility();
    }

    protected void openMoodScreen() {

        if (healthCreditView != null) {
            // Result code 122 is not handled in `onActivityResult`, so returning from the mood
            // screen causes no reload here.
            MoodActivity.start(this, 122, healthCreditView.getMoodPositionX(), healthCreditView.getMoodPositionY());
        }
    }

    protected void openFoodLogging() {

        JBLog.log(TAG, "calling EatFragmentActivity");
        Intent intent = new Intent();

        // The experiment flag picks both the target activity and the event label.
        if (WhatsNew.getWhatsNew().getFeatures().isEnabled("up_experiment_lightweight_food")) {
            SystemEvent.floatingButtonActionEvent("food_dishdash");
            intent.setClass(getActivity().getBaseContext(), LightWeightFoodLoggingActivity.class);
        } else {
            SystemEvent.floatingButtonActionEvent("food");
            intent.setClass(getActivity().getBaseContext(), EatFragmentActivity.class);
        }

        startActivity(intent);
    }

    /**
     * Three routes. A day with a positive sleep score opens the review, a recovery with a review
     * opens the sleep screen on the recovery, and anything else opens the sleep screen for
     * `daysBack`. Passing true skips both review routes.
     */
    protected void openSleepScreen(boolean isWithoutSleep) {

        Score score = Score.getScore(UserEventsSync.getDatefordaysback(daysBack));
        Score.SleepRecovery recovery = null;
        boolean canShowSleepReview = false;
        if (score != null) {
            recovery = score.sleep_recovery;

            ScoreCalculator.Overall overall = new ScoreCalculator.Overall(score);
            if (overall != null && overall.sleepScore.getScore() > 0) {
                canShowSleepReview = true;
            }
        }

        if (canShowSleepReview && !isWithoutSleep) {
            SleepReviewActivity.start(this, daysBack, REQUEST_CODE_ACTIVITY);
        } else if (recovery != null && recovery.hasSleepReview() && !isWithoutSleep) {

            Intent intent = new Intent(getActivity(), SleepActivity.class);
            // The recovery travels through the application's transient store rather than the
            // intent. The day offset is derived from its end time; multiplying seconds by 1000L
            // gives a long millisecond value.
            SleepRecovery sleepRecovery = new SleepRecovery();
            sleepRecovery.timezone = recovery.timezone;
            sleepRecovery.xid = recovery.xid;
            sleepRecovery.start_time = recovery.start_time;
            sleepRecovery.end_time = recovery.end_time;
            ArmstrongApplication.getInstance().putTransientData(SleepActivity.KEY_SLEEP_RECOVERY, sleepRecovery);
            intent.putExtra(SleepActivity.EXTRA_FROM_SLEEP_RECOVERY, true);
            intent.putExtra("extra_param_days_back", Utils.getDaysBackForTimestamp(sleepRecovery.end_time * 1000L));
            intent.putExtra("recovery_xid", recovery.xid);
            // Request code 10 differs from `REQUEST_CODE_ACTIVITY`, so coming back from the sleep
            // screen does not force a reload.
            startActivityForResult(intent, 10);
        } else {
            Intent intent = new Intent(getActivity(), SleepActivity.class);
            intent.putExtra("extra_param_days_back", daysBack);
            startActivityForResult(intent, 10);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        JBLog.log(TAG, "onActivityResult: requestCode =" + requestCode);
        // Only the move, food and sleep review screens use this code, and their return reloads the
        // shown day.
        if (requestCode == REQUEST_CODE_ACTIVITY) {
            refreshHealthCredits(true);
            onDataChanged();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Clearing first stops items from an earlier inflation being added a second time.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.me_fragment, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }


    /**
     * Precondition: `healthCreditView` is non-null, because it is dereferenced without a check.
     * With `refresh` true the request bypasses cached data. The spinner shown here is hidden again
     * by `ScoreRequestHandler`.
     */
    public void refreshHealthCredits(boolean refresh) {
        JBLog.log(TAG, "updateHealthCredit refresh = " + refresh);
        String datefordaysback = UserEventsSync.getDatefordaysback(daysBack);

        if (scoreRequest != null) {
            scoreRequest.cancelRequest();
        }
        scoreRequest = new ScoreRequest(getActivity(), daysBack, new ScoreRequestHandler());
        // The tag records which day the request was for. The handler compares it with 0 to decide
        // whether to update `lastOverall`.
        scoreRequest.setTaskTag(Integer.valueOf(daysBack));
        if (refresh) {
            scoreRequest.forceRefresh();
        }

        healthCreditView.setDaysBack(daysBack);

        // Show the progress views while the score loads
        healthCreditView.findViewById(R.id.health_credit_content).setVisibility(View.INVISIBLE);
        healthCreditView.findViewById(R.id.health_credit_summary).setVisibility(View.INVISIBLE);
        healthCreditView.findViewById(R.id.loading_spinner).setVisibility(View.VISIBLE);
        healthCreditView.findViewById(R.id.loading_label).setVisibility(View.VISIBLE);
        healthCreditView.setLoading(true);
        scoreRequest.enqueue();

        // Only for today with an Android Wear band, a move request runs alongside so the watch's
        // workout progress can be synced.
        if (daysBack == 0) {
            JBand band = BandManager.getInstance().getCurrentBand();
            if (band != null && band.getBandType() == BandManager.BandType.Android_wear) {

                // need to refresh move data for today so that wear can sync workout progress
                WorkoutRequest.GetMoveForDate getMoveRequest = new WorkoutRequest.GetMoveForDate(getHostActivity(),
                    datefordaysback, new MoveForTodayHandler());
                getMoveRequest.enqueue();
            }
        }
    }

    /**
     * Acts only on the change from not animating to animating, so repeated calls schedule one
     * start. The view animation begins after 1 s, and its start time is recorded in seconds for
     * the arrow event.
     */
    private void startAutoSleepAnimation() {
        if (!animating.getAndSet(true)) {
            if (autoSleepRunnable != null) {
                getUiHandler().removeCallbacks(autoSleepRunnable);
            }
            autoSleepRunnable = new Runnable() {
                @Override
                public void run() {
                    animationStartTime = System.currentTimeMillis() / 1000;
                    healthCreditView.startSleepAnimation();
                }
            };
            getUiHandler().postDelayed(autoSleepRunnable, 1000);
        }
    }

    /**
     * Acts only if an animation was flagged. Recording the event and stopping the view are posted
     * together, so the arrow event is sent before the stop.
     */
    private void cancelAutoSleepAnimation(final String reason) {
        if (animating.getAndSet(false)) {
            JBLog.log(TAG, "canceling animation");
            if (cancelRunnable != null) {
                getUiHandler().removeCallbacks(cancelRunnable);
            }
            cancelRunnable = new Runnable() {
                @Override
                public void run() {
                    recordSleepArrowEvent(reason);
                    healthCreditView.stopSleepAnimation();
                }
            };
            getUiHandler().post(cancelRunnable);
        }
    }

    /**
     * Sends at most one event per started animation, because both times are reset afterwards. If
     * the cancel comes before the delayed start ran, `animationStartTime` is 0 and nothing is
     * sent.
     */
    public void recordSleepArrowEvent(final String reason) {
        if (animationStartTime > 0) {
            arrowEventTime = System.currentTimeMillis() / 1000;
            SystemEvent.sleepArrowEventing(animationStartTime, arrowEventTime, reason);
            arrowEventTime = 0;
            animationStartTime = 0;
        }
    }

    /**
     * Replaces any scheduled timer with one that fires after `time` milliseconds. When it fires
     * with no long sync and no import, it cancels the animation using `autoSleepSource`, forces a
     * reload, clears the timer and marks the animation done. Otherwise it re-arms for
     * `autoSleepTimeout` with source "has_sleep". Example: `BAND_SYNCED` passes 3000, and
     * `DATA_IMPORT_END` passes the full timeout.
     */
    public void extendAutoSleepAnimationTimer(int time) {
        JBLog.log(TAG, "extendAutoSleepAnimationTimer duration = " + time / 1000 + " seconds");
        if (firstAnimRunnable != null) {
            JBLog.log(TAG, "extendAutoSleepAnimationTimer removed callback for timer");
            getUiHandler().removeCallbacks(firstAnimRunnable);
        }

        firstAnimRunnable = new Runnable() {
            @Override
            public void run() {
                JBLog.log(TAG, "extendAutoSleepAnimationTimer Runnable called");
                if (!BandManager.getInstance().isLongSyncing() && !dataImporting.get()) {
                    cancelAutoSleepAnimation(autoSleepSource);
                    JBLog.log(TAG, "extendAutoSleepAnimationTimer runnable calling updateHealthCredit");
                    refreshHealthCredits(true);
                    firstAnimRunnable = null;
                    Utils.setAutoSleepAnimationDone();
                } else {
                    JBLog.log(TAG, "extendAutoSleepAnimationTimer Runnable called but in long sync or data import");
                    autoSleepSource = "has_sleep";
                    extendAutoSleepAnimationTimer(autoSleepTimeout);
                }
            }
        };
        getUiHandler().postDelayed(firstAnimRunnable, time);
    }

    /**
     * Only for a current non-Wear band whose firmware passes the version check, with an animation
     * pending and `daysBack` at most 0. The animation starts after 1 s, and 1.5 s after this call
     * the timer is armed and the day state refreshed.
     */
    private void checkAndAnimateForAutoSleep() {

        JBand band = BandManager.getInstance().getCurrentBand();
        if (band != null && (band.getBandType() != BandManager.BandType.Android_wear)) {

            boolean isJBH22 = VersionUtils.isAtLeast("1.2.0", band.getFirmwareVersion());
            if (isJBH22) {

                if (Utils.isAutoSleepAnimationPending()
                    && daysBack <= 0) {

                    startAutoSleepAnimation();

                    // Assigning here replaces the 1 s start post held in this field, so
                    // `stopAnimations` later removes only this 1.5 s post.
                    getUiHandler().postDelayed(autoSleepRunnable = new Runnable() {
                        @Override
                        public void run() {
                            autoSleepSource = "has_sleep";
                            extendAutoSleepAnimationTimer(autoSleepTimeout);
                            refreshAutoSleepState();
                        }
                    }, 1500);
                } else {
                    JBLog.log(TAG, "not checkAndAnimateForAutoSleep as it was already done once for the day");
                }
            }
        }
    }

    /**
     * Always nulls the field, even when nothing was scheduled. Code that tests for a running timer
     * then sees none.
     */
    private void cancelFirstAnimRunnable() {
        JBLog.log(TAG, "cancelFirstAnimRunnable cancelling runnable");
        if (firstAnimRunnable != null) {
            getUiHandler().removeCallbacks(firstAnimRunnable);
        }
        firstAnimRunnable = null;
    }

    protected void onBandEvent(BandManager.BandEvent event) {

        JBand band = BandManager.getInstance().getCurrentBand();
        switch (event) {
            case CONNECTED:
                JBLog.log(TAG, "OnBandEventListener:CONNECTED");
                setHealthCreditProgress(R.string.band_connected);
                break;
            case DISCOVERY_STARTED:
            case CONNECTING:
                JBLog.log(TAG, "OnBandEventListener:DISCOVERY_STARTED");
                setHealthCreditProgress(R.string.band_connecting);
                break;
            case DATA_IMPORT_START:
                // While this flag is set, a firing timer re-arms instead of ending the animation.
                dataImporting.set(true);
                if (Utils.isAutoSleepAnimationPending()) {
                    setHealthCreditProgress(R.string.band_importing_data);
                }

                break;
            case DATA_IMPORT_END:
                dataImporting.set(false);
                // If the animation is still running when the import ends, the timer restarts with
                // the full timeout and reports "timeout" if it then completes.
                if (animating.get()) {
                    autoSleepSource = "timeout";
                    extendAutoSleepAnimationTimer(autoSleepTimeout);
                }
                break;

            case BAND_DELETED:
            case RESET_OK:

                JBLog.log(TAG, "OnBandEventListener:BAND_DELETED or RESET_OK: clear animation completed time");

                // lets add up and see if we got a score for today
                int todaySleepScore = calculateSleepScore(0);
                // calculateSleepScore returns the sleep part of the score. The pending-animation
                // time is cleared only if today already has sleep, but the timer and animation are
                // cancelled either way.
                if (todaySleepScore > 0) {
                    Utils.clearAutoSleepAnimationTime();
                }
                cancelFirstAnimRunnable();
                cancelAutoSleepAnimation("no_band");
                break;

            case LONG_SYNC_START:
                JBLog.log(TAG, "OnBandEventListener:LONG_SYNC_START");
                setHealthCreditProgress(R.string.band_syncing);
                break;
            case LONG_SYNC_END:
                JBLog.log(TAG, "OnBandEventListener:LONG_SYNC_END");
                break;

            case SYNC_PROGRESS:
                setHealthCreditProgress(R.string.band_syncing);
                break;

            default:

                break;
        }
    }

    /**
     * When no score is stored for the day, an empty `Score` is passed to the calculator, and only
     * the sleep part of its totals is returned.
     */
    public int calculateSleepScore(int daysback) {
        int sleepScore = 0;

        Score score = null;
        String userDate = UserEventsSync.getDatefordaysback(daysback);
        score = Score.getScore(userDate);
        if (score == null) {
            score = new Score();
        }
        ScoreCalculator.Overall overAll = new ScoreCalculator.Overall(score);
        sleepScore = overAll.sleepScore.getScore();

        return sleepScore;
    }

    /**
     * Receives the `ScoreRequest` result. The spinner is undone first, so even an invalid result
     * leaves the view out of its loading state.
     */
    private class ScoreRequestHandler extends TaskHandler {
        public ScoreRequestHandler() {
            super(MeFragment.this.getActivity());
        }

        @Override
        public void handleResult(Object result, ArmstrongTask task) {
            handleScoreResult((Score) result, task);
        }

        public void handleScoreResult(Score score, ArmstrongTask<Score> task) {
            healthCreditView.findViewById(R.id.health_credit_content).setVisibility(View.VISIBLE);
            healthCreditView.findViewById(R.id.health_credit_summary).setVisibility(View.VISIBLE);
            healthCreditView.findViewById(R.id.loading_spinner).setVisibility(View.INVISIBLE);
            healthCreditView.findViewById(R.id.loading_label).setVisibility(View.INVISIBLE);
            healthCreditView.setLoading(false);

            // Past this check, a failed request still continues. `showScore(null)` and the
            // no-network dialog come first, then the stored score for the day is shown.
            if (!Utils.isTaskResultInvalid(MeFragment.this.getActivity(), task)) {

                String datefordaysback = UserEventsSync.getDatefordaysback(daysBack);

                ArmstrongRequest request = (ArmstrongRequest) task;
                if (!request.isSuccessful()) {
                    showScore(null);
                    NoNetworkDialog.display(MeFragment.this.getActivity(), false);
                }

                // The passed object is replaced by the locally stored score for the current
                // `daysBack`. A missing score becomes an empty one, so the fields read below come
                // from an object.
                score = Score.getScore(datefordaysback);
                if (score == null) {
                    score = new Score();
                }

                updateHeartRateDisplay();
                // calculate and set overall score
                ScoreCalculator.Overall overall = new ScoreCalculator.Overall(score);
                User user = User.getCurrent();
                float activeTime = 0.0f;
                // Active time is shown only for users whose member-since value is above a fixed
                // cutoff and who have the experiment on. Otherwise 0 is passed.
                if (user != null
                    && user.up_member_since != null
                    && user.up_member_since > 1463529600L
                    && WhatsNew.getWhatsNew().abtest_sides.isSCActiveTimeExpOn()) {
                    activeTime = score.move.active_time;
                }

                // A workout with no type but positive time is labelled UNKNOWN. One with no time
                // is dropped, so `setMoveScore` receives null.
                if (score.workout != null) {
                    if (score.workout.latest_type == null) {
                        if (score.workout.total_time > 0) {
                            score.workout.latest_type = ActivityUtil.WorkoutSubType.UNKNOWN.getValue();
                        } else {
                            score.workout = null;
                        }
                    }
                }

                healthCreditView.setMoveScore(overall.moveScore.getStatus(), overall.moveScore.getScore(),
                    score.workout, activeTime);
                boolean recovery = (score.sleep_recovery != null && score.sleep_recovery.hasSleepReview());
                JBLog.log(TAG, "sleep_recovery = " + recovery);
                JBLog.log(TAG, "in score response handler");
                // Past days always show their sleep result.
                if (daysBack > 0) {
                    healthCreditView.setSleepScore(overall.sleepScore.getStatus(), overall.sleepScore.getScore(), recovery);
                } else {
                    // Today: update the sleep copy when there is sleep, a recovery, or no auto sleep timer running
                    if (overall.sleepScore.getScore() > 0 || recovery || firstAnimRunnable == null) {
                        JBLog.log(TAG, "handleResult: recovery  =" + recovery);
                        JBLog.log(TAG, "handleResult: score.sleepScore.score =" + overall.sleepScore.getScore());
                        JBLog.log(TAG, "in score response handler today WITH SLEEP");
                        if (animating.get()) {
                            Utils.setAutoSleepAnimationDone();
                            cancelFirstAnimRunnable();
                            cancelAutoSleepAnimation("has_sleep_recovery");
                        }
                        healthCreditView.setSleepScore(overall.sleepScore.getStatus(), overall.sleepScore.getScore(), recovery);
                    } else {
                        JBLog.log(TAG, "handleResult no sleep or not not current day");
                    }
                }

                // Showing food meter might be a test case. If so, do not proceed to pledge edge case.
                if (shouldShowFoodMeter(score) && isFoodMeterSalienceEnabled()) {
                    showFoodMeter(score);
                } else {
                    // Show the Pledge if the corresponding items are there in the /score response
                    if (PledgeUtils.hasPledgeItems(score) && isCurrentDayWithoutScore(score)) {
                        healthCreditView.setPledgeVisible(true);
                        healthCreditView.setScore(score);
                    } else {
                        healthCreditView.setFoodMeterVisible(false);
                        healthCreditView.setScore(score);
                    }
                }

                healthCreditView.setMood(score.mood);
                // For pledge insights, a locally stored true `repeatTomorrowDeclined` is copied
                // onto the incoming pledge before it is saved. This keeps the local choice.
                if (score.insights != null && score.insights.items != null
                    && score.insights.items.length > 0) {
                    for (Score.InsightItem item : score.insights.items) {
                        if (item.group_key.equals("insights.group.pledge")) {
                            Pledge pledge = Pledge.getPledge(item.pledge.xid);
                            if (pledge != null && pledge.repeatTomorrowDeclined) {
                                JBLog.log(TAG, "saving repeatTomorrowDeclined value");
                                item.pledge.repeatTomorrowDeclined = true;
                            }
                            item.pledge.save();
                        }
                    }
                }

                showScore(score);

                // Only a result for day 0 replaces the shared `lastOverall`.
                Integer type = (Integer) task.getTaskTag();
                if (type != null && type == 0) {
                    lastOverall = overall;
                    JBLog.log(TAG, "activityTime =" + Long.valueOf(Utils.getTimestampForDaysBack(1)));
                }
            }
        }
    }

    /**
     * Handles the move request sent for today. Its result is used only while an Android Wear band
     * is still current, to push steps and completion time to the watch.
     */
    private class MoveForTodayHandler extends TaskHandler {
        public MoveForTodayHandler() {
            super(MeFragment.this.getHostActivity());
        }

        @Override
        public void handleResult(Object result, ArmstrongTask task) {
            handleMoveResult((Workout) result, task);
        }

        public void handleMoveResult(Workout workout, ArmstrongTask<Workout> task) {
            if (workout != null && workout.details != null) {
                JBand band = BandManager.getInstance().getCurrentBand();
                if (band != null && band.getBandType() == BandManager.BandType.Android_wear) {
                    JBWear.getInstance().syncWorkoutProgress(workout.details.steps, workout.time_completed);
                }
            }
        }

    }

    /**
     * This records the arrow event as "background", drops the pending start and cancel posts and
     * the auto-sleep timer, releases the view and nulls it.
     */
    public void stopAnimations() {
        if (healthCreditView != null) {

            recordSleepArrowEvent("background");

            if (cancelRunnable != null) {
                getUiHandler().removeCallbacks(cancelRunnable);
            }

            if (autoSleepRunnable != null) {
                getUiHandler().removeCallbacks(autoSleepRunnable);
            }

            cancelFirstAnimRunnable();

            healthCreditView.release();
        }
        // Set to null even when it already was, so the next `onCreateView` builds and loads a new
        // view.
        healthCreditView = null;
    }

    /**
     * Example: `selectedDate` Monday and today Wednesday gives 2.
     */
    public void updateDaysBack() {
        daysBack = Days.daysBetween(selectedDate, LocalDate.now()).getDays();
    }

    /**
     * Moves `selectedDate` back by the given number of days from today. The subclass is told to
     * show the loading state only for today.
     */
    public void setDaysBack(int daysBack) {
        selectedDate = LocalDate.now().minusDays(daysBack);
        this.daysBack = daysBack;

        if (daysBack == 0) {
            setLoadingState(true);
        } else {
            setLoadingState(false);
        }
    }

    /**
     * Adds one day without a range check.
     */
    public void goToEarlierDay() {

        setDaysBack(daysBack + 1);
    }

    /**
     * Subtracts one day without a range check. From 0 this gives -1.
     */
    public void goToLaterDay() {

        setDaysBack(daysBack - 1);
    }

    /**
     * Either water-pledge design flag qualifies, and the view must exist. Each call logs an
     * eligibility event and shows the pledge.
     */
    private void updateWaterPledgeEligibility() {
        Features features = Features.getFeatures();
        boolean newDesignPledgeWithEligibility = features.isEnabled("up_experiment_water_tiw_droplet_fill")
            || features.isEnabled("up_experiment_water_tiw_donut_fill");
        if (newDesignPledgeWithEligibility && healthCreditView != null) {
            SystemEvent.scWaterPledgeEligibilityEvent(HealthCreditPledgeView.getWaterPledgeEligibility(features));
            healthCreditView.showWaterPledge();
        }
    }

    /**
     * Called with the loaded score, or with null after a failed request.
     */
    public abstract void showScore(Score score);

    public abstract void setLoadingState(boolean loadingState);

    public abstract void onDataChanged();

    /**
     * True if either food-meter salience experiment is on.
     */
    private boolean isFoodMeterSalienceEnabled() {
        Features fs = WhatsNew.getWhatsNew().getFeatures();
        return fs.isEnabled("up_experiment_food_meter_salience_always")
            || fs.isEnabled("up_experiment_food_meter_salience_recently_logged");
    }

    /**
     * With "always" the meter is shown now. With "recently logged" the meals are fetched first,
     * and the listener below decides.
     */
    private void showFoodMeter(Score score) {
        Features fs = WhatsNew.getWhatsNew().getFeatures();
        if (fs.isEnabled("up_experiment_food_meter_salience_always")) {
            if (healthCreditView != null) {
                healthCreditView.setFoodMeterVisible(true);
                healthCreditView.setScore(score);
            }
        } else if (fs.isEnabled("up_experiment_food_meter_salience_recently_logged")) {
            // Prior to show food meter, we should verify if there is some food logged lately.
            MealRequest.GetMealsFromServer getMealsFromServer
                = new MealRequest.GetMealsFromServer(getActivity(), mealsResultListener);
            getMealsFromServer.enqueue();
        }
    }

    /**
     * The answer is posted through the handler created in `onCreate`. The meter is shown with an
     * empty `Score` only if any meal falls in the last 7 days and the view still exists.
     */
    private ArmstrongTask.OnTaskResultListener<Meal[]> mealsResultListener
        = new ArmstrongTask.OnTaskResultListener<Meal[]>() {

        @Override
        public void onTaskResult(final Meal[] meals, ArmstrongTask<Meal[]> task) {
            // Post the result handling to the fragment's handler
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if ((meals != null) && SmartCoachExperiment.hasMealsInLastDays(meals, 7)) {
                        Score score = new Score();
                        if (healthCreditView != null) {
                            healthCreditView.setFoodMeterVisible(true);
                            healthCreditView.setScore(score);
                        }
                    }
                }
            });
        }
    };

    private boolean shouldShowFoodMeter(Score score) {
        return isCurrentDayWithoutScore(score);
    }

    /**
     * True only for today when the score has no food part.
     */
    private boolean isCurrentDayWithoutScore(Score score) {
        return daysBack == 0 && !Utils.hasFoodScore(score);
    }

    /**
     * Uses `LocalBroadcastManager`, so only broadcasts sent within this app process reach it.
     */
    private class MEBroadcastReceiver extends BroadcastReceiver {
        void registerActions() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.pridarix.up.BAND_SYNCED");
            intentFilter.addAction("com.pridarix.up.APP_FOREGROUNDED");
            intentFilter.addAction("HealthCreditPledgeView");
            intentFilter.addAction(ACTION_UPDATE_HEALTH_CREDITS);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this, intentFilter);
        }

        void unregisterActions() {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // During an animation, a completed sync cuts the remaining wait to `animationDelay` (3
            // s).
            if (action.equals("com.pridarix.up.BAND_SYNCED")) {
                JBLog.log(TAG, "received BAND_SYNCED broadcast");
                getUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (animating.get()) {
                            extendAutoSleepAnimationTimer(animationDelay);
                        }
                    }
                });

            } else if (action.equals("com.pridarix.up.APP_FOREGROUNDED")) {
                // Foregrounding can show the sleep overlay, re-check a hidden water pledge and
                // post a status message.
                showSleepOverlayIfEnabled();
                getUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (healthCreditView != null && !healthCreditView.isWaterPledgeVisible()) {
                            updateWaterPledgeEligibility();
                        }
                        setHealthCreditProgress(R.string.app_foregrounded_status);
                    }
                });
            } else if (action.equals("HealthCreditPledgeView")) {
                JBLog.log(TAG, "WATER_PLEDGE broadcast");

                updateWaterPledgeEligibility();
            } else if (action.equals(ACTION_UPDATE_HEALTH_CREDITS)) {
                JBLog.log(TAG, "UPDATE_HEALTH_CREDITS broadcast");
                // The view check is needed because `refreshHealthCredits` dereferences the view
                // without one.
                if (healthCreditView != null) {
                    refreshHealthCredits(true);
                }
            }
        }
    }
}
