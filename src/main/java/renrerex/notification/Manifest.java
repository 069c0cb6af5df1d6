/*
 * Holds one permission name string, nested in a class named permission so that it reads as
 * Manifest.permission.C2D_MESSAGE.
 */
package renrerex.notification;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "renrerex.notification.permission.C2D_MESSAGE";
  }
}
