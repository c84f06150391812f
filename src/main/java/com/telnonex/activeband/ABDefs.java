/*
 * Gathers the enums and small mutable holder classes that the rest of the package passes around:
 * result codes, band fault and marker codes, event codes, time and sort modes, and plain records
 * for dates, ranges, locations and live step counts. ABDatabase methods take ABTimeMode,
 * ABNapInclusionType, ABRange and ABDeviceSortType as selectors and receive ABDate objects as
 * out-parameters, while ABBandEvent carries an ABBandEventCode. Several enums reserve placeholder
 * constants so that later named constants land at fixed ordinals. ABResult pairs each constant
 * with a separate int code, so ordinal() and the numeric code must not be confused.
 */
package com.telnonex.activeband;

public class ABDefs
{
	static public final String kMe = "Defs";

	/**
	 * Outcome of library calls; each constant has a matching _INT code below, listed in the same
	 * descending order as the trailing comments, from 200 down to -203.
	 */
	static public enum ABResult
	{
		SYNC_THREAD_EXCEPTION,// ( 200 )
		VOLUME_OVERRIDE,      // (150),
        REPLUG_DEVICE,        // ( 104 ),
        BAD_CHAN_ID,          // ( 103 ),
        BAD_CHAN_PROTOCOL,    // ( 102 ),
        LOW_AUDIO,		 	// ( 101 ),
        NOAUDIO,		 	// ( 100 ),
        /**
         * OK sits at ordinal 7 because seven positive-code constants come before it, so ordinal()
         * gives 7 where OK_INT is 0; compare constants or codes, not ordinals.
         */
        OK, 			 	// ( 0 ),
        GENERAL_ERROR,	 	// ( -1 ),
        CANCEL, 		 	// ( -2 ),
        TIMEOUT,		 	// ( -3 ),
        IOERR,			 	// ( -4 ),
        INTERRUPT, 	 		// ( -5 ),
        PARAM_ERR, 	 		// ( -6 ),
        UN_INIT_ERR, 		// ( -7 ),
        NOMEM, 			 	// ( -8 ),
        CHAN_OPEN_FAIL,		// ( -9 ),
        FILE_NOT_FOUND,		// ( -10 ),
        NOT_FOUND,			// ( -12 ),
        BUSY_ERROR , 		// ( -14 ),
        INTERNAL_ERROR,		// ( -15 ),
        NO_BANDS_FOUND,		// ( -16 ),
        TEST_FAILED , 		// ( -27 ),
        OVERLAPPING	 , 	// ( -28 ),
        NO_DATA,			// ( -29 ),
        UNSUPPORTED_DEVICE,	// ( -30 ),
        NAK, 			 	// ( -100 ),             
        BAD_HOST_TIME,		// ( -105 ),
        BAD_PROTOCOL, 		// ( -200 ),             
        LOST_COMM, 		    // ( -201 ),
        NOCOMM, 		    // ( -202 ),
        DB_ERROR; 		    // ( -203 );

        /**
         * The codes run 200, 150 and 104 down to 100 above OK_INT, then negatives, and they skip
         * values: there is nothing for -11 or -13 between FILE_NOT_FOUND_INT -10, NOT_FOUND_INT
         * -12 and BUSY_ERROR_INT -14, so a loop over consecutive ints will hit codes with no
         * constant.
         */
        public static final int SYNC_THREAD_EXCEPTION_INT = 200;
        public static final int VOLUME_OVERRIDE_INT       = 150;
        public static final int REPLUG_DEVICE_INT         = 104;
        public static final int BAD_CHAN_ID_INT           = 103;
        public static final int BAD_CHAN_PROTOCOL_INT     = 102;
        public static final int LOW_AUDIO_INT		 	  = 101;
        public static final int NOAUDIO_INT		 	      = 100;
        public static final int OK_INT 					  = 0;
        public static final int GENERAL_ERROR_INT	 	  = -1;
        public static final int CANCEL_INT 				  = -2;
        public static final int TIMEOUT_INT				  = -3;
        public static final int IOERR_INT			 	  = -4;
        public static final int INTERRUPT_INT 	 		  = -5;
        public static final int PARAM_ERR_INT 	 		  = -6;
        public static final int UN_INIT_ERR_INT 		  = -7;
        public static final int NOMEM_INT 			 	  = -8;
        public static final int CHAN_OPEN_FAIL_INT		  = -9;
        public static final int FILE_NOT_FOUND_INT		  = -10;
        public static final int NOT_FOUND_INT			  = -12;
        public static final int BUSY_ERROR_INT 	 		  = -14;
        public static final int INTERNAL_ERROR_INT		  = -15;
        public static final int NO_BANDS_FOUND_INT		  = -16;
        public static final int TEST_FAILED_INT 	 	  = -27;
        public static final int OVERLAPPING_INT    	 	  = -28;
        public static final int NO_DATA_INT			      = -29;
        public static final int UNSUPPORTED_DEVICE_INT    = -30;
        /**
         * After UNSUPPORTED_DEVICE_INT at -30 the negatives jump to -100 and -105, then run from
         * -200 to -203.
         */
        public static final int NAK_INT 			 	  = -100;
        public static final int BAD_HOST_TIME_INT		  = -105;
        public static final int BAD_PROTOCOL_INT 		  = -200;
        public static final int LOST_COMM_INT 	 		  = -201;
        public static final int NOCOMM_INT 	 		      = -202;
        public static final int DB_ERROR_INT 	 		  = -203;


