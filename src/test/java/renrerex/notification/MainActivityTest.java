/*
 * Robolectric tests of MainActivity built on the shared AppTest helpers and the stubbed ad
 * classes. Each test launches the activity afresh and checks one thing: the start screen, search
 * across both tabs, the tab fragments after the host closes, or back press.
 */
package renrerex.notification;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import android.support.design.widget.TabLayout;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

import renrerex.notification.activities.MainActivity;
import renrerex.notification.adapters.ChatFragmentAdapter;
import renrerex.notification.fragments.ContactFragment;
import renrerex.notification.fragments.NotificationFragment;
import renrerex.notification.helper.Constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsTheToolbarTwoTabsAndTheBanner() {
        MainActivity activity = Host.launch();

        assertEquals("Notification", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("ALL CONTACTS", tabs.getTabAt(0).getText());
        assertEquals("NOTIFICATIONS", tabs.getTabAt(1).getText());
        ChatFragmentAdapter adapter = (ChatFragmentAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();
        assertTrue(adapter.getItem(0) instanceof ContactFragment);
        assertTrue(adapter.getItem(1) instanceof NotificationFragment);
        // The stub AdView loads nothing, so only the banner's presence as adHolder's first child
        // can be checked.
        assertTrue(((ViewGroup) activity.findViewById(R.id.adHolder)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void searchFiltersBothTabsByNameAndHighlightsTheMatch() throws Exception {
        // The strings follow the contacts file layout: id;name;numbers;yes when on WhatsApp;photo
        // id. The run starts with two contacts and two more are added before the update, so the
        // contacts tab ends with four and the notifications tab with only Dave Roe and Annie Hall.
        phone("1;Anna Bell;111;yes;0", "2;bob marsh;222;no;0");
        MainActivity activity = firstRun();
        phone("1;Anna Bell;111;yes;0", "2;bob marsh;222;no;0", "3;Dave Roe;333;no;0", "4;Annie Hall;444;no;0");
        startService(Constant.ACTION.UPDATE_CONTACTS);
        waitFor(() -> rows(activity, 0, R.id.contact_name).size() == 4
                && rows(activity, 1, R.id.contact_name).size() == 2);

        activity.findViewById(R.id.button_panel).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_panel).getVisibility());
        ((EditText) activity.findViewById(R.id.edit_search)).setText("aN");
        // Matching ignores case, so "aN" keeps Anna Bell and Annie Hall in tab 0 and only Annie
        // Hall in tab 1.
        waitFor(() -> rows(activity, 0, R.id.contact_name).size() == 2);
        assertEquals(Arrays.asList("Anna Bell", "Annie Hall"), rows(activity, 0, R.id.contact_name));
        assertEquals(Collections.singletonList("Annie Hall"), rows(activity, 1, R.id.contact_name));
        // Anna Bell is the first row, and the matched "An" gets one accent-coloured span over
        // characters 0 to 2.
        Spanned name = (Spanned) ((TextView) list(activity, 0).getChildAt(0).findViewById(R.id.contact_name)).getText();
        ForegroundColorSpan span = name.getSpans(0, name.length(), ForegroundColorSpan.class)[0];
        assertEquals(0, name.getSpanStart(span));
        assertEquals(2, name.getSpanEnd(span));
        assertEquals(activity.getResources().getColor(R.color.colorAccent), span.getForegroundColor());

        // Closing the search brings back the unfiltered counts, four and two.
        activity.findViewById(R.id.close_search).performClick();
        waitFor(() -> rows(activity, 0, R.id.contact_name).size() == 4);
        assertEquals(2, rows(activity, 1, R.id.contact_name).size());

        // Back here hides the search panel and shows the button panel again, and the activity
        // keeps running.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.edit_panel).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_panel).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void leavingReleasesBothTabsViews() {
        MainActivity activity = Host.launch();
        ChatFragmentAdapter adapter = (ChatFragmentAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();

        Host.close();

        assertNull(ReflectionHelpers.getField(adapter.getItem(0), "mRecyclerView"));
        assertNull(ReflectionHelpers.getField(adapter.getItem(1), "mRecyclerView"));
    }

    @Test
    public void backShowsTheExitInterstitialAndFinishesWhenItCloses() {
        MainActivity activity = Host.launch();

        // The stub InterstitialAd loads at once, and its show calls onAdClosed straight after
        // onAdOpened, so the finish is already recorded when it is checked.
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
    }
}
