// Stand-in for Realm Java's generated proxy interface of RealmString (io.realm.RealmStringRealmProxyInterface,
// shrunk to io.realm.aw): the accessors the model implements.
package io.realm;

public interface aw {
    void realmSet$id(int value);
    int realmGet$id();
    String realmGet$parentName();
    void realmSet$parentName(String value);
    String realmGet$key();
    void realmSet$key(String value);
    String realmGet$value();
    void realmSet$value(String value);
}
