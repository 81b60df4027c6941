/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (the real one is served only
 * in AndroidX-era versions and needs Google's servers). Only the members the app calls: the push
 * service hands messages and new tokens to a subclass through these callbacks.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
