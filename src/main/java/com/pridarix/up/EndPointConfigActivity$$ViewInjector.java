/*
 * Binds the views of an EndPointConfigActivity to its fields, wires the save button's click to
 * onSaveNewEndPoint, and clears the field references again in reset. Every lookup uses
 * findRequiredView, so inject has to run after the activity's layout is set.
 */
package com.pridarix.up;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

public class EndPointConfigActivity$$ViewInjector implements ButterKnife.Injector<EndPointConfigActivity> {
    public void inject(final ButterKnife.Finder finder, final EndPointConfigActivity target, Object source) {
        View view;
        // The last argument names the field or method being bound; the finder uses it to describe
        // a missing view.
        target.rgEndPoint = (RadioGroup) finder.findRequiredView(source, R.id.rg_end_point, "field 'rgEndPoint'");
        target.viewUrlEdits = (View) finder.findRequiredView(source, R.id.view_url_edits, "field 'viewUrlEdits'");
        target.etApiUrl = (EditText) finder.findRequiredView(source, R.id.et_api_url, "field 'etApiUrl'");
        target.etImageUrl = (EditText) finder.findRequiredView(source, R.id.et_image_url, "field 'etImageUrl'");
        target.cbScheme = (CheckBox) finder.findRequiredView(source, R.id.cb_scheme, "field 'cbScheme'");
            view = (View) finder.findRequiredView(source, R.id.btn_save_end_point, "method 'onSaveNewEndPoint'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target.onSaveNewEndPoint();
            }
        });

    }

    /**
     * Only the five view fields are nulled; the click listener already attached to the save button
     * stays on that view.
     */
    public void reset(EndPointConfigActivity target) {
        target.rgEndPoint = null;
        target.viewUrlEdits = null;
        target.etApiUrl = null;
        target.etImageUrl = null;
        target.cbScheme = null;
    }
}
