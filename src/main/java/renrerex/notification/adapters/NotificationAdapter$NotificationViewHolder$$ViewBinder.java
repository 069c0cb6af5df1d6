/*
 * Connects the image, name and time views of a notification row to a NotificationViewHolder. bind
 * finds each one by id in the source, casts it to the type of the field and names that field in
 * any ButterKnife error. unbind sets the three fields back to null.
 */
package renrerex.notification.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.hdodenhof.circleimageview.CircleImageView;

import renrerex.notification.R;

public class NotificationAdapter$NotificationViewHolder$$ViewBinder<T extends NotificationAdapter.NotificationViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.contact_image, "field 'image'");
    target.image = finder.<CircleImageView>castView(view, R.id.contact_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.contact_name, "field 'name'");
    target.name = finder.<TextView>castView(view, R.id.contact_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.contact_time, "field 'time'");
    target.time = finder.<TextView>castView(view, R.id.contact_time, "field 'time'");
  }

  /**
   * Only the holder's fields are cleared.
   */
  @Override public void unbind(T target) {
    target.image = null;
    target.name = null;
    target.time = null;
  }
}
