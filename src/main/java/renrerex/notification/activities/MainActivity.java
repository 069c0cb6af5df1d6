/*
 * Hosts the main screen: a two-tab pager for contacts and notifications, a search panel that
 * filters both tabs, a banner, and two interstitial ads. On first run, marked by a preference
 * defaulting to true, onPostCreate gets READ_CONTACTS and calls contactObservable, either at once
 * or from onRequestPermissionsResult. That import reads the contacts provider on an IO thread and
 * inserts normalized rows into the contact details table. Back on the main thread it clears the
 * flag, makes the contact tab reload, and schedules ContactsUpdateReceiver one minute ahead. Later
 * launches instead cancel that alarm and start ContactObserverService with the update-contacts
 * action.
 */
package renrerex.notification.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import renrerex.notification.R;
import renrerex.notification.adapters.ChatFragmentAdapter;
import renrerex.notification.app.AppConfig;
import renrerex.notification.database.ChatSQLBrite;
import renrerex.notification.fragments.ContactFragment;
import renrerex.notification.fragments.NotificationFragment;
import renrerex.notification.helper.ChatContact;
import renrerex.notification.helper.Constant;
import renrerex.notification.helper.PrefsHelper;
import renrerex.notification.receivers.ContactsUpdateReceiver;
import renrerex.notification.services.ContactObserverService;
import renrerex.notification.utils.AppUtils;
import renrerex.notification.utils.BriteUtils;

import static renrerex.notification.database.DbConstant.CONTACT_DUPLICATE_NUMBER;
import static renrerex.notification.database.DbConstant.TABLE_CONTACT_DETAILS;

public class MainActivity extends BaseActivity implements TextWatcher {
	private static final String TAG = "MainActivity";
	@Bind(R.id.edit_panel) FrameLayout mEditPanel;
	@Bind(R.id.button_panel) LinearLayout mButtonPanel;
	@Bind(R.id.tab_layout) TabLayout mTabLayout;
	@Bind(R.id.pager) ViewPager mViewPager;
	@Bind(R.id.toolbar) Toolbar mToolbar;
	@Bind(R.id.edit_search) EditText mEditText;
	@Bind(R.id.close_search) ImageView mCloseView;
	/**
	 * Tab order is fixed: item 0 is ContactFragment and item 1 is NotificationFragment.
	 * onTextChanged and the import callbacks cast getItem(0) and getItem(1) on that basis.
	 */
	private ChatFragmentAdapter fragmentAdapter;
	/**
	 * Holds the running contact import, released in onDestroy.
	 */
	private Subscription subscription;

	AdView mAdView;
	RelativeLayout adHolder;
	InterstitialAd mInterstitialAd;
	InterstitialAd mBackInterstitialAd;
	/**
	 * Reassigned in onCreate. The request that remains, with only the emulator as test device, is
	 * the one onResume loads into the banner.
	 */
	AdRequest adRequest;
	/**
	 * Lets the listener show the first interstitial as soon as it loads, and only that once. Later
	 * loads, started from onAdOpened, are not shown by the listener.
	 */
	private boolean isStartInterestitalShown = false;
	/**
	 * Limits the back-press interstitial to one showing per activity instance.
	 */
	private boolean interestital_shown = false;

	public MainActivity() {
		super();
	}

	@OnClick(R.id.close_search)
	public void closeSearch() {
		// Setting the text fires onTextChanged, so both tabs are filtered again with an empty
		// string.
		mEditText.setText("");
	}

