// Stand-in for the wearable support library's WatchViewStub: inflates its rect layout and calls the listener.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class WatchViewStub extends FrameLayout {

    public interface OnLayoutInflatedListener {
        void onLayoutInflated(WatchViewStub stub);
    }

    private int rectLayout;

    public WatchViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("rectLayout".equals(attrs.getAttributeName(i))) rectLayout = attrs.getAttributeResourceValue(i, 0);
        }
    }

    /** Inflates the layout, then tells the listener. */
    public void setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        // Always the rect layout, inflated now; the library picks rect or round once attached.
        LayoutInflater.from(getContext()).inflate(rectLayout, this, true);
        listener.onLayoutInflated(this);
    }
}
