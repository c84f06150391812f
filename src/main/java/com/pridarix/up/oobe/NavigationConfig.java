/*
 * An immutable value that WizardFragment.getNavigationConfig returns and Wizard.applyConfig takes,
 * built through the nested Builder. The Builder's defaults give DEFAULT: back allowed; Next
 * visible, enabled and labelled oobe_next; the continue, cancel and side buttons hidden. Variants
 * are made by copying an instance into a Builder with toBuilder, changing fields and building
 * again, so the shared constants are never altered.
 */
package com.pridarix.up.oobe;

import com.pridarix.up.R;

/**
 * How the wizard's navigation bar looks for one step: which buttons show, their texts (string
 * resource ids) and enabled states, whether back is allowed, and the step's animations.
 * Instances are fixed; toBuilder and the with... methods make changed copies.
 */
public class NavigationConfig {
    /**
     * Every Builder default unchanged; most steps start from this and change one or two fields.
     */
    public static final NavigationConfig DEFAULT = new Builder().build();

    /** Track-activity step: Continue in place of Next, no way back. */
    public static final NavigationConfig TRACK_ACTIVITY = new Builder()
            .nextButtonVisible(false).continueButtonVisible(true).backAllowed(false).build();

    public final boolean backAllowed;
    /**
     * navBarVisible, continueEnabled and continueText are fixed initializers that the Builder does
     * not set, so every config has the same values for them and toBuilder does not carry them.
     */
    public final boolean navBarVisible = true;
    public final boolean nextButtonVisible;
    public final boolean nextEnabled;
    public final int nextText;
    public final boolean continueButtonVisible;
    public final boolean continueEnabled = true;
    public final int continueText = R.string.oobe_continue;
    public final boolean cancelButtonVisible;
    public final boolean sideButtonsVisible;

    /**
     * Copies the Builder's primitive values, so later changes to the Builder do not affect the
     * built instance.
     */
    private NavigationConfig(Builder builder) {
        backAllowed = builder.backAllowed;
        nextButtonVisible = builder.nextButtonVisible;
        nextEnabled = builder.nextEnabled;
        nextText = builder.nextText;
        continueButtonVisible = builder.continueButtonVisible;
        cancelButtonVisible = builder.cancelButtonVisible;
        sideButtonsVisible = builder.sideButtonsVisible;
    }

    /** The default bar with the Next button saying text. */
    public static NavigationConfig withButtonText(int text) {
        // Example: withButtonText(R.string.oobe_try_again) gives DEFAULT with only nextText
        // changed; back stays allowed and Next stays enabled.
        return DEFAULT.toBuilder().nextText(text).build();
    }

    public NavigationConfig withoutBack() {
        // Returns a new config; the receiver, which may be a shared constant such as DEFAULT, is
        // left unchanged.
        return toBuilder().backAllowed(false).build();
    }

    /** Without the cancel button, which skips the rest of the set-up. */
    public NavigationConfig withoutSkip() {
        return toBuilder().cancelButtonVisible(false).build();
    }

    /**
     * Copies the seven Builder-backed fields so that build() reproduces this config; the fixed
     * fields need no copying.
     */
    public Builder toBuilder() {
        Builder builder = new Builder();
        builder.backAllowed = backAllowed;
        builder.nextButtonVisible = nextButtonVisible;
        builder.nextEnabled = nextEnabled;
        builder.nextText = nextText;
        builder.continueButtonVisible = continueButtonVisible;
        builder.cancelButtonVisible = cancelButtonVisible;
        builder.sideButtonsVisible = sideButtonsVisible;
        return builder;
    }

    /**
     * The four animation ids are the same resources for every config, whatever its fields.
     */
    public int getEnterAnimation() {
        return R.animator.oobe_enter;
    }

    public int getExitAnimation() {
        return R.animator.oobe_exit;
    }

    public int getPopEnterAnimation() {
        return R.animator.oobe_pop_enter;
    }

    public int getPopExitAnimation() {
        return R.animator.oobe_pop_exit;
    }

    public static class Builder {
        /**
         * These defaults define DEFAULT, so changing one changes every step that starts from
         * DEFAULT or withButtonText.
         */
        private boolean backAllowed = true;
        private boolean nextButtonVisible = true;
        private boolean nextEnabled = true;
        private int nextText = R.string.oobe_next;
        private boolean continueButtonVisible = false;
        private boolean cancelButtonVisible = false;
        private boolean sideButtonsVisible = false;

        public Builder backAllowed(boolean allowed) {
            backAllowed = allowed;
            return this;
        }

        public Builder nextButtonVisible(boolean visible) {
            nextButtonVisible = visible;
            return this;
        }

        public Builder nextEnabled(boolean enabled) {
            nextEnabled = enabled;
            return this;
        }

        public Builder nextText(int text) {
            nextText = text;
            return this;
        }

        public Builder continueButtonVisible(boolean visible) {
            continueButtonVisible = visible;
            return this;
        }

        public Builder cancelButtonVisible(boolean visible) {
            cancelButtonVisible = visible;
            return this;
        }

        public Builder sideButtonsVisible(boolean visible) {
            sideButtonsVisible = visible;
            return this;
        }

        public NavigationConfig build() {
            return new NavigationConfig(this);
        }
    }
}
