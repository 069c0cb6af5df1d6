/*
 * ButterKnife binder for NotificationFragment: bind finds the empty view, recycler view and
 * progress bar by id in source, casts each to its field's type and assigns it; unbind nulls the
 * same three fields. A missing id fails in findRequiredView, with the quoted field name in its
 * message.
 */
package renrerex.notification.fragments;

import android.view.View;

import butterknife.ButterKnife;

import renrerex.notification.R;

public class NotificationFragment$$ViewBinder<T extends NotificationFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
        target.mEmptyView = finder.castView(view, R.id.empty_view, "field 'mEmptyView'");
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
        target.mProgressBar = finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
    }

    @Override
    public void unbind(T target) {
        target.mEmptyView = null;
        target.mRecyclerView = null;
        target.mProgressBar = null;
    }
}
