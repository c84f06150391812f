/*
 * An activity whose only code is a start helper that opens it from a given context with an
 * explicit intent.
 */
package com.pridarix.up.settings;

import android.content.Context;
import android.content.Intent;

import com.pridarix.up.jbframework.UpActivity;

/**
 * The settings screen that puts the user in touch with support.
 */
public class SubSettingsFragmentActivity extends UpActivity {

    /** Opens the contact-support screen. */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SubSettingsFragmentActivity.class));
    }
}
