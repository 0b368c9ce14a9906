// Stand-in for the push service's message (com.google.firebase.messaging.RemoteMessage):
// a plain push-service stand-in holding the message's data pairs (here "title" and "message").
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = new HashMap<>(data);
    }

    public Map<String, String> getData() {
        return data;
    }
}
