/*
 * Robolectric tests of Util's shared preference helpers, which write and read back int, float,
 * boolean, String, long and String set values, and of EventUtil's named event registry:
 * newest-first running, one-time events, removal by the same Runnable object and clearing.
 */
package com.yk.util;

import static com.yk.TestSupport.app;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Jobs 14 and 15: shared preferences through Util, and the event registry.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void everyPreferenceTypeRoundTrips() {
        // Each row is key, value to write and default for the read, the default of the same type
        // as the value; 1L << 40 is 1099511627776, beyond int range, so a long cut down to an int
        // would fail.
        Object[][] values = {{"i", 7, 0}, {"f", 1.5f, 0f}, {"b", true, false}, {"s", "text", ""}, {"l", 1L << 40, 0L},
                {"set", new HashSet<>(List.of("a", "b")), new HashSet<String>()}};
        for (Object[] v : values) {
            Util.setSharedPreferencesValue(app(), (String) v[0], v[1]);
            assertEquals((String) v[0], v[1], Util.getSharedPreferencesValue(app(), (String) v[0], v[2]));
        }
        // An immutable empty default still gives back the stored set, compared as a Set with no
        // regard to order.
        assertEquals(Set.of("a", "b"), Util.getSharedPreferencesValue(app(), "set", Set.of()));
    }

    @Test
    public void eventsRunNewestFirstAndOnceEventsOnlyOnce() {
        List<String> calls = new ArrayList<>();
        Runnable kept = () -> calls.add("kept");
        EventUtil.registerEvent("k", kept, false);
        EventUtil.registerEvent("k", () -> calls.add("once"), true);
        EventUtil.invokeEvent("k");
        EventUtil.invokeEvent("k");
        // once was registered last yet runs first, and only on the first invoke, while kept runs
        // on both.
        assertEquals(List.of("once", "kept", "kept"), calls);

        calls.clear();
        Runnable other = () -> calls.add("other");
        EventUtil.registerEvent("k", other, false);
        // A new lambda with the same body is a different object, so this removes nothing; only the
        // next line, with kept's own reference, takes kept out.
        EventUtil.unregisterEvent("k", () -> calls.add("kept"));
        EventUtil.unregisterEvent("k", kept);
        EventUtil.invokeEvent("k");
        assertEquals(List.of("other"), calls);

        EventUtil.clearEvent("k");
        EventUtil.invokeEvent("k");
        // After clearEvent, invoking k adds nothing, so calls still holds only the earlier entry.
        assertEquals(List.of("other"), calls);
    }
}
