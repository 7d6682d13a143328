/*
 * Tests the pools Pools builds: lists come back emptied, a Poolable's PoolState.released flag is
 * set on release and cleared on acquire, and a sized pool drops extras past its size and throws on
 * a second release.
 */
package com.app.cache.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PoolsTest {
    /**
     * Minimal Poolable; the pools read and set the flag in its PoolState.
     */
    static final class Item implements Pools.Poolable {
        private final PoolState state = new PoolState();

        @Override
        public PoolState getPoolState() {
            return state;
        }
    }

    @Test
    public void releasedListComesBackEmpty() {
        androidx.core.util.Pools.Pool<List<String>> pool = Pools.createListPool();
        List<String> list = pool.acquire();
        list.add("a");
        list.add("b");
        list.add("c");
        assertTrue(pool.release(list));
        List<String> again = pool.acquire();
        assertSame(list, again);
        assertTrue(again.isEmpty());
        // The pool is empty again, so a fresh list is made.
        assertNotSame(again, pool.acquire());
    }

    @Test
    public void poolableObjectsAreReusedAndMarked() {
        androidx.core.util.Pools.Pool<Item> pool = Pools.createDefaultPool(Item::new);
        Item item = pool.acquire();
        assertFalse(item.getPoolState().released);
        pool.release(item);
        assertTrue(item.getPoolState().released);
        assertSame(item, pool.acquire());
        assertFalse(item.getPoolState().released);
    }

    @Test
    public void sizedPoolKeepsAtMostItsSize() {
        androidx.core.util.Pools.Pool<Item> pool = Pools.createPool(1, Item::new);
        Item first = pool.acquire();
        Item second = pool.acquire();
        assertTrue(pool.release(first));
        // Size 1 is already full, so second is dropped, though still marked released.
        assertFalse(pool.release(second));
        assertTrue(second.getPoolState().released);
        assertSame(first, pool.acquire());
        assertNotSame(second, pool.acquire());
        // first is back out after the earlier acquire, so the first release succeeds and only the
        // second throws; the AssertionError sits outside the catch, failing the test if nothing
        // throws.
        try {
            pool.release(first);
            pool.release(first);
            throw new AssertionError("released twice");
        } catch (IllegalStateException expected) {
            assertEquals("Already in the pool!", expected.getMessage());
        }
    }
}
