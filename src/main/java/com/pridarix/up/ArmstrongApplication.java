/*
 * Boots app-wide services when the process starts and tracks process-level state for the rest of
 * the app. onCreate first installs a crash handler that records a crash flag in preferences. It
 * then sets up logging and analytics and registers a type-keyed Event deserializer on the shared
 * Builder.mapper. After that it initializes the band, push, cache and service singletons in a
 * fixed order. The static instance is null until onCreate assigns it and again after onTerminate.
 * Foreground changes are debounced through setForegroundState and updateForeground, and the
 * china-build flag, Google-services detection and the cached user agent depend on one another.
 */
package com.pridarix.up;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.http.HttpResponseCache;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.pridarix.ble.sparta.SpartaLibrary;
import com.pridarix.ble.sparta.SpartaManager;
import com.pridarix.framework.AnalyticsDatabase;
import com.pridarix.framework.datamodel.AnalyticsEvent;
import com.pridarix.framework.orm.Builder;
import com.pridarix.framework.utils.FontUtil;
import com.pridarix.framework.utils.JBLog;
import com.pridarix.framework.utils.JBLogConfig;
import com.pridarix.up.api.SystemEventRequest;
import com.pridarix.up.bands.BandManager;
import com.pridarix.up.core.CoreServices;
import com.pridarix.up.bands.JBWear;
import com.pridarix.up.bands.JBand;
import com.pridarix.up.datamodel.Features;
import com.pridarix.up.datamodel.Feed;
import com.pridarix.up.datamodel.SystemEvent;
import com.pridarix.up.datamodel.User;
import com.pridarix.up.datamodel.feed.Achievement;
import com.pridarix.up.datamodel.feed.AppPostEvent;
import com.pridarix.up.datamodel.feed.BodyEvent;
import com.pridarix.up.datamodel.feed.CardiacEvent;
import com.pridarix.up.datamodel.feed.Conversation;
import com.pridarix.up.datamodel.feed.DuelEvent;
import com.pridarix.up.datamodel.feed.Event;
import com.pridarix.up.datamodel.feed.FeedHeartRate;
import com.pridarix.up.datamodel.feed.FeedSleepRecovery;
import com.pridarix.up.datamodel.feed.FeedWorkoutRecovery;
import com.pridarix.up.datamodel.feed.FriendJoined;
import com.pridarix.up.datamodel.feed.Insight;
import com.pridarix.up.datamodel.feed.Meal;
import com.pridarix.up.datamodel.feed.Message;
import com.pridarix.up.datamodel.feed.Mood;
import com.pridarix.up.datamodel.feed.Move;
import com.pridarix.up.datamodel.feed.PlanJoined;
import com.pridarix.up.datamodel.feed.Pledge;
import com.pridarix.up.datamodel.feed.Sleep;
import com.pridarix.up.datamodel.feed.TeamJoined;
import com.pridarix.up.datamodel.feed.UserJoined;
import com.pridarix.up.datamodel.feed.Water;
import com.pridarix.up.datamodel.feed.Wellness;
import com.pridarix.up.datamodel.feed.WellnessGroupMove;
import com.pridarix.up.datamodel.feed.Workout;
import com.pridarix.up.jbasynctask.UpApiRequest;
import com.pridarix.up.push.GCMClient;
import com.pridarix.up.utils.LruCacheManager;
import com.pridarix.up.utils.Utils;

import io.fabric.sdk.android.Fabric;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.WeakHashMap;

public class ArmstrongApplication extends Application {

    public static boolean debugBuild = false;
    public static String globalUserAgent = null;
    private static ArmstrongApplication instance;
    private static final String TAG = "ArmstrongApplication";
    /**
     * Holds the handler that was the default before onCreate replaced it; crashHandler forwards to
     * it so the earlier crash handling still runs after the flag is written.
     */
    private Thread.UncaughtExceptionHandler previousExceptionHandler;

