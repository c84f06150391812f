/*
 * Decides from the current what's-new answer whether a band needs new firmware, records the
 * offered version on the band, and runs the update on a new thread. prepareUpdate must come before
 * startUpdate, because it stores the available version that startUpdate reads; without it
 * startUpdate reports failure without contacting the band. A successful update writes the new
 * version to the band, clears the available one and saves the band as current, then tells the
 * listener on the main thread.
 */
package com.pridarix.up.bands;

import android.os.Handler;
import android.os.Looper;

import com.pridarix.ble.sparta.SpartaManager;
import com.pridarix.framework.utils.JBLog;
import com.pridarix.framework.utils.VersionUtils;
import com.pridarix.up.datamodel.WhatsNew;

/**
 * Brings a band's firmware to the version the what's-new answer offers: tells whether an update
 * is needed, prepares it on the band and sends it over the band radio.
 */
public class FirmwareUpdater {
    private static final String TAG = "FirmwareUpdater";
    /**
     * One shared instance with no state of its own; the band record carries the update's state.
     */
    private static final FirmwareUpdater instance = new FirmwareUpdater();

    /** Told on the main thread how the update ended. */
    public interface UpdateListener {
        void onUpdateFinished(boolean succeeded);
    }

    public static FirmwareUpdater getInstance() {
        return instance;
    }

    /**
     * NONE when the band already runs the offered firmware (or newer), or either is unknown;
     * otherwise MANDATORY or OPTIONAL as the answer says.
     */
    public JBand.NewFirmwareStatus getNewFirmwareStatus(WhatsNew whatsNew, JBand band) {
        // No answer, or an answer with no firmware, counts as nothing to update.
        WhatsNew.Firmware firmware = whatsNew == null ? null : whatsNew.firmware;
        if (firmware == null || firmware.version == null || band == null || band.getFirmwareVersion() == null
                || VersionUtils.isAtLeast(firmware.version, band.getFirmwareVersion())) {
            return JBand.NewFirmwareStatus.NONE;
        }
        // The answer's mandatory flag alone chooses between the two statuses.
        return firmware.mandatory ? JBand.NewFirmwareStatus.MANDATORY : JBand.NewFirmwareStatus.OPTIONAL;
    }

    /** Marks the firmware the current what's-new answer offers as the band's update. */
    public void prepareUpdate(JBand band) {
        // Reads the saved what's-new answer rather than taking one as an argument.
        WhatsNew.Firmware firmware = WhatsNew.getWhatsNew().firmware;
        // With no firmware offered, the available version is cleared, which makes a later
        // startUpdate fail without contacting the band.
        band.setAvailableFirmwareVersion(firmware == null ? null : firmware.version);
        // saveBand also marks this band as the current one.
        BandManager.getInstance().saveBand(band);
    }

    /** Sends the prepared firmware to the band, off the main thread; the band then runs it. */
    public void startUpdate(final JBand band, final UpdateListener listener) {
        // Bound to the main looper, so onUpdateFinished runs on the main thread whichever thread
        // called startUpdate.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String version = band.getAvailableFirmwareVersion();
                // With no prepared version, the result is failure before the radio is used.
                final boolean succeeded = version != null
                        && SpartaManager.getInstance().updateFirmware(band.getDeviceId(), version);
                JBLog.info(TAG, "update of %s to %s %s", band.getDeviceId(), version, succeeded ? "done" : "failed");
                // On failure the band record stays as it was, so a retry can use the same prepared
                // version.
                if (succeeded) {
                    band.setFirmwareVersion(version);
                    band.setAvailableFirmwareVersion(null);
                    BandManager.getInstance().saveBand(band);
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUpdateFinished(succeeded);
                    }
                });
            }
        }, "firmware-update").start();
    }
}
