/*
 * Shows a NotificationFragment's notifications in a RecyclerView, one row per contact with name,
 * picture and a time from AppUtils.getRelevantDate. A list arrives through the Action1 call
 * method. call stores it unsorted, passes non-empty lists to the fragment and picks the list or
 * the empty view. filter narrows the rows by a case-insensitive substring of the name and keeps
 * the query for highlighting. Tapping a row of a WhatsApp contact opens a message through the
 * fragment's BaseActivity.
 */
package renrerex.notification.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.functions.Action1;

import renrerex.notification.R;
import renrerex.notification.activities.BaseActivity;
import renrerex.notification.fragments.NotificationFragment;
import renrerex.notification.helper.ChatContact;
import renrerex.notification.helper.GlideImageLoader;
import renrerex.notification.utils.AppUtils;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder>
        implements Action1<List<ChatContact>> {

    private static final String TAG = ContactAdapter.class.getSimpleName();
    /**
     * Read with get() and no null check, so the fragment must stay alive while the adapter is
     * used.
     */
    private WeakReference<NotificationFragment> mFragment;
    private LayoutInflater mInflater;
    /**
     * call replaces this with its argument, and filter clears and refills whichever list was
     * stored last.
     */
    private List<ChatContact> notifications = new ArrayList<>();
    private String searchString = "";

    public NotificationAdapter(NotificationFragment mFragment) {
        this.mFragment = new WeakReference<>(mFragment);
        this.mInflater = LayoutInflater.from(this.mFragment.get().getContext());
    }

    /**
     * Null for a null or empty list, NO_POSITION (-1) or an index past the end.
     */
    private ChatContact getItem(int position) {
        return !(notifications == null || notifications.isEmpty() || position == -1 || position >= notifications.size()) ? notifications.get(position) : null;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NotificationViewHolder(mInflater.inflate(R.layout.notification_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        ChatContact contact = getItem(position);

        if (contact != null) {
            if (contact.getName() != null) {
                String contactName = contact.getName();
                String name = contact.getName().toLowerCase(Locale.getDefault());
                // There is no empty-query check. With an empty query every name contains "", so
                // indexOf gives 0 and a zero-length span is set at 0..0, leaving the name
                // uncoloured. With query "jo" and name "Mojo", the text "mojo" gives start 2 and
                // end 4.
                if (name.toLowerCase(Locale.getDefault()).contains(searchString)) {

                    int startPos = name.indexOf(searchString);
                    int endPos = startPos + searchString.length();

                    Spannable spanText = Spannable.Factory.getInstance().newSpannable(contactName);
                    spanText.setSpan(new ForegroundColorSpan(holder.colorAccent), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.name.setText(spanText, TextView.BufferType.SPANNABLE);
                } else
                    holder.name.setText(contactName);
            }
            // Time and image are set even when the name is null.
            holder.time.setText(AppUtils.getRelevantDate(contact.getUpdatedOn()));
            GlideImageLoader.display(contact.getImageUri(), holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return notifications != null ? notifications.size() : 0;
    }

    @Override
    public void call(List<ChatContact> chatContacts) {
        notifications = chatContacts;
        // Null or empty lists are not passed to the fragment, but they still switch to the empty
        // view.
        boolean isNotNull = notifications != null && !notifications.isEmpty();

        if (isNotNull)
            mFragment.get().setNotifications(notifications);
        mFragment.get().makeVisible(isNotNull ? R.id.recycler_view : R.id.empty_view);
        notifyDataSetChanged();
    }

    /**
     * An empty query copies filterList whole; otherwise non-null contacts whose lower-cased name
     * contains the query are kept in order. The fragment is not told about the filtered rows.
     * filterList must be a different object from notifications, since the clear runs first.
     */
    public void filter(List<ChatContact> filterList, String charText) {
        if (filterList != null) {
            // Highlighting compares against the lower-cased name
            searchString = charText.toLowerCase(Locale.getDefault());
            charText = charText.toLowerCase(Locale.getDefault());
            notifications.clear();
            if (charText.length() == 0) {
                notifications.addAll(filterList);
            } else if (!filterList.isEmpty()) {
                for (ChatContact contact : filterList) {
                    if (contact != null && contact.getName().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        notifications.add(contact);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    class NotificationViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.contact_image)
        CircleImageView image;

        @Bind(R.id.contact_name)
        TextView name;

        @Bind(R.id.contact_time)
        TextView time;

        int colorAccent;

        NotificationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Highlight colour, read once per holder.
            colorAccent = mFragment.get().getResources().getColor(R.color.colorAccent);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION (-1) means the row is being removed or not yet laid out.
                    if (position != -1) {
                        ChatContact chatContact = NotificationAdapter.this.getItem(position);
                        // Taps on rows of contacts that are not on WhatsApp do nothing, and
                        // AppConfig.refresh is not checked here.
                        if (chatContact != null && chatContact.isWhatsApp())
                            ((BaseActivity) mFragment.get().getActivity()).sendWhatsAppMessage(chatContact.getContactNo());
                    }
                }
            });
        }
    }
}
