/*
 * Logs any broadcast it is registered for and starts the contact observer service with a plain
 * intent that carries no action, unlike the contacts-update receiver.
 */
package renrerex.notification.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import renrerex.notification.app.AppConfig;
import renrerex.notification.services.ContactObserverService;

public class MBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppConfig.log("MBroadcastReceiver", "onReceive();");

        Intent serviceIntent = new Intent(context, ContactObserverService.class);
        context.startService(serviceIntent);
    }
}
