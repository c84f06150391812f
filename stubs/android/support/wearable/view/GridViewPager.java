// Stand-in for the wearable support library's GridViewPager: shows the adapter's fragment at the current row and column.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GridViewPager extends FrameLayout {

    public interface OnPageChangeListener {
        void onPageScrolled(int row, int column, float rowOffset, float columnOffset, int rowOffsetPixels,
                            int columnOffsetPixels);

        void onPageSelected(int row, int column);

        void onPageScrollStateChanged(int state);
    }

    private FragmentGridPagerAdapter adapter;
    private OnPageChangeListener listener;
    private int row;
    private int column;

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentGridPagerAdapter adapter) {
        this.adapter = adapter;
        adapter.setPager(this);
        row = 0;
        column = 0;
        showCurrent();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    /** Moves to the page (a swipe's end) and tells the listener; pages that do not exist are ignored. */
    public void setCurrentItem(int row, int column) {
        if (adapter == null || row >= adapter.getRowCount() || column >= adapter.getColumnCount(row)) return;
        this.row = row;
        this.column = column;
        showCurrent();
        // Only onPageSelected is called; the library's pager also reports scroll offsets and state
        // changes.
        if (listener != null) listener.onPageSelected(row, column);
    }

    void showCurrent() {
        if (adapter.getRowCount() == 0) return;
        // Replaces the fragment at once, with no swipe animation as in the library.
        adapter.getFragmentManager().beginTransaction()
                .replace(getId(), adapter.getFragment(row, column))
                .commitAllowingStateLoss();
        adapter.getFragmentManager().executePendingTransactions();
    }
}
