// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService, which can't be had here: a plain
// Service base whose two callbacks the host (or a test playing it) calls with a RemoteMessage / token.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
