/*
 * Counts steps from the hardware step counter as a background service, groups them into timed
 * ticks, keeps today's total and pushes unsynced ticks to the paired device over the wearable data
 * layer. Sensor readings arrive on a worker thread and become deltas against the last raw counter
 * value. The deltas collect in the current tick, which sits in a shared queue until saveSteps
 * writes it out, while day checks, broadcasts and sensor registration run on the main thread. A
 * sync begins when a start command arrives on the metadata path: queued ticks are saved, ticks
 * since the stored last-sync time are queried, and then a metadata item, batches of 60 ticks and
 * an end item go out in sequence, each waiting on the previous send's result while syncState
 * records the stage. Settings received on the settings path decide whether tracking runs and set
 * the repeating alarm's interval, and a day or clock change saves ticks, reloads today's total and
 * prunes old records.
 */
package com.pridarix.up;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;
import android.os.SystemClock;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.MessageEvent;
import com.pridarix.common.debug.DebugShell;
import com.pridarix.common.util.Logger;
import com.pridarix.common.util.TimeUtils;
import com.pridarix.common.wear.WearClient;
import com.pridarix.common.wear.WearData;
import com.pridarix.common.wear.data.WearMetaData;
import com.pridarix.common.wear.data.WearSettings;
import com.pridarix.up.data.DayRecord;
import com.pridarix.up.data.StepTick;
import com.pridarix.up.data.UpDatabase;
import com.pridarix.up.data.UpSteps;
import com.pridarix.up.data.WearTicks;
import com.pridarix.up.events.StepsEvent;
import com.pridarix.up.wearlink.SyncReceiver;
import com.pridarix.up.wearlink.WearLink;
import com.squareup.otto.Bus;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.joda.time.LocalDate;

/**
 * Microapp that collects steps, track the day changes and sync data to Android wear
 */
public class UpService extends Service {

    private static final String TAG = "UpWearableService";
    /**
     * Stages of an outgoing sync. syncState starts at STATE_IDLE (0), and startSync only begins a
     * new sync from that value; each send callback moves it on or back to idle.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_SYNC_META = 1;
    private static final int STATE_SYNC_SEGMENTS = 2;
    private static final int STATE_SYNC_END = 3;

    /**
     * Used by isSyncDue: a sync counts as due only when more than this many milliseconds have
     * passed since lastSyncTime while the paired device reports foreground.
     */
    private static final long SYNC_TIMEOUT_MS = 240000L; // 4 minutes
    /**
     * Set in onCreate after today's total is loaded. processMetaData reaches recordSteps through
     * it, so it is null before the first onCreate.
     */
    private static UpService instance;

    /**
     * Shared wearable client. The four listeners added in onCreate and removed in onDestroy are
     * matched to incoming items by their paths, and all outgoing settings and sync items go
     * through it.
     */
    WearClient messageClient;

    /**
     * How many days of step records to retain during pruning.
     */
    private static int retentionDays = 30;

    /**
     * Event bus
     */
    private Bus dataBroadcaster;

    /**
     * Number of steps tracked today
     */
    private int trackedSteps = -1;

    /**
     * Last raw step counter value reported by the sensor
     */
    private int localSteps = -1;

    /**
     * Built by SyncReceiver.buildSyncIntent; refreshAlarm schedules it as a repeating alarm and
     * cancelAlarm removes it.
     */
    PendingIntent alarmIntent;

    /**
     * cancelEndAlarm does nothing while this is null.
     */
    PendingIntent endAlarmIntent;

    /**
     * Current date as derived from the device clock (used to detect change in date)
     */
    private LocalDate today = LocalDate.now();
    /**
     * Wall-clock milliseconds compared in isSyncDue; starting at 0 makes a sync due as soon as the
     * paired device reports foreground.
     */
    private long lastSyncTime = 0;
    /**
     * Set from the first byte of messages on the /FOREGROUND path; any nonzero byte means true.
     */
    private boolean foreground;

