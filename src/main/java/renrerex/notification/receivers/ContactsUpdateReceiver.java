/*
 * Turns a received broadcast into a request to the contact observer service. The service intent is
 * tagged with the update-contacts action from Constant, and the receipt is logged only when
 * debugging is enabled.
 */
package renrerex.notification.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import renrerex.notification.app.AppConfig;
import renrerex.notification.helper.Constant;
import renrerex.notification.services.ContactObserverService;

public class ContactsUpdateReceiver extends BroadcastReceiver {

    private static final String TAG = ContactsUpdateReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppConfig.DEBUG) AppConfig.log(TAG, "onReceive(); updating contacts");
        context.startService(new Intent(context, ContactObserverService.class)
                .setAction(Constant.ACTION.UPDATE_CONTACTS));
    }
}