        ABResult()
        {
        }

        ABResult( String name, int ordinal, int resultCode )
        {
        }

        public final int value()
        {
            return DB_ERROR_INT;
        }

        public static ABResult fromValue( int value )
        {
            return SYNC_THREAD_EXCEPTION;
        }

        public static ABDefs.ABResult getResultForValue( int value )
        {
            return SYNC_THREAD_EXCEPTION;
        }

        public int getResultCode()
        {
            return 0;
        }


    }

    /**
     * Band fault and boot reason codes keyed by position: UNDEFINED is ordinal 0,
     * DCO_OSCILLATOR_FAULT through BLE_DEVICE_NOT_RESPONDING_FAULT fill ordinals 1 to 18, and
     * UNKNOWN_19 to UNKNOWN_99 fill ordinals 19 to 99.
     */
    static public enum ABBandFaultCode
    {
        UNDEFINED,
        DCO_OSCILLATOR_FAULT,
        ACCEL_COMM_FAULT,
        SERIAL_FLASH_WRITE_FAULT,
        SERIAL_FLASH_COMM_FAULT,
        XT1_OSCILLATOR_FAULT,
        XT2_OSCILLATOR_FAULT,
        BLE_COMM_FAULT,
        ACCEL_RANGE_FAULT,
        VIBRATOR_FAULT,
        BATTERY_DISCHARGING_FAULT,
        BATTERY_CHARGE_COMPLETE_FAULT,
        FACTORY_RESET_FAULT,
        BLE_DEVICE_NOT_DETECTED_FAULT,
        BLE_DEVICE_SETUP_FAILED_FAULT,
        BLE_DEVICE_SETUP_FAULT,
        BATTERY_MEASUREMENT_FAULT,
        ACCEL_MISSING_SAMPLES,
        BLE_DEVICE_NOT_RESPONDING_FAULT,
        /**
         * These placeholders keep BOOT_REASON_CODE_BROWNOUT_BOR at ordinal 100; deleting or
         * reordering any of them shifts every boot reason ordinal.
         */
        UNKNOWN_19,
        UNKNOWN_20,
        UNKNOWN_21,
        UNKNOWN_22,
        UNKNOWN_23,
        UNKNOWN_24,
        UNKNOWN_25,
        UNKNOWN_26,
        UNKNOWN_27,
        UNKNOWN_28,
        UNKNOWN_29,
        UNKNOWN_30,
        UNKNOWN_31,
        UNKNOWN_32,
        UNKNOWN_33,
        UNKNOWN_34,
        UNKNOWN_35,
        UNKNOWN_36,
        UNKNOWN_37,
        UNKNOWN_38,
        UNKNOWN_39,
        UNKNOWN_40,
        UNKNOWN_41,
        UNKNOWN_42,
        UNKNOWN_43,
        UNKNOWN_44,
        UNKNOWN_45,
        UNKNOWN_46,
        UNKNOWN_47,
        UNKNOWN_48,
        UNKNOWN_49,
        UNKNOWN_50,
        UNKNOWN_51,
        UNKNOWN_52,
        UNKNOWN_53,
        UNKNOWN_54,
        UNKNOWN_55,
        UNKNOWN_56,
        UNKNOWN_57,
        UNKNOWN_58,
        UNKNOWN_59,
        UNKNOWN_60,
        UNKNOWN_61,
        UNKNOWN_62,
        UNKNOWN_63,
        UNKNOWN_64,
        UNKNOWN_65,
        UNKNOWN_66,
        UNKNOWN_67,
        UNKNOWN_68,
        UNKNOWN_69,
        UNKNOWN_70,
        UNKNOWN_71,
        UNKNOWN_72,
        UNKNOWN_73,
        UNKNOWN_74,
        UNKNOWN_75,
        UNKNOWN_76,
        UNKNOWN_77,
        UNKNOWN_78,
        UNKNOWN_79,
        UNKNOWN_80,
        UNKNOWN_81,
        UNKNOWN_82,
        UNKNOWN_83,
        UNKNOWN_84,
        UNKNOWN_85,
        UNKNOWN_86,
        UNKNOWN_87,
        UNKNOWN_88,
        UNKNOWN_89,
        UNKNOWN_90,
        UNKNOWN_91,
        UNKNOWN_92,
        UNKNOWN_93,
        UNKNOWN_94,
        UNKNOWN_95,
        UNKNOWN_96,
        UNKNOWN_97,
        UNKNOWN_98,
        UNKNOWN_99,
        /**
         * The boot reason block covers ordinals 100 (BROWNOUT) to 115 (BOOT_REASON_CODE_UNKOWN).
         */
        BOOT_REASON_CODE_BROWNOUT_BOR,
        BOOT_REASON_CODE_HW_RESET_BOR,
        BOOT_REASON_CODE_SOFTWARE_BOR,
        BOOT_REASON_CODE_SW_SLEEP_WAKEUP_BOR,
        BOOT_REASON_CODE_SECURITY_VIOLATION_BOR,
        BOOT_REASON_CODE_LOWSIDE_VOLTAGE_POR,
        BOOT_REASON_CODE_HIGHSIDE_VOLTAGE_POR,
        BOOT_REASON_CODE_LOWSIDE_OVP_POR,
        BOOT_REASON_CODE_HIGHSIDE_OVP_POR,
        BOOT_REASON_CODE_SOFTWARE_POR,
        BOOT_REASON_CODE_WD_TIMEOUT_PUC,
        BOOT_REASON_CODE_WD_PASSWORD_PUC,
        BOOT_REASON_CODE_FLASH_PASSWORD_PUC,
        BOOT_REASON_CODE_PERIPH_VIOLATION_PUC,
        BOOT_REASON_CODE_PMM_PASSWORD_PUC,
        BOOT_REASON_CODE_UNKOWN,
        UNKNOWN_117,
        UNKNOWN_118,
        UNKNOWN_119,
        UNKNOWN_120,
        UNKNOWN_121,
        UNKNOWN_122,
        UNKNOWN_123,
        UNKNOWN_124,
        UNKNOWN_125,
        UNKNOWN_126,
        UNKNOWN_127;

