// Stand-in for Realm Java (io.realm): a query on one model class, run over the in-memory store by
// field name (reflection on the model's fields). Conditions chained one after another are ANDed;
// or() closes the conditions so far into one operand, and AND binds tighter than OR, as in
// realm-core: where().A.B.or().C means (A and B) or C.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmModel> {
    private final Realm realm;
    private final Class<E> clazz;
    /** OR of groups, each group an AND of conditions. */
    private final List<List<Predicate<Object>>> groups = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        groups.add(new ArrayList<>());
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return addEqualTo(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return addEqualTo(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return addEqualTo(fieldName, value);
    }

    public RealmQuery<E> or() {
        groups.add(new ArrayList<>());
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, matches());
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        return findAllSorted(fieldName, Sort.ASCENDING);
    }

    /** Nulls come first in ascending order, last in descending order. */
    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        Field field = Realm.field(clazz, fieldName);
        Comparator<Object> byValue = Comparator.nullsFirst((a, b) -> compare(a, b));
        Comparator<E> order = Comparator.comparing(o -> Realm.read(field, o), byValue);
        List<E> result = matches();
        result.sort(sortOrder == Sort.DESCENDING ? order.reversed() : order);
        return new RealmResults<>(realm, result);
    }

    /** The first match, or null when nothing matches. */
    public E findFirst() {
        List<E> result = matches();
        return result.isEmpty() ? null : result.get(0);
    }

    /**
     * The highest value of a numeric field among the matches: a Long for integer fields, a Double
     * for floating ones, null when nothing matches.
     */
    public Number max(String fieldName) {
        Field field = Realm.field(clazz, fieldName);
        Number max = null;
        for (E object : matches()) {
            Number value = (Number) Realm.read(field, object);
            if (value != null && (max == null || compare(value, max) > 0)) {
                max = value;
            }
        }
        if (max == null) {
            return null;
        }
        return isFloating(max) ? (Number) max.doubleValue() : (Number) max.longValue();
    }

    /**
     * A value whose type does not fit the field simply never matches in this stub, whereas Realm
     * throws IllegalArgumentException on such a type mismatch.
     */
    private RealmQuery<E> addEqualTo(String fieldName, Object value) {
        Field field = Realm.field(clazz, fieldName);
        groups.get(groups.size() - 1).add(object -> equal(Realm.read(field, object), value));
        return this;
    }

    private List<E> matches() {
        List<E> result = new ArrayList<>();
        for (E object : realm.objects(clazz)) {
            for (List<Predicate<Object>> group : groups) {
                if (group.stream().allMatch(condition -> condition.test(object))) {
                    result.add(object);
                    break;
                }
            }
        }
        return result;
    }

    /** Numbers compare by value whatever their boxed type (a Long against an int field). */
    private static boolean equal(Object stored, Object value) {
        if (stored instanceof Number && value instanceof Number) {
            return compare(stored, value) == 0;
        }
        return Objects.equals(stored, value);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            if (isFloating((Number) a) || isFloating((Number) b)) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return ((Comparable) a).compareTo(b);
    }

    private static boolean isFloating(Number n) {
        return n instanceof Double || n instanceof Float;
    }
}
