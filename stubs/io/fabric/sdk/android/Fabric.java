// Stand-in for Fabric (analytics SDK): remembers that it was started; sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric singleton;

    public static Fabric with(Fabric fabric) {
        singleton = fabric;
        return fabric;
    }

    public static boolean isInitialized() {
        return singleton != null;
    }

    public static class Builder {

        public Builder(Context context) {
        }

        /**
         * Kits are dropped here, unlike Fabric, which starts them in with().
         */
        public Builder kits(Kit... kits) {
            return this;
        }

        public Builder appIdentifier(String appIdentifier) {
            return this;
        }

        public Fabric build() {
            return new Fabric();
        }
    }
}
