// Stand-in for Realm Java (io.realm): the set of class schemas a migration reads and changes. No
// migration runs on the in-memory store (see RealmConfiguration).
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

public class RealmSchema {
    /**
     * Only create fills it; Realm's schema already holds the stored classes.
     */
    private final Map<String, RealmObjectSchema> classes = new LinkedHashMap<>();

    public boolean contains(String className) {
        return classes.containsKey(className);
    }

    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }

    public RealmObjectSchema create(String className) {
        if (contains(className)) {
            throw new IllegalArgumentException("Class already present: " + className);
        }
        RealmObjectSchema schema = new RealmObjectSchema(className);
        classes.put(className, schema);
        return schema;
    }
}
