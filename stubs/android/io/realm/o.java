// Stand-in for Realm Java's generated proxy interface of FlexiOfflineTransaction (io.realm.FlexiOfflineTransactionRealmProxyInterface,
// shrunk to io.realm.o): the accessors the model implements.
package io.realm;

public interface o {
    void b(int value); // realmSet$id
    void b(long value); // realmSet$applicationId
    void c(int value); // realmSet$syncId
    void c(long value); // realmSet$createdBy
    void d(long value); // realmSet$lastUpdateBy
    void e(String value); // realmSet$content
    void f(String value); // realmSet$host
    void g(String value); // realmSet$creationDate
    int h(); // realmGet$id
    void h(String value); // realmSet$lastUpdateDate
    long i(); // realmGet$applicationId
    void i(String value); // realmSet$status
    String j(); // realmGet$content
    void j(String value); // realmSet$message
    String k(); // realmGet$host
    int l(); // realmGet$syncId
    String m(); // realmGet$creationDate
    long n(); // realmGet$createdBy
    String o(); // realmGet$lastUpdateDate
    long p(); // realmGet$lastUpdateBy
    String q(); // realmGet$status
    String r(); // realmGet$message
}
