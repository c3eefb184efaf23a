// Stand-in for Realm Java's generated proxy interface of FlexiMenu (io.realm.FlexiMenuRealmProxyInterface,
// shrunk to io.realm.g): the accessors the model implements.
package io.realm;

public interface g {
    void b(int value); // realmSet$sequenceNumber
    void c(long value); // realmSet$id
    long d(); // realmGet$id
    void d(long value); // realmSet$parentId
    void d(String value); // realmSet$name
    String e(); // realmGet$name
    void e(long value); // realmSet$applicationId
    void e(String value); // realmSet$icon
    long f(); // realmGet$parentId
    void f(String value); // realmSet$host
    long g(); // realmGet$applicationId
    void g(String value); // realmSet$creationDate
    int h(); // realmGet$sequenceNumber
    void h(String value); // realmSet$createdBy
    String i(); // realmGet$icon
    void i(String value); // realmSet$lastUpdateDate
    String j(); // realmGet$host
    void j(String value); // realmSet$lastUpdateBy
    String k(); // realmGet$creationDate
    String l(); // realmGet$createdBy
    String m(); // realmGet$lastUpdateDate
    String n(); // realmGet$lastUpdateBy
}
