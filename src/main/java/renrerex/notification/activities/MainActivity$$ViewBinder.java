/*
 * Binds MainActivity's seven annotated view fields to views looked up by id in source, and
 * attaches the two click handlers. unbind nulls the same seven fields. findRequiredView throws
 * when an id is absent from the layout, and the description strings name the field or method in
 * that error. Both clicks go through DebouncingOnClickListener, which drops a repeat click that
 * lands before the previous one has been handled.
 */
package renrerex.notification.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import renrerex.notification.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tab_layout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.pager, "field 'mViewPager'");
    // The button panel view serves as both a bound field and a click target. Its listener is
    // attached to the same view object right after the cast.
    view = finder.findRequiredView(source, R.id.button_panel, "field 'mButtonPanel' and method 'buttonPanel'");
    target.mButtonPanel = finder.castView(view, R.id.button_panel, "field 'mButtonPanel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.buttonPanel();
      }
    });
    view = finder.findRequiredView(source, R.id.edit_panel, "field 'mEditPanel'");
    target.mEditPanel = finder.castView(view, R.id.edit_panel, "field 'mEditPanel'");
    view = finder.findRequiredView(source, R.id.edit_search, "field 'mEditText'");
    target.mEditText = finder.castView(view, R.id.edit_search, "field 'mEditText'");
    view = finder.findRequiredView(source, R.id.close_search, "field 'mCloseView' and method 'closeSearch'");
    target.mCloseView = finder.castView(view, R.id.close_search, "field 'mCloseView'");
    // Tapping the close icon calls closeSearch, which clears the search text.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.closeSearch();
      }
    });
  }

  /**
   * Clears only the field references; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mButtonPanel = null;
    target.mEditPanel = null;
    target.mEditText = null;
    target.mCloseView = null;
  }
}
