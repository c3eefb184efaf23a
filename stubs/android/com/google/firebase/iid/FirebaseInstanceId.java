// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid) FirebaseInstanceId. Its
// tokens come from Google's token server for a Firebase project (google-services configuration),
// and there is neither here: getInstanceId fails with the real library's "SERVICE_NOT_AVAILABLE".
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }
}
