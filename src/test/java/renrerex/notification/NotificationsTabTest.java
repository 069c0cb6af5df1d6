/*
 * Robolectric test that contacts added after the first run show in the notifications tab with a
 * relative time, and that a row opens a chat only for a WhatsApp contact.
 */
package renrerex.notification;

import android.content.Intent;

import org.junit.Test;

import java.util.Arrays;

import renrerex.notification.activities.MainActivity;
import renrerex.notification.helper.ChatContact;
import renrerex.notification.helper.Constant;
import renrerex.notification.utils.AppUtils;
import renrerex.notification.utils.BriteUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class NotificationsTabTest extends AppTest {

    @Test
    public void newContactsShowWithTheirTimeAndAWhatsAppRowOpensItsChat() throws Exception {
        phone("1;Anna Bell;111;yes;0");
        MainActivity activity = firstRun();
        // Only Bob Marsh and Carl Stone are new, so tab 1 lists two rows. Anna Bell was already
        // known at the first run.
        phone("1;Anna Bell;111;yes;0", "2;Bob Marsh;222;yes;0", "3;Carl Stone;333;no;0");

        startService(Constant.ACTION.UPDATE_CONTACTS);

        waitFor(() -> rows(activity, 1, R.id.contact_name).size() == 2);
        assertEquals(Arrays.asList("Bob Marsh", "Carl Stone"), rows(activity, 1, R.id.contact_name));
        ChatContact bob = BriteUtils.getChatContacts("notification_details").get(0);
        assertEquals(AppUtils.getRelevantDate(bob.getUpdatedOn()), rows(activity, 1, R.id.contact_time).get(0));

        // Row 1 is Carl Stone, who is not on WhatsApp, so the tap starts nothing. Row 0 is Bob,
        // whose tap starts ACTION_SENDTO to smsto:222.
        list(activity, 1).getChildAt(1).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        list(activity, 1).getChildAt(0).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, chat.getAction());
        assertEquals("smsto:222", chat.getDataString());
    }
}
