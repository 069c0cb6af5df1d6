/*
 * Connects the five views of a contact row to a ContactViewHolder. bind finds each view by id in
 * the source and casts it to the type of the holder field, and the quoted field name appears in
 * any error ButterKnife raises. unbind sets the same five fields back to null.
 */
package renrerex.notification.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.hdodenhof.circleimageview.CircleImageView;

import renrerex.notification.R;

public class ContactAdapter$ContactViewHolder$$ViewBinder<T extends ContactAdapter.ContactViewHolder>
    implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes one required lookup and then a cast, always in the same order.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.contact_image, "field 'image'");
    target.image = finder.<CircleImageView>castView(view, R.id.contact_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.contact_name, "field 'name'");
    target.name = finder.<TextView>castView(view, R.id.contact_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.contact_number, "field 'number'");
    target.number = finder.<TextView>castView(view, R.id.contact_number, "field 'number'");
    view = finder.findRequiredView(source, R.id.is_whats_app, "field 'whatsApp'");
    target.whatsApp = finder.<ImageView>castView(view, R.id.is_whats_app, "field 'whatsApp'");
    view = finder.findRequiredView(source, R.id.is_call, "field 'call'");
    target.call = finder.<ImageView>castView(view, R.id.is_call, "field 'call'");
  }

  /**
   * Clears only the holder's references; the views and their click listeners are left as they are.
   */
  @Override public void unbind(T target) {
    target.image = null;
    target.name = null;
    target.number = null;
    target.whatsApp = null;
    target.call = null;
  }
}
