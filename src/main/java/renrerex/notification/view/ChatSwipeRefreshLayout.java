package renrerex.notification.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The pull-to-refresh frame around the contacts list, inflated from fragment_contact.
 */
public class ChatSwipeRefreshLayout extends SwipeRefreshLayout {

    public ChatSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
