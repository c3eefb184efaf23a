// Stand-in for Realm Java's generated proxy interface of FlexiOfflineApplication (io.realm.FlexiOfflineApplicationRealmProxyInterface,
// shrunk to io.realm.i): the accessors the model implements.
package io.realm;

public interface i {
    void b(long value); // realmSet$id
    void b(boolean value); // realmSet$isSupportOffline
    long c(); // realmGet$id
    void c(long value); // realmSet$pageId
    void c(String value); // realmSet$name
    String d(); // realmGet$name
    void d(String value); // realmSet$parameter
    String e(); // realmGet$parameter
    void e(String value); // realmSet$host
    void f(String value); // realmSet$creationDate
    boolean f(); // realmGet$isSupportOffline
    long g(); // realmGet$pageId
    void g(String value); // realmSet$createdBy
    String h(); // realmGet$host
    void h(String value); // realmSet$lastUpdateDate
    String i(); // realmGet$creationDate
    void i(String value); // realmSet$lastUpdateBy
    String j(); // realmGet$createdBy
    String k(); // realmGet$lastUpdateDate
    String l(); // realmGet$lastUpdateBy
}
