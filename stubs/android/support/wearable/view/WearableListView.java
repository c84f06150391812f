// Stand-in for the wearable support library's WearableListView: a list whose items can follow their distance from the centre.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class WearableListView extends ListView {

    /** An item told how close it is to the centre (shrunk to c). */
    public interface c {
        float getProximityMinValue();

        float getProximityMaxValue();

        float getCurrentProximityValue();

        void setScalingAnimatorValue(float value);

        /** onCenterPosition */
        void a();

        /** onNonCenterPosition */
        void b();
    }

    public WearableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
