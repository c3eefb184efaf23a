// Stand-in for Realm Java (io.realm): the fields of one class in a Realm schema, as a migration
// adds them. No migration runs on the in-memory store (see RealmConfiguration); the primary key is
// checked against the fields but not kept.
package io.realm;

import java.util.HashSet;
import java.util.Set;

public class RealmObjectSchema {
    private final String className;
    /** The names of the fields added; their types are not kept. */
    private final Set<String> fields = new HashSet<>();

    RealmObjectSchema(String className) {
        this.className = className;
    }

    public boolean hasField(String fieldName) {
        return fields.contains(fieldName);
    }

    /**
     * The type is not checked here; Realm throws IllegalArgumentException for a type it cannot
     * store.
     */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        if (hasField(fieldName)) {
            throw new IllegalArgumentException("Field already present in " + className + ": " + fieldName);
        }
        fields.add(fieldName);
        return this;
    }

    public RealmObjectSchema addPrimaryKey(String fieldName) {
        if (!hasField(fieldName)) {
            throw new IllegalArgumentException("No such field in " + className + ": " + fieldName);
        }
        return this;
    }
}
