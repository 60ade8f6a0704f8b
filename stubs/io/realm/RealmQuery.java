// Stand-in for Realm (in-memory, for running the app and its tests on the JVM).
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * A filter over the stored objects of one class (or over earlier results). Fields are named by
 * their Java field names and read by reflection. Conditions are joined left to right by and()
 * (the default) or or(): a.or().b.and().c means (a or b) and c. sort and distinct are applied
 * to the matches in the order they were called. A null field value matches no text condition
 * other than equalTo(field, null); it is "not equal" to any non-null string and sorts before any
 * value.
 */
public class RealmQuery<E> {
    private final ReentrantLock lock;
    private final Iterable<E> source;
    private Predicate<E> filter;
    private boolean nextIsOr;
    private final List<Consumer<List<E>>> steps = new ArrayList<>();

    RealmQuery(ReentrantLock lock, Iterable<E> source) {
        this.lock = lock;
        this.source = source;
    }

    public RealmQuery<E> equalTo(String fieldName, final String value) {
        return add(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, final boolean value) {
        return add(fieldName, v -> Boolean.valueOf(value).equals(v));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return notEqualTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> notEqualTo(String fieldName, final String value, final Case casing) {
        return add(fieldName, v -> !(v == null ? value == null : text(v, value, casing, String::equals)));
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, final String value, final Case casing) {
        return add(fieldName, v -> text(v, value, casing, String::contains));
    }

    public RealmQuery<E> beginsWith(String fieldName, final String value, final Case casing) {
        return add(fieldName, v -> text(v, value, casing, String::startsWith));
    }

    /** Inclusive at both ends. */
    public RealmQuery<E> between(String fieldName, final Date from, final Date to) {
        return add(fieldName, v -> v instanceof Date && ((Date) v).compareTo(from) >= 0 && ((Date) v).compareTo(to) <= 0);
    }

    /** Whole-value match, case-sensitive; '*' stands for any run of characters, '?' for one. */
    public RealmQuery<E> like(String fieldName, String pattern) {
        StringBuilder regex = new StringBuilder();
        for (char ch : pattern.toCharArray()) {
            regex.append(ch == '*' ? ".*" : ch == '?' ? "." : Pattern.quote(String.valueOf(ch)));
        }
        final Pattern compiled = Pattern.compile(regex.toString(), Pattern.DOTALL);
        return add(fieldName, v -> v instanceof String && compiled.matcher((String) v).matches());
    }

    public RealmQuery<E> or() {
        nextIsOr = true;
        return this;
    }

    public RealmQuery<E> and() {
        nextIsOr = false;
        return this;
    }

    /** Keeps the first object of each value of the field, in the current order. */
    public RealmQuery<E> distinct(final String fieldName) {
        steps.add(list -> {
            Set<Object> seen = new HashSet<>();
            for (Iterator<E> it = list.iterator(); it.hasNext(); ) {
                if (!seen.add(value(it.next(), fieldName))) {
                    it.remove();
                }
            }
        });
        return this;
    }

    /** Stable sort by the field's natural order, nulls first (last when DESCENDING). */
    public RealmQuery<E> sort(final String fieldName, Sort sortOrder) {
        Comparator<E> order = (a, b) -> compare(value(a, fieldName), value(b, fieldName));
        final Comparator<E> directed = sortOrder == Sort.DESCENDING ? order.reversed() : order;
        steps.add(list -> Collections.sort(list, directed));
        return this;
    }

    public RealmResults<E> findAll() {
        lock.lock();
        try {
            List<E> matches = new ArrayList<>();
            for (E e : source) {
                if (filter == null || filter.test(e)) {
                    matches.add(e);
                }
            }
            for (Consumer<List<E>> step : steps) {
                step.accept(matches);
            }
            return new RealmResults<>(lock, matches);
        } finally {
            lock.unlock();
        }
    }

    /** The first match, or null when nothing matches. */
    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    private RealmQuery<E> add(final String fieldName, final Predicate<Object> test) {
        Predicate<E> condition = e -> test.test(value(e, fieldName));
        filter = filter == null ? condition : nextIsOr ? filter.or(condition) : filter.and(condition);
        nextIsOr = false;
        return this;
    }

    private static boolean text(Object v, String value, Case casing, BiPredicate<String, String> op) {
        if (!(v instanceof String) || value == null) {
            return false;
        }
        String s = (String) v;
        if (casing == Case.INSENSITIVE) {
            s = s.toLowerCase(Locale.ROOT);
            value = value.toLowerCase(Locale.ROOT);
        }
        return op.test(s, value);
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    /** Reads the named field of the object, looking through its superclasses too. */
    private static Object value(Object object, String fieldName) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(fieldName);
                f.setAccessible(true);
                return f.get(object);
            } catch (NoSuchFieldException e) {
                // try the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field '" + fieldName + "' in " + object.getClass().getName());
    }
}
