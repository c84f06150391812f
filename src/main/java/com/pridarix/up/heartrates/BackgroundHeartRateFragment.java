/*
 * Shows the background heart rate screen for the day picked in the host activity, daysBack days
 * before today, and runs on-demand heart rate measurements from it. onResume starts an
 * asynchronous insight request and calls refreshContent(true), which shows the loading state. When
 * the insights arrive, the handler shows them and calls buildGraphData, which turns the stored
 * ticks of that day into ten-minute buckets. It then calls refreshContent(false), which passes the
 * buckets to the recording view. The methods share their results through fields: heartRateItems,
 * bucketTimes, graphData, currentHeartRate and latestGraphDataPointLocation. A measurement result
 * from onActivityResult is kept in the odhr fields and is written over the shown reading by the
 * next insight handler.
 */
package com.pridarix.up.heartrates;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridarix.framework.utils.JBLog;
import com.pridarix.framework.utils.TimeUtils;
import com.pridarix.up.R;
import com.pridarix.up.bands.BandManager;
import com.pridarix.up.bands.BandUtils;
import com.pridarix.up.bands.JBand;
import com.pridarix.up.datamodel.Features;
import com.pridarix.up.datamodel.HeartRatesItem;
import com.pridarix.up.datamodel.HeartRatesItem.HrTick;
import com.pridarix.up.datamodel.Score.InsightItem;
import com.pridarix.up.datamodel.User;
import com.pridarix.up.datamodel.UserEventsSync;
import com.pridarix.up.datamodel.UserPreference;
import com.pridarix.up.jbasynctask.ArmstrongTask;
import com.pridarix.up.jbasynctask.TaskHandler;
import com.pridarix.up.main.InsightItemView;
import com.pridarix.up.ui.recordingviews.BackgroundHeartRateRecordingView;
import com.pridarix.up.utils.TimeZoneUtils;
import com.pridarix.up.utils.Utils;
import com.pridarix.up.utils.WidgetUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

/**
 * Holds the view and graph state between calls, so the order onResume, insight handler,
 * buildGraphData, refreshContent(false) decides what is on screen.
 */
public class BackgroundHeartRateFragment extends AbstractHeartRateFragment {

    /**
     * A layout resource id is used as the activity request code; onActivityResult only reacts to
     * this value.
     */
    public static final int ODHR_REQUEST_CODE = R.id.request_ondemand_heart_rate;
    private static final String TAG = BackgroundHeartRateFragment.class.getSimpleName();
    /**
     * Created once by initViews and returned again by onCreateView, so widgets and the fields
     * bound to them outlive a destroyed view hierarchy.
     */
    private View rootView = null;
    /**
     * Replaced by an empty list in refreshContent and filled in buildGraphData, so refreshContent
     * must have run once before a graph build adds to it.
     */
    private List<HeartRatesItem> restingHeartRateItems;
    private LinearLayout previousDayLayout;
    private LinearLayout currentDayLayout;
    /**
     * Heart rate of the latest bucket with a reading, set only in buildGraphData; while it is 0
     * the averages show the no-data text.
     */
    private int currentHeartRate = 0;
    /**
     * Maps each bucket time in epoch seconds, or the own time of an extra on-demand point, to the
     * reading shown there; null when buildGraphData found nothing to plot.
     */
    private HashMap<Long, HeartrateGraphDataPoint> graphData;
    private List<HeartRatesItem> heartRateItems;
    private int heartRateForDate = 0;
    /**
     * X-axis times in epoch seconds: 144 ten-minute marks of the shown day, with extra on-demand
     * times swapped in for trailing marks.
     */
    private ArrayList<Long> bucketTimes;
    private Button measureButton;
    private LinearLayout errorLayout;
    private RelativeLayout onDemandLayout;
    /**
     * odhrValue, odhrTimestamp and odhrBandType come from the measurement activity's result and
     * are 0 when an extra is missing.
     */
    private int odhrValue;
    private long odhrTimestamp;
    private int odhrBandType;
    /**
     * Set by onActivityResult and cleared on each measure click; while true, every insight load
     * shows the stored on-demand reading.
     */
    private boolean hasOdhrResult = false;
    /**
     * Index into the sorted keys of graphData of the latest bucket with hr above 0, or -1 when
     * buildGraphData found none.
     */
    private int latestGraphDataPointLocation = 0;
    private BackgroundHeartRateRecordingView recordingView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reusing the cached root keeps the widgets and listeners set up in initViews; they are
        // only built the first time.
        if (rootView != null) {
            return rootView;
        } else {
            initViews();
            return rootView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cast needs the host to be a HeartRatesDetailsActivity; its selectedDaysBack picks
        // the day (0 is today, 1 yesterday).
        final HeartRatesDetailsActivity parent = (HeartRatesDetailsActivity) getActivity();
        daysBack = parent.selectedDaysBack;

        // The request runs asynchronously; its handler builds the graph data and calls
        // refreshContent(false), replacing the loading state set just below.
        HeartRatesUtils.requestInsights(getActivity(), daysBack,
                new HeartRatesInsightRequestHandler());
        // With true the screen shows the loading layout until the insight handler rebuilds the
        // graph.
        refreshContent(true);
    }