        public final int value()
        {
            return 0;
        }
    }

	/**
	 * A span given by a start location and a length, mutable, and starting at 0 and 0 from Java
	 * field defaults; ABDatabase's sleep-range query takes one.
	 */
	static public class ABRange
	{
		/**
		 * ABNotFound equals Integer.MAX_VALUE, so a range starting there with any positive length
		 * would overflow location+length.
		 */
		static public final int ABNotFound = (int)0x7fffffff;
		public int location;
		public int length;
	}

    /**
     * ABDatabase's oldest and most recent activity and sleep date queries receive a caller-created
     * instance as outDate, and report success separately as an ABResult.
     */
    static public class ABDate
    {
        public int year;
        public int month;
        public int day;
    }

    /**
     * Coordinates and accuracies are doubles while timestamp is an int, like the int time
     * arguments used elsewhere in the package.
     */
    static public class ABLocation
    {
        public double altitudeMeters;
        public double horizontalAccuracy;
        public double latitudeDegrees;
        public double longitudeDegrees;
        public int    timestamp;
        public double verticalAccuracy;
    }

    /**
     * Passed to ABDatabase's date and daily summary queries to choose among UTC, the band's local
     * time and the host's local time.
     */
    static public enum ABTimeMode
    {
        UTC,
        BAND_LOCAL,
        HOST_LOCAL
    }

	/**
	 * Picks the single aggregate that ABDatabase.singleDatumQuery returns; all four concern
	 * workouts, and the result is a double whichever is chosen.
	 */
	static public enum ABSingleDatumSelector
	{
		TOTAL_WORKOUT_DISTANCE_M,
        FARTHEST_WORKOUT_DISTANCE_M,
        TOTAL_STEPS_IN_WORKOUTS,
        TOTAL_TIME_IN_WORKOUTS_SECS
	}

    /**
     * Runs from STATE_UNKNOWN at ordinal 0 to READY at ordinal 4.
     */
    static public enum ABDeviceFinderState
    {
        STATE_UNKNOWN,
        UNSUPPORTED,
        POWERED_OFF,
        NOT_AUTHORIZED,
        READY;