    private String userAgent;
    /**
     * Keys are held weakly, so an entry can vanish once its key string has no other strong
     * reference; callers of removeTransientData must handle null.
     */
    private WeakHashMap<String, Object> transientData = new WeakHashMap<String, Object>();
    /**
     * Last value seen by updateForeground; setForegroundState clears it early to open the 300 ms
     * window in which a return to the foreground cancels going to the background.
     */
    private boolean wasForeground = false;
    private boolean foreground = false;
    private boolean googleServicesAvailable = false;
    private boolean chinaBuild = false;
    /**
     * CRASH_KEY lives in the file from getAppPreferences, while CHINA_BUILD_KEY lives in the
     * default shared preferences, so the two flags sit in different files.
     */
    private final String CRASH_KEY = "app_crashed";
    private final String CHINA_BUILD_KEY = "china_build";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate so that classes in secondary dex files can be loaded by everything
        // onCreate initializes.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize crash handler.
        previousExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Wraps whatever handler is the default at this point, which is why
        // previousExceptionHandler is read first.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);

        // Initialize Fabric.
        Fabric.with(new Fabric.Builder(new FabricContextWrapper(this))
                .kits(new Crashlytics())
                .appIdentifier(getFabricAppIdentifier(this))
                .build());

        // Assigned before the initializers below, because checkPreviousCrash and verifyPackageInfo
        // reach the application through getInstance.
        instance = this;
        JBLogConfig logConfig = new JBLogConfig();
        logConfig.setConsoleEnabled(true).setFileEnabled(false).setRemoteEnabled(false).setTag("UPOPEN").setVerboseEnabled(false);
        JBLog.init(this, logConfig);

        AnalyticsDatabase.init(this);
        JBLog.debug(TAG, "Application Started");
        // Must run before AnalyticsEvent.init, which receives the result through
        // hasGoogleServices().
        detectGoogleServices();
        AnalyticsEvent.init(this, hasGoogleServices(), BuildConfig.VERSION_CODE, BuildConfig.VERSION_NAME);
        AnalyticsEvent.logToFabricAnswers = Features.getFeatures().isEnabled("up_enable_fabric");
        AnalyticsEvent.logToPridarixServer = Features.getFeatures().isEnabled("up_client_eventing");

        // Maps the event type name to a concrete Event subclass; note that both "app_post" and
        // "app_event" map to AppPostEvent.
        Event.EventDeserializer deser = new Event.EventDeserializer();

        deser.registerEvent("workout", Workout.class);
        deser.registerEvent("move", Move.class);
        deser.registerEvent("wellness_group_move", WellnessGroupMove.class);
        deser.registerEvent("meal", Meal.class);
        deser.registerEvent("sleep", Sleep.class);
        deser.registerEvent("friend_joined", FriendJoined.class);
        deser.registerEvent("team_joined", TeamJoined.class);
        deser.registerEvent("plan_joined", PlanJoined.class);
        deser.registerEvent("message", Message.class);
        deser.registerEvent("mood", Mood.class);
        deser.registerEvent("water", Water.class);
        deser.registerEvent("body", BodyEvent.class);
        deser.registerEvent("cardiac", CardiacEvent.class);
        deser.registerEvent("app_post", AppPostEvent.class);
        deser.registerEvent("app_event", AppPostEvent.class);
        deser.registerEvent("user_joined", UserJoined.class);
        deser.registerEvent("achievement", Achievement.class);
        deser.registerEvent("pledge", Pledge.class);
        deser.registerEvent("wellness_communication", Wellness.class);
        deser.registerEvent("duel", DuelEvent.class);
        deser.registerEvent("insight", Insight.class);
        deser.registerEvent("sleep_recovery", FeedSleepRecovery.class);
        deser.registerEvent("workout_recovery", FeedWorkoutRecovery.class);
        deser.registerEvent("heartrate", FeedHeartRate.class);
        deser.registerEvent("conversation", Conversation.class);


        final SimpleModule module = new SimpleModule("EventDeserializerModule",
                new Version(1, 0, 0, null));
        module.addDeserializer(Event.class, deser);
        // Registered on the shared Builder.mapper, so every Event read through that mapper is
        // resolved by the registry above.
        Builder.mapper.registerModule(module);
        
        ArmstrongProvider.init(this);
        
    	BandManager.init(this);
        // A failure while reading the user or band only prints a stack trace, so startup
        // continues; the band id is set only when a user exists as well.
        try{
	    	User user = User.getCurrent();
	    	JBand band = BandManager.getInstance().getCurrentBand();
	    	if (user != null) {
		    	SpartaManager.getInstance().setUser(user.xid);
		    	if (band != null) {
		            SpartaManager.getInstance().setUserBand(user.xid, band.getDeviceId());
		        }
	    	}
    	}catch(Exception e) {
    		e.printStackTrace();
    	}
    	
