/*
 * Static switches and delays that fake over-the-air firmware updates for Pele bands. When
 * mockOTAPush is on, the push and activation steps report their outcome through BandManager events
 * instead of talking to the band. A success event arrives after a timer delay, and a failure event
 * is sent at once. getMockFirmware hands out a fixed mock firmware version. All state is static,
 * so a flag changed anywhere affects every later call.
 */
package com.pridarix.up.bands;

import com.pridarix.framework.utils.JBLog;
import com.pridarix.up.datamodel.Firmware;

import java.util.Timer;
import java.util.TimerTask;

public  class OTAMock {
    public static final String TAG = OTAMock.class.getSimpleName();
    public static final JBand.NewFirmwareStatus defaultFirmwareStatus = JBand.NewFirmwareStatus.AVAILABLE;
    // firmware version mock data
    private static Firmware.FirmwareVersion mockFirmwareV1 ;
    private static Firmware.FirmwareVersion mockFirmwareV2;
    public static boolean mockFirmwareCheck = false;
    public static boolean mockFirmwareDownload = false;

    public static boolean mockOTAPush = false;
    /**
     * Computed once when the class loads; with the default status AVAILABLE it starts as false.
     */
    public static boolean mandatoryUpdate= (defaultFirmwareStatus == JBand.NewFirmwareStatus.MANDATORY);
    public static boolean firmwareDownloadSuccess = true;
    public static boolean otaPushSuccess = true;
    public static boolean otaActivateSuccess = true;

    /**
     * Delays are in milliseconds.
     */
    public static long firmwareDownloadDelayMs = 2000;
    public static long otaStageDelayMs = 5000; // ota push to device fake delay.
    public static long otaActivationDelayMs = 5000; // activation of the new firmware on the device fake delay

    /**
     * Created on first use and cached in the static field afterwards.
     */
    private static Firmware.FirmwareVersion getMockFirmwareV1() {
        if (mockFirmwareV1 == null) mockFirmwareV1 = new Firmware.FirmwareVersion("4.0.23","VPfCbQp8Pyg");
        return mockFirmwareV1;
    }

    private static Firmware.FirmwareVersion getMockFirmwareV2() {
        if (mockFirmwareV2 == null) mockFirmwareV2 = new Firmware.FirmwareVersion("4.0.27","NQPjhUwupJE");
        return mockFirmwareV2;
    }


    /**
     * Returns the V1 mock, creating it on first use.
     */
    public static Firmware.FirmwareVersion getMockFirmware(){
        return getMockFirmwareV1();
    }

    // Update staging part of the process is asynch. On success it generates the success message OTA_STAGE_COMPLETED and
    // failure message OTA_STAGE_FAILED.
    public static boolean performOTAPushToDevice(final JBand band) {
        JBLog.log(TAG, "band pele performOTAPushToDevice mockOTAPush " + mockOTAPush + " OTAPushSuccess " + otaPushSuccess);
        // Ends as true only when the mock took over (mock on and a Pele band), whether it
        // simulates success or failure. False means no event was sent or scheduled.
        boolean status = false;
        if (mockOTAPush){
            if (band != null && band.getBandType() == BandManager.BandType.Pele) {
                if(otaPushSuccess) {
                    TimerTask sendOTAStageCompleted = new TimerTask() {
                        public void run() {
                            JBLog.log(TAG, "band pele performOTAPushToDevice OTA_STAGE_COMPLETED ");
                            BandManager.getInstance().sendEvent(BandManager.BandEvent.OTA_STAGE_COMPLETED, band);
                        }
                    };
                    // Each call creates its own Timer, and the event is sent from that timer's
                    // thread after otaStageDelayMs (5000 by default).
                    new Timer().schedule(sendOTAStageCompleted, otaStageDelayMs);
                } else {
                    // A failure is sent right away on the calling thread, with no delay.
                    BandManager.getInstance().sendEvent(BandManager.BandEvent.OTA_STAGE_FAILED, band);
                    JBLog.log(TAG, "band pele mockOTAPush, success= " + otaPushSuccess + " generating failure");
                }
                status = true;
            } else {
                JBLog.log(TAG, "band pele band is null or not Pele");
            }
        }
        return status;
    }
    // Reports the activation result; on success after a fake delay.
    public static boolean performBandActivation(final JBand band) {
        // Follows the same pattern as the push, but checks the band before the flag. Activation is
        // mocked under mockOTAPush itself, so it is faked only when the push is.
        boolean mockSuccess = false;
        JBLog.log(TAG, "band pele performBandActivation, mockOTAPush= " + mockOTAPush + " OTAActivateSuccess " + otaActivateSuccess);
        if (band != null && band.getBandType() == BandManager.BandType.Pele) {
            if (mockOTAPush) {
                if (otaActivateSuccess) {
                    TimerTask sendOTASuccessEvent = new TimerTask() {
                        public void run() {
                            JBLog.log(TAG, "band pele performBandActivation, OTA_UPGRADE_SUCCEEDED ");
                            BandManager.getInstance().sendEvent(BandManager.BandEvent.OTA_UPGRADE_SUCCEEDED, band);
                        }
                    };
                    // With the default 5000 ms, OTA_UPGRADE_SUCCEEDED arrives about five seconds
                    // after this call, on the timer's thread.
                    new Timer().schedule(sendOTASuccessEvent, otaActivationDelayMs);
                } else {
                    JBLog.log(TAG, "band pele performBandActivation, OTA_UPGRADE_FAILED ");
                    BandManager.getInstance().sendEvent(BandManager.BandEvent.OTA_UPGRADE_FAILED, band);
                }
                mockSuccess = true;
            }
        }
        return mockSuccess;
    }
}
