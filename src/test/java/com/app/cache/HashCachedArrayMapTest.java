/*
 * Checks that HashCachedArrayMap's hashCode matches a freshly built ArrayMap copy after every kind
 * of change, so a cached hash that one mutation path forgets to update fails here.
 */
package com.app.cache;

import static org.junit.Assert.assertEquals;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HashCachedArrayMapTest {
    private static void assertSameHash(HashCachedArrayMap<String, Integer> map) {
        // The copy computes its hash from the current entries, giving the expected value.
        assertEquals(new ArrayMap<>(map).hashCode(), map.hashCode());
    }

    @Test
    public void hashFollowsEveryChange() {
        HashCachedArrayMap<String, Integer> map = new HashCachedArrayMap<>();
        map.put("a", 1);
        assertSameHash(map);
        map.put("b", 2);
        assertSameHash(map);
        map.setValueAt(0, 5);
        assertSameHash(map);
        SimpleArrayMap<String, Integer> more = new SimpleArrayMap<>();
        more.put("c", 3);
        // putAll has separate SimpleArrayMap and java.util.Map overloads; both are exercised.
        map.putAll(more);
        assertSameHash(map);
        map.putAll(Collections.singletonMap("d", 4));
        assertSameHash(map);
        map.removeAt(0);
        assertSameHash(map);
        map.remove("c");
        assertSameHash(map);
        map.clear();
        // An empty map hashes to 0.
        assertEquals(0, map.hashCode());
        map.put("e", 7);
        assertSameHash(map);
    }
}
