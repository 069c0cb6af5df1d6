/*
 * Checks what the user sees of the contacts tab after a first run: row order and text, the row
 * icons, the sticky index and fast scroller, the empty view, pull-to-refresh and the two row
 * actions. Each test writes the phone's contacts, then runs firstRun so that READ_CONTACTS is
 * allowed and the tab has loaded. It then reads the rows the RecyclerView has laid out. Started
 * activities are taken from the activity's shadow one at a time, so each getNextStartedActivity
 * consumes one, including the permission dialog that a call tap opens.
 */
package renrerex.notification;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import renrerex.notification.activities.BaseActivity;
import renrerex.notification.activities.MainActivity;
import renrerex.notification.app.AppConfig;
import renrerex.notification.stickyindex.layout.StickyIndex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ContactsTabTest extends AppTest {

    @Test
    public void rowsAreSortedByNameWithTheWhatsAppIconOnlyOnWhatsAppContacts() throws Exception {
        // The names are out of order and some are lower-case, so the rows test both the sorting
        // and the upper-casing of each word.
        phone("1;carl stone;333;no;0", "2;Anna Bell;111;yes;0", "3;bob marsh;222;no;0");

        MainActivity activity = firstRun();

        assertEquals(Arrays.asList("Anna Bell", "Bob Marsh", "Carl Stone"), rows(activity, 0, R.id.contact_name));
        assertEquals(Arrays.asList("111", "222", "333"), rows(activity, 0, R.id.contact_number));
        for (int i = 0; i < 3; i++) {
            // Only Anna Bell is marked yes in the last-but-one field, so only her row shows the
            // icon and the others are GONE.
            assertEquals(i == 0 ? View.VISIBLE : View.GONE,
                    list(activity, 0).getChildAt(i).findViewById(R.id.is_whats_app).getVisibility());
        }
        StickyIndex stickyIndex = page(activity, 0).findViewById(R.id.sticky_index_container);
        // Anna Bell is the first visible row, so the index shows her letter.
        assertEquals("A", stickyIndex.getStickyIndex().getText().toString());
        View fastScroller = page(activity, 0).findViewById(R.id.fast_scroller);
        // A down touch at the strip's last pixel gives position (h-1)/h*3, truncated. With a
        // height of 100 that is 2.97, which truncates to 2. The list jumps to Carl Stone and the
        // index shows C.
        fastScroller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, fastScroller.getHeight() - 1, 0));
        assertEquals("C", stickyIndex.getStickyIndex().getText().toString());
    }

    @Test
    public void withNoContactsTheEmptyViewShows() throws Exception {
        // The file is written with no lines, so the phone has no contacts.
        phone();

        MainActivity activity = firstRun();

        assertEquals(View.VISIBLE, page(activity, 0).findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, list(activity, 0).getVisibility());
    }

    @Test
    public void swipeToRefreshImportsThePhoneAgain() throws Exception {
        phone("1;Anna Bell;111;yes;0", "2;Bob Marsh;222;no;0");
        MainActivity activity = firstRun();
        // Between the launch and the swipe, Bob's 222 is removed and Carl's 333 is added.
        phone("1;Anna Bell;111;yes;0", "3;Carl Stone;333;no;0");

        // A swipe ends in the layout's refresh listener once its spinner has been drawn, and this
        // host draws nothing.
        SwipeRefreshLayout layout = page(activity, 0).findViewById(R.id.swipe_refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();

        // The wait is on the visible rows because the new import finishes later. Once it is done,
        // the refresh flag must be false again.
        waitFor(() -> rows(activity, 0, R.id.contact_name).equals(Arrays.asList("Anna Bell", "Carl Stone")));
        assertEquals(Arrays.asList("111", "333"), keys("contact_details"));
        assertFalse(AppConfig.refresh);
    }

    @Test
    public void theWhatsAppIconOpensTheChatAndTheCallIconCallsOnceAllowed() throws Exception {
        // The number is formatted to show that both intents carry the number as typed, not its
        // stored key.
        phone("1;Anna Bell;+91 98765-43210;yes;0");
        MainActivity activity = firstRun();
        View row = list(activity, 0).getChildAt(0);

        row.findViewById(R.id.is_whats_app).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, chat.getAction());
        assertEquals("smsto:+91 98765-43210", chat.getDataString());
        assertEquals("com.whatsapp", chat.getPackage());

        // CALL_PHONE is not granted yet, so the first tap only asks for it. The request shows up
        // both as the recorded permission and as the dialog intent that was started.
        row.findViewById(R.id.is_call).performClick();
        assertEquals(BaseActivity.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // With the permission granted, the same tap now starts the call itself.
        row.findViewById(R.id.is_call).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+91 98765-43210", call.getDataString());
    }

    @Test
    public void withoutWhatsAppTheChatIconShowsAToast() throws Exception {
        phone("1;Anna Bell;111;yes;0");
        MainActivity activity = firstRun();
        // With this on, starting an activity that nothing resolves throws. The chat intent then
        // finds no app and the toast is shown instead.
        shadowOf(app).checkActivities(true);

        list(activity, 0).getChildAt(0).findViewById(R.id.is_whats_app).performClick();

        assertEquals("WhatsApp Messenger not found", ShadowToast.getTextOfLatestToast());
    }
}
