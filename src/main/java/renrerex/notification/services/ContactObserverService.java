/*
 * Watches the device contacts provider and scans every contact's phone numbers on an I/O thread,
 * either when contacts change or when the service is started with the update action. Each number
 * is reduced to a matching key, and keys not yet saved are inserted into the contact and
 * notification tables. Saved rows whose raw number is no longer on the phone are then deleted. New
 * contacts are handed to the main thread, which posts one custom notification and schedules a
 * broadcast to ContactsUpdateReceiver one minute ahead. The lastUpdated field throttles observer
 * callbacks, and subscription stops scans from overlapping until onDestroy releases it.
 */
package renrerex.notification.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentUris;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import renrerex.notification.R;
import renrerex.notification.activities.MainActivity;
import renrerex.notification.app.AppConfig;
import renrerex.notification.database.ChatSQLBrite;
import renrerex.notification.helper.ChatContact;
import renrerex.notification.helper.Constant;
import renrerex.notification.receivers.ContactsUpdateReceiver;
import renrerex.notification.utils.BriteUtils;

import static renrerex.notification.database.DbConstant.CONTACT_DUPLICATE_NUMBER;
import static renrerex.notification.database.DbConstant.CONTACT_NUMBER;
import static renrerex.notification.database.DbConstant.TABLE_CONTACT_DETAILS;
import static renrerex.notification.database.DbConstant.TABLE_NOTIFICATION_DETAILS;

public class ContactObserverService extends Service {

    /**
     * Log tag used by every log call in the service.
     */
    private final static String TAG = ContactObserverService.class.getSimpleName();
    /**
     * Set in onCreate and used both to post the notification and to cancel it on the delete
     * action.
     */
    private NotificationManager notificationManager;
    /**
     * Kept so that onDestroy unregisters the same instance that onCreate registered.
     */
    private ContactObserver observer;
    /**
     * Time in milliseconds of the last scan trigger or scan end. Starting at 0 lets the first
     * change pass the 3000 ms throttle in onChange. Every write happens on the main thread.
     */
    private long lastUpdated = 0;
    /**
     * Handle of the current or last scan. It is null until the first scan starts.
     */
    private Subscription subscription;

    /**
     * Returns null because the service is only started, never bound.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The handler runs on the main looper, so onChange runs on the main thread, the same
        // thread where the subscriber updates lastUpdated.
        observer = new ContactObserver(new Handler(getMainLooper()));
        // With notifyForDescendants set to true, changes under any URI below Contacts.CONTENT_URI
        // also reach the observer.
        getApplicationContext().getContentResolver()
                .registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, observer);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (AppConfig.DEBUG) AppConfig.log(TAG, "service started");

        // A sticky restart can deliver a null intent. Such a start does no work, and the service
        // keeps running.
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals(Constant.ACTION.UPDATE_CONTACTS)) {
                // While AppConfig.refresh is set, no scan runs here. An alarm is scheduled 60000
                // ms (one minute) later instead.
                if (!AppConfig.refresh) {
                    contactObservable();
                } else {
                    setAlarmManager(System.currentTimeMillis() + 60000L);
                }
            } else if (intent.getAction().equals(Constant.ACTION.DELETE_NOTIFICATION)) {
                // Removes the notification that showNotification posted under the same id. The
                // Dismiss button's service intent carries this action.
                notificationManager.cancel(Constant.NOTIFICATION_ID);
            }
        }
        // Asks the system to recreate the service after it is killed, so the observer is
        // registered again in onCreate.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (AppConfig.DEBUG) AppConfig.log(TAG, "service destroyed.");
        // Unregistering stops further onChange calls, and unsubscribing drops a scan result that
        // would otherwise arrive after destroy.
        getApplicationContext().getContentResolver().unregisterContentObserver(observer);
        unsubscribe(subscription);
    }

    /**
     * Does nothing for a null subscription or one already ended, so repeated calls are harmless.
     */
    public void unsubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Bridges provider change callbacks to contactObservable, at most once every three seconds.
     */
    private class ContactObserver extends ContentObserver {
        private Handler mHandler;

