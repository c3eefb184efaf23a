// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging)
// FirebaseMessagingService. The library is served, but it needs a Google project
// (google-services configuration) and Google's token server, neither of which is here. Only the
// members the app calls; no token or message arrives.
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
