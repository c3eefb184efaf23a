// Stand-in for Realm Java's generated proxy interface of Synchronization (io.realm.SynchronizationRealmProxyInterface,
// shrunk to io.realm.u): the accessors the model implements.
package io.realm;

public interface u {
    void b(int value); // realmSet$syncId
    void c(long value); // realmSet$createdBy
    void d(long value); // realmSet$lastUpdateBy
    int e(); // realmGet$syncId
    String f(); // realmGet$syncDate
    void f(String value); // realmSet$syncDate
    String g(); // realmGet$host
    void g(String value); // realmSet$host
    String h(); // realmGet$creationDate
    void h(String value); // realmSet$creationDate
    long i(); // realmGet$createdBy
    void i(String value); // realmSet$lastUpdateDate
    String j(); // realmGet$lastUpdateDate
    void j(String value); // realmSet$status
    long k(); // realmGet$lastUpdateBy
    String l(); // realmGet$status
}
