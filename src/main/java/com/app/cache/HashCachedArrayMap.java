package com.app.cache;

/**
 * Map that memoizes its hash code. Every overridden mutator clears the cache before delegating, so
 * the next hashCode() call recomputes it.
 */
public final class HashCachedArrayMap<K, V> extends androidx.b.a_2<K, V> {
    // Cached hash code; reset to 0 whenever the map is modified
    private int hashCache;
    @Override
    public final V a(int index, V value) {
        hashCache = 0;
        return super.a(index, value);
    }

    @Override
    public final void a(androidx.b.g<? extends K, ? extends V> map) {
        hashCache = 0;
        super.a(map);
    }

    @Override
    public final void clear() {
        hashCache = 0;
        super.clear();
    }

    @Override
    public final V d(int index) {
        hashCache = 0;
        return super.d(index);
    }

    @Override
    public final int hashCode() {
        // Zero doubles as "not computed", so a map whose real hash is 0 recomputes on every call.
        if (hashCache == 0) {
            hashCache = super.hashCode();
        }
        return hashCache;
    }

    @Override
    public final V put(K key, V value) {
        hashCache = 0;
        return super.put(key, value);
    }
}
