// Stand-in for Realm Java's generated proxy interface of RealmString (io.realm.RealmStringRealmProxyInterface,
// shrunk to io.realm.aw): the accessors the model implements.
package io.realm;

public interface aw {
    void a(int value); // realmSet$id
    int c(); // realmGet$id
    String d(); // realmGet$parentName
    void d(String value); // realmSet$parentName
    String e(); // realmGet$key
    void e(String value); // realmSet$key
    String f(); // realmGet$value
    void f(String value); // realmSet$value
}
