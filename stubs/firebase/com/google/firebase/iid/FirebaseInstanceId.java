/*
 * Stand-in for Firebase's instance id, which is not served here. Deleting the instance id drops
 * the topic subscriptions that the messaging stand-in keeps.
 */
package com.google.firebase.iid;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public void deleteInstanceId() throws IOException {
        FirebaseMessaging.getInstance().unsubscribeAll();
    }
}
