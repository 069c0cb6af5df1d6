/*
 * Orders chat contacts alphabetically by name, case-insensitively, by comparing lowercase copies
 * of both names.
 */
package renrerex.notification.helper;

import java.util.Comparator;

public class AppSort implements Comparator<ChatContact> {

    @Override
    public int compare(ChatContact o1, ChatContact o2) {
        return o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
    }
}
