package com.ralvano.flexiclient.services;

import android.util.Log;

import com.google.android.gms.h.h;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.a_2;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

public class FirebaseInstanceService extends FirebaseMessagingService {

    @Override
    public void b(String refreshedToken) {
        super.b(refreshedToken);
        // Each refreshed token goes to both the log and standard output.
        Log.d("Refreshed token:", refreshedToken);
        System.out.println("Refreshed token: " + refreshedToken);
    }

    public void fetchToken() {

        FirebaseInstanceId.a().d().a(new com.google.android.gms.h.c_2<a_2>() {
            @Override
            public void a(h<a_2> task) {
                // On a failed task the error is logged and no token is read.
                if (!task.b()) {
                    Log.w("MyFirebaseInstanceServi", "getInstanceId failed", task.e());
                    return;
                }
                String token = task.d().b();
                // The token is only printed; nothing here stores or sends it.
                System.out.println("Current token : " + token);
            }
        });
    }

    public void subscribeToFlexi() {
        // Success and failure are only logged; nothing retries after a failure.
        FirebaseMessaging.a().a("flexi").a(new com.google.android.gms.h.c_2<Void>() {
            @Override
            public void a(h<Void> task) {
                String msg = "subscribe to flexi success";

                if (!task.b()) {
                    msg = "subscribe to flexi failed";
                }

                Log.d("MyFirebaseInstanceServi", msg);
                System.out.println(msg);
            }
        });
    }
}
