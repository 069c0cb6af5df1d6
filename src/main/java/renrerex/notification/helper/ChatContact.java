/*
 * Represents a stored chat contact and converts it to and from database rows. MAPPER reads one
 * cursor row, column by column through DbConstant helpers, into a ChatContact, which has no
 * setters once built. Builder goes the other way and collects column values into ContentValues for
 * an insert or update. Contacts compare to each other by phone number, ignoring case, while
 * AppSort orders them by name.
 */
package renrerex.notification.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;

import rx.functions.Func1;

import renrerex.notification.database.DbConstant;

public class ChatContact implements Comparable{

    /**
     * Reads the cursor's current row and can serve as an RxJava map function over query results,
     * turning each row into one contact.
     */
    public static final Func1<Cursor, ChatContact> MAPPER = new Func1<Cursor, ChatContact>() {
        @Override public ChatContact call(Cursor cursor) {

            final long id = DbConstant.getLong(cursor, DbConstant.ID);
            final int contactId = DbConstant.getInt(cursor, DbConstant.CONTACT_ID);
            final String contactName = DbConstant.getString(cursor, DbConstant.CONTACT_NAME);
            final String contactNumber = DbConstant.getString(cursor, DbConstant.CONTACT_NUMBER);
            final String contactDuplicateNumber = DbConstant.getString(cursor, DbConstant.CONTACT_DUPLICATE_NUMBER);
            final String contactPhoto = DbConstant.getString(cursor, DbConstant.CONTACT_PHOTO);
            final boolean isWhatsApp = DbConstant.getBoolean(cursor, DbConstant.CONTACT_IS_WHATSAPP);
            final long contactLastUpdate = DbConstant.getLong(cursor, DbConstant.CONTACT_LAST_UPDATE);

            // The stored photo string is parsed into a Uri here, so a path written through the
            // Builder's contactPhoto comes back as imageUri.
            return new ChatContact(id, contactId, contactName, contactNumber, contactDuplicateNumber, isWhatsApp, Uri.parse(contactPhoto),
                    contactLastUpdate);
        }
    };

    /**
     * Each setter writes one column and returns the builder for chaining. Columns that are never
     * set are absent from the ContentValues, so an update built this way changes only the columns
     * that were set.
     */
    public static final class Builder {

        // Creates ContentValues for later purposes ({@link android.content.ContentResolver})
        private final ContentValues values;

        public Builder() {
            values = new ContentValues();
        }

        public Builder id(long id) {
            values.put(DbConstant.ID, id);
            return this;
        }

        public Builder contactId(String contactId) {
            values.put(DbConstant.CONTACT_ID, contactId);
            return this;
        }

        public Builder contactName(String name) {
            values.put(DbConstant.CONTACT_NAME, name);
            return this;
        }

        public Builder contactNumber(String number) {
            values.put(DbConstant.CONTACT_NUMBER, number);
            return this;
        }

        public Builder contactDuplicateNumber(String duplicateNumber) {
            values.put(DbConstant.CONTACT_DUPLICATE_NUMBER, duplicateNumber);
            return this;
        }

        public Builder contactPhoto(String photoPath) {
            values.put(DbConstant.CONTACT_PHOTO, photoPath);
            return this;
        }

        public Builder isWhatsApp(boolean whatsApp) {
            values.put(DbConstant.CONTACT_IS_WHATSAPP, whatsApp);
            return this;
        }

        public Builder updatedOn(long updatedOn) {
            values.put(DbConstant.CONTACT_LAST_UPDATE, updatedOn);
            return this;
        }

        /**
         * Returns the builder's own ContentValues, not a copy, so setter calls made after build
         * still change the returned object.
         */
        public ContentValues build() {
            return values;
        }
    }

    private long id;
    private int contactId;
    private String name;
    private String contactNo;
    private String contactDuplicateNo;
    private boolean isWhatsApp;
    private Uri imageUri;
    private long updatedOn;

    public ChatContact(long id, int contactId, String name, String contactNo, String contactDuplicateNo, boolean isWhatsApp, Uri imageUri, long updatedOn) {
        this.id = id;
        this.contactId = contactId;
        this.name = name;
        this.contactNo = contactNo;
        this.contactDuplicateNo = contactDuplicateNo;
        this.isWhatsApp = isWhatsApp;
        this.imageUri = imageUri;
        this.updatedOn = updatedOn;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public int getContactId() {
        return contactId;
    }

    public String getContactNo() {
        return contactNo;
    }

    public String getContactDuplicateNo() {
        return contactDuplicateNo;
    }

    public boolean isWhatsApp() {
        return isWhatsApp;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public long getUpdatedOn() {
        return updatedOn;
    }

    /**
     * Compares by contact number, ignoring case; for example "555-ab" and "555-AB" compare as 0.
     * When this contact has no number it reports equality with any other contact. The argument is
     * cast to ChatContact, so only ChatContact instances may be passed.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        if (getContactNo() != null) {
            return getContactNo().toLowerCase().compareTo(((ChatContact) o).getContactNo().toLowerCase());
        } else {
            return 0;
        }
    }
}
