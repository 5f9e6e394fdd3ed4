// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId: the served one needs Google Play
// services and Google's servers, which these machines lack, so its token never comes. This one makes
// a random token once and hands it back through a completed play-services Task. See README.md.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        // Completes at once here; Firebase's task completes only after a server round trip.
        return Tasks.forResult(() -> token);
    }
}
