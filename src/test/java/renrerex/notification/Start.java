package renrerex.notification;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.contacts.ContactsProvider;
import renrerex.notification.activities.MainActivity;

/**
 * The app's start, with Robolectric as the host: mvn -B test -Dtest=Start [-Dcontacts=FILE]. The
 * phone's contacts come from FILE (stubs/phone/contacts/contacts.txt by default). MainActivity
 * opens under AppConfig, the user allows READ_CONTACTS when it asks, and once the first-run import
 * has loaded, what the toolbar and each tab show is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Host.contacts(ContactsProvider.file);
        MainActivity activity = AppTest.firstRun();
        System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        for (int tab = 0; tab < tabs.getTabCount(); tab++) {
            System.out.println("Tab: " + tabs.getTabAt(tab).getText());
            View page = AppTest.page(activity, tab);
            RecyclerView list = AppTest.list(activity, tab);
            if (list.getVisibility() != View.VISIBLE) {
                System.out.println("  " + ((TextView) page.findViewById(R.id.empty_view)).getText());
            }
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                TextView detail = row.findViewById(tab == 0 ? R.id.contact_number : R.id.contact_time);
                View whatsApp = row.findViewById(R.id.is_whats_app);
                System.out.println("  " + ((TextView) row.findViewById(R.id.contact_name)).getText() + " | "
                        + detail.getText() + (whatsApp != null && whatsApp.getVisibility() == View.VISIBLE ? " | WhatsApp" : ""));
            }
        }
    }
}
