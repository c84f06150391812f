/*
 * A wizard step placed before a step that needs Bluetooth. The caller sets that step with
 * setNextFragment, and getNextFragment returns it only once BandManager reports Bluetooth as on.
 */
package com.pridarix.up.oobe;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.pridarix.up.R;
import com.pridarix.up.bands.BandManager;
import com.pridarix.up.datamodel.SystemEvent;

/**
 * Asks for Bluetooth. Next asks the system to turn it on; once it is on, Next moves to the
 * step given by setNextFragment.
 */
public class TurnOnBluetoothFragment extends WizardFragment {
    private WizardFragment nextFragment;

    public void setNextFragment(WizardFragment nextFragment) {
        this.nextFragment = nextFragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.oobe_turn_on_bluetooth;
    }

    @Override
    public void onResume() {
        super.onResume();
        SystemEvent.getPageViewEvent("TurnOnBluetooth").save();
    }

    @Override
    public WizardFragment getNextFragment() {
        // While Bluetooth is off, Next opens the system's enable request and stays on this step,
        // so the user must press Next again once it is on. If setNextFragment was never called,
        // Next returns null even with Bluetooth on.
        if (BandManager.getInstance().isBluetoothEnabled()) {
            return nextFragment;
        }
        startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        return null;
    }

    @Override
    public NavigationConfig getNavigationConfig() {
        return NavigationConfig.withButtonText(R.string.oobe_turn_on);
    }
}
