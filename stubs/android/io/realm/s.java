// Stand-in for Realm Java's generated proxy interface of ResponsibilityUser (io.realm.ResponsibilityUserRealmProxyInterface,
// shrunk to io.realm.s): the accessors the model implements.
package io.realm;

public interface s {
    void a(int value); // realmSet$id
    int b(); // realmGet$id
    void b(String value); // realmSet$host
    long c(); // realmGet$responsibilityId
    void c(long value); // realmSet$responsibilityId
    void c(String value); // realmSet$creationDate
    long d(); // realmGet$userId
    void d(long value); // realmSet$userId
    void d(String value); // realmSet$createdBy
    String e(); // realmGet$host
    void e(String value); // realmSet$lastUpdateDate
    String f(); // realmGet$creationDate
    void f(String value); // realmSet$lastUpdateBy
    String g(); // realmGet$createdBy
    String h(); // realmGet$lastUpdateDate
    String i(); // realmGet$lastUpdateBy
}
