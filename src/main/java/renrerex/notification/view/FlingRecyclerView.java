/*
 * Adds nothing to RecyclerView except the constructor that takes layout attributes, which XML
 * inflation needs to create it.
 */
package renrerex.notification.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The contacts list, inflated from fragment_contact.
 */
public class FlingRecyclerView extends RecyclerView {

    public FlingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
