// Stand-in for Realm Java's generated proxy interface of FlexiResponsibility (io.realm.FlexiResponsibilityRealmProxyInterface,
// shrunk to io.realm.q): the accessors the model implements.
package io.realm;

public interface q {
    void b(long value); // realmSet$id
    long c(); // realmGet$id
    void c(long value); // realmSet$topMenu
    void c(String value); // realmSet$name
    String d(); // realmGet$name
    void d(String value); // realmSet$host
    long e(); // realmGet$topMenu
    void e(String value); // realmSet$creationDate
    String f(); // realmGet$host
    void f(String value); // realmSet$createdBy
    String g(); // realmGet$creationDate
    void g(String value); // realmSet$lastUpdateDate
    String h(); // realmGet$createdBy
    void h(String value); // realmSet$lastUpdateBy
    String i(); // realmGet$lastUpdateDate
    String j(); // realmGet$lastUpdateBy
}
