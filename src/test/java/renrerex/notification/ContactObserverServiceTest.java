/*
 * Runs the contact watcher service against contacts that each test writes, then checks the two
 * tables, the notification it posts and the update alarm. AppTest starts every test with both
 * tables empty and the first-attempt flag set. firstRun fills contact_details before the phone's
 * list changes, so the scan that follows sees only the difference. The scan runs while waitFor
 * lets the main looper advance, and the tables are read only after the notification appears. The
 * text of a notification is read from its inflated RemoteViews.
 */
package renrerex.notification;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.Collections;

import renrerex.notification.app.AppConfig;
import renrerex.notification.helper.Constant;
import renrerex.notification.services.ContactObserverService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ContactObserverServiceTest extends AppTest {

    private Notification notification() {
        // This is null until the service has posted under Constant.NOTIFICATION_ID, and the waits
        // poll for that.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(Constant.NOTIFICATION_ID);
    }

    private String text(Notification notification, int id) {
        View view = notification.contentView.apply(app, null);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void updateStoresNewNumbersDeletesGoneOnesNotifiesAndSetsTheAlarm() throws Exception {
        phone("1;Anna Bell;111;yes;0", "2;Bob Marsh;222;no;0");
        firstRun();
        // Bob's 222 is gone and Carl's 333 is new. The scan must delete 222 and record only 333 as
        // a new number.
        phone("1;Anna Bell;111;yes;0", "3;Carl Stone;333;yes;0");
        // This is taken before the service starts, so the alarm must fall at least a minute after
        // this moment.
        long from = System.currentTimeMillis();

        ServiceController<ContactObserverService> service = startService(Constant.ACTION.UPDATE_CONTACTS);

        waitFor(() -> notification() != null);
        assertEquals(Arrays.asList("111", "333"), keys("contact_details"));
        assertEquals(Collections.singletonList("333"), keys("notification_details"));
        assertEquals("Carl Stone is on whatsapp", text(notification(), R.id.text));
        assertEquals("Open chat window", text(notification(), R.id.action_open));
        assertAlarmAMinuteAhead(from);

        // Sends the dismiss action to the same running service with a new start id. The
        // notification must then be cancelled.
        service.withIntent(new Intent(app, ContactObserverService.class)
                .setAction(Constant.ACTION.DELETE_NOTIFICATION)).startCommand(0, 2);
        assertNull(notification());
    }

    @Test
    public void severalNewContactsAreNotifiedByTheirCount() throws Exception {
        phone("1;Anna Bell;111;yes;0", "2;Bob Marsh;222;no;0", "3;Carl Stone;333;no;0");
        // Permission is granted without firstRun, so contact_details is empty and all three
        // numbers count as new, whatever their last field says.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);

        startService(Constant.ACTION.UPDATE_CONTACTS);

        waitFor(() -> notification() != null);
        assertEquals("3 new contacts added", text(notification(), R.id.text));
        assertEquals("Open", text(notification(), R.id.action_open));
    }

    @Test
    public void whileARefreshRunsItOnlySetsTheAlarm() throws Exception {
        phone("1;Anna Bell;111;yes;0");
        // A running refresh makes the service only reschedule the alarm and leave the table empty.
        AppConfig.refresh = true;
        long from = System.currentTimeMillis();

        startService(Constant.ACTION.UPDATE_CONTACTS);

        assertAlarmAMinuteAhead(from);
        // Gives any scan time to write before the table is checked.
        Thread.sleep(500);
        assertEquals(Collections.emptyList(), keys("contact_details"));
    }

    @Test
    public void aChangeInThePhonesContactsStartsAScan() throws Exception {
        phone("1;Anna Bell;111;yes;0");
        firstRun();
        // The service is created without a start command, so any scan here can only come from the
        // change notified below.
        Host.opened(Robolectric.buildService(ContactObserverService.class).create());
        phone("1;Anna Bell;111;yes;0", "2;Bob Marsh;222;no;0");

        app.getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);

        waitFor(() -> notification() != null);
        assertEquals(Collections.singletonList("222"), keys("notification_details"));
        assertEquals("Bob Marsh added to contacts", text(notification(), R.id.text));
    }
}
