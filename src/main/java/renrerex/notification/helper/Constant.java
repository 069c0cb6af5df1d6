/*
 * Holds shared identifiers: the notification id, a preference key, and the intent action strings
 * that receivers and the contact service match on.
 */
package renrerex.notification.helper;

public class Constant {

    public static final int NOTIFICATION_ID = 100012;
    public static final String PREFS_FIRST_ATTEMPT = "comRenrerexNotificationPrefsFirstAttempt";

    public interface ACTION {
        String DELETE_NOTIFICATION = "com.renrerex.notification.action.delete.notification";
        String UPDATE_CONTACTS = "com.renrerex.notification.action.update.contacts";
    }
}
