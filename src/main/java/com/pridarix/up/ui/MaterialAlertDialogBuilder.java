/*
 * Passes the platform's material light alert theme to AlertDialog.Builder, so every dialog built
 * with it takes that theme's look.
 */
package com.pridarix.up.ui;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Builds the app's alert dialogs in the material light style.
 */
public class MaterialAlertDialogBuilder extends AlertDialog.Builder {

    public MaterialAlertDialogBuilder(Context context) {
        super(context, android.R.style.Theme_Material_Light_Dialog_Alert);
    }
}
