package phone.contacts;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which only a device
 * has. It answers the app's three queries, on Contacts, on Phone by contact_id and on RawContacts
 * by contact_id and account_type, from a plain text file that it reads afresh at each query, one
 * contact a line: id;name;numbers separated by commas;yes when on WhatsApp;photo id. Lines that
 * start with # are skipped. An edited file and a notifyChange on Contacts.CONTENT_URI play a change
 * on the phone. Like the real one, it needs READ_CONTACTS.
 */
public class ContactsProvider extends ContentProvider {

    private static final String WHATSAPP_ACCOUNT = "com.whatsapp";

    /**
     * The contacts file: -Dcontacts, or the sample beside this class.
     */
    public static File file = new File(System.getProperty("contacts", "stubs/phone/contacts/contacts.txt"));

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        getContext().enforceCallingOrSelfPermission(Manifest.permission.READ_CONTACTS, null);
        List<String[]> contacts = read();
        if (uri.equals(Contacts.CONTENT_URI)) {
            if (sortOrder != null) contacts.sort((a, b) -> a[1].compareToIgnoreCase(b[1]));
            MatrixCursor cursor = new MatrixCursor(new String[]{Contacts._ID, Contacts.DISPLAY_NAME,
                    Contacts.PHOTO_ID, Contacts.HAS_PHONE_NUMBER});
            for (String[] contact : contacts) {
                cursor.addRow(new Object[]{contact[0], contact[1], contact[4], contact[2].trim().isEmpty() ? 0 : 1});
            }
            return cursor;
        }
        if (uri.equals(Phone.CONTENT_URI)) {
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.CONTACT_ID, Phone.NUMBER});
            for (String[] contact : contacts) {
                if (!contact[0].equals(selectionArgs[0])) continue;
                for (String number : contact[2].split(",")) {
                    if (!number.trim().isEmpty()) cursor.addRow(new Object[]{contact[0], number.trim()});
                }
            }
            return cursor;
        }
        if (uri.equals(RawContacts.CONTENT_URI)) {
            // A contact on WhatsApp has a raw contact of WhatsApp's account type.
            MatrixCursor cursor = new MatrixCursor(new String[]{RawContacts._ID});
            for (String[] contact : contacts) {
                String accountType = contact[3].trim().equalsIgnoreCase("yes") ? WHATSAPP_ACCOUNT : "local";
                if (contact[0].equals(selectionArgs[0]) && accountType.equals(selectionArgs[1])) {
                    cursor.addRow(new Object[]{contact[0]});
                }
            }
            return cursor;
        }
        return null;
    }

    private static List<String[]> read() {
        List<String[]> contacts = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) contacts.add(line.split(";", -1));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the contacts file " + file, e);
        }
        return contacts;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The phone's contacts are read only here");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The phone's contacts are read only here");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The phone's contacts are read only here");
    }
}
