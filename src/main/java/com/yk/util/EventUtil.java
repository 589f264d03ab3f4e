/*
 * Keeps a static registry of Runnable callbacks grouped by string key. Callers register callbacks
 * under a key, optionally as one-shot, and invokeEvent runs every callback for that key and drops
 * the one-shot ones. MoneyUtil uses it to queue callbacks until its open state is known.
 */
package com.yk.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventUtil {

    private static final Map<String, List<EventData>> eventMap = new HashMap<>();

    public static void registerEvent(String key, Runnable runnable, boolean once) {
        EventData event = new EventData(key, runnable, once);
        // Lists are created lazily. The same Runnable may be added twice and will then run twice.
        List<EventData> events = eventMap.get(key);
        if (events == null) {
            events = new ArrayList<>();
            eventMap.put(key, events);
        }
        events.add(event);
    }

    public static void unregisterEvent(String key, Runnable runnable) {
        List<EventData> events = eventMap.get(key);
        if (events != null) {
            // Matches by identity and removes only the first match; a key whose list becomes empty
            // stays in the map.
            for (int i = 0; i < events.size(); i++) {
                if (events.get(i).event == runnable) {
                    events.remove(i);
                    return;
                }
            }
        }
    }

    public static void clearEvent(String key) {
        eventMap.remove(key);
    }

    public static void invokeEvent(String key) {
        List<EventData> events = eventMap.get(key);
        if (events == null) {
            return;
        }
        // Walks backward so that removing index i does not shift entries still to be visited,
        // which means callbacks run in reverse registration order. Entries appended during this
        // pass sit above i and do not run now.
        for (int i = events.size() - 1; i >= 0; i--) {
            EventData event = events.get(i);
            event.invoke();
            if (event.onceFlag) {
                events.remove(i);
            }
        }
        // Drops the key once nothing is left, so a later lookup returns null, as for a key that
        // was never registered.
        if (events.size() == 0) {
            eventMap.remove(key);
        }
    }

    static class EventData {
        public String key;
        public Runnable event;
        public boolean onceFlag;

        public EventData(String key, Runnable runnable, boolean once) {
            this.key = key;
            this.event = runnable;
            this.onceFlag = once;
        }

        public void invoke() {
            // A null Runnable can be stored but does nothing when invoked.
            if (this.event == null) {
                return;
            }
            this.event.run();
        }
    }
}
