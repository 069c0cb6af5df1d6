package renrerex.notification;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ComponentController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import phone.contacts.ContactsProvider;
import renrerex.notification.activities.MainActivity;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in a run: the phone's contacts, the user's answer to a permission request, and
 * time passing on the main thread while the io thread works.
 */
public final class Host {

    private static final List<ComponentController<?, ?>> opened = new ArrayList<>();

    private Host() {
    }

    /**
     * Plays the phone's contacts from the file.
     */
    public static void contacts(File file) {
        ContactsProvider.file = file;
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
    }

    /**
     * The user's answer in the permission dialog that the activity opened last, delivered as the
     * system delivers it.
     */
    public static void answer(Activity activity, boolean allow) {
        Intent dialog = shadowOf(activity).getNextStartedActivity();
        String[] permissions = dialog.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[permissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /**
     * Opens MainActivity as the launcher does.
     */
    public static MainActivity launch() {
        return opened(Robolectric.buildActivity(MainActivity.class).setup()).get();
    }

    /**
     * Keeps the activity or service, for close.
     */
    public static <C extends ComponentController<?, ?>> C opened(C controller) {
        opened.add(controller);
        return controller;
    }

    /**
     * Destroys what was opened, as leaving the app does; the app's statics outlive a test here.
     */
    public static void close() {
        for (ComponentController<?, ?> controller : opened) {
            if (controller instanceof ActivityController) ((ActivityController<?>) controller).pause().stop().destroy();
            else ((ServiceController<?>) controller).destroy();
        }
        opened.clear();
    }

    /**
     * Lets the main thread run, frame by frame, until the condition holds or ten seconds pass.
     */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        return condition.getAsBoolean();
    }
}
