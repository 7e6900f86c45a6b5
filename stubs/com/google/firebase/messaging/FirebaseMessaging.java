// Stand-in for Firebase Cloud Messaging, which needs Google's servers: only the members the app calls.
package com.google.firebase.messaging;

import android.os.Build;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Hands out a registration token made on the device from its build fingerprint, so the same device
 * always gets the same token, as long as FCM would keep one; a renewed one (FirebaseMessagingService) replaces it.
 */
public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private String token;

    private FirebaseMessaging() {
        String device = Build.FINGERPRINT + "/" + Build.MODEL + "/" + Build.ID;
        token = UUID.nameUUIDFromBytes(device.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    synchronized void setToken(String token) {
        this.token = token;
    }

    public synchronized Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
