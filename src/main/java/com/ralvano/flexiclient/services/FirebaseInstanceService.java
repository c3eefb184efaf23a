/*
 * Handles messaging tokens and topic subscription by logging the results. The messaging service
 * calls onNewToken with a refreshed token. fetchToken asks for the current instance id
 * asynchronously and prints its token. subscribeToFlexi joins the topic flexi and logs whether
 * that worked. None of them keeps the token or returns anything.
 */
package com.ralvano.flexiclient.services;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

public class FirebaseInstanceService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);
        Log.d("Refreshed token:", refreshedToken);
        System.out.println("Refreshed token: " + refreshedToken);
    }

    public void fetchToken() {

        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                // On a failed task the result is never read; the error is logged and the listener
                // returns.
                if (!task.isSuccessful()) {
                    Log.w("MyFirebaseInstanceServi", "getInstanceId failed", task.getException());
                    return;
                }
                String token = task.getResult().getToken();
                System.out.println("Current token : " + token);
            }
        });
    }

    public void subscribeToFlexi() {
        FirebaseMessaging.getInstance().subscribeToTopic("flexi").addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // Starts with the success text and is replaced only when the task failed.
                String msg = "subscribe to flexi success";

                if (!task.isSuccessful()) {
                    msg = "subscribe to flexi failed";
                }

                Log.d("MyFirebaseInstanceServi", msg);
                System.out.println(msg);
            }
        });
    }
}