	@OnClick(R.id.button_panel)
	public void buttonPanel() {
		// Swaps to the search panel, fades it in, focuses the field and forces the soft keyboard
		// open.
		makeVisible(R.id.edit_panel);
		mEditPanel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
		mEditText.setFocusableInTouchMode(true);
		mEditText.setFocusable(true);
		mEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInputFromWindow(mEditText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
	}

	/**
	 * Set alarm for the contacts update receiver
	 *
	 * @param remindMeAt time at which ContactsUpdateReceiver is triggered
	 */
	private void setAlarmManager(long remindMeAt) {
		AlarmManager mgr = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		// The PendingIntent uses request code 0, FLAG_UPDATE_CURRENT and an explicit intent for
		// ContactsUpdateReceiver. onPostCreate builds an equal one, so its cancel matches this
		// alarm, and calling set again replaces the earlier alarm. RTC_WAKEUP treats remindMeAt as
		// wall-clock milliseconds and wakes the device.
		mgr.set(AlarmManager.RTC_WAKEUP, remindMeAt, PendingIntent.getBroadcast(getApplicationContext(),
				0, new Intent(MainActivity.this, ContactsUpdateReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
	}

	private void makeVisible(int id) {
		// Does nothing before ButterKnife has bound the fields. Ids other than the two panels are
		// ignored.
		if (mButtonPanel != null) {
			switch (id) {
				case R.id.edit_panel:
					mButtonPanel.setVisibility(View.GONE);
					mEditText.setVisibility(View.VISIBLE);
					mCloseView.setVisibility(View.VISIBLE);
					mEditPanel.setVisibility(View.VISIBLE);
					break;
				case R.id.button_panel:
					mEditText.setVisibility(View.GONE);
					mCloseView.setVisibility(View.GONE);
					mEditPanel.setVisibility(View.GONE);
					mButtonPanel.setVisibility(View.VISIBLE);
					break;
			}
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		MobileAds.initialize(getApplicationContext(), AppUtils.ADMOB_APP_ID);
		adHolder = (RelativeLayout) findViewById(R.id.adHolder);
		// Create an ad.
		mAdView = new AdView(this);

		// Set the ad unit ID and ad size.
		if (mAdView.getAdUnitId() == null) {
			mAdView.setAdUnitId(AppUtils.ADMOB_BANNER_ID);
			AppConfig.log("adUnit Id Set");
		}
		if (mAdView.getAdSize() == null) {
			mAdView.setAdSize(AdSize.SMART_BANNER);
			AppConfig.log("adUnit Size Set");
		}

		// Add the AdView to the view hierarchy.
		adHolder.addView(mAdView);

		// Bound fields stay null until this line, so it must come before mToolbar, mViewPager and
		// mEditText are used below.
		ButterKnife.bind(this);
		// setup the Action Bar
		setSupportActionBar(mToolbar);
		setToolbar(false, true, R.string.app_name);

		fragmentAdapter = new ChatFragmentAdapter(getSupportFragmentManager());
		fragmentAdapter.addFragment(new ContactFragment(), getString(R.string.all_contact).toUpperCase());
		fragmentAdapter.addFragment(new NotificationFragment(), getString(R.string.notifications).toUpperCase());
		// With only two pages, a limit of 2 keeps both fragments alive, so search filtering
		// reaches the tab that is not on screen.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setAdapter(fragmentAdapter);
		mTabLayout.setupWithViewPager(mViewPager);
		mEditText.addTextChangedListener(this);

		// Interstitial
		// Request for Ads
		adRequest = new AdRequest.Builder()
				// Add a test device to show Test Ads
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice(AppUtils.ADMOB_TEST_DEVICE_ID)
				.build();

		mInterstitialAd = new InterstitialAd(this);
		// set the ad unit ID
		mInterstitialAd.setAdUnitId(AppUtils.ADMOB_INTERESTIAL_ID);

		// Prepare an Interstitial Ad Listener
		mInterstitialAd.setAdListener(new AdListener() {
			public void onAdLoaded() {
				super.onAdLoaded();
				if(!isStartInterestitalShown) {
					isStartInterestitalShown = true;
					mInterstitialAd.show();
				}
				AppConfig.log("ADMOB Interestitial loaded");

			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				AppConfig.log("ADMOB Interestitial opened");
				requestNewInterstitial();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				AppConfig.log("ADMOB Interestitial failed to loaded error code "+errorCode);
			}
		});

		// Call load Ads for Interstitials
		requestNewInterstitial();

		// Back button interstitial
		// Request for Ads
		adRequest = new AdRequest.Builder()
				// Add a test device to show Test Ads
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.build();
		// Shares the same unit id and is loaded only once here; onBackPressed shows it.
		mBackInterstitialAd = new InterstitialAd(this);
		// set the ad unit ID
		mBackInterstitialAd.setAdUnitId(AppUtils.ADMOB_INTERESTIAL_ID);

		// Load ads into Interstitial Ads
		mBackInterstitialAd.loadAd(adRequest);

	}

	private void requestNewInterstitial() {
		// Request for Interstitial Ad
		AdRequest adRequest = new AdRequest.Builder()
				.build();

		mInterstitialAd.loadAd(adRequest);
	}


	// Called when leaving the activity
	@Override
	protected void onPause() {
		super.onPause();
		if (mAdView != null) {
			mAdView.pause();
		}
	}

	// Called when returning to the activity
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the banner on every resume, including the first one after onCreate, when
		// adRequest is already set.
		if (mAdView != null && adRequest != null) {
			mAdView.loadAd(adRequest);
		}
	}

	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The default of true makes a fresh install run the import.
		if (PrefsHelper.getInstance().getBooleanPrefs(Constant.PREFS_FIRST_ATTEMPT, true)) {
			if (AppConfig.DEBUG) {
				AppConfig.log(TAG, "retrieving from MainActivity");
			}
			// Without READ_CONTACTS the import waits for the answer in onRequestPermissionsResult.
			if (requestPermissions(BaseActivity.READ_CONTACTS)) contactObservable();
		} else {
			AlarmManager alarmManager = (AlarmManager) getApplicationContext().
					getSystemService(Context.ALARM_SERVICE);
			// This cancel targets the alarm that the import callbacks schedule through
			// setAlarmManager.
			alarmManager.cancel(PendingIntent.getBroadcast(getApplicationContext(),
					0, new Intent(this, ContactsUpdateReceiver.class),
					PendingIntent.FLAG_UPDATE_CURRENT));
			startService(new Intent(this, ContactObserverService.class)
					.setAction(Constant.ACTION.UPDATE_CONTACTS));
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A refusal ends in the import's error path: the empty view and the alarm.
		if (requestCode == BaseActivity.READ_CONTACTS) contactObservable();
	}

	@Override
	public void onBackPressed() {
		// Back has three steps in order: close an open search panel; otherwise show the loaded
		// back interstitial once; otherwise fall back to default back handling.
		if (isVisible(mEditPanel)) {
			mEditText.setText("");
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
			makeVisible(R.id.button_panel);
		}
		else  if (mBackInterstitialAd.isLoaded() && !interestital_shown) {
			// The listener is attached only at this point, so closing this ad finishes the
			// activity.
			mBackInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					finish();
				}
			});
			interestital_shown = true;
			mBackInterstitialAd.show();
		} else super.onBackPressed();
	}

	public void contactObservable() {
		// Emits true exactly once after scanning every contact, even when there are none. An
		// exception thrown while querying or inserting goes to the error action instead.
		subscription = Observable.create(new Observable.OnSubscribe<Boolean>() {
			@Override
			public void call(Subscriber<? super Boolean> subscriber) {

				// Acts as a set of numbers already inserted in this pass; the stored value is
				// always 0.
				Map<String, Integer> numbers = new HashMap<>();
				final String ORDER_BY = ContactsContract.Contacts.DISPLAY_NAME + " ASC";
				// Sorted by display name, so when two contacts share a number, the first name
				// alphabetically keeps it.
				Cursor mCursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, ORDER_BY);
				if (mCursor != null && mCursor.getCount() > 0) {
					while (mCursor.moveToNext()) {
						String id = mCursor.getString(mCursor.getColumnIndex(ContactsContract.Contacts._ID));
						String name = mCursor.getString(mCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
						int photoId = mCursor.getInt(mCursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID));
						// Contacts without a phone number skip the per-contact phone query.
						if (mCursor.getInt(mCursor.getColumnIndex(
								ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
							Cursor pCur = getContentResolver().query(
									ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
									new String[]{id}, null);
							if (pCur != null) {
								while (pCur.moveToNext()) {
									String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
									String number;
									if (phoneNo != null && !TextUtils.isEmpty(phoneNo)) {
										// Normalization example: "+91 12345-67890" loses its
										// separators, dash and '+', giving "911234567890". That is
										// 12 characters, which is more than 10, so only the last ten
										// are kept, leaving "1234567890".
										number = phoneNo.replaceAll("\\p{Z}", "");
										// Removes any double-quoted section together with its
										// quotes.
										number = number.replaceAll("\"[^\"]*\"", "");
										if (number.contains(" ")) {
											number = number.replaceAll(" ", "").trim();
										}
										if (number.contains("-")) {
											number = number.replaceAll("-", "").trim();
										}
										// Strips a leading U+202A and a trailing U+202C,
										// directional formatting marks that a stored number can
										// carry.
										if (number.startsWith("\u202A")) {
											number = number.substring(1, number.length()).trim();
										}
										if (number.endsWith("\u202C")) {
											number = number.substring(0, number.length() - 1).trim();
										}
										if (number.startsWith("+")) {
											number = number.substring(1, number.length());
										}
										int length = number.length();
										// Numbers of ten characters or fewer stay whole; "12345"
										// is kept as is. Keeping only the last ten lets the same
										// number, with or without a country code, be caught as a
										// duplicate below.
										if (length > 10) {
											number = number.substring(length - 10, length);
										}
										// The duplicate check uses the normalized number, both
										// within this pass and against rows already in the table.
										if (!numbers.containsKey(number) && !BriteUtils.exists(TABLE_CONTACT_DETAILS,
												CONTACT_DUPLICATE_NUMBER, number)) {
											numbers.put(number, 0);
											Uri contentUri = getPhotoUri(photoId);
											// When there is no photo, the literal string "NULL" is
											// stored.
											String photoUriString = "NULL";
											if (contentUri != null) {
												photoUriString = "" + contentUri;
											}
											// The raw phoneNo is stored as the contact number, and
											// the normalized form as the duplicate number.
											ContentValues chatContact = new ChatContact.Builder().contactId(id)
													.contactName(name)
													.contactNumber(phoneNo)
													.contactDuplicateNumber(number)
													.contactPhoto(photoUriString)
													.isWhatsApp(isWhatsAppContact(id))
													.updatedOn(System.currentTimeMillis())
													.build();
											ChatSQLBrite.getBriteDatabase().insert(TABLE_CONTACT_DETAILS, chatContact);
										}
									}
								}
								// The phone cursor is closed after each contact's numbers have
								// been read.
								pCur.close();
							}
						}
					}
				}
				if (mCursor != null) {
					mCursor.close();
				}
				subscriber.onNext(true);
				subscriber.onCompleted();
			}
		}).
				subscribeOn(Schedulers.io()).
				observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean aBoolean) {
						AppConfig.log(TAG, "calling fragments retriever");
						// The flag is cleared only on success, so a failed import runs again on
						// the next launch.
						PrefsHelper.getInstance().setBooleanPrefs(Constant.PREFS_FIRST_ATTEMPT, false);
						((ContactFragment) fragmentAdapter.getItem(0)).retrieveContacts();
						// 60 * 1000 ms schedules the receiver one minute from now.
						setAlarmManager(System.currentTimeMillis() + (60 * 1000));
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						if (AppConfig.DEBUG) {
							AppConfig.log(TAG, "Action1 contactThrowable: " + throwable.getMessage());
						}
						throwable.printStackTrace();
						// The error path also schedules the receiver but leaves the first-run flag
						// set.
						setAlarmManager(System.currentTimeMillis() + (60 * 1000));
						((ContactFragment) fragmentAdapter.getItem(0)).makeVisible(R.id.empty_view);
					}
				});

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence sequence, int start, int before, int count) {
		// Every keystroke filters each tab again from its full list. A tab is skipped when its
		// list is null or empty, or its adapter is null.
		String newText = sequence.toString();
		ContactFragment contactFragment = (ContactFragment) fragmentAdapter.getItem(0);
		if (contactFragment.filterContacts == null || contactFragment.filterContacts.isEmpty()) {
			if (AppConfig.DEBUG) {
				AppConfig.log(TAG, "ERROR no list found in contacts");
			}
		} else {
			if (contactFragment.adapter != null) {
				contactFragment.adapter.filter(contactFragment.filterContacts, newText);
			}
		}
		NotificationFragment notificationFragment = (NotificationFragment) fragmentAdapter.getItem(1);
		if (notificationFragment.filterNotifications == null || notificationFragment.filterNotifications.isEmpty()) {
			if (AppConfig.DEBUG) {
				AppConfig.log(TAG, "ERROR no list found in notifications");
			}
		} else {
			if (notificationFragment.adapter != null) {
				notificationFragment.adapter.filter(notificationFragment.filterNotifications, newText);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	protected void onDestroy() {
        super.onDestroy();
		// Releasing the import subscription stops its result callbacks from running after the
		// activity is gone.
		unsubscribe(subscription);
    }
}
