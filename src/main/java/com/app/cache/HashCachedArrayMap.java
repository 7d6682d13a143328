/*
 * An ArrayMap that caches its hashCode. Each overridden mutator zeroes the cache before
 * delegating, and hashCode recomputes whenever the cache is 0.
 */
package com.app.cache;

public final class HashCachedArrayMap<K, V> extends androidx.collection.ArrayMap<K, V> {
    // Cached hash code; reset to 0 whenever the map is modified
    private int hashCache;
    @Override
    public final V setValueAt(int index, V value) {
        hashCache = 0;
        return super.setValueAt(index, value);
    }

    @Override
    public final void putAll(androidx.collection.SimpleArrayMap<? extends K, ? extends V> map) {
        hashCache = 0;
        super.putAll(map);
    }

    @Override
    public final void clear() {
        hashCache = 0;
        super.clear();
    }

    @Override
    public final V removeAt(int index) {
        hashCache = 0;
        return super.removeAt(index);
    }

    @Override
    public final int hashCode() {
        // 0 also marks "not cached", so a map whose real hash is 0, such as an empty one,
        // recomputes on every call.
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
