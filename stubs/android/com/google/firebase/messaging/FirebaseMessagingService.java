// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging)
// FirebaseMessagingService, which is not served. Only the members the app calls; no messages arrive.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
