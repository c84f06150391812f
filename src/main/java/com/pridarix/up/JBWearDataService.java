/*
 * Runs a bound service that answers the phone's sync requests over the Wearable message layer and
 * trims stored steps on a timer. Listener work and each send step are posted to one HandlerThread,
 * so sync work runs in posting order on that thread. A start command (100) sends settings, then a
 * meta message carrying the count of queried steps (102), then the steps in batches of 60, each
 * batch sent only after the previous one reports success, and finally an end message (101).
 * syncState tracks that progress and is read by a Timer task, which deletes steps older than
 * RETENTION_DAYS only while syncState is idle.
 */
package com.pridarix.up;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.pridarix.common.util.Logger;
import com.pridarix.common.wear.WearData;
import com.pridarix.common.wear.data.WearMetaData;
import com.pridarix.up.data.StepTick;
import com.pridarix.up.data.UpDatabase;
import com.pridarix.up.data.WearTicks;
import com.pridarix.up.model.DataSource;
import com.pridarix.up.model.InfoMessage;
import com.pridarix.up.model.PingMessage;
import com.pridarix.up.model.SendDataRequest;
import com.pridarix.up.wear.WearableClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class JBWearDataService extends Service {
    public static final String TAG = JBWearDataService.class.getSimpleName();
    /**
     * Progress of a sync: set to META_SENT before the meta message goes out, to STEPS_SENT after a
     * batch result, to END_SENT before the end message, and back to IDLE when the end message
     * returns or a send fails.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_META_SENT = 1;
    private static final int STATE_STEPS_SENT = 2;
    private static final int STATE_END_SENT = 3;
    /**
     * Public and non-final, so other code can change it; the cleanup task reads it each time it
     * runs.
     */
    public static int RETENTION_DAYS = 7;
    public static final String SUMMARIES_START_PATH = "/SYNC_SUMMARIES_START";
    public static final String SUMMARIES_END_PATH = "/SYNC_SUMMARIES_END";
    public static final String STEPS_END_PATH = "/SYNC_STEPS_END";

    WearableClient wearableClient;
    Handler handler;
    /**
     * Written on the handler thread and in send callbacks, and read on the Timer's own thread,
     * hence volatile so the cleanup task sees the latest value.
     */
    volatile int syncState;
    Timer timer;
    private final IBinder binder = new LocalBinder();

    public JBWearDataService() {
    }

    /**
     * Hands bound clients the service instance itself, so they can call sendSettings directly.
     */
    public class LocalBinder extends Binder {
        public JBWearDataService getService() {
            return JBWearDataService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // A dedicated looper thread keeps database queries and sends off the main thread and runs
        // them one at a time.
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG, "wearable data service onCreate");
                // Set up inside the posted runnable, so wearableClient stays null until this has
                // run; onDestroy checks for that.
                wearableClient = WearableClient.getInstance(getApplicationContext());
                wearableClient.addListener(metaDataListener);
                wearableClient.addListener(pingListener);
                wearableClient.addListener(infoRequestListener);
                wearableClient.connect();

                timer = new Timer();
                // Runs at once and then every 12 hours (43,200,000 ms) on the Timer's background
                // thread; the delete is skipped while a sync is under way so stored steps do not
                // change mid-transfer.
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        //keep one week of data on the wear
                        Logger.info(TAG, "wear start to remove steps older that " + RETENTION_DAYS + " days");
                        if (syncState == STATE_IDLE) {
                            StepTick.removeOlderThanDays(RETENTION_DAYS);
                        }
                    }
                }, 0, 12 * 60 * 60 * 1000);
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    @Override
    public void onDestroy() {
        Logger.info(TAG, "wearable data service onDestroy");
        if (wearableClient != null) {
            wearableClient.removeListener(metaDataListener);
            wearableClient.removeListener(pingListener);
            wearableClient.removeListener(infoRequestListener);
            wearableClient.disconnect();
        }
        if (timer != null) {
            timer.cancel();
        }
        // quitSafely lets messages already queued on the handler finish before the thread stops;
        // later posts are dropped.
        handler.getLooper().quitSafely();
        super.onDestroy();
    }

    /**
     * Public so bound clients can push settings; also called on each sync start. A null callback
     * means the send result is not observed.
     */
    public void sendSettings() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG, "wearable data service sendSettingsData ");
                SettingsManager appSettings = SettingsManager.getInstance();
                PutDataMapRequest settingsData = PutDataMapRequest.create("/settings");
                settingsData.getDataMap().putLong("timestamp", System.currentTimeMillis());
                settingsData.getDataMap().putBoolean("STEP_TRACKING_ENABLED", appSettings.isStepTrackingEnabled());
                settingsData.getDataMap().putBoolean("CARDS_ENABLED", appSettings.isCardsEnabled());
                wearableClient.sendData(settingsData, null);
            }
        });
    }

    /**
     * Queries steps with the timestamp from the peer's start command and the current time; the
     * resulting list is captured by the callbacks and sliced into batches, so the database is read
     * once per sync.
     */
    private void sendStepMetaData(final long timestamp) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG, "wearable data service sendStepMetaData ");
                long now = Calendar.getInstance().getTimeInMillis();
                final List<StepTick> steps = StepTick.queryList(UpDatabase.db(), 0, timestamp, now);
                final WearMetaData metaData = new WearMetaData();
                metaData.setTimestamp(Calendar.getInstance().getTimeInMillis());
                metaData.setCount(steps.size());

                Logger.info(TAG, "wearable data service step list size " + steps.size());

                // With no steps, the meta message is skipped and the end message goes out
                // directly, so the peer still gets an end for this sync.
                if (steps.size() > 0) {
                    metaData.setCommand(102);

                    syncState = STATE_META_SENT;

                    Logger.info(TAG, "wearable data service send Meta Data COMMAND_SYNC_META ");

                    wearableClient.sendData(metaData, new ResultCallback<MessageApi.SendMessageResult>() {
                        @Override
                        public void onResult(MessageApi.SendMessageResult result) {
                            Logger.info(TAG, "wearable data service send Meta Data COMMAND_SYNC_META done result isSuccess " + result.getStatus().isSuccess());
                            // Nothing more is sent if the meta command does not report success,
                            // and the next sync starts anew.
                            if (!result.getStatus().isSuccess()) syncState = STATE_IDLE;
                            if (result.getStatus().isSuccess()) {
                                // The first batch covers indexes 0 to 59.
                                sendStepsInSegments(steps, 0, 60);
                            }
                        }
                    });
                } else {
                    sendEndStepMetaData();
                }
            }
        });
    }


    /**
     * Sends steps[start, end) clipped to the list size, then on success posts the next window. For
     * 150 steps: 0 to 60, then 60 to 120, then 120 to 180 clipped to 150; since 180 is not below
     * 150 the end message follows. For exactly 120 steps the second batch ends at 120, which is
     * not below 120, so the end message follows without an empty batch.
     */
    private void sendStepsInSegments(final List<StepTick> steps, final int start, final int end) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG, "wearable data service sendStepsInSegments steps size " + steps.size() + " start " + start + " end " + end);
                // Skips sending when the list is empty or start is at or past its end.
                if (steps != null && steps.size() != 0 && steps.size() > start && start <= end) {
                    List<StepTick> copy = new ArrayList<>();
                    int realSize = end;
                    if (steps.size() < end) {
                        realSize = steps.size();
                    }
                    Logger.info(TAG, "wearable data service real size " + realSize);
                    for (int index = start; index < realSize; index++) {
                        copy.add(steps.get(index));
                    }
                    final int finalRealSize = realSize;
                    // Only this window is wrapped, so each message holds at most 60 ticks.
                    WearTicks stepsData = new WearTicks(copy);
                    Logger.info(TAG, "wearable data service start to send steps data  size " + stepsData.getWearTickList().size() + " path " + stepsData.getSendDataPath());
                    wearableClient.sendData(stepsData, new ResultCallback<MessageApi.SendMessageResult>() {
                        @Override
                        public void onResult(MessageApi.SendMessageResult result) {
                            // A failed send ends the sync, and the next sync starts anew.
                            syncState = result.getStatus().isSuccess() ? STATE_STEPS_SENT : STATE_IDLE;
                            Logger.info(TAG, "wearable data service sendStepsInSegments callback isSuccess " + result.getStatus().isSuccess());
                            if (result.getStatus().isSuccess()) {
                                if (end < steps.size()) {
                                    Logger.info(TAG, "wearable data service sendStepsInSegments continue send ");
                                    // The new start is the old end and the new end is the clipped
                                    // size plus 60; because end was below the list size here, the
                                    // clipped size equals end.
                                    sendStepsInSegments(steps, end, finalRealSize + 60);
                                } else {
                                    Logger.info(TAG, "wearable data service sendStepsInSegments no more data ");
                                    sendEndStepMetaData();
                                }
                            }
                        }
                    });
                } else {
                    // Reached when there is nothing left in the window; this branch sends no end
                    // message.
                    syncState = STATE_STEPS_SENT;
                }
            }
        });
    }

    /**
     * The state is END_SENT while the end message is in flight and returns to IDLE on any result,
     * success or failure, so the cleanup task can run again.
     */
    private void sendEndStepMetaData() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG, "wearable data service sendEndStepMetaData ");
                final WearMetaData metaEndMessage = new WearMetaData();
                metaEndMessage.setTimestamp(Calendar.getInstance().getTimeInMillis());
                metaEndMessage.setCount(0);
                metaEndMessage.setCommand(101);
                syncState = STATE_END_SENT;
                Logger.info(TAG, "wearable data service setCommand COMMAND_SYNC_END");

                wearableClient.sendData(metaEndMessage, new ResultCallback<MessageApi.SendMessageResult>() {
                    @Override
                    public void onResult(MessageApi.SendMessageResult result) {
                        syncState = STATE_IDLE;
                    }
                });
            }
        });
    }


    /**
     * Runs on the handler thread; codes other than 200, 100 and 103 are ignored.
     */
    private void processMetaData(final WearMetaData command) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG, "wearable data service processMetaData ");
                switch (command.getCommand()) {
                    case 200:
                        Logger.info(TAG, "wearable data service COMMAND_DOWNLOAD_START");
                        break;
                    case 100:
                        Logger.info(TAG, "wearable data service COMMAND_SYNC_START");
                        // Both calls only post work, so the settings send is queued ahead of the
                        // step query.
                        sendSettings();
                        sendStepMetaData(command.getTimestamp());
                        break;
                    case 103:
                        // Code 103 hands the steps and stepsTimestamp carried by the command to
                        // UpService.
                        UpService.getInstance().recordSteps(command.steps, command.stepsTimestamp);
                        Logger.info(TAG, "wearable data service COMMAND_SYNC_UPSTEPS");
                        break;
                }
            }
        });
    }

    /**
     * Receives commands on /META_DATA. createMessage supplies the WearMetaData that handleMessage
     * then casts, so both must stay the same type.
     */
    private WearableClient.MessageListener metaDataListener = new WearableClient.MessageListener() {
        @Override
        public void handleMessage(WearData message) {
            handleMetaData((WearMetaData) message);
        }

        @Override
        public WearData createMessage() {
            return createMetaData();
        }

        @Override
        public String getPath() {
            return "/META_DATA";
        }

        @Override
        public void onReceive(MessageEvent event) {

        }

        public void handleMetaData(WearMetaData command) {
            // Posts to the handler thread, so the listener callback itself does no sync work.
            JBWearDataService.this.processMetaData(command);
        }

        public WearMetaData createMetaData() {
            return new WearMetaData();
        }
    };

    /**
     * Answers /wearableInfoRequest events by publishing a data item at the same path with the
     * step-tracking setting; handleInfoResponse does nothing and createInfoRequest returns null.
     */
    private WearableClient.MessageListener infoRequestListener = new WearableClient.MessageListener() {
        @Override
        public void handleMessage(WearData message) {
            handleInfoResponse((InfoMessage) message);
        }

        @Override
        public WearData createMessage() {
            return createInfoRequest();
        }

        @Override
        public String getPath() {
            return "/wearableInfoRequest";
        }

        @Override
        public void onReceive(MessageEvent event) {
            Logger.info(TAG, "Replying to a INFO request from the UP app.");
            // Posted so the reply is built and sent on the handler thread, like the other sends.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    SettingsManager appSettings = SettingsManager.getInstance();
                    PutDataMapRequest infoData = PutDataMapRequest.create("/wearableInfoRequest");
                    infoData.getDataMap().putLong("timestamp", System.currentTimeMillis());
                    infoData.getDataMap().putBoolean("STEP_TRACKING_ENABLED", appSettings.isStepTrackingEnabled());
                    wearableClient.sendData(infoData, null);
                }
            });

        }

        public void handleInfoResponse(InfoMessage wearableInfoMessage) {
        }

        public InfoMessage createInfoRequest() {
            return null;
        }

    };

    /**
     * Answers /PING by refreshing settings and sending a SendDataRequest built from the client's
     * current data source; unlike the info reply, this runs on whichever thread delivers the event
     * rather than on the handler.
     */
    private WearableClient.MessageListener pingListener = new WearableClient.MessageListener() {
        @Override
        public void handleMessage(WearData message) {
            handlePingResult((PingMessage) message);
        }

        @Override
        public WearData createMessage() {
            return createPing();
        }

        @Override
        public String getPath() {
            return "/PING";
        }

        @Override
        public void onReceive(MessageEvent event) {
            Logger.info(TAG, "Replying to a PING request from the UP app.");
            SettingsManager.getInstance().refresh();
            DataSource dataSource = wearableClient.getDataSource();
            wearableClient.sendData(new SendDataRequest(dataSource), new ResultCallback<MessageApi.SendMessageResult>() {
                @Override
                public void onResult(MessageApi.SendMessageResult result) {
                    Logger.info(TAG, "Send data result: " + result.getStatus().isSuccess());
                }
            });
        }

        public void handlePingResult(PingMessage pingMessage) {
            Logger.warn(TAG, "Didn't know we had to handle event results.");
        }

        public PingMessage createPing() {
            return new PingMessage();
        }
    };
}
