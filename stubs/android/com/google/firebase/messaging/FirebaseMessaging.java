// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging) FirebaseMessaging,
// which is not served. Only the members the app calls. Subscribing needs a registration token, so it
// fails like the real one while FirebaseInstanceId has none.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        if (FirebaseInstanceId.getInstance().getToken() == null) {
            return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        }
        return Tasks.forResult(null);
    }
}
