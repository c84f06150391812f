// Stand-in for android.support.multidex (served only as an AAR): every class is on one class path here.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    /**
     * Does nothing here, unlike the library, which loads secondary dex files on older platforms.
     */
    public static void install(Context context) {
    }
}