    @Override
    protected void initViews() {

        rootView = WidgetUtil.inflate(getActivity(), R.layout.fragment_background_heart_rate,
                null);
        recordingView = (BackgroundHeartRateRecordingView) rootView.findViewById(R.id.background_heart_rate_recording_view);
        onDemandLayout = (RelativeLayout) rootView.findViewById(R.id.ondemand_heart_rate_layout);
        final JBand band = BandManager.getInstance().getCurrentBand();
        // The on-demand section is hidden unless the feature flag is on, a band is present and the
        // band reports on-demand support.
        if (!Features.getFeatures().isEnabled("up_ondemand_hr") || band == null || !band.getCapabilities().supportsOnDemandHr()) {
            onDemandLayout.setVisibility(View.GONE);
        } else {
            // show the on-demand heart rate section only when the feature is on and the band supports it
            onDemandLayout.setVisibility(View.VISIBLE);
            measureButton = (Button) rootView.findViewById(R.id.measure_heart_rate_button);
            measureButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clearing the flag keeps an earlier result from being shown again if this
                    // measurement returns no result.
                    hasOdhrResult = false;
                    // handleOdhrEvent is called only once the first-reading screen has been shown
                    // before.
                    if (UserPreference.fetchUserPreference().odhr_first_reading_screen_already_displayed) {
                        HeartRatesUtils.handleOdhrEvent("after measure-heart-rate button click");
                    }
                    final Intent intent = new Intent(getActivity(), OnDemandHeartRateActivity.class);
                    intent.putExtra(OnDemandHeartRateActivity.EXTRA_FROM_HEART_RATE_SCREEN, true);
                    // The request time is passed in whole seconds since the epoch.
                    intent.putExtra(OnDemandHeartRateActivity.EXTRA_REQUEST_TIME, System.currentTimeMillis()/1000);
                    startActivityForResult(intent, ODHR_REQUEST_CODE);
                    getActivity().overridePendingTransition(R.anim.ondemand_enter, R.anim.ondemand_exit);
                }
            });
            // band error status
            errorLayout = (LinearLayout) rootView.findViewById(R.id.ondemand_error_layout);
            // In this class initViews runs only when onCreateView has no cached view, so the
            // Bluetooth, network and band states below are read once, when the view is created.
            final ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            final boolean isNetworkAvailable = info != null && info.isConnected();
            String errorMessage = null;
            final ImageView errorImage = (ImageView) rootView.findViewById(R.id.ondemand_error_image);
            // The checks run in order and the first that fails sets the message and icon; for
            // example, with Bluetooth on, no network and a low battery, only the no-internet
            // message is shown.
            if (!BandUtils.isBluetoothEnabled()) {
                // if bluetooth is off, or if band isn't connected, then hide button, and show message
                JBLog.log(TAG, "<Heart Rate> ODHR: no button displayed: no bluetooth");
                errorMessage = getString(R.string.odhr_no_bluetooth);
                errorImage.setImageResource(R.drawable.ic_bluetooth_off);
            } else if (!isNetworkAvailable) {
                JBLog.log(TAG, "<Heart Rate> ODHR: no button displayed: no internet");
                errorMessage = getString(R.string.odhr_no_internet);
                errorImage.setImageResource(R.drawable.ic_ondemand_error);
            } else if (band == null) {
                JBLog.log(TAG, "<Heart Rate> ODHR: no button displayed: no band paired");
                errorMessage = getString(R.string.odhr_no_band_paired);
                errorImage.setImageResource(R.drawable.ic_ondemand_error);
            } else if (band != null && band.getCapabilities().supportsOnDemandHr()) {
                if (band.isLowBattery()) {
                    JBLog.log(TAG, "<Heart Rate> ODHR: no button displayed: low battery");
                    errorMessage = getString(R.string.odhr_low_battery);
                    errorImage.setImageResource(R.drawable.ic_ondemand_error);
                } else if (!band.isConnected()) {
                    JBLog.log(TAG, "<Heart Rate> ODHR: no button displayed: no band connected");
                    errorMessage = getString(R.string.odhr_band_not_connected);
                    errorImage.setImageResource(R.drawable.ic_ondemand_error);
                }
            }
            // A null message means every check passed, so the button is shown and the error row
            // hidden; otherwise the button gives way to the message.
            if (errorMessage == null) {
                measureButton.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
            } else {
                measureButton.setVisibility(View.GONE);
                ((TextView) rootView.findViewById(R.id.ondemand_error_text)).setText(errorMessage);
                errorLayout.setVisibility(View.VISIBLE);
            }
        }

        previousDayLayout = (LinearLayout) rootView.findViewById(R.id.previous_day_layout);
        currentDayLayout = (LinearLayout) rootView.findViewById(R.id.current_day_layout);

        setupCommonViews(rootView);
    }


    @Override
    protected void refreshContent(boolean loading) {

        // Both dates come from UserEventsSync: shownDate is daysBack days back and previousDate is
        // one day earlier, for the "previous day" average.
        String shownDate = UserEventsSync
                .getDatefordaysback(daysBack);
        String previousDate = UserEventsSync
                .getDatefordaysback(daysBack + 1);


        Date targetDate = getTargetDate();
        JBLog.log(TAG, "<Heart Rate>  BHR screen: homeScreen Date is :" + targetDate);
        String dateStart = TimeUtils.formatDate(targetDate);
        // The items are queried again here; buildGraphData runs its own query and overwrites
        // heartRateItems with it.
        heartRateItems = HeartRatesItem.queryHeartRatesForGraphData(
                dateStart, User.getCurrent().xid);

        if (heartRateItems.size() > 0) {
            onHeartRatesLoaded();
        }

        restingHeartRateItems = new ArrayList<>();
        // shownDate is the day shown, daysBack days back. previousDate is the day
        // before it and feeds the "previous day" average.
        heartRateForDate = HeartRatesItem.queryHeartRateForDate(shownDate);

        // With loading false the fields from the last buildGraphData are handed to the recording
        // view; graphData and bucketTimes may be null if no build has produced data.
        if (!loading) {
            rootView.findViewById(R.id.loading_layout)
                    .setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.graph_layout)
                    .setVisibility(View.VISIBLE);
            recordingView.setDaysBack(daysBack);
            recordingView.setHeartRateForDate(heartRateForDate);
            recordingView.setHeartRates(heartRateItems);
            recordingView.setLatestDataPointLocation(latestGraphDataPointLocation);
            recordingView.setBucketTimes(bucketTimes);
            recordingView.setGraphData(graphData);
        } else {
            // The loading branch hides the current reading and the graph, and shows the loading
            // layout in their place.
            setContentVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.loading_layout)
                    .setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.graph_layout)
                    .setVisibility(View.INVISIBLE);
        }

        if (restingHeartRateItems != null && restingHeartRateItems.size() > 0) {
            recordingView.setDaysBack(daysBack);
            recordingView.setHeartRateForDate(heartRateForDate);
            recordingView.setHeartRates(heartRateItems);
            recordingView.setLatestDataPointLocation(latestGraphDataPointLocation);
            recordingView.setBucketTimes(bucketTimes);
            recordingView.setGraphData(graphData);
            if (previousDayLayout == null || currentDayLayout == null) {
                previousDayLayout = (LinearLayout) rootView
                        .findViewById(R.id.previous_day_layout);
                currentDayLayout = (LinearLayout) rootView
                        .findViewById(R.id.current_day_layout);
            }
        }

        // Each average has three outcomes: a positive average is shown with the bpm unit;
        // otherwise, if currentHeartRate is positive, the "no average" text is shown with the
        // unit; otherwise the no-data text is shown with no unit and the no-data color. For
        // example, average 0 with currentHeartRate 72 shows the "no average" text.
        int previousDayAverage = HeartRatesItem
                .queryAverageBhrForDate(previousDate);

        if (previousDayAverage > 0) {
            String bpmUnit = getString(R.string.bpm);
            ((TextView) previousDayLayout.findViewById(R.id.previous_day_average))
                    .setText(HeartRatesUtils.formatValueWithUnit(
                            getActivity(), String.valueOf(previousDayAverage),
                            bpmUnit));
            ((TextView) previousDayLayout.findViewById(R.id.previous_day_average))
                    .setTextColor(getResources().getColor(
                            R.color.heart_rate_value_color));
        } else if (currentHeartRate > 0) {
            // The day has a current reading but no average yet, so the text keeps the normal value
            // color.
            String bpmUnit = getString(R.string.bpm);
            ((TextView) previousDayLayout.findViewById(R.id.previous_day_average)).setText(HeartRatesUtils.formatValueWithUnit(
                    getActivity(), getString(R.string.heart_rate_no_average),
                    bpmUnit));
            ((TextView) previousDayLayout.findViewById(R.id.previous_day_average)).setTextColor(getResources().getColor(R.color.heart_rate_value_color));
        } else {
            ((TextView) previousDayLayout.findViewById(R.id.previous_day_average)).setText(HeartRatesUtils.formatValueWithUnit(getActivity(),getString(R.string.heart_rate_no_data), ""));
            ((TextView) previousDayLayout.findViewById(R.id.previous_day_average)).setTextColor(getResources().getColor(R.color.heart_rate_no_data_color));
        }
        // The same three-way choice as above, for the shown day's average.
        int shownDayAverage = HeartRatesItem
                .queryAverageBhrForDate(shownDate);
        if (shownDayAverage > 0) {
            String bpmUnit = getString(R.string.bpm);
            ((TextView) currentDayLayout.findViewById(R.id.current_day_average))
            .setText(HeartRatesUtils.formatValueWithUnit(getActivity(),String.valueOf(shownDayAverage),
                    bpmUnit));
            ((TextView) currentDayLayout.findViewById(R.id.current_day_average)).setTextColor(getResources().getColor(
                    R.color.heart_rate_value_color));
        } else if (currentHeartRate > 0) {
            String bpmUnit = getString(R.string.bpm);
            ((TextView) currentDayLayout.findViewById(R.id.current_day_average)).setText(HeartRatesUtils.formatValueWithUnit(getActivity(),
                    getString(R.string.heart_rate_no_average), bpmUnit));
            ((TextView) currentDayLayout.findViewById(R.id.current_day_average)).setTextColor(getResources().getColor(
                    R.color.heart_rate_value_color));
        } else {
            ((TextView) currentDayLayout.findViewById(R.id.current_day_average))
            .setText(HeartRatesUtils.formatValueWithUnit(getActivity(),getString(R.string.heart_rate_no_data), ""));
            ((TextView) currentDayLayout.findViewById(R.id.current_day_average)).setTextColor(getResources().getColor(R.color.heart_rate_no_data_color));
        }

        // set title, subtitle and info button data
        TextView titleTV = ((TextView) rootView.findViewById(R.id.title_text));
        // The title, subtitle and info texts are fixed strings, set again on each refresh.
        titleTV.setText(getString(R.string.background_heart_rate_title));
        TextView subtitleTV = ((TextView) rootView.findViewById(R.id.subtitle_text));
        subtitleTV.setText(getString(R.string.background_heart_rate_subtitle));
        TextView infoButton = ((TextView) rootView.findViewById(R.id.info_button));
        infoButton.setText(getString(R.string.heart_rate_info));


        WidgetUtil.applyTextStyle(rootView.findViewById(R.id.heart_rate_value));
        WidgetUtil.applyTextStyle(previousDayLayout.findViewById(R.id.previous_day_average));
        WidgetUtil.applyTextStyle(currentDayLayout.findViewById(R.id.current_day_average));
        getHeader().setTitle(getResources().getString(R.string.heart_rate_screen_title));
    }



    /**
     * Hides or shows the value, unit, time and label of the current reading together; used for
     * loading and no-data states.
     */
    private void setContentVisibility(int visibility) {
        rootView.findViewById(R.id.heart_rate_value).setVisibility(visibility);
        rootView.findViewById(R.id.heart_rate_unit).setVisibility(visibility);
        rootView.findViewById(R.id.heart_rate_time).setVisibility(visibility);
        rootView.findViewById(R.id.heart_rate_label).setVisibility(visibility);
    }

    /**
     * One plotted reading; label is the formatted tick time and stays null for a bucket with no
     * reading, which buildGraphData tests to spot an occupied bucket.
     */
    public class HeartrateGraphDataPoint {
        public int hr;
        public long time;
        public String label;
        public boolean fromOndemand = false;

        /**
         * Two points are equal only when hr, time, fromOndemand and label all match; two null
         * labels count as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            HeartrateGraphDataPoint that = (HeartrateGraphDataPoint) o;

            if (hr != that.hr) {
                return false;
            }
            if (time != that.time) {
                return false;
            }
            if (fromOndemand != that.fromOndemand) {
                return false;
            }
            return !(label != null ? !label.equals(that.label) : that.label != null);

        }

        @Override
        public int hashCode() {
            int result = hr;
            // The 64-bit time is folded into an int by xor-ing its high and low halves before
            // mixing, so the hash uses the same fields as equals.
            result = 31 * result + (int) (time ^ (time >>> 32));
            result = 31 * result + (label != null ? label.hashCode() : 0);
            result = 31 * result + (fromOndemand ? 1 : 0);
            return result;
        }
    }

    /**
     * Receives the insight items requested in onResume and drives the rebuild of the whole screen.
     */
    private class HeartRatesInsightRequestHandler extends TaskHandler<InsightItem[]> {
        public HeartRatesInsightRequestHandler() {
            super(getActivity());
        }

        @Override
        public void handleResult(final InsightItem[] payload, final ArmstrongTask<InsightItem[]> task) {
            onInsightsLoaded(payload,
                    task);
        }

        /**
         * The order matters: buildGraphData sets bucketTimes, currentHeartRate and
         * latestGraphDataPointLocation before refreshContent(false) passes them on, and the
         * on-demand reading is written last so it replaces the value buildGraphData set.
         */
        public void onInsightsLoaded(final InsightItem[] result,
                                     final ArmstrongTask<InsightItem[]> task) {

            BackgroundHeartRateFragment.this.showInsights(result);
            graphData = BackgroundHeartRateFragment.this.buildGraphData();
            refreshContent(false);
            // hasOdhrResult is not cleared here, so the stored reading is shown again on every
            // later insight load until the next measure click.
            if (hasOdhrResult) {

                // Text changes are posted to the UI thread, with the time formatted in the
                // device's 12 or 24 hour style.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        ((TextView)rootView.findViewById(R.id.heart_rate_value)).setText(String.valueOf(odhrValue));
                        final DateFormat timeFormatter = android.text.format.DateFormat.getTimeFormat(getActivity());
                        String timestamp = TimeZoneUtils.formatTimestamp(odhrTimestamp, timeFormatter, null).toString();
                        ((TextView)rootView.findViewById(R.id.heart_rate_time)).setText(timestamp);
                        rootView.invalidate();
                    }
                });
            }
        }
    }


    /**
     * Only insights whose display_location is "summary_hr_day" are shown; if several match, each
     * is set on the same view and the last one stays. A null array leaves the view as it was.
     */
    @Override
    protected void showInsights(final InsightItem[] insightItems) {
        final InsightItemView insightItemView = (InsightItemView) rootView.findViewById(R.id.insight_item_view);
        {
            if (insightItems != null) {
                for (final InsightItem insightItem : insightItems) {
                    if (insightItem.display_location.equals("summary_hr_day")) {
                        insightItemView.setVisibility(View.VISIBLE);
                        insightItemView.setInsight(insightItem, false);

                        // The smart coach button toggles the insight's coach panel on each tap.
                        insightItemView.findViewById(R.id.smart_coach_button).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                JBLog.log(TAG, "showOrHideSmartCoach()");
                                insightItemView.showOrHideSmartCoach();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Joins two tick arrays with first in front. If one side is null, the other array itself is
     * returned, not a copy, and two nulls give null. For example, 3 and 2 ticks give a new array
     * of 5.
     */
    public HrTick[] concatTicks(HrTick []first, HrTick []second){
        HrTick[] joined = null;
        if(first == null){
            joined = second;
        }else if(second == null){
            joined = first;
        }else{
            int len1 = first!=null?first.length:0;
            int len2 = second!=null?second.length:0;
            joined = new HrTick[len1+len2];
            if(first != null){
                System.arraycopy(first, 0, joined, 0, len1);
                if(second != null){
                    System.arraycopy(second, 0, joined, len1, len2);
                }else{
                    joined = first;
                }
            }
        }
        return joined;

    }

    /**
     * Returns local midnight of the day offset days before today, in epoch seconds; an offset of 0
     * or less gives today. Milliseconds are not cleared, but the integer division by 1000 drops
     * them.
     */
    public long getDayStartSeconds(int offset){
        Date date = new GregorianCalendar().getTime();
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        if (offset > 0) {
            cal.add(Calendar.DAY_OF_YEAR, -offset);
        }
        cal.set(Calendar.HOUR_OF_DAY,0);
        cal.set(Calendar.MINUTE,0);
        cal.set(Calendar.SECOND, 0);
        return cal.getTimeInMillis()/1000;
    }


    /**
     * Returns the time b ten-minute steps after local midnight of the shown day, in epoch seconds.
     */
    public long getBucketTime(int b){
        Date date = new GregorianCalendar().getTime();
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        if (daysBack > 0) {
            cal.add(Calendar.DAY_OF_YEAR, -daysBack);
        }
        cal.set(Calendar.HOUR_OF_DAY,0);
        // GregorianCalendar is lenient by default, so minutes past 59 roll into hours: b 1 gives
        // 00:10, b 6 gives 01:00 and b 144 gives 00:00 of the next day.
        cal.set(Calendar.MINUTE,(b)*10);
        cal.set(Calendar.SECOND, 0);
        return cal.getTimeInMillis()/1000;
    }

    /**
     * Returns local midnight of the shown day as a Date, with milliseconds cleared too, for the
     * database query and the day comparison in buildGraphData.
     */
    private Date getTargetDate() {
        Calendar cal = new GregorianCalendar();
        if (daysBack != 0) {
            cal.add(Calendar.DAY_OF_YEAR, -daysBack);
        }
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTime();
    }


    /* *************************** Build structures needed for the graph *******************************/
    private HashMap<Long, HeartrateGraphDataPoint> buildGraphData(){
        // Builds the plotted buckets for the shown day from the stored ticks, sets bucketTimes,
        // currentHeartRate and latestGraphDataPointLocation, and updates the current reading or
        // the no-data layout. It returns null when no tick or no positive reading is found.
        Calendar targetDay = new GregorianCalendar();
        Date targetDate = getTargetDate();
        targetDay.setTime(targetDate);
        JBLog.log(TAG, "<Heart Rate>  BHR screen: homeScreen Date is :" + targetDate);
        String dateStart = TimeUtils.formatDate(targetDate);
        heartRateItems = HeartRatesItem.queryHeartRatesForGraphData(
                dateStart, User.getCurrent().xid);

        HrTick[] bhrTicks = new HrTick[0];

        // Background and resting ticks go into one array: the first non-empty result replaces the
        // empty start, and later items are appended after it.
        for(HeartRatesItem item : heartRateItems){
            if(bhrTicks.length == 0){
                bhrTicks = concatTicks(item.getBackgroundHrTicks(),item.getRestingHrTicks());
            }else{
                bhrTicks = concatTicks(bhrTicks,concatTicks(item.getBackgroundHrTicks(),item.getRestingHrTicks()));
            }
        }

        HrTick[] odhrTicks = new HrTick[0];
        // On-demand ticks are gathered the same way in a separate array, so they can be placed in
        // buckets after the background readings.
        for(HeartRatesItem item : heartRateItems){
            if(odhrTicks.length == 0){
                odhrTicks = item.getOndemandHrTicks();
            }else{
                odhrTicks = concatTicks(odhrTicks,item.getOndemandHrTicks());
            }
        }

        // With no ticks of either kind the no-data layout is shown and graphData becomes null.
        if(bhrTicks.length == 0 && odhrTicks.length == 0){
            setContentVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
            JBLog.log(TAG,"<Heart Rate> BHR screen: no bhr+rhr and also no odhr ticks from db, returning");
            return null;
        }

        ArrayList<HrTick> bhrticksAL = new ArrayList<>(Arrays.asList(bhrTicks));
        ArrayList<HrTick> odhrticksAL = new ArrayList<>(Arrays.asList(odhrTicks));

        if(bhrticksAL.size()>0) {
            // Both lists are sorted with HrTick's natural order; the first element after sorting
            // gives each list's start time below.
            Collections.sort(bhrticksAL);
            JBLog.log(TAG, "<Heart Rate> BHR screen: # of bhr+rhr ticks from db:" +
                    bhrticksAL.size());
        }

        if(odhrticksAL.size()>0){
            Collections.sort(odhrticksAL);
            JBLog.log(TAG, "<Heart Rate> BHR screen: # of odhr ticks from db:" +
                    odhrticksAL.size());
        }
        // keep only the ticks at or after the day start (or the earliest first tick, when later)
        long startTime = this.getDayStartSeconds(daysBack);
        long bhrStartTime = bhrticksAL.size()>0?bhrticksAL.get(0).time:0;
        long odhrStartTime = odhrticksAL.size()>0? odhrticksAL.get(0).time:0;
        // The cutoff is the later of the day start and the earlier first tick of the two lists,
        // so no tick of the day is dropped. An empty list contributes 0, which leaves the day
        // start. For example, day start 1000, first bhr 1600 and first odhr 1300 give 1300.
        long cutoffTime = Math.max(startTime, Math.min(odhrStartTime, bhrStartTime));
        // Only ticks at or after the cutoff are kept, in sorted order.
        ArrayList<HrTick> finalbhrticksAL = new ArrayList<>();
        for(int i = 0; i<bhrticksAL.size();i++){
            if(bhrticksAL.get(i).time>=cutoffTime) {
                finalbhrticksAL.add(bhrticksAL.get(i));
            }
        }

        ArrayList<HrTick> finalodhrticksAL = new ArrayList<>();
        for(int i = 0; i<odhrticksAL.size();i++){
            if(odhrticksAL.get(i).time >= cutoffTime) {
                finalodhrticksAL.add(odhrticksAL.get(i));
            }
        }

        if(finalbhrticksAL.size() == 0 && finalodhrticksAL.size() == 0) {
            JBLog.log(TAG, "<Heart Rate> BHR screen: no bhr+rhr AND odhr ticks for current day, returning");
            setContentVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.no_data_layout).setVisibility(
                    View.VISIBLE);
            return null;
        } else {
            if(finalbhrticksAL.size() > 0) {
                JBLog.log(TAG, "<Heart Rate> BHR screen: # of bhr+rhr ticks for current day:" +
                        "---" + finalbhrticksAL.size() + "---");

            } else {
                JBLog.log(TAG,"<Heart Rate> BHR screen: no bhr+rhr ticks for current day");
            }

            if(finalodhrticksAL.size() > 0){
                JBLog.log(TAG,"<Heart Rate> BHR screen: # of odhr ticks for current day:" +
                        "---" + finalodhrticksAL.size() + "---");

            } else {
                JBLog.log(TAG,"<Heart Rate> BHR screen: no odhr ticks for current day");
            }

        }

        // Generate mandatory buckets for 00:10,00:20......23:50,24:00 for the current date
        bucketTimes = new ArrayList<Long>(); // populate these with 10 min interval time stamps  as x axis datapoints - each point is represents 10 mins
        // Bucket i+1 runs from 00:10 up to 144, which is 24:00, so the last bucket takes readings
        // up to midnight ending the day.
        for(int i = 0 ; i <144 ; i++){
            bucketTimes.add(getBucketTime(i+1));     //get epoch in seconds
        }

        HashMap<Long,HeartrateGraphDataPoint> bucketsAndLastReadingsHash =
                new HashMap<>();

        // Fill in hr values for these buckets using finalbhrticksAL:
        // each bucket gets the last bhr+rhr tick at or before its time
        if(finalbhrticksAL != null && finalbhrticksAL.size() > 0) {
            for (int j = 0; j < bucketTimes.size(); j++) {
                // Each bucket is put in the map first with hr 0 and a null label, so a bucket that
                // gets no tick still has an empty entry.
                HeartrateGraphDataPoint transData = new HeartrateGraphDataPoint();
                transData.hr = 0;
                transData.time = 0;
                transData.label = null;
                transData.fromOndemand = false;
                bucketsAndLastReadingsHash.put(bucketTimes.get(j), transData);
                ListIterator<HrTick> litr = finalbhrticksAL.listIterator();
                // Every remaining tick at or before the bucket time is written into the point and
                // removed, so the last of them in list order stays. For example, ticks at 00:03 hr
                // 60 and 00:07 hr 62 give bucket 00:10 hr 62, and bucket 00:20 gets no tick left.
                while (litr.hasNext()) {
                    HrTick tick = litr.next();
                    if (bucketTimes.get(j) >= tick.time) {
                        transData.hr = tick.hr;
                        transData.time = tick.time;
                        transData.label = Utils.formatTime(tick.time, null, getActivity());
                        bucketsAndLastReadingsHash.put(bucketTimes.get(j), transData);
                        litr.remove();  // remove and proceed to read the next timestamp to prevent re-iteration
                    }
                }
            }
        } else { //finalbhrticksAL is null or empty
            // With no background ticks every bucket still gets an empty point, so the on-demand
            // pass below always finds all 144 keys.
            for(int z = 0 ; z < bucketTimes.size() ; z++){
                HeartrateGraphDataPoint emptyData = new HeartrateGraphDataPoint();
                emptyData.hr = 0;
                emptyData.time = 0;
                emptyData.label = null;
                emptyData.fromOndemand = false;
                bucketsAndLastReadingsHash.put(bucketTimes.get(z), emptyData);
            }
        }

        if(finalodhrticksAL != null && finalodhrticksAL.size() > 0){
            // odhr ticks that fall into a bucket which already holds an odhr reading
            ArrayList<HrTick> sameBucketOdhrTicks = new ArrayList<>();
            int sameBucketCount = 0;
            for (int b = 0; b < bucketTimes.size(); b++) {
                long bucketTime = bucketTimes.get(b);
                // A fresh on-demand point per bucket; the first matching tick puts it into the map
                // in place of the background reading.
                HeartrateGraphDataPoint odhrData = new HeartrateGraphDataPoint();
                odhrData.hr = 0;
                odhrData.time = 0;
                odhrData.label = null;
                odhrData.fromOndemand = true;
                ListIterator<HrTick> litr = finalodhrticksAL.listIterator();
                while (litr.hasNext()) {
                    HrTick tick = litr.next();
                    if (bucketTime >= tick.time) {
                        HeartrateGraphDataPoint existingData = bucketsAndLastReadingsHash.get(bucketTime);
                        // A bucket already holding an on-demand point with a label means this is a
                        // second reading in the same ten minutes.
                        if (existingData != null && existingData.label != null && existingData.fromOndemand) {
                            sameBucketCount++;
                            HrTick extraTick = new HrTick();
                            extraTick.time = tick.time;
                            extraTick.hr = tick.hr;
                            // the bucket keeps the newer reading, the older one becomes an extra point
                            if (tick.time > existingData.time) {
                                extraTick.time = existingData.time;
                                extraTick.hr = existingData.hr;
                                existingData.time = tick.time;
                                existingData.hr = tick.hr;
                                existingData.label = Utils.formatTime(tick.time, null, getActivity());
                                existingData.fromOndemand = true;
                                bucketsAndLastReadingsHash.put(bucketTime, existingData);
                            }
                            sameBucketOdhrTicks.add(extraTick);
                            JBLog.log(TAG, "<Heart Rate> BHR screen: found extra odhr tick in same 10 min bucket, hr:"
                                    + extraTick.hr + ", ts:" + Utils.formatTime(extraTick.time, null, getActivity()));
                        } else {
                            odhrData.hr = tick.hr;
                            odhrData.time = tick.time;
                            odhrData.label = Utils.formatTime(tick.time, null, getActivity());
                            JBLog.log(TAG, "<Heart Rate> BHR screen: adding odhr data point to hashmap: hr:" + odhrData.hr
                                    + ", ts:" + odhrData.label);
                            bucketsAndLastReadingsHash.put(bucketTime, odhrData);
                        }
                        litr.remove();
                    }
                }
            }

            if (sameBucketOdhrTicks.size() > 0) {
                // drop as many trailing buckets as there are extra odhr points, then add the extra points
                if (sameBucketCount > 0 && sameBucketCount < bucketTimes.size()) {
                    int size = bucketTimes.size();
                    for (int b = 1; b <= sameBucketCount; b++) {
                        // The int argument picks remove by index, which returns the removed time;
                        // that time is then removed from the map as a key.
                        bucketsAndLastReadingsHash.remove(bucketTimes.remove(size - b));
                    }
                }
                ListIterator<HrTick> litr = sameBucketOdhrTicks.listIterator();
                while (litr.hasNext()) {
                    HrTick tick = litr.next();
                    // Extra points use their own tick time as the x value and are sorted in among
                    // the ten-minute marks.
                    bucketTimes.add(tick.time);
                }
                Collections.sort(bucketTimes);
                ListIterator<HrTick> extraLitr = sameBucketOdhrTicks.listIterator();
                while (extraLitr.hasNext()) {
                    HrTick tick = extraLitr.next();
                    HeartrateGraphDataPoint extraData = new HeartrateGraphDataPoint();
                    extraData.hr = tick.hr;
                    extraData.time = tick.time;
                    extraData.label = Utils.formatTime(tick.time, null, getActivity());
                    extraData.fromOndemand = true;
                    JBLog.log(TAG, "<Heart Rate> BHR screen: adding extra odhr data point to hashmap: hr:" + extraData.hr
                            + ", ts:" + extraData.label);
                    // The extra point is keyed by its own time, so the map keys stay equal to the
                    // times now in bucketTimes.
                    bucketsAndLastReadingsHash.put(extraData.time, extraData);
                    extraLitr.remove();
                }
            }
        }

        // collect the items up to the target day that have a resting heart rate
        for (HeartRatesItem item : heartRateItems) {
            Date itemDate = null;
            try {
                // The date is parsed in the default time zone to local midnight. It can then be
                // compared with targetDay, which is also local midnight from getTargetDate.
                itemDate = new SimpleDateFormat("yyyyMMdd").parse(item.date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar itemDay = new GregorianCalendar();
            itemDay.setTime(itemDate);
            // An item is skipped when its day is after the target day or its resting heart rate is
            // 0; items on or before the target day are kept.
            if (!itemDay.before(targetDay) && itemDay.compareTo(targetDay) != 0 || item.resting_heartrate == 0) {
                continue;
            }
            restingHeartRateItems.add(item);
        }

        // The keys are the same times as bucketTimes; when no two times coincide, both sorts give
        // one order and the index found below also points into bucketTimes.
        Object[] keys = bucketsAndLastReadingsHash.keySet().toArray();
        Arrays.sort(keys);

        // find the latest bucket with a reading
        long tlast = 0;
        // currentHeartRate is assigned only when a positive reading is found, so every return
        // before it keeps the value of an earlier build.
        latestGraphDataPointLocation = -1;
        for(int z = keys.length -1; z >=0 ; z--){
            HeartrateGraphDataPoint data_point = bucketsAndLastReadingsHash.get(keys[z]);
            // Scanning from the latest key, the first point with hr above 0 gives the current
            // reading; buckets with hr 0 are skipped.
            if(data_point.hr>0){
                currentHeartRate = data_point.hr;
                tlast = data_point.time;
                latestGraphDataPointLocation = z;
                JBLog.log(TAG, "<Heart Rate> BHR screen: setting latestGraphDataPointLocation to " + latestGraphDataPointLocation);
                break;
            }
        }

        // -1 is the "nothing found" result; a reading only in the first key is index 0.
        if (latestGraphDataPointLocation == -1) {
            JBLog.log(TAG, "<Heart Rate>  BHR screen: no lastLoggedDataPointLocation, buckets hashmap is empty, returning");
            return null;
        }

        // The current reading and its time go into the header views, and the no-data layout is
        // hidden.
        if(currentHeartRate > 0) {
            setContentVisibility(View.VISIBLE);
            TextView heartrateValueTextView = ((TextView) rootView.findViewById(R.id.heart_rate_value));
            heartrateValueTextView.setText(String.valueOf(currentHeartRate));
            rootView.findViewById(R.id.no_data_layout).setVisibility(
                    View.GONE);

	        String dateString = UserEventsSync.getDatefordaysback(daysBack);

            // The reading's time is formatted with the shown day's date string.
            String timestamp = HeartRatesUtils.formatTimestamp(getActivity(), tlast, dateString);

            TextView timestampTextView = ((TextView) rootView.findViewById(R.id.heart_rate_time));
            timestampTextView.setText(
                    timestamp);
        } else if(bucketsAndLastReadingsHash.size() == 0){
            setContentVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
        }

        // Once a positive reading is found the map has at least that entry, so this path returns
        // the map.
        return bucketsAndLastReadingsHash.size() > 0 ? bucketsAndLastReadingsHash : null;
    }
    /* ------------ end of generate structures needed for the graph  ---------------------------- */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // onActivityResult only keeps the result; the onResume that follows requests insights
        // again, and the handler shows the value.
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == ODHR_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The reading, its time and band type come from the extras "odhr_value",
                // "odhr_timestamp" and "odhr_band_type", each 0 when missing.
                odhrValue = intent.getIntExtra("odhr_value", 0);
                odhrTimestamp = intent.getLongExtra("odhr_timestamp", 0);
                odhrBandType = intent.getIntExtra("odhr_band_type", 0);
                JBLog.log(TAG, "<Heart Rate> ODHR: odhr from server, hr:"+odhrValue);
                JBLog.log(TAG, "<Heart Rate> ODHR: odhr from server, ts: :"+odhrTimestamp);
                JBLog.log(TAG, "<Heart Rate> ODHR: odhr from server, band_type: :"+odhrBandType);
                // Set only on RESULT_OK, so a cancelled measurement leaves the flag false after
                // the click cleared it.
                hasOdhrResult = true;
            }
        }
    }
}