        public final int value()
        {
            return -1;
        }
    }

    /**
     * Distance and calories are doubles, while active time and steps are ints.
     */
    static public class ABLiveStepData
    {
        public double distM;           // distance
        public int    activeTimeS;     // active time
        public double kcals;           // cals
        public int    steps;           // raw steps

    }

    /**
     * UNDEFINED is ordinal 1 here, after WIRED, whereas ABBandFaultCode and ABBandEventCode put
     * UNDEFINED at ordinal 0, so ordinal 0 does not mean undefined across these enums.
     */
    static public enum ABDeviceType
    {
        WIRED,
        UNDEFINED,
        USB,
        WIRELESS,
    }

    /**
     * Kinds of event an ABBandEvent carries; the ABDF_ constants occupy ordinals 1 to 7, directly
     * after UNDEFINED, and the connection, alarm, recording and sync events follow.
     */
    static public enum ABBandEventCode
    {
        UNDEFINED,
        ABDF_CANCELED,
        ABDF_CONNECTING,
        ABDF_PAIRING_FAILED,
        ABDF_PAIRING_START,
        ABDF_PAIRING_SUCCESSFUL,
        ABDF_STATE_CHANGE,
        ABDF_MAX_BANDS_PAIRED,

        ALARM_DISMISSED,
        BAND_FATAL_FAULT,
        BAND_RESET_FAIL,
        BAND_RESET_OK,
        BATTERY_STATE,
        BUTTON_PRESS,
        CONNECTED,
        CONNECTING,
        DISCONNECTED,
        FIRMWARE_DOWNLOAD_COMPLETE,
        FIRMWARE_DOWNLOAD_FAIL,
        FIRMWARE_DOWNLOAD_PROGRESS,
        GET_ACTIVE_ALERT_FIRED,
        LIVE_STEP_DATA,
        NAP_ALARM_FIRED,
        PAIR_BAND_AGAIN,
        RECORDING_START_SEEN_BY_HOST,
        RECORDING_START_SEEN_BY_BAND,
        RECORDING_STOP_SEEN_BY_HOST,
        RECORDING_STOP_SEEN_BY_BAND,
        SMART_ALARM_FIRED,
        SNOOZE_ALARM_FIRED,
        SYNC_DISABLED,
        SYNC_ENABLED,
        SYNC_END_FAIL,
        SYNC_END_OK,
        SYNC_PROGRESS,
        SYNC_START,
        SYNC_USER_CONFIG_SENT,

        UNRECOVERABLE_CONNECT_ERROR,
        BAND_DELETE_COMPLETE,
        ENABLE_LIVE_STEPS_RESULT,
        START_RECORDING_RESULT,
        STOP_RECORDING_RESULT,
        DISMISS_ALARM_RESULT;

        public final int value()
        {
            return -1;
        }
    }

    /**
     * Marker kinds looked up by time through getMarkersWithTime and getTimesOfMarker on ABDatabase
     * and ABDevice; the named markers run from ordinal 0 (TIMED_RECORDING_START) to 21
     * (SNOOZE_ALARM_TRIGGER).
     */
    static public enum ABMarker
    {
        TIMED_RECORDING_START,
        SLEEP_MODE_START,
        SLEEP_MODE_STOP,
        USB_PLUGGED,
        USB_UNPLUGGED,
        SMART_ALARM_TRIGGER,
        CALIBRATION_UPDATED,
        FULLPOWER_NAP_MODE_START,
        FULLPOWER_NAP_MODE_STOP,
        FULLPOWER_NAP_ALARM_TRIGGER,
        GET_ACTIVE_ALERT,
        STOP_AND_TRASH_ACTIVE_REC,
        DELETE_LAST_RECORDING,
        NOP,
        SINGLE_BUTTON_PRESS,
        DOUBLE_BUTTON_PRESS,
        SLEEP_MODE_AUTO_STOP,
        FULLPOWER_NAP_MODE_AUTO_STOP,
        BATTERY_CHARGE_COMPLETE,
        TIMED_RECORDING_STOP,
        TIMED_RECORDING_AUTO_STOP,
        SNOOZE_ALARM_TRIGGER,
        /**
         * Here each UNKNOWN_n sits at ordinal n-1, unlike in ABBandFaultCode: UNKNOWN_23 is
         * ordinal 22, BATTERY_CRITICALLY_LOW is 23 and UNKNOWN_64 is 63, so the suffix is not the
         * ordinal.
         */
        UNKNOWN_23,
        BATTERY_CRITICALLY_LOW,
        UNKNOWN_25,
        UNKNOWN_26,
        UNKNOWN_27,
        UNKNOWN_28,
        UNKNOWN_29,
        UNKNOWN_30,
        UNKNOWN_31,
        UNKNOWN_32,
        UNKNOWN_33,
        UNKNOWN_34,
        UNKNOWN_35,
        UNKNOWN_36,
        UNKNOWN_37,
        UNKNOWN_38,
        UNKNOWN_39,
        UNKNOWN_40,
        UNKNOWN_41,
        UNKNOWN_42,
        UNKNOWN_43,
        UNKNOWN_44,
        UNKNOWN_45,
        UNKNOWN_46,
        UNKNOWN_47,
        UNKNOWN_48,
        UNKNOWN_49,
        UNKNOWN_50,
        UNKNOWN_51,
        UNKNOWN_52,
        UNKNOWN_53,
        UNKNOWN_54,
        UNKNOWN_55,
        UNKNOWN_56,
        UNKNOWN_57,
        UNKNOWN_58,
        UNKNOWN_59,
        UNKNOWN_60,
        UNKNOWN_61,
        UNKNOWN_62,
        UNKNOWN_63,
        UNKNOWN_64,
        /**
         * BAND_RESTARTED is ordinal 64 and the last constant.
         */
        BAND_RESTARTED;

