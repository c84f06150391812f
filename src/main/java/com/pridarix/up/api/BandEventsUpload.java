/*
 * Collects locally stored workouts and sleep sessions and turns them into JSON recordings and
 * ticks. It POSTs them as one compressed form request to the band events URL. buildRequest filters
 * the inputs, converts sleeps, then workouts, then adds device-wide fields such as timezone,
 * battery, band mode and firmware. It returns false when nothing qualifies, so no request is
 * built. parseResponse deletes the passed-in models only after a successful response, so after a
 * failed upload they stay in storage.
 */
package com.pridarix.up.api;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pridarix.ble.sparta.SpartaDevice;
import com.pridarix.ble.sparta.datamodel.EventLog;
import com.pridarix.framework.orm.Builder;
import com.pridarix.framework.utils.JBLog;
import com.pridarix.up.ArmstrongApplication;
import com.pridarix.up.ArmstrongProvider;
import com.pridarix.up.bands.BandManager;
import com.pridarix.up.bands.JBand;
import com.pridarix.up.datamodel.BandRecordings;
import com.pridarix.up.datamodel.GSRTick;
import com.pridarix.up.datamodel.SleepSession;
import com.pridarix.up.datamodel.Workout;
import com.pridarix.up.datamodel.WorkoutTick;
import com.pridarix.up.jbasynctask.ArmstrongRequest;
import com.pridarix.up.jbasynctask.UpApiRequest;
import com.pridarix.up.utils.NudgeUrl;
import com.pridarix.up.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BandEventsUpload extends ArmstrongRequest<Boolean> {

	protected static final String TAG = "BandEventsUpload";

	/**
	 * Kept exactly as passed, possibly null, so parseResponse can delete the same objects after
	 * the upload.
	 */
	Workout[] workouts = null;
	SleepSession[] sleepSessions = null;

	public BandEventsUpload(Context context, Workout[] workouts, SleepSession[] sleepSessions) {
		super(context, 0, null);
		this.workouts = workouts;
		this.sleepSessions = sleepSessions;
	}

	@Override
	protected boolean buildRequest() {
		if (!super.buildRequest()) {
			return false;
		}

		List<Workout> processedWorkoutList = new ArrayList<Workout>();
		List<SleepSession> processedSleepList = new ArrayList<SleepSession>();

		/* Process Workouts */
		if (workouts != null && workouts.length > 0) {
			for (Workout workout : workouts) {
				// A single workout without a local xid aborts the whole build, so sleeps in the
				// same call are not sent either.
				if (!workout.isLocal()) {
					JBLog.debug(TAG, "UploadBandWorkout >>> Workout does not have a local xid");
					return false;
				}
				processedWorkoutList.add(workout);
			}
		}

		/* Process sleeps */
		if (sleepSessions != null && sleepSessions.length > 0) {
			for (SleepSession sleep : sleepSessions) {
				// Unlike workouts, a non-local sleep, or one without sleep ticks, is only logged
				// and skipped; the remaining sleeps still go out.
				if (!sleep.isLocal()) {
					JBLog.debug(TAG, "UploadSleepSession >>> sleep does not have a local xid");
				} else {
					SQLiteDatabase db = ArmstrongProvider.getDatabase();
					// querySleepTicks must succeed and leave a non-empty sleep_ticks array,
					// because the conversion loop below sizes each recording's tick array from
					// sleep_ticks.
					if (sleep.querySleepTicks(db) && sleep.sleep_ticks.length != 0) {
						// We have sleep ticks

						if (!(sleep.queryHrTicks(db) && sleep.hr_ticks.length != 0)) {
							// Missing heart rate ticks do not exclude the session; its recording
							// simply gets no hr_ticks.
							JBLog.debug(TAG, "UploadSleepSession >>> sleep does not have any heart rate ticks");
						}

						processedSleepList.add(sleep);
					} else {
						JBLog.debug(TAG, "UploadSleepSession >>> sleep does not have any ticks");
					}
				}
			}
		}

		List<NameValuePair> fields = new ArrayList<NameValuePair>();
		// Sized from the filtered list, so it is never null. With no accepted sleeps it has length
		// 0 and the sleep_recordings field is omitted.
		BandRecordings.SleepRecording[] sleepRecordings = new BandRecordings.SleepRecording[processedSleepList.size()];
		// Shared by both loops. Only workouts set the top-level sunrise and sunset. Battery ends
		// up as the last processed item's value, and workouts are processed after sleeps.
		long sunrise = 0;
		long sunset = 0;
		int battery = 0;
		// Create sleep recordings, fill it and add it to the list (might be null)
		for (int i = 0; i < processedSleepList.size(); i++) {
			SleepSession sleepSession = processedSleepList.get(i);

			sleepRecordings[i] = new BandRecordings.SleepRecording();
			sleepRecordings[i].dbid = sleepSession.xid;
			sleepRecordings[i].start_time = sleepSession.time_created;
			sleepRecordings[i].end_time = sleepSession.time_completed;
			JBLog.debug(TAG, "time_created = " + sleepSession.time_created + " ,time_completed = " + sleepSession.time_completed);

			sleepRecordings[i].tz = sleepSession.details.tz;
			sleepRecordings[i].bid = sleepSession.bid;
			sleepRecordings[i].band_type = sleepSession.band_type;
			sleepRecordings[i].smart_alarm_fire = sleepSession.details.smart_alarm_fire;
			sleepRecordings[i].time_to_sleep = sleepSession.details.time_to_sleep;

			sleepRecordings[i].sleep_secs_deep = sleepSession.details.sound;
			sleepRecordings[i].sleep_secs_light = sleepSession.details.light;
			sleepRecordings[i].sleep_secs_awake = sleepSession.details.awake;
			sleepRecordings[i].sleep_secs_clinical_deep = sleepSession.details.clinical_deep;
			sleepRecordings[i].sleep_secs_rem = sleepSession.details.rem;
			sleepRecordings[i].nap = sleepSession.details.nap;
			sleepRecordings[i].mind = sleepSession.details.mind;
			sleepRecordings[i].quality = sleepSession.details.quality;
			sleepRecordings[i].body = sleepSession.details.body;
			sleepRecordings[i].awakenings = sleepSession.details.awakenings;

			sleepRecordings[i].ticks = new BandRecordings.SleepRecording.Tick[sleepSession.sleep_ticks.length];
			sleepRecordings[i].suggested_start_time = sleepSession.details.suggested_start_time;
			sleepRecordings[i].suggested_end_time = sleepSession.details.suggested_end_time;
			sleepRecordings[i].is_recovered = sleepSession.is_recovered;

			TimeZone sleepTZ = TimeZone.getTimeZone(sleepSession.details.tz);

			for (int j = 0; j < sleepSession.sleep_ticks.length; j++) {
				sleepRecordings[i].ticks[j] = new BandRecordings.SleepRecording.Tick();
				sleepRecordings[i].ticks[j].depth = sleepSession.sleep_ticks[j].depth;
				sleepRecordings[i].ticks[j].time = sleepSession.sleep_ticks[j].time;
				// Every tick gets the same offset: the raw offset of the session's time zone in
				// seconds, without daylight saving. For a zone 5 hours behind UTC that is
				// -18000000 ms / 1000 = -18000. An unknown zone ID yields GMT and so 0.
				sleepRecordings[i].ticks[j].time_offset = (int) (sleepTZ.getRawOffset() / 1000l);
			}
			// <Heart rate> Creating HR ticks for sleeps
			if (sleepSession.hr_ticks != null && sleepSession.hr_ticks.length > 0) {
				JBLog.debug(TAG, "<Heart Rate> adding heart rate ticks while syncing sleep session, # of ticks:"
						+ sleepSession.hr_ticks.length);
				sleepRecordings[i].hr_ticks = new BandRecordings.SleepRecording.HrTick[sleepSession.hr_ticks.length];
				for (int k = 0; k < sleepSession.hr_ticks.length; k++) {
					sleepRecordings[i].hr_ticks[k] = new BandRecordings.SleepRecording.HrTick();
					sleepRecordings[i].hr_ticks[k].hr = sleepSession.hr_ticks[k].hr;
					sleepRecordings[i].hr_ticks[k].time = sleepSession.hr_ticks[k].time;
				}

			}
			// Fill in sunrise/sunset
			if ((sleepSession.details.sunrise == 0) || (sleepSession.details.sunset == 0)) {
				// no sunrise and sunset data from band, calculate them
				Utils.SunriseSunset s = Utils.getSunriseSunset(sleepSession.time_completed * 1000L, sleepSession.time_created * 1000L);
				// Reached only when the band gave a zero sunrise or sunset. Both are then computed
				// from the session's end and start times converted from seconds to milliseconds. A
				// null result leaves the recording's sunrise and sunset unset.
				if (s != null) {
					sleepRecordings[i].sunrise = s.getSunrise();
					sleepRecordings[i].sunset = s.getSunset();
				}

			} else {
				// Band has already given the data! No need to calculate them
				sleepRecordings[i].sunrise = sleepSession.details.sunrise;
				sleepRecordings[i].sunset = sleepSession.details.sunset;
			}

			battery = sleepSession.battery;
			// adding recovery xid
			String recovery_xid = sleepSession.recovery_xid;
			// A null or empty recovery xid is not copied into the recording.
			if (recovery_xid != null && recovery_xid.length() > 0) {
				// xid exists and hence adding to param list
				sleepRecordings[i].recovery_xid = recovery_xid;
			}
		}

		List<BandRecordings.WorkoutRecording> workoutRecordings = new ArrayList<BandRecordings.WorkoutRecording>();
		// Typed as Object so workout ticks and GSR ticks serialize into one JSON array.
		List<Object> workoutTicks = new ArrayList<Object>();
		SQLiteDatabase db = ArmstrongProvider.getDatabase();
		int totalgsr = 0;
		int totalticks = 0;

		// Manual workouts are skipped entirely and contribute no ticks, battery or sunrise.
		for (int index = 0; index < processedWorkoutList.size(); index++) {
			Workout workout = processedWorkoutList.get(index);
			if (workout.is_manual) {
				continue;
			}

			workout.queryBandEvents(db);
			// A workout with no band ticks is deleted from storage right away, before any upload,
			// and skipped.
			if (workout.band_ticks == null || workout.band_ticks.length == 0) {
				JBLog.debug(TAG, "BandEventsUpload >>> Workout with no ticks... Invalid workout!");
				workout.delete();
				continue;
			}

			workout.queryGSRTickBandEvents(db);
			if (workout.gsr_ticks == null || workout.gsr_ticks.length == 0) {
				JBLog.debug(TAG, "BandEventsUpload >>> Workout with no gsr ticks");
			}

			// Recomputed for each remaining workout. The top-level sunrise and sunset sent later
			// come from the last workout whose calculation returned non-null.
			Utils.SunriseSunset s = Utils.getSunriseSunset(workout.time_completed * 1000L, workout.time_created * 1000L);
			if (s != null) {
				sunrise = s.getSunrise();
				sunset = s.getSunset();
			}

			// Workouts with background false become full recordings carrying their tick array.
			// Background workouts are flattened into the shared ticks list together with their GSR
			// ticks.
			if (!workout.background) {
				JBLog.debug(TAG, "workout is background");
				// if it is FG upload as recording
				BandRecordings.WorkoutRecording workoutRecording = new BandRecordings.WorkoutRecording();

				workoutRecording.dbid = workout.xid;
				workoutRecording.start_time = workout.time_created;
				workoutRecording.end_time = workout.time_completed;
				workoutRecording.tz = workout.details.tz;
				workoutRecording.bid = workout.bid;
				workoutRecording.resolution = workout.resolution;
				workoutRecording.ticks = workout.band_ticks;
				workoutRecording.sunrise = sunrise;
				workoutRecording.sunset = sunset;

				workoutRecordings.add(workoutRecording);
			} else {
				// if it is BG upload as BG ticks only
				for (WorkoutTick tick : workout.band_ticks) {
					workoutTicks.add(tick);

					// log ticks with many steps
					if (tick.steps > 50) {
						// Each tick with more than 50 steps saves an EventLog. The device is
						// looked up from the current band's address, or is null without a band.
						// The event name is BAND or PROCESSOR depending on whether a current band
						// exists. The app state is FG or BG from isWasForeground.
						BandManager bm = BandManager.getInstance();
						JBand band = bm.getCurrentBand();
						SpartaDevice foundDevice = null;
						if (band != null) {
							foundDevice = SpartaDevice.getDevice(band.getDeviceAddress());
						}
						EventLog event = new EventLog(foundDevice,
								BandManager.getInstance().getCurrentBand() != null ? EventLog.EventName.BAND
										: EventLog.EventName.PROCESSOR, ArmstrongApplication.getInstance()
										.isWasForeground() ? EventLog.AppState.FG : EventLog.AppState.BG, tick.steps, null);
						event.save();
					}
				}

				if (workout.gsr_ticks != null) {
					// Add gsr ticks to upload list if any
					for (GSRTick tick : workout.gsr_ticks) {
						workoutTicks.add(tick);
					}
				}
				if (workout.band_ticks != null) {
					totalticks += workout.band_ticks.length;
				}
				if (workout.gsr_ticks != null) {
					totalgsr += workout.gsr_ticks.length;
				}
			}
			battery = workout.battery;

		}

		// upload as background param if any ticks found for workouts
		fields.add(new BasicNameValuePair("is_background", ArmstrongApplication.getInstance().isWasForeground() ? "false" : "true"));

		// is_background, added just above, follows the app's foreground state and not the tick
		// contents. This flag becomes true if any of the three payloads is non-empty; otherwise no
		// URL or params are set.
		boolean ready_for_upload = false;

		if (workoutRecordings != null && workoutRecordings.size() > 0) {
			JBLog.debug(TAG, "Workout Recordings needs upload");
			ready_for_upload = true;
			fields.add(new BasicNameValuePair("workout_recordings", Builder.generateJson(workoutRecordings)));
		}

		if (workoutTicks != null && workoutTicks.size() > 0) {
			JBLog.debug(TAG, "WorkoutUpload : Uploading %d workout ticks %d gsr ticks. Total %d", totalticks, totalgsr,
					totalgsr + totalticks);

			ready_for_upload = true;
			fields.add(new BasicNameValuePair("ticks", Builder.generateJson(workoutTicks)));
		}

		if (sleepRecordings != null && sleepRecordings.length > 0) {
			JBLog.debug(TAG, "Sleeps Recordings needs upload");
			ready_for_upload = true;
			fields.add(new BasicNameValuePair("sleep_recordings", Builder.generateJson(sleepRecordings)));
		}

		if (ready_for_upload) {
			prepareForUpload();
			Calendar c = Calendar.getInstance();
			// The device's current offset including daylight saving. For example, UTC-5 during DST
			// gives -18000000 + 3600000 = -14400000 ms, sent as -14400 seconds.
			int offsetMilliseconds = c.get(Calendar.DST_OFFSET) + c.get(Calendar.ZONE_OFFSET);

			int offsetSeconds = offsetMilliseconds / 1000;

			fields.add(new BasicNameValuePair("process", "1"));
			fields.add(new BasicNameValuePair("tz", String.valueOf(offsetSeconds)));

			// report the battery level one lower than read
			if (battery > 0)
			{
				// For example, a last-read battery of 80 is sent as 79; a zero or negative value
				// leaves the field out.
				battery = battery - 1;
				fields.add(new BasicNameValuePair("battery", String.valueOf(battery)));
			}
			// Sent only when a workout supplied both values; sleep sunrise and sunset travel
			// inside each sleep recording instead.
			if (sunrise != 0 && sunset != 0)
			{
				fields.add(new BasicNameValuePair("sunrise", String.valueOf(sunrise)));
				fields.add(new BasicNameValuePair("sunset", String.valueOf(sunset)));
			}
			BandManager bm = BandManager.getInstance();
			fields.add(new BasicNameValuePair("band_mode", String.valueOf(bm.getBandMode())));
			JBLog.debug(TAG, "Band_mode string =" + bm.getBandMode());

			JBand band = bm.getCurrentBand();
			if (band != null) {
				JBLog.debug(TAG, "band :FW version = " + band.getFirmwareVersion());
				fields.add(new BasicNameValuePair("fw", String.valueOf(band.getFirmwareVersion())));
			}

			// Taken from the first element of the original workouts array, even if that workout
			// was manual or skipped. The current band's type is used only when no workouts were
			// passed.
			if (workouts != null && workouts.length > 0) {
				JBLog.debug(TAG, "workout :band_type value = " + workouts[0].band_type);
				fields.add(new BasicNameValuePair("band_type", String.valueOf(workouts[0].band_type)));
			}else{
				JBand currentBand = BandManager.getInstance().getCurrentBand();
				if (currentBand != null) {
					JBLog.debug(TAG, "band :band_type value = " + currentBand.getBandType().getValue());
					fields.add(new BasicNameValuePair("band_type", String.valueOf(currentBand.getBandType().getValue())));
				}
			}

			requestUrl = NudgeUrl.bandEventsUrl();
			request.setUrl(requestUrl);
			request.enableCompression();
			request.setParams(fields);
			request.addDefaultHeaders();
			request.setMethod("POST");

			return true;
		}

		return false;
	}

	@Override
	protected boolean parseResponse(String data) {

		// Success is judged by UpApiRequest.isSuccess on the request; the body passed in is not
		// read.
		boolean success = UpApiRequest.isSuccess(getRequest());
		if (success) {
			// Now go ahead and delete the workouts
			if (workouts != null) {
				// Deletes every workout and sleep session originally passed in, including those
				// filtered out in buildRequest.
				for (Workout workout : workouts) {
					workout.delete();
				}
			}

			if (sleepSessions != null) {
				for (SleepSession sleep : sleepSessions) {
					sleep.delete();
				}
			}
		}
		// Returns true whether or not the upload succeeded.
		return true;
	}
}
