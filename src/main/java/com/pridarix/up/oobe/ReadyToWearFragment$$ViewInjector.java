/*
 * ButterKnife's binder for ReadyToWearFragment: inject looks up each view by id in source and
 * assigns it to the matching field, and reset clears those fields again.
 */
package com.pridarix.up.oobe;

import butterknife.ButterKnife;

import com.pridarix.up.R;

/**
 * Binds the subtext, the help-video link and its play icon, and the band picture.
 */
public class ReadyToWearFragment$$ViewInjector<T extends com.pridarix.up.oobe.ReadyToWearFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails when the id is missing from the layout; castView then returns the
    // view as the field's type, and the quoted string names the field in any error.
    target.mSubtext = finder.castView(finder.findRequiredView(source, R.id.DC, "field 'mSubtext'"), R.id.DC, "field 'mSubtext'");
    target.mShowMeLink = finder.findRequiredView(source, R.id.vB, "field 'mShowMeLink'");
    target.mVideoPlay = finder.findRequiredView(source, R.id.oobe_video_play, "field 'mVideoPlay'");
    target.mHero = finder.castView(finder.findRequiredView(source, R.id.oobe_hero, "field 'mHero'"), R.id.oobe_hero, "field 'mHero'");
  }

  /**
   * Nulls the fields when ButterKnife.reset runs, so the fragment keeps no references to views it
   * no longer owns.
   */
  @Override public void reset(T target) {
    target.mSubtext = null;
    target.mShowMeLink = null;
    target.mVideoPlay = null;
    target.mHero = null;
  }
}
