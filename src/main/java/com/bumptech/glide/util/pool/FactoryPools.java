/*
 * Builds object pools that hand out an existing instance when one is available, create one through
 * a factory otherwise, and reset each object as it is released. Every public builder ends in
 * newFactoryPool, which wraps a support-library SynchronizedPool in a FactoryPool together with a
 * Factory and a Resetter. FactoryPool.acquire takes from the inner pool or creates, and release
 * resets the instance before returning it to the inner pool. Instances that implement Poolable
 * also have their StateVerifier flagged as not recycled on acquire and as recycled on release.
 */
package com.bumptech.glide.util.pool;

import android.support.annotation.NonNull;
import android.support.v4.util.Pools;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
    /**
     * A single no-op resetter typed on Object, so emptyResetter can hand the same instance out for
     * any T.
     */
    private static final Resetter<Object> EMPTY_RESETTER =
            new Resetter<Object>() {
                @Override
                public void reset(@NonNull Object object) {
                    // Do nothing.
                }
            };

    public interface Poolable {
        @NonNull
        StateVerifier getStateVerifier();
    }

    public interface Resetter<T> {
        void reset(@NonNull T object);
    }

    public interface Factory<T> {
        T create();
    }

    @NonNull
    public static <T extends Poolable> Pools.Pool<T> createPool(
            int size, @NonNull FactoryPools.Factory<T> factory) {
        // Poolable objects get no resetter, only the recycled flag; size limits how many released
        // instances are kept, not how many can be created.
        return wrapPool(new Pools.SynchronizedPool<T>(size), factory);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> listPool() {
        // Keeps up to 20 released lists for reuse.
        return listPoolOfSize(20);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> listPoolOfSize(int size) {
        return newFactoryPool(
                new Pools.SynchronizedPool<List<T>>(size),
                new FactoryPools.Factory<List<T>>() {
                    @Override
                    public List<T> create() {
                        return new ArrayList<>();
                    }
                },
                new FactoryPools.Resetter<List<T>>() {
                    @Override
                    public void reset(@NonNull List<T> object) {
                        // Clearing on release means a list handed out again by acquire starts
                        // empty and holds no stale references.
                        object.clear();
                    }
                });
    }

    @NonNull
    private static <T extends Poolable> Pools.Pool<T> wrapPool(
            @NonNull Pools.Pool<T> pool,
            @NonNull FactoryPools.Factory<T> factory) {
        return newFactoryPool(pool, factory, FactoryPools.<T>emptyResetter());
    }

    @NonNull
    private static <T> Pools.Pool<T> newFactoryPool(
            @NonNull Pools.Pool<T> pool,
            @NonNull FactoryPools.Factory<T> factory,
            @NonNull FactoryPools.Resetter<T> resetter) {
        return new FactoryPools.FactoryPool<>(pool, factory, resetter);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    private static <T> Resetter<T> emptyResetter() {
        // The unchecked cast cannot fail at use, because reset never touches its argument.
        return (FactoryPools.Resetter<T>) EMPTY_RESETTER;
    }

    private static final class FactoryPool<T> implements Pools.Pool<T> {
        private final FactoryPools.Factory<T> factory;
        private final Pools.Pool<T> pool;
        private final FactoryPools.Resetter<T> resetter;

         FactoryPool(
                @NonNull Pools.Pool<T> pool,
                @NonNull FactoryPools.Factory<T> factory,
                @NonNull FactoryPools.Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // The inner pool yields null when it holds nothing, and the factory then supplies a
            // fresh instance.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    String tip = "Created new " + result.getClass();
                }
            }
            if (result instanceof FactoryPools.Poolable) {
                ((FactoryPools.Poolable) result).getStateVerifier().setRecycled(false /*isReleased*/);
            }
            return result;
        }

        @Override
        public boolean release(@NonNull T instance) {
            if (instance instanceof FactoryPools.Poolable) {
                ((FactoryPools.Poolable) instance).getStateVerifier().setRecycled(true /*isReleased*/);
            }
            // Reset runs before the instance goes back; when the inner pool is full, release
            // returns false and the instance is simply not kept.
            resetter.reset(instance);
            return pool.release(instance);
        }
    }


}
