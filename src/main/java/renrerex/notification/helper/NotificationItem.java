/*
 * Declares an empty class with no fields, methods or constructors.
 */
package renrerex.notification.helper;

public class NotificationItem{
}
