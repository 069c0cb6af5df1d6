package renrerex.notification;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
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
     * The user's Allow in the permission dialog that the activity opened with this request code.
     */
    public static void allow(Activity activity, String permission, int requestCode) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        activity.onRequestPermissionsResult(requestCode, new String[]{permission},
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /**
     * Opens MainActivity as the launcher does.
     */
    public static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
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
