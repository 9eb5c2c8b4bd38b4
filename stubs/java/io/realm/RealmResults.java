// Stand-in for Realm (io.realm): an in-memory store for the app's entity classes, written from the app's calls.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

/**
 * Live query results: read as a List, they are re-evaluated once the store has changed. Iteration
 * walks a snapshot, so objects may be changed or deleted while iterating.
 */
public class RealmResults<E> extends AbstractList<E> {

    private final Realm.Store store;
    private final Class<E> clazz;
    private final Supplier<List<E>> evaluation;
    private List<E> data;
    private long version = -1;

    RealmResults(Realm.Store store, Class<E> clazz, Supplier<List<E>> evaluation) {
        this.store = store;
        this.clazz = clazz;
        this.evaluation = evaluation;
    }

    private List<E> data() {
        synchronized (store) {
            if (version != store.version) {
                data = Collections.unmodifiableList(evaluation.get());
                version = store.version;
            }
            return data;
        }
    }

    @Override
    public E get(int index) {
        return data().get(index);
    }

    @Override
    public int size() {
        return data().size();
    }

    @Override
    public Iterator<E> iterator() {
        return data().iterator();
    }

    public E first() {
        List<E> d = data();
        if (d.isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return d.get(0);
    }

    public E first(E defaultValue) {
        List<E> d = data();
        return d.isEmpty() ? defaultValue : d.get(0);
    }

    public E last() {
        List<E> d = data();
        if (d.isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return d.get(d.size() - 1);
    }

    public RealmResults<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    /** Stable: objects equal on the field keep their current order. */
    public RealmResults<E> sort(String field, Sort order) {
        Comparator<Object> c = Realm.comparator(clazz, field, order);
        return new RealmResults<>(store, clazz, () -> {
            List<E> l = new ArrayList<>(data());
            l.sort(c);
            return l;
        });
    }

    /** A query over these results, keeping their order. */
    public RealmQuery<E> where() {
        return new RealmQuery<>(store, clazz, this::data);
    }

    public Number sum(String field) {
        return RealmQuery.aggregate(clazz, data(), field, "sum");
    }

    public boolean deleteAllFromRealm() {
        List<E> d = data();
        store.delete(d);
        return !d.isEmpty();
    }
}
