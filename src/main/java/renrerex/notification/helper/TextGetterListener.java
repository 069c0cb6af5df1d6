/*
 * Callback that returns the text for a given adapter position.
 */
package renrerex.notification.helper;

public interface TextGetterListener {

    String getTextFromAdapter(int itemPosition);
}
