/*
 * Provides a shared base for activities: toolbar setup, Rx subscription release, runtime
 * permission checks and requests, launching a chat or a phone call, and contacts-provider lookups
 * for a photo URI or an account-typed raw contact. The two request methods return at once, and a
 * false result means the system dialog is open. The outcome then arrives in the subclass's
 * onRequestPermissionsResult, keyed by the request-code constants below. makeCall depends on this:
 * without the permission it only asks and does not dial, so a later call must be made once access
 * is granted.
 */
package renrerex.notification.activities;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

import renrerex.notification.app.AppConfig;

public class BaseActivity extends AppCompatActivity {
	/**
	 * Request codes passed to requestPermissions; result callbacks match on these values.
	 */
	public static final int READ_CONTACTS = 101;
	public static final int CALL_PHONE = 102;

	public BaseActivity() {
		super();
	}

	/**
	 * The int parameter is a string resource id resolved through getString. Nothing happens unless
	 * a support action bar is already set, so setSupportActionBar must run first.
	 */
	public void setToolbar(boolean setBackEnabled, boolean setAppName, int string) {
		if (getSupportActionBar() != null ) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(setBackEnabled);
			getSupportActionBar().setDisplayShowTitleEnabled(setAppName);
			getSupportActionBar().setTitle(getString(string));
		}
	}

	/**
	 * Tolerates null and skips subscriptions that are already unsubscribed, so it can run more
	 * than once.
	 */
	public void unsubscribe(Subscription subscription) {
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
	}

	public boolean isVisible(View view) {
		return view.getVisibility() == View.VISIBLE;
	}

	public boolean isPermit(String permission) {
		// Checks through the context that AppConfig.getInstance() returns, not through this
		// activity.
		int granted = ContextCompat.checkSelfPermission(AppConfig.getInstance(), permission);

		return granted == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Returns true when READ_CONTACTS is already granted; otherwise opens the system dialog and
	 * returns false, so the caller must wait for the result callback.
	 */
	public boolean requestPermissions(int requestCode) {
		boolean isPermit = true;
		int hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
		// Holds at most one entry. The requestCode is passed through unchanged, but the permission
		// asked for is READ_CONTACTS whatever code is given.
		List<String> permissions = new ArrayList<>();
		if (hasPermission != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.READ_CONTACTS);
		}
		if (!permissions.isEmpty()) {
			isPermit = false;
				ActivityCompat.requestPermissions(this,
					permissions.toArray(new String[permissions.size()]), requestCode);
		}
		return isPermit;
	}

	/**
	 * Follows the same pattern as requestPermissions, but for CALL_PHONE: true only when the
	 * permission is already granted, otherwise the dialog opens and false is returned.
	 */
	public boolean requestCallPermissions(int requestCode) {
		boolean isPermit = true;
		int hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
		List<String> permissions = new ArrayList<>();
		if (hasPermission != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.CALL_PHONE);
		}
		if (!permissions.isEmpty()) {
			isPermit = false;
			ActivityCompat.requestPermissions(this,
					permissions.toArray(new String[permissions.size()]), requestCode);
		}
		return isPermit;
	}

	public void sendWhatsAppMessage(String contactId) {
		try {
			// Builds an smsto: URI from the given value and opens ACTION_SENDTO restricted to one
			// package, with a prefilled body and a chat flag. If that package cannot handle the
			// intent, startActivity throws, and the exception becomes a short toast.
			Uri mUri = Uri.parse("smsto:" + contactId);
			Intent mIntent = new Intent(Intent.ACTION_SENDTO, mUri);
			mIntent.setPackage("com.whatsapp");
			mIntent.putExtra("sms_body", "The text goes here");
			mIntent.putExtra("chat", true);
			startActivity(mIntent);
		} catch (Exception e) {
			Toast.makeText(this, "WhatsApp Messenger not found", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Returns null for photo id 0, which a contact without a photo reads as, or if building the URI
	 * throws.
	 */
	public Uri getPhotoUri(int photoId) {
		Uri contentUri = null;
		try {
			// For example, photo id 42 yields ContactsContract.Data.CONTENT_URI with /42 appended.
			contentUri = photoId == 0 ? null : ContentUris.withAppendedId(
					ContactsContract.Data.CONTENT_URI, photoId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contentUri;
	}

	public boolean isWhatsAppContact(String contactId) {
		boolean found = false;
		// Selects raw contacts for this contact id whose account type is the package string; IN
		// with a single placeholder acts as equality.
		String where = ContactsContract.RawContacts.CONTACT_ID
				+ " = ? AND "
				+ ContactsContract.RawContacts.ACCOUNT_TYPE
				+ " IN (?)";
		String[] projection = new String[] { ContactsContract.RawContacts._ID };
		String[] params = new String[] { contactId, "com.whatsapp" };
		Cursor cursor = getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, projection, where, params, null);

		if (cursor != null) {
			// A true result only requires that at least one matching row exists. The cursor is
			// closed straight after that first move.
			found = cursor.moveToNext();
			cursor.close();
		}
		return found;
	}

	public void makeCall(String number) {
		final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+number));
		// Without CALL_PHONE this only starts the permission request and returns; no call is
		// placed and nothing retries it.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			requestCallPermissions(BaseActivity.CALL_PHONE);
		} else startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy, so AppConfig receives an activity that has already been
		// destroyed.
		AppConfig.getInstance().watch(this);
	}
}
