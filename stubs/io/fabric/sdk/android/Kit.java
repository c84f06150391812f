// Stand-in for Fabric's Kit (analytics SDK): a part Fabric starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
