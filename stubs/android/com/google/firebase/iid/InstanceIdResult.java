// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid) InstanceIdResult: there is no
// Google project or token server here to issue a token (see FirebaseInstanceId). Only the members
// the app calls.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
