/*
 * Checks the first import of the phone's contacts into contact_details and what follows it: each
 * number's stored key, the first-attempt flag, the update alarm, and the service that a later
 * launch starts instead. Numbers are compared through keys, which are sorted after being read back
 * from the table. In every expected key here, the number is reduced to its digits and cut to its
 * last ten when it has more. Numbers are compared against what is already stored before they are
 * added. One test runs the same numbers through the watcher service and expects exactly the same
 * keys there.
 */
package renrerex.notification;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import renrerex.notification.activities.BaseActivity;
import renrerex.notification.activities.MainActivity;
import renrerex.notification.helper.ChatContact;
import renrerex.notification.helper.Constant;
import renrerex.notification.helper.PrefsHelper;
import renrerex.notification.services.ContactObserverService;
import renrerex.notification.utils.BriteUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImportTest extends AppTest {

    @Test
    public void firstRunStoresEachNumberOnceUnderItsKeyAndSetsTheAlarm() throws Exception {
        // Bob's two numbers are split at the comma. Carl's 555-0101 gives the same key as Bob's
        // 555 0101, so only three keys are stored, and both of the non-Anna rows carry Bob Marsh's
        // name.
        phone("1;Anna Bell;+91 98765-43210;yes;7", "2;Bob Marsh;555 0101,555-0199;no;0", "3;Carl Stone;555-0101;no;0");
        long from = System.currentTimeMillis();

        MainActivity activity = firstRun();

        assertEquals(Arrays.asList("5550101", "5550199", "9876543210"), keys("contact_details"));
        for (ChatContact contact : BriteUtils.getChatContacts("contact_details")) {
            if (contact.getContactDuplicateNo().equals("9876543210")) {
                assertEquals("+91 98765-43210", contact.getContactNo());
                assertTrue(contact.isWhatsApp());
                // The last field, 7, becomes the id in the photo's data URI.
                assertEquals("content://com.android.contacts/data/7", contact.getImageUri().toString());
            } else {
                assertEquals("Bob Marsh", contact.getName());
                assertFalse(contact.isWhatsApp());
            }
        }
        // The flag is cleared once the import has finished. A later launch then takes the watcher
        // path instead.
        assertFalse(PrefsHelper.getInstance().getBooleanPrefs(Constant.PREFS_FIRST_ATTEMPT, true));
        assertEquals(3, rows(activity, 0, R.id.contact_name).size());
        assertAlarmAMinuteAhead(from);
    }

    @Test
    public void aLaterLaunchCancelsTheAlarmAndStartsTheWatcher() throws Exception {
        phone("1;Anna Bell;111;yes;0");
        firstRun();

        // This second launch has the flag cleared and READ_CONTACTS already granted by firstRun.
        Host.launch();

        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ContactObserverService.class.getName(), service.getComponent().getClassName());
        assertEquals(Constant.ACTION.UPDATE_CONTACTS, service.getAction());
    }

    @Test
    public void withoutReadContactsItAsksAndARefusalEndsInTheEmptyView() throws Exception {
        phone("1;Anna Bell;111;yes;0");
        long from = System.currentTimeMillis();
        MainActivity activity = Host.launch();
        // Runs the launch's pending main-thread work, so the permission request has been made
        // before it is inspected.
        shadowOf(getMainLooper()).idle();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(BaseActivity.READ_CONTACTS, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, request.requestedPermissions);
        assertEquals(Collections.emptyList(), keys("contact_details"));

        // A refusal must still show the empty view and set the alarm, while the table stays empty
        // and the flag stays true.
        Host.answer(activity, false);
        waitFor(() -> page(activity, 0).findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(Collections.emptyList(), keys("contact_details"));
        assertTrue(PrefsHelper.getInstance().getBooleanPrefs(Constant.PREFS_FIRST_ATTEMPT, true));
        assertAlarmAMinuteAhead(from);
    }

    @Test
    public void theImportAndTheWatcherNormalizeNumbersAlike() throws Exception {
        phone("1;Space;98765 43210;no;0",
                "2;Dash;987-654-3211;no;0",
                "3;Plus;+4412345;no;0",
                "4;Quoted;\"work\" 0123456789;no;0",
                "5;Marks;\u202A0123456788\u202C;no;0",
                "6;Country;+91 12345 67890;no;0",
                "7;Trunk;09876543212;no;0",
                "8;Short;1234567;no;0");
        // For Country, +91 12345 67890 gives the digits 911234567890, whose last ten are
        // 1234567890. Trunk's eleven digits lose the leading 0. Plus keeps all seven of its
        // digits.
        List<String> expected = Arrays.asList("0123456788", "0123456789", "1234567", "1234567890",
                "4412345", "9876543210", "9876543211", "9876543212");

        firstRun();
        assertEquals(expected, keys("contact_details"));

        // Emptying the table makes every number new to the service, so each number should land in
        // both tables. The wait counts the notification entries.
        BriteUtils.deleteAllContacts("contact_details");
        startService(Constant.ACTION.UPDATE_CONTACTS);
        waitFor(() -> keys("notification_details").size() == expected.size());
        assertEquals(expected, keys("contact_details"));
        assertEquals(expected, keys("notification_details"));
    }

    @Test
    public void anImportOverStoredNumbersSkipsThem() throws Exception {
        phone("1;Anna Bell;111;yes;0");
        MainActivity activity = firstRun();
        // The flag is set back to true, so the next import runs as a first attempt over numbers
        // that are already stored.
        PrefsHelper.getInstance().setBooleanPrefs(Constant.PREFS_FIRST_ATTEMPT, true);

        activity.contactObservable();

        // The flag clears when this import finishes, and 111 must still be stored only once.
        waitFor(() -> !PrefsHelper.getInstance().getBooleanPrefs(Constant.PREFS_FIRST_ATTEMPT, true));
        assertEquals(Collections.singletonList("111"), keys("contact_details"));
    }
}
