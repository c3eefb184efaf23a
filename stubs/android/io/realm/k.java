// Stand-in for Realm Java's generated proxy interface of FlexiOfflinePage (io.realm.FlexiOfflinePageRealmProxyInterface,
// shrunk to io.realm.k): the accessors the model implements.
package io.realm;

public interface k {
    void a(long value); // realmSet$id
    long b(); // realmGet$id
    String c(); // realmGet$name
    String d(); // realmGet$pageJson
    void d(String value); // realmSet$name
    String e(); // realmGet$host
    void e(String value); // realmSet$pageJson
    String f(); // realmGet$creationDate
    void f(String value); // realmSet$host
    String g(); // realmGet$createdBy
    void g(String value); // realmSet$creationDate
    String h(); // realmGet$lastUpdateDate
    void h(String value); // realmSet$createdBy
    String i(); // realmGet$lastUpdateBy
    void i(String value); // realmSet$lastUpdateDate
    void j(String value); // realmSet$lastUpdateBy
}
