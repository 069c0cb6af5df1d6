/*
 * Holds the database name and version, table and column names, the two create statements and
 * full-table select queries, plus Cursor helpers that read a column by name.
 */
package renrerex.notification.database;

import android.database.Cursor;

public class DbConstant {

  public static final String ID = "_id";
  /**
   * Booleans are stored as INTEGER; getBoolean treats only 1 as true, so 0, 2 or -1 all read as
   * false.
   */
  public static final int BOOLEAN_TRUE = 1;
  public static final int BOOLEAN_FALSE = 0;
  static final String DATABASE_NAME = "notification.db";
  static final int VERSION = 1;

  public static final String CONTACT_ID = "contactId";
  public static final String CONTACT_NAME = "contactName";
  public static final String CONTACT_NUMBER = "contactNumber";
  public static final String CONTACT_DUPLICATE_NUMBER = "contactDuplicateNumber";
  public static final String CONTACT_PHOTO = "contactPhoto";
  public static final String CONTACT_LAST_UPDATE = "contactLastUpdate";
  public static final String CONTACT_IS_WHATSAPP = "contactIsWhatsapp";

  public static final String TABLE_CONTACT_DETAILS = "contact_details";
  public static final String TABLE_NOTIFICATION_DETAILS = "notification_details";

  public static final String LIST_QUERY_CONTACTS = "SELECT * FROM "+TABLE_CONTACT_DETAILS;
  public static final String LIST_QUERY_NOTIFICATION = "SELECT * FROM "+TABLE_NOTIFICATION_DETAILS;

  /**
   * Rows are keyed by contactDuplicateNumber, so a second row with the same value violates the
   * primary key; _id is a plain INTEGER column, not the key.
   */
  static final String CREATE_TABLE_CONTACT_DETAILS =
      "CREATE TABLE "
          + TABLE_CONTACT_DETAILS
          + " ("
          + ID
          + " INTEGER,"
          + CONTACT_ID
          + " INTEGER NOT NULL,"
          + CONTACT_NAME
          + " TEXT,"
          + CONTACT_NUMBER
          + " TEXT NOT NULL,"
          + CONTACT_DUPLICATE_NUMBER
          + " TEXT PRIMARY KEY NOT NULL,"
          + CONTACT_PHOTO
          + " TEXT,"
          + CONTACT_LAST_UPDATE
          + " INTEGER,"
          + CONTACT_IS_WHATSAPP
          + " INTEGER NOT NULL"
          + ")";

  /**
   * Same columns and key as the contact table, which is why NotificationFragment can map these
   * rows with ChatContact.MAPPER.
   */
  static final String CREATE_TABLE_NOTIFICATION_DETAILS =
      "CREATE TABLE "
          + TABLE_NOTIFICATION_DETAILS
          + " ("
          + ID
          + " INTEGER,"
          + CONTACT_ID
          + " INTEGER NOT NULL,"
          + CONTACT_NAME
          + " TEXT,"
          + CONTACT_NUMBER
          + " TEXT NOT NULL,"
          + CONTACT_DUPLICATE_NUMBER
          + " TEXT PRIMARY KEY NOT NULL,"
          + CONTACT_PHOTO
          + " TEXT,"
          + CONTACT_LAST_UPDATE
          + " INTEGER,"
          + CONTACT_IS_WHATSAPP
          + " INTEGER NOT NULL"
          + ")";

  /**
   * Throws if reached, e.g. through reflection, so no instance is ever created.
   */
  private DbConstant() {
    throw new AssertionError("No instances.");
  }

  /**
   * Looks the column up by name on each call; getColumnIndexOrThrow throws
   * IllegalArgumentException when the result set has no such column.
   */
  public static String getString(Cursor cursor, String columnName) {
    return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
  }

  public static boolean getBoolean(Cursor cursor, String columnName) {
    return getInt(cursor, columnName) == BOOLEAN_TRUE;
  }

  public static long getLong(Cursor cursor, String columnName) {
    return cursor.getLong(cursor.getColumnIndexOrThrow(columnName));
  }

  public static int getInt(Cursor cursor, String columnName) {
    return cursor.getInt(cursor.getColumnIndexOrThrow(columnName));
  }
}
