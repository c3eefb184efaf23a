// Stand-in for Realm Java (io.realm), whose native library does not load on the JVM.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
