// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging) FirebaseMessaging.
// The library is served, but it needs a Google project (google-services configuration) and Google's
// token server, neither of which is here. Only the members the app calls. Subscribing needs a
// registration token, so it fails like the real one without it ("SERVICE_NOT_AVAILABLE").
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }
}
