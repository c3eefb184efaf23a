// Stand-in for Realm Java (io.realm): the fields of one class in a Realm schema.
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

public class RealmObjectSchema {
    private final String className;
    private final Map<String, Class<?>> fields = new LinkedHashMap<>();
    private String primaryKey;

    RealmObjectSchema(String className) {
        this.className = className;
    }

    public boolean hasField(String fieldName) {
        return fields.containsKey(fieldName);
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        if (hasField(fieldName)) {
            throw new IllegalArgumentException("Field already present in " + className + ": " + fieldName);
        }
        fields.put(fieldName, fieldType);
        return this;
    }

    public RealmObjectSchema addPrimaryKey(String fieldName) {
        if (!hasField(fieldName)) {
            throw new IllegalArgumentException("No such field in " + className + ": " + fieldName);
        }
        primaryKey = fieldName;
        return this;
    }
}
