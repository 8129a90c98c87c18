// Stand-in for Firebase's Unity messaging forwarding service (not served): it takes the
// forwarded intent and logs its action, data and extras under the tag "MessageForwarding".
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class MessageForwardingService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Log.i("MessageForwarding", intent.getAction() + " " + intent.getData() + " " + intent.getExtras());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
