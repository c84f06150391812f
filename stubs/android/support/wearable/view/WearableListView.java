// Stand-in for the wearable support library's WearableListView: only its item interface, an item that can follow its distance from the centre.
package android.support.wearable.view;

/**
 * Not a RecyclerView here, unlike the library's list.
 */
public class WearableListView {

    /** An item told how close it is to the centre. */
    public interface Item {
        float getProximityMinValue();

        float getProximityMaxValue();

        float getCurrentProximityValue();

        void setScalingAnimatorValue(float value);

        void onScaleUpStart();

        void onScaleDownStart();
    }
}
