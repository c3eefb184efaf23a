// Stand-in for Realm Java: the proxy interface its annotation processor generates for
// RealmString, with the accessors the model implements.
package io.realm;

public interface com_ralvano_flexiclient_database_RealmStringRealmProxyInterface {
    void realmSet$id(int value);
    int realmGet$id();
    String realmGet$parentName();
    void realmSet$parentName(String value);
    String realmGet$key();
    void realmSet$key(String value);
    String realmGet$value();
    void realmSet$value(String value);
}
