package com.pridarix.up.oobe;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pridarix.up.R;
import com.pridarix.up.bands.BandManager;
import com.pridarix.up.datamodel.SystemEvent;

/**
 * Asks for Bluetooth. Next asks the system to turn it on; once it is on, the wizard moves to the
 * step given by setNextFragment.
 */
public class TurnOnBluetoothFragment extends WizardFragment {
    private WizardFragment nextFragment;

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF) == BluetoothAdapter.STATE_ON
                    && isResumed()) {
                getWizard().showNext();
            }
        }
    };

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
        mActivity.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        SystemEvent.getPageViewEvent("TurnOnBluetooth").save();
    }

    @Override
    public void onPause() {
        super.onPause();
        mActivity.unregisterReceiver(stateReceiver);
    }

    @Override
    public WizardFragment getNextFragment() {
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
