/*
 * Shows a confirm-or-cancel prompt whose text and icon resource ids come from intent extras, and
 * reports the choice to the starting activity. Confirm returns RESULT_CODE_CONFIRM with EXTRA_TYPE
 * echoed back and EXTRA_RESULT_VALUE set to true; cancel just finishes, so the caller sees the
 * default canceled result.
 */
package com.pridarix.up;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridarix.upopen.R;

public class UpConfirmActivity extends Activity {
    /**
     * Used as the result code in place of RESULT_OK, so callers must compare against this
     * constant.
     */
    public static final int RESULT_CODE_CONFIRM = 1300;
    public static final String EXTRA_TEXT_ID = "EXTRA_TEXT_ID";
    public static final String EXTRA_ICON_ID = "EXTRA_ICON_ID";
    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    public static final String EXTRA_RESULT_VALUE = "EXTRA_RESULT_VALUE";

    private int textId;
    private int iconId;
    /**
     * Opaque value from the caller, returned untouched on confirm so the caller can match the
     * result to the prompt it opened; -1 when not supplied.
     */
    private int type;

    private TextView textView;
    private ImageView iconView;
    private ImageView cancelView;
    private ImageView confirmView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 marks an absent extra; text and icon are each optional, but an intent with neither
        // closes the screen before any layout is set.
        textId = getIntent().getIntExtra(EXTRA_TEXT_ID, -1);
        iconId = getIntent().getIntExtra(EXTRA_ICON_ID, -1);
        type = getIntent().getIntExtra(EXTRA_TYPE, -1);

        if(textId == -1 && iconId == -1) {
            finish();
            return;
        }

        setContentView(R.layout.activity_up_confirm);

        textView = (TextView) findViewById(R.id.confirmText);
        iconView = (ImageView) findViewById(R.id.iconImage);

        if (textId != -1) textView.setText(textId);
        if (iconId != -1) iconView.setImageDrawable(getResources().getDrawable(iconId));

        cancelView = (ImageView) findViewById(R.id.cancel);
        confirmView = (ImageView) findViewById(R.id.confirm);

        cancelView.setOnClickListener(clickListener);
        confirmView.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any click other than confirm, which here means cancel, falls through to finish
            // without calling setResult.
            switch (v.getId()) {
                case R.id.confirm:
                    Intent data = new Intent();
                    data.putExtra(EXTRA_TYPE, type);
                    data.putExtra(EXTRA_RESULT_VALUE, true);
                    setResult(RESULT_CODE_CONFIRM, data);
                    break;
            }

            finish();
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_up_confirm, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
