/*
 * Stand-in for Firebase Cloud Messaging's topic API, which is not served here: a push service
 * from outside. It keeps the topics this device is subscribed to in memory; no message ever
 * arrives through it.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<String>());

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    public void unsubscribeFromTopic(String topic) {
        topics.remove(topic);
    }

    /** The topics subscribed now, for a run or test to read. */
    public Set<String> getSubscribedTopics() {
        synchronized (topics) {
            return new LinkedHashSet<String>(topics);
        }
    }

    /** Called by the instance-id stand-in: a deleted instance loses its subscriptions. */
    public void unsubscribeAll() {
        topics.clear();
    }
}