        ContactObserver(Handler handler) {
            super(handler);
            mHandler = handler;
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Returning true means change notifications raised by this app's own process are
            // delivered too.
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Logging only. The obtained message is never sent, and its data bundle is only
            // printed.
            if (mHandler != null) {
                Message message = mHandler.obtainMessage();
                if (message != null) {
                    Bundle bundle = message.getData();
                    if (bundle != null) {
                        AppConfig.log(TAG, "Message = [" + message.toString() + "] data=[" + bundle.toString() + "]");
                        AppConfig.log(TAG, "Contents = [" + message.describeContents() + "]");
                    }
                }
            }

            if (AppConfig.DEBUG) AppConfig.log(TAG, "onChange(); selfChange: " + selfChange);

            // Throttle example: with lastUpdated at 10000, a change at 12500 tests 10000 < 9500
            // and is skipped. A change at 13500 tests 10000 < 10500 and triggers a scan.
            if (lastUpdated < System.currentTimeMillis() - 3000) {
                lastUpdated = System.currentTimeMillis();
                contactObservable();
            }
        }
    }

    // Reads the phone's contacts, stores numbers not saved yet and emits them.
    // Contacts are matched by their normalized number, not by name.
    private void contactObservable() {
        // A scan still running keeps its subscription, so no second scan races its inserts.
        if (subscription != null && !subscription.isUnsubscribed()) return;
        // The scan body runs once per subscription. It emits only the contacts newly inserted
        // during this scan, then completes.
        subscription = Observable.create(new Observable.OnSubscribe<List<ChatContact>>() {
            @Override
            public void call(Subscriber<? super List<ChatContact>> subscriber) {
                // Loaded once before scanning. It seeds the key set below and drives the deletion
                // pass at the end.
                List<ChatContact> savedContacts = BriteUtils.getChatContacts(TABLE_CONTACT_DETAILS);
                List<ChatContact> appContact = new ArrayList<>();
                // Keys already known. It starts with the saved keys and grows with each insert, so
                // if two phone numbers reduce to the same key, only the first one is stored.
                Set<String> duplicateAppContact = new HashSet<>();
                // Collects every raw phone number found, lowercased and trimmed, including numbers
                // already saved. deleteContact uses it as the list of numbers still present.
                List<String> allPhoneContacts = new ArrayList<>();
                if (savedContacts != null && !savedContacts.isEmpty()) {
                    for (ChatContact contact : savedContacts) {
                        duplicateAppContact.add(contact.getContactDuplicateNo());
                    }
                }
                // Sorting by display name means that when several contacts share a key, the
                // alphabetically first contact is the one stored.
                Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                        null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        int photoId = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID));
                        // Contacts without a phone number skip the per-contact phone query.
                        if (cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                            // Fetches all phone rows of this one contact, because a contact can
                            // hold several numbers.
                            Cursor pCur = getContentResolver().query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                    new String[]{contactId}, null);
                            if (pCur != null) {
                                while (pCur.moveToNext()) {
                                    String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    if (phoneNo != null && !TextUtils.isEmpty(phoneNo)) {
                                        // Builds the matching key. For example, "+91 98765-43210"
                                        // loses the space and the dash, giving "+919876543210".
                                        // Dropping "+" gives "919876543210", which is 12
                                        // characters, so only the last ten are kept and the key is
                                        // "9876543210".
                                        String cleanNo = phoneNo.replaceAll("\\p{Z}", "").replaceAll("\"[^\"]*\"", "");
                                        if (cleanNo.contains(" ")) {
                                            cleanNo = cleanNo.replaceAll(" ", "").trim();
                                        }
                                        if (cleanNo.contains("-")) {
                                            cleanNo = cleanNo.replaceAll("-", "").trim();
                                        }
                                        // U+202A (left-to-right embedding) and U+202C (pop
                                        // directional formatting) are format characters, not
                                        // separators, so the first step keeps them. They are
                                        // stripped here only when they sit at the very start or
                                        // end.
                                        if (cleanNo.startsWith("\u202A")) {
                                            cleanNo = cleanNo.substring(1, cleanNo.length()).trim();
                                        }
                                        if (cleanNo.endsWith("\u202C")) {
                                            cleanNo = cleanNo.substring(0, cleanNo.length() - 1).trim();
                                        }

                                        // The leading plus is removed before the length check, so
                                        // country-code digits count toward the ten-character cut.
                                        if (cleanNo.startsWith("+")) {
                                            cleanNo = cleanNo.substring(1, cleanNo.length());
                                        }

                                        int length = cleanNo.length();
                                        // Any key longer than 10 characters keeps only its last
                                        // ten, whatever prefix comes before them. Keys of 10
                                        // characters or fewer are kept as they are.
                                        if (length > 10) {
                                            cleanNo = cleanNo.substring(length - 10, length);
                                        }

                                        // A key is new only if it is absent from both the
                                        // in-memory set and the stored contact table.
                                        if (!duplicateAppContact.contains(cleanNo) && !BriteUtils.exists(TABLE_CONTACT_DETAILS, CONTACT_DUPLICATE_NUMBER, cleanNo)) {
                                            // This local variable shadows the throttle field. It
                                            // is only the row's update timestamp.
                                            long lastUpdated = System.currentTimeMillis();
                                            duplicateAppContact.add(cleanNo);
                                            AppConfig.log(TAG, "number added to string " + cleanNo);
                                            boolean isWhatsApp = isWhatsAppContact(contactId);
                                            Uri photoUri = getPhotoUri(photoId);
                                            // The same data is added to the emitted list and
                                            // written to the database below. The list drives the
                                            // notification text.
                                            appContact.add(new ChatContact(0, Integer.parseInt(contactId), name, phoneNo, cleanNo, isWhatsApp, photoUri, lastUpdated));
                                            // Rows for contacts without a photo store the literal
                                            // text "NULL" in the photo column.
                                            String uri = "NULL";
                                            if (photoUri != null) uri = photoUri + "";
                                            ChatSQLBrite.getBriteDatabase().insert(TABLE_CONTACT_DETAILS, new ChatContact.Builder()
                                                    .contactId(contactId)
                                                    .contactName(name)
                                                    .contactNumber(phoneNo)
                                                    .contactDuplicateNumber(cleanNo)
                                                    .contactPhoto(uri)
                                                    .isWhatsApp(isWhatsApp)
                                                    .updatedOn(lastUpdated)
                                                    .build());
                                            // The notification table is checked separately because
                                            // it may already hold this key when the contact table
                                            // does not.
                                            if (!BriteUtils.exists(TABLE_NOTIFICATION_DETAILS, CONTACT_DUPLICATE_NUMBER, cleanNo)) {
                                                ChatSQLBrite.getBriteDatabase().insert(TABLE_NOTIFICATION_DETAILS, new ChatContact.Builder()
                                                        .contactId(contactId)
                                                        .contactName(name)
                                                        .contactNumber(phoneNo)
                                                        .contactDuplicateNumber(cleanNo)
                                                        .contactPhoto(uri)
                                                        .isWhatsApp(isWhatsApp)
                                                        .updatedOn(lastUpdated)
                                                        .build());
                                            }
                                        }
                                        // The raw number is recorded here, not the key, so
                                        // deleteContact compares formatted numbers.
                                        allPhoneContacts.add(phoneNo.toLowerCase().trim());
                                    }
                                }
                                pCur.close();
                            }
                        }
                    }
                }
                // The outer cursor is closed after all contacts are read. Each phone cursor was
                // closed after its own loop.
                if (cursor != null) {
                    cursor.close();
                }
                // Deletion runs only after the full scan, so allPhoneContacts holds every number
                // on the phone.
                deleteContact(savedContacts, allPhoneContacts);
                AppConfig.log(TAG, "on next with " + appContact);
                // The emitted list may be empty when nothing new was found.
                subscriber.onNext(appContact);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<ChatContact>>() {
            @Override
            public void call(List<ChatContact> contacts) {
                // The throttle window is restarted from the end of the scan.
                lastUpdated = System.currentTimeMillis();
                // Every successful scan schedules the next broadcast one minute ahead.
                setAlarmManager(lastUpdated + 60000L);
                if (AppConfig.DEBUG) AppConfig.log(TAG, "contacts Size: " + contacts.size());

                // The notification is shown only when at least one contact was newly inserted.
                if (!contacts.isEmpty()) showNotification(contacts);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable contactThrowable) {
                if (AppConfig.DEBUG)
                    AppConfig.log(TAG, "Action1 contactThrowable: " + contactThrowable.getMessage());
                // The error path also schedules the next broadcast, so the one-minute cycle
                // continues after a failed scan.
                lastUpdated = System.currentTimeMillis();
                setAlarmManager(lastUpdated + 60000L);
                contactThrowable.printStackTrace();
            }
        });

    }

    private void setAlarmManager(long remindAt) {
        // RTC_WAKEUP uses wall-clock time and wakes the device. Request code 0 and the same intent
        // always yield the same PendingIntent, so each call replaces the pending alarm instead of
        // adding another.
        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, remindAt, PendingIntent
                .getBroadcast(getApplicationContext(), 0, new Intent(this, ContactsUpdateReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private void cancelAlarmManager() {
        // Builds the same PendingIntent as setAlarmManager, so the cancel matches the alarm that
        // method scheduled.
        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
        alarmManager.cancel(PendingIntent
                .getBroadcast(getApplicationContext(), 0, new Intent(this, ContactsUpdateReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private void deleteContact(List<ChatContact> savedContact, List<String> allPhoneContacts) {
        // Matching uses the saved raw number, lowercased and trimmed, against the raw numbers
        // collected in the scan, not the normalized key.
        for (ChatContact appContact : savedContact) {
            if (!allPhoneContacts.contains(appContact.getContactNo().toLowerCase().trim())) {
                if (AppConfig.DEBUG) AppConfig.log(TAG, "Please delete: " + appContact.getContactNo());
                // Both tables are cleared by the raw number column. Each delete runs only if a
                // matching row exists.
                if (BriteUtils.exists(TABLE_CONTACT_DETAILS, CONTACT_NUMBER, appContact.getContactNo())) {
                    BriteUtils.deleteChatContact(TABLE_CONTACT_DETAILS, CONTACT_NUMBER, appContact.getContactNo());
                }
                if (BriteUtils.exists(TABLE_NOTIFICATION_DETAILS, CONTACT_NUMBER, appContact.getContactNo())) {
                    BriteUtils.deleteChatContact(TABLE_NOTIFICATION_DETAILS, CONTACT_NUMBER, appContact.getContactNo());
                }
            }
        }
    }

    //to get the photo uri from photo id
    public Uri getPhotoUri(int photoId) {
        Uri photoUri;
        // For a nonzero id, the Uri is the Data content URI with the photo id appended.
        try {
            // PHOTO_ID is read as 0 when absent, so 0 gives no Uri and the "NULL" string is stored.
            photoUri = photoId == 0 ? null : ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photoId);
        } catch (Exception e) {
            photoUri = null;
            e.printStackTrace();
        }
        return photoUri;
    }

    //check whether this contact is from whatsapp or not
    public boolean isWhatsAppContact(String contactId) {
        // Only the raw contact id is projected, because the query only needs to know whether a row
        // exists.
        String[] projection = new String[]{ContactsContract.RawContacts._ID};
        // Selects the raw contacts of this contact whose account type is "com.whatsapp".
        String selection = ContactsContract.RawContacts.CONTACT_ID + " = ? AND "
                + ContactsContract.RawContacts.ACCOUNT_TYPE + " IN (?)";
        String[] selectionArgs = new String[]{contactId, "com.whatsapp"};
        Cursor cursor = getContentResolver().query(
                ContactsContract.RawContacts.CONTENT_URI,
                projection, selection, selectionArgs, null);
        boolean result = false;
        if (cursor != null) {
            // The result is true when at least one such raw contact exists.
            result = cursor.moveToNext();
            cursor.close();
        }
        return result;
    }

    private Intent getWhatsAppIntent(String number) {
        // An smsto Uri with the package set sends ACTION_SENDTO to that app only, opening a chat
        // with the number.
        Uri mUri = Uri.parse("smsto:" + number);
        Intent mIntent = new Intent(Intent.ACTION_SENDTO, mUri);
        mIntent.setPackage("com.whatsapp");
        mIntent.putExtra("sms_body", "The text goes here");
        mIntent.putExtra("chat", true);
        return mIntent;
    }

    /**
     * Expects a non-empty list, because it reads element 0. The caller checks for that before
     * calling.
     */
    private void showNotification(List<ChatContact> contact) {
        Log.d(TAG, "showing notification for " + contact);

        try {

            Intent mainActivityIntent = new Intent(this, MainActivity.class);
            mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // This and the chat intent share request code NOTIFICATION_ID but target different
            // components. They are therefore distinct PendingIntents, and FLAG_UPDATE_CURRENT does
            // not merge them.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, Constant.NOTIFICATION_ID, mainActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.remote_view);

            // The first new contact supplies the chat number and the single-contact text.
            ChatContact one_contact = contact.get(0);

            Intent whatsAppIntent = getWhatsAppIntent(one_contact.getContactNo());
            whatsAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            Intent deleteIntent = new Intent(this, ContactObserverService.class);
            deleteIntent.setAction(Constant.ACTION.DELETE_NOTIFICATION);

            // The Open button starts the chat only when exactly one contact is new and it is a
            // WhatsApp contact. Otherwise it opens MainActivity. For example, three new contacts
            // always open MainActivity.
            boolean single_contact = contact.size() == 1;
            PendingIntent intent = PendingIntent.getActivity(this, Constant.NOTIFICATION_ID, whatsAppIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Sends the delete action back to this service, which cancels the notification in
            // onStartCommand.
            PendingIntent pDeleteIntent = PendingIntent.getService(this, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (single_contact) {
                if (!one_contact.isWhatsApp()) intent = pendingIntent;
            } else {
                intent = pendingIntent;
            }
            contentView.setOnClickPendingIntent(R.id.action_open, intent);
            contentView.setOnClickPendingIntent(R.id.action_delete, pDeleteIntent);

            Notification status;
            // Before Android N, the custom layout is assigned to the contentView field. From N
            // onward, the builder's setCustomContentView is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                status = new Notification.Builder(this)
                        .setSmallIcon(R.drawable.ic_stat_notify)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_new))
                        .build();
                status.contentView = contentView;
            } else {
                status = new Notification.Builder(this)
                        .setSmallIcon(R.drawable.ic_stat_notify)
                        .setCustomContentView(contentView)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_new))
                        .build();
            }

            contentView.setTextViewText(R.id.action_delete, getString(R.string.dismiss));
            // The button text is open_chat_window only in the single WhatsApp case. Every other
            // case uses open.
            contentView.setTextViewText(R.id.action_open,
                    single_contact ? one_contact.isWhatsApp() ?
                            getString(R.string.open_chat_window) : getString(R.string.open) : getString(R.string.open));
            // With several contacts, the text comes from the multiple_contact string formatted
            // with the count, for example 3.
            contentView.setTextViewText(R.id.text, single_contact ? one_contact.isWhatsApp() ?
                    one_contact.getName() + " is on whatsapp" : one_contact.getName() + " added to contacts" : getString(R.string.multiple_contact, contact.size()));

            // This assignment replaces any flags the builder set, instead of adding to them.
            status.flags = Notification.FLAG_INSISTENT;
            status.tickerText = getString(R.string.app_name);
            status.priority = Notification.PRIORITY_MAX;
            // Tapping the notification body always opens MainActivity, whatever the Open button
            // does.
            status.contentIntent = pendingIntent;

            // Posting under the fixed id replaces any earlier notification from this service
            // instead of stacking a new one.
            notificationManager.notify(Constant.NOTIFICATION_ID, status);

        } catch (Exception ex) {
            // Any failure while building the notification is swallowed. It is logged only when
            // AppConfig.DEBUG is set.
            if (AppConfig.DEBUG) AppConfig.log(TAG, "Notification exception " + ex);
        }
    }
}
