// Stand-in for Google Cloud Messaging (push service of Google Play services): the scope of push tokens.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