    // tick collecting the steps of the current timestamp
    private static StepTick lastTick = new StepTick();

    // ticks not yet saved to the database
    private static final Queue<StepTick> pendingTicks = new ConcurrentLinkedQueue<>();
    private List<DayRecord> dayRecords;
    private int syncState;
    /**
     * Added to and removed from messageClient along with the other listeners; its handling is
     * defined in WearLink.
     */
    private final WearLink.DataListener wearLinkListener = new WearLink.DataListener();

    /**
     * Order matters here: both handlers must exist before startTracking posts to mainHandler and
     * registers the sensor on workerHandler. Today's total is loaded before tracking starts, so
     * the first deltas add to the stored count rather than to -1.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Set up event bus
        dataBroadcaster = BusProvider.getBus();
        dataBroadcaster.register(this);

        mainHandler = new Handler(getMainLooper());
        // Sensor events and sync work run on this background-priority thread, which keeps database
        // writes and sends off the main thread.
        HandlerThread thread = new HandlerThread("UPService_Handler_Thread", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        workerHandler = new Handler(thread.getLooper());

        messageClient = WearClient.getInstance(getApplicationContext());
        messageClient.addListener(settingsListener);
        messageClient.addListener(foregroundListener);
        messageClient.addListener(metaDataListener);
        messageClient.addListener(wearLinkListener);

        // Clock and time-zone changes also trigger a day check; otherwise a check runs only when a
        // sensor event arrives.
        registerTimeReceiver();
        alarmIntent = SyncReceiver.buildSyncIntent(this);
        loadTodaysSteps();
        instance = this;
        startTracking();
        registerDebugCommand();
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public static UpService getInstance() {
        return instance;
    }

    /**
     * Registration is posted to the main thread and guarded by isTracking, so repeated calls
     * register the listener only once. Nothing happens while steps are disabled in stored
     * settings. The wearable client is connected first if needed, and the alarm is scheduled after
     * registration is attempted.
     */
    public void startTracking() {
        Logger.debug(TAG, "startTracking isTrackingSteps " + isTracking  + " isEnabled " + WearSettings.load(this).isStepsEnabled());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isTracking && WearSettings.load(getApplicationContext()).isStepsEnabled()) {
                    if (messageClient != null && !messageClient.isConnected()) {
                        Logger.debug(TAG, "start connect ");
                        messageClient.connect();
                    }
                    sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                    stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
                    // Events are delivered on workerHandler's thread. 20*1000 is the maximum
                    // report latency in microseconds, so the sensor may batch readings for up to
                    // 20 ms. isTracking takes the returned success flag, so a failed registration
                    // leaves tracking off and a later call tries again.
                    isTracking = sensorManager.registerListener(stepListener, stepSensor, SensorManager.SENSOR_DELAY_NORMAL, 20 * 1000, workerHandler);

                    Logger.debug(TAG, "startTracking after enabled isTrackingSteps " + isTracking + " isEnabled " + WearSettings.load(getApplicationContext()).isStepsEnabled());
                    refreshAlarm();
                }
            }
        });
    }

    private Handler mainHandler;
    /**
     * Posted to the main thread like startTracking, so start and stop requests run in the order
     * they were made.
     */
    public void stopTracking() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isTracking) {
                    cancelAlarm();

                    sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                    stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
                    sensorManager.unregisterListener(stepListener);
                    isTracking = false;
                    // The counter moves on while nothing listens, so the next reading sets a new
                    // baseline instead of counting those steps.
                    localSteps = -1;
                }
            }
        });
    }

    /**
     * The interval is read from stored settings on each call, and setRepeating replaces any alarm
     * already set for the same PendingIntent. ELAPSED_REALTIME counts from boot and does not wake
     * the device; the first firing comes one interval from now.
     */
    private void refreshAlarm() {
        if (alarmIntent != null) {
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            long interval = WearSettings.load(getApplicationContext()).getInterval();
            am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval, interval, alarmIntent);
        }

    }
    private void cancelAlarm() {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmIntent != null) {
            am.cancel(alarmIntent);
        }
    }

    public void cancelEndAlarm() {
        if (endAlarmIntent != null ) {
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            am.cancel(endAlarmIntent);
        }
    }

    public boolean isTrackingSteps() {
        return isTracking;
    }

    private SensorManager sensorManager;
    private Sensor stepSensor;
    private boolean isTracking;
    private Handler workerHandler = new Handler();

    /**
     * Runs on the worker thread. The tick update happens here directly, while the day check and
     * the broadcast are queued to the main thread.
     */
    protected final SensorEventListener stepListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            Logger.debug(TAG, "onSensorChanged "+event.sensor.getType());
            if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER || event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
                Logger.debug(TAG, "sensor value " + event.values[0]);

                checkDayChange();
                onSensorTick((int) event.values[0], false);
                broadcastStepValue();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // Do Nothing
        }
    };

    /**
     * Compares both day-of-year and year, so the same day number in another year still counts as a
     * new day. The check runs on the main thread and does nothing before onCreate has created
     * mainHandler. The today field advances only after resetForDayChange has saved and reloaded.
     */
    public void checkDayChange() {
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Check if date has changed
                        LocalDate now = LocalDate.now();
                        if ((today.getDayOfYear() != now.getDayOfYear()) || (today.getYear() != now.getYear())) {
                            Logger.debug(TAG, "Detected change of day; refreshing step summary.");

                            resetForDayChange();
                            today = now;
                        }
                    }
                });
            }
    }

    /**
     * Turns the cumulative counter into deltas. The first reading after start or stopTracking only
     * sets a baseline and counts nothing. After that, a previous value of 5000 and a new value of
     * 5012 give a delta of 12, which is added to both the current tick and trackedSteps. When the
     * tick time from TimeUtils differs from the current tick's timestamp, a fresh tick of type 0
     * is created and queued first, so the delta lands in the new tick.
     */
    private void onSensorTick(int value, boolean lastTick) {
        long nowMs = TimeUtils.currentTickTime();

        if (localSteps == -1) {
            // Just initialize and exit
            localSteps = value;
        } else {
            // Start a new tick when the tick timestamp changes
            if (this.lastTick.timestamp != nowMs) {
                this.lastTick = new StepTick();
                this.lastTick.type = 0;
                this.lastTick.timestamp = nowMs;
                pendingTicks.add(this.lastTick);
            }

            int localDelta = value - localSteps;
            localSteps = value;
            this.lastTick.value += localDelta;
            trackedSteps += localDelta;

            Logger.debug(TAG, "Stepsuntil : LocalSteps %d, TrackedStep %d, TickValue %d at time %d", localSteps, this.trackedSteps, this.lastTick.value,
                    this.lastTick.timestamp) ;
        }

    }

    /**
     * Saving comes first so the old day's ticks are written before loadTodaysSteps reads the
     * database for the new total. Pruning then drops step ticks and day records older than
     * retentionDays.
     */
    public void resetForDayChange() {
        Logger.debug(TAG, "resetForDayChange   ");
        saveSteps();

        loadTodaysSteps();
        pruneOldData();
    }

    /**
     * Calls save on every queued tick, then empties the queue but puts the current tick back,
     * because it can still receive steps; the next save calls save on it again. Callers run on the
     * worker thread, the main thread and lifecycle callbacks, which is why the queue is a
     * concurrent one.
     */
    public void saveSteps() {
        for (StepTick tick : pendingTicks) {
            Logger.debug(TAG, "save steps " + tick.timestamp + " value " + tick.value);
            tick.save();
        }

        pendingTicks.clear();
        if (lastTick != null) {
            pendingTicks.add(lastTick);
        }
    }

    /**
     * Loads today's steps from the database.
     *
     * @return today's step count
     */
    private int loadTodaysSteps() {
        // Load step count for today
        trackedSteps = StepTick.getTodaysStepsUntilNow();

        return trackedSteps;
    }

    /**
     * Returns null while trackedSteps is still -1, meaning no total has been loaded yet.
     */
    private StepsEvent buildStepMessage() {
        StepsEvent rtn = null;
        if (trackedSteps == -1) {
            Logger.debug(TAG, "No step data available yet!");
        } else {
            Logger.debug(TAG, "Todays value: " + trackedSteps);
            rtn = new StepsEvent(trackedSteps);
        }
        return rtn;
    }

    /**
     * The bus post runs on the main thread. Any exception it throws is logged and not rethrown, so
     * a failing event does not stop the main thread.
     */
    private void broadcastStepValue() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    dataBroadcaster.post(buildStepMessage());
                } catch (Exception ex) {
                    Logger.error(TAG, "Error occurring broadcasting value event.", ex);
                }
            }
        });
    }

    /**
     * Returns the current total at once. The event follows later, after two hops through the main
     * queue.
     */
    public int requestStepValue() {
        // Broadcast the current value asynchronously
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                broadcastStepValue();
            }
        });
        return this.trackedSteps;
    }

    public int getTrackedSteps() {
        return this.trackedSteps;
    }

    public List<DayRecord> getDayRecords() {
        if (dayRecords == null) {
        }
        return dayRecords;
    }

    /**
     * Prunes old data. This is invoked by resetForDayChange().
     */
    private void pruneOldData() {
        // Both tables are pruned with the same retentionDays window, 30 days unless changed.
        StepTick.removeOlderThanDays(retentionDays);
        DayRecord.removeOlderThanDays(retentionDays);
    }

    /**
     * Sends the stored settings to the paired device without a result callback.
     */
    public void sendCurrentSettings() {
        handleSettings(WearSettings.load(getApplicationContext()));
    }

    public void handleSettings(WearSettings settings) {
        messageClient.send(settings, null);
    }

    /**
     * Hands a value reported by the paired device to SettingsManager. trackedSteps is not changed
     * by it, so the broadcast still carries the locally tracked total.
     */
    public void recordSteps(int value, long timestamp) {
        UpSteps upSteps = new UpSteps();
        upSteps.steps = value;
        upSteps.timestamp = timestamp;

        SettingsManager.getInstance().addSteps(upSteps);
        broadcastStepValue();
    }

    /**
     * For example, with lastSyncTime at 0, any foreground state makes this true, because the gap
     * to the current time exceeds 240000 ms.
     */
    private boolean isSyncDue() {
        return foreground && System.currentTimeMillis() - lastSyncTime > SYNC_TIMEOUT_MS;
    }

    /**
     * Runs on the worker thread. Queued ticks are saved first so that the query in
     * sendStepMetaData sees them. A sync starts only from STATE_IDLE, so a start command during a
     * running sync only saves ticks.
     */
    public void startSync() {
        Logger.debug(TAG, "startSync");
        // save current state
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                saveSteps();

                if (syncState == STATE_IDLE) {
                    WearSettings settings = WearSettings.load(getApplicationContext());
                    if (settings.isStepsEnabled()) {
                        Logger.debug(TAG, " start to send step metadata");
                        sendStepMetaData(settings.getLastSyncTime());
                    }
                }
            }
        });
    }

    /**
     * Queries stored ticks with the last-sync time and the current time as bounds. If there are
     * none, it goes straight to the end item. Otherwise it announces the count, and only after
     * that send succeeds does it start the first batch of 60.
     */
    private void sendStepMetaData(long lastTimeStamp) {
        Logger.debug(TAG, "wearable data service sendStepMetaData since " + lastTimeStamp);

        long currentTime = Calendar.getInstance().getTimeInMillis();
        List<StepTick> steps = StepTick.queryList(UpDatabase.db(),
            0, lastTimeStamp,
                currentTime);

        Logger.debug(TAG, "wearable data service step list size " + steps.size());

        if (steps.size() > 0) {
            WearMetaData metaData = new WearMetaData();
            metaData.setTimestamp(Calendar.getInstance().getTimeInMillis());
            metaData.setCount(steps.size());
            // COMMAND_SYNC_META
            metaData.setCommand(102);

            syncState = STATE_SYNC_META;
            Logger.debug(TAG, "wearable data service send Meta Data COMMAND_SYNC_META ");
            messageClient.send(metaData, new ResultCallback<DataApi.DataItemResult>() {
                @Override
                public void onResult(DataApi.DataItemResult result) {
                    Logger.debug(TAG, "wearable data service send Meta Data COMMAND_SYNC_META done result isSuccess " + result.getStatus().isSuccess());
                    // When this check fails, nothing more is sent and the next sync starts anew.
                    if (!result.getStatus().isSuccess()) syncState = STATE_IDLE;
                    if (result.getStatus().isSuccess()) {
                        sendStepsInSegments(steps, 0, 60);
                    }
                }
            });
        } else {
            sendEndStepMetaData();
        }
    }

    /**
     * Sends ticks from index start up to end, clipped to the list size, as one WearTicks item,
     * then continues from the result callback so batches go out one at a time. With 130 ticks the
     * batches are 0–59, 60–119 and 120–129; after the last batch the final tick's timestamp is
     * stored as the last-sync time and the end item is sent.
     */
    private void sendStepsInSegments(final List<StepTick> steps, final int start,
                                     final int end) {
        Logger.debug(TAG, "wearable data service sendStepsInSegments value size " + steps.size() + " start " + start + " end " + end);
        // An empty list, or a start index past the data, ends the sync at once with the end item.
        if (steps == null || steps.size() == 0 || steps.size() <= start || start > end) {
            syncState = STATE_IDLE;
            sendEndStepMetaData();
            return;
        }

        List<StepTick> sublist = new ArrayList<StepTick>();

        int realEnd = end;

        if (steps.size() < end) {
            realEnd = steps.size();
        }

        Logger.debug(TAG, "wearable data service real size " + realEnd);

        for (int i = start ; i < realEnd ; i++) {
            sublist.add(steps.get(i));
        }

        final WearTicks tickData = new WearTicks(sublist);
        Logger.debug(TAG, "wearable data service start to send value data  size " + tickData.getWearTickList().size() + " path " + tickData.getSendDataPath());
        final int finalRealEnd = realEnd;
        messageClient.send(tickData, new ResultCallback<DataApi.DataItemResult>() {
            @Override
            public void onResult(DataApi.DataItemResult result) {
                // A failed batch sets the state to idle and stops without the end item or a new
                // last-sync time, so the next sync queries from the old time again.
                syncState = result.getStatus().isSuccess() ? STATE_SYNC_SEGMENTS : STATE_IDLE;
                Logger.debug(TAG, "wearable data service sendStepsInSegments callback isSuccess " + result.getStatus().isSuccess());
                if (result.getStatus().isSuccess()) {
                    if (end < steps.size()) {
                        Logger.debug(TAG, "wearable data service sendStepsInSegments continue send ");
                        sendStepsInSegments(steps, end, finalRealEnd + 60);
                    } else {
                        Logger.debug(TAG, "wearable data service sendStepsInSegments no more data ");
                        if (steps.size() > 0) {
                            Logger.debug(TAG, "wearable data service last step timestamp " + steps.get(steps.size() - 1).timestamp);
                            // The last sent tick's timestamp becomes the lower bound of the next
                            // sync's query.
                            long lastTimeStamp = steps.get(steps.size() - 1).timestamp;
                            WearSettings setting = WearSettings.load(getApplicationContext());
                            setting.setLastSyncTime(lastTimeStamp);
                            setting.save(getApplicationContext());
                        }
                        sendEndStepMetaData();
                    }
                }
            }
        });
    }

    /**
     * Marks STATE_SYNC_END while the end item is in flight and returns to idle whatever the send
     * result is, so a later start command can begin another sync.
     */
    private void sendEndStepMetaData() {
        Logger.debug(TAG, "wearable data service sendEndStepMetaData ");
        WearMetaData metaData = new WearMetaData();
        metaData.setTimestamp(Calendar.getInstance().getTimeInMillis());
        metaData.setCount(0);
        // COMMAND_SYNC_END
        metaData.setCommand(101);

        syncState = STATE_SYNC_END;
        Logger.debug(TAG, "wearable data service setCommand COMMAND_SYNC_END");
        messageClient.send(metaData, new ResultCallback<DataApi.DataItemResult>() {
            @Override
            public void onResult(DataApi.DataItemResult result) {
                syncState = STATE_IDLE;
            }
        });
    }

    /**
     * Handles items on the /settings path. createData supplies an empty WearSettings for the
     * client to fill, and onDataReceived casts it back.
     */
    private WearClient.Listener settingsListener = new WearClient.Listener() {
        @Override
        public void onDataReceived(WearData message, String event) {
            onDataReceived((WearSettings) message, event);
        }

        public WearSettings createSettings() {
            return new WearSettings();
        }

        @Override
        public WearData createData() {
            return createSettings();
        }

        @Override
        public String getPath() {
            return "/settings";
        }

        // An interval of 0 is replaced by the default before comparing. Changed settings are
        // saved, while unchanged ones trigger a send of the stored copy. In both cases the alarm
        // is rescheduled from stored settings, the received settings are sent back, and tracking
        // is started or stopped to match their steps flag.
        public void onDataReceived(WearSettings receiveSettings, String event) {

            WearSettings settings = WearSettings.load(getApplicationContext());
            Logger.debug(TAG, "on Settings received.");
            Logger.debug(TAG, "settings " + settings.isStepsEnabled() + " isStepsEnabled " + receiveSettings.isStepsEnabled());
            Logger.debug(TAG, "settings " + settings.isCardsEnabled() + " isCardsEnabled " + receiveSettings.isCardsEnabled());
            Logger.debug(TAG, "settings " + settings.getTime() + " time " + receiveSettings.getTime());
            Logger.debug(TAG, "settings " + settings.getInterval() + " time " + receiveSettings.getInterval());
            if (receiveSettings.getInterval() == 0) {
                receiveSettings.setInterval(WearSettings.DEFAULT_INTERVAL);
            }

            if (settings.hasChanges(receiveSettings)) {
                // Changes were made; save the received settings
                receiveSettings.save(getApplicationContext());
            } else {
                // No changes were made; send current settings
                sendCurrentSettings();
            }

            refreshAlarm();
            Logger.debug(TAG, "echo back sendSettings");
            handleSettings(receiveSettings);

            if(receiveSettings.isStepsEnabled()) {
                startTracking();
            } else {
                stopTracking();
            }
        }

        @Override
        public void onMessageReceived(MessageEvent message) {

        }
    };

    /**
     * Dispatch runs on the worker thread. Command 100 starts a sync and 103 records the steps
     * carried in the metadata. 200 is only logged, and any other command is ignored.
     */
    private void processMetaData(final WearMetaData metaData) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "wearable data service processMetaData ");
                switch (metaData.getCommand()) {
                    case 100:
                        Logger.debug(TAG, "wearable data service COMMAND_SYNC_START");
                        startSync();
                        break;

                    case 200:
                        Logger.debug(TAG, "wearable data service COMMAND_DOWNLOAD_START");
                        break;

                    case 103:
                        UpService.getInstance().recordSteps(metaData.steps, metaData.stepsTimestamp);
                        Logger.debug(TAG, "wearable data service COMMAND_SYNC_UPSTEPS");
                        break;
                }
            }
        });


    }

    /**
     * Handles items on the /META_DATA path by filling a fresh WearMetaData and passing it to
     * processMetaData.
     */
    private WearClient.Listener metaDataListener =
            new WearClient.Listener() {
        @Override
        public void onDataReceived(WearData message, String event) {
            onDataReceived((WearMetaData) message, event);
        }

        public WearMetaData createMetaData() {
            return new WearMetaData();
        }

        @Override
        public WearData createData() {
            return createMetaData();
        }

        @Override
        public String getPath() {
            return "/META_DATA";
        }

        public void onDataReceived(WearMetaData metaData, String event) {
            processMetaData(metaData);
        }

        @Override
        public void onMessageReceived(MessageEvent message) {

        }
    };

    /**
     * Reacts only to messages on /FOREGROUND; data items arriving on that path are ignored.
     */
    private WearClient.Listener<WearData> foregroundListener =
            new WearClient.Listener<WearData>() {

                @Override
                public WearData createData() {
                    return new WearSettings();
                }

        @Override
        public String getPath() {
            return "/FOREGROUND";
        }

        @Override
        public void onDataReceived(WearData message, String event) {
        }

                @Override
                public void onMessageReceived(final MessageEvent message) {
                    workerHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug(TAG, "FOREGROUND message :");
                            byte[] value = message.getData();
                            if (value != null && value.length > 0) {
                                Logger.debug(TAG, "FOREGROUND message value : " + value[0]);
                                // A null or empty payload leaves the previous foreground state
                                // unchanged.
                                foreground = value[0] != 0;
                            }
                }
            });
        }
    };

    /**
     * Posts a day check when the clock or time zone changes, so a new date is noticed without
     * waiting for a step.
     */
    private final BroadcastReceiver timeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_TIME_CHANGED)
                    || action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                checkDayChange();
            }
        }
    };

    IntentFilter intentFilter = new IntentFilter();
    /**
     * Called from onCreate; onDestroy unregisters the same receiver.
     */
    public void registerTimeReceiver() {
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);

        registerReceiver(timeChangeReceiver, intentFilter);
    }

    /**
     * Registers a "steps" command only when debug logging is on. It prints the sum of today's
     * ticks from the database next to the service's total, and the two can differ while ticks are
     * still queued.
     */
    private void registerDebugCommand() {
        if (Logger.isDebugEnabled()) {
            DebugShell.register("steps", new DebugShell.Command() {
                @Override
                public void handleCommand(String[] args, PrintWriter writer) {

                    int sum = 0;
                    for (StepTick tick : StepTick.queryStepsTodayUntilNow()) {
                        sum += tick.value;
                    }

                    writer.println(String.format("steps from db : %d", sum));
                    writer.println(String.format("steps from service : %d", getTrackedSteps()));
                }

                @Override
                public void showHelp(PrintWriter writer) {
                    writer.println("steps : dumps todays steps");
                }
            });
        }
    }

    /**
     * Writes queued ticks under memory pressure so they are stored before the process may be
     * killed.
     */
    @Override
    public void onLowMemory() {
        saveSteps();
        super.onLowMemory();
    }

    /**
     * stopTracking only posts its work to the main thread, so the sensor is unregistered after
     * this method returns, while saveSteps runs directly. quitSafely lets tasks already due on the
     * worker thread run before its looper stops.
     */
    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy");
        dataBroadcaster.unregister(this);
        stopTracking();
        saveSteps();
        cancelAlarm();
        cancelEndAlarm();
        unregisterReceiver(timeChangeReceiver);
        messageClient.removeListener(settingsListener);
        messageClient.removeListener(foregroundListener);
        messageClient.removeListener(metaDataListener);
        messageClient.removeListener(wearLinkListener);
        workerHandler.getLooper().quitSafely();
        super.onDestroy();
    }
}
