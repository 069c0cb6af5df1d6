package renrerex.notification.utils;

import android.text.format.DateUtils;

/**
 * Ad ids and the text helpers that the lists use.
 */
public class AppUtils {

    /**
     * Placeholders, not a real account's ids: the ads are a stand-in (see stubs/).
     */
    public static final String ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";
    public static final String ADMOB_BANNER_ID = "ca-app-pub-0000000000000000/0000000001";
    public static final String ADMOB_INTERESTIAL_ID = "ca-app-pub-0000000000000000/0000000002";
    public static final String ADMOB_TEST_DEVICE_ID = "00000000000000000000000000000000";

    /**
     * Upper-cases the first letter of every word, for example "anna bell" gives "Anna Bell".
     */
    public static String capSentence(String text) {
        StringBuilder builder = new StringBuilder(text);
        for (int i = 0; i < builder.length(); i++) {
            if (i == 0 || Character.isWhitespace(builder.charAt(i - 1))) {
                builder.setCharAt(i, Character.toUpperCase(builder.charAt(i)));
            }
        }
        return builder.toString();
    }

    /**
     * The index character of a name that starts with c: a letter stays, anything else gives '#'.
     */
    public static char charAt(char c) {
        return Character.isLetter(c) ? c : '#';
    }

    /**
     * The time from now, for example "5 minutes ago" or "Yesterday".
     */
    public static String getRelevantDate(long time) {
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
