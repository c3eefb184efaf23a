// Stand-in for Realm Java's generated proxy interface of TableRow2 (io.realm.TableRow2RealmProxyInterface,
// shrunk to io.realm.w): the accessors the model implements.
package io.realm;

public interface w {
    void a(int value); // realmSet$id
    void b(RealmList value); // realmSet$values
    void b(String value); // realmSet$parentName
    int d(); // realmGet$id
    String e(); // realmGet$parentName
    RealmList f(); // realmGet$values
}
