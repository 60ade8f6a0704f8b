// Stand-in for Realm (in-memory, for running the app and its tests on the JVM).
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * An open handle on an in-memory store. Stores are kept per configuration name for the whole
 * process and shared by every instance and thread; each store has one lock, held for a whole
 * transaction and while a query reads. Stored objects are the very instances handed to
 * copyToRealmOrUpdate, and queries return those instances (no copies).
 */
public class Realm {
    private static final Map<String, Store> STORES = new HashMap<>();

    /** Objects of each class in insertion order, keyed by primary key value. */
    static final class Store {
        final ReentrantLock lock = new ReentrantLock();
        private final Map<Class<?>, Map<Object, Object>> tables = new HashMap<>();

        Map<Object, Object> table(Class<?> clazz) {
            lock.lock();
            try {
                Map<Object, Object> table = tables.get(clazz);
                if (table == null) {
                    table = new LinkedHashMap<>();
                    tables.put(clazz, table);
                }
                return table;
            } finally {
                lock.unlock();
            }
        }
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }
    }

    private final RealmConfiguration configuration;
    private final Store store;
    private boolean closed;

    private Realm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
    }

    /** Nothing to set up in memory. */
    public static void init(Context context) {
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(configuration, store(configuration.name));
    }

    /** Empties the store of that configuration; instances already open on it stay usable. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        Store s = store(configuration.name);
        s.lock.lock();
        try {
            for (Map<Object, Object> table : s.tables.values()) {
                table.clear();
            }
        } finally {
            s.lock.unlock();
        }
        return true;
    }

    private static synchronized Store store(String name) {
        Store s = STORES.get(name);
        if (s == null) {
            s = new Store();
            STORES.put(name, s);
        }
        return s;
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(store.lock, (Iterable<E>) (Iterable<?>) store.table(clazz).values());
    }

    /** Runs the transaction holding the store's lock. Changes are not rolled back if it throws. */
    public void executeTransaction(Transaction transaction) {
        checkOpen();
        store.lock.lock();
        try {
            transaction.execute(this);
        } finally {
            store.lock.unlock();
        }
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null);
    }

    /**
     * Runs the transaction on a new thread with its own instance, then posts onSuccess to the
     * Looper of the calling thread (which must have one when onSuccess is given). If the
     * transaction throws, onSuccess is not posted.
     */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess) {
        final Handler handler = onSuccess == null ? null : new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Realm background = getInstance(configuration);
                try {
                    background.executeTransaction(transaction);
                } finally {
                    background.close();
                }
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onSuccess.onSuccess();
                        }
                    });
                }
            }
        }, "realm-async-transaction").start();
    }

    /**
     * Stores the object, or, when an object with the same primary key value is stored already,
     * copies the object's fields (except static and @Ignore ones) into the stored one. Returns the
     * stored object. A class without @PrimaryKey just gets the object appended.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        store.lock.lock();
        try {
            Map<Object, Object> table = store.table(object.getClass());
            Field primaryKey = primaryKey(object.getClass());
            Object key = primaryKey == null ? new Object() : primaryKey.get(object);
            E stored = (E) table.get(key);
            if (stored == null) {
                table.put(key, object);
                return object;
            }
            for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic() && !f.isAnnotationPresent(Ignore.class)) {
                        f.setAccessible(true);
                        f.set(stored, f.get(object));
                    }
                }
            }
            return stored;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            store.lock.unlock();
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    /** Like Realm, a closed instance can't be read or written any more. */
    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }

    public boolean isClosed() {
        return closed;
    }

    /** Marks this instance closed; the store and the objects read from it stay as they are. */
    public void close() {
        closed = true;
    }
}
