// Stand-in for Realm Java (io.realm): an in-memory store, since Realm's native library does not
// load on the JVM. One store per process, made when the default configuration is set; it holds
// the model objects themselves ("managed" objects), keyed by class in insertion order. Queries
// read the models' fields by name (RealmQuery). Writes need a transaction, one at a time; a
// cancelled transaction restores the fields and the contents of every class as they were before.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {
    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    /** The objects stored per class. Guarded by LOCK. */
    private static Map<Class<?>, List<Object>> store = new HashMap<>();
    private static final Object LOCK = new Object();
    /** Held by the thread running a write transaction. */
    private static final ReentrantLock writeLock = new ReentrantLock();
    /** What the running transaction restores on cancel. */
    private static Map<Class<?>, List<Object>> storeBefore;
    private static Map<Object, Object[]> fieldsBefore;
    private static Map<List<Object>, List<Object>> listsBefore;

    private static final Map<Class<?>, List<Field>> fieldCache = new HashMap<>();

    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);
    }

    public static void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (applicationContext == null) {
            throw new IllegalStateException("Call Realm.init(Context) before setting a configuration");
        }
        defaultConfiguration = configuration;
        synchronized (LOCK) {
            store = new HashMap<>();
        }
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("No default configuration set");
        }
        return new Realm();
    }

    public void close() {
        if (writeLock.isHeldByCurrentThread()) {
            cancelTransaction();
        }
        closed = true;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Runs the transaction on this same instance and commits it. An exception inside cancels it
     * and is rethrown.
     */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (writeLock.isHeldByCurrentThread()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    public void beginTransaction() {
        checkOpen();
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        writeLock.lock();
        synchronized (LOCK) {
            storeBefore = new HashMap<>();
            fieldsBefore = new IdentityHashMap<>();
            listsBefore = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, List<Object>> table : store.entrySet()) {
                storeBefore.put(table.getKey(), new ArrayList<>(table.getValue()));
                for (Object object : table.getValue()) {
                    List<Field> fields = fields(table.getKey());
                    Object[] values = new Object[fields.size()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = read(fields.get(i), object);
                        if (values[i] instanceof List) {
                            listsBefore.put(list(values[i]), new ArrayList<>(list(values[i])));
                        }
                    }
                    fieldsBefore.put(object, values);
                }
            }
        }
    }

    public void commitTransaction() {
        checkInTransaction();
        storeBefore = null;
        fieldsBefore = null;
        listsBefore = null;
        writeLock.unlock();
    }

    private void cancelTransaction() {
        synchronized (LOCK) {
            store = storeBefore;
            for (Map.Entry<Object, Object[]> saved : fieldsBefore.entrySet()) {
                List<Field> fields = fields(saved.getKey().getClass());
                for (int i = 0; i < fields.size(); i++) {
                    write(fields.get(i), saved.getKey(), saved.getValue()[i]);
                }
            }
            for (Map.Entry<List<Object>, List<Object>> saved : listsBefore.entrySet()) {
                saved.getKey().clear();
                saved.getKey().addAll(saved.getValue());
            }
        }
        commitTransaction();
    }

    /**
     * Creates and stores an object whose @PrimaryKey field is set to the given value. Fails when
     * the class has no primary key or the key is already stored.
     */
    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkInTransaction();
        Field key = primaryKey(clazz);
        if (key == null) {
            throw new IllegalStateException(clazz.getSimpleName() + " has no primary key");
        }
        E object = newInstance(clazz);
        write(key, object, convert(primaryKeyValue, key.getType()));
        add(object, false);
        return object;
    }

    /** Stores a copy of an unmanaged object (and of the models it holds) and returns the copy. */
    public <E extends RealmModel> E copyToRealm(E object) {
        checkInTransaction();
        return copy(object, new IdentityHashMap<>(), true, false);
    }

    /** As copyToRealm, but an object with the same primary key is updated instead of failing. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        return copy(object, new IdentityHashMap<>(), true, true);
    }

    /** As copyToRealm, without returning the stored object. */
    public void insert(RealmModel object) {
        copyToRealm(object);
    }

    /** A deep, unmanaged copy of a stored object: it stays readable after close(). */
    public <E extends RealmModel> E copyFromRealm(E object) {
        checkOpen();
        if (!isManaged(object)) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return copy(object, new IdentityHashMap<>(), false, false);
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        Map<Object, Object> copied = new IdentityHashMap<>();
        for (E object : objects) {
            checkOpen();
            if (!isManaged(object)) {
                throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
            }
            copies.add(copy(object, copied, false, false));
        }
        return copies;
    }

    /** The stored objects of a class, in insertion order (a copy of the list). */
    @SuppressWarnings("unchecked")
    <E> List<E> objects(Class<E> clazz) {
        checkOpen();
        synchronized (LOCK) {
            return (List<E>) new ArrayList<>(store.getOrDefault(clazz, new ArrayList<>()));
        }
    }

    boolean delete(List<?> objects) {
        checkInTransaction();
        boolean deleted = false;
        synchronized (LOCK) {
            for (Object object : objects) {
                List<Object> table = store.getOrDefault(object.getClass(), new ArrayList<>());
                deleted |= table.removeIf(o -> o == object);
            }
        }
        return deleted;
    }

    @SuppressWarnings("unchecked")
    private <E> E copy(E object, Map<Object, Object> copied, boolean manage, boolean update) {
        if (object == null || copied.containsKey(object)) {
            return (E) (object == null ? null : copied.get(object));
        }
        if (manage && isManaged(object)) {
            return object;
        }
        E result = (E) newInstance(object.getClass());
        copied.put(object, result);
        for (Field field : fields(object.getClass())) {
            Object value = read(field, object);
            if (value instanceof RealmList) {
                RealmList<Object> values = new RealmList<>();
                for (Object element : list(value)) {
                    values.add(element instanceof RealmModel ? copy(element, copied, manage, update) : element);
                }
                value = values;
            } else if (value instanceof RealmModel) {
                value = copy(value, copied, manage, update);
            }
            write(field, result, value);
        }
        if (manage) {
            Object existing = add(result, update);
            if (existing != null) {
                for (Field field : fields(result.getClass())) {
                    write(field, existing, read(field, result));
                }
                return (E) existing;
            }
        }
        return result;
    }

    /**
     * Stores an object. With update, an object of the same primary key already stored is returned
     * (and the new one not stored); without, a duplicate key fails.
     */
    private Object add(Object object, boolean update) {
        Field key = primaryKey(object.getClass());
        synchronized (LOCK) {
            List<Object> table = store.computeIfAbsent(object.getClass(), c -> new ArrayList<>());
            if (key != null) {
                Object value = read(key, object);
                for (Object stored : table) {
                    if (Objects.equals(read(key, stored), value)) {
                        if (update) {
                            return stored;
                        }
                        throw new IllegalArgumentException("Primary key value already exists: " + value
                                + " (" + object.getClass().getSimpleName() + ")");
                    }
                }
            }
            table.add(object);
        }
        return null;
    }

    private boolean isManaged(Object object) {
        synchronized (LOCK) {
            for (Object stored : store.getOrDefault(object.getClass(), new ArrayList<>())) {
                if (stored == object) {
                    return true;
                }
            }
        }
        return false;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    private void checkInTransaction() {
        checkOpen();
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /** The stored (non-static, non-transient) fields of a model class and its superclasses. */
    static List<Field> fields(Class<?> clazz) {
        synchronized (fieldCache) {
            List<Field> fields = fieldCache.get(clazz);
            if (fields == null) {
                fields = new ArrayList<>();
                for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                            field.setAccessible(true);
                            fields.add(field);
                        }
                    }
                }
                fieldCache.put(clazz, fields);
            }
            return fields;
        }
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object value) {
        return (List<Object>) value;
    }

    /** A primary key value converted to its field's type (a Long key into an int field). */
    private static Object convert(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) {
                return number.intValue();
            }
            if (type == long.class || type == Long.class) {
                return number.longValue();
            }
        }
        return value;
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            java.lang.reflect.Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + clazz.getName(), e);
        }
    }
}
