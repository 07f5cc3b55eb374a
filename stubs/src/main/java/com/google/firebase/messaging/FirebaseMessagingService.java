// A stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Messaging), because
// Firebase and Google Play services can't be had here. It is a plain Service: a test delivers a message
// by calling onMessageReceived with a RemoteMessage.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
