/*
 * Wear activity that inflates the steps layout and keeps a reference to its text view once the
 * round or square stub is ready.
 */
package com.pridarix.up;

import android.app.Activity;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.widget.TextView;

import com.pridarix.upopen.R;

public class UPSteps extends Activity {

    private TextView stepsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upsteps);

        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                // stepsText stays null until this callback fires, after the stub has finished
                // inflating its layout.
                stepsText = (TextView) stub.findViewById(R.id.text);
            }
        });
    }
}
