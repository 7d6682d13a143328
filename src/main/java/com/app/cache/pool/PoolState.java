package com.app.cache.pool;

/**
 * Whether a Poolable object is back in its pool.
 */
public final class PoolState {
    boolean released;

    public final void setReleased(boolean released) {
        this.released = released;
    }
}
