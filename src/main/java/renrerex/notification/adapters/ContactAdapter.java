/*
 * Shows a sorted, searchable list of phone contacts in a RecyclerView owned by a ContactFragment.
 * A contact list arrives through the Action1 call method, which sorts it, hands it to the fragment
 * and chooses between the list and the empty view. filter later rebuilds the rows from a full list
 * the caller gives. It keeps the lower-cased query so onBindViewHolder can colour the matching
 * part of each name. The WhatsApp and call icons on each row pass the contact's number to the
 * fragment's BaseActivity.
 */
package renrerex.notification.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import rx.functions.Action1;

import renrerex.notification.R;
import renrerex.notification.activities.BaseActivity;
import renrerex.notification.app.AppConfig;
import renrerex.notification.fragments.ContactFragment;
import renrerex.notification.helper.AppSort;
import renrerex.notification.helper.ChatContact;
import renrerex.notification.helper.GlideImageLoader;
import renrerex.notification.helper.TextGetterListener;
import renrerex.notification.utils.AppUtils;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder>
        implements Action1<List<ChatContact>>, TextGetterListener {

    private static final String TAG = ContactAdapter.class.getSimpleName();
    /**
     * Held weakly, so this reference alone does not keep the fragment from being collected; every
     * use calls get() without a null check, so the fragment must still be alive.
     */
    private WeakReference<ContactFragment> mFragment;
    private LayoutInflater mInflater;
    /**
     * call replaces this with the list it receives, so later filter calls clear and refill that
     * same object, which the fragment was also given.
     */
    private List<ChatContact> contacts = new ArrayList<>();
    /**
     * Empty means no highlighting.
     */
    private String searchString = "";

    public ContactAdapter(ContactFragment mFragment) {
        this.mFragment = new WeakReference<>(mFragment);
        this.mInflater = LayoutInflater.from(this.mFragment.get().getContext());
    }

    /**
     * Yields null rather than throwing for a null or empty list, NO_POSITION (-1) or an index past
     * the end.
     */
    private ChatContact getItem(int position) {
        return !(contacts == null || contacts.isEmpty() || position == -1 || position >= contacts.size()) ? contacts.get(position) : null;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactViewHolder(mInflater.inflate(R.layout.contact_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        ChatContact contact = getItem(position);
        if (contact != null) {
            if (contact.getName() != null) {
                String contactName = contact.getName();
                String name = contact.getName().toLowerCase(Locale.getDefault());
                // Example: name "Anna Bell" with query "bell" gives "anna bell", start 5 and end
                // 9, so "Bell" is coloured in the original-case text. With no query or no match,
                // the name goes through AppUtils.capSentence instead.
                if(!TextUtils.isEmpty(searchString) && name.toLowerCase(Locale.getDefault()).contains(searchString)) {

                    int startPos = name.indexOf(searchString);
                    int endPos = startPos + searchString.length();

                    Spannable spanText = Spannable.Factory.getInstance().newSpannable(contactName);
                    spanText.setSpan(new ForegroundColorSpan(holder.colorAccent), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.name.setText(spanText, TextView.BufferType.SPANNABLE);
                } else
                    holder.name.setText(AppUtils.capSentence(contactName));
            }
            // Image and number are set even when the name is null, and the name view then keeps
            // whatever text the recycled row had.
            GlideImageLoader.display(contact.getImageUri(), holder.image);
            holder.number.setText(contact.getContactNo());
            holder.whatsApp.setVisibility(contact.isWhatsApp() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return contacts != null ? contacts.size() : 0;
    }

    @Override
    public void call(List<ChatContact> chatContacts) {
        AppConfig.log(TAG, "call adapter contacts " + (chatContacts != null ? chatContacts.size() : 0));
        contacts = chatContacts;
        // Runs for every delivery, including null or empty lists.
        mFragment.get().stopRefresh();
        boolean isNotNull = contacts != null && !contacts.isEmpty();

        if (isNotNull) {
            // Sorted in place, so the fragment receives the same ordered list object the adapter
            // displays.
            Collections.sort(contacts, new AppSort());
            mFragment.get().setDataSet(contacts);
            mFragment.get().setContacts(contacts);
        }
        mFragment.get().makeVisible(isNotNull ? R.id.recycler_view : R.id.empty_view);
        notifyDataSetChanged();
    }

    @Override
    public String getTextFromAdapter(int position) {
        // Maps the name's first character through AppUtils.charAt and upper-cases it; neither the
        // position nor a non-empty name is checked.
        return String.valueOf(AppUtils.charAt(contacts.get(position).getName().charAt(0))).toUpperCase();
    }

    /**
     * An empty query copies filterList whole; otherwise only non-null contacts whose lower-cased
     * name contains the query are kept, in filterList's order. Example: "An" against Anna, Brian
     * and Carl keeps Anna and Brian. A null filterList leaves the rows and the query unchanged but
     * still notifies.
     */
    public void filter(List<ChatContact> filterList, String charText) {
        if (filterList != null) {
            // Highlighting compares against the lower-cased name
            searchString = charText.toLowerCase(Locale.getDefault());
            charText = charText.toLowerCase(Locale.getDefault());
            // Clearing runs first, so filterList must be a different object from contacts, or it
            // is emptied before it is copied.
            contacts.clear();
            if (charText.length() == 0) {
                contacts.addAll(filterList);
            } else if (!filterList.isEmpty()) {
                for (ChatContact contact : filterList) {
                    if (contact != null && contact.getName().toLowerCase(Locale.getDefault())
                            .contains(charText.toLowerCase())) {
                        if(AppConfig.DEBUG) AppConfig.log(TAG, "Adding: " + contact.getName());
                        contacts.add(contact);
                    }
                }
            }
            // The fragment gets the filtered rows, not the full list.
            mFragment.get().setDataSet(contacts);
        }
        if(AppConfig.DEBUG) AppConfig.log(TAG, "listSize: " + contacts.size());
        notifyDataSetChanged();
    }

    class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @Bind(R.id.contact_image)
        CircleImageView image;

        @Bind(R.id.contact_name)
        TextView name;

        @Bind(R.id.contact_number)
        TextView number;

        @Bind(R.id.is_whats_app)
        ImageView whatsApp;

        @Bind(R.id.is_call)
        ImageView call;

        int colorAccent;

        ContactViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            whatsApp.setOnClickListener(this);
            call.setOnClickListener(this);
            name.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            // Read once per holder; onBindViewHolder uses it as the highlight colour.
            colorAccent = mFragment.get().getResources().getColor(R.color.colorAccent);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION (-1) means the row is being removed or not yet laid out.
            if (position != -1) {
                ChatContact chatContact = getItem(position);
                if (chatContact != null) {
                    switch (v.getId()) {
                        case R.id.is_whats_app:
                            // Both actions are ignored while AppConfig.refresh is true.
                            if (!AppConfig.refresh)
                                ((BaseActivity) mFragment.get().getActivity()).sendWhatsAppMessage(chatContact.getContactNo());
                            break;
                        case R.id.is_call:
                            if (!AppConfig.refresh)
                                ((BaseActivity) mFragment.get().getActivity()).makeCall(chatContact.getContactNo());
                            break;
                    }
                }
            }
        }
    }
}
