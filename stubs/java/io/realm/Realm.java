// Stand-in for Realm (io.realm): an in-memory store for the app's entity classes, written from the app's calls.
package io.realm;

import android.content.Context;

import io.realm.annotations.Ignore;
import io.realm.annotations.Required;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A handle on the process-wide store. Like Realm, getDefaultInstance gives each thread one
 * reference-counted instance; the objects are the entity instances themselves, shared by all threads.
 */
public class Realm implements Closeable {

    /** The data of one configuration: a table per entity class, in insertion order. */
    static final class Store {
        private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
        private Thread writer;
        long version;
        /** Created or found since the last commit: the objects a transaction may have set a Date on. */
        private final Set<RealmObject> touched = Collections.newSetFromMap(new IdentityHashMap<>());

        synchronized <E> List<E> snapshot(Class<E> clazz) {
            List<RealmObject> t = tables.get(clazz);
            return t == null ? new ArrayList<>() : new ArrayList<>((List<E>) t);
        }

        synchronized void begin() {
            if (writer == Thread.currentThread()) {
                throw new IllegalStateException("The Realm is already in a write transaction.");
            }
            while (writer != null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException(e);
                }
            }
            writer = Thread.currentThread();
            version++;
        }

        synchronized void commit() {
            checkWrite();
            // Realm keeps a date's value, not the caller's Date, which the caller may change later.
            try {
                for (RealmObject o : touched)
                    for (Field f : fields(o.getClass()).values())
                        if (f.get(o) instanceof Date) f.set(o, new Date(((Date) f.get(o)).getTime()));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            end();
        }

        /** Ends the write without commit; this stand-in keeps the field writes made in it. */
        synchronized void cancel() {
            checkWrite();
            end();
        }

        private void end() {
            touched.clear();
            writer = null;
            version++;
            notifyAll();
        }

        synchronized boolean inWrite() {
            return writer == Thread.currentThread();
        }

        synchronized void checkWrite() {
            if (writer != Thread.currentThread()) {
                throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
            }
        }

        synchronized void touch(Object o) {
            if (o != null) touched.add((RealmObject) o);
        }

        synchronized void changed() {
            version++;
        }

        /** Makes the object (and what it links to) part of the store; its lists become managed. */
        synchronized RealmObject manage(RealmObject o) {
            if (o.realmStore == this) return o;
            o.realmStore = this;
            touched.add(o);
            tables.computeIfAbsent(o.getClass(), k -> new ArrayList<>()).add(o);
            try {
                for (Field f : fields(o.getClass()).values()) {
                    Object v = f.get(o);
                    if (v instanceof RealmObject) {
                        manage((RealmObject) v);
                    } else if (f.getType() == RealmList.class) {
                        RealmList<Object> list = new RealmList<>(o,
                                (Class<Object>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0]);
                        if (v != null) {
                            for (Object x : (List<?>) v) list.items.add(x instanceof RealmObject ? manage((RealmObject) x) : x);
                        }
                        f.set(o, list);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            version++;
            return o;
        }

        /** Drops the objects, removes them from every list and clears every link to them. */
        synchronized void delete(Collection<?> objects) {
            checkWrite();
            Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
            for (Object o : objects) {
                RealmObject r = (RealmObject) o;
                if (r.realmStore != this || r.realmDeleted) {
                    throw new IllegalStateException("Object is no longer valid to operate on.");
                }
                gone.add(r);
            }
            try {
                for (List<RealmObject> table : tables.values()) {
                    table.removeIf(gone::contains);
                    for (RealmObject o : table) {
                        for (Field f : fields(o.getClass()).values()) {
                            Object v = f.get(o);
                            if (v instanceof RealmList) {
                                ((RealmList<?>) v).items.removeIf(gone::contains);
                            } else if (v != null && gone.contains(v)) {
                                f.set(o, null);
                            }
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            for (Object o : gone) ((RealmObject) o).realmDeleted = true;
            version++;
        }
    }

    static final Object NONE = new Object();
    private static final Map<Class<?>, Map<String, Field>> FIELDS = new ConcurrentHashMap<>();
    private static final ThreadLocal<Realm> LOCAL = new ThreadLocal<>();
    private static Store defaultStore;

    final Store store;
    private int references;

    private Realm(Store store) {
        this.store = store;
    }

    /**
     * The context argument is never read, so a null context is accepted here, whereas Realm.init
     * throws IllegalArgumentException when given a null context.
     */
    public static synchronized void init(Context context) {
        if (defaultStore == null) defaultStore = new Store();
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultStore == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        Realm realm = LOCAL.get();
        if (realm == null || realm.references == 0) {
            realm = new Realm(defaultStore);
            LOCAL.set(realm);
        }
        realm.references++;
        return realm;
    }

    /** Drops one reference; the instance closes with the last one. */
    @Override
    public void close() {
        // Any thread may drop a reference here, whereas Realm throws IllegalStateException when
        // close is called from a thread other than the one that opened the instance.
        synchronized (Realm.class) {
            if (references > 0) references--;
        }
    }

    private void checkOpen() {
        // Only the reference count is checked here, so an instance handed to another thread keeps
        // working, whereas Realm throws IllegalStateException when an instance is used from a
        // thread other than the one that opened it.
        if (references == 0) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(store, clazz, () -> store.snapshot(clazz));
    }

    public void beginTransaction() {
        checkOpen();
        store.begin();
    }

    public void commitTransaction() {
        checkOpen();
        store.commit();
    }

    public void cancelTransaction() {
        checkOpen();
        store.cancel();
    }

    public boolean isInTransaction() {
        checkOpen();
        return store.inWrite();
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkOpen();
        // Any class with a no-argument constructor is accepted and no primary key is asked for,
        // whereas Realm refuses createObject(Class) for a class with a primary key and demands
        // createObject(Class, Object) instead.
        store.checkWrite();
        E o = newInstance(clazz);
        try {
            for (Field f : fields(clazz).values()) {
                if (f.isAnnotationPresent(Required.class) && f.get(o) == null) {
                    Class<?> t = f.getType();
                    f.set(o, t == String.class ? "" : t == Long.class ? (Object) 0L : t == Double.class ? (Object) 0d
                            : t == Boolean.class ? (Object) false : (Object) 0);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // The caller gets back the very instance it will read and write, not a generated proxy
        // subclass as Realm returns, so getClass() on the result is the entity class itself.
        store.manage(o);
        return o;
    }

    /** A detached deep copy: links and lists deeper than maxDepth are left null. */
    public <E extends RealmObject> E copyFromRealm(E realmObject, int maxDepth) {
        if (maxDepth < 0) throw new IllegalArgumentException("maxDepth must be > 0. It was: " + maxDepth);
        if (realmObject == null || !realmObject.isManaged() || !realmObject.isValid()) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        synchronized (store) {
            return (E) detach(realmObject, 0, maxDepth, new IdentityHashMap<>());
        }
    }

    private static Object detach(RealmObject o, int depth, int maxDepth, Map<Object, Object> copies) {
        if (o == null || depth > maxDepth) return null;
        Object copy = copies.get(o);
        if (copy != null) return copy;
        copy = newInstance(o.getClass());
        copies.put(o, copy);
        try {
            for (Field f : fields(o.getClass()).values()) {
                Object v = f.get(o);
                if (v instanceof RealmObject) {
                    v = detach((RealmObject) v, depth + 1, maxDepth, copies);
                } else if (v instanceof RealmList) {
                    RealmList<Object> list = depth == maxDepth ? null : new RealmList<>();
                    for (Object x : list == null ? Collections.emptyList() : (List<?>) v) {
                        list.add(x instanceof RealmObject ? detach((RealmObject) x, depth + 1, maxDepth, copies) : x);
                    }
                    v = list;
                } else if (v instanceof Date) {
                    v = new Date(((Date) v).getTime());
                }
                f.set(copy, v);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return copy;
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> c = clazz.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create an object of " + clazz.getName(), e);
        }
    }

    /** The stored fields of an entity class by name, in declaration order (not static, not @Ignore). */
    static Map<String, Field> fields(Class<?> clazz) {
        return FIELDS.computeIfAbsent(clazz, c -> {
            Map<String, Field> m = new LinkedHashMap<>();
            for (Class<?> k = c; k != null && k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || f.isAnnotationPresent(Ignore.class)) continue;
                    f.setAccessible(true);
                    m.putIfAbsent(f.getName(), f);
                }
            }
            return m;
        });
    }

    /** Resolves a field path such as "person.id" through to-one links. */
    static Field[] path(Class<?> clazz, String name) {
        String[] parts = name.split("\\.", -1);
        Field[] path = new Field[parts.length];
        for (int i = 0; i < parts.length; i++) {
            if (i > 0 && !RealmObject.class.isAssignableFrom(clazz)) {
                throw new IllegalArgumentException("Invalid query: '" + parts[i - 1] + "' is not a link in '" + name + "'.");
            }
            path[i] = fields(clazz).get(parts[i]);
            if (path[i] == null) {
                throw new IllegalArgumentException("Invalid query: field '" + parts[i] + "' not found in class '"
                        + clazz.getSimpleName() + "'.");
            }
            clazz = path[i].getType();
        }
        return path;
    }

    /** The value at the path, or NONE when a link on the way is null. */
    static Object value(Object o, Field[] path) {
        try {
            for (Field f : path) {
                if (o == null) return NONE;
                o = f.get(o);
            }
            return o;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Orders two non-null values of comparable kinds (numbers, dates, strings, booleans), else null. */
    static Integer compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            Number x = (Number) a, y = (Number) b;
            boolean real = a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float;
            return real ? Double.compare(x.doubleValue(), y.doubleValue()) : Long.compare(x.longValue(), y.longValue());
        }
        if (a instanceof Date && b instanceof Date) return Long.compare(((Date) a).getTime(), ((Date) b).getTime());
        if (a instanceof String && b instanceof String) return ((String) a).compareTo((String) b);
        if (a instanceof Boolean && b instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        return null;
    }

    /** Stable sort order on a field; nulls come first ascending and last descending. */
    static Comparator<Object> comparator(Class<?> clazz, String field, Sort order) {
        Field[] path = path(clazz, field);
        Comparator<Object> c = (a, b) -> {
            Object x = value(a, path), y = value(b, path);
            x = x == NONE ? null : x;
            y = y == NONE ? null : y;
            if (x == null || y == null) return x == y ? 0 : x == null ? -1 : 1;
            Integer r = compare(x, y);
            return r == null ? 0 : r;
        };
        return order == Sort.DESCENDING ? c.reversed() : c;
    }
}
