package com.pridarix.up.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.pridarix.up.R;
import com.pridarix.up.jbframework.UpActivity;

/**
 * The settings screen that puts the user in touch with support: a line of text and a button that
 * starts an e-mail to support.
 */
public class SubSettingsFragmentActivity extends UpActivity {

    /** Opens the contact-support screen. */
    public static void w(Context context) {
        context.startActivity(new Intent(context, SubSettingsFragmentActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        h(R.string.contact_support_title);
        setContentView(R.layout.activity_contact_support);
        findViewById(R.id.email_support).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.support_email_address)));
                email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.contact_support_title));
                startActivity(email);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
