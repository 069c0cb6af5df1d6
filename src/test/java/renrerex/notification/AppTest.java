package renrerex.notification;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import renrerex.notification.activities.MainActivity;
import renrerex.notification.app.AppConfig;
import renrerex.notification.helper.ChatContact;
import renrerex.notification.helper.Constant;
import renrerex.notification.helper.PrefsHelper;
import renrerex.notification.receivers.ContactsUpdateReceiver;
import renrerex.notification.services.ContactObserverService;
import renrerex.notification.utils.BriteUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A fresh install on a phone whose contacts a test writes, and what the user sees of the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    protected Application app;
    private File contacts;

    @Before
    public void freshInstall() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // The database and the preferences are the app's statics, which outlive a test here.
        BriteUtils.deleteAllContacts("contact_details");
        BriteUtils.deleteAllContacts("notification_details");
        PrefsHelper.getInstance().setBooleanPrefs(Constant.PREFS_FIRST_ATTEMPT, true);
        AppConfig.refresh = false;
        contacts = folder.newFile("contacts.txt");
        Host.contacts(contacts);
    }

    @After
    public void leave() {
        Host.close();
    }

    /**
     * The phone's contacts from now on, one "id;name;numbers;yes when on WhatsApp;photo id" each.
     */
    protected void phone(String... lines) throws IOException {
        Files.write(contacts.toPath(), Arrays.asList(lines));
    }

    /**
     * The first launch: the user allows READ_CONTACTS and the contacts tab loads.
     */
    protected static MainActivity firstRun() {
        MainActivity activity = Host.launch();
        Host.answer(activity, true);
        waitFor(() -> page(activity, 0).findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
        return activity;
    }

    /**
     * The watcher service, started with this action as the app starts it.
     */
    protected ServiceController<ContactObserverService> startService(String action) {
        return Host.opened(Robolectric.buildService(ContactObserverService.class,
                new Intent(app, ContactObserverService.class).setAction(action)).create().startCommand(0, 1));
    }

    protected static void waitFor(BooleanSupplier condition) {
        assertTrue("timed out", Host.waitFor(condition));
    }

    protected static View page(MainActivity activity, int tab) {
        return ((ViewPager) activity.findViewById(R.id.pager)).getChildAt(tab);
    }

    protected static RecyclerView list(MainActivity activity, int tab) {
        return page(activity, tab).findViewById(R.id.recycler_view);
    }

    /**
     * The text of the view with this id in each row that the tab's list shows.
     */
    protected static List<String> rows(MainActivity activity, int tab, int id) {
        RecyclerView list = list(activity, tab);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * The normalized keys stored in the table.
     */
    protected static List<String> keys(String table) {
        List<String> keys = new ArrayList<>();
        for (ChatContact contact : BriteUtils.getChatContacts(table)) keys.add(contact.getContactDuplicateNo());
        keys.sort(null);
        return keys;
    }

    /**
     * Asserts that the update alarm is set a minute ahead of a time between from and now.
     */
    protected ShadowAlarmManager.ScheduledAlarm assertAlarmAMinuteAhead(long from) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(ContactsUpdateReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(alarm.triggerAtTime >= from + 60000 && alarm.triggerAtTime <= System.currentTimeMillis() + 60000);
        return alarm;
    }
}