        /**
         * This value() returns an ABMarker, unlike the int-returning value() of the other enums in
         * this file.
         */
        public ABMarker  value()
        {
            return SLEEP_MODE_START;
        }
    }

    static public enum ABBatteryState
    {
        CHARGED,
        LOW,
        ON_CHARGER,
        OFF_CHARGER;

        public final int value()
        {
            return -1;
        }
    }

    static public enum ABPairFailCode
    {
        NO_BANDS_FOUND,
        TOO_MANY_BANDS_FOUND,
        NEED_SIMULTANEOUS_SHAKE,
        CONNECT_TIMEOUT,
        PAIR_TIMEOUT,
        ABRESULT_ERROR;

        public final int value()
        {
            return -1;
        }
    }

    static public enum ABAlarmDismissedCode
    {
        BY_USER,
        BY_USER_WITH_SNOOZE,
        BY_TIMEOUT;

        public final int value()
        {
            return -1;
        }
    }

    static public enum ABButtonPressType
    {
        PRESS_SINGLE,
        PRESS_DOUBLE;

        public final int value()
        {
            return -1;
        }
    }


    /**
     * NONE is ordinal 0, followed by the WORKOUT, SLEEP and POWER_NAP kinds, then PENDING, UNKNOWN
     * and TIMED_STEP.
     */
    static public enum ABRecordingType
    {
        NONE,
        WORKOUT,
        SLEEP,
        POWER_NAP,
        PENDING,
        UNKNOWN,
        TIMED_STEP;

        public final int value()
        {
            return -1;
        }
    }

    /**
     * Type returned by ABRecording.state(); unlike most enums here it declares no value()
     * accessor.
     */
    static public enum ABRecordingState
    {
        IN_PROGRESS,
        STOPPED_BY_USER,
        STOPPED_BY_SYSTEM,
        USER_CREATED,
        USER_EDITED
    }

    /**
     * Passed as includeNaps or napInclusion to ABDatabase's sleep count, list, index, date and
     * summary queries.
     */
    static public enum ABNapInclusionType
    {
        NO,
        YES,
        ONLY
    }

    static public enum ABSyncInterval
    {
        NEVER,
        RARELY,
        ONE_MIN,
        FIVE_MIN,
        TWENTY_MIN,
        SIXTY_MIN
    }

    static public enum ABAlertType
    {
        UNDEF,
        STEPS,
        CALORIES,
        DISTANCE;

        /**
         * UNDEF_INT is -1 while UNDEF.ordinal() is 0, so the int sentinel and the ordinal differ
         * and must be converted explicitly.
         */
        public static final int UNDEF_INT = -1;
    }

    static public enum ABGoalType
    {
        UNDEF,
        STEPS,
        CALORIES,
        DISTANCE
    }

    static public enum ABSleepType
    {
        UNDEF,
        AWAKE,
        LIGHT,
        DEEP;

        public int  getSleepCode()
        {
            return 0;
        }

    }

    /**
     * Sort key for ABDatabase.deviceListSortedBy, whose boolean flag sets the direction.
     */
    static public enum ABDeviceSortType
    {
        UNDEFINED,
        CREATE_TIME,
        PRIORITY,
        NAME,
        SERIAL,
        SYNC_TIME;
    }

}
