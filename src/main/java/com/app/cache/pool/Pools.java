/*
 * Builds object pools on top of androidx.core.util.Pools. Each returned pool is a wrapper that
 * creates an object through a Factory when the inner pool is empty and runs a Resetter before
 * giving an object back. For Poolable objects the wrapper also flips a released flag: false on
 * acquire, true on release. createListPool keeps up to 20 ArrayLists, cleared on release.
 * createDefaultPool uses a 150-slot SimplePool and createPool a synchronized pool of the given
 * size, and both use a no-op resetter.
 */
package com.app.cache.pool;

import android.util.Log;


import java.util.ArrayList;
import java.util.List;

public final class Pools {
    public interface Poolable {
        PoolState getPoolState();
    }

    /**
     * This wrapper adds no locking of its own; thread safety depends on the inner pool passed in.
     */
    static final class SynchronizedPool<T> implements androidx.core.util.Pools.Pool<T> {
        private final androidx.core.util.Pools.Pool<T> pool;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        SynchronizedPool(androidx.core.util.Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public final T acquire() {
            // The inner pool returns null when it holds nothing, and the factory then supplies a
            // new object.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                // The class name is logged only when verbose logging is enabled for the
                // FactoryPools tag.
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            if (result instanceof Poolable) {
                ((Poolable) result).getPoolState().setReleased(false);
            }
            return result;
        }

        @Override
        public final boolean release(T t) {
            if (t instanceof Poolable) {
                ((Poolable) t).getPoolState().setReleased(true);
            }
            // The object is reset and marked released even if the inner pool then rejects it. For
            // example, a full pool returns false here and the object is dropped.
            resetter.reset(t);
            return pool.release(t);
        }
    }

    public static <T> androidx.core.util.Pools.Pool<List<T>> createListPool() {
        androidx.core.util.Pools.Pool<List<T>> pool = new androidx.core.util.Pools.SynchronizedPool<>(20);
        Factory<List<T>> factory = new Factory<List<T>>() {
            @Override
            public List<T> create() {
                return new ArrayList<>();
            }
        };

        Resetter<List<T>> resetter = new Resetter<List<T>>() {
            @Override
            public void reset(List<T> list) {
                list.clear();
            }
        };
        // The list pool is synchronized and holds up to 20 lists.
        return wrapInSynchronizedPool(pool, factory, resetter);
    }

    private static <T> androidx.core.util.Pools.Pool<T> wrapInSynchronizedPool(androidx.core.util.Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new SynchronizedPool<>(pool, factory, resetter);
    }

    /**
     * One shared instance serves every default pool, since it ignores its argument.
     */
    private static final Resetter<Object> noOpResetter = new Resetter<Object>() {
        @Override
        public void reset(Object t) {
            // Do nothing.
        }
    };

    public static <T extends Poolable> androidx.core.util.Pools.Pool<T> createDefaultPool(Factory<T> factory) {
        return Pools.createWithDefaultResetter(
                new androidx.core.util.Pools.SimplePool<T>(MAX_POOL_COUNT),
                factory);
    }

    public static <T extends Poolable> androidx.core.util.Pools.Pool<T> createPool(int maxPoolSize, Factory<T> factory) {
        return Pools.createWithDefaultResetter(
                new androidx.core.util.Pools.SynchronizedPool<T>(maxPoolSize),
                factory);
    }

    private static <T extends Poolable> androidx.core.util.Pools.Pool<T> createWithDefaultResetter(
            androidx.core.util.Pools.Pool<T> pool, Factory<T> factory) {
        // The unchecked cast holds because noOpResetter never touches the object.
        return wrapInSynchronizedPool(pool, factory, (Resetter<T>) (Resetter<?>) noOpResetter);
    }

    /**
     * Capacity used only by createDefaultPool.
     */
    private static final int MAX_POOL_COUNT = 150;

    public interface Resetter<T> {
        void reset(T t);
    }


    public interface Factory<T> {
        T create();
    }
}
