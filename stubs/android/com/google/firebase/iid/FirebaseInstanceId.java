// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid) FirebaseInstanceId, which is
// not served. There is no Firebase server here to issue a token: getInstanceId fails with the real
// library's "SERVICE_NOT_AVAILABLE" until a test sets a token with setToken.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public static void setToken(String newToken) {
        token = newToken;
    }

    public String getToken() {
        return token;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String current = token;
        if (current == null) {
            return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        }
        return Tasks.forResult(() -> current);
    }
}
