/*
 * ButterKnife binder for ContactFragment: bind finds each of six views by id in source, casts it
 * to the type of the matching field and assigns it, and unbind clears the same six fields.
 * findRequiredView is given the quoted field name for its error when an id is missing from the
 * layout, so the layout must contain every id.
 */
package renrerex.notification.fragments;

import android.view.View;

import butterknife.ButterKnife;

import renrerex.notification.R;

public class ContactFragment$$ViewBinder<T extends ContactFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
        target.mEmptyView = finder.castView(view, R.id.empty_view, "field 'mEmptyView'");
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
        target.mProgressBar = finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
        view = finder.findRequiredView(source, R.id.sticky_index_container, "field 'stickyIndex'");
        target.stickyIndex = finder.castView(view, R.id.sticky_index_container, "field 'stickyIndex'");
        view = finder.findRequiredView(source, R.id.fast_scroller, "field 'fastScroller'");
        target.fastScroller = finder.castView(view, R.id.fast_scroller, "field 'fastScroller'");
        view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
        target.mRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    }

    /**
     * Called through ButterKnife.unbind in onDestroyView; afterwards makeVisible returns early
     * because mEmptyView is null.
     */
    @Override
    public void unbind(T target) {
        target.mEmptyView = null;
        target.mRecyclerView = null;
        target.mProgressBar = null;
        target.stickyIndex = null;
        target.fastScroller = null;
        target.mRefreshLayout = null;
    }
}
