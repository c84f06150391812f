package com.pridarix.up.main;

import android.os.Bundle;

import com.pridarix.up.R;
import com.pridarix.up.jbframework.UpActivity;

/**
 * The phone app's launcher: the home screen, which hosts the Me screen in home_content.
 */
public class HomeFragmentActivity extends UpActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
    }
}
