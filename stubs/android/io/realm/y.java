// Stand-in for Realm Java's generated proxy interface of User (io.realm.UserRealmProxyInterface,
// shrunk to io.realm.y): the accessors the model implements.
package io.realm;

public interface y {
    void a(long value); // realmSet$id
    long b(); // realmGet$id
    String c(); // realmGet$username
    String d(); // realmGet$password
    void d(String value); // realmSet$username
    String e(); // realmGet$host
    void e(String value); // realmSet$password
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
