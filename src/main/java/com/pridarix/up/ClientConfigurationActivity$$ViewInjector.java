/*
 * Binds the fields of ClientConfigurationActivity to views found by id, casting each view to its
 * widget type. It also connects the save button to saveNewEndPoint. reset clears the same six
 * fields.
 */
package com.pridarix.up;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ClientConfigurationActivity$$ViewInjector<T extends ClientConfigurationActivity>
		implements  ButterKnife.Injector <T> {
	/**
	 * findRequiredView fails when an id is missing from the source, so every annotated view must
	 * exist in the activity's layout.
	 */
	@Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
		target.rgEndPoint = (android.widget.RadioGroup) finder.castView((android.view.View) finder.findRequiredView(source, com.pridarix.up.R.id.GM, "field 'rgEndPoint'"), com.pridarix.up.R.id.GM, "field 'rgEndPoint'");
		target.viewUrlEdits = (android.view.View) finder.findRequiredView(source, com.pridarix.up.R.id.gS, "field 'viewUrlEdits'");
		target.etApiUrl = (android.widget.EditText) finder.castView((android.view.View) finder.findRequiredView(source, com.pridarix.up.R.id.iO, "field 'etApiUrl'"), com.pridarix.up.R.id.iO, "field 'etApiUrl'");
		target.etImageUrl = (android.widget.EditText) finder.castView((android.view.View) finder.findRequiredView(source, com.pridarix.up.R.id.iQ, "field 'etImageUrl'"), com.pridarix.up.R.id.iQ, "field 'etImageUrl'");
		target.cbScheme = (android.widget.CheckBox) finder.castView((android.view.View) finder.findRequiredView(source, com.pridarix.up.R.id.IJ, "field 'cbScheme'"), com.pridarix.up.R.id.IJ, "field 'cbScheme'");
		target.chinaBuildSection = (android.widget.RelativeLayout) finder.castView((android.view.View) finder.findRequiredView(source, com.pridarix.up.R.id.PA, "field 'chinaBuildSection'"), com.pridarix.up.R.id.PA, "field 'chinaBuildSection'");

		((android.view.View) finder.findRequiredView(source, com.pridarix.up.R.id.dV, "method 'saveNewEndPoint'"))
				.setOnClickListener(new DebouncingOnClickListener() {
					@Override
					public void doClick(android.view.View view) {
						target.saveNewEndPoint();
					}
				});
	}

	/**
	 * Only the six view fields are cleared; the click listener stays on the view.
	 */
	@Override public void reset(T target) {
		target.rgEndPoint = null;
		target.viewUrlEdits = null;
		target.etApiUrl = null;
		target.etImageUrl = null;
		target.cbScheme = null;
		target.chinaBuildSection = null;
	}
}
