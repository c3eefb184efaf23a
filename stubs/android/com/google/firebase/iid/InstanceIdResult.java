// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid) InstanceIdResult, which is not
// served. Only the members the app calls.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
