// Stand-in for Realm (in-memory, for running the app and its tests on the JVM).
package io.realm;

import java.util.AbstractList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A read-only snapshot of the stored objects a query matched, taken when findAll ran (not
 * updated by later writes). The elements are the stored objects themselves.
 */
public class RealmResults<E> extends AbstractList<E> {
    private final ReentrantLock lock;
    private final List<E> items;

    RealmResults(ReentrantLock lock, List<E> items) {
        this.lock = lock;
        this.items = items;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /** New results with the same objects, stably sorted by the field. */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return where().sort(fieldName, sortOrder).findAll();
    }

    /** A query over these results. */
    public RealmQuery<E> where() {
        return new RealmQuery<>(lock, items);
    }
}
