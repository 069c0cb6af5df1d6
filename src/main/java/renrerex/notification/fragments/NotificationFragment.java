/*
 * Lists rows of the notification table, which have the ChatContact shape, in a vertical list with
 * progress, list and empty states. As soon as its view is created it subscribes
 * NotificationAdapter to a live query, so every change to that table reaches the adapter on the
 * main thread. The subscription lasts from onViewCreated until onDestroy, across stop and start,
 * and is cancelled through BaseActivity.
 */
package renrerex.notification.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import renrerex.notification.R;
import renrerex.notification.activities.BaseActivity;
import renrerex.notification.adapters.NotificationAdapter;
import renrerex.notification.database.ChatSQLBrite;
import renrerex.notification.helper.ChatContact;

import static renrerex.notification.database.DbConstant.LIST_QUERY_NOTIFICATION;
import static renrerex.notification.database.DbConstant.TABLE_NOTIFICATION_DETAILS;

public class NotificationFragment extends Fragment {

  private static final String TAG = NotificationFragment.class.getSimpleName();
  @Bind(R.id.empty_view) TextView mEmptyView;
  @Bind(R.id.recycler_view) RecyclerView mRecyclerView;
  @Bind(R.id.progress_bar) ProgressBar mProgressBar;
  public NotificationAdapter adapter;
  public List<ChatContact> filterNotifications = new ArrayList<>();

  private Subscription subscription;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_notification, container, false);
    ButterKnife.bind(this, view);
    // Only the progress bar is visible until something calls makeVisible with another id.
    makeVisible(R.id.progress_bar);
    mRecyclerView.setLayoutManager(
        new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    adapter = new NotificationAdapter(NotificationFragment.this);
    mRecyclerView.setAdapter(adapter);

    return view;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    ButterKnife.unbind(this);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    retrieveNotifications();
  }

  /**
   * Same switch as in ContactFragment: one of the three views visible, no effect after unbinding,
   * other ids ignored.
   */
  public void makeVisible(int id) {
    if (mEmptyView == null) return;
    switch (id) {
      case R.id.recycler_view:
        mProgressBar.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        break;
      case R.id.empty_view:
        mRecyclerView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        break;
      case R.id.progress_bar:
        mRecyclerView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        break;
      default:
        // do nothing
        break;
    }
  }

  /**
   * Copies into the existing list object, so any reference held to filterNotifications sees the
   * new rows.
   */
  public void setNotifications(List<ChatContact> contactsList) {
    filterNotifications.clear();
    filterNotifications.addAll(contactsList);
  }

  /**
   * Cancels any prior subscription before starting a new one, so repeated calls leave a single
   * live query; queries run off the main thread and results arrive on the main thread.
   */
  public void retrieveNotifications() {
    ((BaseActivity) getActivity()).unsubscribe(subscription);
    subscription = ChatSQLBrite.getBriteDatabase()
        .createQuery(TABLE_NOTIFICATION_DETAILS, LIST_QUERY_NOTIFICATION)
        .mapToList(ChatContact.MAPPER)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(adapter);
  }

  /**
   * Cancels in onDestroy, not onStop, so the adapter keeps receiving table changes while the
   * fragment is stopped.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    ((BaseActivity) getActivity()).unsubscribe(subscription);
  }
}
