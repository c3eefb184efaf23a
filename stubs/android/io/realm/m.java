// Stand-in for Realm Java's generated proxy interface of FlexiOfflineTable (io.realm.FlexiOfflineTableRealmProxyInterface,
// shrunk to io.realm.m): the accessors the model implements.
package io.realm;

public interface m {
    void realmSet$name(String value);
    void realmSet$host(String value);
    String realmGet$name();
    void realmSet$columnNames(RealmList value);
    String realmGet$host();
    void realmSet$columnTypes(RealmList value);
    RealmList realmGet$columnNames();
    void realmSet$rows(RealmList value);
    RealmList realmGet$columnTypes();
    RealmList realmGet$rows();
}
