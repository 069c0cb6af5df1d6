package renrerex.notification.stickyindex.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import renrerex.notification.R;
import renrerex.notification.view.FastScroller;

/**
 * The column beside the list that shows the index letter of the list's first visible row.
 */
public class StickyIndex extends FrameLayout {

    private final TextView stickyIndex;
    private char[] dataSet;
    private FastScroller fastScroller;

    /**
     * Shows the first visible row's letter and moves a subscribed fast scroller with the list.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            if (dataSet != null && position >= 0 && position < dataSet.length) {
                stickyIndex.setText(String.valueOf(dataSet[position]));
            }
            if (fastScroller != null) fastScroller.onScrolled(recyclerView);
        }
    };

    public StickyIndex(Context context, AttributeSet attrs) {
        super(context, attrs);
        stickyIndex = new TextView(context);
        stickyIndex.setGravity(Gravity.CENTER);
        stickyIndex.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        stickyIndex.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        addView(stickyIndex, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * One letter per row of the list, in the list's order; null clears the letter.
     */
    public void setDataSet(char[] dataSet) {
        this.dataSet = dataSet;
        stickyIndex.setText(dataSet == null || dataSet.length == 0 ? "" : String.valueOf(dataSet[0]));
    }

    /**
     * Attaches the scroll listener, once however often it is called.
     */
    public void setOnScrollListener(RecyclerView recyclerView) {
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void removeOnScrollListener(RecyclerView recyclerView) {
        recyclerView.removeOnScrollListener(scrollListener);
    }

    public void subscribeForScrollListener(FastScroller fastScroller) {
        this.fastScroller = fastScroller;
    }

    public void removeScrollListenerSubscription(FastScroller fastScroller) {
        if (this.fastScroller == fastScroller) this.fastScroller = null;
    }

    public TextView getStickyIndex() {
        return stickyIndex;
    }
}
