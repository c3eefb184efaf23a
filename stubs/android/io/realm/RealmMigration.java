// Stand-in for Realm Java (io.realm): the schema migration the app configures. No migration runs
// on the in-memory store (see RealmConfiguration).
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
