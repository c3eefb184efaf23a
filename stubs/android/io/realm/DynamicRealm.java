// Stand-in for Realm Java (io.realm): the schema-level view of a Realm handed to a migration. No
// migration runs on the in-memory store (see RealmConfiguration).
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema;

    DynamicRealm(RealmSchema schema) {
        this.schema = schema;
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
