// Stand-in for Realm Java's generated proxy interface of TableRow2 (io.realm.TableRow2RealmProxyInterface,
// shrunk to io.realm.w): the accessors the model implements.
package io.realm;

public interface w {
    void realmSet$id(int value);
    void realmSet$values(RealmList value);
    void realmSet$parentName(String value);
    int realmGet$id();
    String realmGet$parentName();
    RealmList realmGet$values();
}
