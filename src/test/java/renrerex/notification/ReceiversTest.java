/*
 * Robolectric tests that the first run's alarm and the boot broadcast both start
 * ContactObserverService, and that only the alarm's start carries the UPDATE_CONTACTS action.
 */
package renrerex.notification;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;

import renrerex.notification.helper.Constant;
import renrerex.notification.services.ContactObserverService;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ReceiversTest extends AppTest {

    @Test
    public void theAlarmStartsTheWatcherWithTheUpdateAction() throws Exception {
        phone("1;Anna Bell;111;yes;0");
        firstRun();

        // The alarm that assertAlarmAMinuteAhead(0) checks is fired directly instead of waiting
        // out its time.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .fireAlarm(assertAlarmAMinuteAhead(0));
        // Idling the main looper delivers the broadcast before the started services are inspected.
        shadowOf(getMainLooper()).idle();

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ContactObserverService.class.getName(), service.getComponent().getClassName());
        assertEquals(Constant.ACTION.UPDATE_CONTACTS, service.getAction());
    }

    @Test
    public void bootStartsTheWatcher() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ContactObserverService.class.getName(), service.getComponent().getClassName());
        // Unlike the alarm's start, the boot start carries no action.
        assertNull(service.getAction());
    }
}
