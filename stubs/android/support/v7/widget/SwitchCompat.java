// Stand-in for the support library's SwitchCompat (served only as an AAR): the framework's Switch.
package android.support.v7.widget;

import android.content.Context;
import android.widget.Switch;

public class SwitchCompat extends Switch {
    /**
     * Lacks the library's AttributeSet constructors.
     */
    public SwitchCompat(Context context) {
        super(context);
    }
}
