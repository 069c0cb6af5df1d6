/*
 * Shows stored contacts in a list with a sticky letter index and fast scroller, switching among
 * progress, list and empty states. After the first launch, onViewCreated subscribes ContactAdapter
 * to a live query on the contact table, so each change re-delivers the mapped list on the main
 * thread. Pull-to-refresh wipes the table and asks MainActivity to reload contacts, while the
 * static AppConfig.refresh flag blocks overlapping refreshes until stopRefresh clears it. The
 * subscription is cancelled through BaseActivity before each resubscription and in onStop.
 */
package renrerex.notification.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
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
import renrerex.notification.activities.MainActivity;
import renrerex.notification.adapters.ContactAdapter;
import renrerex.notification.app.AppConfig;
import renrerex.notification.database.ChatSQLBrite;
import renrerex.notification.helper.ChatContact;
import renrerex.notification.helper.Constant;
import renrerex.notification.helper.PrefsHelper;
import renrerex.notification.stickyindex.layout.StickyIndex;
import renrerex.notification.utils.AppUtils;
import renrerex.notification.utils.BriteUtils;
import renrerex.notification.view.ChatSwipeRefreshLayout;
import renrerex.notification.view.FastScroller;
import renrerex.notification.view.FlingRecyclerView;

import static renrerex.notification.database.DbConstant.LIST_QUERY_CONTACTS;
import static renrerex.notification.database.DbConstant.TABLE_CONTACT_DETAILS;

public class ContactFragment extends Fragment {

  private static final String TAG = ContactFragment.class.getSimpleName();
  @Bind(R.id.empty_view) TextView mEmptyView;
  @Bind(R.id.recycler_view) FlingRecyclerView mRecyclerView;
  @Bind(R.id.progress_bar) ProgressBar mProgressBar;
  @Bind(R.id.sticky_index_container) StickyIndex stickyIndex;
  @Bind(R.id.fast_scroller) FastScroller fastScroller;
  @Bind(R.id.swipe_refresh_layout) ChatSwipeRefreshLayout mRefreshLayout;
  public ContactAdapter adapter;
  public List<ChatContact> filterContacts = new ArrayList<>();

  private Subscription subscription;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_contact, container, false);
    ButterKnife.bind(this, view);
    // Only the progress bar is visible until something switches the state with makeVisible.
    makeVisible(R.id.progress_bar);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    adapter = new ContactAdapter(ContactFragment.this);
    mRecyclerView.setAdapter(adapter);

    mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        // Ignores swipes while a refresh is running; the flag is set before the table is cleared
        // and stays set until stopRefresh.
        if (!AppConfig.refresh) {
          AppConfig.log(TAG, "refreshing...");
          AppConfig.refresh = true;
          // Dropping the subscription first means table changes during the reload reach the
          // adapter only after a new subscription is made.
          unSubscribe();
          BriteUtils.deleteAllContacts(TABLE_CONTACT_DETAILS);
          ((MainActivity) ContactFragment.this.getActivity()).contactObservable();
        }
      }
    });
    return view;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    ButterKnife.unbind(this);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    PrefsHelper helper = PrefsHelper.getInstance();
    // On the first attempt (preference absent or true) no query starts here; retrieveContacts is
    // public for other code to call.
    if (!helper.getBooleanPrefs(Constant.PREFS_FIRST_ATTEMPT, true)) {
      if (AppConfig.DEBUG) AppConfig.log(TAG, "retrieving from contactFragment");
      retrieveContacts();
    }
  }

  /**
   * Clears the shared flag even when the view is already gone, so a later swipe can start a new
   * refresh.
   */
  public void stopRefresh() {
    AppConfig.refresh = false;
    if (mRefreshLayout != null) {
      AppConfig.log(TAG, "stopping refresh");
      mRefreshLayout.setRefreshing(false);
    }
  }

  public void setContacts(List<ChatContact> contactsList) {
    filterContacts.clear();
    // Copies into the existing list object, so any reference held to filterContacts sees the new
    // rows.
    filterContacts.addAll(contactsList);
  }

  /**
   * Builds one uppercase letter per contact in list order from AppUtils.charAt on the name's first
   * character, so index i matches row i; an empty name throws StringIndexOutOfBoundsException.
   */
  private char[] getIndexList(List<ChatContact> list) {
    char[] result = new char[list.size()];
    int i = 0;
    for (ChatContact c : list) {
      result[i] = Character.toUpperCase(AppUtils.charAt(c.getName().charAt(0)));
      i++;
    }
    return result;
  }

  /**
   * Links the index to the recycler's scrolling and to the fast scroller; removeDataSet undoes
   * each of these links.
   */
  public void setDataSet(List<ChatContact> list) {
    stickyIndex.setDataSet(getIndexList(list));
    stickyIndex.setOnScrollListener(mRecyclerView);
    stickyIndex.subscribeForScrollListener(fastScroller);

    fastScroller.setRecyclerView(mRecyclerView);
    fastScroller.setStickyIndex(stickyIndex.getStickyIndex());
  }

  /**
   * Replaces only the letters and keeps the listeners set by setDataSet.
   */
  public void setStickyDataSet(List<ChatContact> list) {
    stickyIndex.setDataSet(getIndexList(list));
  }

  public void removeDataSet() {
    stickyIndex.setDataSet(null);
    stickyIndex.removeOnScrollListener(mRecyclerView);
    stickyIndex.removeScrollListenerSubscription(fastScroller);
    fastScroller.setRecyclerView(null);
    fastScroller.setStickyIndex(null);
  }

  /**
   * Shows exactly one of list, empty text and progress bar; does nothing after unbinding, and any
   * other id leaves visibility unchanged.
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
   * Replaces any existing subscription; the query re-emits whenever the contact table changes
   * through this BriteDatabase, each emission is mapped to ChatContact rows and the adapter is the
   * subscriber.
   */
  public void retrieveContacts() {
    unSubscribe();
    subscription = ChatSQLBrite.getBriteDatabase().createQuery(TABLE_CONTACT_DETAILS, LIST_QUERY_CONTACTS)
        .mapToList(ChatContact.MAPPER)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(adapter);
  }

  /**
   * Nothing here resubscribes in onStart, so updates resume only through retrieveContacts or a
   * recreated view.
   */
  @Override public void onStop() {
    super.onStop();
    unSubscribe();
  }

  /**
   * Passes the current subscription to BaseActivity even when it is null or already cancelled.
   */
  public void unSubscribe() {
    ((BaseActivity) getActivity()).unsubscribe(subscription);
  }
}
