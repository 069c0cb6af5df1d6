package renrerex.notification.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import renrerex.notification.R;
import renrerex.notification.helper.TextGetterListener;

/**
 * The strip beside the list: a touch or drag at some height scrolls the list to the row at that
 * fraction of it and shows that row's letter. Its handle follows the list's scrolling.
 */
public class FastScroller extends FrameLayout {

    private final View handle;
    private RecyclerView recyclerView;
    private TextView stickyIndex;

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        handle = new View(context);
        handle.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
        addView(handle, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (40 * getResources().getDisplayMetrics().density)));
    }

    /**
     * The list to scroll; its adapter must be a TextGetterListener. Null detaches it.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * The view that shows the letter of the row scrolled to. Null detaches it.
     */
    public void setStickyIndex(TextView stickyIndex) {
        this.stickyIndex = stickyIndex;
    }

    /**
     * Moves the handle to the list's scroll position; StickyIndex calls it while subscribed.
     */
    public void onScrolled(RecyclerView recyclerView) {
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        float fraction = range > 0 ? recyclerView.computeVerticalScrollOffset() / (float) range : 0;
        handle.setY(fraction * (getHeight() - handle.getHeight()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (recyclerView == null || (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE)) {
            return super.onTouchEvent(event);
        }
        int count = recyclerView.getAdapter().getItemCount();
        if (count > 0) {
            int position = Math.max(0, Math.min(count - 1, (int) (event.getY() / getHeight() * count)));
            recyclerView.scrollToPosition(position);
            if (stickyIndex != null) {
                stickyIndex.setText(((TextGetterListener) recyclerView.getAdapter()).getTextFromAdapter(position));
            }
        }
        return true;
    }
}
