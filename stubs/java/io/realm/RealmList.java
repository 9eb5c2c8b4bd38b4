// Stand-in for Realm (io.realm): an in-memory store for the app's entity classes, written from the app's calls.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * A to-many link. Made with new it is an unmanaged plain list; the lists of a stored object are
 * managed: changing them needs a write transaction, and only they can be queried.
 */
public class RealmList<E> extends AbstractList<E> {

    final List<E> items = new ArrayList<>();
    private final RealmObject owner;
    private final Class<E> clazz;

    public RealmList() {
        this(null, null);
    }

    RealmList(RealmObject owner, Class<E> clazz) {
        this.owner = owner;
        this.clazz = clazz;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /** On a managed list an unmanaged object joins the store. */
    @Override
    public void add(int index, E element) {
        if (owner != null) {
            owner.realmStore.checkWrite();
            if (element == null) throw new IllegalArgumentException("RealmList does not accept null values.");
            if (element instanceof RealmObject) owner.realmStore.manage((RealmObject) element);
        }
        items.add(index, element);
        modCount++;
        if (owner != null) owner.realmStore.changed();
    }

    @Override
    public E remove(int index) {
        if (owner != null) owner.realmStore.checkWrite();
        E removed = items.remove(index);
        modCount++;
        if (owner != null) owner.realmStore.changed();
        return removed;
    }

    public E first() {
        if (items.isEmpty()) throw new IndexOutOfBoundsException("The list is empty.");
        return items.get(0);
    }

    public E last() {
        if (items.isEmpty()) throw new IndexOutOfBoundsException("The list is empty.");
        return items.get(items.size() - 1);
    }

    public RealmQuery<E> where() {
        if (owner == null) throw new UnsupportedOperationException("This method is only available in managed mode.");
        return new RealmQuery<>(owner.realmStore, clazz, () -> {
            synchronized (owner.realmStore) {
                return new ArrayList<>(items);
            }
        });
    }

    public Number max(String field) {
        return where().max(field);
    }

    public double average(String field) {
        return where().average(field);
    }

    public RealmResults<E> sort(String field) {
        return where().findAll().sort(field);
    }
}
