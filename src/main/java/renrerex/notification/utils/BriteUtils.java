package renrerex.notification.utils;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import renrerex.notification.database.ChatSQLBrite;
import renrerex.notification.helper.ChatContact;

/**
 * Blocking reads and writes on the tables of ChatSQLBrite. Table and column names come from the
 * app's own code; values are always bound as parameters.
 */
public class BriteUtils {

    /**
     * True when the table has a row whose column holds this value.
     */
    public static boolean exists(String table, String column, String value) {
        Cursor cursor = ChatSQLBrite.getBriteDatabase()
                .query("SELECT 1 FROM " + table + " WHERE " + column + " = ? LIMIT 1", value);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * Every row of the table, read through ChatContact.MAPPER.
     */
    public static List<ChatContact> getChatContacts(String table) {
        List<ChatContact> contacts = new ArrayList<>();
        Cursor cursor = ChatSQLBrite.getBriteDatabase().query("SELECT * FROM " + table);
        try {
            while (cursor.moveToNext()) {
                contacts.add(ChatContact.MAPPER.call(cursor));
            }
        } finally {
            cursor.close();
        }
        return contacts;
    }

    public static void deleteChatContact(String table, String column, String value) {
        ChatSQLBrite.getBriteDatabase().delete(table, column + " = ?", value);
    }

    public static void deleteAllContacts(String table) {
        ChatSQLBrite.getBriteDatabase().delete(table, null);
    }
}