        GCMClient.init(this);
        FontUtil.init(this);
        LruCacheManager.init(getApplicationContext());
        verifyPackageInfo();
        CoreServices.init(this);
        startService(new Intent(this, UpService.class));
        Utils.init(this);
        ConnectionListener.init(this);
        JBWear.init(this);


        // Runs once the instance and preferences are available, and reads the flag left by the
        // previous process.
        checkPreviousCrash();

        SystemEventRequest.sendPending(null);
        SystemEventRequest.sendPending(null, 0);



        // Purges the feed table on a plain background thread so that onCreate returns without
        // waiting; nothing joins this thread.
        new Thread() {
            @Override
            public void run() {
                Feed.purgeTable();
            }
        }.start();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        JBLog.debug(TAG, "Application terminated");

        // From here on getInstance returns null.
        instance = null;
        // Flushes the installed HTTP response cache so buffered entries reach storage;
        // getInstalled is null when no cache was installed.
        HttpResponseCache cache = HttpResponseCache.getInstalled();
        if (cache != null) {
            cache.flush();
        }

        UpApiRequest.shutdown();
        JBWear.shutdown();
        SpartaLibrary.release();
    }

    public static ArmstrongApplication getInstance() {
        return instance;
    }

    @Deprecated
    public void putTransientData(String key, Object data) {
        transientData.put(key, data);
    }

    @Deprecated
    public Object removeTransientData(String key) {
        return transientData.remove(key);
    }

    /**
     * A private named preferences file, separate from the default shared preferences used by
     * setChinaBuild and isChinaBuild.
     */
    public SharedPreferences getAppPreferences() {
        return getSharedPreferences("com.pridarix.up.preferences", Context.MODE_PRIVATE);
    }

    private void checkPreviousCrash() {
        SharedPreferences prefs = ArmstrongApplication.getInstance().getAppPreferences();

        // Three cases: key absent (first launch, or data cleared) gives no event; false means the
        // previous process ended without a crash, so a restart event is saved and sent to Answers;
        // true means crashHandler already recorded a crash, so no restart event is sent.
        if (prefs.contains(CRASH_KEY)) {
            // The key exists.
            boolean appCrashed = prefs.getBoolean(CRASH_KEY, false);
            if (appCrashed == false) {
                JBLog.debug(TAG, "App started without previous crash. Posting restart event.");
                SystemEvent.appRestarted().save();
                Answers.getInstance().logCustom(SystemEvent.appRestartedFabricEvent());
            }
        }

        // Reset the crashed flag.
        SharedPreferences.Editor editor = prefs.edit();
        // commit writes synchronously, so the reset is on disk before startup goes on.
        editor.putBoolean(CRASH_KEY, false);
        editor.commit();
    }

    public String getUserAgent() {
        String packageName = getPackageName();
        // Cached after the first success; setChinaBuild clears it so the next call rebuilds it.
        if (userAgent != null) {
            return userAgent;
        }

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(packageName, 0);
            String version = pInfo.versionName;
            if (version.split("\\.").length == 4) {
                version = version.substring(0, version.lastIndexOf("."));
            }

            userAgent = Utils.getDeviceUserAgent();
            // For example, without Google services and version "3.2.1" the result is
            // "NudgeOpenAndroid/3.2.1 China " followed by the device agent.
            userAgent = "NudgeOpenAndroid/" + version + " " + (!googleServicesAvailable ? "China " : "") + userAgent;
            JBLog.debug(TAG, "The useragent is %s", userAgent);
            return userAgent;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Returned when the package lookup fails; nothing is cached, so the next call tries again.
        return null;
    }

    public void setForegroundState(boolean isInForeground) {
        // Leaving the foreground takes effect 300 ms later, and the delayed runnable reads
        // wasForeground when it runs. If a true call arrives in that window, for example as one
        // activity pauses and the next resumes, updateForeground(true) sets wasForeground back to
        // true and the delayed run changes nothing. new Handler() binds to the calling thread's
        // Looper, so the caller must be on a looper thread.
        if (this.wasForeground == true && isInForeground == false) {
            this.wasForeground = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateForeground(wasForeground);
                }
            }, 300);
        }

        if (isInForeground) {
            updateForeground(true);
        }
    }

    private void updateForeground(boolean isInForeground) {
        // Events, band callbacks and the broadcast fire only on a real change; repeated calls with
        // the same value skip this block.
        if (this.foreground != isInForeground) {
            JBLog.info(TAG, "Foreground > " + isInForeground);
            this.foreground = isInForeground;

            if (isInForeground) {
                SystemEvent.onAppForegrounded().save();
                BandManager.getInstance().onAppForegrounded();

                Intent localIntent = new Intent("com.pridarix.up.APP_FOREGROUNDED");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localIntent);
            } else {
                SystemEvent.resetLastPageView();
                SystemEvent.onAppBackgrounded().save();
                BandManager.getInstance().onAppBackgrounded();
            }
        }

        // Runs whenever wasForeground was false and the app ends up foreground: on the first
        // foregrounding, and also when a true call lands inside the 300 ms window, because
        // setForegroundState has already cleared wasForeground.
        if (this.wasForeground == false && this.foreground == true) {
            GCMClient.getInstance().refreshRegistration();
        }

        // Records the latest value for the next call and for the delayed runnable in
        // setForegroundState.
        this.wasForeground = isInForeground;
    }

    public boolean isWasForeground() {
        return wasForeground;
    }

    private WeakReference<Activity> currentActivity = null;

    /**
     * The activity is held weakly, so this returns null when the field is unset or its activity
     * has been collected.
     */
    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
    }

    private void detectGoogleServices() {
        // Scans every installed package once and sets the flag when one is named
        // com.google.android.gsf; setChinaBuild can later override the result.
        List<PackageInfo> installedApps = getPackageManager().getInstalledPackages(0);
        for (PackageInfo pi : installedApps) {
            if (pi.packageName.equals("com.google.android.gsf")) {
                googleServicesAvailable = true;
                break;
            }
        }
        JBLog.debug(TAG, "Google services are present : %s ", String.valueOf(googleServicesAvailable));
    }

	public boolean hasGoogleServices() {
		return googleServicesAvailable;
	}
	
	/**
	 * return true if the device has a camera, otherwise false
	 */
	public boolean hasCamera() {
        int cameras = Camera.getNumberOfCameras();
		// Returns false when Camera.getNumberOfCameras reports zero.
		return cameras > 0;
	}
	
    private void verifyPackageInfo() {
        try {
            ArmstrongApplication.getInstance().getPackageManager().getPackageInfo(
                    ArmstrongApplication.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setChinaBuild(boolean chinaBuild) {
        this.chinaBuild = chinaBuild;
        // A china build implies no Google services; clearing userAgent makes getUserAgent rebuild
        // it with the "China " marker.
        this.googleServicesAvailable = !this.chinaBuild;
        this.userAgent = null;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ArmstrongApplication.getInstance());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(CHINA_BUILD_KEY, chinaBuild);
        editor.commit();
    }

    public boolean isChinaBuild() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ArmstrongApplication.getInstance());
        // Re-reads the preference on every call and overwrites the field; googleServicesAvailable
        // is not changed here.
        chinaBuild = prefs.getBoolean(CHINA_BUILD_KEY, false);

        return chinaBuild;
    }

    private Thread.UncaughtExceptionHandler crashHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, final Throwable e) {
            // Log the crash.
            JBLog.debug(TAG, "UncaughtException - CRASH - saving to shared preferences.", e);

            // Save crashed flag to shared prefs.
            SharedPreferences prefs = ArmstrongApplication.getInstance().getAppPreferences();
            SharedPreferences.Editor editor = prefs.edit();
            // commit is synchronous, so the flag is on disk before the previous handler ends the
            // process, and checkPreviousCrash reads it on the next launch.
            editor.putBoolean(CRASH_KEY, true);
            editor.commit();

            SystemEvent.appCrashed().save();
            previousExceptionHandler.uncaughtException(thread, e);
        }
    };

    /**
     * The identifier is just the package name, logged at warning level on each call.
     */
    private static String getFabricAppIdentifier(Context context) {
        String ident = context.getPackageName();
        Log.w(TAG, "FabricAppIdentifier > " + ident);
        return ident;
    }

    static class FabricContextWrapper extends ContextWrapper {
        public FabricContextWrapper(Context base) {
            super(base);
        }

        @Override
        public String getPackageName() {
            // Used only by the Fabric builder; it returns the base context's package name through
            // getFabricAppIdentifier, so a warning is logged on every call.
            return getFabricAppIdentifier(getBaseContext());
        }
    }
}
