/*
 * Robolectric tests of small rules: contact ordering and comparison, reading a flag column, the
 * index character, capitalisation and relative dates.
 */
package renrerex.notification;

import android.database.MatrixCursor;
import android.text.format.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import renrerex.notification.database.DbConstant;
import renrerex.notification.helper.AppSort;
import renrerex.notification.helper.ChatContact;
import renrerex.notification.utils.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * The number fills both number arguments, and every other field is fixed.
     */
    private static ChatContact contact(String name, String number) {
        return new ChatContact(0, 1, name, number, number, false, null, 0);
    }

    @Test
    public void contactsSortByNameIgnoringCaseAndCompareByNumber() {
        List<ChatContact> contacts = new ArrayList<>(Arrays.asList(contact("carl", "3"), contact("Bob", "1"), contact("anna", "2")));
        // Ignoring case gives anna, Bob, carl, whereas plain string order would put Bob first.
        contacts.sort(new AppSort());
        assertEquals("anna", contacts.get(0).getName());
        assertEquals("Bob", contacts.get(1).getName());

        // compareTo goes by number, not name: "+91 1" sorts before "+91 2", "ABC" equals "abc",
        // and a null number ties with "1".
        assertTrue(contact("x", "+91 1").compareTo(contact("y", "+91 2")) < 0);
        assertEquals(0, contact("x", "ABC").compareTo(contact("y", "abc")));
        assertEquals(0, contact("x", null).compareTo(contact("y", "1")));
    }

    @Test
    public void onlyOneReadsAsTrue() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"flag"});
        // Of the values 1, 0, 2 and -1, only 1 reads as true.
        for (int value : new int[]{1, 0, 2, -1}) cursor.addRow(new Object[]{value});
        cursor.moveToFirst();
        assertTrue(DbConstant.getBoolean(cursor, "flag"));
        while (cursor.moveToNext()) assertFalse(DbConstant.getBoolean(cursor, "flag"));
    }

    @Test
    public void indexLettersCapitalisedNamesAndRelativeDates() {
        assertEquals('a', AppUtils.charAt('a'));
        assertEquals('#', AppUtils.charAt('7'));
        assertEquals('#', AppUtils.charAt('+'));
        // A capital follows each space but not a hyphen, and the double space is kept.
        assertEquals("Anna Bell-smith  Jr", AppUtils.capSentence("anna bell-smith  jr"));
        long now = System.currentTimeMillis();
        assertEquals("5 minutes ago", AppUtils.getRelevantDate(now - 5 * DateUtils.MINUTE_IN_MILLIS));
        assertEquals("2 days ago", AppUtils.getRelevantDate(now - 2 * DateUtils.DAY_IN_MILLIS));
    }
}
