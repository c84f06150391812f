// Stand-in for the wearable support library's WatchViewStub: inflates its rect or round layout and calls the listener.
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
    private int roundLayout;
    private boolean inflated;
    private OnLayoutInflatedListener listener;

    public WatchViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("rectLayout".equals(attrs.getAttributeName(i))) rectLayout = attrs.getAttributeResourceValue(i, 0);
            if ("roundLayout".equals(attrs.getAttributeName(i))) roundLayout = attrs.getAttributeResourceValue(i, 0);
        }
    }

    /** Inflates the layout now if that has not happened yet; the listener is told once it is there. */
    public void setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        this.listener = listener;
        if (inflated) {
            listener.onLayoutInflated(this);
        } else {
            inflate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!inflated) inflate();
    }

    private void inflate() {
        boolean round = getResources().getConfiguration().isScreenRound() && roundLayout != 0;
        LayoutInflater.from(getContext()).inflate(round ? roundLayout : rectLayout, this, true);
        inflated = true;
        if (listener != null) listener.onLayoutInflated(this);
    }
}
