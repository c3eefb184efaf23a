// Stand-in for Realm Java's generated proxy interface of FlexiOfflineTable (io.realm.FlexiOfflineTableRealmProxyInterface,
// shrunk to io.realm.m): the accessors the model implements.
package io.realm;

public interface m {
    void b(String value); // realmSet$name
    void c(String value); // realmSet$host
    String d(); // realmGet$name
    void d(RealmList value); // realmSet$columnNames
    String e(); // realmGet$host
    void e(RealmList value); // realmSet$columnTypes
    RealmList f(); // realmGet$columnNames
    void f(RealmList value); // realmSet$rows
    RealmList g(); // realmGet$columnTypes
    RealmList h(); // realmGet$rows
}
