// Stand-in for Realm (io.realm): an in-memory store for the app's entity classes, written from the app's calls.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.function.IntPredicate;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Conditions over the objects of a source (a table, a result or a list), kept in source order.
 * Consecutive conditions are joined by AND, which binds tighter than or(); groups nest.
 */
public class RealmQuery<E> {

    /** One group: the OR of the finished branches and the AND chain being built. */
    private static final class Group {
        Predicate<Object> any;
        Predicate<Object> all;

        Predicate<Object> result() {
            Predicate<Object> a = all == null ? o -> true : all;
            return any == null ? a : any.or(a);
        }
    }

    private final Realm.Store store;
    private final Class<E> clazz;
    private final Supplier<List<E>> source;
    private final Deque<Group> groups = new ArrayDeque<>();

    /**
     * Unlike Realm, which throws IllegalStateException when a query is built or run on another
     * thread than its Realm's or after that Realm is closed, this stub makes no such check.
     */
    RealmQuery(Realm.Store store, Class<E> clazz, Supplier<List<E>> source) {
        this.store = store;
        this.clazz = clazz;
        this.source = source;
        groups.push(new Group());
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        Group g = groups.peek();
        g.all = g.all == null ? condition : g.all.and(condition);
        return this;
    }

    /** A test on the field's value; an object whose link on the path is null does not match. */
    private RealmQuery<E> test(String field, Predicate<Object> test) {
        Field[] path = Realm.path(clazz, field);
        return add(o -> {
            Object v = Realm.value(o, path);
            return v != Realm.NONE && test.test(v);
        });
    }

    private RealmQuery<E> equal(String field, Object value, boolean equal) {
        return test(field, v -> (value == null ? v == null : v != null && Integer.valueOf(0).equals(Realm.compare(v, value))) == equal);
    }

    /** Values of another kind than the field's never match. */
    private RealmQuery<E> compare(String field, Object value, IntPredicate order) {
        return test(field, v -> {
            Integer c = v == null ? null : Realm.compare(v, value);
            return c != null && order.test(c);
        });
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return equal(field, value, true);
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return equal(field, value, true);
    }

    public RealmQuery<E> equalTo(String field, Long value) {
        return equal(field, value, true);
    }

    public RealmQuery<E> equalTo(String field, Double value) {
        return equal(field, value, true);
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return equal(field, value, true);
    }

    public RealmQuery<E> equalTo(String field, Date value) {
        return equal(field, value, true);
    }

    public RealmQuery<E> notEqualTo(String field, Double value) {
        return equal(field, value, false);
    }

    public RealmQuery<E> greaterThan(String field, int value) {
        return compare(field, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThan(String field, double value) {
        return compare(field, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThan(String field, Date value) {
        return compare(field, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String field, Date value) {
        return compare(field, value, c -> c >= 0);
    }

    public RealmQuery<E> lessThan(String field, Date value) {
        return compare(field, value, c -> c < 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, Date value) {
        return compare(field, value, c -> c <= 0);
    }

    /** Both bounds included. */
    public RealmQuery<E> between(String field, Date from, Date to) {
        return compare(field, from, c -> c >= 0).compare(field, to, c -> c <= 0);
    }

    public RealmQuery<E> isNull(String field) {
        return test(field, v -> v == null);
    }

    public RealmQuery<E> isNotNull(String field) {
        return test(field, v -> v != null);
    }

    public RealmQuery<E> beginGroup() {
        groups.push(new Group());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) throw new UnsupportedOperationException("endGroup() without a matching beginGroup().");
        return add(groups.pop().result());
    }

    public RealmQuery<E> or() {
        Group g = groups.peek();
        // With no condition yet in the group, result() gives the always-true predicate, so a
        // leading or() makes the group match every object; Realm rejects an or() that has no
        // left-hand side.
        g.any = g.result();
        g.all = null;
        return this;
    }

    /** The matching objects now, in source order. */
    List<E> evaluate() {
        return filter(groups.peekLast().result());
    }

    private List<E> filter(Predicate<Object> p) {
        List<E> out = new ArrayList<>();
        for (E e : source.get()) {
            if (p.test(e)) out.add(e);
        }
        return out;
    }

    /** Live results: re-evaluated against the store after every change. */
    public RealmResults<E> findAll() {
        // Only the outermost group is read, so conditions inside a beginGroup() that was never
        // closed are silently dropped; Realm rejects such an unbalanced query with an exception
        // instead.
        Predicate<Object> p = groups.peekLast().result();
        return new RealmResults<>(store, clazz, () -> filter(p));
    }

    public E findFirst() {
        List<E> l = evaluate();
        E first = l.isEmpty() ? null : l.get(0);
        store.touch(first);
        return first;
    }

    public long count() {
        return evaluate().size();
    }

    public Number min(String field) {
        return aggregate(clazz, evaluate(), field, "min");
    }

    public Number max(String field) {
        return aggregate(clazz, evaluate(), field, "max");
    }

    /** 0 when no object has a value. */
    public double average(String field) {
        return aggregate(clazz, evaluate(), field, "average").doubleValue();
    }

    public Date minimumDate(String field) {
        return date(field, false);
    }

    public Date maximumDate(String field) {
        return date(field, true);
    }

    private Date date(String field, boolean max) {
        Field[] path = Realm.path(clazz, field);
        if (path[path.length - 1].getType() != Date.class) throw new IllegalArgumentException("Field '" + field + "' is not a date.");
        Date best = null;
        for (E e : evaluate()) {
            Object v = Realm.value(e, path);
            if (v instanceof Date && (best == null || (max ? ((Date) v).after(best) : ((Date) v).before(best)))) best = (Date) v;
        }
        return best == null ? null : new Date(best.getTime());
    }

    /**
     * min/max/sum/average of a number field, nulls skipped: Long for whole-number fields, Double
     * for the others; min and max give null and sum 0 when no object has a value.
     */
    static Number aggregate(Class<?> clazz, List<?> objects, String field, String op) {
        Field[] path = Realm.path(clazz, field);
        Class<?> t = path[path.length - 1].getType();
        boolean whole = t == Integer.class || t == Long.class || t == Short.class || t == Byte.class
                || t == int.class || t == long.class || t == short.class || t == byte.class;
        boolean real = t == Double.class || t == Float.class || t == double.class || t == float.class;
        if (!whole && !real) throw new IllegalArgumentException("Field '" + field + "' is not a number.");
        long longSum = 0;
        double sum = 0;
        int n = 0;
        Number best = null;
        for (Object o : objects) {
            Object v = Realm.value(o, path);
            if (!(v instanceof Number)) continue;
            Number x = (Number) v;
            n++;
            longSum += x.longValue();
            sum += x.doubleValue();
            int c = best == null ? 0 : Realm.compare(x, best);
            if (best == null || (op.equals("min") ? c < 0 : c > 0)) best = x;
        }
        switch (op) {
            case "sum":
                return whole ? (Number) longSum : (Number) sum;
            case "average":
                return n == 0 ? 0d : sum / n;
            default:
                return best == null ? null : whole ? (Number) best.longValue() : (Number) best.doubleValue();
        }
    }
}
