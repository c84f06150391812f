// Stand-in for Crashlytics (crash reporting kit of Fabric): reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * No logging methods here, unlike the real kit.
 */
public class Crashlytics extends Kit {
}
